/*
 * Builds the UPDATE_MUSIC_INFO payload from the music monitor's current track at the moment the
 * band acknowledges the command.
 */
package com.yf.gattlib.client.transaction;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.client.YFProtocol;
import com.yf.gattlib.client.YFProtocolUtil;
import com.yf.gattlib.music.MusicInfo;
import com.yf.gattlib.text.YFText;
import com.yf.gattlib.utils.MyBuffer;
import com.yf.gattlib.utils.Verifier;

/** Sends the current track to the band: a playing flag, then the title (18 bytes at most). */
public class SyncMusicTransaction extends SyncDataTransaction {
	private static final int DATA_LEN = 20;

	@Override
	protected byte[] getCommand() {
		return YFProtocolUtil.obtainCommand("H2DR", YFProtocol.HostCmd.UPDATE_MUSIC_INFO, DATA_LEN, 0);
	}

	@Override
	protected byte[] getData() {
		// Byte 0 holds the playing flag, the title starts at byte 1, and the last byte is left to
		// Verifier.addChecksumToEnd. With no track info, the flag and title stay zero.
		byte[] data = new byte[DATA_LEN];
		MusicInfo info = GattAppInstance.instance().getMusicMonitor().getCurrentTrackInfo();
		if (info != null) {
			data[0] = (byte) (info.playing ? 1 : 0);
			byte[] title = MyBuffer.truncateString(info.track, DATA_LEN - 2, YFText.charset).getBytes(YFText.charset);
			System.arraycopy(title, 0, data, 1, title.length);
		}
		Verifier.addChecksumToEnd(data);
		return data;
	}
}
