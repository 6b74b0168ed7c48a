/*
 * Checks that the settings, add-family-member and visitor screens store what is typed in the local
 * database. A local user is created first. Each screen is then filled field by field and saved
 * with its button, and the stored row is read back through DBManager. The order matters because
 * the family list and the visitor lookup both use ids that the earlier steps left in
 * PublicMethod's static fields.
 */
package com.lorderix.healthassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.lorderix.baen.PersonalSetBean;
import com.lorderix.baen.UserBean;
import com.lorderix.database.DBManager;
import com.lorderix.publicmethod.PublicMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 2: personal settings, a family member and a visitor, kept in the local database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ContextUtil.class)
public class SettingsTest {
	/**
	 * Sets a field's text as typing would; the id must name an EditText or the cast throws
	 * ClassCastException.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void settingsFamilyMemberAndVisitorAreSaved() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Creates a user in the local database and makes it current; its id keys the settings row
		// read back below.
		UserBean me = LocalUsers.localUser(app, "游泳");
		DBManager db = new DBManager(app);

		PersonalSetActivity settings = Robolectric.setupActivity(PersonalSetActivity.class);
		type(settings, R.id.txtTargetWeight, "65");
		type(settings, R.id.txtWeedWeight, "0.2");
		type(settings, R.id.txtMovementWeight, "40");
		type(settings, R.id.txtFoodWeight, "60");
		type(settings, R.id.txtSleepTime, "7.5");
		type(settings, R.id.txtStepCount, "8000");
		type(settings, R.id.txtAlertTime, "8:30");
		settings.findViewById(R.id.btn_personalset_save).performClick();
		PersonalSetBean saved = db.getPersonalSet(me.mUserID);
		assertEquals("8:30", saved.mRemindTime);
		// The step count is typed as text but comes back as an int, while the remind time is
		// stored exactly as typed.
		assertEquals(8000, saved.mTargetStepCount);
		assertTrue(settings.isFinishing());

		// RegisterActivity is opened with the titelName extra used for adding a family member;
		// only the name, age and height fields are filled.
		Intent addMember = new Intent(app, RegisterActivity.class).putExtra("titelName", "添加家人");
		RegisterActivity member = Robolectric.buildActivity(RegisterActivity.class, addMember).setup().get();
		type(member, R.id.editText_name, "妈妈");
		type(member, R.id.register_edit_age, "55");
		type(member, R.id.register_edit_height, "160");
		member.findViewById(R.id.btnContinue).performClick();
		// Sets the current user again before the family list opens, so the list is read for this
		// user's id.
		PublicMethod.CurUser = me;
		ListView family = Robolectric.setupActivity(FamilyListActivity.class).findViewById(R.id.listView_familylist);
		assertEquals(1, family.getAdapter().getCount());
		assertEquals("妈妈", family.getAdapter().getItem(0));

		EditVisitorInformationActivity visitor = Robolectric.setupActivity(EditVisitorInformationActivity.class);
		type(visitor, R.id.editText_name, "来访者");
		type(visitor, R.id.visi_edit_aeg, "40");
		type(visitor, R.id.visi_edit_height, "170");
		visitor.findViewById(R.id.btn_visitor_save).performClick();
		// The visitor is stored under the login user id, so reading that id back gives the
		// visitor's name.
		assertEquals("来访者", db.getUserBean(PublicMethod.LoginUserID).mUserName);
	}
}
