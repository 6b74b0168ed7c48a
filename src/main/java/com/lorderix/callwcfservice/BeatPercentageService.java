/*
 * Asks the BeatPercentage operation about one app user by sending only the user id, and returns
 * the parsed response body. The id is fixed at construction. LoadResult makes a new SOAP 1.1 call
 * each time it runs. Unlike the other request classes here, it leaves the transport's debug flag
 * at its default.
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
 * 本月健康勇闯天涯比率 实现接口，将产生的soapobject返回给相关解析方法
 */

public class BeatPercentageService implements ISoapService { // 继承ISoap用来获取soapobject
																// 统一调用方法
	// 服务地址
	private static final String URL = AppContext.GetHostServiceUrl();

	// 服务地址中的命名空间
	private static final String NameSpace = "http://tempuri.org/";

	// 调用的方法名称
	private static final String MethodName = "BeatPercentage";

	// EndPoint
	private static final String SOAP_ACTION = "http://tempuri.org/IAppCloudService/BeatPercentage";
	// 设置类属性值
	public int UserId = 0;

	public BeatPercentageService(int userid) {
		this.UserId = userid;
	}

	@Override
	public SoapObject LoadResult() {
		// 创建SoapObject对象
		SoapObject rpc = new SoapObject(NameSpace, MethodName);
		// 设置UserId
		rpc.addProperty("appUserId", UserId);

		// 实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// 设置是否调用的是.Net开发的WebService
		envelope.bodyOut = rpc;
		// The .NET flag puts appUserId in the tempuri namespace so the service binds it.
		envelope.dotNet = true;
		// 等价于envelope.bodyOut = rpc;
		envelope.setOutputSoapObject(rpc);
		// 创建HttpTransportSE对象，传递WebService服务器地址
		HttpTransportSE httpTransportSE = new HttpTransportSE(URL);
		// 调用WebService
		try {
			// Exceptions are printed and swallowed, so execution always reaches the result check
			// below.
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
		SoapObject object = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
		// println on a null reference prints the word null instead of throwing, so a failed call
		// reaches the return.
		System.out.println(object);
		// 获取返回的结果
		return object;
	}

}
