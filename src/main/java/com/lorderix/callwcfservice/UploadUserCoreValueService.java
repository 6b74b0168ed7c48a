/*
 * Sends one user's summary counters for an item (steps, distance, calories, duration, sleep time
 * and the last core step and calorie values) to the remote UpdateUserCoreValue operation. The
 * constructor copies eleven arguments into fields. LoadResult writes them as request properties
 * under their own keys, converting the float distance to text, then posts a SOAP 1.1 envelope
 * marked for .NET. It returns the response body cast to SoapObject. Caught exceptions are printed,
 * and the method then goes on to read bodyIn.
 */
package com.lorderix.callwcfservice;

import com.lorderix.runtime.AppContext;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class UploadUserCoreValueService implements ISoapService {
	// 命名空间
	private static final String NameSpace = "http://tempuri.org/";
	// 调用的方法名称
	private static final String MethodName = "UpdateUserCoreValue";
	// EndPoint
	private static final String URL = AppContext.GetHostServiceUrl();
	// SOAP Action
	private static final String SOAP_ACTION = "http://tempuri.org/IAppCloudService/UpdateUserCoreValue";

	public int UserId = 0;
	public int mItemId = 0;
	public int mStepCount = 0;
	public int mCalorieValue = 0;
	public int mTimeLenght = 0;
	public int mSleepTimeCount = 0;
	public int mLastCoreStep = 0;
	public int mLastCoreCalorieValue = 0;
	float mKmCount = 0.0f;

	String mItemName;
	String mcreatetime;
	String ItemValue;
	String Summary;

	/**
	 * Eight of these parameters are int and appear in a fixed order, so arguments passed in the
	 * wrong position still compile; KmCount is the only float.
	 */
	public UploadUserCoreValueService(int appUserId, int ItemId,String ItemName, int stepcount, float KmCount,
			int calorieValue,int TimeLenght,int SleepTimeCount,int LastCoreStep,int LastCoreCalorieValue, String createtime) {
		UserId = appUserId;
		mItemId = ItemId;
		mItemName = ItemName;
		mStepCount = stepcount;
		mKmCount = KmCount;
		mCalorieValue = calorieValue;
		mTimeLenght = TimeLenght;
		mSleepTimeCount = SleepTimeCount;
		mLastCoreStep = LastCoreStep;
		mLastCoreCalorieValue = LastCoreCalorieValue;
		mcreatetime = createtime;
	}

	@Override
	public SoapObject LoadResult() {
		// 生成调用WebService方法的SoapObject
		SoapObject request = new SoapObject(NameSpace, MethodName);
		// 设置需调用WebService接口需要传入的参数
		request.addProperty("appUserId", UserId);
		request.addProperty("ItemId", mItemId);
		request.addProperty("ItemName", mItemName);
		request.addProperty("StepCount", mStepCount);
		// Appending "" turns the float into text with Float.toString, e.g. 2.5f gives "2.5" and 3f
		// gives "3.0", so the service receives a string for this value.
		request.addProperty("KmCount", mKmCount+"");
		request.addProperty("CalorieValue", mCalorieValue);
		// The key is spelled "TimeLenght" to match the field and the name the request sends.
		request.addProperty("TimeLenght", mTimeLenght);
		request.addProperty("SleepTimeCount", mSleepTimeCount);
		request.addProperty("LastCoreStep", mLastCoreStep);
		request.addProperty("LastCoreCalorieValue", mLastCoreCalorieValue);
		request.addProperty("CreateTime", mcreatetime);
		// 生成SoapSerializationEnvelope对象，并且制定版本号。
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// 设置envelope的属性
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE transport = new HttpTransportSE(URL);
		transport.debug = true;
		try {
			// 调用WCF服务
			transport.call(SOAP_ACTION, envelope);
			System.out.println("Call Successful!");
		} catch (IOException e) {
			System.out.println("IOException");
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			System.out.println("XmlPullParserException");
			e.printStackTrace();
		}
		// 获取返回的结果
		SoapObject object = (SoapObject) envelope.bodyIn;
		System.out.println(String.valueOf(object));
		return object;
	}

}
