/*
 * Maps a connected scale to a driver by its advertised BLE name, starts that driver and keeps a
 * numeric code for the caller. startDevice fills both fields. release and pause forward to the
 * stored driver's stop and cancel. Both do nothing before a name has matched. getDeviceType
 * returns 0 until then, because an int field starts at zero.
 */
package com.dralerex.bodivis.android.module_test.scale;

import com.clj.fastble.data.BleDevice;
import com.dralerex.bodivis.android.module_test.ble.User;

/**
 * @Description 设备选择
 **/
public class ScaleDeviceSelector {
    /**
     * Null until a known name arrives; each later match replaces it, and release, pause and
     * getCurrentDevice all act on whatever was started last.
     */
    private ScaleTask currentDevice;
    /**
     * Code chosen by the matched name: for example "VScale_M2_new" gives 10 and "VScale_FE" gives
     * 66. The codes do not follow the order of the names.
     */
    private int deviceType;

    /**
     * The string from getName() selects the scale class, and that class's init starts the measurement.
     * An unmatched string leaves currentDevice and deviceType as they were. VScale and VScale_M1
     * both report type 1.
     */
    public void startDevice(BleDevice bleDevice, User user, MeasureCallback callback) {
        // Each branch stores the driver before calling init, so a release or pause issued later
        // reaches the driver that was just started.
        if ("BodyMini".equals(bleDevice.getName())) {
            currentDevice = BlackScaleTask.getInstance();
            currentDevice.init(bleDevice, user, callback);
            deviceType = 4;

        } else if ("VScale".equals(bleDevice.getName())) {
            currentDevice = M1Scale.getInstance();
            currentDevice.init(bleDevice, user, callback);
            deviceType = 1;

        } else if ("BodyMini1".equals(bleDevice.getName())) {
            currentDevice = ScaleN1Device.getInstance();
            currentDevice.init(bleDevice, user, callback);
            deviceType = 2;
        } else if ("VScale_M1".equals(bleDevice.getName())) {
            currentDevice = H1ScaleManager.getInstance();
            currentDevice.init(bleDevice, user, callback);
            deviceType = 1;
        } else if ("VScale_M2".equals(bleDevice.getName())) {
            currentDevice = M2ScaleDevice.getInstance();
            currentDevice.init(bleDevice, user, callback);
            deviceType = 6;
        } else if ("VScaleM1".equals(bleDevice.getName())) {
            currentDevice = M1ScaleManager.getInstance();
            currentDevice.init(bleDevice, user, callback);
            deviceType = 8;
        } else if ("VScaleM1_pro".equals(bleDevice.getName())) {
            currentDevice = M1ProScaleManager.getInstance();
            currentDevice.init(bleDevice, user, callback);
            deviceType = 7;
        } else if ("VScaleM1_new".equals(bleDevice.getName())) {
            currentDevice = M1ScaleController.getInstance();
            currentDevice.init(bleDevice, user, callback);
            deviceType = 9;
        } else if ("VScale_M2_new".equals(bleDevice.getName())) {
            currentDevice = ScaleM2Device.getInstance();
            currentDevice.init(bleDevice, user, callback);
            deviceType = 10;
        } else if ("VScaleM1_pro_new".equals(bleDevice.getName())) {
            currentDevice = M1ProScaleXH.getInstance();
            currentDevice.init(bleDevice, user, callback);
            deviceType = 11;
        } else if ("VScale_FE".equals(bleDevice.getName())) {
            currentDevice = FeScaleTask.getInstance();
            currentDevice.init(bleDevice, user, callback);
            deviceType = 66;
        }
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void release() {
        if (currentDevice != null) {
            currentDevice.stop();
        }
    }

    /**
     * Uses cancel, not stop. For ScaleM2Device, cancel drops its queued handler work but leaves
     * its notify and write callbacks registered.
     */
    public void pause() {
        if (currentDevice != null) {
            currentDevice.cancel();
        }
    }


    public ScaleTask getCurrentDevice() {
        return currentDevice;
    }

}
