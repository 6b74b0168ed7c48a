/*
 * Drives the band scan screen against simulated bands under Robolectric. The test lets two
 * simulated devices advertise and checks that only one is listed. It then clicks that row to
 * connect and follows the link through setup, a dropped link with reconnection, a disconnect by
 * the user and a rebuild of the screen. BandSimulator.reset runs before each test so earlier
 * simulator state doesn't carry over, and GATT state is read through GattAppInstance.
 */
package com.lorderix.gatt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lorderix.healthassistant.BandTestApplication;
import com.lorderix.healthassistant.R;
import com.yf.gattlib.BandSimulator;
import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.gatt.GattInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BandTestApplication.class)
public class ScanActivityTest {
    @Before
    public void setUp() {
        BandSimulator.reset();
    }

    @Test
    public void listsTheBandsOfTheConfigThenConnectsAndSyncs() {
        BandSimulator band = new BandSimulator("C0:11:22:33:44:55", "BN01SH01-A1");
        // A second device with a stronger signal (-40 against -50) that the list must still leave
        // out; the count of 1 below shows only one row appears.
        BandSimulator other = new BandSimulator("C0:11:22:33:44:66", "HeartRate");
        BandSimulator.runFor(200);
        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class).setup();
        ScanActivity activity = controller.get();
        band.advertise(-50);
        other.advertise(-40);
        BandSimulator.runFor(100);

        ListView list = activity.findViewById(R.id.lst_devices);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        GattInstance gatt = GattAppInstance.instance().getGattInstance();
        // Waits, up to the given limit, for GATT setup to finish; the connection, the value in the
        // simulated band's state and the init broadcast are checked only after it.
        BandSimulator.runUntil("gatt init completed", gatt::isGattInitCompleted, 5000);
        assertTrue(gatt.isConnected(band.address));
        assertEquals("the phone type was sent", 1, band.state[4]);
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertTrue(sent.stream().anyMatch(i -> "com.yf.gattlib.intent.action.ACTION_GATT_INIT_COMPLETED".equals(i.getAction())));
        BandSimulator.runFor(100);
        TextView button = activity.findViewById(R.id.btn_cancel_or_start_scanning);
        assertEquals(activity.getString(R.string.done), button.getText().toString());

        band.dropLink();
        // Two waits are needed: one for the init flag to clear when the link drops, then one for
        // reconnection to set it again, so a stale true flag can't pass the second wait.
        BandSimulator.runUntil("link lost", () -> !gatt.isGattInitCompleted(), 1000);
        BandSimulator.runUntil("reconnected and synced again", gatt::isGattInitCompleted, 10000);

        // Clicking the row of a connected band disconnects it, as the wait below shows.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        BandSimulator.runUntil("disconnected", () -> !gatt.isConnected(band.address), 3000);

        // turned while connecting again: the new screen drops the dialog it can't fill
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        BandSimulator.runFor(10);
        // One fragment, the connecting dialog, is present before the rebuild; the recreated
        // activity must hold none.
        assertEquals(1, activity.getFragmentManager().getFragments().size());
        controller.recreate();
        BandSimulator.runFor(10);
        assertTrue(controller.get().getFragmentManager().getFragments().isEmpty());
    }
}
