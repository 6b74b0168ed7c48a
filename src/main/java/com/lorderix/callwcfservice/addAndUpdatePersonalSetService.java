/*
 * Saves the user's personal settings through the addAndUpdatePersonalSet SOAP operation. The
 * constructor captures nine values, LoadResult sends them as named properties of one request with
 * a blocking round trip, and the reply body is returned as is or as null.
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
 * Saves this user's targets and remind time on the service.
 */
public class addAndUpdatePersonalSetService implements ISoapService {
	// 服务地址
	private static final String URL = AppContext.GetHostServiceUrl();
	// 服务地址中的命名空间
	private static final String NameSpace = "http://tempuri.org/";
	// 调用的方法名称
	private static final String MethodName = "addAndUpdatePersonalSet";
	// EndPoint
	private static final String SOAP_ACTION = "http://tempuri.org/IAppCloudService/addAndUpdatePersonalSet";
	private int appUserId;
	private String targetWeight;
	private String weekTarget;
	private String sportSubTarget;
	private String foodSubTarget;
	private String sleepTimeLength;
	private int stepLength;
	private int stepCount;
	private String remindTime;

	/**
	 * Six parameters are Strings and three ints in one long positional list; swapping two String
	 * arguments compiles without complaint but sends the wrong settings.
	 */
	public addAndUpdatePersonalSetService(int appUserId, String targetWeight, String weekTarget, String sportSubTarget, String foodSubTarget, String sleepTimeLength, int stepLength, int stepCount, String remindTime) {
		this.appUserId = appUserId;
		this.targetWeight = targetWeight;
		this.weekTarget = weekTarget;
		this.sportSubTarget = sportSubTarget;
		this.foodSubTarget = foodSubTarget;
		this.sleepTimeLength = sleepTimeLength;
		this.stepLength = stepLength;
		this.stepCount = stepCount;
		this.remindTime = remindTime;
	}

	/**
	 * Returns the whole response body, or null when the call failed.
	 */
	@Override
	public SoapObject LoadResult() {
		SoapObject rpc = new SoapObject(NameSpace, MethodName);
		// Each property is named after its field and carries that field's Java type, ints as
		// numbers and Strings as text, in the order added.
		rpc.addProperty("appUserId", appUserId);
		rpc.addProperty("targetWeight", targetWeight);
		rpc.addProperty("weekTarget", weekTarget);
		rpc.addProperty("sportSubTarget", sportSubTarget);
		rpc.addProperty("foodSubTarget", foodSubTarget);
		rpc.addProperty("sleepTimeLength", sleepTimeLength);
		rpc.addProperty("stepLength", stepLength);
		rpc.addProperty("stepCount", stepCount);
		rpc.addProperty("remindTime", remindTime);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		HttpTransportSE httpTransportSE = new HttpTransportSE(URL);
		try {
			// Blocking call; the caller must be off the main thread and should treat null as no
			// confirmation.
			httpTransportSE.call(SOAP_ACTION, envelope);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		// Nothing in this method reads the reply; any result value is left to the caller.
		return envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
	}
}
