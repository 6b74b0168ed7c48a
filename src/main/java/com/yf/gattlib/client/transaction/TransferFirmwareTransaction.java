/*
 * Drives the upload as a state machine in which each reply moves mState one step. The first start
 * answer brings the meta, the second brings the first frame request, and each grant brings that
 * frame's packets. Each frame acknowledgement then leads to the next request or, after the last
 * frame, to success. All writes use one RX stream, which is closed on success, failure or exit.
 */
package com.yf.gattlib.client.transaction;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.client.YFProtocol;
import com.yf.gattlib.client.YFProtocolUtil;
import com.yf.gattlib.client.stream.CharStream;
import com.yf.gattlib.exception.DeviceTransactionException;
import com.yf.gattlib.exception.GattCharNotWrittenException;
import com.yf.gattlib.utils.Verifier;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Sends the config's firmware image over the UART: the start command, then an 8-byte meta (size,
 * CRC-16, file type), then frames of 256 bytes in 16-byte packets, each frame requested first.
 * Every step waits for the band's answer. File type 0 uses the plain commands, any other the EX
 * ones.
 */
public class TransferFirmwareTransaction extends BaseTransaction {
	private static final int STATE_WAITING_START = 1;
	private static final int STATE_WAITING_META = 2;
	private static final int STATE_WAITING_FRAME_GRANT = 3;
	private static final int STATE_WAITING_FRAME_DONE = 4;
	private static final int PACKET_SIZE = 16;
	private static final int FRAME_SIZE = 256;
	private static final int META_LEN = 8;

	private final TransferFirmwareCallback mCallback;
	/**
	 * Milliseconds slept between 16-byte packets within a frame.
	 */
	private final int mPacketInterval;
	private final byte mOtaFileType;
	private final int mStartCommand;
	private final int mFrameCommand;
	/**
	 * The band reply that onGetValue expects next; it is set after each write.
	 */
	private int mState;
	private byte[] mImage;
	/**
	 * Image bytes already written. It advances by one frame at a time and is the offset of the
	 * next frame.
	 */
	private int mSent;
	private CharStream mStream;

	public TransferFirmwareTransaction(TransferFirmwareCallback callback, int packetInterval, byte otaFileType) {
		mCallback = callback;
		mPacketInterval = packetInterval;
		mOtaFileType = otaFileType;
		mStartCommand = otaFileType == 0 ? YFProtocol.HostCmd.TRANSFER_FIRMWARE : YFProtocol.HostCmd.TRANSFER_FIRMWARE_EX;
		mFrameCommand = otaFileType == 0 ? YFProtocol.HostCmd.TRANSFER_FIRMWARE_FAME
				: YFProtocol.HostCmd.TRANSFER_FIRMWARE_FAME_EX;
	}

	/**
	 * Ten minutes (600000 ms) for the whole upload.
	 */
	@Override
	public long onGetLiveTime() {
		return 10 * 60 * 1000;
	}

	@Override
	public void onStart() throws DeviceTransactionException {
		// Reads the whole image before anything is sent. Any exception while opening or reading
		// becomes a DeviceTransactionException, and nothing is written.
		try (InputStream in = GattAppInstance.instance().getConfig().openFirmwareStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			mImage = out.toByteArray();
		} catch (Exception e) {
			throw new DeviceTransactionException(e);
		}
		if (mCallback != null) {
			mCallback.onTransferStart();
		}
		mSent = 0;
		// The stream must be open before write, which uses it for every command and frame.
		mStream = GattAppInstance.instance().getGattInstance().getGattClientManager().openRxStream();
		write(YFProtocolUtil.obtainCommand("H2DR", mStartCommand, META_LEN, 0));
		mState = STATE_WAITING_START;
	}

	@Override
	public boolean onGetValue(byte[] value, Object... params) throws DeviceTransactionException {
		int code = YFProtocolUtil.getCommandCode(value);
		switch (mState) {
			case STATE_WAITING_START:
			case STATE_WAITING_META:
				if (code != mStartCommand) {
					return fail();
				}
				if (mState == STATE_WAITING_START) {
					// A 1000-byte image gives size bytes E8 03 00 00, then the CRC-16 seeded with
					// 0xffff, the file type, and a spare last byte left to
					// Verifier.addChecksumToEnd.
					ByteBuffer meta = ByteBuffer.allocate(META_LEN).order(ByteOrder.LITTLE_ENDIAN);
					meta.putInt(mImage.length);
					meta.putShort(YFProtocolUtil.crc16(mImage, mImage.length, (short) 0xffff));
					meta.put(mOtaFileType);
					byte[] data = meta.array();
					Verifier.addChecksumToEnd(data);
					write(data);
					mState = STATE_WAITING_META;
				} else {
					// The second start answer acknowledges the meta, so frames begin.
					requestFrame();
				}
				return true;
			case STATE_WAITING_FRAME_GRANT:
				if (code != mFrameCommand) {
					return fail();
				}
				// The last frame may be shorter: a 1000-byte image goes out as 256, 256, 256 and
				// 232 bytes.
				byte[] frame = Arrays.copyOfRange(mImage, mSent, Math.min(mImage.length, mSent + FRAME_SIZE));
				try {
					// Blocks the calling thread for mPacketInterval ms between packets, 15 sleeps
					// for a full 256-byte frame.
					mStream.write(frame, PACKET_SIZE, mPacketInterval);
				} catch (GattCharNotWrittenException e) {
					throw new DeviceTransactionException(e);
				}
				mSent += frame.length;
				if (mCallback != null) {
					mCallback.onTransferProgress(mImage.length, mSent);
				}
				mState = STATE_WAITING_FRAME_DONE;
				return true;
			case STATE_WAITING_FRAME_DONE:
				// Only the last frame's answer is checked against mFrameCommand; for earlier
				// frames any reply leads to the next request.
				if (mSent >= mImage.length) {
					if (code != mFrameCommand) {
						return fail();
					}
					close();
					if (mCallback != null) {
						mCallback.onTransferSuccess();
					}
					return false;
				}
				requestFrame();
				return true;
			default:
				return fail();
		}
	}

	private void requestFrame() throws DeviceTransactionException {
		// Rounds up to whole packets. The 232-byte final frame of a 1000-byte image needs (232 +
		// 15) / 16 = 15 packets, and a full frame needs 16.
		int packets = (Math.min(FRAME_SIZE, mImage.length - mSent) + PACKET_SIZE - 1) / PACKET_SIZE;
		write(YFProtocolUtil.obtainCommand("H2DR", mFrameCommand, packets, 0));
		mState = STATE_WAITING_FRAME_GRANT;
	}

	private void write(byte[] value) throws DeviceTransactionException {
		try {
			mStream.write(value);
		} catch (GattCharNotWrittenException e) {
			throw new DeviceTransactionException(e);
		}
	}

	/**
	 * Closes the stream and reports failure; returning false ends the transaction.
	 */
	private boolean fail() {
		close();
		if (mCallback != null) {
			mCallback.onTransferFail();
		}
		return false;
	}

	private void close() {
		// The null check makes repeated calls do nothing.
		if (mStream != null) {
			mStream.close();
			mStream = null;
		}
	}

	@Override
	public void onTransactionEvent(int event, int code, int progress, Object... args) {
		// Event 2 with a non-zero code closes the stream, then reports -2 as a timeout and any
		// other code as a failure.
		if (event == 2 && code != 0) {
			close();
			if (mCallback != null) {
				if (code == -2) {
					mCallback.onTransferTimeout();
				} else {
					mCallback.onTransferFail();
				}
			}
		}
		super.onTransactionEvent(event, code, progress, args);
	}
}
