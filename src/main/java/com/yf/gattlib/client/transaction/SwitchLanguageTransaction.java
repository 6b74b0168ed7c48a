/*
 * Sends SWITCH_LANGUAGE with no payload, carrying the language id as obtainCommand's last
 * argument.
 */
package com.yf.gattlib.client.transaction;

import com.yf.gattlib.client.YFProtocol;
import com.yf.gattlib.client.YFProtocolUtil;
import com.yf.gattlib.client.transaction.callback.OnTransactionCallback;
import com.yf.gattlib.utils.LocaleUtil;

/**
 * Sets the band's language, by default the phone's (YFProtocol.LanguageId). A callback given here
 * is kept apart from setCallback's, which the controller clears.
 */
public class SwitchLanguageTransaction extends NoDataTransaction {
	private final byte mLanguage;
	private final OnTransactionCallback mCallback;

	public SwitchLanguageTransaction() {
		// The phone's language is read when the object is built, not when the command is sent.
		mLanguage = LocaleUtil.getLanguageId();
		mCallback = null;
	}

	public SwitchLanguageTransaction(OnTransactionCallback callback, byte language) {
		mLanguage = language;
		mCallback = callback;
	}

	/**
	 * The base class sees each event first, then the constructor's callback gets the same
	 * arguments.
	 */
	@Override
	public void onTransactionEvent(int event, int code, int progress, Object... args) {
		super.onTransactionEvent(event, code, progress, args);
		if (mCallback != null) {
			mCallback.onTransactionEvent(event, code, progress, args);
		}
	}

	@Override
	protected byte[] getCommand() {
		return YFProtocolUtil.obtainCommand("H2DR", YFProtocol.HostCmd.SWITCH_LANGUAGE, 0, mLanguage);
	}
}
