/*
 * Single-method listener that hands a BleDevice and its User to an implementer.
 */
package com.dralerex.bodivis.android.module_test.scale;

import com.clj.fastble.data.BleDevice;
import com.dralerex.bodivis.android.module_test.ble.User;

public interface DeviceUserListener{

    void onDeviceReady(BleDevice device, User user);
}
