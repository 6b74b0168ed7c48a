/*
 * Downloads one exercise record from the device through a state machine driven by incoming
 * packets. onStart sends the start command and allocates the meta buffer. The device then echoes
 * the meta command and sends a fixed-length meta block, which handleMeta parses for the start
 * time, data size and CRC; a data command follows, which is copied and echoed. Data packets fill
 * mTotalFrameBuf, with an acknowledgement every 128 bytes and a 40 s timer rearmed after each one.
 * When the buffer is full, doFinish passes decodeData's bytes to the listener; subclasses change
 * the codes, meta length, day index and finishing through the protected members.
 */
package com.yf.gattlib.client.transaction;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.client.YFProtocolUtil;
import com.yf.gattlib.exception.DeviceTransactionException;
import com.yf.gattlib.exception.GattCharNotWrittenException;
import com.yf.gattlib.utils.FileLogger;
import com.yf.gattlib.utils.MyLog;
import com.yf.gattlib.utils.TimeoutHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class GetExerciseDataTransaction extends BaseTransaction {

    private static final String TAG = "yonghong";

    public interface OnReadDataListener {
        void onReadMeta(byte totalCount, byte curCount);

        void onReadDataStart();

        void onReadDataSuccees(byte[] data, long len, Calendar calendar, String mid);

        void onReadDataFail();

        void onReadDataTimeout();

        void onProgressChange(long total, long cur);

        void onNoData();
    }


    /**
     * Used when the constructor gets a null listener, so callbacks can be made without null
     * checks.
     */
    private static final OnReadDataListener sDummyListener = new OnReadDataListener() {

        @Override
        public void onReadMeta(byte totalCount, byte curCount) {
        }

        @Override
        public void onReadDataStart() {
        }

        @Override
        public void onReadDataSuccees(byte[] data, long len, Calendar calendar, String mid) {
        }

        @Override
        public void onReadDataFail() {
        }

        @Override
        public void onReadDataTimeout() {
        }

        @Override
        public void onProgressChange(long total, long cur) {
        }

        @Override
        public void onNoData() {
        }
    };

    protected static final int STATE_STARTED = 1;
    protected static final int STATE_FINISHED = 3;
    protected static final int STATE_ERROR = 4;
    protected static final int STATE_WAITING_META_CMD = 5;
    protected static final int STATE_RECEIVING_META = 6;
    protected static final int STATE_WAITING_DATA_CMD = 7;
    protected static final int STATE_RECEIVING_DATA = 8;
    private static final int FRAME_BYTES = 128;

    protected ByteBuffer mMetaBuf;
    protected long mExerciseDataSize;
    protected long mDecodeExerciseDataSize;
    protected Calendar mExerciseBeginTime;
    protected short mCrcChecksum;
    protected int mState = STATE_FINISHED;
    protected OnReadDataListener mOnReadDataListener;


    protected ByteBuffer mTotalFrameBuf;
    /**
     * Bytes received since the last acknowledgement, counted before clipping to the buffer.
     */
    private int mBytesInFrame;
    protected byte[] mDataCmd;

    /**
     * When true, the record is delivered on the packet that arrives after the buffer fills; when
     * false, it is delivered at once.
     */
    protected boolean mNeedWaitFinish = true;

    protected int mStartCommand;
    protected int mSendMetaCommand;
    protected byte mDayIndex;
    protected int mMetaLen;

    public GetExerciseDataTransaction(OnReadDataListener listener) {
        if (listener == null) {
            mOnReadDataListener = sDummyListener;
        } else {
            mOnReadDataListener = listener;
        }
        mStartCommand = 160;
        mSendMetaCommand = 98;
        mDayIndex = 0;
        mMetaLen = 10;
    }

    protected boolean handleMeta() throws DeviceTransactionException {
        // Meta layout, little-endian: year as a short, then month, day, hour and minute as bytes.
        // The month is 1-based, so 1 is subtracted for Calendar, and seconds are set to 0.
        mExerciseBeginTime = new GregorianCalendar(mMetaBuf.getShort(),
                mMetaBuf.get() - 1, mMetaBuf.get(), mMetaBuf.get(),
                mMetaBuf.get(), 0);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
        String time = format.format(mExerciseBeginTime.getTime());
        MyLog.e(TAG, "time: " + time);

        // The count is read unsigned and doubled to give the byte size. For example, a count of
        // 0x0100 (256) gives 512 bytes, which later sizes mTotalFrameBuf.
        mExerciseDataSize = (mMetaBuf.getShort() & 0x0000FFFF)*2;
        mDecodeExerciseDataSize = mExerciseDataSize;

        MyLog.e(TAG, "count: " + mExerciseDataSize);
        // The last two of the 10 bytes hold the checksum: 2+1+1+1+1+2+2 bytes in all.
        mCrcChecksum = mMetaBuf.getShort();
        mState = STATE_WAITING_DATA_CMD;
        // The reply carries the meta command code in byte 4.
        byte[] resp = {0, 0, 0, 0, (byte) mSendMetaCommand, 0, 0, 70};
        YFProtocolUtil.responseDeviceCmd(resp);
        return true;
    }

    @Override
    public long onGetLiveTime() {
        // 10 minutes
        return 10 * 60 * 1000;
    }

    private String address;

    @Override
    public boolean onGetValue(byte[] value, Object... obj) throws DeviceTransactionException {
        boolean bRet = true;
        switch (mState) {
            case STATE_WAITING_META_CMD:
                int nCommandCode = YFProtocolUtil.getCommandCode(value);
                // The start command's echo is ignored and the state is kept; any other code ends
                // the exchange with a failure.
                if (nCommandCode == mSendMetaCommand) {
                    mState = STATE_RECEIVING_META;
                    YFProtocolUtil.responseDeviceCmd(value);
                } else if (nCommandCode == mStartCommand) {

                } else {
                    mState = STATE_ERROR;
                    bRet = returnFail();
                }

                break;
            case STATE_RECEIVING_META:
                // The whole meta block must arrive in one packet whose length equals the space
                // left in mMetaBuf, which is 10 bytes by default.
                if (mMetaBuf.remaining() != value.length) {
                    mState = STATE_ERROR;
                    bRet = returnFail();
                } else {
                    MyLog.d(TAG, MyLog.byteArrayToHex(value));
                    if (FileLogger.isOn()) {
                        FileLogger.info("step meta=" + FileLogger.toHexString(value));
                    }
                    mMetaBuf.put(value);
                    mMetaBuf.rewind();
                    bRet = handleMeta();
                }
                break;
            case STATE_WAITING_DATA_CMD:
                // Whatever packet arrives here is taken as the data command. The buffer is sized
                // from mExerciseDataSize and the command is kept for later acknowledgements; after
                // a 100 ms pause the command is echoed and the 40 s timer starts.
                createDataBuffer();
                setDataResponse(value);
                waitWatchMs(100);
                YFProtocolUtil.responseDeviceCmd(value);
                toReceivingDataState();
                break;
            case STATE_RECEIVING_DATA:
                // The first extra argument is kept as a string and passed as the last argument of
                // onReadDataSuccees.
                address = String.valueOf(obj[0]);

                MyLog.e(TAG, "read: " + MyLog.byteArrayToHex(value));
                mBytesInFrame += value.length;
                // Bytes beyond the announced size are dropped, while mBytesInFrame above still
                // counts them.
                mTotalFrameBuf.put(value, 0, Math.min(value.length, mTotalFrameBuf.remaining()));

                mOnReadDataListener.onProgressChange(mExerciseDataSize, mTotalFrameBuf.position());

                if (mTotalFrameBuf.position() < mExerciseDataSize) {
                    // Acknowledges each 128-byte window. With 20-byte packets, the seventh packet
                    // brings the count to 140; the data command is resent and the count restarts
                    // at 0, so the 12 extra bytes are not carried over.
                    if (mBytesInFrame >= FRAME_BYTES) {

                        removeTimeout();

                        mBytesInFrame = 0;
                        waitWatchMs(100);
                        YFProtocolUtil.responseDeviceCmd(mDataCmd);
                        toReceivingDataState();
                    }
                } else {

                    // The buffer is full: the timer is cleared, the final acknowledgement is sent
                    // and the state becomes finished.
                    removeTimeout();

                    mBytesInFrame = 0;
                    mState = STATE_FINISHED;
                    YFProtocolUtil.responseDeviceCmd(mDataCmd);
                    if (!mNeedWaitFinish) {
                        doFinish();
                        bRet = false;
                    }
                }

                break;
            case STATE_FINISHED:
                doFinish();
                bRet = false;
                break;
            case STATE_ERROR:
                bRet = false;
                break;
            default:
                bRet = returnFail();
                break;
        }
        return bRet;
    }

    protected void doFinish() {
        if (FileLogger.isOn()) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
            String realtime = format.format(mExerciseBeginTime.getTime()) + ", size, position=" + mExerciseDataSize + "," + mTotalFrameBuf.position();
            FileLogger.info(realtime);
            FileLogger.info("encodeData: " + FileLogger.toHexString(mTotalFrameBuf.array(), 0,
                    mTotalFrameBuf.position()));
        }
        // Success needs both a non-zero announced size and at least one received byte; otherwise
        // the listener gets onNoData. Any exception from decodeData is logged and reported as
        // onReadDataFail.
        if ((mExerciseDataSize > 0) && (mTotalFrameBuf.position() > 0)) {
            try {
                byte[] data = decodeData();
                mOnReadDataListener.onReadDataSuccees(data, data.length, mExerciseBeginTime, address);
            } catch (Exception e) {
                MyLog.tr(e);
                mOnReadDataListener.onReadDataFail();
            }
        } else {
            mOnReadDataListener.onNoData();
        }
    }

    /**
     * Each entry into the receiving state arms a fresh 40 s timer; this happens after every
     * acknowledgement.
     */
    protected void toReceivingDataState() {
        mState = STATE_RECEIVING_DATA;
        addTimeout();
    }

    private TimeoutHelper.OnTimeoutListener mTimeoutListener;

    protected void addTimeout() {
        // Timer id 0xFF with 40000 ms. On expiry the listener gets onReadDataTimeout and the
        // device controller cancels this transaction. The listener object is kept so
        // onTransactionEvent can remove exactly this timer.
        TimeoutHelper.instance().addTimeout(0xFF, 40000, mTimeoutListener = new TimeoutHelper.OnTimeoutListener() {

            @Override
            public void onTimeout(int id) {
                if (mOnReadDataListener != null) {
                    mOnReadDataListener.onReadDataTimeout();
                }
                GattAppInstance.instance().getDeviceController().cancelTransaction(GetExerciseDataTransaction.this);
            }
        });
    }

    protected void removeTimeout() {
        TimeoutHelper.instance().removeTimeout(0xFF);
    }


    protected void createDataBuffer() {
        mBytesInFrame = 0;
        mTotalFrameBuf = ByteBuffer.allocate((int) mExerciseDataSize);
        mTotalFrameBuf.order(ByteOrder.LITTLE_ENDIAN);
    }

    protected void setDataResponse(byte[] cmd) {
        mDataCmd = Arrays.copyOf(cmd, cmd.length);
    }


    protected byte[] decodeData() {
        // Returns the whole backing array at its full allocated length, not only the bytes
        // received.
        byte[] decodedData = mTotalFrameBuf.array();
        return decodedData;
    }

    private void waitWatchMs(long ms) {
        try {
            // Blocks the calling thread; an interruption is logged and the method returns early.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            MyLog.tr(e);
        }
    }

    private boolean returnFail() {
        mOnReadDataListener.onReadDataFail();
        return false;
    }

    @Override
    public void onStart() throws DeviceTransactionException {
        // The day index is passed as the last argument; mStartCommand is 160 unless a subclass
        // sets another.
        byte[] cmd = YFProtocolUtil.obtainCommand("H2DR", mStartCommand, 0, mDayIndex);

        mMetaBuf = ByteBuffer.allocate(mMetaLen);
        mMetaBuf.order(ByteOrder.LITTLE_ENDIAN);
        mMetaBuf.rewind();

        try {
            if (mOnReadDataListener != null) {
                mOnReadDataListener.onReadDataStart();
            }
            // mState is STATE_STARTED only during the write; if writeRx throws, it stays there and
            // the error is rethrown wrapped.
            mState = STATE_STARTED;
            GattAppInstance.instance().getGattInstance().getGattClientManager().writeRx(cmd);
            mState = STATE_WAITING_META_CMD;
        } catch (GattCharNotWrittenException e) {
            throw new DeviceTransactionException(e);
        }

    }

    @Override
    public void onTransactionEvent(int evt, int status, int arg1,
                                   Object... obj) {
        if (2 != evt) {
            super.onTransactionEvent(evt, status, arg1, obj);
            return;
        }
        // The transaction has ended, so its own 40 s timer must not fire later.
        TimeoutHelper.instance().removeTimeout(0xFF, mTimeoutListener);
        // Status 0 adds no callback, -2 reports a timeout and any other status reports a failure;
        // the base class is called in every case.
        switch (status) {
            case 0:
                break;
            case -2:
                if (mOnReadDataListener != null) {
                    mOnReadDataListener.onReadDataTimeout();
                }
                break;
            default:
                if (mOnReadDataListener != null) {
                    mOnReadDataListener.onReadDataFail();
                }
                break;
        }
        super.onTransactionEvent(evt, status, arg1, obj);
    }
}
