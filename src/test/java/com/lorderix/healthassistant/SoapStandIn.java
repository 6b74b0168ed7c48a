package com.lorderix.healthassistant;

import com.lorderix.baen.UserBean;
import com.lorderix.callwcfservice.RegisterService;
import com.lorderix.callwcfservice.UpLoadUserConfigSportsService;
import com.lorderix.publicmethod.PublicMethod;
import com.lorderix.runtime.AppContext;

import java.io.IOException;

import stubs.soap.SoapServer;

/** Test helper: the SOAP stand-in, started once on a free port, and a registered current user. */
final class SoapStandIn {
	private static SoapServer server;
	private static int users;

	private SoapStandIn() {
	}

	/** Starts the stand-in if needed and points AppContext's host at it, as the manifest's HostIP does. */
	static SoapServer start() throws IOException {
		if (server == null)
			server = SoapServer.start(0);
		AppContext.HostIP = server.getHost();
		return server;
	}

	/** Registers a new account through RegisterService, gives it a favourite sport and makes it the current user. */
	static UserBean currentUser(String sport) throws IOException {
		start();
		UserBean user = new UserBean();
		user.mUserName = "tester" + (++users) + "@example.com";
		user.mPassword = "123456";
		user.mUserID = Integer.parseInt(new RegisterService(user.mUserName, user.mPassword).LoadResult()
				.getProperty("RegisterResult").toString());
		new UpLoadUserConfigSportsService(user.mUserID, sport, "", "").LoadResult();
		user.mUSerNickName = "测试" + users;
		user.mSex = "1";
		user.mBirthday = "30";
		user.mHeight = 175;
		user.mWeight = 70;
		user.mRemarks = "用户";
		PublicMethod.CurUser = user;
		PublicMethod.LoginUserID = user.mUserID;
		return user;
	}
}
