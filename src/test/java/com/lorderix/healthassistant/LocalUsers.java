/*
 * Builds a current user from SoapStandIn and adds it to the local database, so screens that read
 * the stored user find one.
 */
package com.lorderix.healthassistant;

import android.content.Context;

import com.lorderix.baen.UserBean;
import com.lorderix.database.DBManager;

import java.io.IOException;

/** Test helper: a registered current user, also saved in the local database as logging in leaves it. */
final class LocalUsers {
	private LocalUsers() {
	}

	/**
	 * initDatabase runs before AddUser, and the same bean is returned for the test to use.
	 */
	static UserBean localUser(Context context, String sport) throws IOException {
		UserBean user = SoapStandIn.currentUser(sport);
		DBManager db = new DBManager(context);
		db.initDatabase();
		db.AddUser(user);
		return user;
	}
}
