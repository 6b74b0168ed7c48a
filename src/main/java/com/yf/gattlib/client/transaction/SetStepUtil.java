/*
 * Writes step totals back to the device when the device reports fewer steps than the local
 * database holds for a day. getOnedayData proceeds only if the SYNC_SET_STEP flag is true and
 * FIRMER_UPDATE_DATE equals today. It then asks the device controller for total exercise data.
 * onReadTotalOneDate compares each reported day with its database row and stages summed totals.
 * When the read finishes, syncPedometerData sends them through setStep if the device is connected.
 * A successful set clears the saved date, so later calls skip until that date is saved again.
 */
package com.yf.gattlib.client.transaction;

import android.text.TextUtils;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.config.GattSettings;
import com.yf.gattlib.db.daliy.DailyDataBaseUtilOneMethod;
import com.yf.gattlib.db.daliy.modes.PedometerDataMode;
import com.yf.gattlib.utils.DateUtil;
import com.yf.gattlib.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

public class SetStepUtil {
	
	private String TAG = SetStepUtil.class.getSimpleName();
	private GattAppInstance mAppInstance;
	private DailyDataBaseUtilOneMethod dailyDataBaseUtil;
	private PedometerDataMode tempDBData,returnPedometerData;
	/**
	 * Set only by onReadTotalOneDate when the device count is below the database. It gates
	 * syncPedometerData and is reset by handlerTransaction.
	 */
	private boolean isRunReturnData = false;
	private DeviceTransaction transactionForSetStep;
	private GattSettings gattSettings;


	private OnSetListener mOnSetListener;

	public void setOnSetListener(OnSetListener l) {
		mOnSetListener = l;
	}
	public interface OnSetListener {
		public void onSetFinish();
	}

	public SetStepUtil(GattAppInstance appInstance){
		this.mAppInstance =appInstance;
	}
	
	public void getOnedayData(){
		MyLog.i(TAG + " Runing getOnedayData method");
		// Kept as a field because onSetStepFinish writes through it. It is only assigned here,
		// before any transaction starts.
		gattSettings = new GattSettings(mAppInstance.getApplication());
		boolean isReturnData = gattSettings.getBoolean("SYNC_SET_STEP", false);
		String savedDate = gattSettings.getString("FIRMER_UPDATE_DATE", "");
		boolean isUpdateToday = false;
		if(!TextUtils.isEmpty(savedDate) && savedDate.equals(DateUtil.getThisDate())){
			isUpdateToday = true;
		}
		MyLog.e(TAG + " Is running setStep? = " + (isReturnData && isUpdateToday? true : false));

		if(isReturnData && isUpdateToday){
			// Created only on this path. onReadTotalOneDate reads through it, so the read callback
			// depends on this assignment happening first.
			dailyDataBaseUtil = new DailyDataBaseUtilOneMethod(mAppInstance.getApplication());
			List<Integer> devicesDateList = new ArrayList<Integer>();
			// A single day index of 0 is requested, so at most one day is compared per call.
			devicesDateList.add(0);
			mAppInstance.getDeviceController().getTotalExerciseData(onReadTotalDataCallbackListener, devicesDateList);
		}
	}
	private void syncPedometerData(){
		// Nothing is sent unless a lower device count was staged and the summed step count is
		// non-zero.
		if(isRunReturnData && returnPedometerData != null && returnPedometerData.stepCount != 0){
			MyLog.e(TAG + " Start runinng syncPedometerData stepCount  = "+returnPedometerData.stepCount +",calories = "+returnPedometerData.calories+ ", distance = "+returnPedometerData.distance + ", time = "+returnPedometerData.totalTime);
			// If the device is not connected, nothing is sent. The staged totals and flag stay
			// set.
			if (GattAppInstance.instance().getGattInstance().isConnected()) {
				transactionForSetStep =GattAppInstance.instance().getDeviceController().setStep(onSetStepCallback, returnPedometerData.stepCount,returnPedometerData.distance,returnPedometerData.calories,returnPedometerData.totalTime);
			}

		}
	}

	/**
	 * Clears the staged-send flag and drops the transaction reference once the device has accepted
	 * the totals.
	 */
	private void handlerTransaction(){
		isRunReturnData = false;
		transactionForSetStep = null;
	}

	private GetTotalExerciseDataTransaction.OnReadTotalDataCallback onReadTotalDataCallbackListener = new GetTotalExerciseDataTransaction.OnReadTotalDataCallback() {
		@Override
		public void onReadTotalDataTimeout() {
			MyLog.i(TAG + " onReadTotalDataTimeout ");
		}
		@Override
		public void onReadTotalDataStart() {
			MyLog.i(TAG + " onReadTotalDataStart ");
		}
		@Override
		public void onReadTotalDataFinish() {
			MyLog.i(TAG + " onReadTotalDataFinish ");
			syncPedometerData();
		}
		@Override
		public void onReadTotalDataFail() {
			MyLog.i(TAG + " onReadTotalDataFail ");
		}
		@Override
		public void onReadTotalOneDate(int stepCount,
				int calories, int distance, int totalTime, int happenDateIndex, String address) {
			String happenDate = DateUtil.getDateString(happenDateIndex);
			MyLog.i(TAG +"Translaction onReadTotalOneDate stepCount=" + stepCount + ",calories=" + calories +  ",distance=" + distance  + ",happenDate=" + happenDate);
			tempDBData = dailyDataBaseUtil.getActivityByDate(happenDate);
			// Device reports fewer steps than stored: prepare the summed totals to write back
			if(stepCount < tempDBData.stepCount){
				isRunReturnData = true;
				returnPedometerData = new PedometerDataMode();
				// For example, a device count of 300 against 1200 stored gives a staged 1500
				// steps. Calories, distance and time are summed the same way.
				returnPedometerData.stepCount = tempDBData.stepCount+stepCount;
				returnPedometerData.calories = tempDBData.calories+calories;
				returnPedometerData.distance = tempDBData.distance+ distance;
				returnPedometerData.totalTime = tempDBData.totalTime+ totalTime;
				returnPedometerData.happenDate = happenDate;
				MyLog.i(TAG + "Sum" + " stepCount = " + returnPedometerData.stepCount + ", calories = "+ returnPedometerData.calories+", distance = "+ returnPedometerData.distance);
			}
		}
	};



	private SetStepTransaction.OnSetStepCallback onSetStepCallback = new SetStepTransaction.OnSetStepCallback() {
		@Override
		public void onSetStepTimeout() {
			MyLog.i(TAG + " onSetStepTimeout ");
		}
		@Override
		public void onSetStepStart() {
			MyLog.i(TAG + " onSetStepStart ");
		}
		@Override
		public void onSetStepFinish() {
			// An empty date fails the isEmpty check in getOnedayData, so no further write-back
			// runs until a new date is stored.
			gattSettings.putString("FIRMER_UPDATE_DATE","");
			MyLog.i(TAG + " onSetStepFinish");
			handlerTransaction();
		}
		@Override
		public void onSetStepFail() {
			// On failure or timeout, the saved date and staged totals are left unchanged.
			MyLog.i(TAG + " onSetStepFail ");
		}
	};
	
		

	
	
}
