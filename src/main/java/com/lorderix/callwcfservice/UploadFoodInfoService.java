/*
 * Uploads one food intake entry for a user to the UploadFoodInfo SOAP operation. The constructor
 * stores the user id, the food id and four strings. LoadResult turns them into a six-parameter
 * request, sends it in a SOAP 1.1 envelope marked for .NET, and returns the response body cast to
 * SoapObject. Here a caught IOException or XmlPullParserException is printed and the method
 * carries on to read bodyIn, so what is returned depends on what the envelope holds after the
 * attempt.
 */
package com.lorderix.callwcfservice;

import com.lorderix.runtime.AppContext;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class UploadFoodInfoService implements ISoapService {
	// 命名空间
	private static final String NameSpace = "http://tempuri.org/";
	// 调用的方法名称
	private static final String MethodName = "UploadFoodInfo";
	// EndPoint
	private static final String URL = AppContext.GetHostServiceUrl();
	// SOAP Action
	private static final String SOAP_ACTION = "http://tempuri.org/IAppCloudService/UploadFoodInfo";
	public int UserId = 0;
	public int Foodid=0;
	String IntakeValue;
	String CalorieValue;
	String IntakeDate;
	String Type;
	

	public UploadFoodInfoService(int appUserId, int foodId, String intakeValue,String calorieValue,String intakeDate,String type) {
		UserId = appUserId;
		Foodid=foodId;
		IntakeValue = intakeValue;
		CalorieValue=calorieValue;
		IntakeDate = intakeDate;
		Type = type;
	}

	@Override
	public SoapObject LoadResult() {
		// 生成调用WebService方法的SoapObject
		SoapObject request = new SoapObject(NameSpace, MethodName);
		// 设置需调用WebService接口需要传入的参数
		request.addProperty("appUserId", UserId);
		// The two ids go out as int values. The intake, calorie, date and type values stay
		// strings, so the caller decides their format.
		request.addProperty("foodId", Foodid);
		request.addProperty("intakeValue", IntakeValue);
		request.addProperty("calorieValue", CalorieValue);
		request.addProperty("intakeDate", IntakeDate);
		request.addProperty("type", Type);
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
		// String.valueOf prints "null" for a null reference instead of throwing, as a direct
		// toString call would.
		System.out.println(String.valueOf(object));
		return object;
	}

}
