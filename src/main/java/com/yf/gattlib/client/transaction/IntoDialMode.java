/*
 * Switches the band to its dial view (ViewId.DAIL) through SetSyncView.
 */
package com.yf.gattlib.client.transaction;

import com.yf.gattlib.client.YFProtocol;

public class IntoDialMode extends SetSyncView {
	public IntoDialMode() {
		super(YFProtocol.ViewId.DAIL);
	}
}
