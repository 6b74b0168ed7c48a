/*
 * Robolectric tests of the measurement report card share screen. The first test logs in, saves a
 * measurement and opens the details screen, then opens the share screen with its window made
 * visible. It checks the title, checks that the card fits above the share targets, and taps three
 * targets: an installed app, which gets an ACTION_SEND with the image's MediaStore Uri; an app
 * that is not installed, which gets a toast; and save, whose file is decoded and measured. The
 * second test sets AppConfig.appType to 2 by reflection and counts the targets.
 */
package com.dralerex.bodivis.android.module_test.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.module_test.R;
import com.dralerex.bodivis.android.module_test.TestTab;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

/** Job 6: the report card shared from the details screen, to an installed app or not. */
@RunWith(RobolectricTestRunner.class)
public class TestMeasureShareActivityTest {

    @After
    public void tearDown() {
        ARouter.getInstance().destroy();
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Idling first applies pending adapter updates. The fixed 1200×600 layout binds view holders;
     * findViewHolderForAdapterPosition gives null for a position that was never laid out.
     */
    private static void tap(RecyclerView targets, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        targets.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        targets.layout(0, 0, 1200, 600);
        targets.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void theReportCardGoesToAnInstalledAppNotToAMissingOneAndToTheGallery() throws Exception {
        TestTab.logIn();
        String id = TestTab.call("evalua/saveEvaluaDataForM1", "userMemberId", String.valueOf(TestTab.userId), "userType", "1",
                "weight", "70.5", "waterPercentage", "55", "visceralFat", "8").getJSONObject("evaluaData").getString("bodyEvaluaId");
        // The details screen is opened directly with the evaluation id as an int extra, skipping
        // the test tab.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MeasureDetailsActivity.class).putExtra("evaluateId", Integer.parseInt(id));
        MeasureDetailsActivity details = Robolectric.buildActivity(MeasureDetailsActivity.class, open).setup().get();
        details.findViewById(R.id.measure_detail_share_btn).performClick();
        // visible() attaches the window, so getGlobalVisibleRect below gives real screen
        // coordinates.
        final TestMeasureShareActivity share = Robolectric.buildActivity(TestMeasureShareActivity.class, next()).setup().visible().get();
        TestTab.await(() -> ((TextView) share.findViewById(R.id.measure_share_score_tv)).getText().length() > 0);
        assertEquals("Health report of Ann", ((TextView) share.findViewById(R.id.measure_share_title_tv)).getText().toString());

        // the card, fitted, stands whole above the share targets
        Rect fitted = new Rect(), list = new Rect();
        share.findViewById(R.id.measure_share_rl).getGlobalVisibleRect(fitted);
        share.findViewById(R.id.measure_share_rv).getGlobalVisibleRect(list);
        // The card must start on screen, end at or above the list's top, and fill more than half
        // the space above the list; for example, with the list at top 1000 the card must be over
        // 500 tall.
        assertTrue(fitted + " above " + list, fitted.top >= 0 && fitted.bottom <= list.top && fitted.height() > list.top / 2);

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Only the package name is set, which is enough for the package manager to report it as
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        // the device's media store, which hands the card to the other app
        ByteArrayOutputStream card = new ByteArrayOutputStream();
        Uri stored = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        // Writes to this Uri are captured in card, so the bytes the screen puts into the media
        // store can be checked.
        shadowOf(share.getContentResolver()).registerOutputStream(stored, card);
        RecyclerView targets = share.findViewById(R.id.measure_share_rv);
        tap(targets, 2); // WhatsApp
        Intent sent = next();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(stored, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // Only the first byte is checked.
        assertEquals((byte) 0xFF, card.toByteArray()[0]); // a JPEG

        tap(targets, 5); // LINE, not installed
        assertEquals(share.getString(R.string.softwareUndownloaded), ShadowToast.getTextOfLatestToast());

        // Save is the last target whatever the count.
        tap(targets, targets.getAdapter().getItemCount() - 1); // save to the gallery
        String saved = ShadowToast.getTextOfLatestToast();
        // The toast reads the saveTo text followed by the file's path; the path is cut out,
        // trimmed and decoded, and the decoded image's height must equal the card's.
        assertTrue(saved.startsWith(share.getString(R.string.saveTo)));
        // the image of the card alone, without the share targets
        assertEquals(share.findViewById(R.id.measure_share_ll).getHeight(),
                BitmapFactory.decodeFile(saved.substring(share.getString(R.string.saveTo).length()).trim()).getHeight());
    }

    @Test
    public void theAppVariantWithoutWeChatSharesTheCardWithoutWeChat() throws Exception {
        TestTab.logIn();
        String id = TestTab.call("evalua/saveEvaluaDataForM1", "userMemberId", String.valueOf(TestTab.userId), "userType", "1",
                "weight", "70.5", "waterPercentage", "55", "visceralFat", "8").getJSONObject("evaluaData").getString("bodyEvaluaId");
        // appType is a static field set by reflection; the old value is restored in finally so
        // later tests see the original.
        Field appType = AppConfig.class.getDeclaredField("appType");
        appType.setAccessible(true);
        int given = appType.getInt(null);
        appType.setInt(null, 2);
        try {
            Intent open = new Intent(RuntimeEnvironment.getApplication(), TestMeasureShareActivity.class).putExtra("evaluateId", Integer.parseInt(id));
            TestMeasureShareActivity share = Robolectric.buildActivity(TestMeasureShareActivity.class, open).setup().get();
            // The test expects 7 share targets for this variant.
            assertEquals(7, ((RecyclerView) share.findViewById(R.id.measure_share_rv)).getAdapter().getItemCount());
        } finally {
            appType.setInt(null, given);
        }
    }
}
