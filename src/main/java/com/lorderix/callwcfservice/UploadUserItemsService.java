/*
 * Uploads one measured item value for a user, tagged with a test date and device model, to the
 * UploadUserItems SOAP operation. The constructor stores the values, but the CID it sends is fixed
 * rather than taken from its argument. LoadResult builds a seven-parameter request, sends it in a
 * SOAP 1.1 envelope marked for .NET over a new HTTP transport, and returns the response body cast
 * to SoapObject. Transport and parse exceptions are printed, and the method then continues to read
 * bodyIn.
 */
package com.lorderix.callwcfservice;

import com.lorderix.runtime.AppContext;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class UploadUserItemsService implements ISoapService {
	// 命名空间
	private static final String NameSpace = "http://tempuri.org/";
	// 调用的方法名称
	private static final String MethodName = "UploadUserItems";
	// EndPoint
	private static final String URL = AppContext.GetHostServiceUrl();
	// SOAP Action
	private static final String SOAP_ACTION = "http://tempuri.org/IAppCloudService/UploadUserItems";
	public int UserId = 0;
	public int ItemId = 0;
	/**
	 * Starts at 0 but is overwritten in every constructor call, so requests never carry this
	 * initial value.
	 */
	public int cid = 0;
	String ItemValue;
	String Summary;
	String TestDate;
	String MacModel;
	

	/**
	 * Cid comes before itemId, and both are int, so their order at a call site is not checked by
	 * the compiler.
	 */
	public UploadUserItemsService(int appUserId, int Cid, int itemId, String itemValue, String summary,
			String testDate, String macModel) {
		UserId = appUserId;
		cid=-1;
		// CID is always sent as -1 to the UserItems API, the Cid argument is ignored
		ItemId = itemId;
		ItemValue = itemValue;
		Summary = summary;
		TestDate = testDate;
		MacModel = macModel;
	}

	@Override
	public SoapObject LoadResult() {
		// 生成调用WebService方法的SoapObject
		SoapObject request = new SoapObject(NameSpace, MethodName);
		// 设置需调用WebService接口需要传入的参数
		request.addProperty("appUserId", UserId);
		// The key is upper-case "CID" while the others start in lower case; keys are sent exactly
		// as written.
		request.addProperty("CID", cid);
		request.addProperty("itemId", ItemId);
		request.addProperty("itemValue", ItemValue);
		request.addProperty("summary", Summary);
		request.addProperty("testDate", TestDate);
		request.addProperty("macModel", MacModel);
		// 生成SoapSerializationEnvelope对象，并且制定版本号。
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// 设置envelope的属性
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE transport = new HttpTransportSE(URL);
		transport.debug = true;
		try {
			// 调用WCF服务
			transport.call(SOAP_ACTION, envelope);
			System.out.println("Call Successful!");
		} catch (IOException e) {
			System.out.println("IOException");
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			System.out.println("XmlPullParserException");
			e.printStackTrace();
		}
		// 获取返回的结果
		SoapObject object = (SoapObject) envelope.bodyIn;
		// String.valueOf prints "null" instead of throwing when the body is missing.
		System.out.println(String.valueOf(object));
		return object;
	}

}
