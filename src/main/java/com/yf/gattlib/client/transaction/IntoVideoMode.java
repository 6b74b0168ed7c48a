/*
 * Switches the band to its video view through SetSyncView.
 */
package com.yf.gattlib.client.transaction;

import com.yf.gattlib.client.YFProtocol;

public class IntoVideoMode extends SetSyncView {
	public IntoVideoMode() {
		super(YFProtocol.ViewId.VIDEO);
	}
}
