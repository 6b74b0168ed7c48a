/*
 * Contract for request classes whose LoadResult performs one service call and returns its reply.
 */
package com.lorderix.callwcfservice;

import org.ksoap2.serialization.SoapObject;

public interface ISoapService {
	public SoapObject LoadResult();
}
