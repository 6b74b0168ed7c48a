/*
 * Sends one AddCustomsFood SOAP 1.1 request built from the six values given to the constructor,
 * and hands back the parsed response body. The constructor only stores the values. LoadResult
 * builds the request, posts it to the host service URL and returns the body. Every LoadResult call
 * therefore makes a fresh network round trip with the same data. Transport and parse errors are
 * printed rather than thrown, so the caller must treat a null result as a failed call.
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
 * 创建自定义食物
 * 
 *
 */
public class AddCustomsFoodService implements ISoapService {
	// WebService服务地址
	private static final String URL = AppContext.GetHostServiceUrl();

	// 服务地址中的命名空间
	private static final String NameSpace = "http://tempuri.org/";

	// 调用的方法名称
	private static final String MethodName = "AddCustomsFood";

	// EndPoint
	private static final String SOAP_ACTION = "http://tempuri.org/IAppCloudService/AddCustomsFood";

	/**
	 * The request reads these fields only when LoadResult builds it, under the parameter names
	 * added there rather than these field names.
	 */
	private int maapuserid;
	private int mclassid;
	String mfoodname;
	String mcalvalue;
	String mgramvalue;
	private int miscumtome;

	public AddCustomsFoodService(int appUserId, int ClassId, String FoodName,
			String CaloriesValue, String GramValue, int IsCumtoms) {
		maapuserid = appUserId;
		mclassid = ClassId;
		mfoodname = FoodName;
		mcalvalue = CaloriesValue;
		mgramvalue = GramValue;
		miscumtome = IsCumtoms;
	}

	@Override
	public SoapObject LoadResult() {
		// 创建SoapObject对象
		SoapObject soapObject = new SoapObject(NameSpace, MethodName);

		// SoapObject添加参数
		soapObject.addProperty("appUserId", maapuserid);
		soapObject.addProperty("ClassId", mclassid);
		soapObject.addProperty("FoodName", mfoodname);
		soapObject.addProperty("CaloriesValue", mcalvalue);
		soapObject.addProperty("GramValue", mgramvalue);
		soapObject.addProperty("IsCumtoms", miscumtome);

		// 实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		// 设置是否调用的是.Net开发的WebService
		envelope.bodyOut = soapObject;
		// With dotNet set, ksoap2 qualifies each parameter with the tempuri namespace, which is
		// the form a .NET service binds to.
		envelope.dotNet = true;
		// 等价于envelope.bodyOut = soapObject;
		envelope.setOutputSoapObject(soapObject);
		// 创建HttpTransportSE对象，传递WebService服务器地址
		HttpTransportSE httpTransportSE = new HttpTransportSE(URL);
		// 调用WebService
		httpTransportSE.debug = true;
		// A thrown error is only logged; control still falls through to the body check below.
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
		SoapObject object = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
		// bodyIn is still null if the call threw before a reply was parsed, and it is not a
		// SoapObject when the body is something else, such as a fault. In both cases the ternary
		// above has already produced null.
		if (object != null) {
			System.out.println(object.toString());
		}
		// 获取返回的结果
		return object;
	}
}
