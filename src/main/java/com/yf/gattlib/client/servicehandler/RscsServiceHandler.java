/*
 * Turns on notifications of the RSC measurement characteristic when the matching service is
 * discovered, so that its values can reach the CharStreamSystem passed to the base class.
 */
package com.yf.gattlib.client.servicehandler;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.yf.gattlib.client.GattClientOperator;
import com.yf.gattlib.client.GattUuids;
import com.yf.gattlib.client.stream.CharStreamSystem;

/** Running speed and cadence: its measurements are subscribed to and go to the streams. */
public class RscsServiceHandler extends GattClientServiceHandler {
    public RscsServiceHandler(GattClientOperator operator, CharStreamSystem system) {
        super(operator, system, GattUuids.RSCS_UUID);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, BluetoothGattService service, int status) {
        // Other services are ignored. A missing measurement characteristic and a failed
        // enableNotification both pass silently, and the status argument is never checked.
        if (handles(service)) {
            BluetoothGattCharacteristic c = service.getCharacteristic(GattUuids.RSC_MEASUREMENT_UUID);
            if (c != null) {
                mOperator.enableNotification(c);
            }
        }
    }
}
