/*
 * Robolectric tests that drive the settings screen of a signed-in user, reached the way a user
 * reaches it from the "me" tab. Each test signs in through MeTab, then openSettings clicks the
 * tab's settings entry and builds SettingActivity from the intent that click started. Dialogs are
 * confirmed with MeTab.tapDialog, and asynchronous results are polled with waitFor. MeTab.end runs
 * after every test, so each test starts from its own sign-in.
 */
package com.dralerex.bodivis.android.module_mine.view;

import static com.dralerex.bodivis.android.module_mine.MeTab.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.service.DownloadService;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.module_main.view.GuideActivity;
import com.dralerex.bodivis.android.module_mine.MeTab;
import com.dralerex.bodivis.android.module_mine.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @After
    public void tearDown() throws Exception {
        MeTab.end();
    }

    /**
     * Returns a created, started and resumed SettingActivity whose launch intent is the one the
     * tab really produced, so any extras the tab adds reach the screen.
     */
    private static SettingActivity openSettings(MeTab tab) {
        tab.open().getView().findViewById(R.id.mine_setting_tv).performClick();
        // getNextStartedActivity removes the intent from the application's record of started
        // activities. A later peekNextStartedActivity therefore sees only activities started after
        // this point, which the logout test relies on.
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(tab.app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aNewerVersionShowsTheDotWhoseUpdateIsDownloadedOnceStorageIsAllowed() throws Exception {
        MeTab tab = MeTab.signIn("en");
        // Sets the version name the app reads through the PackageManager to 3.1.0 before the
        // screen exists. The dot is expected once the screen has started, so the value has to be
        // in place first.
        shadowOf(tab.app.getPackageManager()).getInternalMutablePackageInfo(tab.app.getPackageName()).versionName = "3.1.0";
        // A real DownloadService is created here, and its binder is registered for the service's
        // component. A bindService from the screen then connects to this instance, and the bound
        // connection is counted at the end of the test.
        DownloadService download = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(tab.app).setComponentNameAndServiceForBindService(new ComponentName(tab.app, DownloadService.class), download.onBind(null));
        SettingActivity settings = openSettings(tab);
        View dot = settings.findViewById(R.id.is_new_version_dot);
        // Polls until the dot is visible rather than asserting straight after setup.
        waitFor(() -> dot.getVisibility() == View.VISIBLE);

        dot.performClick();
        // Two dialogs in a row have to be confirmed with their right button before the storage
        // permission is requested.
        MeTab.tapDialog(R.id.dialog_image_rightbtn);
        MeTab.tapDialog(R.id.dialog_image_rightbtn);
        // The permissions the activity last asked for must include WRITE_EXTERNAL_STORAGE. The
        // same array is then granted and handed back.
        String[] asked = shadowOf(settings).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Robolectric does not call the activity back on its own. The test grants the permissions
        // in the shadow and then delivers the result by hand with request code 1 and two GRANTED
        // entries, one for each of two requested permissions.
        shadowOf(tab.app).grantPermissions(asked);
        settings.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The download has started only if the toast shows startTheDownload and exactly one
        // service connection is bound.
        assertEquals(tab.app.getString(R.string.startTheDownload), ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(tab.app).getBoundServiceConnections().size());
    }

    @Test
    public void logoutClearsTheUserAndGoesBackToTheGuide() throws Exception {
        MeTab tab = MeTab.signIn("en");
        SettingActivity settings = openSettings(tab);
        settings.findViewById(R.id.setting_logout_btn).performClick();
        MeTab.tapDialog(R.id.dialog_round_rightbtn_mine);

        // The guide is started asynchronously after the dialog is confirmed, so the test waits
        // until some activity start is recorded before consuming it.
        waitFor(() -> shadowOf(tab.app).peekNextStartedActivity() != null);
        Intent guide = shadowOf(tab.app).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue((guide.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(settings.isFinishing());
        assertEquals(0, AppConfig.getInstance().getDatabase().getUserBeanDao().loadAll().size());
        assertEquals(0, new PreferenceHelper(tab.app, "userInfo").getInt("userId", 0));
    }
}
