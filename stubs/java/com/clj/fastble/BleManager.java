/*
 * Nothing here reaches a radio. Each result is a message posted to the main looper after a fixed
 * delay: 200 ms to connect and 20 ms per GATT operation. Each message is tagged with the scan
 * token or the link, so cancelScan and disconnect can drop whatever is still pending.
 */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.utils.HexUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for FastBle's BleManager (FastBle is not served): the members the app calls, under the
 * library's names. There is no radio here: a scan finds the scales that {@link SimulatedScale}
 * has put in range, and connect, notify, write, read and MTU work on the connected scale. As in
 * the library, every callback arrives on the main looper, and a notify, write or read callback is
 * kept per characteristic until it is removed or replaced.
 */
public class BleManager {
    private static final String TAG = "FastBle";
    private static final long SCAN_TIME_OUT = 10000;
    /** How long a link takes to come up, and a GATT operation to complete. */
    private static final long CONNECT_TIME = 200, OPERATION_TIME = 20;
    private static final BleManager INSTANCE = new BleManager();

    /** One connected scale with the callbacks the app registered on it. */
    private static final class Link {
        final SimulatedScale scale;
        final BleDevice device;
        final BleGattCallback gattCallback;
        final Map<String, BleNotifyCallback> notifyCallbacks = new HashMap<>();
        final Map<String, BleWriteCallback> writeCallbacks = new HashMap<>();
        final Map<String, BleReadCallback> readCallbacks = new HashMap<>();

        Link(SimulatedScale scale, BleDevice device, BleGattCallback gattCallback) {
            this.scale = scale;
            this.device = device;
            this.gattCallback = gattCallback;
        }
    }

    private final Map<String, Link> links = new HashMap<>();
    private final List<BleDevice> scanResults = new ArrayList<>();
    private final Object scanToken = new Object();
    private BluetoothAdapter adapter;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private BleScanState scanState = BleScanState.STATE_IDLE;
    private BleScanCallback scanCallback;
    private boolean log;
    private int reConnectCount;
    private long connectOverTime = 10000;
    private Handler handler;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        BluetoothManager manager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
    }

    public BleManager enableLog(boolean enable) {
        log = enable;
        return this;
    }

    /** Extra attempts before a connect that finds no scale fails. */
    public BleManager setReConnectCount(int count) {
        reConnectCount = count;
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        connectOverTime = time;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    public BleScanState getScanSate() {
        return scanState;
    }

    /**
     * Reports each scale in range whose name meets the scan rule, then the list found when the scan
     * times out or is cancelled. Fails at once while scanning, before init, or with Bluetooth off.
     */
    public void scan(final BleScanCallback callback) {
        if (scanState == BleScanState.STATE_SCANNING || adapter == null || !adapter.isEnabled()) {
            post(() -> callback.onScanStarted(false), null, 0);
            return;
        }
        scanState = BleScanState.STATE_SCANNING;
        scanCallback = callback;
        scanResults.clear();
        post(() -> callback.onScanStarted(true), scanToken, 0);
        long delay = 300;
        for (SimulatedScale scale : SimulatedScale.inRange()) {
            if (scanRule.matches(scale.name)) {
                final BleDevice device = scale.device();
                post(() -> {
                    scanResults.add(device);
                    callback.onScanning(device);
                }, scanToken, delay);
                delay += 100;
            }
        }
        post(this::cancelScan, scanToken, SCAN_TIME_OUT);
    }

    public void cancelScan() {
        if (scanState != BleScanState.STATE_SCANNING) {
            return;
        }
        main().removeCallbacksAndMessages(scanToken);
        scanState = BleScanState.STATE_IDLE;
        final BleScanCallback callback = scanCallback;
        final List<BleDevice> found = new ArrayList<>(scanResults);
        post(() -> callback.onScanFinished(found), null, 0);
    }

    public void connect(final BleDevice device, final BleGattCallback callback) {
        // Unlike the library, which fails at once when Bluetooth is off, this checks neither init
        // nor the adapter; it fails only when no placed scale has the address.
        post(callback::onStartConnect, null, 0);
        final SimulatedScale scale = SimulatedScale.find(device.getMac());
        if (scale == null) {
            post(() -> callback.onConnectFail(device, new BleException(BleException.ERROR_CODE_TIMEOUT,
                    "Timeout Exception Occurred!")), null, connectOverTime * (reConnectCount + 1));
            return;
        }
        post(() -> {
            links.put(device.getMac(), new Link(scale, device, callback));
            scale.connected();
            // The library passes the connection's BluetoothGatt here; this stub always passes null
            // with status 0, so the app gets no gatt object from a connect.
            callback.onConnectSuccess(device, null, 0);
        }, null, CONNECT_TIME);
    }

    public void connect(String mac, BleGattCallback callback) {
        SimulatedScale scale = SimulatedScale.find(mac);
        connect(scale != null ? scale.device() : new BleDevice(null, mac, null), callback);
    }

    public boolean isConnected(BleDevice device) {
        return device != null && links.containsKey(device.getMac());
    }

    /** Drops the link with the operations still pending on it, and reports the disconnection. */
    public void disconnect(BleDevice device) {
        final Link link = device == null ? null : links.remove(device.getMac());
        if (link == null) {
            return;
        }
        main().removeCallbacksAndMessages(link);
        main().removeCallbacksAndMessages(link.scale);
        post(() -> link.gattCallback.onDisConnected(true, link.device, null, 0), null, 0);
    }

    public void disconnectAllDevice() {
        for (Link link : new ArrayList<>(links.values())) {
            disconnect(link.device);
        }
    }

    public void destroy() {
        cancelScan();
        disconnectAllDevice();
    }

    public void clearCharacterCallback(BleDevice device) {
        Link link = link(device);
        if (link != null) {
            link.notifyCallbacks.clear();
            link.writeCallbacks.clear();
            link.readCallbacks.clear();
        }
    }

    public void notify(BleDevice device, String service, String notifyUuid, final BleNotifyCallback callback) {
        final Link link = link(device);
        if (link == null || !link.scale.canNotify(service, notifyUuid)) {
            post(() -> callback.onNotifyFailure(failure(link, "notify")), link, OPERATION_TIME);
            return;
        }
        final String key = key(notifyUuid);
        link.notifyCallbacks.put(key, callback);
        post(() -> {
            if (link.notifyCallbacks.get(key) == callback) {
                callback.onNotifySuccess();
                link.scale.notifyEnabled();
            }
        }, link, OPERATION_TIME);
    }

    /** The scale takes the bytes when the write completes, whether or not a callback still waits. */
    public void write(BleDevice device, String service, String writeUuid, byte[] data, final BleWriteCallback callback) {
        final Link link = link(device);
        if (link == null || data == null || !link.scale.canWrite(service, writeUuid)) {
            post(() -> callback.onWriteFailure(failure(link, "write")), link, OPERATION_TIME);
            return;
        }
        final String key = key(writeUuid);
        final byte[] value = data.clone();
        link.writeCallbacks.put(key, callback);
        post(() -> {
            if (log) {
                Log.d(TAG, link.device.getName() + " <- " + HexUtil.formatHexString(value));
            }
            link.scale.received(value);
            if (link.writeCallbacks.get(key) == callback) {
                // The library splits data longer than 20 bytes into packets and reports each with
                // its index and count; here the whole array goes as one packet, always reported as
                // 1 of 1.
                callback.onWriteSuccess(1, 1, value);
            }
        }, link, OPERATION_TIME);
    }

    /** Returns the value the scale holds when the read completes. */
    public void read(BleDevice device, String service, String readUuid, final BleReadCallback callback) {
        final Link link = link(device);
        if (link == null || !link.scale.canRead(service, readUuid)) {
            post(() -> callback.onReadFailure(failure(link, "read")), link, OPERATION_TIME);
            return;
        }
        final String key = key(readUuid);
        link.readCallbacks.put(key, callback);
        post(() -> {
            if (link.readCallbacks.get(key) == callback) {
                callback.onReadSuccess(link.scale.read());
            }
        }, link, OPERATION_TIME);
    }

    /** The link takes the smaller of the MTU asked for and the largest the scale accepts. */
    public void setMtu(BleDevice device, final int mtu, final BleMtuChangedCallback callback) {
        final Link link = link(device);
        if (link == null) {
            post(() -> callback.onSetMTUFailure(failure(null, "setMtu")), null, 0);
            return;
        }
        // The library fails an MTU above 512 or below 23; here any value is accepted and only
        // lowered to the scale's maxMtu. For example, asking for 185 on a scale whose maxMtu is 23
        // reports 23.
        post(() -> callback.onMtuChanged(link.scale.mtu = Math.min(mtu, link.scale.maxMtu)), link, OPERATION_TIME);
    }

    public void removeNotifyCallback(BleDevice device, String uuid) {
        Link link = link(device);
        if (link != null && uuid != null) {
            link.notifyCallbacks.remove(key(uuid));
        }
    }

    public void removeWriteCallback(BleDevice device, String uuid) {
        Link link = link(device);
        if (link != null && uuid != null) {
            link.writeCallbacks.remove(key(uuid));
        }
    }

    public void removeReadCallback(BleDevice device, String uuid) {
        Link link = link(device);
        if (link != null && uuid != null) {
            link.readCallbacks.remove(key(uuid));
        }
    }

    /** A notification from a connected scale, to the app's callback on that characteristic if any. */
    void characteristicChanged(SimulatedScale scale, String uuid, byte[] value) {
        Link link = links.get(scale.mac);
        BleNotifyCallback callback = link == null ? null : link.notifyCallbacks.get(key(uuid));
        if (log) {
            Log.d(TAG, scale.name + " -> " + HexUtil.formatHexString(value) + (callback == null ? " (nobody listens)" : ""));
        }
        if (callback != null) {
            callback.onCharacteristicChanged(value);
        }
    }

    /** Runs r on the main looper after delay ms; disconnecting removes what was posted under token. */
    void post(Runnable r, Object token, long delay) {
        main().postAtTime(r, token, SystemClock.uptimeMillis() + delay);
    }

    private Handler main() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    private Link link(BleDevice device) {
        return device == null ? null : links.get(device.getMac());
    }

    private static BleException failure(Link link, String operation) {
        return new BleException(BleException.ERROR_CODE_OTHER, link == null ? "This device not connect!"
                : "this characteristic not support " + operation + "!");
    }

    private static String key(String uuid) {
        return uuid.toLowerCase(Locale.ROOT);
    }
}
