/*
 * Covers the reading section. Tapping the first recommended article opens RecommedArticleActivity,
 * whose tabs and pager pages must fill from the backend; the activities entry opens a list whose
 * rows launch a browser Intent. laidOut() idles the looper and lays a RecyclerView out so view
 * holders exist before clicks. The second test builds RecommendReadingAdapter directly under a
 * German default locale to check how a read count of 25000 is written. It restores the previous
 * locale in finally so later tests are not affected.
 */
package com.dralerex.bodivis.android.module_test.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dralerex.bodivis.android.lib_common.bean.DataListBean;
import com.dralerex.bodivis.android.module_test.adapter.RecommendReadingAdapter;
import com.dralerex.bodivis.android.module_test.R;
import com.dralerex.bodivis.android.module_test.TestTab;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/** Job 5: the reading from the test tab: articles by category, and the activities list. */
@RunWith(RobolectricTestRunner.class)
public class RecommedArticleActivityTest {

    @After
    public void tearDown() {
        ARouter.getInstance().destroy();
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static RecyclerView laidOut(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // Idling first applies any posted adapter updates before the list is measured.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Exact bounds of 1000 by 5000 leave room for many rows to be bound, so positions past the
        // first have holders too.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    @Test
    public void articlesAreListedByCategoryAndActivitiesOpenTheirPage() throws Exception {
        TestTab.logIn();
        View tab = TestTab.open().getView();
        // The first row of the tab's recommended list opens the reading screen.
        laidOut(tab, R.id.test_fg_recommend_rv).findViewHolderForAdapterPosition(0).itemView.performClick();
        final RecommedArticleActivity reading = Robolectric.buildActivity(RecommedArticleActivity.class, next()).setup().get();
        final TabLayout tabs = reading.findViewById(R.id.test_read_list_tabLayout);
        // The reading screen must show four category tabs, and the first is labelled with the
        // "all" string.
        TestTab.await(() -> tabs.getTabCount() == 4);
        assertEquals(reading.getString(R.string.all), tabs.getTabAt(0).getText().toString());
        final ViewPager pages = reading.findViewById(R.id.test_read_list_vp);
        TestTab.await(() -> {
            // A pager with no attached pages yields null, so the wait keeps polling instead of
            // throwing.
            RecyclerView all = pages.getChildCount() == 0 ? null : pages.getChildAt(0).findViewById(R.id.recommend_list_rv);
            // The "all" page must hold five articles.
            return all != null && ((BaseQuickAdapter) all.getAdapter()).getData().size() == 5;
        });
        // The pager's child order does not follow page position, so after switching the loop
        // checks every attached page for one holding two articles.
        pages.setCurrentItem(2);
        TestTab.await(() -> {
            for (int i = 0; i < pages.getChildCount(); i++) {
                RecyclerView list = pages.getChildAt(i).findViewById(R.id.recommend_list_rv);
                if (((BaseQuickAdapter) list.getAdapter()).getData().size() == 2) return true; // the category's two articles
            }
            return false;
        });

        tab.findViewById(R.id.test_fg_recommend_products_ll).performClick();
        final RecommendActivitiesActivity activities = Robolectric.buildActivity(RecommendActivitiesActivity.class, next()).setup().get();
        // Waits for at least three activities before laying the list out, so position 1 exists.
        TestTab.await(() -> ((RecyclerView) activities.findViewById(R.id.recommend_activity_list_rv)).getAdapter().getItemCount() >= 3);
        // laidOut takes a root View, so the activity's decor view is passed.
        RecyclerView list = laidOut(activities.getWindow().getDecorView(), R.id.recommend_activity_list_rv);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent browser = next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The expected data string is the url of the second entry from activity/getPage with
        // underway=true, followed by "&activityId=2"; the browser Intent must match it exactly.
        assertEquals(TestTab.call("activity/getPage", "underway", "true").getJSONArray("dataList").getJSONObject(1).getString("url") + "&activityId=2",
                browser.getDataString());
    }

    @Test
    public void aLargeReadCountIsShownInTensOfThousandsWhereTheDecimalMarkIsAComma() throws Exception {
        TestTab.logIn();
        // The current default locale is saved so finally can restore it even if the assertion
        // fails.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            DataListBean article = new DataListBean();
            // 25000 divided by 10000 is 2.5, followed by the "w" suffix, giving "2.5w". Under the
            // German locale a locale-aware formatter would write "2,5", so the expected dot shows
            // the count is written the same way whatever the locale.
            article.setReadNumber(25000);
            // A category name is set on the article along with the read count.
            article.setCategoryName("营养饮食");
            // A bare Activity hosts the list, so no screen of the app is involved.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            RecyclerView list = new RecyclerView(activity);
            list.setLayoutManager(new LinearLayoutManager(activity));
            list.setAdapter(new RecommendReadingAdapter(R.layout.item_article_recommend_layout, new ArrayList<>(Collections.singletonList(article))));
            // Measuring and laying out binds the single row, so getChildAt(0) is not null.
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 5000);
            TextView count = list.getChildAt(0).findViewById(R.id.item_arcitle_recommend_readmember_tv);
            assertEquals("2.5w", count.getText().toString());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
