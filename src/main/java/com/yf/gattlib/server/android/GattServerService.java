/*
 * onCreate builds the GATT instance, listens locally for service discovery and connection changes,
 * starts the four monitors and, when allowed, connects to the last remembered band. Each start
 * command is handed to CommandExcutor. The receiver drives the link's life: discovery binds the
 * controller and starts syncing, and a disconnect undoes both and schedules a reconnect through
 * BluetoothTrigger. onDestroy tears down in reverse order, stopping the trigger and the receiver
 * before destroying the GATT instance.
 */
package com.yf.gattlib.server.android;

import android.app.Service;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.ble.BluetoothTrigger;
import com.yf.gattlib.db.LastConnection;
import com.yf.gattlib.gatt.GattInstance;
import com.yf.gattlib.monitor.Monitor;

/**
 * Holds the band's link while the app runs: it creates the GATT client and server, carries out
 * the connect and disconnect commands, binds the device controller and starts the initial sync
 * once the band's services are found, reconnects a lost band while auto-reconnection is on, and
 * runs the monitors. Stopping it closes everything and broadcasts ACTION_GATT_STATUS "detroyed".
 */
public class GattServerService extends Service {
    /**
     * Milliseconds between a lost link and the reconnect attempt.
     */
    private static final long RECONNECT_DELAY = 3000;

    private GattAppInstance mApp;
    private Monitor[] mMonitors;

    @Override
    public void onCreate() {
        super.onCreate();
        mApp = GattAppInstance.instance();
        GattInstance gatt = mApp.getGattInstance();
        gatt.create();
        IntentFilter filter = new IntentFilter("com.yf.gattlib.intent.action.GATT_SERVICES_DISCOVERED");
        filter.addAction("com.yf.gattlib.intent.action.CONNECTION_STATE_CHANGE");
        mApp.getBroadcastProxy().registerReceiverLocal(mReceiver, filter);
        // The AudioManager is set before the monitors start, so the music monitor already has it
        // when startMonitor runs.
        mApp.getMusicMonitor().setAudioManager((AudioManager) getSystemService(AUDIO_SERVICE));
        mMonitors = new Monitor[]{mApp.getTimeMonitor(), mApp.getLocalNameMonitor(), mApp.getLanguageMonitor(),
                mApp.getMusicMonitor()};
        for (Monitor monitor : mMonitors) {
            monitor.startMonitor(this);
        }
        String last = LastConnection.obtainLastConnection().device;
        // Auto-connect needs a created GATT instance, the setting on (it defaults to true) and a
        // remembered address.
        if (gatt.isCreated() && mApp.getGattSettings().getBoolean("auto connect", true) && !TextUtils.isEmpty(last)) {
            gatt.setAutoReconnection(true);
            mApp.getCommandExcutor().connect(last);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mApp.getCommandExcutor().excute(intent);
        // START_STICKY makes the system restart the service after it is killed; the restart
        // delivers a null intent, which excute ignores.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The pending reconnect is cancelled first so it cannot fire into a destroyed GATT
        // instance. The receiver is unregistered next, so the disconnects that destroy causes
        // schedule no new reconnect.
        BluetoothTrigger.instance().stopTrigger();
        for (Monitor monitor : mMonitors) {
            monitor.stopMonitor(this);
        }
        mApp.getBroadcastProxy().unregisterReceiverLocal(mReceiver);
        GattInstance gatt = mApp.getGattInstance();
        gatt.cancelSyncData();
        mApp.getDeviceController().unbindToDevice();
        gatt.destroy();
        Intent status = new Intent("com.yf.gattlib.intent.action.ACTION_GATT_STATUS");
        status.putExtra("EXTRA_STATUS", "detroyed");
        mApp.getBroadcastProxy().sendBroadcastInPackage(status);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            GattInstance gatt = mApp.getGattInstance();
            // Any other action is treated as a connection change. A missing state reads as -1,
            // which matches no profile state, so such an intent does nothing.
            if ("com.yf.gattlib.intent.action.GATT_SERVICES_DISCOVERED".equals(intent.getAction())) {
                mApp.getDeviceController().bindToDevice();
                gatt.startSyncData();
            } else if (intent.getIntExtra("GattServer.extract.DEVICE_NEW_STATE", -1)
                    == BluetoothProfile.STATE_DISCONNECTED) {
                gatt.cancelSyncData();
                mApp.getDeviceController().unbindToDevice();
                final String address = intent.getStringExtra("GattServer.extract.DEVICE_ADDRESS");
                // Reconnects only while gatt.isConnecting() holds and the lost device is the
                // current band; any other lost device is left alone.
                if (gatt.isConnecting() && gatt.isCurrentDevice(address)) {
                    BluetoothTrigger.instance().startTrigger(new Runnable() {
                        @Override
                        public void run() {
                            mApp.getCommandExcutor().connect(address);
                        }
                    }, RECONNECT_DELAY);
                }
            }
        }
    };
}
