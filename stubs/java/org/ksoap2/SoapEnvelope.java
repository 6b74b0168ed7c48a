/*
 * Stand-in for ksoap2-android's SoapEnvelope (the library is not served here): only the members
 * the older program calls. Written from its callers.
 */
package org.ksoap2;

public class SoapEnvelope {
	/** SOAP 1.1, the one version written. */
	public static final int VER11 = 110;
	/** SOAP 1.1 envelope namespace. */
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** The reply body read by the transport: a SoapObject for the first element of the Body. */
	public Object bodyIn;
	/** The request body: the SoapObject naming the method and its parameters. */
	public Object bodyOut;

	/**
	 * Ignores the version, unlike ksoap2, which stores it and picks the envelope and encoding
	 * namespaces from it.
	 */
	public SoapEnvelope(int version) {
	}
}
