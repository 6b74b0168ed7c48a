/*
 * Requests the device state with command 167, then collects a reply announced by command 103. The
 * reply header gives a byte length, later packets fill a buffer of that size, and the filled
 * buffer is delivered as transaction event 1002. getCommand resets mState, so each send begins at
 * the start state. bRet stays true while more packets fit the current state, and turns false on a
 * negative length, on completion or in any other state.
 */
package com.yf.gattlib.client.transaction;

import com.yf.gattlib.client.YFProtocolUtil;
import com.yf.gattlib.exception.DeviceTransactionException;

import java.nio.ByteBuffer;

public class GetDeviceStateTransaction extends NoDataTransaction {

    private static final int ST_START = 0;
    private static final int ST_RECEIVING_DATA = 1;
    private static final int ST_END = 2;

    private int mState;
    private ByteBuffer mData;
    private byte[] respondCmd;

    @Override
    protected byte[] getCommand() {
        mState = ST_START;
        return YFProtocolUtil.obtainCommand("H2DR", 167, 0, 0);
    }

    @Override
    public boolean onGetValue(byte[] value, Object... obj) throws DeviceTransactionException {
        boolean bRet = true;

        switch (mState) {
            case ST_START:
                int cmd = YFProtocolUtil.getCommandCode(value);
                // 167 is the echo of the request itself; it is ignored and the state stays at the
                // start.
                if(cmd == 167){

                } else if(cmd == 103){
                    int length = YFProtocolUtil.getLength(value);
                    if (length < 0) {
                        bRet = false;
                    } else {
                        mData = ByteBuffer.allocate(length);
                        respondCmd = YFProtocolUtil.responseDeviceCmd(value);
                        mState = ST_RECEIVING_DATA;
                    }
                } break;
            case ST_RECEIVING_DATA:
                // Copies are clipped to the space left, so bytes past the announced length are
                // dropped.
                mData.put(value, 0, Math.min(value.length, mData.remaining()));
                if(!mData.hasRemaining()){

                    YFProtocolUtil.responseDeviceCmd(respondCmd);
                    onTransactionEvent(1002, 0, 0, mData.array());

                    bRet = false;
                } break;
            case ST_END:
            default:
                bRet = false;
                break;
        }

        return bRet;
    }
}
