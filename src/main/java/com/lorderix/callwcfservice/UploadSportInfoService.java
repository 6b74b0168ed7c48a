/*
 * Uploads one exercise entry for a user to the UploadSportInfo SOAP operation. The constructor
 * stores three ints (user, sport, duration) and two strings (calories, date). LoadResult sends
 * them as five request parameters in a SOAP 1.1 envelope marked for .NET, over a new HTTP
 * transport, and returns the response body cast to SoapObject. Caught transport and parse
 * exceptions are only printed, and the method then reads bodyIn as usual.
 */
package com.lorderix.callwcfservice;

import com.lorderix.runtime.AppContext;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class UploadSportInfoService implements ISoapService {
	// 命名空间
	private static final String NameSpace = "http://tempuri.org/";
	// 调用的方法名称
	private static final String MethodName = "UploadSportInfo";
	// EndPoint
	private static final String URL = AppContext.GetHostServiceUrl();
	// SOAP Action
	private static final String SOAP_ACTION = "http://tempuri.org/IAppCloudService/UploadSportInfo";
	public int UserId = 0;
	public int SportId=0;
	public int MovementTime=0;
	String Cal;
	String SportDate;
	

	/**
	 * The first three arguments are all int, so swapping user, sport and duration still compiles
	 * and sends the wrong values.
	 */
	public UploadSportInfoService(int appUserId, int sportId, int movementTime,String cal,String sportDate) {
		UserId = appUserId;
		SportId=sportId;
		MovementTime = movementTime;
		Cal=cal;
		SportDate = sportDate;
	}

	@Override
	public SoapObject LoadResult() {
		// 生成调用WebService方法的SoapObject
		SoapObject request = new SoapObject(NameSpace, MethodName);
		// 设置需调用WebService接口需要传入的参数
		request.addProperty("appUserId", UserId);
		request.addProperty("sportId", SportId);
		request.addProperty("movementTime", MovementTime);
		// Calories are passed through as the caller's string, not as a number.
		request.addProperty("cal", Cal);
		request.addProperty("sportDate", SportDate);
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
		// Prints "null" rather than throwing when bodyIn is null.
		System.out.println(String.valueOf(object));
		return object;
	}

}
