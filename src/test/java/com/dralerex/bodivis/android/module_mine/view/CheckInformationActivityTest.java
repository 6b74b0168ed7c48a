/*
 * Tests the profile screen opened from the Me tab. Gender is changed through a two-step dialog,
 * and the nickname through ModifyNicknameActivity, whose result is passed back by hand. The test
 * checks that the profile screen, the Me tab, the local UserBean row and the server's user/update
 * record agree. The second test starts with a server user that was renamed and has gender 1, plus
 * a local row that also has gender 1. It then confirms the dialog without choosing anything and
 * expects gender 1 to stay.
 */
package com.dralerex.bodivis.android.module_mine.view;

import static com.dralerex.bodivis.android.module_mine.MeTab.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.bean.UserBean;
import com.dralerex.bodivis.android.module_mine.MeTab;
import com.dralerex.bodivis.android.module_mine.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckInformationActivityTest {

    @After
    public void tearDown() throws Exception {
        MeTab.end();
    }

    @Test
    public void genderAndNicknameAreSavedOnTheServerAndInTheDatabaseAndTheMeTabFollows() throws Exception {
        MeTab tab = MeTab.signIn("en");
        View me = tab.open().getView();
        me.findViewById(R.id.mine_checkmsg_ll).performClick();
        CheckInformationActivity profile = Robolectric.buildActivity(CheckInformationActivity.class,
                shadowOf(tab.app).getNextStartedActivity()).setup().get();

        profile.findViewById(R.id.info_sex_ll).performClick();
        // The right-hand option is tapped before the confirm button; the test expects this order
        // to give the women label and gender 1.
        MeTab.tapDialog(R.id.dialog_round_rightbtn_sex);
        MeTab.tapDialog(R.id.dialog_round_sex_btn);
        TextView gender = profile.findViewById(R.id.info_sex_tv);
        // The label changes only after the save returns, so it is polled rather than read at once.
        waitFor(() -> gender.getText().toString().equals(tab.app.getString(R.string.women)));

        profile.findViewById(R.id.info_nickname_ll).performClick();
        Intent toNickname = shadowOf(tab.app).getNextStartedActivity();
        // Built from the intent the nickname row started, so the later receiveResult matches it.
        ModifyNicknameActivity nickname = Robolectric.buildActivity(ModifyNicknameActivity.class, toNickname).setup().get();
        ((EditText) nickname.findViewById(R.id.modify_nickname_et)).setText("Alicia");
        nickname.findViewById(R.id.mToolBarRightBtn).performClick();
        waitFor(nickname::isFinishing);
        // The nickname screen's own result code and intent are forwarded to the profile, as the
        // platform would deliver them.
        shadowOf(profile).receiveResult(toNickname, shadowOf(nickname).getResultCode(), shadowOf(nickname).getResultIntent());
        profile.finish();
        // The Me tab's view, kept from before the profile opened, is polled after the profile
        // finishes.
        waitFor(() -> ((TextView) me.findViewById(R.id.mine_nickname_tv)).getText().toString().equals("Alicia"));

        UserBean stored = AppConfig.getInstance().getDatabase().getUserBeanDao().loadAll().get(0);
        // Gender 1 is the stored value the test expects for the women choice.
        assertEquals(1, stored.getGender());
        assertEquals("Alicia", stored.getNickName());
        assertEquals(1, tab.call("user/update").getIntValue("gender"));
        assertEquals("Alicia", tab.call("user/update").getString("nickName"));
    }

    @Test
    public void confirmingTheGenderDialogWithoutATapKeepsTheGender() throws Exception {
        MeTab tab = MeTab.signIn("en");
        // the server's user (renamed there) is what the screen shows once the upload is answered
        tab.call("user/update", "nickName", "Zoe", "gender", "1");
        UserBean stored = AppConfig.getInstance().getDatabase().getUserBeanDao().loadAll().get(0);
        // The local row is given gender 1 as well, so both local and server agree before the
        // dialog opens.
        stored.setGender(1);
        AppConfig.getInstance().getDatabase().getUserBeanDao().update(stored);
        View me = tab.open().getView();
        me.findViewById(R.id.mine_checkmsg_ll).performClick();
        CheckInformationActivity profile = Robolectric.buildActivity(CheckInformationActivity.class,
                shadowOf(tab.app).getNextStartedActivity()).setup().get();

        profile.findViewById(R.id.info_sex_ll).performClick();
        // Only the confirm button is tapped; no option is chosen first.
        MeTab.tapDialog(R.id.dialog_round_sex_btn);
        // The server's nickname appearing shows that the upload triggered by confirming has been
        // answered.
        waitFor(() -> ((TextView) profile.findViewById(R.id.info_nickname_tv)).getText().toString().equals("Zoe"));
        assertEquals(tab.app.getString(R.string.women), ((TextView) profile.findViewById(R.id.info_sex_tv)).getText().toString());
        // After the save, both the screen and the server must still say gender 1.
        assertEquals(1, tab.call("user/update").getIntValue("gender"));
        profile.finish();
        waitFor(() -> ((TextView) me.findViewById(R.id.mine_nickname_tv)).getText().toString().equals("Zoe"));
    }
}
