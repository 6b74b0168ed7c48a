/*
 * Robolectric tests that run each scale family's measurement through ScaleDeviceSelector against a
 * simulated FastBle scale. For each test, measure places one simulated scale, enables the shadow
 * Bluetooth adapter, and scans with the app's name filter. It connects to the first device found
 * and starts the selector's task with a fixed 170 cm, 29-year-old user. The tests then compare the
 * frames the scale received with what Reports collected. Simulated scales are removed before each
 * measurement and after each test, so written() only ever shows the current scale's frames.
 */
package com.dralerex.bodivis.android.module_test.scale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;

import com.clj.fastble.BleManager;
import com.clj.fastble.Measurement;
import com.clj.fastble.SimulatedScale;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.dralerex.bodivis.android.module_test.ble.EvaluationResultBean;
import com.dralerex.bodivis.android.module_test.ble.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Each scale family measured through ScaleDeviceSelector's task for its name and the FastBle
 * stand-in's simulated scale: the user frames the scale receives, then what the task reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScaleDeviceSelectorTest {
    /**
     * The order matters: it lines up with the codes array and the index rules for impedance and
     * water, and the rejected-user loop uses only the first seven.
     */
    private static final String[] A1_MODELS = {"VScale_M1", "VScale_M2", "VScaleM1_pro", "VScaleM1", "VScaleM1_new",
            "VScale_M2_new", "VScaleM1_pro_new", "VScale_FE"};

    /**
     * The scale placed by the latest measure; written() reads its received frames.
     */
    private static SimulatedScale scale;

    static class Reports implements MeasureCallback {
        /**
         * Stays -1 until onResult is called, so the failure cases assert -1. onError is ignored,
         * so errors show up only as a missing result.
         */
        int code = -1;
        EvaluationResultBean bean;
        final List<String> warnings = new ArrayList<>();

        @Override
        public void onResult(int code, EvaluationResultBean resultBean) {
            this.code = code;
            this.bean = resultBean;
        }

        @Override
        public void onWarning(String msg) {
            warnings.add(msg);
        }

        @Override
        public void onError(String msg) {
        }
    }

    @After
    public void takeScalesAway() {
        SimulatedScale.removeAll();
    }

    /** Scans and connects as BleConnectActivity does, then runs the task for the scale found. */
    private static Reports measure(String name, Measurement measurement) {
        SimulatedScale.removeAll();
        scale = SimulatedScale.place(name, measurement);
        scale.variant = 2;
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        final BleManager ble = BleManager.getInstance();
        ble.init(RuntimeEnvironment.getApplication());
        // The filter lists every family's name, the way the connect screen scans.
        ble.initScanRule(new BleScanRuleConfig.Builder().setDeviceName(false, "VScale", "BodyMini1", "BodyMini", "VScale_M2",
                "VScaleM1", "VScaleM1_pro", "VScale_M1", "VScaleM1_new", "VScale_M2_new", "VScaleM1_pro_new", "VScale_FE")
                .setAutoConnect(false).build());
        final List<BleDevice> found = new ArrayList<>();
        ble.scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                assertTrue(success);
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                // Only the first device is kept; the scan is cancelled at once.
                found.add(bleDevice);
                ble.cancelScan();
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
            }
        });
        // Idles a simulated second for the scan. If nothing was found, found.get(0) below throws.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ble.connect(found.get(0), new BleGattCallback() {
            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
            }
        });
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        User user = new User();
        user.setHeight(170);
        user.setAge(29);
        user.setSex(0);
        Reports reports = new Reports();
        new ScaleDeviceSelector().startDevice(found.get(0), user, reports);
        // Ten simulated seconds cover the whole exchange, including any timeout the task runs
        // into.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        return reports;
    }

    private static List<String> written() {
        return scale.written;
    }

    @Test
    public void vScaleGetsTheUserOnAStableWeightAndComputesTheResult() {
        Reports r = measure("VScale", new Measurement());
        assertEquals(Arrays.asList("1001001daa"), written());
        assertEquals(1, r.code);
        assertEquals(65.0f, r.bean.getWeight(), 0.001f);
        assertEquals(55.0f, r.bean.getWaterPercentage(), 0.001f);
        assertEquals(6f, r.bean.getVisceralFatPercentage(), 0.001f);
        assertEquals(0.2541f, r.bean.getFatPercentage(), 0.0001f);
    }

    @Test
    public void a1ModelsTakeTheUserAckTheA4FrameAndReportIt() {
        // The expected result code for each A1_MODELS entry, index by index.
        int[] codes = {1, 6, 7, 8, 9, 10, 11, 69};
        for (int i = 0; i < A1_MODELS.length; i++) {
            String name = A1_MODELS[i];
            Reports r = measure(name, new Measurement());
            assertEquals(name, Arrays.asList("a106aa1d0111", "b40400b0"), written());
            assertEquals(name, codes[i], r.code);
            assertEquals(name, 65.0f, r.bean.getWeight(), 0.001f);
            // For example, index 3 (VScaleM1) has code 8 and reports both resistance 500 and water
            // 55. Index 4 (VScaleM1_new) reports resistance 500 but water 0, and index 7
            // (VScale_FE) reports both.
            boolean impedance = i >= 3;
            assertEquals(name, impedance ? 500f : 0f, r.bean.getResistance(), 0.001f);
            boolean water = i <= 3 || i == 7;
            assertEquals(name, water ? 55.0f : 0f, r.bean.getWaterPercentage(), 0.001f);
        }
        // Only VScale_FE is checked for a version code, "3".
        assertEquals("3", measure("VScale_FE", new Measurement()).bean.getVersionCode());
    }

    @Test
    public void bodyMiniPollsUntilTheBodyData() {
        Reports r = measure("BodyMini", new Measurement());
        assertEquals(Arrays.asList("ac0781aa1d019c", "ac04822a"), written());
        assertEquals(4, r.code);
        assertEquals(65.0f, r.bean.getWeight(), 0.001f);
        assertEquals(500f, r.bean.getResistance(), 0.001f);
        assertEquals(0.2541f, r.bean.getFatPercentage(), 0.0001f);
    }

    @Test
    public void bodyMiniMeasuresAgainAfterAResult() {
        // The second measurement uses a freshly placed scale, so getting the same two frames and
        // code 4 again shows that the task started over.
        measure("BodyMini", new Measurement());
        Reports r = measure("BodyMini", new Measurement());
        assertEquals(Arrays.asList("ac0781aa1d019c", "ac04822a"), written());
        assertEquals(4, r.code);
    }

    @Test
    public void bodyMini1JoinsThePacketsOfTheResult() {
        Reports r = measure("BodyMini1", new Measurement());
        assertEquals(Arrays.asList("bc810c0001aa1d01d4c6c8d4", "bcaa2bcd66b474d7"), written());
        // The result is reported only after the task has joined the result packets; the expected
        // code is 2.
        assertEquals(2, r.code);
        assertEquals(65.0f, r.bean.getWeight(), 0.001f);
        assertEquals(500f, r.bean.getResistance(), 0.001f);
        assertEquals(0.2541f, r.bean.getFatPercentage(), 0.0001f);
    }

    @Test
    public void framesTheScaleMarksWrongEndInAWarning() {
        // Covers all eleven names, the eight A1 models plus VScale, BodyMini and BodyMini1.
        List<String> all = new ArrayList<>(Arrays.asList(A1_MODELS));
        all.addAll(Arrays.asList("VScale", "BodyMini", "BodyMini1"));
        for (String name : all) {
            Measurement failed = new Measurement();
            // With errorFrame set, every family must end without a result and with at least one
            // warning.
            failed.errorFrame = true;
            Reports r = measure(name, failed);
            assertEquals(name, -1, r.code);
            assertFalse(name, r.warnings.isEmpty());
        }
        // FeScaleTask reads no B1 status: a rejected user ends only at the screen's timeout
        for (String name : Arrays.copyOf(A1_MODELS, 7)) {
            Measurement rejected = new Measurement();
            rejected.rejectUser = true;
            Reports r = measure(name, rejected);
            assertEquals(name, -1, r.code);
            assertEquals(name, Arrays.asList("用户参数错误"), r.warnings);
        }
    }
}
