/*
 * Uploads one user's three chosen sport names to the remote UpLoadUserConfigSports SOAP operation
 * and hands back the reply. The constructor only stores the id and names. LoadResult then builds a
 * request from those fields, wraps it in a SOAP 1.1 envelope, posts it over HTTP and returns the
 * response body. Each call creates a new transport, so one instance can be sent more than once.
 */
package com.lorderix.callwcfservice;

import com.lorderix.runtime.AppContext;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class UpLoadUserConfigSportsService implements ISoapService {
	// 命名空间
	private static final String NameSpace = "http://tempuri.org/";
	// 调用的方法名称
	private static final String MethodName = "UpLoadUserConfigSports";
	// EndPoint
	private static final String URL = AppContext.GetHostServiceUrl();
	// SOAP Action
	private static final String SOAP_ACTION = "http://tempuri.org/IAppCloudService/UpLoadUserConfigSports";
	public int UserId = 0;
	String sportName1;
	String sportName2;
	String sportName3;
	
	public UpLoadUserConfigSportsService(int appUserId,String SportName1,String SportName2,String SportName3){
		UserId=appUserId;
		sportName1=SportName1;
		sportName2=SportName2;
		sportName3=SportName3;	
	}
	

	@Override
	public SoapObject LoadResult() {
		// 生成调用WebService方法的SoapObject
		SoapObject request = new SoapObject(NameSpace, MethodName);
		// 设置需调用WebService接口需要传入的参数
		request.addProperty("appUserId", UserId);
		request.addProperty("sportName1", sportName1);
		request.addProperty("sportName2", sportName2);
		request.addProperty("sportName3", sportName3);
		// 生成SoapSerializationEnvelope对象，并且制定版本号。
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// 设置envelope的属性
		envelope.bodyOut = request;
		// Makes ksoap2 write the parameters in the namespace-qualified form that .NET/WCF services
		// read.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		
		HttpTransportSE transport = new HttpTransportSE(URL);
		transport.debug = true;
		try {
			// 调用WCF服务
			transport.call(SOAP_ACTION, envelope);
			// Both failures are printed, and the caller receives null.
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
		if (!(envelope.bodyIn instanceof SoapObject)) {
			return null;
		}
		SoapObject object = (SoapObject) envelope.bodyIn;
		System.out.println(object.toString());
		return object;
	}

}
