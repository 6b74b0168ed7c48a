/*
 * Checks the member list against a server seeded with two members. The first row is deleted after
 * a dialog confirmation, and the server's getPage4Bodivis then reports one member left. The add
 * and search entries route to module_test screens, each started for a result. The add result is
 * fed back by hand with a new member, which must appear at the top of the adapter.
 */
package com.dralerex.bodivis.android.module_mine.view;

import static com.dralerex.bodivis.android.module_mine.MeTab.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcelable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dralerex.bodivis.android.lib_common.bean.UserMemberBean;
import com.dralerex.bodivis.android.module_mine.MeTab;
import com.dralerex.bodivis.android.module_test.view.AddMemberActivity;
import com.dralerex.bodivis.android.module_test.view.SearchUserActivity;
import com.dralerex.bodivis.android.module_mine.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemberManageActivityTest {

    @After
    public void tearDown() throws Exception {
        MeTab.end();
    }

    @Test
    public void theMembersAreListedOneDeletedOnTheServerAndOneAddedOnTop() throws Exception {
        MeTab tab = MeTab.signIn("en");
        // Birthdays are sent as eight-digit strings; the first member saved is expected in row 0.
        tab.call("userMember/save", "nickName", "Carl", "gender", "0", "birthday", "20100304", "height", "140");
        tab.call("userMember/save", "nickName", "Dora", "gender", "1", "birthday", "20120506", "height", "130");
        tab.open().getView().findViewById(R.id.mine_member_tv).performClick();
        MemberManageActivity members = Robolectric.buildActivity(MemberManageActivity.class,
                shadowOf(tab.app).getNextStartedActivity()).setup().get();
        RecyclerView list = members.findViewById(R.id.member_list_rv);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Both the adapter data and the laid-out children are needed, because the delete button is
        // found inside a child view.
        waitFor(() -> rows.getData().size() == 2 && list.getChildCount() >= 2);
        assertEquals("Carl", ((TextView) list.getChildAt(0).findViewById(R.id.member_list_tv)).getText().toString());

        list.getChildAt(0).findViewById(R.id.item_member_delete_tv).performClick();
        // The delete goes through only after the dialog's right button is tapped.
        MeTab.tapDialog(R.id.dialog_round_rightbtn_mine);
        waitFor(() -> rows.getData().size() == 1);
        // totalSize 1, with the second saved member remaining, shows that the first row was
        // removed on the server, not only from the list.
        assertEquals(1, tab.call("userMember/getPage4Bodivis", "currentPage", "1", "pageSize", "20").getJSONObject("pageInfo").getIntValue("totalSize"));
        assertEquals("Dora", tab.call("userMember/getPage4Bodivis", "currentPage", "1", "pageSize", "20").getJSONArray("dataList").getJSONObject(0).getString("nickName"));

        // adding is module_test's screen, reached through RouterHelper; its new member goes on top
        members.findViewById(R.id.add_member_ll).performClick();
        // The add screen is started for a result, so its intent comes from the for-result queue.
        Intent toAdd = shadowOf(members).getNextStartedActivityForResult().intent;
        assertEquals(AddMemberActivity.class.getName(), toAdd.getComponent().getClassName());
        UserMemberBean eve = new UserMemberBean(20150101, 1, "", "", 110, 60001L, "Eve", tab.userId);
        // The cast picks putExtra's Parcelable overload; the member travels under the newMember
        // extra with result code 77.
        shadowOf(members).receiveResult(toAdd, 77, new Intent().putExtra("newMember", (Parcelable) eve));
        // Index 0 shows the new member was put on top rather than appended.
        assertEquals("Eve", ((UserMemberBean) rows.getData().get(0)).getNickName());
        members.findViewById(R.id.search_member_contaier).performClick();
        // For search, the test checks only that SearchUserActivity is started for a result.
        assertEquals(SearchUserActivity.class.getName(), shadowOf(members).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
