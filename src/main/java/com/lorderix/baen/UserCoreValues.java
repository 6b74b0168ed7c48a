/*
 * Holds one recorded set of a user's activity and sleep counters, the previous values of several
 * of them, and a creation time. It can be filled all at once by the fourteen-argument constructor
 * or field by field through setters. Most fields have both a getter and a setter. The two
 * light-sleep fields have setters only, so they are read from their public fields.
 */
package com.lorderix.baen;

public class UserCoreValues {
	public int _coreId;// 数值ID
	public int _userId;// 用户ID
	public int _itemId; // 运动项目ID
	public String _itemName;// 运动项目名称
	public int _calorieValue; // 当前步数值
	public float _kmCount; //// 当前公里数值
	public int _sleepTimeCount;// 当前睡眠时间数值(深睡眠)
	public int _stepCount;//// 需要的步数
	public int _timeLenght; // 休眠时间(全部睡眠)
	public int _lastCalorieValue;//// 上次的步数值
	public int _lastCoreStep;// 上次time Length
	public String _createTime;// 数值记录时间
	public int _lightSleepTime; // 浅睡
	public int _lastlightSleepTime; // 上次浅睡

	/**
	 * Leaves every int and _kmCount at zero and both Strings null.
	 */
	public UserCoreValues() {

	}

	/**
	 * Several neighbouring parameters share a type. msleepTimeCount through mlastCoreStep are five
	 * ints in a row, and lightSleep and lastlightSleep are two more. A swapped pair compiles
	 * silently and stores values in the wrong counters.
	 */
	public UserCoreValues(int mcoreId, int muserId, int mitemId,
			String mitemName, int mcalorieValue, float mkmCount,
			int msleepTimeCount, int mstepCount, int mtimeLenght,
			int mlastCalorieValue, int mlastCoreStep, String mCreateTime,
			int lightSleep, int lastlightSleep ) {
		_coreId = mcoreId;
		_userId = muserId;
		_itemId = mitemId;
		_itemName = mitemName;
		_calorieValue = mcalorieValue;
		_kmCount = mkmCount;
		_sleepTimeCount = msleepTimeCount;
		_stepCount = mstepCount;
		_timeLenght = mtimeLenght;
		_lastCalorieValue = mlastCalorieValue;
		_lastCoreStep = mlastCoreStep;
		_createTime = mCreateTime;
		_lightSleepTime = lightSleep;
		_lastlightSleepTime = lastlightSleep;
	}

	public int getCoreId() {
		return _coreId;
	}

	public void setCoreId(int mCoreId) {
		this._coreId = mCoreId;
	}

	public int getUserId() {
		return _userId;
	}

	public void setUserId(int mUserId) {
		this._userId = mUserId;
	}

	public int getItemId() {
		return _itemId;
	}

	public void setItemId(int mItemId) {
		this._itemId = mItemId;
	}

	public String getItemName() {
		return _itemName;
	}

	public void setItemName(String mItemName) {
		this._itemName = mItemName;
	}

	public int getCalorieValue() {
		return _calorieValue;
	}

	public void setCalorieValue(int mCalorieValue) {
		this._calorieValue = mCalorieValue;
	}

	public float getKmCount() {
		return _kmCount;
	}

	/**
	 * Note the lowercase k in this setter's name; callers must use it as written.
	 */
	public void setkmCount(float mkmCount) {
		this._kmCount = mkmCount;
	}

	public int getSleepTimeCount() {
		return _sleepTimeCount;
	}

	public void setSleepTimeCount(int mSleepTimeCount) {
		this._sleepTimeCount = mSleepTimeCount;
	}

	public int getStepCount() {
		return _stepCount;
	}

	public void setStepCount(int mStepCount) {
		this._stepCount = mStepCount;
	}

	/**
	 * The getter for _timeLenght is named getTimeLenghtt, while its setter is setTimeLenght. Each
	 * must be called by its exact name.
	 */
	public int getTimeLenghtt() {
		return _timeLenght;
	}

	public void setTimeLenght(int mTimeLenght) {
		this._timeLenght = mTimeLenght;
	}

	public int getLastCalorieValue() {
		return _lastCalorieValue;
	}

	public void setLastCalorieValue(int mLastCalorieValue) {
		this._lastCalorieValue = mLastCalorieValue;
	}

	public int getLastCoreStep() {
		return _lastCoreStep;
	}

	public void setLastCoreStep(int mLastCoreStep) {
		this._lastCoreStep = mLastCoreStep;
	}

	public String getCreateTime() {
		return _createTime;
	}

	public void setCreateTime(String mCreateTime) {
		this._createTime = mCreateTime;
	}
	
	/**
	 * No getter exists for _lightSleepTime or _lastlightSleepTime, so code reading them uses the
	 * public fields.
	 */
	public void setlightSleepTime(int mlightSleepTime) {
		this._lightSleepTime = mlightSleepTime;
	}
	
	public void setlastlightSleepTime(int mlastlightSleepTime) {
		this._lastlightSleepTime = mlastlightSleepTime;
	}

	

}
