package com.no.nordicsemi.android.nrftoolbox.dfu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.lorderix.healthassistant.R;
import com.yf.gattlib.scanner.bluetooth.Scanner;
import com.yf.gattlib.utils.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;

import no.nordicsemi.android.nrftoolbox.dfu.DFUServiceParser;
import no.nordicsemi.android.nrftoolbox.dfu.ExtendedBluetoothDevice;

/**
 * Displays the scanned devices and allows the user to select one of them.
 */
public class DeviceScannerFragment extends DialogFragment {
	private OnDeviceSelectedListener mListener;

	private DFUServiceParser mDFUServiceParser;
	/**
	 * Static and set by getInstance from the most recent call. The list adapter uses the attached
	 * activity instead.
	 */
	private static Context mContext;

	private ArrayList<ExtendedBluetoothDevice> mBluetoothDevices = new ArrayList<ExtendedBluetoothDevice>();

	private ArrayAdapter<ExtendedBluetoothDevice> mListAdapter;
	private boolean mIsScanning = false;

	private static BluetoothAdapter mBluetoothAdapter;

	private Handler mHandler = new Handler();
	private final long SCAN_DURATION = 5000;
	private ListIterator<ExtendedBluetoothDevice> mIterator;
	Button mScanButton;

	private long mLastUpdateTime = 0;
	private HashMap<String, DeviceCache> mDeviceCaches = new HashMap<String, DeviceCache>();

	/** Scanner object. */
	private Scanner mScanner;

	private final String TAG = "DeviceScannerFragment";

	/**
	 * Static implementation of Device scanner fragment with parameter.
	 * 
	 * @param context
	 * @param bluetoothAdapterParam
	 * @return DeviceScannerFragment
	 */
	public static DeviceScannerFragment getInstance(Context context, BluetoothAdapter bluetoothAdapterParam) {
		DeviceScannerFragment fragment = new DeviceScannerFragment();
		// These go into static fields, not fragment arguments, so they are not kept in the
		// fragment's saved state.
		mContext = context;
		mBluetoothAdapter = bluetoothAdapterParam;
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// Only the cast below is covered by the catch. Anything Scanner.create throws passes
			// through unchanged.
			mScanner = Scanner.create(activity);
			mListener = (OnDeviceSelectedListener) activity;
		} catch (final ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnCompleteListener");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		MyLog.d(TAG, "onDestroyView()");
		// Stops the scan when the dialog view goes away, so scan results no longer reach a list
		// that is not shown.
		stopScan();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		MyLog.d(TAG, "onDestroy()");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		MyLog.d(TAG, "onCreateDialog");
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_device_selection, null);
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		mScanButton = (Button) view.findViewById(R.id.buttonCancel);

		// Sensor List use a custom adapter to show the list
		final ListView listview = (ListView) view.findViewById(R.id.listViewScanner);
		// And the empty view
		final View emptyView = view.findViewById(R.id.empty);

		listview.setEmptyView(emptyView);
		mListAdapter = new DeviceListAdapter(getActivity(), mBluetoothDevices);
		listview.setAdapter(mListAdapter);
		// startScan sets the button text and refreshes mListAdapter, so both must be assigned
		// before this call.
		startScan();

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyLog.d(TAG, "you click on item number: " + id);
				// ArrayAdapter uses the position as the item id, so id indexes mBluetoothDevices
				// directly.
				mListener.onDeviceSelected(mBluetoothDevices.get((int) id).device);
				dialog.cancel();
			}
		});

		mScanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MyLog.d(TAG, "onClick is trigerred ...");
				if (view.getId() == R.id.buttonCancel) {
					MyLog.d(TAG, "Button is pressed ...");
					// The same button cancels the dialog while a scan is running and starts a new
					// scan once it has stopped.
					if (mIsScanning == true) {
						dialog.cancel();
					} else{
						startScan();
					}
				}
			}
		});

		return dialog;
	}

	/**
	 * Start scanning for Device for SCAN_DURATION (in ms).
	 * Start scanning for peer devices. The logic to start scanning, 
	 * stop scanning is handled by the Scanner class.
	 */
	private void startScan() {
		MyLog.d(TAG, "startScan");
		// Clears the results of the previous run, so each scan starts with an empty list.
		mBluetoothDevices.clear();
		mScanButton.setText(R.string.dfu_button_label_cancel);
		updateSensorsListView();

		mScanner.scanLeDevice(mLEScanCallback);
		mIsScanning = true;

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// If the scan was already stopped, the check keeps this timer from calling
				// stopScan again.
				if (mIsScanning == true) {
					stopScan();
				}
			}
		}, SCAN_DURATION);
	}

	/**
	 * Stop scanning for peer Device. The logic to start scanning, 
	 * stop scanning is handled by the Scanner class.
	 */
	private void stopScan() {
		// The flag makes repeated calls from the timer and onDestroyView do nothing after the
		// first one.
		if (mIsScanning == true) {
			MyLog.d(TAG, "stopScan");
			mScanButton.setText(R.string.dfu_button_label_scan); 
			mScanner.stopScanningLeDevice();
			mIsScanning = false;
		}
	}

	/**
	 * Callbacks for peer devices scanned on Lower energy interface.
	 */
	private BluetoothAdapter.LeScanCallback mLEScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
			MyLog.d(TAG, "onLeScan");
			if (device != null) {
				addDFUDevice(device, rssi);
			}
		}
	};

	/**
	 * Update the UI regarding the discovered devices.
	 */
	private void addDFUDevice(final BluetoothDevice device, final int rssi) {
		// Scan results can arrive off the main thread. Posting here keeps the cache and the device
		// list on the UI thread.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Keyed by address, so repeated reports from one device collapse to the latest
				// RSSI.
				mDeviceCaches.put(device.getAddress(), new DeviceCache(device, rssi));

				// Check if we should update the UI (every 1sec)
				if (System.currentTimeMillis() - mLastUpdateTime > 1000) {
					mLastUpdateTime = System.currentTimeMillis();

					for (DeviceCache deviceCache : mDeviceCaches.values()) {
						if(!deviceAlreadyExist(deviceCache.device)) {
							addDevice(deviceCache.device, deviceCache.rssi);
						} else {
							updateDevice(deviceCache.device, deviceCache.rssi);
						}
					}

					// Clean the cache
					mDeviceCaches.clear();

					// Refresh the list
					updateSensorsListView();
				} else {
					mDeviceCaches.put(device.getAddress(), new DeviceCache(device, rssi));
				}
			}
		});
	}

	/**
	 * Add the device to the list.
	 */
	private void addDevice(BluetoothDevice device, int rssi) {
		mBluetoothDevices.add(convertDevice(device, rssi));
	}

	/**
	 * Update the device in the list values
	 */
	private void updateDevice(BluetoothDevice device, int rssi) {
		// Matching is by address, and only the first matching entry gets the new RSSI.
		mIterator = mBluetoothDevices.listIterator();
		while(mIterator.hasNext()) {
			ExtendedBluetoothDevice eDevice = mIterator.next();
			if(eDevice.device.getAddress().equals(device.getAddress())) {
				eDevice.rssi = rssi;
				mIterator.set(eDevice);
				break;
			}
		}
	}

	/**
	 * This mechanism wrap around into ExtendedBluetoothDevice.
	 */
	private ExtendedBluetoothDevice convertDevice(BluetoothDevice device, int rssi) {
		ExtendedBluetoothDevice eDevice = new ExtendedBluetoothDevice(device, rssi);
		return eDevice;
	}

	/**
	 * Checks whether a device with the same address is already in the list.
	 */
	private boolean deviceAlreadyExist(BluetoothDevice deviceParam) {
		// Each check is a linear pass, so one flush costs cached devices times listed devices.
		if(!mBluetoothDevices.isEmpty()) {
			for(ExtendedBluetoothDevice bDevice: mBluetoothDevices) {
				if(bDevice.device.getAddress().equals(deviceParam.getAddress())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Refreshes the list of devices on the UI thread.
	 */
	private void updateSensorsListView() {
		// After the fragment detaches, getActivity returns null and the refresh is skipped.
		if(getActivity() == null) {
			MyLog.i(TAG, "getActivity() return null.");
		} else {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mListAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * A cache storing latest discovered devices before updating the UI.
	 * In this way the updates are more fluent.
	 */
	private class DeviceCache {
		BluetoothDevice device;
		int rssi;

		DeviceCache(BluetoothDevice device, int rssi) {
			this.device = device;
			this.rssi = rssi;
		}
	};

	/**
	 * The interface which must be implemented by an activity in order to receive device selection.
	 */
	public interface OnDeviceSelectedListener {
		/**
		 * Callback called when the user selected the device.
		 * Parameter 'device' contains the device selected.
		 */
		public void onDeviceSelected(BluetoothDevice device);
	}
}
