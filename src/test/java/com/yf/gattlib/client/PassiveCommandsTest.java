/*
 * Drives a connected simulated band through the phone's handling of requests that the band starts.
 * Each request code is sent in turn, then the test checks three things: the command bytes of the
 * answers, the broadcasts the app sent, and the track data written back to the band. The state
 * comes from BandSimulator.reset() and connect(). The Robolectric application records every
 * broadcast, and the assertions read that record afterwards.
 */
package com.yf.gattlib.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.lorderix.healthassistant.BandTestApplication;
import com.yf.gattlib.BandSimulator;
import com.yf.gattlib.client.transaction.NotificationSleepStateTransaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

/** Job 3: the band's own requests reach the handlers that the library and DeviceControlUtil register. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BandTestApplication.class)
public class PassiveCommandsTest {
    @Test
    public void theBandsRequestsAreHandledAndAnswered() {
        BandSimulator.reset();
        BandSimulator band = new BandSimulator("C0:11:22:33:44:55", "BN01SH01-A1").connect();
        int[][] requests = {{0x44, 0}, {0x45, 0}, {0x59, 0}, {0x5A, 0}, {0x5B, 0}, {0x5C, YFProtocol.ViewId.CAMERA},
                {0x51, 0}, {0x70, 0}};
        for (int[] request : requests) {
            band.request(request[0], request[1]);
            // Letting 100 ms of simulated time pass after each request gives it time to be
            // answered before the next one is sent.
            BandSimulator.runFor(100);
        }
        // Byte 4 of a frame is its command code, as getCommandCode in ProtocolRulesTest shows. The
        // mask with 0xff keeps codes of 0x80 and above positive. A set ignores repeated answers
        // and their order, but a missing or extra code still fails the equality.
        TreeSet<Integer> answered = band.answers.stream().map(a -> a[4] & 0xff).collect(Collectors.toCollection(TreeSet::new));
        assertEquals(new TreeSet<>(Arrays.asList(0x44, 0x45, 0x59, 0x5A, 0x5B, 0x5C, 0x51, 0x70)), answered);

        // The shadow lists every broadcast the application sent during the test, so the checks
        // below hold whatever order the handlers ran in.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertTrue("the next-track key went to the players", sent.stream().anyMatch(i -> Intent.ACTION_MEDIA_BUTTON.equals(i.getAction())
                && ((KeyEvent) i.getParcelableExtra(Intent.EXTRA_KEY_EVENT)).getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT));
        assertTrue("the app heard that the wearer sleeps", sent.stream().anyMatch(i ->
                NotificationSleepStateTransaction.ACTION_SLEEP_STATE.equals(i.getAction()) && i.getBooleanExtra("EXTRA_STATUS", false)));

        Intent track = new Intent("com.android.music.metachanged");
        track.putExtra("track", "Song A");
        track.putExtra("playing", true);
        RuntimeEnvironment.getApplication().sendBroadcast(track);
        // The test polls for up to 5000 ms for the band to receive the track rather than expecting
        // it to arrive during sendBroadcast.
        BandSimulator.runUntil("the track reached the band", () -> band.music != null, 5000);
        assertEquals(1, band.music[0]);
        // "Song A" is six one-byte characters in UTF-8, so offset 1 with length 6 covers exactly
        // the title after the first byte.
        assertEquals("Song A", new String(band.music, 1, 6, StandardCharsets.UTF_8));
        // Clearing music lets the next wait tell a fresh write, made in answer to request 0x53,
        // apart from the one the broadcast caused.
        band.music = null;
        band.request(0x53, 0);
        BandSimulator.runUntil("the band's request for the track is answered", () -> band.music != null, 5000);
    }
}
