/*
 * Handles device command 0x44 passively. On receipt it ends the current phone call through
 * Call.cancelCall, answers the device with the inherited response method, and returns false so no
 * further value is awaited. sendMediaEvent broadcasts a key-down and a key-up media-button event
 * with the same timestamp, each as an ordered broadcast that requires CALL_PRIVILEGED.
 */
package com.yf.gattlib.client.transaction;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.exception.DeviceTransactionException;
import com.yf.gattlib.phone.Call;

public class CancelCallTransaction extends PassiveTransaction {

	@Override
	public int[] onGetCommandIds() {
		// The transaction claims incoming values carrying command 0x44.
		int[] s = {0x44};
		return s;
	}
	
	@Override
	public boolean onGetValue(byte[] value, Object... objects)
			throws DeviceTransactionException {
		cancelCall();
		response(value);
		return false;
	}
	
    /** 挂断电话 */
    @SuppressWarnings("deprecation")
	private void cancelCall() {
    	Call.cancelCall();
    }
    
    
    /** 模拟媒体事件，比如挂断电话等 */
    private void sendMediaEvent(int eventCode) {
        long eventtime = SystemClock.uptimeMillis();

        Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
        KeyEvent downEvent = new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_DOWN, eventCode,0);
        downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
        GattAppInstance.instance().getBroadcastProxy().sendOrderedBroadcastGlobal(downIntent, "android.permission.CALL_PRIVILEGED");

        // Send an "up" event
        Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
        KeyEvent upEvent = new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_UP, eventCode, 0);
        upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
        GattAppInstance.instance().getBroadcastProxy().sendOrderedBroadcastGlobal(upIntent, "android.permission.CALL_PRIVILEGED");
    }

   
}
