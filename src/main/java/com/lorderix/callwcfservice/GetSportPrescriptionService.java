/*
 * Requests an exercise prescription for one user from the GetSportPrescription operation. User id,
 * sex and age are sent as ints; pbf, muscle, m1, m2 and swl are sent as strings. The constructor
 * stores the values, and LoadResult builds and sends one SOAP 1.1 call each time it runs. It
 * returns the raw response body. Thrown transport and parse errors are printed and the method
 * carries on.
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
 * 运动处方下发
 */

public class GetSportPrescriptionService implements ISoapService {
	// WebService服务地址
	private static final String URL = AppContext.GetHostServiceUrl();

	// 服务地址中的命名空间
	private static final String NameSpace = "http://tempuri.org/";

	// 调用的方法名称
	private static final String MethodName = "GetSportPrescription";

	// EndPoint
	private static final String SOAP_ACTION = "http://tempuri.org/IAppCloudService/GetSportPrescription";

	private int userID, mSex, mAge;

	private String mPbf, mM1, mM2, mMuscle, mSwl;

	/**
	 * age is the seventh argument, between m2 and swl. Apart from it and the missing energy
	 * ratios, the order matches DietPrescriptionService.
	 */
	public GetSportPrescriptionService(int userid, int sex, String pbf,
			String muscle, String m1, String m2, int age, String swl) {
		this.userID = userid;
		this.mSex = sex;
		this.mAge = age;
		this.mPbf = pbf;
		mM1 = m1;
		mM2 = m2;
		mMuscle = muscle;
		mSwl = swl;
	}

	@Override
	public SoapObject LoadResult() {
		// 创建SoapObject对象
		SoapObject rpc = new SoapObject(NameSpace, MethodName);

		// SoapObject添加参数

		rpc.addProperty("appUserId", userID);
		rpc.addProperty("sex", mSex);
		rpc.addProperty("pbf", mPbf);
		rpc.addProperty("muscle", mMuscle);
		rpc.addProperty("m1", mM1);
		rpc.addProperty("m2", mM2);
		// age is sent as an int, so the server receives a number rather than text for it.
		rpc.addProperty("age", mAge);
		rpc.addProperty("swl", mSwl);
		// 实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// 设置是否调用的是.Net开发的WebService
		envelope.bodyOut = rpc;
		envelope.dotNet = true;
		// 等价于envelope.bodyOut = rpc;
		envelope.setOutputSoapObject(rpc);
		// 创建HttpTransportSE对象，传递WebService服务器地址
		HttpTransportSE httpTransportSE = new HttpTransportSE(URL);
		// 调用WebService
		httpTransportSE.debug = true;
		// Failures are printed only; the method then reads whatever bodyIn holds.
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
		SoapObject object = (SoapObject) envelope.bodyIn;
		// String.valueOf keeps this line from throwing when object is null.
		System.out.println(String.valueOf(object));
		// 获取返回的结果
		return object;
	}
}
