/*
 * Gives HttpRequest's envelope parsing a fixed POST method, so callers pass only the URL.
 */
package com.dralerex.bodivis.android.lib_common.http.request;

/**
 * An HttpRequest sent as a POST (params as a form, or a JSON body).
 */
public class Request extends HttpRequest {

    public Request(String url) {
        super(url, "POST");
    }
}
