/*
 * Watches media-player broadcasts and turns each burst of them into one track update that is
 * synced to the device. startMonitor registers one receiver for every action in the static package
 * table. Each broadcast restarts a 500 ms timer on the main handler, and when the timer fires the
 * intent is run through MusicExtractorProxy. updateMusic then compares the extracted track and the
 * audio manager's playing state with what was last synced. Only on a change does it store the
 * track, save it with the proxy and call syncMusic. Without setAudioManager the playing state is
 * always taken as false.
 */
package com.yf.gattlib.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.exception.UninitialedException;
import com.yf.gattlib.monitor.Monitor;
import com.yf.gattlib.utils.MyLog;

import java.util.HashMap;

public final class MusicMonitor implements Monitor {

    private static final String TAG = MusicMonitor.class.getSimpleName();

    /**
     * Maps a player package name to the broadcast actions it sends. The values feed the receiver's
     * filter and the keys answer isMonitoredPackged. Several packages share an action, so a
     * broadcast cannot be traced back to a single key.
     */
    private static final HashMap<String, String[]> musicPlayerActions;

    private boolean isMonitoring = false;
    /**
     * Playing state and track as of the last sync; updateMusic compares new values against these
     * two.
     */
    private boolean isActive = false;
    private MusicInfo musicInfo;
    private MusicExtractorProxy musicExtractorProxy = new MusicExtractorProxy();
    private AudioManager audioManager;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Holds the pending delayed update so that a newer broadcast can cancel it; reset to null
     * after the update runs or extraction fails.
     */
    private Runnable runnableForUpdate;

    /**
     * Debounce window in milliseconds. Broadcasts at 0, 200 and 400 ms cancel each other and
     * produce a single extraction at 900 ms, using the intent from 400 ms.
     */
    private static final long UPDATE_DELAY = 500;

    static {
        musicPlayerActions = new HashMap<String, String[]>();

        musicPlayerActions.put("com.android.music", new String[]{"com.android.music.metachanged", "com.android.music.playstatechanged", "com.android.music.playbackcomplete", "com.android.music.queuechanged"});
        musicPlayerActions.put("com.lenovo.music", new String[]{"com.lenovo.music.metachanged", "com.lenovo.music.playstatechanged", "com.lenovo.music.playbackcomplete", "com.lenovo.music.queuechanged"});

        // HTC
        musicPlayerActions.put("com.htc.music", new String[]{"com.htc.music.metachanged"});

        // last.fm
        musicPlayerActions.put("fm.last.android", new String[]{"fm.last.android.metachanged"});

        // Samsung
        musicPlayerActions.put("com.sec.android.app.music", new String[]{"com.sec.android.app.music.metachanged"});

        // Winamp
        musicPlayerActions.put("com.nullsoft.winamp", new String[]{"com.nullsoft.winamp.metachanged"});

        // Amazon
        musicPlayerActions.put("com.amazon.mp3", new String[]{"com.amazon.mp3.metachanged"});
        musicPlayerActions.put("com.miui.player", new String[]{"com.miui.player.metachanged"});

        // Real
        musicPlayerActions.put("com.real", new String[]{"com.real.IMP.metachanged"});
        // SonyEricsson
        musicPlayerActions.put("com.sonyericsson.music", new String[]{"com.sonyericsson.music.metachanged"});
        // rdio
        musicPlayerActions.put("com.rdio.android", new String[]{"com.rdio.android.metachanged"});

        // Samsung
        musicPlayerActions.put("com.samsung.sec.android", new String[]{"com.samsung.sec.android.MusicPlayer.metachanged"});

        musicPlayerActions.put("com.andrew.apollo", new String[]{"com.andrew.apollo.metachanged"});

        // Kugou
        musicPlayerActions.put("com.kugou.android", new String[]{"com.kugou.android.music.metachanged"});

        musicPlayerActions.put("com.ting.mp3.android", new String[]{"com.ting.mp3.playinfo_changed", "com.ting.mp3.playing_state_changed"});

        musicPlayerActions.put("com.ting.mp3.oemc.android", new String[]{"com.ting.mp3.playinfo_changed", "com.ting.mp3.playing_state_changed"});

        musicPlayerActions.put("com.baidu.music.pad", new String[]{"com.ting.mp3.playinfo_changed", "com.ting.mp3.playing_state_changed"});

        musicPlayerActions.put("com.tencent.qqmusic", new String[]{"com.android.music.metachanged", "com.tencent.qqmusic.ACTION_META_CHANGED.QQMusicPhone"});


        musicPlayerActions.put("com.google.android.music", new String[]{"com.android.music.metachanged"});
        musicPlayerActions.put("com.android.musicfx", new String[]{"com.android.music.metachanged"});
        musicPlayerActions.put("com.vivo.dream.music", new String[]{"com.android.music.metachanged"});
        musicPlayerActions.put("com.android.bbkmusic", new String[]{"com.android.music.metachanged"});
        musicPlayerActions.put("com.duomi.android", new String[]{"com.android.music.metachanged", "com.yf.gattlib.oppo.music.metachanged"});
        musicPlayerActions.put("fm.xiami.main", new String[]{"com.android.music.metachanged"});
        musicPlayerActions.put("com.oppo.music", new String[]{"com.oppo.music.service.meta_changed", "com.oppo.music.service.playstate_changed", "com.yf.gattlib.oppo.music.metachanged"});
        musicPlayerActions.put("com.lge.music", new String[]{"com.lge.music.metachanged"});
        musicPlayerActions.put("com.duomi.android.sony", new String[]{"com.yf.gattlib.oppo.music.metachanged"});
        musicPlayerActions.put("com.spotify.music", new String[]{"com.yf.gattlib.oppo.music.metachanged"});

        musicPlayerActions.put("com.android.mediacenter", new String[]{"com.android.mediacenter.playstatechanged"});


    }

    public MusicMonitor() {
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, final Intent intent) {
                // Cancels the update queued by an earlier broadcast so that only the newest intent
                // gets extracted.
                if (runnableForUpdate != null) {
                    GattAppInstance.instance().getMainHandler().removeCallbacks(runnableForUpdate);
                }
                runnableForUpdate = new Runnable() {
                    @Override
                    public void run() {
                        MusicInfo musicInfo = null;
                        // Extraction failures are logged and dropped. The stored track and state
                        // stay as they were, so nothing is synced.
                        try {
                            musicInfo = musicExtractorProxy.extract(intent);
                        } catch (Exception e) {
                            MyLog.d(TAG, "extract error: " + e.getMessage());
                            runnableForUpdate = null;
                            return;
                        }
                        MyLog.i("2. MusicMonitor content = "+musicInfo.toString());
                        updateMusic(musicInfo);
                        runnableForUpdate = null;
                    }
                };
                GattAppInstance.instance().getMainHandler().postDelayed(runnableForUpdate, UPDATE_DELAY
                );
            }

        };

    }

    /**
     * Prefers the track held in memory, and before any update has happened falls back to the track
     * the proxy returns from getLastMusic.
     */
    public MusicInfo getCurrentTrackInfo() {
        return musicInfo != null ? musicInfo : musicExtractorProxy.getLastMusic();
    }

    @Override
    public void startMonitor(Context context) {
        // One filter collects every action from every package, so all players' broadcasts reach
        // the same receiver.
        IntentFilter intent = new IntentFilter();
        for (String[] actions : musicPlayerActions.values()) {
            for (String action : actions) {
                intent.addAction(action);
            }
        }
        context.registerReceiver(broadcastReceiver, intent);
        isMonitoring = true;
    }

    @Override
    public void stopMonitor(Context context) {
        if (isMonitoring) {
            context.unregisterReceiver(broadcastReceiver);
            isMonitoring = false;
        }
    }

    public void setAudioManager(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    /**
     * Throws rather than returning false so callers can tell an unset audio manager from silence;
     * updateMusic catches it and treats it as not playing.
     */
    public boolean isMusicActive() throws UninitialedException {
        if (audioManager == null) {
            throw new UninitialedException(TAG + " audio manager is null");
        }
        return audioManager.isMusicActive();
    }

    public boolean isMonitoredPackged(String pkgName) {
        return musicPlayerActions.containsKey(pkgName);
    }

    private void updateMusic(MusicInfo info) {
        boolean _isActive = false;
        try {
            _isActive = isMusicActive();
        } catch (UninitialedException e1) {
            e1.printStackTrace();
        }
        // A track that differs by equals, or a flip in playing state, triggers a sync. Pausing the
        // same song therefore still syncs. The first update normally syncs too, because
        // equals(null) is false under the Object.equals contract.
        if (!info.equals(musicInfo) || _isActive != isActive) {
            isActive = _isActive;
            musicInfo = info;
            // Hands the track to the proxy, whose getLastMusic is what getCurrentTrackInfo falls
            // back to while this field is null.
            musicExtractorProxy.saveLastMusic(musicInfo);
            GattAppInstance.instance().getDeviceController().syncMusic();
        }
    }


}
