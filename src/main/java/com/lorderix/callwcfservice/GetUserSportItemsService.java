/*
 * LoadResult is synchronous and self-contained: it makes its own envelope and HTTP transport each
 * time, so repeated calls send identical requests.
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
 * Fetches this user's favourite sports; property 0 of the reply holds the sport records.
 */
public class GetUserSportItemsService implements ISoapService {
	// 服务地址
	private static final String URL = AppContext.GetHostServiceUrl();
	// 服务地址中的命名空间
	private static final String NameSpace = "http://tempuri.org/";
	// 调用的方法名称
	private static final String MethodName = "GetUserSportItems";
	// EndPoint
	private static final String SOAP_ACTION = "http://tempuri.org/IAppCloudService/GetUserSportItems";
	private int appUserId;

	public GetUserSportItemsService(int appUserId) {
		this.appUserId = appUserId;
	}

	/**
	 * Returns the whole response body, or null when the call failed.
	 */
	@Override
	public SoapObject LoadResult() {
		// Retrieves the user's favourite sports through the GetUserSportItems SOAP operation,
		// sending only appUserId, and returns the body, or null, without interpreting the records.
		SoapObject rpc = new SoapObject(NameSpace, MethodName);
		rpc.addProperty("appUserId", appUserId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		// The rpc object becomes the envelope's body; it must be set before call sends the
		// envelope.
		envelope.setOutputSoapObject(rpc);
		HttpTransportSE httpTransportSE = new HttpTransportSE(URL);
		// A failed call is printed and swallowed, leaving the null result below as its only sign.
		try {
			httpTransportSE.call(SOAP_ACTION, envelope);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		// Callers must check for null before reading property 0.
		return envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
	}
}
