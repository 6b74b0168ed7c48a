/*
 * Immutable value for a track. Two infos are equal when title, artist and playing state all match,
 * which lets callers detect a change.
 */
package com.yf.gattlib.music;

import android.text.TextUtils;

/** The track a player announces: title, artist and whether it is playing. */
public class MusicInfo {
    public final String track;
    public final String artist;
    public final boolean playing;

    public MusicInfo(String track, String artist, boolean playing) {
        this.track = track;
        this.artist = artist;
        this.playing = playing;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MusicInfo)) {
            return false;
        }
        MusicInfo other = (MusicInfo) o;
        // TextUtils.equals treats two nulls as equal, so two infos without an artist can still
        // match.
        return playing == other.playing && TextUtils.equals(track, other.track)
                && TextUtils.equals(artist, other.artist);
    }

    @Override
    public int hashCode() {
        // Leaves out the artist; equal infos still hash alike, because equality needs the same
        // track and the same state.
        return (track == null ? 0 : track.hashCode()) * 31 + (playing ? 1 : 0);
    }

    @Override
    public String toString() {
        return track + " - " + artist + (playing ? " (playing)" : "");
    }
}
