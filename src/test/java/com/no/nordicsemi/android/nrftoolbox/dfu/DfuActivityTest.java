/*
 * Runs the firmware upgrade screen against BandSimulator. The screen reads the band's version and
 * offers the upgrade, and the confirm dialog sends the OTA command. The DFU service then uploads
 * the shipped image once the band reconnects in its bootloader. DFUManager is created once and its
 * binder is registered with the shadow application, so the activity's bindService receives it.
 * BandSimulator.runFor and runUntil advance the loopers and the started services between steps,
 * and without them nothing posted would run. A second test checks that the two OTA dialog
 * fragments keep their text when their activity is recreated.
 */
package com.no.nordicsemi.android.nrftoolbox.dfu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.os.Looper;
import android.widget.TextView;

import com.lorderix.gatt.ComfirmDialogFragment;
import com.lorderix.gatt.PrepareDialogFragment;
import com.lorderix.healthassistant.BandTestApplication;
import com.lorderix.healthassistant.R;
import com.yf.gattlib.BandSimulator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.InputStream;

import no.nordicsemi.android.nrftoolbox.dfu.DFUManager;

/** Job 4: the version check, the switch to OTA mode and the firmware upload through the DFU service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BandTestApplication.class)
public class DfuActivityTest {
    @Test
    public void upgradesTheBandWithTheShippedFirmware() throws Exception {
        // Clears the service controllers kept from an earlier test, since each test has a new
        // application.
        BandSimulator.reset();
        // connect returns only after the app's initial sync has completed, within 8 s of simulated
        // time.
        BandSimulator band = new BandSimulator("C0:11:22:33:44:55", "BN01SH01-A1").connect();
        Application app = RuntimeEnvironment.getApplication();
        // Any bindService for DFUManager now receives this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DFUManager.class),
                Robolectric.buildService(DFUManager.class).create().get().onBind(null));

        DfuActivity activity = Robolectric.buildActivity(DfuActivity.class).setup().get();
        // Gives the screen time to read the band's revision and update the indicator.
        BandSimulator.runFor(100);
        TextView indicator = activity.findViewById(R.id.tv_version_indicator);
        assertEquals(activity.getString(R.string.found_new_version), indicator.getText().toString());
        assertTrue(activity.findViewById(R.id.btn_upgrade).isEnabled());

        activity.findViewById(R.id.btn_upgrade).performClick();
        BandSimulator.runFor(100);
        // The upgrade button shows the confirm dialog under the tag dialog, and its OK starts the
        // switch to OTA mode.
        DialogFragment confirm = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
        confirm.getDialog().findViewById(R.id.btn_ok).performClick();
        // The band sets firmware only when an image it received is activated, or when a UART
        // upload's CRC matches. The 20 s budget covers the band dropping the link, reconnecting in
        // its bootloader and taking the image.
        BandSimulator.runUntil("the band took the firmware", () -> band.firmware != null, 20000);
        // More time for the screen to read the version again after the band restarts.
        BandSimulator.runFor(200);

        byte[] shipped;
        try (InputStream in = app.getResources().openRawResource(R.raw.ble_app_ancs)) {
            // available() is taken as the size of the whole raw resource, and the single read is
            // asserted to fill it.
            shipped = new byte[in.available()];
            assertEquals(shipped.length, in.read(shipped));
        }
        assertArrayEquals(shipped, band.firmware);
        assertEquals(activity.getString(R.string.is_latest_version), indicator.getText().toString());
    }

    @Test
    public void theOtaDialogsOutliveAScreenRotation() {
        // A plain Activity hosts the two fragments, and recreate() below destroys and rebuilds it
        // with its saved state, as a rotation does.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // The null arguments leave the dialogs without listeners; only the message ids must
        // survive the recreation.
        new ComfirmDialogFragment(R.string.ota_tips, null, null, null).show(screen.get().getFragmentManager(), "confirm");
        new PrepareDialogFragment(R.string.preparing_for_ota, null).show(screen.get().getFragmentManager(), "prepare");
        // Runs the fragment transactions, so both dialogs exist before the recreation.
        shadowOf(Looper.getMainLooper()).idle();

        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Activity rotated = screen.get();
        // The fragments are found again by their tags in the rebuilt activity's fragment manager.
        DialogFragment confirm = (DialogFragment) rotated.getFragmentManager().findFragmentByTag("confirm");
        DialogFragment prepare = (DialogFragment) rotated.getFragmentManager().findFragmentByTag("prepare");
        assertEquals(rotated.getString(R.string.ota_tips),
                ((TextView) confirm.getDialog().findViewById(R.id.tv_content)).getText().toString());
        assertEquals(rotated.getString(R.string.preparing_for_ota),
                ((TextView) prepare.getDialog().findViewById(R.id.tv_message)).getText().toString());
    }
}
