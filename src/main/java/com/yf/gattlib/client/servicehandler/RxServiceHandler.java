/*
 * Watches for the link's UART service. On discovery it enables notifications on the TX
 * characteristic named by RxUuid, and if that cannot be done it disconnects through
 * GattClientManager. The UUIDs come from the RxUuid given, not from fixed constants.
 */
package com.yf.gattlib.client.servicehandler;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.yf.gattlib.client.GattClientManager;
import com.yf.gattlib.client.GattClientOperator;
import com.yf.gattlib.client.stream.CharStreamSystem;
import com.yf.gattlib.config.RxUuid;
import com.yf.gattlib.utils.MyLog;

/**
 * The band's UART service: the TX characteristic's notifications are turned on when the service
 * is found, and the link is dropped when that fails, since no reply could then arrive.
 */
public class RxServiceHandler extends GattClientServiceHandler {
    private static final String TAG = "RxServiceHandler";
    private final GattClientManager mManager;
    private final RxUuid mRxUuid;

    public RxServiceHandler(GattClientManager manager, GattClientOperator operator, CharStreamSystem system,
                            RxUuid rxUuid) {
        // The base class gets the RxUuid's service UUID, not a GattUuids constant.
        super(operator, system, rxUuid.getRxServicUuid());
        mManager = manager;
        mRxUuid = rxUuid;
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, BluetoothGattService service, int status) {
        if (handles(service)) {
            BluetoothGattCharacteristic tx = service.getCharacteristic(mRxUuid.getTxCharUuid());
            // The || short-circuits, so a missing characteristic skips enableNotification. Either
            // failure logs the TX UUID and drops the connection.
            if (tx == null || !mOperator.enableNotification(tx)) {
                MyLog.e(TAG, "notifications of " + mRxUuid.getTxCharUuid() + " not enabled");
                mManager.disconnect();
            }
        }
    }
}
