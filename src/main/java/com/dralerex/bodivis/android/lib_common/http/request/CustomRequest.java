/*
 * Always sends a GET with an empty path, so only the URL set with baseUrl is requested.
 */
package com.dralerex.bodivis.android.lib_common.http.request;

/**
 * A GET of the base URL itself (set with baseUrl), with no path of its own.
 */
public class CustomRequest extends BaseRequest {

    public CustomRequest() {
        super("", "GET");
    }
}
