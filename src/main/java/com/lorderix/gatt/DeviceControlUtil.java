/*
 * Static helpers around the gatt library's device controller. One starts an active transaction
 * that reads exercise data. The other registers passive transactions that react to requests coming
 * from the device. Apart from logging view switches, each passive handler is empty, so those
 * requests are received but do nothing in the app.
 */
package com.lorderix.gatt;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.client.DeviceController;
import com.yf.gattlib.client.transaction.CameraControlTransaction;
import com.yf.gattlib.client.transaction.DeviceTransaction;
import com.yf.gattlib.client.transaction.FindPhoneTransaction;
import com.yf.gattlib.client.transaction.GetExerciseDataTransaction;
import com.yf.gattlib.client.transaction.SwitchViewTransaction;
import com.yf.gattlib.client.transaction.VideoRecordTransaction;
import com.yf.gattlib.exception.DeviceControlException;
import com.yf.gattlib.utils.MyLog;

public final class DeviceControlUtil {

	private static final String TAG = DeviceControlUtil.class.getSimpleName();

	public static DeviceTransaction getExerciseData(GetExerciseDataTransaction.OnReadDataListener l) throws DeviceControlException {
		DeviceController deviceController = GattAppInstance.instance().getDeviceController();
		// Returns the started transaction so the caller keeps a handle on it. The data arrives
		// through the listener, and a controller failure is thrown as DeviceControlException.
		return deviceController.startTransaction(new GetExerciseDataTransaction(l));
	}

	/**
	 * Each call gives the controller four new handler objects.
	 */
	public static void addTransactions() {
		DeviceController deviceController = GattAppInstance.instance().getDeviceController();
		deviceController.addPassiveTransaction(new FindPhoneTransaction() {

			@Override
			protected void onFindPhone(String address) {
			}
		});

		deviceController.addPassiveTransaction(new CameraControlTransaction() {

			@Override
			protected void onTakePicture() {
			}
		});

		deviceController.addPassiveTransaction(new VideoRecordTransaction() {

			@Override
			protected void onStartRecord() {
			}

			@Override
			protected void onStopRecord() {
			}
		});
		
		deviceController.addPassiveTransaction(new SwitchViewTransaction() {

			@Override
			protected void toView(byte channel) {
				// Only channels 24 and 26 get a named log line; any other channel, such as 25, is
				// logged as channel=25.
				switch (channel) {
				case 24: // camera view
					MyLog.d(TAG, "YFProtocol.ViewId.CAMERA");
					break;
				case 26: // video view
					MyLog.d(TAG, "YFProtocol.ViewId.VIDEO");
					break;
				default:
					MyLog.d(TAG, "channel=" + channel);
					break;
				}
			}
		});

	}
}
