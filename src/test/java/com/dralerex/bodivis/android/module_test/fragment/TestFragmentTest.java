/*
 * Robolectric test of module_test's home tab. It logs a user in, sets the unit on the backend and
 * the language to zh locally, and saves one measurement for the user. It then opens the tab and
 * checks the result card, the unit label and that both recommendation lists fill. ARouter is
 * destroyed after the test; TestTab.logIn runs the app's initializer again at the start of the
 * next one.
 */
package com.dralerex.bodivis.android.module_test.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dralerex.bodivis.android.lib_common.base.LanguageManager;
import com.dralerex.bodivis.android.lib_common.widget.TestTextView1;
import com.dralerex.bodivis.android.module_test.R;
import com.dralerex.bodivis.android.module_test.TestTab;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TestFragmentTest {

    @After
    public void tearDown() {
        ARouter.getInstance().destroy();
    }

    @Test
    public void theTabShowsTheLatestMeasurementInTheChosenUnitAndForZhTheRecommendations() throws Exception {
        TestTab.logIn();
        // On the backend, unit 1 is the pounds setting, as the units test shows, which is why the
        // water figure is labelled "lb".
        TestTab.call("evaluateUnit/update", "unit", "1");
        // The language is saved before the tab is opened, so the tab reads "zh" when it loads.
        LanguageManager.getInstance().saveLanguage(RuntimeEnvironment.getApplication(), "zh");
        // The measurement belongs to the logged-in user itself, whose userId is passed as
        // userMemberId.
        TestTab.call("evalua/saveEvaluaDataForM1", "userMemberId", String.valueOf(TestTab.userId), "userType", "1",
                "weight", "70.5", "waterPercentage", "55", "visceralFat", "8");

        final View tab = TestTab.open().getView();
        final View card = tab.findViewById(R.id.test_fg_card_container);
        // The card is shown only after the tab's requests answer on the main looper, so the test
        // polls for it.
        TestTab.await(() -> card.getVisibility() == View.VISIBLE);

        TestTextView1 fat = tab.findViewById(R.id.test_fg_bodyFatRate_tv);
        // A body-fat text of "--" would mean no figure was shown. The view's toString is used as
        // the failure message.
        assertTrue(fat.toString(), !"--".equals(fat.getResultStr()));
        assertEquals(View.GONE, tab.findViewById(R.id.test_fg_card_no_measure_container).getVisibility());
        assertEquals("lb", ((TestTextView1) tab.findViewById(R.id.test_fg_water)).getLable());

        // the recommendations arrive after the server's answer is held three seconds
        final RecyclerView articles = tab.findViewById(R.id.test_fg_recommend_rv);
        final RecyclerView activities = tab.findViewById(R.id.test_fg_recommend_products_rv);
        // The recommendations arrive about three seconds later, well within await's limit of about
        // 15 s. Both adapters must hold data.
        TestTab.await(() -> ((BaseQuickAdapter) articles.getAdapter()).getData().size() > 0
                && ((BaseQuickAdapter) activities.getAdapter()).getData().size() > 0);
        assertEquals(View.VISIBLE, articles.getVisibility());
    }
}
