/*
 * Forwards every scroll change of this NestedScrollView to one optional listener. The listener can
 * be set through the public field or through the setter, and each assignment replaces the earlier
 * one.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

public class MyNestedScrollView extends NestedScrollView {

    public OnCustomScrollChangeListener listener;

    public MyNestedScrollView(@NonNull Context context) {
        super(context);
    }
    /**
     * super runs first, so the scroll state is already updated when the listener receives the new
     * and old offsets.
     */
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged2(l,t,oldl,oldt);
        }
    }
    // 声明一个接口方法
    public interface OnCustomScrollChangeListener {
        void onScrollChanged2(int l, int t, int oldl, int oldt);
    }

    public void setOnCustomScroolChangeListener(OnCustomScrollChangeListener listener){
        this.listener = listener;
    }

    public MyNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
