/*
 * Receives a firmware transfer's start, its byte progress, and its success, failure or timeout.
 */
package com.yf.gattlib.client.transaction;

public interface TransferFirmwareCallback {
	void onTransferStart();

	void onTransferProgress(int total, int transferred);

	void onTransferSuccess();

	void onTransferFail();

	void onTransferTimeout();
}
