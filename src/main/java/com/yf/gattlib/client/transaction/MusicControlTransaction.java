/*
 * Turns the band's three music commands into media key presses. The command code picks the key, a
 * down event and an up event are sent as an ordered media-button broadcast, and the frame is then
 * answered.
 */
package com.yf.gattlib.client.transaction;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.client.YFProtocol;
import com.yf.gattlib.client.YFProtocolUtil;
import com.yf.gattlib.exception.DeviceTransactionException;

/** The band's music keys, passed to the players as media button presses. */
public class MusicControlTransaction extends PassiveTransaction {
	@Override
	public int[] onGetCommandIds() {
		return new int[]{YFProtocol.DeviceCmd.MUSIC_PLAY_STOP, YFProtocol.DeviceCmd.MUSIC_NEXT,
				YFProtocol.DeviceCmd.MUSIC_PREVIOUS};
	}

	@Override
	public boolean onGetValue(byte[] value, Object... params) throws DeviceTransactionException {
		int keyCode;
		switch (YFProtocolUtil.getCommandCode(value)) {
			case YFProtocol.DeviceCmd.MUSIC_NEXT:
				keyCode = KeyEvent.KEYCODE_MEDIA_NEXT;
				break;
			case YFProtocol.DeviceCmd.MUSIC_PREVIOUS:
				keyCode = KeyEvent.KEYCODE_MEDIA_PREVIOUS;
				break;
			// PLAY_STOP and any other code land here, so an unknown code still toggles play and
			// pause.
			default:
				keyCode = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
				break;
		}
		// Both events share one uptime timestamp and a repeat count of 0, which forms a single
		// press.
		long time = SystemClock.uptimeMillis();
		sendKey(new KeyEvent(time, time, KeyEvent.ACTION_DOWN, keyCode, 0));
		sendKey(new KeyEvent(time, time, KeyEvent.ACTION_UP, keyCode, 0));
		response(value);
		return false;
	}

	/**
	 * Each event travels in its own ACTION_MEDIA_BUTTON intent under EXTRA_KEY_EVENT.
	 */
	private static void sendKey(KeyEvent event) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		intent.putExtra(Intent.EXTRA_KEY_EVENT, event);
		GattAppInstance.instance().getBroadcastProxy().sendOrderedBroadcastGlobal(intent, null);
	}
}
