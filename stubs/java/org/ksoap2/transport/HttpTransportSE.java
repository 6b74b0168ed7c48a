/*
 * Stand-in for ksoap2-android's HttpTransportSE (the library is not served here): posts the
 * envelope to the service URL over HTTP with its SOAPAction and reads the reply into it.
 */
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpTransportSE {
	private final String url;
	/** Set by the callers; nothing reads the documents back, so none are kept. */
	public boolean debug;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
		byte[] request = env.write().getBytes(StandardCharsets.UTF_8);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			// text/xml is sent whatever the envelope's version, whereas ksoap2 sends
			// application/soap+xml for SOAP 1.2.
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			// The action is wrapped in quotes and sent for every version, whereas ksoap2 sends it
			// as given and leaves it out for SOAP 1.2.
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(request);
			}
			int code = connection.getResponseCode();
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			if (in == null)
				throw new IOException("HTTP " + code);
			byte[] reply = readAll(in);
			// A 500 reply carries the SOAP Fault, which is read into bodyIn.
			if (code >= 400 && code != 500)
				throw new IOException("HTTP " + code + ": " + new String(reply, StandardCharsets.UTF_8));
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(new java.io.ByteArrayInputStream(reply), "UTF-8");
			env.parse(parser);
		} finally {
			connection.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try (InputStream is = in) {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = is.read(buf)) > 0; )
				out.write(buf, 0, n);
			return out.toByteArray();
		}
	}
}
