package com.yf.gattlib.client.transaction;

import com.yf.gattlib.client.YFProtocol;
import com.yf.gattlib.client.YFProtocolUtil;
import com.yf.gattlib.client.transaction.callback.OnTransactionCallback;
import com.yf.gattlib.utils.LocaleUtil;

/** Sets the band's language, by default the phone's (YFProtocol.LanguageId). */
public class SwitchLanguageTransaction extends NoDataTransaction {
	private final byte mLanguage;

	public SwitchLanguageTransaction() {
		mLanguage = LocaleUtil.getLanguageId();
	}

	public SwitchLanguageTransaction(OnTransactionCallback callback, byte language) {
		mLanguage = language;
		setCallback(callback);
	}

	@Override
	protected byte[] getCommand() {
		return YFProtocolUtil.obtainCommand("H2DR", YFProtocol.HostCmd.SWITCH_LANGUAGE, 0, mLanguage);
	}
}
