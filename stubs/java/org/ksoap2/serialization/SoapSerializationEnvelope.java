/*
 * Stand-in for ksoap2-android's SoapSerializationEnvelope (the library is not served here): writes
 * the request as a SOAP 1.1 envelope and reads the reply Body into SoapObject / SoapPrimitive, as
 * the older program's callers read them. Written from those callers.
 */
package org.ksoap2.serialization;

import android.util.Base64;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** Parameters are written in the method's namespace, as .NET services read them. */
	public boolean dotNet;
	/** Set by MarshalBase64.register; without it a byte array cannot be written. */
	boolean base64;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The request document for bodyOut. */
	public String write() {
		SoapObject method = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Header />")
				.append("<v:Body><n0:").append(method.getName()).append(" xmlns:n0=\"")
				.append(method.getNamespace()).append("\">");
		for (int i = 0; i < method.getPropertyCount(); i++) {
			String tag = (dotNet ? "n0:" : "") + method.getPropertyName(i);
			Object value = method.getProperty(i);
			if (value instanceof byte[] && !base64)
				throw new RuntimeException("Cannot serialize: " + value);
			String text = value instanceof byte[] ? Base64.encodeToString((byte[]) value, Base64.NO_WRAP)
					: value == null ? "" : value.toString();
			// No i:type attributes are written, whereas ksoap2 adds them unless implicitTypes is
			// set.
			sb.append('<').append(tag).append('>').append(escape(text)).append("</").append(tag).append('>');
		}
		return sb.append("</n0:").append(method.getName()).append("></v:Body></v:Envelope>").toString();
	}

	/** Reads the reply: bodyIn becomes the first element inside the envelope's Body, a SoapFault for a Fault. */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		bodyIn = null;
		boolean inBody = false;
		for (int e = parser.next(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
			if (e != XmlPullParser.START_TAG)
				continue;
			if (inBody) {
				boolean fault = "Fault".equals(parser.getName()) && ENV.equals(parser.getNamespace());
				bodyIn = readElement(parser, true);
				// A missing faultcode or faultstring becomes the text "null" here, whereas ksoap2
				// leaves that field null.
				if (fault)
					bodyIn = new SoapFault(String.valueOf(((SoapObject) bodyIn).getProperty("faultcode")),
							String.valueOf(((SoapObject) bodyIn).getProperty("faultstring")));
				return;
			}
			// The Header is skipped, whereas ksoap2 reads its elements into headerIn.
			inBody = "Body".equals(parser.getName()) && ENV.equals(parser.getNamespace());
		}
		throw new XmlPullParserException("no SOAP Body in the reply");
	}

	/** An element with children becomes a SoapObject, one with text only a SoapPrimitive. */
	private static Object readElement(XmlPullParser parser, boolean top) throws IOException, XmlPullParserException {
		String ns = parser.getNamespace();
		String name = parser.getName();
		SoapObject object = new SoapObject(ns, top ? name : "anyType");
		StringBuilder text = new StringBuilder();
		for (int e = parser.next(); e != XmlPullParser.END_TAG; e = parser.next()) {
			if (e == XmlPullParser.START_TAG) {
				String child = parser.getName();
				object.addProperty(child, readElement(parser, false));
			} else if (e == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		if (top || object.getPropertyCount() > 0 || text.length() == 0)
			return object;
		return new SoapPrimitive(text.toString());
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
