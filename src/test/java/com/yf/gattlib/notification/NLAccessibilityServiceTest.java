/*
 * Feeds accessibility events for posted notifications into NLAccessibilityService while a
 * simulated band is connected and the phone's GATT server is on. It then reads the notification
 * source characteristic that the phone's AncsService fills. Each test builds the service through
 * Robolectric and calls onServiceConnected itself: create() runs only onCreate, and it is the
 * system that would call onServiceConnected when binding. The characteristic keeps only the last
 * value written, so each assertion sees the final notification sent.
 */
package com.yf.gattlib.notification;

import static org.junit.Assert.assertArrayEquals;

import android.app.Notification;
import android.bluetooth.BluetoothGattCharacteristic;
import android.view.accessibility.AccessibilityEvent;

import com.lorderix.healthassistant.BandTestApplication;
import com.yf.gattlib.BandSimulator;
import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.server.service.apple.AncsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 5: a posted notification goes through the filters to the phone's notification service for the band. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BandTestApplication.class)
public class NLAccessibilityServiceTest {
    /** Connects a band; returns the notification source characteristic the phone fills for it. */
    private static BluetoothGattCharacteristic connectedSource() {
        BandSimulator.reset();
        // The server is switched on before the band connects, so getBluetoothGattServer() has the
        // service that is looked up below.
        GattAppInstance.instance().getGattSettings().putBoolean("gatt server", true);
        new BandSimulator("C0:11:22:33:44:55", "BN01SH01-A1").connect();
        BluetoothGattCharacteristic source = GattAppInstance.instance().getGattInstance().getGattServerManager()
                .getBluetoothGattServer().getService(AncsService.SERVICE_UUID)
                .getCharacteristic(AncsService.NOTIFICATION_SOURCE_UUID);
        return source;
    }

    @Test
    public void forwardsTheNotificationsOfKnownApps() {
        BluetoothGattCharacteristic source = connectedSource();

        NLAccessibilityService service = Robolectric.buildService(NLAccessibilityService.class).create().get();
        service.onServiceConnected();
        service.onAccessibilityEvent(posted("com.example.game", "Level up"));
        // A lone forwarded notification gets UID 1 in the next test. UID 1 here therefore also
        // shows that the game's notification, posted first, was not forwarded and took no UID.
        service.onAccessibilityEvent(posted("com.tencent.mm", "Hello"));
        BandSimulator.runFor(100);

        // one event: added, no flags, category social, count 1, UID 1
        assertArrayEquals(new byte[]{0, 0, 4, 1, 1, 0, 0, 0}, source.getValue());
    }

    @Test
    public void keepsForwardingAfterAnInterrupt() {
        BluetoothGattCharacteristic source = connectedSource();

        NLAccessibilityService service = Robolectric.buildService(NLAccessibilityService.class).create().get();
        service.onServiceConnected();
        // An interrupt before any event must not stop later events from being forwarded.
        service.onInterrupt();
        service.onAccessibilityEvent(posted("com.tencent.mm", "Hello"));
        BandSimulator.runFor(100);

        assertArrayEquals(new byte[]{0, 0, 4, 1, 1, 0, 0, 0}, source.getValue());
    }

    private static AccessibilityEvent posted(String packageName, String title) {
        // A TYPE_NOTIFICATION_STATE_CHANGED event carrying the Notification as parcelable data is
        // how a posted notification reaches an accessibility service. The package name is what
        // decides whether it is forwarded.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName(packageName);
        // Only a title is set, and the tests expect that to be enough for the notification to be
        // forwarded.
        event.setParcelableData(new Notification.Builder(RuntimeEnvironment.getApplication(), "messages")
                .setContentTitle(title).build());
        return event;
    }
}
