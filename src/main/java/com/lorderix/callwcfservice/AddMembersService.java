/*
 * Sends a family member to the AddMembers operation. The constructor captures the user id and nine
 * text fields, and LoadResult sends them as one SOAP 1.1 call to the host service URL.
 * Numeric-looking values such as height and weight travel as strings, so their format is whatever
 * the caller supplies. Each LoadResult call sends the request again, so calling it twice submits
 * the same member twice.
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
 * 家庭成员创建
 * 
 *
 */
public class AddMembersService implements ISoapService { // 继承ISoap用来获取soapobject
	// WebService服务地址
	private static final String URL = AppContext.GetHostServiceUrl();

	// 服务地址中的命名空间
	private static final String NameSpace = "http://tempuri.org/";

	// 调用的方法名称
	private static final String MethodName = "AddMembers";

	// EndPoint
	private static final String SOAP_ACTION = "http://tempuri.org/IAppCloudService/AddMembers";
	// 设置类属性值
	public int UserId = 0;
	/**
	 * These fields have package access, so code in this package can change them between
	 * construction and LoadResult. The request uses whatever values they hold at that moment.
	 */
	String userico, nickname, uheight, uweight, SEX, Birthday, membertype,
			relatname, addtime;

	public AddMembersService(int appUserId, String userIco, String nickName,
			String userHeight, String weight, String sex, String birthday,
			String memberType, String relationshipName, String addTime) {
		this.UserId = appUserId;
		this.userico = userIco;
		this.nickname = nickName;
		this.uheight = userHeight;
		this.uweight = weight;
		this.SEX = sex;
		this.Birthday = birthday;
		this.membertype = memberType;
		this.relatname = relationshipName;
		this.addtime = addTime;
	}

	/**
	 * Sends the member fields as one AddMembers request and returns the whole response body, or
	 * null when the call failed.
	 */
	@Override
	public SoapObject LoadResult() {
		// 创建SoapObject对象
		SoapObject rpc = new SoapObject(NameSpace, MethodName);

		// SoapObject添加参数
		rpc.addProperty("appUserId", UserId);
		// The property names, not the field names, are what the service matches. The values are
		// sent in the constructor's parameter order.
		rpc.addProperty("userIco", userico);
		rpc.addProperty("nickName", nickname);
		rpc.addProperty("userHeight", uheight);
		rpc.addProperty("weight", uweight);
		rpc.addProperty("sex", SEX);
		rpc.addProperty("birthday", Birthday);
		rpc.addProperty("memberType", membertype);
		rpc.addProperty("relationshipName", relatname);
		rpc.addProperty("addTime", addtime);

		// 实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// 设置是否调用的是.Net开发的WebService
		envelope.bodyOut = rpc;
		// dotNet makes ksoap2 write each parameter in the tempuri namespace, the form a .NET
		// service reads.
		envelope.dotNet = true;
		// 等价于envelope.bodyOut = rpc;
		envelope.setOutputSoapObject(rpc);
		// 创建HttpTransportSE对象，传递WebService服务器地址
		HttpTransportSE httpTransportSE = new HttpTransportSE(URL);
		// 调用WebService
		httpTransportSE.debug = true;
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
		if (!(envelope.bodyIn instanceof SoapObject)) {
			// Reached when no reply was parsed, so bodyIn is null, or when the body has another
			// type, such as a fault.
			return null;
		}
		// This line is only reached with a SoapObject body, so the cast cannot throw.
		SoapObject object = (SoapObject) envelope.bodyIn;
		System.out.println(object.toString());
		// 获取返回的结果
		return object;
	}
}
