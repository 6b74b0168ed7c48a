/*
 * Covers the help screen reached from the Me tab. Its FAQ list opens an article. Feedback is
 * submitted through FeedBackActivity and then appears in FeedBackListActivity next to a second
 * message saved straight on the server; one row is tapped open and another is deleted. openHelp is
 * the shared way in, and each step builds the next activity from the intent the previous one
 * started.
 */
package com.dralerex.bodivis.android.module_mine.view;

import static com.dralerex.bodivis.android.module_mine.MeTab.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dralerex.bodivis.android.module_mine.MeTab;
import com.dralerex.bodivis.android.module_mine.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @After
    public void tearDown() throws Exception {
        MeTab.end();
    }

    /**
     * Clicks the help row on the Me tab and builds HelpActivity from the intent that the row
     * started.
     */
    private static HelpActivity openHelp(MeTab tab) {
        tab.open().getView().findViewById(R.id.mine_help_ll).performClick();
        return Robolectric.buildActivity(HelpActivity.class, shadowOf(tab.app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aCommonProblemOpensItsArticle() throws Exception {
        MeTab tab = MeTab.signIn("en");
        openHelp(tab).findViewById(R.id.help_FAQ_ll).performClick();
        CommonProblemListActivity problems = Robolectric.buildActivity(CommonProblemListActivity.class,
                shadowOf(tab.app).getNextStartedActivity()).setup().get();
        waitFor(() -> {
            RecyclerView list = problems.findViewById(R.id.common_problem_list_rv);
            // The adapter must be set and four rows laid out; the fourth row is the one whose
            // article title is checked.
            return list.getAdapter() != null && list.getChildCount() == 4;
        });
        RecyclerView list = problems.findViewById(R.id.common_problem_list_rv);
        // Clicking the row queues the article intent that the next line builds from.
        list.getChildAt(3).performClick();
        ArticleInfoActivity article = Robolectric.buildActivity(ArticleInfoActivity.class,
                shadowOf(tab.app).getNextStartedActivity()).setup().get();
        assertEquals("How do I change the weight unit?", ((TextView) article.findViewById(R.id.article_info_title)).getText().toString());
    }

    @Test
    public void feedbackIsSentItsReplyReadAndTheChosenMessageDeleted() throws Exception {
        MeTab tab = MeTab.signIn("en");
        openHelp(tab).findViewById(R.id.help_feedback_ll).performClick();
        // Polls until the feedback row has queued an intent before the form is built from it.
        waitFor(() -> shadowOf(tab.app).peekNextStartedActivity() != null);
        FeedBackActivity form = Robolectric.buildActivity(FeedBackActivity.class, shadowOf(tab.app).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.feedback_msg_tv)).setText("The first message");
        form.findViewById(R.id.feedback_submit_btn).performClick();
        waitFor(form::isFinishing);
        // A second message is saved directly on the server so the list will hold two entries.
        tab.call("userAdvise/save", "content", "The second message");

        // The list screen is built from the next intent queued after the form finishes.
        FeedBackListActivity sent = Robolectric.buildActivity(FeedBackListActivity.class, shadowOf(tab.app).getNextStartedActivity()).setup().get();
        RecyclerView list = sent.findViewById(R.id.feedback_list_rv);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Waits for the adapter data and for laid-out rows, since the clicks below need child
        // views.
        waitFor(() -> rows.getData().size() == 2 && list.getChildCount() >= 2);
        list.getChildAt(1).performClick();
        // Clicking the second row takes the adapter from 2 to 3 entries; the test takes the added
        // entry to be the reply.
        assertEquals(3, rows.getData().size());

        // Row 0 is deleted; the server then holds only the first message, so row 0 held the later
        // one.
        list.getChildAt(0).findViewById(R.id.item_feedback_delete_tv).performClick();
        // The deletion reaches the server asynchronously, so the page is polled until one message
        // is left.
        waitFor(() -> tab.call("userAdvise/getPage", "currentPage", "1", "pageSize", "10").getJSONArray("dataList").size() == 1);
        JSONArray left = tab.call("userAdvise/getPage", "currentPage", "1", "pageSize", "10").getJSONArray("dataList");
        assertEquals("The first message", left.getJSONObject(0).getString("userAdvise"));
    }
}
