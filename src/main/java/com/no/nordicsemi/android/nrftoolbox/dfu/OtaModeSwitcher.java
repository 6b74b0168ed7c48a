/*
 * Walks the user from a confirmation dialog to switching the connected device into over-the-air
 * update mode, then reports the device address to a listener. start registers a receiver for two
 * in-package broadcasts and shows the confirmation. Accepting shows a preparing dialog and, if
 * services are discovered, sends the switch command, whose callback broadcasts the OTA action. The
 * receiver answers by tearing down the GATT connection, and the later destroyed status triggers
 * onSwitched. Without discovered services, the user is asked to confirm the mode by hand instead.
 * One dialog is tracked at a time, and each new one dismisses the previous.
 */
package com.no.nordicsemi.android.nrftoolbox.dfu;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.lorderix.gatt.ComfirmDialogFragment;
import com.lorderix.gatt.PrepareDialogFragment;
import com.lorderix.healthassistant.R;
import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.client.transaction.OTATansaction;
import com.yf.gattlib.receiver.BroadcastReceiverInPackage;
import com.yf.gattlib.server.android.DestoryGattCommand;
import com.yf.gattlib.utils.MyLog;

public class OtaModeSwitcher{

	private final static String TAG = OtaModeSwitcher.class.getSimpleName();

	private final static String DIALOG = "dialog";

	private final static int DIALOG_ID = 0xFF;

	/**
	 * Guards unregistration so the several exit paths (decline, cancel, switch) can each call
	 * unregisterIntentFilter without unregistering twice.
	 */
	private boolean mIsRegistered = false;

	private DialogFragment mCurDialogFragment;

	private Activity mActivity;

	/**
	 * Set only when the switch command is sent; on the manual path it keeps any earlier value or
	 * stays null, and a failed OTA broadcast clears it.
	 */
	private String mDeviceAddress;
	
	public interface OnSwitchListener{
		
		public abstract void onSwitched(String deviceAddress);
		
	}
	
	private OnSwitchListener mOnSwitchListener;
	
	private BroadcastReceiverInPackage mReceiver = new BroadcastReceiverInPackage(){

		@Override
		public void onReceiveInPackage(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.yf.gattlib.intent.action.ACTION_GATT_STATUS".equals(action)){
				MyLog.d(TAG, "GattServerService.ACTION_GATT_STATUS");
 				final String status = intent.getStringExtra("EXTRA_STATUS");
				MyLog.d(TAG, "status=" + status);
 				// After the GATT layer reports the connection destroyed, the receiving thread
 				// pauses for 3 seconds before the switch is reported.
 				if("detroyed".equals(status)){
 					try {
 						Thread.sleep(3000);
 					} catch (InterruptedException e) {
 						MyLog.d(TAG, "interrupted sleep");
 					}
 					onSwitched();
 				}
			}else if("com.yf.gattlib.intent.action.OTA".equals(action)){
				MyLog.d(TAG, "OTATansaction.ACTION_OTA");
				boolean status = intent.getBooleanExtra("EXTRA_STATUS", false);
				// A false status clears the address, but teardown still runs below, so the later
				// onSwitched reports null.
				if(!status){
					mDeviceAddress = null;
				}
				MyLog.d(TAG, "DestoryGattCommand");
				GattAppInstance.instance().getGattInstance().setAutoReconnection(false);
				DestoryGattCommand.excute();
			}
			
		}
		
	}; 
	
	public OtaModeSwitcher(Activity activity, OnSwitchListener listener){
		mActivity = activity;
		mOnSwitchListener = listener;
	}
	
	public void start(){
		registerIntentFilter();
		showOtaComfirmation();
	}

	private void registerIntentFilter(){
		mIsRegistered = true;
		IntentFilter iF = new IntentFilter("com.yf.gattlib.intent.action.ACTION_GATT_STATUS");
		iF.addAction("com.yf.gattlib.intent.action.OTA");
		GattAppInstance.instance().getBroadcastProxy().registerReceiverInPackage(mReceiver, iF);
	}
	
	private void unregisterIntentFilter(){
		if(mIsRegistered){
			mIsRegistered = false;
			GattAppInstance.instance().getBroadcastProxy().unregisterReceiverInPackage(mReceiver);
		}
	}

	private void showProgress() {
		dismissDialogFragement();
		showDialogFragement(createPrepareDialog());
	}
	
	private void onSwitched(){
		MyLog.d(TAG, "startDfu");
		unregisterIntentFilter();
		dismissDialogFragement();
		if(mOnSwitchListener != null){
			mOnSwitchListener.onSwitched(mDeviceAddress);
		}
	}

	private void showDialogFragement(DialogFragment newFragment) {
		MyLog.d("Fragement","showDialogFragement " + newFragment);
		mActivity.getFragmentManager().beginTransaction()
				.add(newFragment, DIALOG).commitAllowingStateLoss();
		mCurDialogFragment = newFragment;
	}

	private DialogFragment getDialogFragement() {
		return mCurDialogFragment;
	}

	private void dismissDialogFragement() {
		MyLog.d("Fragement", "dismissDialog");
		DialogFragment df = getDialogFragement();
		if (df != null) {
			MyLog.d("Fragement", "dismissDialog 2 " + df);
			// dismissAllowingStateLoss likewise avoids an exception when the activity's state is
			// already saved.
			df.dismissAllowingStateLoss();
			mCurDialogFragment = null;
		}
	}
	
    private void showOtaComfirmation(){
    	dismissDialogFragement();
		MyLog.d(TAG, "showComfirmation");
    	showDialogFragement(createComfirmDialog());
    }
    
	private void waitUserSwithToOta() {
		dismissDialogFragement();
		MyLog.d(TAG, "waitUserSwithToOta");
		showDialogFragement(createEnsureDialog());
	}
    
	private boolean swithOtaByCommand() {
		MyLog.d(TAG, "swithOtaByCommand");
		// The command route needs discovered services; returning false sends startOta to the
		// manual confirmation dialog.
		if (GattAppInstance.instance().getGattInstance().isServiceDiscovered()) {
			mDeviceAddress = GattAppInstance.instance().getGattInstance().getRemoteAddress();
			MyLog.d(TAG, "swithOtaByCommand, DeviceController.getInstance().swithToOTA()");
			GattAppInstance.instance().getDeviceController().swithToOTA(new OTATansaction.ToOtaListener() {
				@Override
				public void toOta() {
					// The switch callback feeds back into mReceiver through the OTA action with a
					// true status, which keeps the address and starts the teardown.
					Intent it = new Intent("com.yf.gattlib.intent.action.OTA");
					it.putExtra("EXTRA_STATUS", true); 
					GattAppInstance.instance().getBroadcastProxy().sendBroadcastInPackage(it);
				}
			});
			return true;
		}else{
			return false;
		}
	}
    
    private void startOta(){
    	MyLog.i(TAG,"startOta");
    	// The preparing dialog appears first and is replaced by the ensure dialog if the command
    	// route is unavailable.
    	showProgress();
    	GattAppInstance.instance().getGattInstance().setAutoReconnection(false);
    	if(!swithOtaByCommand()){
    		waitUserSwithToOta();
    	}
    }
    
    private void exitOta(){
        MyLog.i(TAG,"Negative click!");
        // Declining only stops listening; nothing is sent to the device and the listener is not
        // called.
        unregisterIntentFilter();
    }
        
    private void doCancel(){
        unregisterIntentFilter();
    }
    
    private DialogFragment createPrepareDialog(){
  		// Cancelling the preparing dialog stops listening, so a later destroyed status no longer
  		// reaches onSwitched.
  		DialogFragment dialog = new PrepareDialogFragment(R.string.preparing_for_ota,new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				doCancel();
			}
  		});
        return dialog;  		
    }
    
    
    private DialogFragment createComfirmDialog(){
		DialogFragment dialog = new ComfirmDialogFragment(R.string.ota_tips, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	startOta();
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	exitOta();
            }
        }, new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
				exitOta();
			}
  		});
        return dialog;  		
    }
    
    private DialogFragment createEnsureDialog(){
  		DialogFragment dialog = new ComfirmDialogFragment(R.string.ensure_ota_mode, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Confirming here reports the switch at once, without waiting for a GATT status
            	// broadcast.
            	onSwitched();
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	exitOta();
            }
        },new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
				exitOta();
			}
  		});
        return dialog;  		
    }

}
