/*
 * Fixes the method to OPTIONS; the rest comes from BaseRequest unchanged.
 */
package com.dralerex.bodivis.android.lib_common.http.request;

/**
 * A OPTIONS request; see BaseRequest.
 */
public class OptionsRequest extends BaseRequest {

    public OptionsRequest(String url) {
        super(url, "OPTIONS");
    }
}
