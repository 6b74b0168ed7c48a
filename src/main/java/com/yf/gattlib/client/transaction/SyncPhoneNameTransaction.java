/*
 * Sends the local Bluetooth adapter name as command 146 with a 16-byte payload. The name is
 * truncated to 15 bytes in the YFText charset, padded with zeros, and ends with a checksum byte.
 */
package com.yf.gattlib.client.transaction;

import android.bluetooth.BluetoothAdapter;

import com.yf.gattlib.client.YFProtocolUtil;
import com.yf.gattlib.text.YFText;
import com.yf.gattlib.utils.MyBuffer;
import com.yf.gattlib.utils.Verifier;

public class SyncPhoneNameTransaction extends SyncDataTransaction {
	
	@Override
	protected byte[] getCommand() {
		return YFProtocolUtil.obtainCommand("H2DR", 146, 
				16, 0x00);
	}

	@Override
	protected byte[] getData() {
		int totalLen = 16;
		byte[] data = new byte[totalLen];
		// 15 bytes are for the name, and the last one is for the checksum.
		int deviceNameRealLen = data.length - 1;
		String phoneName = MyBuffer.truncateString(BluetoothAdapter.getDefaultAdapter().getName(),
				deviceNameRealLen, YFText.charset);
		byte[] bytes = phoneName.getBytes(YFText.charset);
		
		// This second bound keeps the copy inside the name area even if the encoded string is
		// longer than 15 bytes.
		int len = bytes.length < deviceNameRealLen ? bytes.length : deviceNameRealLen;
		System.arraycopy(bytes, 0, data, 0, len);
		
		Verifier.addChecksumToEnd(data);
		
		return data;
	}

}
