/*
 * Walks one account through registration and login on Robolectric. The registration screens are
 * chained by building each next activity from the intent the previous one started. The login
 * screen is then used twice, once with the right password and once with a wrong one. SoapStandIn
 * is started first, and SoapStandIn.waitFor polls until a login result appears. dialogText reads
 * message dialogs so the limit and failure messages can be compared.
 */
package com.lorderix.healthassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: registering (account, profile, up to three sports), then logging in; a wrong password is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ContextUtil.class)
public class AccountTest {
	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The message of the last message dialog shown (the wait dialog has none). */
	private static String dialogText() {
		// Keeps overwriting, so the last showing dialog that has a message view wins; null means
		// no such dialog was found, which is also the result when only a wait dialog without that
		// view is showing.
		String text = null;
		for (android.app.Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(R.id.dialog_msg) != null)
				text = ((TextView) d.findViewById(R.id.dialog_msg)).getText().toString();
		return text;
	}

	@Test
	public void registerThenLogInAndRefuseAWrongPassword() throws Exception {
		SoapStandIn.start();
		// The nanoTime suffix varies the user name between runs, so the registration is less
		// likely to hit a name left by an earlier run.
		String name = "walker" + System.nanoTime() % 1000000 + "@example.com";
		RegisertFistActivity first = Robolectric.setupActivity(RegisertFistActivity.class);
		type(first, R.id.reg_fist_username, name);
		type(first, R.id.reg_fist_password, "123456");
		type(first, R.id.reg_confirm_password, "123456");
		first.findViewById(R.id.btn_reg_next).performClick();

		RegisterActivity profile = Robolectric.buildActivity(RegisterActivity.class,
				shadowOf(first).getNextStartedActivity()).setup().get();
		type(profile, R.id.editText_name, "小明");
		type(profile, R.id.register_edit_age, "30");
		type(profile, R.id.register_edit_height, "175");
		profile.findViewById(R.id.btnContinue).performClick();

		ChooesMySportItemActivity sports = Robolectric.buildActivity(ChooesMySportItemActivity.class,
				shadowOf(profile).getNextStartedActivity()).setup().get();
		ListView list = sports.findViewById(R.id.chooes_sport_item_listview);
		// Four rows are ticked against a limit of three, so the fourth click brings up the limit
		// dialog that is checked next.
		for (int i = 0; i < 4; i++)
			list.getAdapter().getView(i, null, list).findViewById(R.id.item_listview_checkbox).performClick();
		assertEquals("最多不能超过3项，您已经选择3项了.", dialogText());
		sports.findViewById(R.id.btn_chooesmysport_next).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(sports).getNextStartedActivity().getComponent().getClassName());

		final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.health_login_username, name);
		type(login, R.id.health_login_password, "123456");
		login.findViewById(R.id.btn_login_login).performClick();
		// Login answers asynchronously, so the test waits for the started activity instead of
		// reading it right away.
		SoapStandIn.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(name, login.getSharedPreferences("SP", Context.MODE_PRIVATE).getString("USERNAME_KEY", null));
		// Only the user name is stored in the SP preferences; the password key must be absent.
		assertFalse("the password is not kept", login.getSharedPreferences("SP", Context.MODE_PRIVATE).contains("USERPASSWORD_KEY"));

		type(login, R.id.health_login_password, "654321");
		login.findViewById(R.id.btn_login_login).performClick();
		SoapStandIn.waitFor(() -> "登录失败，请检查您的用户名密码是否正确或网络连接状态是否正常。".equals(dialogText()));
	}
}
