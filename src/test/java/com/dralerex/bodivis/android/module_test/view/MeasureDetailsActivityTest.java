/*
 * Robolectric test of the measurement details screen. It logs in, sets an old birthday, saves a
 * measurement through TestTab.call and opens the details from the test tab's "more" button. It
 * checks the URLs of both pages and then drives the summary page's bridge directly. Through the
 * bridge it opens the data item screens (body age as owner and as visitor), food and exercise
 * advice, and the doctor page behind its confirmation dialog. Finally it cancels a file chooser.
 * Each started Intent is taken from the application's shadow by next and built into its Activity
 * by Robolectric.
 */
package com.dralerex.bodivis.android.module_test.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dralerex.bodivis.android.lib_common.base.UserManager;
import com.dralerex.bodivis.android.module_test.R;
import com.dralerex.bodivis.android.module_test.TestTab;
import com.dralerex.bodivis.android.module_test.fragment.MeasureDetailFragment;
import com.dralerex.bodivis.android.module_test.fragment.OtherDataFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Job 3: the measurement's details, its two web pages and what the summary page's bridge opens. */
@RunWith(RobolectricTestRunner.class)
public class MeasureDetailsActivityTest {

    @After
    public void tearDown() {
        // ARouter is reset after each test, so the next one starts without its state.
        ARouter.getInstance().destroy();
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The page's WebView is expected as the last child of the fragment's column layout.
     */
    private static WebView page(MeasureDetailsActivity details, int position) {
        ViewPager pager = details.findViewById(R.id.measure_detail_vp);
        MeasureDetailFragment fragment = (MeasureDetailFragment) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        ViewGroup column = fragment.getView().findViewById(R.id.measure_detail_fragment_ll);
        return (WebView) column.getChildAt(column.getChildCount() - 1);
    }

    @Test
    public void detailsShowBothPagesAndTheSummaryOpensDataAdviceAndTheDoctor() throws Exception {
        TestTab.logIn();
        // The birthday (year 1940) is what makes the body age item show the old-man picture later
        // on.
        TestTab.call("user/update", "birthday", "19400101");
        // The id of the saved evaluation is read from the answer, to be matched in the first
        // page's URL.
        String id = TestTab.call("evalua/saveEvaluaDataForM1", "userMemberId", String.valueOf(TestTab.userId), "userType", "1",
                "weight", "70.5", "waterPercentage", "55", "visceralFat", "8").getJSONObject("evaluaData").getString("bodyEvaluaId");
        final View tab = TestTab.open().getView();
        // The card must be visible before "more" is tapped, so that there is a measurement to
        // open.
        TestTab.await(() -> tab.findViewById(R.id.test_fg_card_container).getVisibility() == View.VISIBLE);
        tab.findViewById(R.id.test_fg_more_layout).performClick();
        MeasureDetailsActivity details = Robolectric.buildActivity(MeasureDetailsActivity.class, next()).setup().get();

        assertTrue(shadowOf(page(details, 0)).getLastLoadedUrl().contains("evalua/getEvaluaDetails_3_1_0?userMemberId=" + TestTab.userId + "&userType=1&bodyEvaluaId=" + id));
        WebView summary = page(details, 1);
        assertTrue(shadowOf(summary).getLastLoadedUrl().contains("evalua/getEvaluateSummarize_3_1_6"));
        // The cast to the concrete bridge class lets the test call its methods directly, on the
        // test thread.
        MeasureDetailFragment.MeasureJsBridge bridge = (MeasureDetailFragment.MeasureJsBridge) shadowOf(summary).getJavascriptInterface("AndroidWebView");

        bridge.getMeasuringDataItemCodeFromJs("fatPercentage");
        final OtherDataActivity data = Robolectric.buildActivity(OtherDataActivity.class, next()).setup().get();
        // The data screen counts as loaded once its radio group has children.
        TestTab.await(() -> ((RadioGroup) data.findViewById(R.id.other_data_radio_group)).getChildCount() > 0);

        // an old man's body age shows the old man
        bridge.getMeasuringDataItemCodeFromJs("bodyAge");
        final ViewPager pages = Robolectric.buildActivity(OtherDataActivity.class, next()).setup().get().findViewById(R.id.other_data_viewpager);
        final Callable<Fragment> shown = () -> ((FragmentPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem());
        TestTab.await(() -> pages.getAdapter() != null && shown.call().getView() != null);
        // imageRes is read by reflection because the fragment has no getter for the picture it
        // shows.
        Field picture = OtherDataFragment.class.getDeclaredField("imageRes");
        picture.setAccessible(true);
        assertEquals(R.drawable.test_otherdata_pic_oldman, picture.getInt(shown.call()));
        // a visitor with no stored entry still sees the item
        UserManager.getInstance().setSecondaryId(1L);
        bridge.getMeasuringDataItemCodeFromJs("bodyAge");
        final ViewPager visitor = Robolectric.buildActivity(OtherDataActivity.class, next()).setup().get().findViewById(R.id.other_data_viewpager);
        final Callable<Fragment> visitorShown = () -> ((FragmentPagerAdapter) visitor.getAdapter()).getItem(visitor.getCurrentItem());
        TestTab.await(() -> visitor.getAdapter() != null && visitorShown.call().getView() != null);
        // The owner's title comes from the earlier screen and must equal the visitor's title.
        TextView title = shown.call().getView().findViewById(R.id.other_data_title);
        assertEquals(title.getText().toString(), ((TextView) visitorShown.call().getView().findViewById(R.id.other_data_title)).getText().toString());

        bridge.redirectFoodAdviseForEvaluateSummarize();
        final Activity food = Robolectric.buildActivity(FoodAdviseActivity.class, next()).setup().get();
        // Each advice screen counts as loaded once its first text view has content.
        TestTab.await(() -> ((TextView) food.findViewById(R.id.breakfast_tv)).getText().length() > 0);

        bridge.redirectSportAdviseForEvaluateSummarize();
        final Activity sport = Robolectric.buildActivity(ExerciseAdviceActivity.class, next()).setup().get();
        TestTab.await(() -> ((TextView) sport.findViewById(R.id.exercise_tv1)).getText().length() > 0);

        // the doctor's service asks first; agreeing opens its page
        bridge.redirectSpringDoctor();
        final View[] agree = new View[1];
        // Every shown dialog is scanned, and one that is showing and has the confirm button is
        // kept; other dialogs, such as a progress one, are passed over.
        TestTab.await(() -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(com.dralerex.bodivis.android.lib_common.R.id.dialog_round_rightbtn_mine) != null) {
                    agree[0] = d.findViewById(com.dralerex.bodivis.android.lib_common.R.id.dialog_round_rightbtn_mine);
                }
            }
            return agree[0] != null;
        });
        agree[0].performClick();
        final Intent[] doctor = new Intent[1];
        // The assignment inside the condition stores the Intent as soon as one is found.
        TestTab.await(() -> (doctor[0] = next()) != null);
        assertEquals(ChunyuWebActivity.class.getName(), doctor[0].getComponent().getClassName());
        assertTrue(doctor[0].getStringExtra("h5Url").contains("chunyu/h5"));
        ChunyuWebActivity doctorPage = Robolectric.buildActivity(ChunyuWebActivity.class, doctor[0]).setup().get();
        ViewGroup column = doctorPage.findViewById(R.id.chunyu_ll);
        WebView doctorWeb = (WebView) column.getChildAt(column.getChildCount() - 1);
        assertEquals(doctor[0].getStringExtra("h5Url"), shadowOf(doctorWeb).getLastLoadedUrl());

        // the page's file input asks for a photo; cancelling the choice answers it with none
        final Uri[][] files = {new Uri[0]};
        shadowOf(doctorWeb).getWebChromeClient().onShowFileChooser(doctorWeb, value -> files[0] = value, null);
        // The bottom button of the action dialog is the cancel choice.
        ShadowDialog.getLatestDialog().findViewById(com.dralerex.bodivis.android.lib_common.R.id.action_dialog_botbtn).performClick();
        TestTab.await(() -> files[0] == null);
    }
}
