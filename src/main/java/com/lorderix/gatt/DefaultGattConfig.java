/*
 * Supplies the gatt library with this app's device setup. This covers which scanned devices to
 * accept, the service and characteristic UUIDs, the firmware image and version read from app
 * resources, and startup flags that are all off. Names are resolved in layers: the Bluetooth
 * system name, then the name the library holds for a connected device, then, for scan results, the
 * advertised name. Only getDeviceName adds a localized placeholder for a missing name. The device
 * filter uses the same lookup without the placeholder, so a device with no name is rejected.
 */
package com.lorderix.gatt;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.lorderix.healthassistant.R;
import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.config.BaseGattConfig;
import com.yf.gattlib.config.DeviceFilter;
import com.yf.gattlib.config.GattSettings;
import com.yf.gattlib.config.OnConfigUpdatedListener;
import com.yf.gattlib.config.RxUuid;
import com.yf.gattlib.exception.FirmwareSourceException;
import com.yf.gattlib.scanner.bluetooth.BleDevice;
import com.yf.gattlib.utils.MyLog;

import java.io.InputStream;
import java.util.UUID;

public class DefaultGattConfig extends BaseGattConfig {

	private static final String DEVICE_NAME_PREFIX = "BN01SH01";
	private static final UUID RX_SERVICE_UUID = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
	private static final UUID RX_CHAR_UUID = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
	private static final UUID TX_CHAR_UUID = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");

	private RxUuid mRxUuid;
	private Context mContext;
	/**
	 * Accepts a scanned device only when its resolved name starts with DEVICE_NAME_PREFIX: a name
	 * like BN01SH01-A passes, while a null name fails.
	 */
	private DeviceFilter mDeviceFilter = new DeviceFilter() {

		@Override
		public boolean isMyDevice(BleDevice device) {
			String name = getRemoteDeviceName(device);
			return name != null && name.startsWith(DEVICE_NAME_PREFIX);
		}
	};

	public DefaultGattConfig(Context context) {
		// Built once; getRxUuid returns this same object on every call.
		mRxUuid = new RxUuid(RX_SERVICE_UUID, RX_CHAR_UUID, TX_CHAR_UUID);
		mContext = context;
	}
	
	@Override
	public void onCreateSettings(GattSettings gattSettings) {
		// Every flag given to the library here is false. Enabling a feature means changing its
		// value, and the key must be spelled exactly as the library expects.
		gattSettings.putBoolean("auto connect", false);
		gattSettings.putBoolean("gatt server", false);
		gattSettings.putBoolean("sync language", false);
		gattSettings.putBoolean("sync notification filter", false);
		gattSettings.putBoolean("sync phone name", false);
		gattSettings.putBoolean("get device infos", false);
		gattSettings.putBoolean("sync time", false);
		gattSettings.putBoolean("sync time once more", false);
	}

	@Override
	public InputStream openFirmwareStream() throws FirmwareSourceException {
		// Opens a new stream from the raw resource on each call; closing it is left to the caller.
		return mContext.getResources().openRawResource(R.raw.ble_app_ancs);
	}

	@Override
	public String getFirmwareVersion() {
		return mContext.getResources().getString(R.string.phone_version);
	}

	@Override
	public DeviceFilter getDeviceFilter() {
		return mDeviceFilter;
	}

	@Override
	public RxUuid getRxUuid() {
		return mRxUuid;
	}

	@Override
	public void updateConfig(OnConfigUpdatedListener l) {
		if (l != null) {
			// The configuration is fixed, so a non-null listener is told at once, on the calling
			// thread, with this same instance.
			l.onUpdated(DefaultGattConfig.this);
		}
	}

	@Override
	public String filterDeviceName(String deviceName) {
		// Only null is replaced, with R.string.unkown_name; an empty name passes through
		// unchanged.
		if (deviceName == null) {
			deviceName = mContext.getString(R.string.unkown_name);
		}

		return deviceName;
	}

	@Override
	public String getDeviceName(BluetoothDevice device) {
		String deviceName = getRemoteDeviceName(device);
		return filterDeviceName(deviceName);
	}
	
	private String getRemoteDeviceName(BluetoothDevice device) {
		String deviceName = null;
		
		// getName can throw, for example when Bluetooth permission is missing. The error is logged
		// and the lookup continues with a null name.
		try {
			deviceName = device.getName();
		} catch (Throwable t) {
			MyLog.tr(t);
		}
		
		// Only a device that is currently connected can fall back to the name the library read
		// from it.
		if (deviceName == null
				&& GattAppInstance.instance().getGattInstance().isConnected(device.getAddress())) {
			deviceName = GattAppInstance.instance().getGattInstance().getDeviceInfoGetter().getDeviceName();
		}
		
		return deviceName;
	}
	
	private String getRemoteDeviceName(BleDevice device) {
		String deviceName = getRemoteDeviceName(device.mDevice);
		// Scan results add one more fallback, the name in the advertisement data, when that data
		// is present.
		if (deviceName == null && device.mAdvertisedData != null) {
			deviceName = device.mAdvertisedData.getName();
		}
		return deviceName;
	}

	@Override
	public String getDeviceName(BleDevice device) {
		String deviceName = getRemoteDeviceName(device);
		return filterDeviceName(deviceName);
	}
}
