package no.nordicsemi.android.nrftoolbox.dfu;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.UUID;

/**
 * Stand-in for the nRF Toolbox service of this name (not served): uploads a firmware image to a
 * device in its bootloader over a DFU service of two characteristics. On the control point the
 * phone writes an op code (START with the image size on the packet characteristic, VALIDATE,
 * ACTIVATE_AND_RESET, RESET) and the device notifies [RESPONSE, op code, status]; the image goes
 * to the packet characteristic in 20-byte packets, one after the other's write has completed.
 */
public class DFUManager extends Service {
    public static final UUID DFU_SERVICE_UUID = UUID.fromString("00001530-1212-efde-1523-785feabcd123");
    public static final UUID DFU_CONTROL_POINT_UUID = UUID.fromString("00001531-1212-efde-1523-785feabcd123");
    public static final UUID DFU_PACKET_UUID = UUID.fromString("00001532-1212-efde-1523-785feabcd123");
    public static final int OP_START = 1;
    public static final int OP_VALIDATE = 4;
    public static final int OP_ACTIVATE_AND_RESET = 5;
    public static final int OP_RESET = 6;
    public static final int OP_RESPONSE = 0x10;
    public static final int STATUS_SUCCESS = 1;
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int PACKET_SIZE = 20;

    public class LocalBinder extends Binder {
        public DFUManager getService() {
            return DFUManager.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private DFUManagerCallbacks mCallbacks;
    private BluetoothGatt mGatt;
    private BluetoothGattCharacteristic mControlPoint;
    private BluetoothGattCharacteristic mPacket;
    private byte[] mImage;
    private InputStream mFile;
    private int mSent;
    private boolean mSending;
    private boolean mConnected;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setGattCallbacks(DFUManagerCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void connect(Context context, BluetoothDevice device) {
        close();
        mGatt = device.connectGatt(context, false, mGattCallback);
    }

    public void disconnect() {
        mSending = false;
        if (mGatt != null) {
            mGatt.disconnect();
        }
    }

    public void close() {
        if (mGatt != null) {
            mGatt.close();
            mGatt = null;
        }
    }

    public void openFile(BinInputStream in) {
        mFile = in;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            mImage = out.toByteArray();
        } catch (IOException e) {
            mImage = null;
            mCallbacks.onError("cannot read the firmware", 2);
        }
    }

    public void closeFile() {
        if (mFile != null) {
            try {
                mFile.close();
            } catch (IOException e) {
                // nothing to release then
            }
            mFile = null;
        }
    }

    public long getFileSize() {
        return mImage == null ? 0 : mImage.length;
    }

    /** Subscribes to the control point; the upload starts once the device has taken that. */
    public void enableNotification() {
        if (mGatt == null || mControlPoint == null || mImage == null) {
            mCallbacks.onError("not ready", 3);
            return;
        }
        mGatt.setCharacteristicNotification(mControlPoint, true);
        BluetoothGattDescriptor d = mControlPoint.getDescriptor(CCC);
        d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        mGatt.writeDescriptor(d);
    }

    public void systemReset() {
        writeControlPoint(OP_RESET);
    }

    public void stopSendingPacket() {
        mSending = false;
    }

    public void resetStatus() {
        mSending = false;
        mSent = 0;
        mImage = null;
    }

    private void writeControlPoint(int op) {
        if (mGatt != null && mControlPoint != null) {
            mControlPoint.setValue(new byte[]{(byte) op});
            mGatt.writeCharacteristic(mControlPoint);
        }
    }

    private void sendNextPacket() {
        if (!mSending || mGatt == null) {
            return;
        }
        if (mSent >= mImage.length) {
            mSending = false;
            writeControlPoint(OP_VALIDATE);
            return;
        }
        byte[] packet = Arrays.copyOfRange(mImage, mSent, Math.min(mImage.length, mSent + PACKET_SIZE));
        mPacket.setValue(packet);
        if (mGatt.writeCharacteristic(mPacket)) {
            mSent += packet.length;
        } else {
            mSending = false;
            mCallbacks.onError("packet not written", 4);
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mConnected = true;
                mCallbacks.onDeviceConnected();
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED && mConnected) {
                // reported once a link, whoever ends it
                mConnected = false;
                mSending = false;
                mCallbacks.onDeviceDisconnected();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService dfu = gatt.getService(DFU_SERVICE_UUID);
            mControlPoint = dfu == null ? null : dfu.getCharacteristic(DFU_CONTROL_POINT_UUID);
            mPacket = dfu == null ? null : dfu.getCharacteristic(DFU_PACKET_UUID);
            if (mControlPoint != null && mPacket != null) {
                mCallbacks.onDFUServiceFound();
            } else {
                mCallbacks.onError("DFU service not found", 1);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
            mSent = 0;
            writeControlPoint(OP_START);
            mPacket.setValue(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(mImage.length).array());
            gatt.writeCharacteristic(mPacket);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            if (mSending && c == mPacket) {
                mCallbacks.onFileTranfering(mSent);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendNextPacket();
                    }
                });
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
            byte[] v = c.getValue();
            if (v == null || v.length < 3 || v[0] != OP_RESPONSE) {
                return;
            }
            if (v[2] != STATUS_SUCCESS) {
                mCallbacks.onError("device refused op code " + v[1], v[2]);
            } else if (v[1] == OP_START) {
                mCallbacks.onFileTransferStarted();
                mSending = true;
                sendNextPacket();
            } else if (v[1] == OP_VALIDATE) {
                mCallbacks.onFileTransferValidation();
                mCallbacks.onFileTransferCompleted();
                writeControlPoint(OP_ACTIVATE_AND_RESET);
            }
        }
    };
}
