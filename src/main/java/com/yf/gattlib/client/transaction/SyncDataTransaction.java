/*
 * Base of the host-initiated set commands. onStart writes getCommand over the RX path, and
 * onGetValue walks the two-reply exchange, with mDataSent marking which reply is expected.
 */
package com.yf.gattlib.client.transaction;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.exception.DeviceTransactionException;
import com.yf.gattlib.exception.GattCharNotWrittenException;

/**
 * Sends a command frame; when the band acknowledges it, the payload (if any) follows, and the
 * band's acknowledgement of the payload ends the transaction.
 */
public abstract class SyncDataTransaction extends BaseTransaction {
	private boolean mDataSent;

	protected abstract byte[] getCommand();

	protected byte[] getData() {
		return null;
	}

	@Override
	public void onStart() throws DeviceTransactionException {
		mDataSent = false;
		write(getCommand());
	}

	@Override
	public boolean onGetValue(byte[] value, Object... params) throws DeviceTransactionException {
		// The reply's content is never inspected. getData runs at the first reply, so values such
		// as the time are taken then, and a subclass with no payload ends at that first reply.
		byte[] data = mDataSent ? null : getData();
		if (data == null) {
			return false;
		}
		write(data);
		mDataSent = true;
		return true;
	}

	protected static void write(byte[] value) throws DeviceTransactionException {
		try {
			GattAppInstance.instance().getGattInstance().getGattClientManager().writeRx(value);
		} catch (GattCharNotWrittenException e) {
			throw new DeviceTransactionException(e);
		}
	}
}
