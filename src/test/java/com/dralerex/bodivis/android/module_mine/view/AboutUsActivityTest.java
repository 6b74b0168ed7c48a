/*
 * Checks, under Robolectric, that long-pressing the QR code on the about screen asks for storage
 * permission and, once the permission is granted, offers an action dialog whose last item writes a
 * PNG that can be decoded. MeTab.signIn sets up the app before the activity is built, and
 * MeTab.end in tearDown closes that session after the test.
 */
package com.dralerex.bodivis.android.module_mine.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import com.dralerex.bodivis.android.lib_common.constants.AppConstants;
import com.dralerex.bodivis.android.module_mine.MeTab;
import com.dralerex.bodivis.android.module_mine.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @After
    public void tearDown() throws Exception {
        // Called after every test, pairing with the MeTab.signIn that each test starts with.
        MeTab.end();
    }

    @Test
    public void aLongPressedQrCodeIsSavedOnceStorageIsAllowed() throws Exception {
        MeTab tab = MeTab.signIn("en");
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.about_rq_code_include1).performLongClick();
        // The long press only requests permissions, so the requested names are read back and the
        // same array is granted both on the shadow app and in the result callback.
        String[] asked = shadowOf(about).getLastRequestedPermission().requestedPermissions;
        shadowOf(tab.app).grantPermissions(asked);
        // The result callback is invoked directly so the activity carries on to its dialog; the
        // two grant entries answer the two permissions the test expects to be asked.
        about.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.action_dialog_linearlayout);
        // The last row of the action dialog is the one the test treats as the save action.
        items.getChildAt(items.getChildCount() - 1).performClick();
        // The expected file is named with the app's label followed by wechat.png, inside
        // AppConstants.storageDirPath.
        File saved = new File(AppConstants.storageDirPath, tab.app.getApplicationInfo().loadLabel(tab.app.getPackageManager()) + "wechat.png");
        assertTrue(saved.getPath(), saved.isFile());
        // A positive decoded width shows a real image was written, not just an empty file.
        assertTrue(BitmapFactory.decodeFile(saved.getPath()).getWidth() > 0);
    }
}
