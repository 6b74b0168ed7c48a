/*
 * Only renames ApiRequest; the url goes straight through to it.
 */
package com.huiteng.netexpand.request;

/**
 * The name the member list uses for an ApiRequest.
 */
public class NetRequest extends ApiRequest {

    public NetRequest(String url) {
        super(url);
    }
}
