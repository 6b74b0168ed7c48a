/*
 * Uploads a user's weight goal settings (target weight, start and end dates, and the date the
 * target was reached) to the UserSetting SOAP operation. The constructor stores the id and the
 * four strings unchanged. LoadResult puts them into a request, sends it in a SOAP 1.1 envelope
 * marked for .NET, and returns the response body as a SoapObject. No format or range is checked
 * here, so the service receives exactly what the caller supplies.
 */
package com.lorderix.callwcfservice;

import com.lorderix.runtime.AppContext;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class UserSettingService implements ISoapService {
	// 命名空间
	private static final String NameSpace = "http://tempuri.org/";
	// 调用的方法名称
	private static final String MethodName = "UserSetting";
	// EndPoint
	private static final String URL = AppContext.GetHostServiceUrl();
	// SOAP Action
	private static final String SOAP_ACTION = "http://tempuri.org/IAppCloudService/UserSetting";
	public int UserId = 0;
	String TargetWeight;
	String StartDate;
	String EndDate;
	String CompletedTargetDate;

	public UserSettingService(int appUserId, String targetWeight, String startDate, String endDate, String completedTargetDate) {
		UserId = appUserId;
		TargetWeight = targetWeight;
		StartDate = startDate;
		EndDate = endDate;
		CompletedTargetDate = completedTargetDate;
	}

	@Override
	public SoapObject LoadResult() {
		// 生成调用WebService方法的SoapObject
		SoapObject request = new SoapObject(NameSpace, MethodName);
		// 设置需调用WebService接口需要传入的参数
		request.addProperty("appUserId", UserId);
		// The weight is sent as the caller's string, not converted to a number, so its decimal
		// format is whatever the caller chose.
		request.addProperty("targetWeight", TargetWeight);
		request.addProperty("startDate", StartDate);
		request.addProperty("endDate", EndDate);
		request.addProperty("completedTargetDate", CompletedTargetDate);
		// 生成SoapSerializationEnvelope对象，并且制定版本号。
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// 设置envelope的属性
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		// A new transport is made for each call, so there is no state left over between uploads.
		HttpTransportSE transport = new HttpTransportSE(URL);
		transport.debug = true;
		try {
			// 调用WCF服务
			transport.call(SOAP_ACTION, envelope);
			// Errors are printed only, and the caller receives null.
			System.out.println("Call Successful!");
		} catch (IOException e) {
			System.out.println("IOException");
			e.printStackTrace();
			return null;
		} catch (XmlPullParserException e) {
			System.out.println("XmlPullParserException");
			e.printStackTrace();
			return null;
		}
		// 获取返回的结果
		SoapObject object = (SoapObject) envelope.bodyIn;
		// Prints the whole response object to standard output before it is returned.
		System.out.println(object.toString());
		return object;
	}

}
