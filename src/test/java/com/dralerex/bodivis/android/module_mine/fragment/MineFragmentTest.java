/*
 * Checks the Me tab against server state set up through MeTab: the shown user, the group binding,
 * the unread feedback dot and the binding banner. One test arranges everything on the server
 * before opening the tab. The other binds a group through BindingGroupActivity, then unbinds it
 * from the tab's confirm dialog, and reads the result back from the server each time. MeTab.end()
 * in tearDown resets the router and unit converter after each test.
 */
package com.dralerex.bodivis.android.module_mine.fragment;

import static com.dralerex.bodivis.android.module_mine.MeTab.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralerex.bodivis.android.module_mine.MeTab;
import com.dralerex.bodivis.android.module_mine.R;
import com.dralerex.bodivis.android.module_mine.view.BindingGroupActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @After
    public void tearDown() throws Exception {
        MeTab.end();
    }

    @Test
    public void theMeTabShowsTheUserTheBoundGroupTheUnreadReplyAndForAChineseUserWithoutPhoneTheBanner() throws Exception {
        // Chinese language and no phone number, which are the conditions under which the banner
        // shows.
        MeTab tab = MeTab.signIn("zh");
        tab.call("company/bindCompanyToUser", "orgCode", "1001");
        tab.call("userAdvise/save", "content", "The scale wakes up slowly");
        View me = tab.open().getView();

        // The dot appears only after the tab's async requests answer, so the other views are
        // checked after this wait.
        waitFor(() -> me.findViewById(R.id.is_Feedback_dot).getVisibility() == View.VISIBLE);
        assertEquals("Alice", ((TextView) me.findViewById(R.id.mine_nickname_tv)).getText().toString());
        assertEquals(me.getContext().getString(R.string.isBinding), ((TextView) me.findViewById(R.id.mine_binding_group_status)).getText());
        assertEquals(View.VISIBLE, me.findViewById(R.id.mine_binding_fl).getVisibility());
    }

    @Test
    public void aGroupIsBoundByItsCodeAndUnboundFromTheMeTab() throws Exception {
        MeTab tab = MeTab.signIn("en");
        BindingGroupActivity binding = Robolectric.buildActivity(BindingGroupActivity.class).setup().get();
        ((EditText) binding.findViewById(R.id.binding_group_accunt_et)).setText("2002");
        binding.findViewById(R.id.binding_group_btn).performClick();
        // The screen finishes itself once the server accepts the code; its result code is then
        // checked.
        waitFor(binding::isFinishing);
        assertEquals(BindingGroupActivity.REQUEST_CODE, shadowOf(binding).getResultCode());
        assertEquals(2002, tab.call("company/getCompanyBindInfoByUserId").getIntValue("orgCode"));

        View me = tab.open().getView();
        TextView status = me.findViewById(R.id.mine_binding_group_status);
        waitFor(() -> status.getText().toString().equals(tab.app.getString(R.string.isBinding)));
        me.findViewById(R.id.mine_group_account_ll).performClick();
        // Confirms the unbind in the dialog the group row opens; the status then reads "bind now"
        // and the server's orgCode is 0.
        MeTab.tapDialog(R.id.dialog_round_rightbtn_mine);
        waitFor(() -> status.getText().toString().equals(tab.app.getString(R.string.ImmediatelyBinding)));
        assertEquals(0, tab.call("company/getCompanyBindInfoByUserId").getIntValue("orgCode"));
    }
}
