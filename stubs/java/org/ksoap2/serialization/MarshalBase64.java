/*
 * Stand-in for ksoap2-android's MarshalBase64 (the library is not served here): registered on an
 * envelope, it lets byte arrays be written as base64 text. Written from its caller.
 */
package org.ksoap2.serialization;

public class MarshalBase64 {
	public void register(SoapSerializationEnvelope envelope) {
		envelope.base64 = true;
	}
}
