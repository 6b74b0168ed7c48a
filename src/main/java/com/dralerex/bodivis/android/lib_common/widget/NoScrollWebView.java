/*
 * Lets a BridgeWebView measure to the full height of its content by replacing the height
 * constraint.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * 描述：测量时高度不受父布局限制的WebView，用于展示全部内容
 */
public class NoScrollWebView extends BridgeWebView {

    public NoScrollWebView(Context context) {
        super(context);
    }

    public NoScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
        // fit in the remaining bits. AT_MOST lets the view be as tall as its content; the width
        // spec is kept unchanged.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
