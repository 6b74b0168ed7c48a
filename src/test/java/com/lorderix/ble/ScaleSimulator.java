/*
 * Plays a Bluetooth LE scale on Robolectric's Bluetooth shadows. The constructor hooks every GATT
 * connection to the device, and advertise() offers the device to each LE scan callback that is
 * registered. On connection, onNewConnection publishes the scale service and puts a forwarding
 * callback in front of the phone's callback. A written profile that passes the checks in weigh
 * becomes a measurement notification, built from weightKg and the profile's height. mPhone, mGatt
 * and mResult are set only by onNewConnection, so weighing needs a connection first.
 */
package com.lorderix.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.UUID;

/**
 * The older program's scale for the tests, a device that can't be had: a peripheral on
 * Robolectric's Bluetooth shadows named VScale. Given a user profile (0xFE, sex, age, height,
 * XOR), it weighs the weight the test gives it and notifies 0xCF, weight and BMI in tenths
 * (big-endian shorts), sex, age.
 */
public class ScaleSimulator {
    /**
     * The standard client characteristic configuration descriptor, added to the result
     * characteristic so a client can switch its notifications on.
     */
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public final BluetoothDevice device;
    /**
     * Read only when a profile arrives, so a test sets it before the phone writes; 70.0 becomes
     * 700 tenths, sent as bytes 0x02 0xBC.
     */
    public double weightKg = 70.0;
    /**
     * Set by onNewConnection and null before the first connection; weigh dereferences all three.
     */
    private BluetoothGattCallback mPhone;
    private BluetoothGatt mGatt;
    private BluetoothGattCharacteristic mResult;

    public ScaleSimulator(String address) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName("VScale");
        // The interceptor runs for each GATT connection made to this device, so every reconnection
        // rebuilds the service and replaces the saved callback.
        shadowOf(device).setGattConnectionInterceptor(this::onNewConnection);
    }

    @SuppressWarnings("deprecation")
    public void advertise() {
        // Only callbacks registered at this moment hear the device; with no scan running nothing
        // happens. The RSSI is fixed at -55 and the scan record is empty.
        for (BluetoothAdapter.LeScanCallback cb : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            cb.onLeScan(device, -55, new byte[0]);
        }
    }

    private void onNewConnection(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        mGatt = gatt;
        // The phone's own callback is kept before it is replaced below, because the wrapper
        // forwards every event to it.
        mPhone = shadow.getGattCallback();
        BluetoothGattService scale = new BluetoothGattService(UUID.fromString(VScaleGattAttributes.BLE_SCALE_SERVICE_UUID),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic user = new BluetoothGattCharacteristic(
                UUID.fromString(VScaleGattAttributes.BLE_SCALE_SET_USER_CHARACTERISTIC_UUID),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        mResult = new BluetoothGattCharacteristic(UUID.fromString(VScaleGattAttributes.BLE_SCALE_TEST_RESULT_CHARACTERISTIC_UUID),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        // Starts as one zero byte, so a read before any measurement returns that single byte.
        mResult.setValue(new byte[]{0});
        mResult.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
        scale.addCharacteristic(user);
        scale.addCharacteristic(mResult);
        // Registered as discoverable so the phone's service discovery finds it, and notification
        // on the result characteristic is permitted.
        shadow.addDiscoverableService(scale);
        shadow.allowCharacteristicNotification(mResult);
        // Every event is passed straight through; only a characteristic write adds behaviour, and
        // that is the step that starts a weighing.
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                mPhone.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                mPhone.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                mPhone.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                mPhone.onCharacteristicRead(g, c, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                // Copied before the phone's callback runs, so anything that callback does to the
                // characteristic cannot change the profile that is weighed.
                byte[] profile = c.getValue().clone();
                mPhone.onCharacteristicWrite(g, c, status);
                weigh(profile);
            }
        });
        // Posted rather than called directly, so the connection event arrives after the connect
        // call has returned and the phone holds its GATT object.
        new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(device.getAddress()));
    }

    private void weigh(byte[] p) {
        // A wrong length, a wrong first byte or a bad check byte is silently ignored. For example,
        // sex 1, age 30 and height 175 need 1 ^ 30 ^ 175 = 0xB0 as the last byte.
        if (p.length != 5 || p[0] != (byte) 0xFE || p[4] != (byte) (p[1] ^ p[2] ^ p[3])) {
            return;
        }
        // The height byte is read unsigned, in centimetres: 175 gives 1.75 m.
        double heightM = (p[3] & 0xff) / 100.0;
        int weight = (int) Math.round(weightKg * 10);
        // BMI in tenths, rounded: 70 / (1.75 × 1.75) = 22.857, which gives 229.
        int bmi = (int) Math.round(weightKg / (heightM * heightM) * 10);
        // With the numbers above this is 0xCF, 0x02, 0xBC, 0x00, 0xE5, followed by the profile's
        // sex and age bytes.
        byte[] result = {(byte) 0xCF, (byte) (weight >> 8), (byte) weight, (byte) (bmi >> 8), (byte) bmi, p[1], p[2]};
        // Posted to the main looper, so the notification reaches the phone only after the write
        // callback has returned and the test idles the looper.
        new Handler(Looper.getMainLooper()).post(() -> {
            mResult.setValue(result);
            mPhone.onCharacteristicChanged(mGatt, mResult);
        });
    }
}
