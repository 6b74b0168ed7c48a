/*
 * Creates an account by calling the Register SOAP operation with a user name and password,
 * returning the unparsed reply body. The caller reads RegisterResult from it; each LoadResult call
 * performs one blocking request with a fresh envelope.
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
 * Registers a user name and password; RegisterResult is 1 when the name is taken, below 10 on failure, else the new user's id.
 */
public class RegisterService implements ISoapService {
	// 服务地址
	private static final String URL = AppContext.GetHostServiceUrl();
	// 服务地址中的命名空间
	private static final String NameSpace = "http://tempuri.org/";
	// 调用的方法名称
	private static final String MethodName = "Register";
	// EndPoint
	private static final String SOAP_ACTION = "http://tempuri.org/IAppCloudService/Register";
	private String userName;
	private String password;

	/**
	 * Takes the credentials once; LoadResult always registers these same two values.
	 */
	public RegisterService(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	/**
	 * Returns the whole response body, or null when the call failed.
	 */
	@Override
	public SoapObject LoadResult() {
		SoapObject rpc = new SoapObject(NameSpace, MethodName);
		rpc.addProperty("userName", userName);
		rpc.addProperty("password", password);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		HttpTransportSE httpTransportSE = new HttpTransportSE(URL);
		try {
			// Errors are only printed; the method still returns, and the check below turns the
			// empty body into null.
			httpTransportSE.call(SOAP_ACTION, envelope);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		// A result of 1 means the name exists, 7 another failure, 25 the id of the new user; a
		// null return carries none of these.
		return envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
	}
}
