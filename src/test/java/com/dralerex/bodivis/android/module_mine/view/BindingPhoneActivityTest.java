/*
 * Drives the phone-binding flow from the Me tab: the banner starts BindingPhoneActivity, the test
 * fills in a phone number, the SMS code the test backend recorded for it and a password, and then
 * checks that the activity finishes with result code 888. It also checks that the local UserBean
 * row and the server's user/update record hold the number, and that the banner hides once the
 * tab's activity receives that result. waitFor polls, because sending the code and binding the
 * number complete asynchronously.
 */
package com.dralerex.bodivis.android.module_mine.view;

import static com.dralerex.bodivis.android.module_mine.MeTab.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.module_mine.MeTab;
import com.dralerex.bodivis.android.module_mine.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindingPhoneActivityTest {

    @After
    public void tearDown() throws Exception {
        MeTab.end();
    }

    @Test
    public void aPhoneIsBoundWithItsSmsCodeAndTheBannerGoes() throws Exception {
        MeTab tab = MeTab.signIn("zh");
        // the other ways in: ErrorAlertActivity's action
        assertEquals(BindingPhoneActivity.class.getName(), tab.app.getPackageManager()
                .resolveActivity(new Intent("bodivis.BindingPhoneActivity"), 0).activityInfo.name);
        // The tab's fragment holds the banner, which must be visible before binding so that the
        // later GONE check means something.
        Fragment me = tab.open();
        View banner = me.getView().findViewById(R.id.mine_binding_fl);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        // The click only records the started intent; the activity is built from that same intent
        // so receiveResult can match it later.
        Intent toBinding = shadowOf(tab.app).getNextStartedActivity();
        BindingPhoneActivity binding = Robolectric.buildActivity(BindingPhoneActivity.class, toBinding).setup().get();

        ((EditText) binding.findViewById(R.id.bind_input_Tel_et)).setText("13800138000");
        binding.findViewById(R.id.bind_code_time_btn).performClick();
        // The code is read from the test backend only once one exists for this number; the null
        // check waits for the asynchronous send.
        waitFor(() -> tab.backend.lastSmsCode("13800138000") != null);
        ((EditText) binding.findViewById(R.id.bind_input_code_et)).setText(tab.backend.lastSmsCode("13800138000"));
        ((EditText) binding.findViewById(R.id.bind_input_pwd_et)).setText("secret1");
        binding.findViewById(R.id.bind_finish_btn).performClick();
        waitFor(binding::isFinishing);

        assertEquals(888, shadowOf(binding).getResultCode());
        // Row 0 of the local user table is taken as the signed-in user.
        assertEquals("13800138000", AppConfig.getInstance().getDatabase().getUserBeanDao().loadAll().get(0).getMobilePhone());
        assertEquals("13800138000", tab.call("user/update").getString("mobilePhone"));
        // The result is handed to the tab's activity by hand, with the original intent and the
        // same code 888; the banner is expected to be GONE only after this.
        shadowOf(me.getActivity()).receiveResult(toBinding, 888, null);
        assertEquals(View.GONE, banner.getVisibility());
    }
}
