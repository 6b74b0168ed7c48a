/*
 * Passes each scroll position change of the WebView, after the platform has handled it, to one
 * optional listener, with the new and old horizontal and vertical offsets in pixels. Setting
 * another listener replaces the previous one, and null stops the reports.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** A WebView that reports its scrolling to an OnScrollChangedListener. */
public class ScrollWebView extends WebView {

    public interface OnScrollChangedListener {
        void onScrolled(WebView webView, int l, int t, int oldl, int oldt);
    }

    private OnScrollChangedListener onScrollChangedListener;

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        onScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener is null until one is set, so scrolling without one runs only the platform
        // behaviour.
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrolled(this, l, t, oldl, oldt);
        }
    }
}
