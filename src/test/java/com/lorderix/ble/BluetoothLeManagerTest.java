/*
 * Connects the BLE scale client to a simulated scale and checks the measurement it passes on.
 * BleService is built in-process and bound through Robolectric's shadow, and the manager's data
 * listener collects every packet. The simulator's clock is advanced explicitly, in this order:
 * scan and connect, send the user profile, then wait for the measurement packet.
 */
package com.lorderix.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.lorderix.healthassistant.BandTestApplication;
import com.xtremeprog.sdk.ble.BleService;
import com.yf.gattlib.BandSimulator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Job 6: the older program's scale client connects, writes the user profile and hands on the measurement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BandTestApplication.class)
public class BluetoothLeManagerTest {
    @Test
    public void weighsTheUserOnTheScale() {
        Application app = RuntimeEnvironment.getApplication();
        // Binding through the shadow hands this service's binder to any bindService call for
        // BleService, so the manager gets it with no system service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class),
                Robolectric.buildService(BleService.class).create().get().onBind(null));
        ScaleSimulator scale = new ScaleSimulator("D0:11:22:33:44:77");
        scale.weightKg = 61.5;
        BluetoothLeManager manager = BluetoothLeManager.getInstance(app);
        List<byte[]> measurements = new ArrayList<>();
        manager.setBleDataListener(measurements::add);
        BandSimulator.runFor(50);

        manager.startBle();
        scale.advertise();
        BandSimulator.runFor(200);
        // A connection is proven by a broadcast with the BLE_CONNECTED action.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> BluetoothLeManager.BLE_CONNECTED.equals(i.getAction())));

        UserInfo user = new UserInfo();
        user.mSex = 1;
        user.mAge = 30;
        user.mHeight = 170;
        manager.setUserInfoToScale(user);
        // Measurement packets are told apart from the other packets by a first byte of 0xCF; the
        // wait gives up after 3000 of the simulator's time.
        BandSimulator.runUntil("the measurement", () -> measurements.stream().anyMatch(m -> m[0] == (byte) 0xCF), 3000);
        byte[] measurement = measurements.stream().filter(m -> m[0] == (byte) 0xCF).findFirst().get();
        // 61.5 kg, BMI 21.3
        assertArrayEquals(new byte[]{(byte) 0xCF, 0x02, 0x67, 0x00, (byte) 0xD5, 1, 30}, measurement);
    }
}
