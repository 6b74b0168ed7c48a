/*
 * Turns a player's broadcast into a MusicInfo and keeps the last track in GattSettings, so it can
 * be read back in a later session. Track and artist are stored under separate keys.
 */
package com.yf.gattlib.music;

import android.content.Intent;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.config.GattSettings;

/**
 * Reads the track from a player's broadcast (extras "track", "artist", "playing") and keeps the
 * last one in the library's settings.
 */
public class MusicExtractorProxy {
    public MusicInfo extract(Intent intent) {
        String track = intent.getStringExtra("track");
        if (track == null) {
            // A broadcast without a track throws instead of giving an empty info, so callers must
            // catch it.
            throw new IllegalArgumentException("no track in " + intent.getAction());
        }
        return new MusicInfo(track, intent.getStringExtra("artist"), intent.getBooleanExtra("playing", false));
    }

    public MusicInfo getLastMusic() {
        GattSettings settings = GattAppInstance.instance().getGattSettings();
        String track = settings.getString("last music track", null);
        // A restored info always says not playing, because the playing state is never stored. A
        // missing track gives null even when an artist is stored.
        return track == null ? null : new MusicInfo(track, settings.getString("last music artist", null), false);
    }

    public void saveLastMusic(MusicInfo info) {
        GattSettings settings = GattAppInstance.instance().getGattSettings();
        settings.putString("last music track", info.track);
        // A null artist removes its key, so a later read gives a null artist.
        settings.putString("last music artist", info.artist);
    }
}
