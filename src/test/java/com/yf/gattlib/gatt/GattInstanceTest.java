/*
 * Switches on every optional sync step through GattSettings, then connects a simulated band whose
 * clock runs two hours behind. It then checks both sides: what the phone read (device info,
 * protocol level, state) and what the band holds after the phone wrote to it. No simulated time
 * passes after connect(), so the test relies on connect() returning only once the initial sync has
 * run.
 */
package com.yf.gattlib.gatt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;

import com.lorderix.healthassistant.BandTestApplication;
import com.yf.gattlib.BandSimulator;
import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.config.GattSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 1's initial sync with every step switched on (DefaultGattConfig turns most of them off). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BandTestApplication.class)
public class GattInstanceTest {
    @Test
    public void theInitialSyncBringsTheBandInLineWithThePhone() {
        BandSimulator.reset();
        // The steps are switched on before the band is created and connected, since the sync runs
        // as part of connect().
        GattSettings settings = GattAppInstance.instance().getGattSettings();
        for (String step : new String[]{"get device infos", "sync time", "sync phone name", "sync notification filter",
                "sync language"}) {
            settings.putBoolean(step, true);
        }
        BluetoothAdapter.getDefaultAdapter().setName("Ann's phone");
        BandSimulator band = new BandSimulator("C0:11:22:33:44:55", "BN01SH01-A1");
        // -2 × 3600 × 1000 = -7,200,000 ms. After the time sync, the offset must be under a minute
        // either way.
        band.clockOffsetMs = -2 * 3600 * 1000;
        band.connect();

        GattInstance gatt = GattAppInstance.instance().getGattInstance();
        assertEquals("V 1.30", gatt.getDeviceInfoGetter().getSRS());
        assertTrue("read the device state, which protocol 1.30 has", gatt.isProtocol_1_30());
        // With entries 0 and 2 both 1, 1 | 1 << 2 = 5 = 0b101. The state the phone holds shows
        // those entries set while the band's byte 0 ends at 0, so it is the state that was read,
        // not the list the phone wrote afterwards.
        assertEquals(0b101, gatt.getDeviceState().getNotificationFilterOutList()[0]
                | gatt.getDeviceState().getNotificationFilterOutList()[2] << 2);
        assertEquals("phone type", 1, band.state[4]);
        assertTrue("time", Math.abs(band.clockOffsetMs) < 60_000);
        assertEquals("phone name", "Ann's phone", band.phoneName);
        assertEquals("the phone's filter list, which filters nothing out", 0, band.state[0]);
        assertEquals("the phone's language, English", 0, band.state[7]);
    }
}
