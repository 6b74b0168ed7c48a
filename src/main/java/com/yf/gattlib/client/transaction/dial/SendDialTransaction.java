/*
 * Uploads a dial image to the device over a GATT RX stream as a chain of request and reply steps,
 * driven by indexState. onStart writes command 152 and arms a step timeout. Each device reply
 * arrives in onGetValue, which cancels that timeout and, depending on the current state, sends a
 * 14-byte meta block, requests one frame with command 153, or writes the frame as packets,
 * repeating until every frame is acknowledged. Outcomes reach the OnSendDialListener; the failure,
 * timeout and busy paths clear it after notifying it. onGetValue returns true while steps remain
 * and false once the upload ends or fails.
 */
package com.yf.gattlib.client.transaction.dial;

import android.annotation.SuppressLint;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.client.YFProtocolUtil;
import com.yf.gattlib.client.stream.CharStream;
import com.yf.gattlib.client.transaction.BaseTransaction;
import com.yf.gattlib.client.transaction.callback.TransactionEvent;
import com.yf.gattlib.exception.DeviceTransactionException;
import com.yf.gattlib.exception.DialSourceException;
import com.yf.gattlib.exception.GattCharNotWrittenException;
import com.yf.gattlib.utils.MyLog;
import com.yf.gattlib.utils.TimeoutHelper;
import com.yf.gattlib.utils.Verifier;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressLint("HandlerLeak")
public class SendDialTransaction extends BaseTransaction
{
    public interface OnSendDialListener
    {
        void onSendDialStart();
        void onSendDialProgress(int totalLength, int curLength, int dialPosition);
        void onSendDialFail();
        void onSendDialSuccess();
        void onSendDialBusy();
        void onSendDialTimeout();
    }
    
    /**
     * In onGetValue the states normally run 1 → 2 → 3 → 4 → 5 → 3 → 4 → 5 …, and
     * STATE_SENDING_FRAME lasts only while sendOneFrame runs.
     */
    private final static int STATE_WAITING_UPDATE_RESPONSE = 1;   
    private final static int STATE_AFTER_SENDING_FRAME_META = 2;    
    private final static int STATE_WAITING_SENDING_FRAME_DATA = 3;    
    private final static int STATE_SENDING_FRAME = 4;    
    private final static int STATE_AFTER_SENDING_ONE_FREME = 5;    
    private final static int STATE_SENDING_OVER = 6;    
    
    private final static int STATE_ERROR = -1;    

    private DialTransactionData mDialData;
    private OnSendDialListener onSendDialListener;
    private int indexState;
    private CharStream charStream; 
    /**
     * Index of the next frame to request. sendDialMeta rewinds it to a page boundary, and each
     * frame acknowledgement advances it by one.
     */
    private int mNextFrame;
    private int mDialPosition = 0;
    private int SLEEP_TIME = 6000;
    /**
     * Passed to CharStream.write as the gap between packets of one frame; the constructor always
     * replaces the default of 5.
     */
    private int mPacketInterval = 5;
    
    
    /**
     * Key under which the single step timeout is registered with TimeoutHelper, so posting and
     * removing refer to the same entry. A step that gets no reply within STEP_TIME_OUT, 40000 ms,
     * leads to timeout().
     */
    private final int STEP_TIME_OUT_INDEX = 102445;
    private final int STEP_TIME_OUT = 40000;
    
    public SendDialTransaction(DialTransactionData dialData,
            OnSendDialListener onSendDialListener, int packetInterval, int dialPosition)
    {
        mDialData = dialData;
        mDialPosition = dialPosition;
        this.onSendDialListener = onSendDialListener;
        mPacketInterval = packetInterval;
    }
    
    @Override
    public long onGetLiveTime()
    {
        // 6 × 60 × 1000 = 360000 ms caps the whole upload, separately from the 40 s limit on each
        // step.
        return 6 * 60 * 1000L;    //最大存活时间
    }    
    
    @Override
    public void onStart() throws DeviceTransactionException
    {
        MyLog.i("1. onStart");
        // 152: enter watch panel command, 14: meta length
        byte[] cmd = YFProtocolUtil.obtainCommand("H2DR", 152, 14, 0);
        
        // The stream is opened once and then reused; close() sets it to null, so a later onStart
        // opens a new one.
        if (charStream == null) {
            charStream = GattAppInstance.instance().getGattInstance().getGattClientManager().openRxStream();
        }
        
        try
        {
            if (this.onSendDialListener != null)
            {
                this.onSendDialListener.onSendDialStart();
            }

            MyLog.i("1.1 cmd = " + MyLog.byteArrayToHex(cmd));  
            // Armed before the write; the reply cancels it in onGetValue.
            postTimeoutListener();
            charStream.write(cmd);
            indexState = STATE_WAITING_UPDATE_RESPONSE;
        }
        catch (GattCharNotWrittenException e)
        {
            throw new DeviceTransactionException(e);
        }
    }
    
    @Override
    public boolean onGetValue(byte[] value, Object... args) throws DeviceTransactionException
    {
        boolean result = true;
        MyLog.i("onGetValue value = " + MyLog.byteArrayToHex(value));
        // Every reply, expected or not, cancels the pending step timeout first. Only onStart and
        // sendOneFrame arm it, so the waits after the meta block and after a frame request have no
        // step timeout.
        removeTimeoutListener();
        switch (indexState)
        {
            case STATE_WAITING_UPDATE_RESPONSE:
                int cmd = YFProtocolUtil.getCommandCode(value);
                MyLog.i("2. SEND_WATCH_PANEL_META");
                // The reply to the start command must carry code 152; any other code fails the
                // transaction through handleError and returns false.
                if (152 == cmd)
                {
                    
                    try
                    {
                        // loadDial only checks that the dial is not null. Catching Exception means
                        // a missing dial and a failed write both notify failure before being
                        // rethrown as DeviceTransactionException.
                        loadDial();
                        sendDialMeta();
                        indexState = STATE_AFTER_SENDING_FRAME_META;
                    }
                    catch (Exception e)
                    {
                        handleError();
                        throw new DeviceTransactionException(e);
                    }
                }
                else
                {
                    handleError();
                    indexState = STATE_ERROR;
                    result = false;
                }
                break;
            case STATE_AFTER_SENDING_FRAME_META:
                int cmd1 = YFProtocolUtil.getCommandCode(value);
                MyLog.i("4. STATE_AFTER_SENDING_FRAME_META ");
                // The device acknowledges the meta block with code 152 again, and the first frame
                // request follows.
                if (152 == cmd1)
                {
                    try
                    {
                        requestSendingOneFrame();
                        indexState = STATE_WAITING_SENDING_FRAME_DATA;
                    }
                    catch (GattCharNotWrittenException e)
                    {
                        handleError();
                        throw new DeviceTransactionException(e);
                    }
                }
                else
                {
                    MyLog.e("4.1 STATE_AFTER_SENDING_FRAME_META code = " + cmd1);
                    handleError();
                    indexState = STATE_ERROR;
                    result = false;
                }
                break;

            case STATE_WAITING_SENDING_FRAME_DATA:

                int cmd2 = YFProtocolUtil.getCommandCode(value);
                MyLog.i("5. STATE_WAITING_SENDING_FRAME_DATA code = " + cmd2);
                // Code 153 answers a frame request; only then is the frame data written.
                if (153 == cmd2)
                {
                    // If the write throws, handleError replaces this state with STATE_ERROR.
                    indexState = STATE_SENDING_FRAME;
                    try
                    {
                        MyLog.i("5.1 TotalNumFrame = " + mDialData.getNumberOfFrame()
                                + ", curIndexFrame = " + mDialData.getCurrentFrameIndex());

                        sendOneFrame();
                        indexState = STATE_AFTER_SENDING_ONE_FREME;
                    }
                    catch (GattCharNotWrittenException e)
                    {
                        MyLog.e("5.1 出错了 ");
                        handleError();
                        throw new DeviceTransactionException(e);
                    }
                }
                else
                {
                    handleError();
                    result = false;
                }
                break;
            case STATE_AFTER_SENDING_ONE_FREME:
                MyLog.i("6. STATE_AFTER_SENDING_ONE_FREME");
                try
                {
                    // Any reply in this state counts as the frame acknowledgement; its command
                    // code is not checked. With 8 frames, the acknowledgement after frame 7 makes
                    // mNextFrame 8 and finishes the upload; otherwise the next frame is requested.
                    mNextFrame++;
                    if (mNextFrame >= mDialData.getNumberOfFrame())
                    {
                        // Once the dial is marked sent, BaseSendDialHelper.send refuses to start
                        // it again.
                        mDialData.setSent(true);
                        this.close();
                        if (onSendDialListener != null)
                        {
                            onSendDialListener.onSendDialSuccess();
                        }


                        result = false;
                        return result;
                    }
                    requestSendingOneFrame();
                    indexState = STATE_WAITING_SENDING_FRAME_DATA;
                    return result;
                }
                catch (GattCharNotWrittenException e)
                {
                    handleError();
                    throw new DeviceTransactionException(e);
                }

            case STATE_SENDING_OVER:
                MyLog.i("7. STATE_SENDING_OVER");
                if (onSendDialListener != null)
                {
                    onSendDialListener.onSendDialSuccess();
                }
                result = false;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }
    
    @Override
    public void onTransactionEvent(int evt, int code, int progress,
            Object... args)
    {
        // Non-exit events go straight to the base class. For exits, the code is first mapped to a
        // listener callback, and the base class is still called afterwards.
        if (TransactionEvent.EVT_EXIT != evt)
        {
            super.onTransactionEvent(evt, code, progress, args);
            return;
        }
        switch (code)
        {
            // The stream is closed before the timeout is reported.
            case TransactionEvent.EVT_TIMEOUT:
                this.close();
                if (onSendDialListener != null)
                {
                    onSendDialListener.onSendDialTimeout();
                    resetListener();
                }
                break;
            // A cancel exit reports failure, not timeout, to the listener.
            case TransactionEvent.EVT_CANCEL:
                MyLog.i("Change dail transaction on cancel "
                        + this.onSendDialListener);
                if (onSendDialListener != null)
                {
                    onSendDialListener.onSendDialFail();
                    resetListener();
                }
                this.close();
                break;
            case TransactionEvent.EVT_BUSY:
                if (onSendDialListener != null)
                {
                    // Only when a listener is present does busy cancel the pending step timeout;
                    // the stream stays open on this path.
                    removeTimeoutListener();
                    onSendDialListener.onSendDialBusy();
                    resetListener();
                }
                break;
            default:
                break;
        }
        super.onTransactionEvent(evt, code, progress, args);
    }
    

    private void loadDial() throws DialSourceException
    {
        if (mDialData == null)
        {
            throw new DialSourceException("Dial is null");
        }
    }

    
    private void sendOneFrame() throws GattCharNotWrittenException
    {
        byte[] frameData = mDialData.getCurrentFrame();
        // Writes the current frame split into packets of getPacketSize bytes, with mPacketInterval
        // between them.
        this.charStream.write(frameData, mDialData.getPacketSize(), mPacketInterval);
        if (this.onSendDialListener != null)
        {
            // The progress length counts every earlier frame as full. For example, frame index 3
            // with a frame size of 4096 and a 1000-byte last frame gives 3 × 4096 + 1000 = 13288.
            onSendDialListener.onSendDialProgress(mDialData.length(),
                    mDialData.getCurrentFrameIndex() * mDialData.getFrameSize()
                    + frameData.length, mDialPosition);
        }
        // Re-armed after the data is written, so a missing frame acknowledgement leads to
        // timeout().
        postTimeoutListener();
    }
    
    private void removeTimeoutListener()
    {
        TimeoutHelper.instance().removeTimeout(STEP_TIME_OUT_INDEX);
    }
    
    private void postTimeoutListener()
    {
        // When the step timeout fires, the transaction times itself out only if GATT is still
        // connected; otherwise this callback does nothing.
        TimeoutHelper.instance().addTimeout(STEP_TIME_OUT_INDEX, STEP_TIME_OUT, new TimeoutHelper.OnTimeoutListener() {
            @Override
            public void onTimeout(int index) {
                MyLog.e("sendOneFrame timeout");
                if (GattAppInstance.instance().getGattInstance().isConnected()) {
                    SendDialTransaction.this.timeout();
                }
            }
        });
    }
    
    private void timeout()
    {
        MyLog.e("timeout被调用");
        if (this.onSendDialListener != null)
        {
            onSendDialListener.onSendDialTimeout();
            // The listener is notified and cleared before the controller cancels this transaction,
            // so any later exit handling in onTransactionEvent has no listener to report to.
            resetListener();
        }

        GattAppInstance.instance().getDeviceController().cancelTransaction(this);
    }
    
    private boolean handleError()
    {
        // With STATE_ERROR set, later replies fall to the default branch of onGetValue and return
        // false. Callers ignore the return value.
        indexState = STATE_ERROR;
        this.close();
        if (this.onSendDialListener != null)
        {
            onSendDialListener.onSendDialFail();
            resetListener();
        }
        return false;
    }
    
    private void close()
    {
        // Safe to call more than once: the null check skips a stream that is already closed.
        removeTimeoutListener();
        if (this.charStream != null)
        {
            this.charStream.close();
            this.charStream = null;
        }
    }
    
    private void resetListener()
    {
        onSendDialListener = null;
    }
    
    private void sendDialMeta() throws GattCharNotWrittenException
    {
        // Rewinds to the start of the page that holds the current frame. For example, with frame
        // size 1024, page size 4096 and current frame 6: 6 × 1024 / 4096 = 1, so mNextFrame = 4096
        // / 1024 = 4, and frames 4 and 5 are sent again.
        int curFrame = mDialData.getCurrentFrameIndex();
        int pageIndex = (curFrame * mDialData.getFrameSize())
                / mDialData.getPageSize();

        mNextFrame = (pageIndex * mDialData.getPageSize())
                / mDialData.getFrameSize();

        mDialData.setCurrentFrame(mNextFrame);

        // Little-endian layout: 4-byte length, then three shorts (frame size, total CRC, CRC
        // before the current frame), then page index, position and a zero byte, 13 bytes in all.
        // The 14th byte is left for Verifier.addChecksumToEnd.
        ByteBuffer buffer = ByteBuffer.allocate(14);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(mDialData.length());
        buffer.putShort((short) mDialData.getFrameSize());
        buffer.putShort(mDialData.getTotalCrc16());
        buffer.putShort(mDialData.getCrc16BeforeCurrentFrame());
        // The cast keeps only the low 8 bits, so page index 256 is sent as 0.
        buffer.put((byte) pageIndex);
        buffer.put((byte) mDialPosition);
        buffer.put((byte) 0);

        byte[] meta = buffer.array();
        Verifier.addChecksumToEnd(meta);
        MyLog.i("3. sendDialMeta meta = " + MyLog.byteArrayToHex(meta));
        this.charStream.write(meta);
    }
    
    private boolean requestSendingOneFrame() throws GattCharNotWrittenException
    {
        boolean requested = false;
        // remaining() is read after the dial is moved to mNextFrame.
        mDialData.setCurrentFrame(mNextFrame);
        if (mDialData.remaining() > 0)
        {
            int frameSize;
            // Every frame is full size except the last, which takes whatever remains.
            if (mDialData.remaining() >= mDialData.getFrameSize())
            {
                frameSize = mDialData.getFrameSize();
            }
            else
            {
                frameSize = mDialData.remaining();
            }

            // Ceiling division: a 1000-byte frame with 180-byte packets gives 5 full packets with
            // 100 bytes left over, so 6 packets.
            int numOfPacket = frameSize / mDialData.getPacketSize();
            if (frameSize % mDialData.getPacketSize() != 0)
            {
                numOfPacket++;
            }
            
            // 153: push file request command
            byte[] cmd = YFProtocolUtil.obtainCommand(
                    "H2DR",
                    153, (short)numOfPacket, 0);
            
            charStream.write(cmd);
            requested = true;
        }
        // When nothing remains, no command is written and false is returned. Callers ignore the
        // result, so the state still moves to STATE_WAITING_SENDING_FRAME_DATA.
        return requested;
    }
    
}
