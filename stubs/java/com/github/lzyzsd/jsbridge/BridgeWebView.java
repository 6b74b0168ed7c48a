package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Stand-in for JsBridge's BridgeWebView (that library is not served here). The app only extends
 * it (widget.NoScrollWebView) and calls no bridge member, so it is a plain WebView.
 */
public class BridgeWebView extends WebView {

    /**
     * Unlike JsBridge's BridgeWebView, no constructor here turns on JavaScript or sets the
     * bridge's WebViewClient.
     */
    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
