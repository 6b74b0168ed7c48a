/*
 * Stand-in for ksoap2-android's SoapObject (the library is not served here): a named element with
 * ordered, named properties (request parameters, or the child elements of a reply). Only the
 * members the older program calls.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	private final String namespace;
	private final String name;
	private final List<String> names = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	public int getPropertyCount() {
		return values.size();
	}

	public String getPropertyName(int index) {
		return names.get(index);
	}

	public Object getProperty(int index) {
		return values.get(index);
	}

	/** The first property of that name, or null when there is none (the callers test for null). */
	public Object getProperty(String name) {
		// ksoap2's getProperty(String) throws a RuntimeException for an unknown name rather than
		// returning null.
		int i = names.indexOf(name);
		return i < 0 ? null : values.get(i);
	}

	public String getPropertyAsString(int index) {
		Object value = values.get(index);
		return value == null ? null : value.toString();
	}

	/** name{prop=value; ...}: an element read without children prints as anyType{}. */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append('{');
		for (int i = 0; i < names.size(); i++)
			sb.append(names.get(i)).append('=').append(values.get(i)).append("; ");
		return sb.append('}').toString();
	}
}
