/*
 * Uploads one composite score record for a user to the UploadCompositeScore SOAP operation. The
 * constructor stores the user id and five strings, and LoadResult copies them into a request in a
 * fixed order. It wraps the request in a SOAP 1.1 envelope marked for .NET, posts it over HTTP to
 * the host URL taken from AppContext, and returns the response body as a SoapObject. The score,
 * summary, date, remark and sync status are sent exactly as the caller passed them, with no
 * parsing or formatting here.
 */
package com.lorderix.callwcfservice;

import com.lorderix.runtime.AppContext;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class UploadCompositeScoreService implements ISoapService {
	// 命名空间
	private static final String NameSpace = "http://tempuri.org/";
	// 调用的方法名称
	private static final String MethodName = "UploadCompositeScore";
	// EndPoint
	private static final String URL = AppContext.GetHostServiceUrl();
	// SOAP Action
	private static final String SOAP_ACTION = "http://tempuri.org/IAppCloudService/UploadCompositeScore";
	public int UserId = 0;
	String remark;
    String SyncStatus;
	String Score;
	String Summary;
	String TestDate;
	

	public UploadCompositeScoreService(int appUserId, String score, String summary, String testDate,String Remark,String syncStatus) {
		UserId = appUserId;
		Score = score;
		Summary = summary;
		TestDate = testDate;
		remark = Remark;
		SyncStatus = syncStatus;
	}

	@Override
	public SoapObject LoadResult() {
		// 生成调用WebService方法的SoapObject
		SoapObject request = new SoapObject(NameSpace, MethodName);
		// 设置需调用WebService接口需要传入的参数
		request.addProperty("appUserId", UserId);
		request.addProperty("score", Score);
		request.addProperty("summary", Summary);
		request.addProperty("testDate", TestDate);
		// This key is written "Remark" with a capital R, unlike the other keys; the service
		// matches names as written, so the casing must stay as it is.
		request.addProperty("Remark", remark);
		request.addProperty("syncStatus", SyncStatus);
		// 生成SoapSerializationEnvelope对象，并且制定版本号。
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// 设置envelope的属性
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE transport = new HttpTransportSE(URL);
		// Keeps the raw request and response text on the transport for inspection; it does not
		// change what is sent.
		transport.debug = true;
		try {
			// 调用WCF服务
			transport.call(SOAP_ACTION, envelope);
			// Errors are printed only, and the caller receives null.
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
		// 获取返回的结果
		SoapObject object = (SoapObject) envelope.bodyIn;
		System.out.println(object.toString());
		return object;
	}

}
