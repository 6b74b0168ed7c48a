/*
 * Stand-in for ksoap2-android's SoapFault (the library is not served here): the reply's SOAP Fault,
 * which the envelope puts in bodyIn in place of a SoapObject. Written from its callers.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	public final String faultcode;
	public final String faultstring;

	public SoapFault(String faultcode, String faultstring) {
		// The message is faultcode: faultstring; ksoap2's getMessage returns the faultstring
		// alone.
		super(faultcode + ": " + faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}
}
