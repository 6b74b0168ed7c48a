/*
 * Uploads a watch-dial image to the device as a reply-driven state machine held in indexState.
 * onStart opens the rx stream and writes command 152. A 152 reply loads the dial file and sends
 * its 14-byte meta block. A second 152 reply starts the frame loop: each 153 request announces a
 * packet count, a 153 reply lets one frame go out, and the reply after that frame either requests
 * the next frame or ends the upload. The TimeoutHelper entry is removed on every received value
 * and re-posted by onStart and sendOneFrame; when it fires it restarts the upload or cancels the
 * transaction. close() and handleError() release the stream and the timer.
 */
package com.yf.gattlib.client.transaction;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.client.YFProtocolUtil;
import com.yf.gattlib.client.stream.CharStream;
import com.yf.gattlib.db.daliy.modes.DialModel;
import com.yf.gattlib.exception.DeviceTransactionException;
import com.yf.gattlib.exception.DialSourceException;
import com.yf.gattlib.exception.GattCharNotWrittenException;
import com.yf.gattlib.utils.MyLog;
import com.yf.gattlib.utils.TimeoutHelper;
import com.yf.gattlib.utils.Verifier;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 修改表盘
 */
@SuppressLint("HandlerLeak")
public class ChangeDialTransaction extends BaseTransaction  {
    /**
     * Values of indexState; onGetValue switches on them to decide what a received value means.
     */
    private final static int STATE_ERROR = -1;
    private final static int STATE_WAITING_UPDATE_RESPONSE = 1;
    private final static int STATE_AFTER_SENDING_FRAME_META = 2;
    private final static int STATE_WAITING_SENDING_FRAME_DATA = 3;
    private final static int STATE_SENDING_FRAME = 4;
    private final static int STATE_AFTER_SENDING_ONE_FREME = 5;
    private final static int STATE_SENDING_OVER = 6;
    private final int PACKET_SIZE = 16;
    private final int PACKET_NUM_IN_FRAME = 16;
    /**
     * 16 packets of 16 bytes, so each frame holds 256 bytes of dial data.
     */
    private final int FRAME_SIZE = PACKET_SIZE*PACKET_NUM_IN_FRAME;
    private ByteBuffer mDialBuffer;
    private OnChangeDialListener onChangeDialListener;

    /** 控制当前状态 */
    private int indexState;
    private int mDialSize;
    /** 最后一帧的索引，一共50帧，则索引是0-49 */
    private int mLastFrameIndex;
    /** 数据一共有多少帧 */
    private int mNumOfFrame;
    /** 当前发送到哪一帧 */
    private int mCurFrame;
    private short mDialCrc16;
    private CharStream charStream;
    private DialModel dialModel;
    /**
     * Written into the meta block as the dial slot byte, passed to onProgressChange, and compared
     * with numForDials to choose between a restart and a final timeout.
     */
    private int curIndexDial = 0;
    /**
     * Delay in milliseconds (6 s) before the STATE_SENDING_OVER branch restarts the upload through
     * the handler.
     */
    private int SLEEP_TIME = 6 * 1000;
    /**
     * 发送两包数据之间的时间间隔
     */
    private int PACKET_INTERVAL_TIME = 5;

    /**
     * 发送数据超时事件
     */
    private int INDEX_FRAME_TIME_OUT = 102445;
    /**
     * 30 seconds without a reply before the timeout listener runs.
     */
    private int POST_TIME_OUT = 30 * 1000;

    /**
     * Set to 1 by the constructor; it scales onGetLiveTime and bounds the restart checks against
     * curIndexDial.
     */
    private int numForDials = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this transaction, so
     * that thread must have one. Any message restarts the upload through onStart and only logs a
     * failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyLog.e("开始传输下一个");
            try {
                onStart();
            } catch (DeviceTransactionException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * PACKET_INTERVAL_TIME replaces the 5 ms default and is handed to the stream for every frame
     * write.
     */
    public ChangeDialTransaction(DialModel dialModel, OnChangeDialListener onChangeDialListener, int PACKET_INTERVAL_TIME, int index) {
        this.dialModel = dialModel;
        this.curIndexDial = index;
        this.onChangeDialListener = onChangeDialListener;
        this.PACKET_INTERVAL_TIME = PACKET_INTERVAL_TIME;
        numForDials = 1;
    }

    @Override
    public long onGetLiveTime() {
        MyLog.i("onGetLiveTime = " + numForDials);
        // With numForDials = 1 this gives 1000 * 2 * 60 = 120000 ms, two minutes.
        return 1000 * 2 * 60 * numForDials;
    }

    @Override
    public void onStart() throws DeviceTransactionException {
        MyLog.i("1. onStart");
        // Command 152 with parameter 14, which matches the byte length of the meta block that
        // sendDialMeta writes once the device acknowledges.
        final byte[] cmd = YFProtocolUtil.obtainCommand("H2DR", 152, 14, 0);
        // The stream is reused across restarts; close() nulls it so the next onStart opens a fresh
        // one.
        if (charStream == null) {
            charStream = GattAppInstance.instance().getGattInstance().getGattClientManager().openRxStream();
        }
        try {
            if (onChangeDialListener != null) {
                onChangeDialListener.onChangeDialStart();
            }
            MyLog.i("1.1 cmd = " + MyLog.byteArrayToHex(cmd));
            // The timer is posted before the write, so a reply that never arrives still reaches
            // onTimeout.
            postTimeoutListener();
            charStream.write(cmd);
            indexState = STATE_WAITING_UPDATE_RESPONSE;

        } catch (GattCharNotWrittenException e) {
            throw new DeviceTransactionException(e);
        }

    }

    @Override
    public boolean onGetValue(byte[] value, Object... objects)
            throws DeviceTransactionException {
        MyLog.i("onGetValue value = " + MyLog.byteArrayToHex(value));
        //移除超时监听事件
        removeTimeoutListener();

        // true keeps the transaction receiving values; each branch that finishes or fails sets it
        // to false.
        boolean response = true;
        switch (indexState) {

            case STATE_WAITING_UPDATE_RESPONSE://是否可以发送数据的回复
                int code = YFProtocolUtil.getCommandCode(value);
                MyLog.i("2. SEND_WATCH_PANEL_META");
                if (152 == code) {
                    try {
                        // loadDial must run first, because sendDialMeta writes the size and CRC
                        // that loadDial computes.
                        loadDial();
                        sendDialMeta();
                        indexState = STATE_AFTER_SENDING_FRAME_META;
                    } catch (Exception e) {
                        handleError();
                        throw new DeviceTransactionException(e);
                    }
                } else {
                    response = false;
                    indexState = STATE_ERROR;
                }
                break;

            case STATE_AFTER_SENDING_FRAME_META://盘符数据信息发送完毕后的回复，此时可以开始发送数据了

                int code12 = YFProtocolUtil.getCommandCode(value);
                MyLog.i("4. STATE_AFTER_SENDING_FRAME_META ");
                if (152 == code12) {
                    try {
                        requestSendingOneFrame();
                        indexState = STATE_WAITING_SENDING_FRAME_DATA;
                    } catch (GattCharNotWrittenException e) {
                        handleError();
                        throw new DeviceTransactionException(e);
                    }
                } else {
                    MyLog.e("4.1 STATE_AFTER_SENDING_FRAME_META code = " + code12);
                    response = false;
                    indexState = STATE_ERROR;
                }
                break;

            case STATE_WAITING_SENDING_FRAME_DATA:
                int code123 = YFProtocolUtil.getCommandCode(value);
                MyLog.i("5. STATE_WAITING_SENDING_FRAME_DATA code = " + code123);
                if (153 == code123) {//允许发送数据
                    // The state is set before the write, so a value arriving mid-frame falls into
                    // the STATE_SENDING_FRAME case and ends the transaction.
                    indexState = STATE_SENDING_FRAME;
                    try {
                        sendOneFrame();
                        MyLog.i("5.1 TotalNumFrame = " + mNumOfFrame + ", curIndexFrame = " + mCurFrame);
                        if (onChangeDialListener != null) {
                            // mCurFrame is still the index of the frame just written. For a
                            // 4-frame dial the first call is (4, 0, curIndexDial).
                            onChangeDialListener.onProgressChange(mNumOfFrame, mCurFrame, curIndexDial);
                        }
                        // mCurFrame moves past mLastFrameIndex only after the last frame is sent.
                        mCurFrame++;
                        indexState = STATE_AFTER_SENDING_ONE_FREME;
                    } catch (GattCharNotWrittenException e) {
                        MyLog.e("5.1 出错了 ");
                        handleError();
                        throw new DeviceTransactionException(e);
                    }

                } else {
                    // Any reply other than 153 aborts: handleError resets the counters, closes the
                    // stream and reports onChangeDialFail.
                    handleError();
                    response = false;
                }
                break;

            case STATE_AFTER_SENDING_ONE_FREME:

                MyLog.i("6. STATE_AFTER_SENDING_ONE_FREME");
                // The band's answer to the last frame ends the transfer: 153 is a success, and
                // anything else a failure.
                if (mCurFrame > mLastFrameIndex) {
                    response = false;
                    if (153 != YFProtocolUtil.getCommandCode(value)) {
                        handleError();
                        break;
                    }
                    // Clears the transfer state so a later onStart starts from frame 0.
                    mDialBuffer = null;
                    mDialCrc16 = 0;
                    mNumOfFrame = 0;
                    mCurFrame = 0;
                    close();
                    if (onChangeDialListener != null) {
                        onChangeDialListener.onChangeDialSuccees();
                    }
                    break;
                }
                try {
                    // Frames remain, so the next packet count is requested and the state goes back
                    // to waiting for 153.
                    requestSendingOneFrame();
                    indexState = STATE_WAITING_SENDING_FRAME_DATA;
                } catch (GattCharNotWrittenException e) {
                    handleError();
                    throw new DeviceTransactionException(e);
                }
                break;
            case STATE_SENDING_OVER:
                MyLog.i("7. STATE_SENDING_OVER");
                // When curIndexDial is below numForDials, response stays true and a background
                // thread sleeps SLEEP_TIME, then posts to the handler, which reruns onStart.
                // Otherwise success is reported and the transaction ends.
                if (curIndexDial < numForDials) {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(SLEEP_TIME);
                                Message msg = Message.obtain();
                                handler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                } else {
                    response = false;
                    if (onChangeDialListener != null) {
                        onChangeDialListener.onChangeDialSuccees();
                    }
                }
                break;
            case STATE_SENDING_FRAME:
            default:
                response = false;
                break;
        }
        return response;
    }

    @Override
    public void onTransactionEvent(int event, int param1, int param2, Object... objects) {
        // Event 2 carries a status in param1: -3 busy, -2 timeout, 4 cancel. Each is turned into a
        // listener call, and the base class still receives every event so the generic callback is
        // informed.
        if (2 != event)
            super.onTransactionEvent(event, param1, param2, objects);
        else {
            switch (param1) {
                case -3:
                    MyLog.e("onBusy");
                    if (onChangeDialListener != null) {
                        // Removing the timer while busy stops onTimeout from restarting or
                        // cancelling the upload.
                        removeTimeoutListener();
                        onChangeDialListener.onChangeDialBusy();
                    }
                    break;
                case -2:
                    // Closing first releases the stream and the timer before the listener hears of
                    // the timeout.
                    close();
                    if (onChangeDialListener != null) {
                        onChangeDialListener.onChangeTimeout();
                    }
                    break;
                case 4:
                    MyLog.i("Change dail transaction on cancel " + onChangeDialListener);
                    if (onChangeDialListener != null) {
                        onChangeDialListener.onChangeDialFail();
                    }
                    close();
                    break;
            }
            super.onTransactionEvent(event, param1, param2, objects);
        }
    }


    public interface OnChangeDialListener {
        void onProgressChange(int nNumFrame, int curFrame, int index);

        void onChangeDialSuccees();

        void onChangeDialFail();

        void onChangeDialStart();

        void onChangeTimeout();

        void onChangeDialBusy();
    }

    /**
     * 读取表盘文件到缓冲区，并计算帧数和CRC
     */
    private void loadDial() throws DialSourceException {

        // With a null dialModel nothing is read and the size, frame counters and buffer keep their
        // earlier values.
        if (dialModel != null) {

            InputStream in = null;
            // Starts at 60000 bytes. When a chunk does not fit, the filled prefix is copied into a
            // buffer 60000 bytes larger. Example: 59000 bytes stored and a 4096-byte read leaves
            // 1000 bytes remaining, so the buffer grows to 120000.
            ByteBuffer buf = ByteBuffer.allocate(60000);
            byte[] dialBuffer = new byte[4096];
            try {
                in = dialModel.getDialStream(dialModel.getLocalPath());
                //循环读
                int readLen;
                while ((readLen = in.read(dialBuffer)) > 0) {
                    if (buf.remaining() < readLen) {
                        ByteBuffer temp = ByteBuffer.allocate(buf.capacity() + 60000);
                        temp.put(buf.array(), 0, buf.position());
                        buf = temp;

                    }
                    buf.put(dialBuffer, 0, readLen);
                }

                mDialSize = buf.position();
                // Ceiling division by 256. Example: 1000 bytes gives 3 full frames plus 232 bytes,
                // so mNumOfFrame is 4 and mLastFrameIndex is 3.
                mNumOfFrame = mDialSize / FRAME_SIZE;

                if (mDialSize % FRAME_SIZE > 0) {
                    mNumOfFrame++;
                }

                mCurFrame = 0;
                mLastFrameIndex = mNumOfFrame - 1;

                //取出数据
                byte[] dialData = buf.array();
                // The CRC covers only the first mDialSize bytes of the backing array, starting
                // from 0xffff, so spare capacity is excluded.
                mDialCrc16 = YFProtocolUtil.crc16(dialData, mDialSize, (short) 0xffff);
                //长度
                ((Buffer) buf).limit(buf.position());
                ((Buffer) buf).rewind();
                mDialBuffer = buf;

            } catch (IOException e) {
                MyLog.e("IOException");
                throw new DialSourceException(e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        MyLog.tr(e);
                    }
                }
            }
        }
    }

    /**
     * 发送数据
     *
     * @throws GattCharNotWrittenException
     */
    private void sendOneFrame() throws GattCharNotWrittenException {
        ByteBuffer dialBuffer = mDialBuffer;
        byte[] frameData;
        // Takes a full 256-byte frame or whatever is left. In the 1000-byte example the last frame
        // is 232 bytes.
        if (dialBuffer.remaining() > FRAME_SIZE) {
            frameData = new byte[FRAME_SIZE];
        } else {
            frameData = new byte[dialBuffer.remaining()];
        }
        dialBuffer.get(frameData);
        // The frame goes to the stream together with the packet size and the inter-packet interval
        // from the constructor.
        charStream.write(frameData, PACKET_SIZE, PACKET_INTERVAL_TIME);

        /** 重新开始计时 */
        postTimeoutListener();
    }


    private void removeTimeoutListener() {
        TimeoutHelper.instance().removeTimeout(INDEX_FRAME_TIME_OUT);
    }

    private void postTimeoutListener() {
        // Re-adding under the same id keeps only one frame timeout. On expiry nothing happens
        // unless the GATT link is connected. Then, with curIndexDial below numForDials (index 0
        // against 1, for example), the upload restarts from onStart, and timeout() runs if that
        // restart throws. Otherwise timeout() runs.
        TimeoutHelper.instance().addTimeout(INDEX_FRAME_TIME_OUT, POST_TIME_OUT,
                new TimeoutHelper.OnTimeoutListener() {
                    @Override
                    public void onTimeout(int id) {
                        MyLog.e("sendOneFrame timeout");
                        if (GattAppInstance.instance().getGattInstance().isConnected()) {
                            if (curIndexDial < numForDials) {
                                try {
                                    onStart();
                                } catch (DeviceTransactionException e) {
                                    timeout();
                                }
                            } else {
                                timeout();
                            }
                        }
                    }
                });
    }

    /**
     * Asks the device controller to cancel this transaction, then reports onChangeTimeout.
     */
    private void timeout() {
        MyLog.e("timeout被调用");
        GattAppInstance.instance().getDeviceController().cancelTransaction(this);
        if (onChangeDialListener != null) {
            onChangeDialListener.onChangeTimeout();
        }
    }

    /**
     * Puts the machine into STATE_ERROR and drops the loaded dial, so any later value ends the
     * transaction. It also closes the stream and wraps curIndexDial back to 0 once it has reached
     * numForDials.
     */
    private boolean handleError() {
        indexState = STATE_ERROR;
        mDialBuffer = null;
        mDialCrc16 = 0;
        mNumOfFrame = 0;
        mCurFrame = 0;
        close();
        if (onChangeDialListener != null) {
            onChangeDialListener.onChangeDialFail();
        }
        if (curIndexDial >= numForDials) {
            curIndexDial = 0;
        }
        return false;
    }

    /**
     * Stops the timer before closing the stream, so a pending timeout cannot restart a transfer
     * that is already closed.
     */
    private void close() {
        removeTimeoutListener();
        if (charStream != null) {
            charStream.close();
            charStream = null;
        }
    }

    private void sendDialMeta() throws GattCharNotWrittenException {
        // Little-endian layout: 4-byte size, 2-byte 256 (equal to FRAME_SIZE), 2-byte CRC, 2-byte
        // 0xFFFF, then the bytes 0, curIndexDial, 0. That fills 13 bytes; the 14th stays zero
        // before Verifier.addChecksumToEnd runs over the whole array.
        final ByteBuffer buf = ByteBuffer.allocate(14); // 长度是固定的14
        buf.order(ByteOrder.LITTLE_ENDIAN);
        buf.putInt(mDialSize);
        buf.putShort((short) 256);
        buf.putShort(mDialCrc16);
        buf.putShort((short) 0xFFFF);
        buf.put((byte) 0);
        buf.put((byte) curIndexDial);
        buf.put((byte) 0);

        final byte[] meta = buf.array();
        Verifier.addChecksumToEnd(meta);
        MyLog.i("3. sendDialMeta meta = " + MyLog.byteArrayToHex(meta));
        charStream.write(meta);
    }

    // 当前帧已超出最后一帧时返回false
    private boolean requestSendingOneFrame() throws  GattCharNotWrittenException {
        // Frames before the last carry 16 packets. The last carries the remainder in 16-byte
        // packets, rounded up: 232 bytes gives 14 full packets plus 8 bytes, so 15. A zero
        // remainder means the last frame is full, so 16.
        int numOfPacket = 0;
        if (mCurFrame < mLastFrameIndex) {
            numOfPacket = PACKET_NUM_IN_FRAME;
        } else if (mCurFrame == mLastFrameIndex) {
            int remainding = mDialSize % FRAME_SIZE;
            if (remainding == 0) {
                numOfPacket = PACKET_NUM_IN_FRAME;
            } else {
                numOfPacket = remainding / PACKET_SIZE;
                if (remainding % PACKET_SIZE > 0) {
                    numOfPacket++;
                }
            }
        } else {
            return false;
        }
        // Command 153 carries the packet count of the frame about to be sent.
        byte[] cmd = YFProtocolUtil.obtainCommand("H2DR", 153, (short) numOfPacket, 0);
        charStream.write(cmd);
        return true;
    }
}
