/*
 * Requests a diet recommendation for one user from the DietPrescription operation. User id and sex
 * are sent as ints; seven body-composition and energy-ratio values are sent as strings. The
 * constructor stores the values, and LoadResult packs them under the service's parameter names. It
 * returns the raw response body for a parser elsewhere to read. Errors during the call are
 * printed, not thrown.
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
 * 饮食推荐下发
 * 
 *
 */
public class DietPrescriptionService implements ISoapService {
	// WebService服务地址
	private static final String URL = AppContext.GetHostServiceUrl();

	// 服务地址中的命名空间
	private static final String NameSpace = "http://tempuri.org/";

	// 调用的方法名称
	private static final String MethodName = "DietPrescription";

	// EndPoint
	private static final String SOAP_ACTION = "http://tempuri.org/IAppCloudService/DietPrescription";

	private int userID, mSex;

	private String mPbf, mM1, mM2, mMuscle, mSwl, meProportion, mdProportion;

	/**
	 * In the parameter order, muscle comes before m1 and m2, unlike the field order. Callers pass
	 * values by position as declared here.
	 */
	public DietPrescriptionService(int userid, int sex, String pbf,
			String muscle, String m1, String m2, String swl,
			String eProportion, String dProportion) {
		this.userID = userid;
		this.mSex = sex;
		this.mPbf = pbf;
		mM1 = m1;
		mM2 = m2;
		mMuscle = muscle;
		mSwl = swl;
		meProportion = eProportion;
		mdProportion = dProportion;
	}

	@Override
	public SoapObject LoadResult() {
		// 创建SoapObject对象
		SoapObject rpc = new SoapObject(NameSpace, MethodName);

		// SoapObject添加参数

		rpc.addProperty("appUserId", userID);
		rpc.addProperty("sex", mSex);
		// Each string goes out exactly as the caller passed it. No number format is checked or
		// converted on this side.
		rpc.addProperty("pbf", mPbf);
		rpc.addProperty("muscle", mMuscle);
		rpc.addProperty("m1", mM1);
		rpc.addProperty("m2", mM2);
		rpc.addProperty("swl", mSwl);
		// 添加征集的能量配比
		rpc.addProperty("eProportion", meProportion);
		rpc.addProperty("dProportion", mdProportion);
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
		// Exceptions are logged and swallowed, so execution continues to read bodyIn even after a
		// failed call.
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
		// String.valueOf prints null rather than throwing when no reply body was parsed.
		System.out.println(String.valueOf(object));
		// 获取返回的结果
		return object;
	}

}
