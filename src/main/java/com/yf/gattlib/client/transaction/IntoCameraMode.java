/*
 * Switches the band to its camera view through SetSyncView.
 */
package com.yf.gattlib.client.transaction;

import com.yf.gattlib.client.YFProtocol;

public class IntoCameraMode extends SetSyncView {
	public IntoCameraMode() {
		super(YFProtocol.ViewId.CAMERA);
	}
}
