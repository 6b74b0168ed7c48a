package com.dralerex.bodivis.android.module_test.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dralerex.bodivis.android.lib_common.widget.TestTextView1;
import com.dralerex.bodivis.android.module_test.R;
import com.dralerex.bodivis.android.module_test.TestTab;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestFragmentTest {

    @After
    public void tearDown() {
        ARouter.getInstance().destroy();
    }

    @Test
    public void theTabShowsTheLatestMeasurementOfTheCurrentUser() throws Exception {
        TestTab.logIn();
        TestTab.call("evalua/saveEvaluaDataForM1", "userMemberId", String.valueOf(TestTab.userId), "userType", "1",
                "weight", "70.5", "waterPercentage", "55", "visceralFat", "8");

        final View tab = TestTab.open().getView();
        final View card = tab.findViewById(R.id.test_fg_card_container);
        TestTab.await(() -> card.getVisibility() == View.VISIBLE);

        TestTextView1 fat = tab.findViewById(R.id.test_fg_bodyFatRate_tv);
        assertTrue(fat.toString(), !"--".equals(fat.getResultStr()));
        assertEquals(View.GONE, tab.findViewById(R.id.test_fg_card_no_measure_container).getVisibility());
    }
}
