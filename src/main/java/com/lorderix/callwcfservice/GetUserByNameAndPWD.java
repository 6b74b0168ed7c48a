/*
 * Sends a user name and password to the GetUser operation and returns the whole response body. It
 * does not declare ISoapService, although its LoadResult has the same shape. On success it also
 * converts the GetUserResult node into a UserBean through SoapObjectToBaen, printing the node and
 * its property count. The bean stays in a local variable, and the caller receives the full body.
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
 * 登录验证 对于带参数的直接传递参数值
 * 
 */

public class GetUserByNameAndPWD {
	// 服务地址
	private static final String URL = AppContext.GetHostServiceUrl();

	// 服务地址中的命名空间
	private static final String NameSpace = "http://tempuri.org/";

	// 调用的方法名称
	private static final String MethodName = "GetUser";

	// EndPoint
	private static final String SOAP_ACTION = "http://tempuri.org/IAppCloudService/GetUser";
	// 设置类属性值
	public String username = "";
	/**
	 * The password is sent under the parameter name password, exactly as given.
	 */
	public String userpwd;

	public GetUserByNameAndPWD(String userName, String UserPwd) {
		this.username = userName;
		this.userpwd = UserPwd;
	}

	public SoapObject LoadResult() {
		// 创建SoapObject对象
		SoapObject soapobject = new SoapObject(NameSpace, MethodName);
		// 作用是在不知道WebService参数的情况下描述建立soap消息结构
		// SoapObject添加参数
		soapobject.addProperty("username", username);
		soapobject.addProperty("password", userpwd);
		// 实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// 设置是否调用的是.Net开发的WebService
		envelope.bodyOut = soapobject;
		envelope.dotNet = true;
		// 等价于envelope.bodyOut = soapobject;
		envelope.setOutputSoapObject(soapobject);
		// 创建HttpTransportSE对象，传递WebService服务器地址
		HttpTransportSE httpTransportSE = new HttpTransportSE(URL);
		// 调用WebService
		httpTransportSE.debug = true; // 送调过程中显示请求的文本调试
		// Errors are printed, not thrown. Without a SoapObject body, null is returned.
		try {
			httpTransportSE.call(SOAP_ACTION, envelope);
			System.out.println("Call Successful!");
		} catch (IOException e) {
			System.out.println("IOException");
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			System.out.println("XmlPullParserException");
			e.printStackTrace();
		}
		// 获取返回的数据
		// 用于客户端表示soap消息接收用对象
		if (!(envelope.bodyIn instanceof SoapObject)) {
			return null;
		}
		SoapObject object = (SoapObject) envelope.bodyIn;
		System.out.println(object.toString());

		// 声明一个UserBean信息类
		UserBean info = new UserBean();
		// The loop bound is the request's property count, which is two here (username and
		// password). The GetUserResult node is therefore looked up and converted twice on each
		// successful call.
		for (int i = 0; i < soapobject.getPropertyCount(); i++) {
			// 找到指定节点
			SoapObject obj = (SoapObject) object.getProperty("GetUserResult");
			System.out.println(obj.toString());
			System.out.println(obj.getPropertyCount() + "");
			info = SoapObjectToBaen.SoapToUserInfo(obj);
		}
		// 获取返回的结果
		return object;
	}
}
