/*
 * Sends the extra profile fields a user fills in after registering to the PerfectUserInfo
 * operation, with the icon passed as a string. The constructor stores the user id and six strings;
 * LoadResult sends them in one SOAP 1.1 call and returns the response body. PerfectUserInfoService
 * calls the same operation but sends the icon as a byte array.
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
 * 完善用户个人信息（注册完完善更多的个人信息）
 * 
 *
 */
public class PerfectUserInfo implements ISoapService {
	// 服务地址
	private static final String URL = AppContext.GetHostServiceUrl();

	// 服务地址中的命名空间
	private static final String NameSpace = "http://tempuri.org/";

	// 调用的方法名称
	private static final String MethodName = "PerfectUserInfo";

	// EndPoint
	private static final String SOAP_ACTION = "http://tempuri.org/IAppCloudService/PerfectUserInfo";
	// 设置类属性值
	public int UserId = 0;
	String NickName, SEX, HEIGHT, birthDay, remark;
	/**
	 * UserIco is private while the other strings have package access. All of them go out as
	 * strings.
	 */
	private String UserIco;

	public PerfectUserInfo(int appUserId, String userIco, String nickName,
			String sex, String height, String birthday, String mRemark) {
		this.UserId = appUserId;
		this.UserIco = userIco;
		this.NickName = nickName;
		this.SEX = sex;
		this.HEIGHT = height;
		this.birthDay = birthday;
		this.remark = mRemark;
	}

	@Override
	public SoapObject LoadResult() {
		// 创建SoapObject对象
		SoapObject rpc = new SoapObject(NameSpace, MethodName);

		// SoapObject添加参数
		rpc.addProperty("appUserId", UserId);
		// userIco is a plain string here. The byte-array form in PerfectUserInfoService needs the
		// Base64 marshaller registered there.
		rpc.addProperty("userIco", UserIco);
		rpc.addProperty("nickName", NickName);
		rpc.addProperty("sex", SEX);
		rpc.addProperty("height", HEIGHT);
		rpc.addProperty("birthday", birthDay);
		rpc.addProperty("remark", remark);

		// 实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// 设置是否调用的是.Net开发的WebService
		envelope.bodyOut = rpc;
		// dotNet puts every parameter in the tempuri namespace, which the .NET service binds to.
		envelope.dotNet = true;
		// 等价于envelope.bodyOut = rpc;
		envelope.setOutputSoapObject(rpc);
		// 创建HttpTransportSE对象，传递WebService服务器地址
		HttpTransportSE httpTransportSE = new HttpTransportSE(URL);
		// 调用WebService
		httpTransportSE.debug = true;
		// Errors are printed, not thrown. On an error null is returned.
		try {
			httpTransportSE.call(SOAP_ACTION, envelope);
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

		// 获取返回的数据
		if (!(envelope.bodyIn instanceof SoapObject)) {
			// A reply whose body is not a SoapObject, such as a fault, also ends here with null.
			return null;
		}
		SoapObject object = (SoapObject) envelope.bodyIn;
		System.out.println(object.toString());
		// 获取返回的结果
		return object;
	}
}
