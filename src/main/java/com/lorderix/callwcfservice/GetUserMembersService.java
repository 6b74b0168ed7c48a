/*
 * Fetches a user's family members from the GetUserMembers operation by user id. Unlike most
 * request classes here, LoadResult returns the inner GetUserMembersResult node rather than the
 * whole body. Thrown errors are printed, and a missing body yields null. The result and detail
 * counts are printed for tracing.
 */
package com.lorderix.callwcfservice;

import com.lorderix.runtime.AppContext;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取家庭成员的信息
 * 
 *
 */
public class GetUserMembersService implements ISoapService { // 继承ISoap用来获取soapobject
	// 服务地址
	private static final String URL = AppContext.GetHostServiceUrl();

	// 服务地址中的命名空间
	private static final String NameSpace = "http://tempuri.org/";

	// 调用的方法名称
	private static final String MethodName = "GetUserMembers";

	// EndPoint
	private static final String SOAP_ACTION = "http://tempuri.org/IAppCloudService/GetUserMembers";
	// 设置类属性值
	public int UserId = 0;

	public GetUserMembersService(int userid) {
		this.UserId = userid;
	}

	@Override
	public SoapObject LoadResult() {
		// 创建SoapObject对象
		SoapObject soapOb = new SoapObject(NameSpace, MethodName);
		// 设置UserId
		soapOb.addProperty("appUserId", UserId);

		// 实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// 设置是否调用的是.Net开发的WebService
		envelope.bodyOut = soapOb;
		envelope.dotNet = true;
		// 等价于envelope.bodyOut = soapOb;
		envelope.setOutputSoapObject(soapOb);
		// 创建HttpTransportSE对象，传递WebService服务器地址
		HttpTransportSE httpTransportSE = new HttpTransportSE(URL);
		// 调用WebService
		httpTransportSE.debug = true;
		// Errors are printed, not thrown. Without a response body, null is returned.
		try {
			httpTransportSE.call(SOAP_ACTION, envelope);
			// 消息
			System.out.println("Call Successful!");
		} catch (IOException e) {
			System.out.println("IOException");
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			System.out.println("XmlPullParserException");
			e.printStackTrace();
		}

		// 获取返回的数据
		SoapObject object = (SoapObject) envelope.bodyIn;
		// Covers a call that threw before any reply was parsed.
		if (object == null) {
			return null;
		}
		System.out.println("resultCount:" + object.getPropertyCount());
		// The method unwraps this node, and the caller receives it instead of the envelope body.
		SoapObject detail = (SoapObject) object
				.getProperty("GetUserMembersResult");
		System.out.println("result" + object);
		System.out.println("detail" + detail);
		System.out.println("detailCount:" + detail.getPropertyCount());

		// 获取返回的结果
		return detail;
	}

}
