/*
 * Fetches one user's profile from the GetUserInfo operation by user id and returns the full
 * response body. After a successful call it also converts the GetUserInfoResult node into a
 * UserBean through SoapObjectToBaen, printing the node and its property count along the way.
 * Thrown transport or parse errors make LoadResult return null immediately.
 */
package com.lorderix.callwcfservice;

import com.lorderix.baen.UserBean;
import com.lorderix.runtime.AppContext;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取个人信息实体类 带参数
 * 
 */
public class GetUserInfoService implements ISoapService { // 继承ISoap用来获取soapobject
	// 服务地址
	private static final String URL = AppContext.GetHostServiceUrl();

	// 服务地址中的命名空间
	private static final String NameSpace = "http://tempuri.org/";

	// 调用的方法名称
	private static final String MethodName = "GetUserInfo";

	// EndPoint
	private static final String SOAP_ACTION = "http://tempuri.org/IAppCloudService/GetUserInfo";
	// 设置类属性值
	public int UserId = 0;

	public GetUserInfoService(int userid) {
		this.UserId = userid;
	}

	@Override
	public SoapObject LoadResult() {
		// 创建SoapObject对象
		SoapObject WebService = new SoapObject(NameSpace, MethodName);
		// 设置UserId
		WebService.addProperty("appUserId", UserId);

		// 实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// 设置是否调用的是.Net开发的WebService
		envelope.bodyOut = WebService;
		envelope.dotNet = true;
		// 等价于envelope.bodyOut = WebService;
		envelope.setOutputSoapObject(WebService);
		// 创建HttpTransportSE对象，传递WebService服务器地址
		HttpTransportSE httpTransportSE = new HttpTransportSE(URL);
		// 调用WebService
		httpTransportSE.debug = true;
		try { // 用于对soap消息结构进行调用，根据给定的uri和soap响应
			httpTransportSE.call(SOAP_ACTION, envelope);
			System.out.println("Call Successful!");
		} catch (IOException e) {
			System.out.println("IOException");
			e.printStackTrace();
			// This returns null at once rather than going on to read bodyIn, so a thrown error
			// never reaches the cast below.
			return null;
		} catch (XmlPullParserException e) {
			System.out.println("XmlPullParserException");
			e.printStackTrace();
			return null;
		}
		// 获取返回的数据
		SoapObject object = (SoapObject) envelope.bodyIn;
		// The cast above relies on the reply body being a SoapObject.
		System.out.println(object.toString());

		// 声明一个UserBean信息类
		UserBean info = new UserBean();
		// The request carries one property, appUserId, so this loop runs exactly once.
		for (int i = 0; i < WebService.getPropertyCount(); i++) {
			// 找到指定节点
			SoapObject obj = (SoapObject) object.getProperty("GetUserInfoResult");
			System.out.println(obj.toString());
			System.out.println(obj.getPropertyCount() + "");
			// The converted bean is assigned to a local variable; the method returns the whole
			// body, not the bean.
			info = SoapObjectToBaen.SoapToUserInfo(obj);
		}
		// 获取返回的结果
		return object;
	}
}
