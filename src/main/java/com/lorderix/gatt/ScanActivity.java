/*
 * Lists nearby BLE devices of the app's device type and lets the user connect to or disconnect
 * one. onCreate registers a Bluetooth state receiver and builds a ConnectProxy whose callback
 * refreshes the list and the button. It then builds the views and either starts a scan or asks the
 * user to enable Bluetooth. Scan results reach DeviceAdapter on the UI thread, and the adapter
 * drops stale unconnected entries and sorts connected ones first. Tapping a row disconnects it, or
 * shows a cancelable dialog, starts connecting and stops the scan.
 */
package com.lorderix.gatt;

import android.app.Activity;
import android.app.DialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorderix.healthassistant.R;
import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.ble.BleAdvertisedData;
import com.yf.gattlib.ble.BleUtil;
import com.yf.gattlib.db.LastConnection;
import com.yf.gattlib.device.ConnectProxy;
import com.yf.gattlib.gatt.GattInstance;
import com.yf.gattlib.scanner.bluetooth.AutoDiscardAdapter;
import com.yf.gattlib.scanner.bluetooth.BleDevice;
import com.yf.gattlib.scanner.bluetooth.Scanner;
import com.yf.gattlib.utils.MyLog;

import java.util.Collections;
import java.util.Comparator;
import java.util.UUID;

public class ScanActivity extends Activity {
	/**
	 * Set as the result when a connecting dialog is dismissed; the result Intent carries no
	 * extras.
	 */
	public static final int RES_CODE_OK = 1;
	public static final String EXTRA_ADDRESS = "EXTRA_ADDRESS";
	
	private GattAppInstance mApp;
    private GattInstance mGattInstance;
    private ConnectProxy mConnectProxy;
    private DeviceAdapter mDeviceAdapter;
    private ListView mDeviceListView;
    private Button mBtnCancelOrStart;
    
    private String mUnknownDeviceName;
    
    private Scanner mScanner;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables such as
     * the scan timeout run on the UI thread.
     */
    private Handler mMainHandler = new Handler();
    /**
     * Non-null only while a connecting dialog is shown; dismissConnectingProgressDialog uses this
     * to decide whether to close a dialog and set the result.
     */
    private PrepareFragment mPrepareDialogFragment;
    private PrepareFragment alertDiagConnState;
    
    private ProgressBar pb;
    private BlutoothChange blutoothChange;
    
    private static final String TAG = ScanActivity.class.getSimpleName();
    protected void onCreate(Bundle savedInstanceState) {
    	 Log.d("CORE","oncreate scan...");
    	// requestWindowFeature must come before setContentView, which setViews calls later.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED");
        blutoothChange=new BlutoothChange();
        registerReceiver(blutoothChange, intentFilter);
        
        mUnknownDeviceName = getResources().getString(R.string.unknown_device);
        mApp = GattAppInstance.instance();
        mGattInstance = mApp.getGattInstance();
        // Every connect-state change closes any progress dialog, re-sorts the list so connected
        // devices come first, and relabels the button.
        mConnectProxy = new ConnectProxy(this, new ConnectProxy.OnConnectStateListener() {
            public void onConnectStateChanged(String address, boolean connected) {
            	Log.d("CORE","onConnectStateChanged");
                dismissConnectingProgressDialog();
                mDeviceAdapter.notifyDataSetChanged();
                setCancelOrStartButton();
            }
            public void onGattInitCompleted() {}
        });
        
        setViews();
        
        // Runs after setViews because startScan uses pb and mBtnCancelOrStart.
        initScan();
    }
    
    private void setViews() {
    	setContentView(R.layout.activity_scan);
    	
    	pb=(ProgressBar)findViewById(R.id.as_pb);
    	pb.setVisibility(View.GONE);
    	
        setCancelOrStartButton();
        setDeviceListView();
    }
    
    /**
     * Looks the button up and replaces its listener on each call, so stopScan and the connect
     * callback can both use it to refresh the label. The label reads Done when a device is
     * connected and Scan otherwise. A click asks to enable Bluetooth if BLE is off, finishes when
     * connected, and otherwise toggles scanning.
     */
    private void setCancelOrStartButton() {
    	mBtnCancelOrStart = (Button) findViewById(R.id.btn_cancel_or_start_scanning);
        if (mGattInstance.isConnected()) {
        	mBtnCancelOrStart.setText(R.string.done);
        } else {
        	mBtnCancelOrStart.setText(R.string.scan);
        }
        
        mBtnCancelOrStart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			    if(!BleUtil.isBLEEnabled(ScanActivity.this)){
			           Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			           startActivityForResult(enableIntent, 2198);
			    }else{
			        if (mGattInstance.isConnected()) {
			            finish();
			        } else {
			            if (mScanner.isScanning()) {
			                stopScan();
			            } else {
			                startScan();
			            }
			        }
			    }
				
			}
        });
    }
    
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
	private void setDeviceListView() {
	    Log.d("CORE","setDeviceListView");
	    mDeviceListView = (ListView)this.findViewById(R.id.lst_devices);
	    mDeviceAdapter = new DeviceAdapter();
	    // Seeded before setAdapter, so the last connected device is listed even before any scan
	    // result arrives.
	    addLastDevice();
	    mDeviceListView.setAdapter(mDeviceAdapter);

	    mDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
	    		BleDevice ble = mDeviceAdapter.getDevice(position);
	    		final String address = ble.mDevice.getAddress();
	    		final String name = GattAppInstance.instance().getConfig().getDeviceName(ble.mDevice);
	    		// Falls back to the MAC address when the config has no name for the device.
	    		String showName = TextUtils.isEmpty(name) ? address : name;	    		
	    		if (isConnected(ble)) {
	    			mConnectProxy.disconnect(address);
	    			mDeviceAdapter.notifyDataSetChanged();
	    		} else {
	    		    // Canceling the dialog disconnects, so backing out aborts the pending
	    		    // connection attempt.
	    		    showConnectingProgressDialog(showName, true, new DialogInterface.OnCancelListener() {
	                    public void onCancel(DialogInterface dialog) {
	                        mConnectProxy.disconnect(address);
	                        mDeviceAdapter.notifyDataSetChanged();
	                    }});
	    	        
	    		    mConnectProxy.connect(address);
	    			stopScan();
	    		}
	    	}
	    });
	}

	
    /**
     * Any earlier dialog is dismissed first, so at most one connecting dialog is tracked. The
     * message is captured in a final local because the anonymous callback builds the view later.
     * commitAllowingStateLoss lets the dialog be added even after the activity state has been
     * saved.
     */
    private void showConnectingProgressDialog(String device, boolean connecting, DialogInterface.OnCancelListener onCancelListener) {
    	dismissConnectingProgressDialog();
    	String message;
    	if (connecting) {
    		message = getString(R.string.connecting_to_device_detial, device);
    	} else {
    		message = getString(R.string.disconnecting_to_device_detial, device);
    	}
		final String msg = message;

    	mPrepareDialogFragment = new PrepareFragment();
    	mPrepareDialogFragment.setPrepareCallback(new PrepareFragment.PrepareCallback() {
			public View onGetRootView(DialogFragment fragment) {
				View root = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.prepare_dialog, null);
				TextView text = (TextView) root.findViewById(R.id.tv_message);
				text.setText(msg);
				return root;
			}

			public void onCancel(DialogInterface dialog) {
			    onCancelListener.onCancel(dialog);
			}
		});
    	
		getFragmentManager().beginTransaction().add(mPrepareDialogFragment, "dialog").commitAllowingStateLoss();
    }

    
    /**
     * Clearing the field makes a repeated call a no-op, so the result is set once per dialog
     * shown.
     */
    private void dismissConnectingProgressDialog() {
    	if (mPrepareDialogFragment != null) {
    		mPrepareDialogFragment.dismissAllowingStateLoss();
    		mPrepareDialogFragment = null;

    		Intent data = new Intent();
    		setResult(RES_CODE_OK, data);
    	}
    }
    
    
    /**
     * Adds the last connected address from LastConnection with a fixed RSSI of -60 and the current
     * time, so it gets the normal 10 s discard window. Any exception is swallowed, and the list
     * then simply starts without it.
     */
    private void addLastDevice() {
        try {
            LastConnection con = LastConnection.obtainLastConnection();
            if (!TextUtils.isEmpty(con.device)) {
                BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(con.device);
                if (device != null) {
                    mDeviceAdapter.addDevice(new BleDevice(device, -60, System.currentTimeMillis()));
                }
            }
        } catch (Exception e) {}
    }
    

    private void initScan() {
        // The scanner is created before the Bluetooth check so the button's isScanning call works
        // even while the enable request is pending.
        mScanner = Scanner.create(this);
        if(!BleUtil.isBLEEnabled(this)){
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, 2198);
        }else{
            startScan();
        }
    }
    
    /**
     * Scan duration in milliseconds, 20 s.
     */
    private static final long SCAN_TIMEOUT = 20000;
    private void startScan() {
    	Log.d("CORE","START SCAN...");
    	// No scanning while connected; in that state the button reads Done and finishes the
    	// activity instead.
    	if (mGattInstance.isConnected()){
    		Log.d("CORE","CONNECTED STATE IS TRUE,RETURN...");
    		return;
    	}
    	
    	pb.setVisibility(View.VISIBLE);
        mBtnCancelOrStart.setText(R.string.cancel_scan);
        
         final UUID rxServiceUuid = mApp.getConfig().getRxUuid().getRxServicUuid();
         
        // onLeScan may arrive off the main thread, so adapter changes are posted with
        // runOnUiThread.
        mScanner.scanLeDevice(new BluetoothAdapter.LeScanCallback() {
        	public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
        		MyLog.d(TAG,"scan device "+device.getName());
        		MyLog.d(TAG,"scan device "+device.getName()+", "+ MyLog.byteArrayToHex(scanRecord));
        		final BleAdvertisedData badata = BleUtil.parseAdertisedData(scanRecord);
        		int i=0;
        		for(UUID uuid:badata.getUuids()){
        		   MyLog.d(TAG, "scan device uuid "+(i++)+" = "+uuid);
        		}
        		// When isBleScanning() is false every device passes this check; otherwise only
        		// advertisements that list the RX service UUID pass.
        		if(!mScanner.isBleScanning() 
        		    || badata.getUuids().contains(rxServiceUuid)){
        		    runOnUiThread(new Runnable() {
                        public void run() {
                            BleDevice bd = new BleDevice(device, rssi, System.currentTimeMillis(), badata);
                            // The type check uses the parsed advertisement data, while the entry
                            // that is stored is built without it.
                            if (mGattInstance.isMyDeviceType(bd)) {
                                mDeviceAdapter.addDevice(new BleDevice(device, rssi, System.currentTimeMillis()));
                                mDeviceAdapter.notifyDataSetChanged();
                            }
                        }
                    });
        	    }
        	}
        });

        // Ends the scan after SCAN_TIMEOUT, resetting the progress bar and the button label
        // through stopScan.
        mMainHandler.postDelayed(new Runnable() {
        	public void run() {
        		stopScan();
        	}
        }, SCAN_TIMEOUT);
    }
    
    private void stopScan() {
    	Log.d("CORE","stopScan");
    	pb.setVisibility(View.GONE);
    	
        // Restores the Scan or Done label that startScan replaced with the cancel text.
        setCancelOrStartButton();
        mScanner.stopScanningLeDevice();
    }
    
    protected void onResume() {
        super.onResume();
    }
    
    protected void onPause() {
    	Log.d("CORE","onPause");
        // Stops the adapter's timed discarding of expired entries while the activity is not in the
        // foreground.
        mDeviceAdapter.stopAutoDiscard();
        super.onPause();
    }

    @Override  
    protected void onStop() { 
        stopScan();  
        super.onStop(); 
    }
    
    protected void onDestroy(){
    	Log.d("CORE","onDestroy");
    	// Releases the proxy and unregisters the receiver registered in onCreate.
    	stopScan();
        mConnectProxy.destroy();
        unregisterReceiver(blutoothChange);
        super.onDestroy();
    }

    
    /**
     * Discards an entry only when it is expired and not connected. For example, an entry added at
     * time t becomes removable after t+10000 ms unless its address is connected, and connected
     * devices stay regardless of age.
     */
    private class DeviceAdapter extends AutoDiscardAdapter {
    	public DeviceAdapter() {
    		setDiscarder(new Discarder() {
				public boolean needDiscarder(BleDevice bleDevice) {
					return isExpired(bleDevice) && !isConnected(bleDevice);
				}

				private boolean isExpired(BleDevice bleDevice) {
					return bleDevice.mAddedTime + 10000 < System.currentTimeMillis();
				}
			});
    	}
    	
		public void notifyDataSetChanged() {
			Collections.sort(mLeDevices, new Comparator<BleDevice>() {
				public int compare(BleDevice lhs, BleDevice rhs) {
					// Moves connected devices ahead of unconnected ones before the list is
					// redrawn.
					return isConnected(lhs) ? -1 : (isConnected(rhs) ? 1 : 0);
				}
			});
			
			super.notifyDataSetChanged();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    Log.d("CORE","getView");
			try {
				ViewHolder holder;
				if (convertView == null) {
					convertView = LayoutInflater.from(ScanActivity.this).inflate(R.layout.list_item_device_with_status, null);
					holder = new ViewHolder();
					holder.tvDevice = (TextView) convertView.findViewById(R.id.tv_device);
					holder.tvDeviceDetail = (TextView) convertView.findViewById(R.id.tv_device_detail);
					holder.imgLink = (ImageView) convertView.findViewById(R.id.img_link);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				BleDevice ble = getDevice(position);
				buildDeviceText(ble, holder);
				if (isConnected(ble)) {
					holder.imgLink.setImageResource(R.drawable.bt_linked);
				} else {
					holder.imgLink.setImageResource(R.drawable.bt_unlinked);
				}
			} catch (Exception e) {

			}
			return convertView;
		}

		private void buildDeviceText(BleDevice ble, ViewHolder holder) {
			BluetoothDevice device = ble.mDevice;
			StringBuilder builder = new StringBuilder();
			String deviceName = ScanActivity.this.mApp.getConfig().getDeviceName(device);
			// Devices without a configured name show the localized unknown-device string.
			if(TextUtils.isEmpty(deviceName)){
			    builder.append(mUnknownDeviceName);
			} else {
			    builder.append(deviceName);
			}
			holder.tvDevice.setText(builder.toString());
		}
    }

    private boolean isConnected(BleDevice bleDevice) {
    	// Checks the shared GattInstance by MAC address, so the adapter, the discarder and the
    	// click handler all see the same connection state.
    	return GattAppInstance.instance().getGattInstance().isConnected(bleDevice.mDevice.getAddress());
    }
    
    static class ViewHolder {
    	TextView tvDevice;
    	TextView tvDeviceDetail;
    	ImageView imgLink;
    }
    
    public void back(View view) {
        finish();
    }
    
    private class BlutoothChange extends BroadcastReceiver{
        /**
         * Restarts scanning when a Bluetooth adapter connection-state broadcast arrives while BLE
         * is enabled.
         */
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED")) {
                if(BleUtil.isBLEEnabled(context)){
                    startScan();
                }
            }
        }
    }
}
