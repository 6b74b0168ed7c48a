/*
 * Builds and shows a PopupWindow from settings collected by the nested builder. Each builder
 * setter writes straight into a private CustomPopWindow, and build() creates the PopupWindow.
 * Creation inflates or reuses the content view and can lower the host activity window's alpha. It
 * then sizes the popup, measuring it when no full size was given, and picks one of two touch
 * modes. The show methods forward to the built PopupWindow and return this for chaining. The
 * PopupWindow's own dismissals are routed through onDismiss into dismiss(), which runs the
 * caller's listener, restores the window alpha and closes the popup.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.RequiresApi;

import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;

public class CustomPopWindow implements PopupWindow.OnDismissListener {


    private static final String TAG = "CustomPopWindow";
    /**
     * Window alpha used when dimAmount lies outside the open range (0, 1).
     */
    private static final float DIM_ALPHA = 0.7f;

    private Context context;
    private int width;
    private int height;
    private boolean focusable = true;
    private boolean outsideTouchable = true;
    private PopupWindow popupWindow;
    private PopupWindow.OnDismissListener dismissListener;
    private View contentView;
    /**
     * -1 marks layoutId, animationStyle, inputMethodMode and softInputMode as unset, and the
     * matching PopupWindow setter is then skipped.
     */
    private int layoutId = -1;
    private int animationStyle = -1;
    private boolean clippingEnabled = true;
    private boolean ignoreCheekPress = false;
    private int inputMethodMode = -1;
    private int softInputMode = -1;
    private View.OnTouchListener touchInterceptor;
    private boolean touchable = true;
    /**
     * Set only when the background was dimmed, so dismiss() restores alpha only in that case.
     */
    private Window window;
    private boolean dimBackground=false;
    /**
     * The default 0 is outside (0, 1), so dimming with no amount set uses DIM_ALPHA.
     */
    private float dimAmount=0f;

    // 为false时弹窗拦截外部触摸事件，并由返回键关闭
    private boolean standardTouch=true;

    @Override
    public void onDismiss() {
        // createPopupWindow registers this object as the PopupWindow's listener, so back-key and
        // outside-touch closes also run the caller's listener and the alpha restore in dismiss().
        dismiss();
    }

    private CustomPopWindow(Context context) {
        this.context = context;
    }

    /**
     * Called by build(). The result is also kept in popupWindow, which every show method and
     * isShowing depend on.
     */
    private PopupWindow createPopupWindow() {
        if (contentView == null) {
            // Runs only when no view was supplied; setLayoutId clears contentView, so a layout id
            // always leads here.
            contentView = LayoutInflater.from(context).inflate(layoutId, null);
        }
        // The window to dim is taken from the content view's context, not from the context field.
        Activity activity=(Activity)contentView.getContext();

        if(activity!=null&&dimBackground){
            // 取值不在0到1之间时使用默认透明度
            float tem=dimAmount>0
                    && dimAmount<1?
                    dimAmount:DIM_ALPHA;
            window=activity.getWindow();
            WindowManager.LayoutParams windowParams=window.getAttributes();
            // This lowers the alpha of the whole activity window, not of the popup; dismiss() sets
            // it back to 1.
            windowParams.alpha=tem;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(windowParams);
        }

        // Both values must be non-zero to be used. setSize(300, 0) falls back to wrap_content for
        // both sides, and both fields are overwritten by the measured size below.
        if (width != 0 && height != 0) {
            popupWindow = new PopupWindow(contentView, width, height);
        } else {
            popupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (animationStyle != -1) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        //设置布局相关
        applyConfig(popupWindow);

        //处理有输入框和 wrap_content情况下，弹窗的宽高
        if (width == 0 || height == 0) {
            // Filling the fields with the measured size gives getWidth/getHeight and the touch
            // interceptor's bounds test real pixel values instead of 0.
            popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            //如果外面没有设置宽高的情况下，计算宽高并赋值
            width = popupWindow.getContentView().getMeasuredWidth();
            height = popupWindow.getContentView().getMeasuredHeight();
        }

        // This replaces any listener applyConfig installed from dismissListener. The caller's
        // listener is run from dismiss() instead, so it is not called twice.
        popupWindow.setOnDismissListener(this);

        // Modal mode: the popup is focusable, has no background and ignores outside touches,
        // whatever focusable and outsideTouchable were set to. The back key is caught on the
        // content view instead.
        if(!standardTouch){

            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(null);
            // 设置按钮监听
            popupWindow.getContentView().setFocusable(true);
            // The content view must be able to take focus in touch mode to receive the key events
            // handled below.
            popupWindow.getContentView().setFocusableInTouchMode(true);
            popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        popupWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            // 设置PopWindow的View在onTouch中去接受并处理这个Touch事件.
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // This replaces any interceptor set through the builder. Coordinates are
                    // relative to the popup: with width 300 and height 200, a down at (-5, 50) or
                    // (300, 10) is consumed, while (10, 10) passes on to the content.
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    if ((event.getAction() == MotionEvent.ACTION_DOWN)
                            && ((x < 0) || (x >= width) || (y < 0) || (y >= height))) {
                        return true;
                    }
                    // Touches reported as outside the window are consumed as well, so they never
                    // close the popup.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        return true;
                    }
                    return false;
                }
            });


        }else{
            // Standard mode uses the builder's focusable and outside-touch flags, both true by
            // default, with a fully transparent background.
            popupWindow.setFocusable(focusable);
            // 创建透明背景
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            //设置是否允许在外点击消失
            popupWindow.setOutsideTouchable(outsideTouchable);
        }

        //更新
        popupWindow.update();

        return popupWindow;
    }


    /**
     * @return 是否显示中
     */
    public boolean isShowing() {
        // popupWindow is null only until createPopupWindow has run.
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    /**
     * @return 返回PopUpWindow实例
     */
    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * After build() these hold the measured content size when setSize was not given two non-zero
     * values.
     */
    public int getWidth(){
        return width;
    }
    public int getHeight(){
        return height;
    }

    /**
     * 显示在anchorView正下方，同时可以设置偏移量
     *
     * @param anchorView 呼出window的view
     * @param xOff       x方向偏移量
     * @param yOff       y方向偏移量
     * @return PopupWindow
     */
    public CustomPopWindow showAsDropDown(View anchorView, int xOff, int yOff) {
        // Does nothing if the PopupWindow was never created; returns this so the call can follow
        // build() in one chain.
        if (popupWindow != null) {
            popupWindow.showAsDropDown(anchorView, xOff, yOff);


        }
        return this;
    }

    /**
     * 同 showAsDropDown(View anchorView, int xOff, int yOff)
     * 默认不偏移
     *
     * @param anchorView 呼出window的view
     * @return PopupWindow
     */
    public CustomPopWindow showAsDropDown(View anchorView) {
        if (popupWindow != null) {
            popupWindow.showAsDropDown(anchorView);
        }
        return this;
    }


    /**
     * 显示在anchorView正下方，同时可以设置偏移量以及 Gravity
     *
     * @param anchorView 呼出window的view
     * @param xOff       x方向偏移量
     * @param yOff       y方向偏移量
     * @param gravity    指定对齐方式方式
     * @return PopupWindow
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public CustomPopWindow showAsDropDownWithGravity(View anchorView, int xOff, int yOff, int gravity) {
        if (popupWindow != null) {
            // This PopupWindow overload requires API 19, hence the annotation.
            popupWindow.showAsDropDown(anchorView, xOff, yOff, gravity);
        }
        return this;
    }

    /**
     * 设置PopupWindow的显示位置
     *
     * @param parent  参照view
     * @param gravity 对齐方式
     * @param x       x轴方向偏移
     * @param y       y轴方向偏移
     */
    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        if (popupWindow != null) {
            popupWindow.showAtLocation(parent, gravity, x, y);
        }
        return this;
    }

    /**
     * 设置此参数来配置PopupWindow
     */
    private void applyConfig(PopupWindow popupWindow) {
        // Runs before the touch-mode branch in createPopupWindow, so the dismiss listener and
        // touch interceptor set here can be replaced there.
        popupWindow.setClippingEnabled(clippingEnabled);
        // setIgnoreCheekPress takes no argument, so false simply skips the call.
        if (ignoreCheekPress) {
            popupWindow.setIgnoreCheekPress();
        }
        if (inputMethodMode != -1) {
            popupWindow.setInputMethodMode(inputMethodMode);
        }
        if (softInputMode != -1) {
            popupWindow.setSoftInputMode(softInputMode);
        }
        if (dismissListener != null) {
            popupWindow.setOnDismissListener(dismissListener);
        }
        if (touchInterceptor != null) {
            popupWindow.setTouchInterceptor(touchInterceptor);
        }
        popupWindow.setTouchable(touchable);
    }

    /**
     * 关闭popupWindow
     */
    public void dismiss() {
        // Runs on every call, including calls that arrive through onDismiss, before the popup
        // itself is closed.
        if(dismissListener!=null){
            dismissListener.onDismiss();
        }
        if(window!=null){
            WindowManager.LayoutParams windowParams=window.getAttributes();
            windowParams.alpha=1f;
            window.setAttributes(windowParams);
        }
        // popupWindow.dismiss() would call back into onDismiss and so into this method again, so
        // the listener is detached for that call and registered again afterwards.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.setOnDismissListener(null);
            popupWindow.dismiss();
            popupWindow.setOnDismissListener(this);
        }
    }

    /**
     * Builder类
     */
    public static class PopupWindowBuilder {
        /**
         * The instance being configured; every setter writes its fields directly and build()
         * returns this same object.
         */
        private CustomPopWindow popWindow;

        public PopupWindowBuilder(Context context) {
            popWindow = new CustomPopWindow(context);
        }

        //设置宽高
        public PopupWindowBuilder setSize(int width, int height) {
            // Pixel sizes handed to the PopupWindow constructor; 0 in either means measure the
            // content instead.
            popWindow.width = width;
            popWindow.height = height;
            LogUtils2.log("height ="+height);
            return this;
        }

        //设置输入模式
        public PopupWindowBuilder setInputMethodMode(int mode) {
            popWindow.inputMethodMode = mode;
            return this;
        }

        //设置setClippingEnable
        public PopupWindowBuilder setClippingEnabled(boolean enabled) {
            popWindow.clippingEnabled = enabled;
            return this;
        }

        //设置是否获取焦点 默认为true
        public PopupWindowBuilder setFocusable2(boolean focusable) {
            // Read only in standard-touch mode; modal mode forces focusable to true.
            popWindow.focusable = focusable;
            return this;
        }

        //设置是否忽角贴墙 默认为false
        public PopupWindowBuilder setIgnoreCheekPress(boolean ignoreCheekPress) {
            popWindow.ignoreCheekPress = ignoreCheekPress;
            return this;
        }

        //设置是否允许点击PopupWindow之外的地方,默认为true
        public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
            // Read only in standard-touch mode; modal mode always disables outside touches.
            popWindow.outsideTouchable = outsideTouchable;
            return this;
        }

        //设置是否可触摸
        public PopupWindowBuilder setTouchable(boolean touchable) {
            popWindow.touchable = touchable;
            return this;
        }

        /**
         * false selects the modal branch in createPopupWindow, where outside touches are swallowed
         * and the back key closes the popup.
         */
        public PopupWindowBuilder setStandardTouch(boolean standardTouch) {
            popWindow.standardTouch = standardTouch;
            return this;
        }

        //设置软键盘模式
        public PopupWindowBuilder setSoftInputMode(int softInputMode) {
            popWindow.softInputMode = softInputMode;
            return this;
        }

        //设置Layout
        public PopupWindowBuilder setLayoutId(int layoutId) {
            // Setting a layout discards any view given earlier, and setContentView does the
            // reverse, so the later of the two calls wins.
            popWindow.layoutId = layoutId;
            popWindow.contentView = null;
            return this;
        }

        //设置View
        public PopupWindowBuilder setContentView(View contentView) {
            popWindow.contentView = contentView;
            popWindow.layoutId = -1;
            return this;
        }

        //设置PopupWindow的动画
        public PopupWindowBuilder setAnimationStyle(int animationStyle) {
            popWindow.animationStyle = animationStyle;
            return this;
        }

        //设置消失的监听
        public PopupWindowBuilder setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
            // Called from dismiss() rather than left registered on the PopupWindow.
            popWindow.dismissListener = onDismissListener;
            return this;
        }

        //设置触摸拦截
        public PopupWindowBuilder setTouchInterceptor(View.OnTouchListener touchInterceptor) {
            // Has no effect when standardTouch is false, because that mode installs its own
            // interceptor.
            popWindow.touchInterceptor = touchInterceptor;
            return this;
        }


        /**
         *
         * 设置背景变暗效果
         */
        public PopupWindowBuilder setDimBackground(boolean dimBackground) {
            popWindow.dimBackground = dimBackground;
            return this;
        }


        /**
         * 设置背景变暗效果背景透明度
         * @param dimAmount 取值范围:0f到1f之间，否则使用默认值0.7f
         */
        public PopupWindowBuilder setDimAmount(float dimAmount) {
            // Becomes the activity window alpha, and only when setDimBackground(true) was called.
            popWindow.dimAmount = dimAmount;
            return this;
        }


        /**
         * Creates the PopupWindow immediately, so the returned object can be shown at once.
         */
        public CustomPopWindow build() {
            popWindow.createPopupWindow();
            return popWindow;
        }
    }

}
