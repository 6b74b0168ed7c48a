/*
 * Implementers return an array of KINDS entries. DbMessageFilterConfig builds one from settings.
 */
package com.yf.gattlib.client.message.filter;

/**
 * The kinds of notification the band is not to show: one entry per kind (call, SMS, QQ, WeChat,
 * mail, social, other), 1 meaning filtered out.
 */
public interface MessageFilterConfig {
    int KINDS = 7;

    byte[] getFilterOutList();
}
