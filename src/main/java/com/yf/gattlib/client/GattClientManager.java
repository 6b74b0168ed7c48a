/*
 * Manages one Android BLE GATT client link to a single device and turns platform callbacks into
 * local broadcasts and dispatcher calls. connect() chooses between reusing the cached
 * BluetoothGatt and opening a new one, and the callback object moves the state from connecting to
 * connected, builds the per-service handlers and starts service discovery. While connecting, any
 * failing callback status tears the link down through reconnectByNewStatus. Writes and streams all
 * pass through one shared CharStreamSystem, which is pointed at the operator built for the current
 * connection. initialize() must run before connect(), and a connection must be up before writing.
 */
package com.yf.gattlib.client;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.ble.BleUtil;
import com.yf.gattlib.ble.BluetoothTrigger;
import com.yf.gattlib.client.servicehandler.DeviceInfoServiceHandler;
import com.yf.gattlib.client.servicehandler.GattClientDispatcher;
import com.yf.gattlib.client.servicehandler.RscsServiceHandler;
import com.yf.gattlib.client.servicehandler.RxServiceHandler;
import com.yf.gattlib.client.stream.ChaStreamBase;
import com.yf.gattlib.client.stream.CharStream;
import com.yf.gattlib.client.stream.CharStreamSystem;
import com.yf.gattlib.client.stream.StreamListener;
import com.yf.gattlib.config.RxUuid;
import com.yf.gattlib.exception.GattCharNotWrittenException;
import com.yf.gattlib.utils.MyLog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GattClientManager {
    private final static String TAG = "GattClientManager";
    private String mBluetoothDeviceAddress;
    /**
     * Holds one of the three STATE_ constants. connect, doConnect, the connection callback and
     * disconnect all write it.
     */
    private int mConnectionState = 0;
    /**
     * When true, the next doConnect skips the reuse path and calls connectGatt. forceUseNewGatt
     * and a discovery that lacks a required service set it, and doConnect clears it.
     */
    private boolean mUseNewGatt = false;
    /**
     * Set when discovery lacked a required service, so the next successful connection refreshes
     * the GATT cache before discovering instead of calling plain discoverServices.
     */
    private boolean mServiceUuidNotFound = false;
    private boolean mIsDiscoveringServiceUuids = false;
    /**
     * Last status seen from a callback, or forced by connect; any value other than GATT_SUCCESS
     * makes useNewGatt() true on the next attempt.
     */
    private int mLastGattStatus;
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;
    /**
     * Counts connect() calls made while not yet connected, and is reset to 0 once a connection
     * succeeds.
     */
    private int mStateConnectingCount;
    private boolean mServiceDiscovered = false;

    /**
     * Starts with a success status, so the first connect may take the reuse path; it only does so
     * once a gatt exists for the same address.
     */
    public GattClientManager(GattAppInstance gattApp) {
        mRxUuid = gattApp.getConfig().getRxUuid();
        mLastGattStatus = BluetoothGatt.GATT_SUCCESS;
    }

    private RxUuid mRxUuid;

    /**
     * Marks discovery as done and broadcasts the RX service UUID with the device address.
     * onServicesDiscovered calls it only when every required service is present.
     */
    public void broadcastDiscoveredService(BluetoothGatt gatt, String serviceUuid) {
        mServiceDiscovered = true;
        Intent intent = new Intent("com.yf.gattlib.intent.action.GATT_SERVICES_DISCOVERED");
        intent.putExtra("EXTRA_DATA_UUID", serviceUuid);
        intent.putExtra("EXTRA_DEVICE_ADDRESS", gatt.getDevice().getAddress());
        GattAppInstance.instance().getBroadcastProxy().sendBroadcastLocal(intent);
    }

    /**
     * Sends the raw GATT status and the new profile state under the GattServer extra keys;
     * connection_type is always 0 here.
     */
    private void broadcastConnectionState(BluetoothDevice device, int status, int newState) {
        Intent intent = new Intent("com.yf.gattlib.intent.action.CONNECTION_STATE_CHANGE");
        intent.putExtra("GattServer.extract.DEVICE_ADDRESS", device.getAddress());
        intent.putExtra("GattServer.extract.DEVICE_STATUS", status);
        intent.putExtra("GattServer.extract.DEVICE_NEW_STATE", newState);
        intent.putExtra("connection_type", 0);
        GattAppInstance.instance().getBroadcastProxy().sendBroadcastLocal(intent);
    }

    private boolean reconnectByNewStatus(int status) {
        return reconnectByNewStatus(status, mConnectionState);
    }

    public boolean isConnected() {
        return mConnectionState == STATE_CONNECTED;
    }

    /**
     * Records the status and, only when it failed while the given state is CONNECTING, disconnects
     * and broadcasts a disconnected state. It returns true so the calling callback stops. For
     * example, a non-success status while CONNECTING leads to disconnect, a broadcast and true,
     * while the same status while CONNECTED gives false and the callback carries on.
     */
    private boolean reconnectByNewStatus(int status, int connctionState) {
        boolean ret = true;
        mLastGattStatus = status;
        if (status != BluetoothGatt.GATT_SUCCESS && connctionState == STATE_CONNECTING) {
            // The device must be resolved before disconnect(), because close() sets
            // mBluetoothDeviceAddress to null.
            BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mBluetoothDeviceAddress);
            disconnect();
            broadcastConnectionState(device, status, BluetoothProfile.STATE_DISCONNECTED);
        } else {
            ret = false;
        }
        return ret;
    }

    public boolean isServiceDecovered() {
        return mServiceDiscovered;
    }

    private Context mContext;

    /**
     * Keeps the context for connectGatt. The BluetoothManager is fetched once, but the adapter is
     * read again on each call. If this returns false, doConnect later fails on the null adapter.
     */
    public boolean initialize(Context context) {
        mContext = context;
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) context
                    .getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                MyLog.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            MyLog.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    public void forceUseNewGatt() {
        mUseNewGatt = true;
    }

    public boolean connect(String address) {
        MyLog.getDumper().open();
        MyLog.getDumper().dump("******New connection to : [" + address + "] ******");
        // After repeated attempts without connecting, mark the last status as failed so a fresh gatt is used
        if (mConnectionState == STATE_CONNECTING || mConnectionState == STATE_DISCONNECTED) {
            // For example, with the count at 0, the first two calls made before connecting raise
            // it to 1 and then 2. The third call sees 2, sets the non-success status 257 so
            // useNewGatt() is true, and resets the count to 0.
            if (mStateConnectingCount >= 2) {
                mLastGattStatus = 257;
                mStateConnectingCount = 0;
            } else {
                mStateConnectingCount++;
            }
        }

        // The state is set before doConnect and put back to DISCONNECTED if doConnect refuses.
        mConnectionState = STATE_CONNECTING;
        boolean ret = doConnect(address);
        if (!ret) {
            mConnectionState = STATE_DISCONNECTED;
        }

        return ret;
    }

    private boolean useNewGatt() {
        return mUseNewGatt || mLastGattStatus != BluetoothGatt.GATT_SUCCESS;
    }

    /**
     * Returns false only for a missing adapter, address or device. The reuse path needs the same
     * address, an existing gatt and no forced renewal, and it falls through to a fresh connectGatt
     * if gatt.connect() is rejected.
     */
    private boolean doConnect(String address) {
        MyLog.i("GattClientManager doConnect");
        if (mBluetoothAdapter == null || address == null) {
            MyLog.w(TAG, "connect: BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            MyLog.w(TAG, "Device not found.  Unable to connect.");
            return false;
        }

        boolean isSameAddress = (mBluetoothDeviceAddress != null && address
                .equals(mBluetoothDeviceAddress));
        boolean isUnpairPhone = false;
        if (isSameAddress && isUnpairPhone) {
            BleUtil.unpair(device);
        }

        if (!useNewGatt() && isSameAddress && mBluetoothGatt != null) {
            MyLog.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
            if (mBluetoothGatt.connect()) {
                mConnectionState = STATE_CONNECTING;
                return true;
            }
        }

        // The old client is closed directly rather than through close(), so streams and handlers
        // are left as they are and at most one gatt object is held.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }

        // Both flags are cleared here, so one forced or failed attempt forces only one fresh gatt.
        mUseNewGatt = false;
        mLastGattStatus = BluetoothGatt.GATT_SUCCESS;
        mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
        MyLog.d(TAG, "Trying to create a new connection.");
        // This address is what the reuse check and reconnectByNewStatus compare against. With
        // autoConnect false, connectGatt makes a direct attempt.
        mBluetoothDeviceAddress = address;
        mConnectionState = STATE_CONNECTING;
        return true;
    }

    /**
     * Builds a new operator on the current gatt, points the shared stream system at it and
     * registers three service handlers. It runs on every connection, before discovery starts, so
     * the handlers exist when onServicesDiscovered dispatches to them.
     */
    private void createHandlers() {
        MyLog.d(TAG, "createHandlers");
        if (mGattClientOperator != null) {
            mGattClientOperator.close();
        }

        mGattClientOperator = new GattClientOperator(mBluetoothGatt);
        mGattClientOperator.open();

        mGattClientDispatcher.cleanHanders();
        mCharStreamSystem.setOperator(mGattClientOperator);
        mGattClientDispatcher
                .addGattClientServiceHandler(new DeviceInfoServiceHandler(mGattClientOperator,
                        mCharStreamSystem));
        mGattClientDispatcher.addGattClientServiceHandler(new RxServiceHandler(this,
                mGattClientOperator, mCharStreamSystem, mRxUuid));
        mGattClientDispatcher.addGattClientServiceHandler(new RscsServiceHandler(mGattClientOperator,
                mCharStreamSystem));
    }

    /**
     * Closes the operator but keeps the reference; createHandlers replaces it on the next
     * connection.
     */
    private void destroyHandlers() {
        MyLog.d(TAG, "destroyHandlers");
        if (mGattClientOperator != null) {
            mGattClientOperator.close();
        }
        mGattClientDispatcher.cleanHanders();
    }

    public String getAddress() {
        return mBluetoothDeviceAddress;
    }

    /**
     * Handlers are torn down first, then the link is disconnected and closed. It does nothing when
     * no gatt exists, so calling it again after close() has no effect.
     */
    public void disconnect() {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            MyLog.w(TAG, "disconnect: BluetoothAdapter not initialized");
            return;
        }

        BluetoothDevice device = mBluetoothGatt.getDevice();
        MyLog.d(TAG, "disconnect " + device.getAddress());
        destroyHandlers();
        mBluetoothGatt.disconnect();
        close();
        // A closed client gets no disconnected callback, so unless one came before close(), the
        // state is set and told here.
        if (mConnectionState == STATE_CONNECTED) {
            broadcastConnectionState(device, BluetoothGatt.GATT_SUCCESS,
                    BluetoothProfile.STATE_DISCONNECTED);
        }
        mConnectionState = STATE_DISCONNECTED;
    }

    /**
     * The discovery flag is reset even when no gatt exists. Clearing the address means the next
     * connect cannot take the reuse path.
     */
    public void close() {
        mServiceDiscovered = false;
        if (mBluetoothGatt != null) {
            MyLog.w(TAG, "mBluetoothGatt closed");
            mCharStreamSystem.close();
            mGattClientDispatcher.cleanHanders();
            mBluetoothDeviceAddress = null;
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    /**
     * Each call wraps the shared stream system in a new stream, and the caller must close it.
     */
    public CharStream openCharStream(UUID serviceUuid, UUID charUuid, StreamListener listener) {
        CharStream stream = new ChaStreamBase(mCharStreamSystem);
        stream.open(serviceUuid, charUuid, listener);
        return stream;
    }

    /**
     * A one-shot stream that is closed in finally, even when the write fails; the exception passes
     * to the caller unchanged.
     */
    public void write(UUID serviceUuid, UUID charUuid, byte[] data)
            throws GattCharNotWrittenException {
        CharStream stream = openCharStream(serviceUuid, charUuid, null);
        try {
            stream.write(data);
        } catch (GattCharNotWrittenException e) {
            throw e;
        } finally {
            stream.close();
        }
    }

    /**
     * The same pattern, but maxPacketSize and delay are handed to the stream to split the data and
     * space out the packets.
     */
    public void write(UUID serviceUuid, UUID charUuid, byte[] data, int maxPacketSize, int delay)
            throws GattCharNotWrittenException {
        CharStream stream = openCharStream(serviceUuid, charUuid, null);
        try {
            stream.write(data, maxPacketSize, delay);
        } catch (GattCharNotWrittenException e) {
            throw e;
        } finally {
            stream.close();
        }
    }

    /**
     * The RX service and characteristic UUIDs come from the config read in the constructor.
     */
    public void writeRx(byte[] data) throws GattCharNotWrittenException {
        write(mRxUuid.getRxServicUuid(), mRxUuid.getRxCharUuid(), data);
    }

    public void writeRx(byte[] data, int maxPacketSize, int delay)
            throws GattCharNotWrittenException {
        write(mRxUuid.getRxServicUuid(), mRxUuid.getRxCharUuid(), data, maxPacketSize, delay);
    }

    public CharStream openRxStream() {
        return openCharStream(mRxUuid.getRxServicUuid(), mRxUuid.getRxCharUuid(), null);
    }

    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private GattClientOperator mGattClientOperator;

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            MyLog.i("GattClientManager mGattCallback");
            String address = gatt.getDevice().getAddress();
            // Events for any address that is not the app's current device are only logged and
            // never change state.
            if (!GattAppInstance.instance().getGattInstance().isCurrentDevice(address)) {
                MyLog.i("GattClientManager" + "onConnectionStateChange " + gatt.getDevice().getName()
                        + ", status=" + status
                        + ", newState=" + newState
                        + ", not current device");
            } else {
                MyLog.i("GattClientManager Get address success! " + "onConnectionStateChange "
                        + ", status="
                        + status + ", newState="
                        + newState + "," + mConnectionState);
                mLastGattStatus = status;
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // The status is checked as if still connecting, so a connected event that
                    // carries a failure status always tears the link down.
                    if (reconnectByNewStatus(status, STATE_CONNECTING)) {
                        return;
                    }
                    BluetoothTrigger.instance().stopTrigger();
                    // If no connect is pending, the connected event is not taken up and
                    // disconnect() is called instead.
                    if (mConnectionState != STATE_CONNECTING) {
                        disconnect();
                        return;
                    }

                    mStateConnectingCount = 0;
                    mConnectionState = STATE_CONNECTED;
                    // A gatt object that is already cached is kept; the callback's gatt is used
                    // only when none is held.
                    if (mBluetoothGatt == null) {
                        mBluetoothGatt = gatt;
                    }
                    // Handlers are created before discovery so that they receive the
                    // onServicesDiscovered dispatch.
                    createHandlers();
                    mServiceDiscovered = false;
                    // The refresh path runs once after a disconnect caused by a missing service,
                    // then the flag is cleared.
                    if (mServiceUuidNotFound) {
                        MyLog.d(TAG, "refreshGattAndDiscoverServices");
                        BleUtil.refreshGattAndDiscoverServicesAsync(gatt);
                        mServiceUuidNotFound = false;
                    } else {
                        MyLog.d(TAG, "discoverServices");
                        mBluetoothGatt.discoverServices();
                    }

                    mIsDiscoveringServiceUuids = true;
                    broadcastConnectionState(gatt.getDevice(), status, newState);
                    MyLog.i(TAG, "Connected to GATT server.");
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // Closes the dump log that connect() opened.
                    MyLog.getDumper().dump(
                            "****** Disconnet to : [" + mBluetoothGatt.getDevice().getAddress()
                                    + "] ******\r\n\r\n");
                    MyLog.getDumper().close();
                    destroyHandlers();
                    mServiceDiscovered = false;
                    mConnectionState = STATE_DISCONNECTED;
                    MyLog.i(TAG, "Disconnected from GATT server.");
                    broadcastConnectionState(gatt.getDevice(), status, newState);
                }
                // The dispatcher sees every state change for the current device, except the ones
                // returned early above.
                mGattClientDispatcher.onConnectionStateChange(gatt, status, newState);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            MyLog.d(TAG, "onServicesDiscovered " + gatt + ", status=" + status);
            // The flag is cleared before the status check, so a failed discovery also ends the
            // discovering state.
            mIsDiscoveringServiceUuids = false;
            if (reconnectByNewStatus(status)) {
                return;
            }

            List<UUID> services = new ArrayList<UUID>();
            // Each service is passed to the handlers and its UUID collected, and the required-set
            // check runs afterwards.
            for (BluetoothGattService service : gatt.getServices()) {
                MyLog.i(TAG, "service uuid:" + service.getUuid());
                mGattClientDispatcher.onServicesDiscovered(gatt, service, status);
                services.add(service.getUuid());
            }

            boolean rxServiceDiscovered = services.contains(mRxUuid.getRxServicUuid());

            // RX, battery, device info and current time must all be present. Otherwise both flags
            // are set so the next connect uses a fresh gatt and refreshes the cache, and then the
            // link is dropped.
            if (rxServiceDiscovered
                    && services.contains(GattUuids.BATTERY_UUID)
                    && services.contains(GattUuids.DEVICE_INFO_UUID)
                    && services.contains(GattUuids.CURRENT_TIME_UUID)) {
                broadcastDiscoveredService(gatt, mRxUuid.getRxServicUuid().toString());
                mUseNewGatt = false;
                mServiceUuidNotFound = false;
            } else {
                MyLog.d(TAG, "need more service + ");
                mUseNewGatt = true;
                mServiceUuidNotFound = true;
                disconnect();
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                         int status) {
            // Logging happens before the status check, so a failed read is still written to the
            // dump.
            MyLog.d("charxx", System.currentTimeMillis() + ", "
                    + characteristic.getUuid() + " read: "
                    + MyLog.byteArrayToHex(characteristic.getValue()));
            MyLog.getDumper().dump(
                    characteristic.getUuid() + " read: "
                            + MyLog.byteArrayToHex(characteristic.getValue()));

            if (reconnectByNewStatus(status)) {
                return;
            }

            mGattClientDispatcher.onCharacteristicRead(gatt, characteristic, status);
        }

        // Notifications carry no status, so they are always dispatched.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            MyLog.d("charxx", System.currentTimeMillis() + ", "
                    + characteristic.getUuid() + " changed: "
                    + MyLog.byteArrayToHex(characteristic.getValue()));
            MyLog.getDumper().dump(
                    characteristic.getUuid() + " changed: "
                            + MyLog.byteArrayToHex(characteristic.getValue()));
            mGattClientDispatcher.onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                          int status) {
            // As with reads, the written value is dumped before the status is checked.
            MyLog.getDumper().dump(
                    characteristic.getUuid() + " write: "
                            + MyLog.byteArrayToHex(characteristic.getValue()));
            if (reconnectByNewStatus(status)) {
                return;
            }
            mGattClientDispatcher.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // A failing descriptor write while connecting drops the link before handlers see it.
            if (reconnectByNewStatus(status)) {
                return;
            }

            mGattClientDispatcher.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (reconnectByNewStatus(status)) {
                return;
            }

            mGattClientDispatcher.onDescriptorRead(gatt, descriptor, status);
        }
    };

    /**
     * The dispatcher and the stream system are created once and reused across connections; only
     * their handlers and operator are replaced.
     */
    private GattClientDispatcher mGattClientDispatcher = new GattClientDispatcher();

    private CharStreamSystem mCharStreamSystem = new CharStreamSystem();
}
