/*
 * Adds nothing to Request; the constructor only passes the url on, so sending and parsing come
 * from Request and its callers.
 */
package com.huiteng.netexpand.request;

import com.dralerex.bodivis.android.lib_common.http.request.Request;

/**
 * A request to an action of the app's API (path/action under the base URL), sent with HttpFacade:
 * its answer's data reaches the callback, or the server's status and statusInfo its onFail.
 */
public class ApiRequest extends Request {

    public ApiRequest(String url) {
        super(url);
    }
}
