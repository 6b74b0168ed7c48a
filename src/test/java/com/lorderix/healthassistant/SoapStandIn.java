package com.lorderix.healthassistant;

import com.lorderix.baen.UserBean;
import com.lorderix.callwcfservice.PerfectUserInfo;
import com.lorderix.callwcfservice.RegisterService;
import com.lorderix.callwcfservice.UpLoadUserConfigSportsService;
import com.lorderix.publicmethod.PublicMethod;
import com.lorderix.runtime.AppContext;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;

import stubs.soap.SoapServer;

/** Test helper: the SOAP stand-in, started once on a free port, and a registered current user. */
final class SoapStandIn {
	/**
	 * Kept for the whole JVM; created on first use and never stopped.
	 */
	private static SoapServer server;
	/**
	 * Counts registrations so that each account gets a distinct name and nickname; the third call,
	 * for example, yields tester3 and a nickname ending in 3.
	 */
	private static int users;

	private SoapStandIn() {
	}

	/** Starts the stand-in if needed and points AppContext's host at it, as the manifest's HostIP does. */
	static SoapServer start() throws IOException {
		// Port 0 lets the system choose a free port.
		if (server == null)
			server = SoapServer.start(0);
		AppContext.HostIP = server.getHost();
		return server;
	}

	/** Runs the main looper until the condition holds (work done on other threads), for up to 10 s. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls every 20 ms. The deadline is checked only after a false result, so a condition
		// that already holds returns at once, and one that never holds fails after about 10 s.
		for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			// Runs work posted to the main thread, so results handed back from other threads can
			// land.
			ShadowLooper.idleMainLooper();
		}
	}

	/** Registers a new account through RegisterService, gives it a favourite sport and makes it the current user. */
	static UserBean currentUser(String sport) throws IOException {
		start();
		UserBean user = new UserBean();
		user.mUserName = "tester" + (++users) + "@example.com";
		user.mPassword = "123456";
		// The reply's RegisterResult property becomes the new user id; a reply that is not a
		// number throws NumberFormatException.
		user.mUserID = Integer.parseInt(new RegisterService(user.mUserName, user.mPassword).LoadResult()
				.getProperty("RegisterResult").toString());
		// Needs the id from registration, so it must come after it.
		new UpLoadUserConfigSportsService(user.mUserID, sport, "", "").LoadResult();
		user.mUSerNickName = "测试" + users;
		user.mSex = "1";
		// mBirthday holds 30 here and is passed unchanged to PerfectUserInfo.
		user.mBirthday = "30";
		user.mHeight = 175;
		user.mWeight = 70;
		user.mRemarks = "用户";
		user.mRegisterTime = PublicMethod.GetCurDateTime();
		new PerfectUserInfo(user.mUserID, "", user.mUSerNickName, user.mSex, user.mHeight + "", user.mBirthday,
				user.mRemarks).LoadResult();
		// The activities read these statics as the logged-in user, so they are set only after all
		// three server calls have returned.
		PublicMethod.CurUser = user;
		PublicMethod.LoginUserID = user.mUserID;
		PublicMethod.LoginUserID_des = user.mUserID;
		return user;
	}
}
