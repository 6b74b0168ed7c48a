/*
 * Builds a centered modal dialog with a top image, an optional title and icon, a scrolling text
 * area and two round buttons, all set up first on the nested Builder. The Builder's constructor
 * resolves default colours and pixel sizes from its context. build() hands the Builder to the
 * dialog's constructor, which inflates a layout chosen by the saved language, sizes the window as
 * fractions of the screen, sets up the scroll area and copies texts, colours, sizes and visibility
 * onto the views. The dialog keeps the Builder, so button clicks look up its listeners at click
 * time. show(), dismiss() and isShowing() forward to the wrapped Dialog.
 */
package com.dralerex.bodivis.android.lib_common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.dralerex.bodivis.android.lib_common.R;
import com.dralerex.bodivis.android.lib_common.base.LanguageManager;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.lib_common.utils.ScreenUtils2;
import com.dralerex.bodivis.android.lib_common.widget.CircleButton;
import com.dralerex.bodivis.android.lib_common.widget.ImpactTextView;

/**
 * Serves as the click listener for both buttons. The view fields are looked up once in the
 * constructor and reused for the whole life of the dialog.
 */
public class ImageCircleBtnAlertDialog implements View.OnClickListener{

    private View rootView;
    private Dialog dialog;
    private Builder builder;

    private ImpactTextView titleView;
    /**
     * Its layout params are replaced in the constructor, so the height and bottom margin come from
     * the Builder rather than from the XML.
     */
    private final ScrollView scrollView;
    private TextView contentView;
    private final ImageView titleIcon;
    private CircleButton leftButton;
    private CircleButton rightButton;
    /**
     * Made visible only when both the title and the icon are hidden. This class never hides it
     * again, so its starting visibility comes from the layout.
     */
    private final View spaceView;
    private ImageView topImage;

    /**
     * All view setup happens here, so texts, sizes, colours and visibility must be set on the
     * Builder before build(). Later changes to the Builder reach only the click listeners and the
     * window listener.
     */
    public ImageCircleBtnAlertDialog(Builder builder) {
        this.builder = builder;

        Context context = builder.getContext();
        dialog = new Dialog(context, R.style.NormalDialogStyle);
        // A saved language of "de" selects a separate layout. Both layouts must define every id
        // looked up below, or findViewById returns null and the calls that follow fail.
        if(LanguageManager.getInstance().getSavedLanguage(builder.context).equals("de")){
            rootView = View.inflate(context, R.layout.widget_dialog_round_image_de, null);
        }else{
            rootView = View.inflate(context, R.layout.widget_dialog_round_image, null);
        }
        titleView = rootView.findViewById(R.id.dialog_image_title_textview);
        scrollView = rootView.findViewById(R.id.dialog_image_scroll);
        contentView = rootView.findViewById(R.id.dialog_image_content_tv);
        titleIcon = rootView.findViewById(R.id.dialog_image_title_iv);
        leftButton = rootView.findViewById(R.id.dialog_image_leftbtn);
        rightButton = rootView.findViewById(R.id.dialog_image_rightbtn);
        spaceView = rootView.findViewById(R.id.dialog_image_space86);
        topImage = rootView.findViewById(R.id.dialog_top_iv);

        //设置Dialog最小高度
        rootView.setMinimumHeight((int) (ScreenUtils2.getScreenHeight(context) * builder.getHeightRatio()));
        //获取Diaolog布局对象
        dialog.setContentView(rootView);
        // The attributes are read, changed and written back with setAttributes so the new width,
        // height and gravity take effect. The minimum height set above is the screen height times
        // heightRatio, truncated; for example 2000 px × 0.23 gives 460 px.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置宽度
        lp.width = (int) (ScreenUtils2.getScreenWidth(context) * builder.getWidthRatio());
        // The width, set just above, is the screen width times widthRatio, truncated; for example
        // 1080 px × 0.65 gives 702 px. The window height follows the content, but the root's
        // minimum height still applies.
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        // dimAmount starts at -1, so by default the theme's dim is kept. Any value of 0 or more
        // from setDimAmount is passed to the window.
        if (builder.dimAmount >= 0) {
            window.setDimAmount(builder.dimAmount);
        }

        //设置滚动区域高度和底部边距
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) builder.getHeight() != 0 ? (int)builder.getHeight() : LinearLayout.LayoutParams.WRAP_CONTENT);
        // A Builder height is truncated to whole pixels, so 300.7 becomes 300. A value below 1,
        // including the default 0, truncates to 0 and falls back to wrap content. The bottom
        // margin is truncated in the same way.
        scrollParams.setMargins(0,0,0,(int) builder.getMarginBottom());
        // Without scrolling the content area is as tall as its text.
        if (!builder.scrollable) {
            // This takes precedence over any height given through setHeight, while the bottom
            // margin set above is kept.
            scrollParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        // Replaces whatever params the layout gave the scroll view.
        scrollView.setLayoutParams(scrollParams);
        // Runs after the window is sized, and copies the rest of the Builder's state onto the
        // inflated views.
        applyBuilder(builder);
    }

    /**
     * Applies the Builder's state once. Title and icon visibility are set independently, and the
     * text sizes are given in pixels.
     */
    private void applyBuilder(Builder builder) {

        // This covers only taps outside the window. The Dialog's own cancelable flag, which
        // governs the back key, is not set here.
        dialog.setCanceledOnTouchOutside(builder.isCancelable());
        if(builder.isTitleVisible()){
            titleView.setVisibility(View.VISIBLE);
        }else{
            titleView.setVisibility(View.GONE);
        }
        if(builder.isImageVisible()){
            titleIcon.setVisibility(View.VISIBLE);
        }else{
            titleIcon.setVisibility(View.GONE);
        }
        // With a default Builder both flags are false, so the spacer is shown.
        if(!builder.isImageVisible() && !builder.isTitleVisible()){
            spaceView.setVisibility(View.VISIBLE);
        }

        // The title text is set even when the title is hidden, so making it visible later would
        // show the Builder's title. Sizes use COMPLEX_UNIT_PX because the Builder stores values
        // already converted to pixels.
        titleView.setText(builder.getTitle());
        titleView.setTextColor(builder.getTitleColor());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getTitleSize());

        contentView.setText(builder.getContent());
        contentView.setTextColor(builder.getContentColor());
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getContentSize());

        leftButton.setText(builder.getLeftButtonText());
        leftButton.setTextColor(builder.getLeftButtonColor());
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getButtonSize());

        rightButton.setText(builder.getRightButtonText());
        rightButton.setTextColor(builder.getRightButtonColor());
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getButtonSize());
        // Loads the image resource into the top view through GlideUtils. imageRes stays 0 unless
        // setImageRes or setImageResource is called.
        GlideUtils.loadResourceNoCache(builder.getImageRes(),topImage);

        // Both buttons report to onClick, which tells them apart by view id.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * Returns quietly when the Dialog has no window, and otherwise dismisses it. A button click
     * does not close the dialog by itself, so listeners call this when the dialog should close.
     */
    public void dismiss(){
        if(dialog.getWindow() == null){
            return ;
        }
        dialog.dismiss();
    }

    public boolean isShowing(){
        return dialog.isShowing();
    }

    public void show(){
        dialog.show();
    }

    /**
     * Looks up the listener on the Builder at click time, so a listener set after build() still
     * takes effect. A null listener makes the click do nothing, and the dialog stays open either
     * way. The matching button field is passed on to the listener.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.dialog_image_leftbtn){
            if(builder.getLeftClickListener() != null){
                builder.getLeftClickListener().onClick(leftButton);
            }
        }else if(id == R.id.dialog_image_rightbtn){
            if(builder.getRightClickListener() != null){
                builder.getRightClickListener().onClick(rightButton);
            }
        }
    }

    /**
     * 绑定窗口
     */
    public void bindWindow(){
        // Delegates to the Builder. It relies on the Dialog having a window, and each call
        // registers one more listener.
        builder.attachWindowListener(dialog);
    }


    /**
     * Holds every setting for the dialog. Defaults come from the constructor, colour setters
     * resolve resource ids against the current context at once, and size setters take pixels.
     * Every setter returns this so calls can be chained.
     */
    public static class Builder {
        private Context context;
        private String title;
        private int titleColor;
        private String content;
        private int contentColor;
        private boolean loading;
        private String leftButtonText;
        private int leftButtonColor;
        private String rightButtonText;
        private int rightButtonColor;
        private DialogButtonListener callback;
        private boolean titleVisible;
        private boolean imageVisible;
        private boolean cancelable;
        private float heightRatio; //宽和高只占屏幕多少比例
        private float widthRatio; //宽和高只占屏幕多少比例
        private int titleSize;
        private int contentSize;
        private int buttonSize;
        private View.OnClickListener rightClickListener;
        private View.OnClickListener leftClickListener;
        private float marginBottom;
        /**
         * Fixed scroll area height in pixels; 0 means wrap content.
         */
        private float height;
        private int imageRes;
        /**
         * -1 is the marker for keeping the theme's dim amount.
         */
        private float dimAmount = -1;
        private boolean scrollable = true;

        /**
         * Resolves the default colours and text sizes at once, so the context must be able to
         * reach its resources. The title and image start hidden, outside taps cancel, and the
         * ratios start at 0.23 of the screen height and 0.65 of the screen width.
         */
        public Builder(Context context) {
            this.context = context;
            title = "温馨提示";
            titleColor = ContextCompat.getColor(this.context, R.color.black_light);

            content = "";
            contentColor = ContextCompat.getColor(this.context, R.color.black_light);

            this.loading = false;

            leftButtonText = "取消";
            leftButtonColor = ContextCompat.getColor(this.context, R.color.black_light);

            rightButtonText = "确定";
            rightButtonColor = ContextCompat.getColor(this.context, R.color.black_light);

            callback = null;
            rightClickListener = null;
            leftClickListener = null;
            titleVisible = false;
            cancelable = true;
            heightRatio = 0.23F;
            widthRatio = 0.65f;
            // getDimension returns pixels for the current density, and the int cast drops any
            // fraction.
            titleSize =(int) context.getResources().getDimension(R.dimen.sp_16);
            contentSize =(int) context.getResources().getDimension(R.dimen.sp_14);
            buttonSize =(int) context.getResources().getDimension(R.dimen.sp_14);
            imageVisible = false;

            this.marginBottom = 0;
            this.height = 0;
        }

        public Builder setRightClickListener(View.OnClickListener rightClickListener) {
            this.rightClickListener = rightClickListener;
            return this;
        }

        public Builder setMarginBottom(float marginBottom) {
            this.marginBottom = marginBottom;
            return this;
        }


        public Builder setTitle(String title){
            this.title = title;
            return this;
        }

        /**
         * Takes a colour resource id, not a colour value, and resolves it at once.
         */
        public Builder setRightButtonColor(@ColorRes int rightButtonColor) {
            this.rightButtonColor = ContextCompat.getColor(this.context, rightButtonColor);
            return this;
        }

        public Builder setTitleColor(@ColorRes int titleColor){
            this.titleColor = ContextCompat.getColor(this.context, titleColor);
            return this;
        }

        /**
         * Pixels, applied with COMPLEX_UNIT_PX.
         */
        public Builder setTitleSize(int titleSize){
            this.titleSize = titleSize;
            return this;
        }

        public Builder setImageRes(int imageRes) {
            this.imageRes = imageRes;
            return this;
        }

        public String getLeftButtonText() {
            return leftButtonText;
        }

        public int getLeftButtonColor() {
            return leftButtonColor;
        }

        public DialogButtonListener getCallback() {
            return callback;
        }

        public View.OnClickListener getRightClickListener() {
            return rightClickListener;
        }

        public String getRightButtonText() {
            return rightButtonText;
        }

        public int getRightButtonColor() {
            return rightButtonColor;
        }

        public float getHeight() {
            return height;
        }

        public float getMarginBottom() {
            return marginBottom;
        }

        public boolean isImageVisible() {
            return imageVisible;
        }

        public String getTitle() {
            return title;
        }

        public int getTitleColor() {
            return titleColor;
        }

        public int getTitleSize() {
            return titleSize;
        }

        public boolean isTitleVisible() {
            return titleVisible;
        }

        public int getImageRes() {
            return imageRes;
        }

        public float getWidthRatio() {
            return widthRatio;
        }

        public boolean isCancelable() {
            return cancelable;
        }

        /**
         * Pixels. A value under 1 falls back to wrap content, and setScrollable(false) overrides
         * it.
         */
        public Builder setHeight(float height){
            this.height = height;
            return this;
        }

        public String getContent() {
            return content;
        }

        public int getContentColor() {
            return contentColor;
        }
        public int getContentSize() {
            return contentSize;
        }

        public Context getContext() {
            return context;
        }

        public float getHeightRatio() {
            return heightRatio;
        }

        public View.OnClickListener getLeftClickListener() {
            return leftClickListener;
        }

        /**
         * Registers the listener only on API 18 and up, where OnWindowAttachListener exists; on
         * older versions nothing is registered. When the decor view detaches, the listener sets
         * this Builder's callback to null, so a Builder reused after that has no callback.
         */
        public void attachWindowListener(final Dialog dialog){
            if (Build.VERSION.SDK_INT >= 18) {
                // getWindow() must not be null here, which holds once the Dialog has been
                // constructed.
                dialog.getWindow().getDecorView().getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
                    @Override
                    public void onWindowAttached() {

                    }

                    @Override
                    public void onWindowDetached() {
                        //窗口分离时释放回调
                        callback = null;
                    }
                });
            }
        }

        public Builder setImageVisible(boolean imageVisible) {
            this.imageVisible = imageVisible;
            return this;
        }

        public Builder setRightButtonText(String rightButtonText) {
            this.rightButtonText = rightButtonText;
            return this;
        }

        public Builder setLeftButtonColor(@ColorRes int leftButtonColor) {
            this.leftButtonColor = ContextCompat.getColor(this.context, leftButtonColor);
            return this;
        }

        public Builder setContentColor(@ColorRes int contentColor) {
            this.contentColor = ContextCompat.getColor(this.context, contentColor);
            return this;
        }

        public Builder setTitleVisible(boolean titleVisible){
            this.titleVisible = titleVisible;
            return this;
        }

        public Builder setWidthRatio(float widthRatio) {
            this.widthRatio = widthRatio;
            return this;
        }

        public Builder setLeftButtonText(String leftButtonText) {
            this.leftButtonText = leftButtonText;
            return this;
        }

        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        public int getButtonSize() {
            return buttonSize;
        }

        public Builder setLeftClickListener(View.OnClickListener leftClickListener) {
            this.leftClickListener = leftClickListener;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setCallback(DialogButtonListener callback) {
            this.callback = callback;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setButtonSize(int buttonSize) {
            this.buttonSize = buttonSize;
            return this;
        }

        public Builder setHeightRatio(float heightRatio) {
            this.heightRatio = heightRatio;
            return this;
        }


        /**
         * Changes the context used by later colour and dimension lookups and by build(). Colours
         * and sizes already resolved keep their values.
         */
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /** How much the screen behind is dimmed, 0 to 1 (the theme's when not set). */
        public Builder setDimAmount(float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }

        /** Whether the content scrolls within its height (default true). */
        public Builder setScrollable(boolean scrollable) {
            this.scrollable = scrollable;
            return this;
        }

        // Other names callers use for the setters above.

        public Builder setWidthScale(float widthRatio) {
            return setWidthRatio(widthRatio);
        }

        public Builder setWidthPercent(float widthRatio) {
            return setWidthRatio(widthRatio);
        }

        /**
         * Forwards to setHeightRatio, so the value becomes the dialog's minimum height as a
         * fraction of the screen height.
         */
        public Builder setTopMargin(float heightRatio) {
            return setHeightRatio(heightRatio);
        }

        public Builder setContentHeight(float height) {
            return setHeight(height);
        }

        /**
         * Forwards to setMarginBottom, so the value becomes the scroll area's bottom margin in
         * pixels.
         */
        public Builder setContentMarginTop(float margin) {
            return setMarginBottom(margin);
        }

        /**
         * Forwards to setMarginBottom as well, and setImageSize below does the same.
         */
        public Builder setImageMargin(float margin) {
            return setMarginBottom(margin);
        }

        public Builder setImageSize(float margin) {
            return setMarginBottom(margin);
        }

        public Builder setImageResource(int imageRes) {
            return setImageRes(imageRes);
        }

        public Builder setShowTitle(boolean titleVisible) {
            return setTitleVisible(titleVisible);
        }

        public Builder setMessage(String content) {
            return setContent(content);
        }

        public Builder setLeftText(String text) {
            return setLeftButtonText(text);
        }

        public Builder setNegativeText(String text) {
            return setLeftButtonText(text);
        }

        public Builder setRightText(String text) {
            return setRightButtonText(text);
        }

        public Builder setPositiveText(String text) {
            return setRightButtonText(text);
        }

        public Builder setNegativeListener(View.OnClickListener listener) {
            return setLeftClickListener(listener);
        }

        public Builder setPositiveListener(View.OnClickListener listener) {
            return setRightClickListener(listener);
        }

        /**
         * Each call creates a new dialog with fresh views built from this Builder's current state.
         * Dialogs built from the same Builder share its listeners, because they read them from the
         * Builder at click time.
         */
        public ImageCircleBtnAlertDialog build(){
            return new ImageCircleBtnAlertDialog(this);
        }
    }

}
