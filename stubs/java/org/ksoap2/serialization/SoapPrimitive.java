/*
 * Stand-in for ksoap2-android's SoapPrimitive (the library is not served here): a reply element
 * that holds only text.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {
	private final String value;

	/**
	 * Unlike ksoap2's, this keeps no namespace or name.
	 */
	public SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
