/*
 * Fixes the method to GET. All other request handling is inherited from BaseRequest.
 */
package com.dralerex.bodivis.android.lib_common.http.request;

/**
 * A GET of a file; a String callback receives its content as it is.
 */
public class DownloadRequest extends BaseRequest {

    public DownloadRequest(String url) {
        super(url, "GET");
    }
}
