/*
 * Builds the device command with code 168, passing the view byte given to the constructor as its
 * last argument.
 */
package com.yf.gattlib.client.transaction;

import com.yf.gattlib.client.YFProtocolUtil;

public class SetSyncView extends NoDataTransaction{
	private byte mView;
	public SetSyncView(byte view){
		mView = view;
	}
	@Override
	protected byte[] getCommand() {
		return YFProtocolUtil.obtainCommand("H2DR", 168, 0, mView);
	}
	
}
