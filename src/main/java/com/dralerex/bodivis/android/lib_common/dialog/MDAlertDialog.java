/*
 * Shows a centered two-button text dialog with an optional title, set up through the nested
 * Builder. The Builder's constructor resolves default colours and pixel text sizes. The dialog's
 * constructor inflates the layout, sets the minimum height and the window width as fractions of
 * the screen, then applyBuilder copies texts, colours and sizes onto the views. Both buttons route
 * to onClick, which forwards to the Builder's DialogButtonListener, looked up at click time.
 * Neither click dismisses the dialog, so the listener calls dismiss() when it should close.
 */
package com.dralerex.bodivis.android.lib_common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.dralerex.bodivis.android.lib_common.R;
import com.dralerex.bodivis.android.lib_common.utils.ScreenUtils2;

/**
 * Two-button text dialog. build() uses the context passed to the Builder being built.
 */
public class MDAlertDialog implements View.OnClickListener {

    /**
     * The context of the Builder this dialog was built from.
     */
    private Context context;
    private View rootView;
    private Dialog dialog;

    private Builder builder;

    private TextView titleView;

    private TextView leftButton;
    private TextView rightButton;
    private TextView contentView;

    /**
     * All view state is fixed here; only the callback is read again later, on each click.
     */
    public MDAlertDialog(Builder builder) {
        this.builder = builder;
        this.context = builder.context;

        // Uses the context stored in the Builder.
        dialog = new Dialog(context, R.style.MyDialogStyle);
        // Inflated without a parent, so any layout_* attributes on the XML root are not applied
        // when it is inflated.
        rootView = View.inflate(context, R.layout.widget_md_dialog, null);
        titleView = rootView.findViewById(R.id.md_dialog_title);
        contentView = rootView.findViewById(R.id.md_dialog_content);
        leftButton = rootView.findViewById(R.id.md_dialog_leftbtn);
        rightButton = rootView.findViewById(R.id.md_dialog_rightbtn);

        //设置Dialog最小高度
        rootView.setMinimumHeight((int) (ScreenUtils2.getScreenHeight(context) * builder.getHeightRatio()));
        //获取Diaolog布局对象
        dialog.setContentView(rootView);
        // The minimum height set above is the screen height times heightRatio, truncated; for
        // example 2000 px × 0.21 gives 420 px. The width below is the screen width times
        // widthRatio; for example 1080 px × 0.73 gives 788.4, stored as 788.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置宽度
        lp.width = (int) (ScreenUtils2.getScreenWidth(context) * builder.getWidthRatio());
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        // The params are written back so the changed width, height and gravity take effect.
        window.setAttributes(lp);

        // Runs after the window is sized, and copies the remaining Builder state onto the views.
        applyBuilder();
    }

    /**
     * Copies the Builder's values onto the views once. Sizes use COMPLEX_UNIT_PX because the
     * Builder stores them in pixels.
     */
    private void applyBuilder() {
        // This covers only taps outside the window; the back key is governed by the Dialog's own
        // cancelable flag, which is not set here.
        dialog.setCanceledOnTouchOutside(builder.getCancelable());
        if(builder.isTitleVisible()){
            titleView.setVisibility(View.VISIBLE);
        }else{
            titleView.setVisibility(View.GONE);
        }
        // The title text is set even when the title is hidden, so making it visible later would
        // show the Builder's title.
        titleView.setText(builder.getTitle());
        titleView.setTextColor(builder.getTitleColor());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getTitleSize());

        contentView.setText(builder.getContent());
        contentView.setTextColor(builder.getContentColor());
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getContentSize());

        leftButton.setText(builder.getLeftText());
        leftButton.setTextColor(builder.getLeftColor());
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getButtonSize());

        rightButton.setText(builder.getRightText());
        rightButton.setTextColor(builder.getRightColor());
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getButtonSize());

        // Both buttons share onClick, which tells them apart by view id.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    public void show(){
        dialog.show();
    }

    /**
     * A null callback makes a click do nothing. The matching button field, not a new view, is
     * passed to onLeftClick or onRightClick, and the dialog stays open.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.md_dialog_leftbtn){
            if(builder.getCallback() != null){
                builder.getCallback().onLeftClick(leftButton);
            }
        }else if(id == R.id.md_dialog_rightbtn){
            if(builder.getCallback() != null){
                builder.getCallback().onRightClick(rightButton);
            }
        }
    }

    /**
     * Called by the listener after a click when the dialog should close.
     */
    public void dismiss(){
        dialog.dismiss();
    }

    /**
     * Colour setters take resource ids and resolve them at once against the Builder's context. Size
     * setters take pixels.
     */
    public static class Builder {
        private String title;
        private int titleColor;
        private String content;
        private int contentColor;
        private String leftText;
        private int leftColor;
        private String rightText;
        private int rightColor;
        private DialogButtonListener callback;
        private boolean titleVisible;
        private boolean cancelable;
        private float heightRatio; //宽和高只占屏幕多少比例
        private float widthRatio; //宽和高只占屏幕多少比例
        private int titleSize;
        private int contentSize;
        private int buttonSize;
        /**
         * Fixed for the Builder's whole life, with no setter. It is used for every colour lookup
         * and by the dialog this Builder builds.
         */
        private final Context context;

        public Builder(Context context) {
            // Used for this Builder's colour lookups and the dialog it builds.
            this.context = context;
            title = "提示";
            // The defaults are a visible title, outside-tap cancelling, a minimum height of 0.21
            // of the screen height and a width of 0.73 of the screen width. All four texts and
            // buttons share one colour.
            titleColor = ContextCompat.getColor(context, R.color.black_light);

            content = "";
            contentColor = ContextCompat.getColor(context, R.color.black_light);

            leftText = "取消";
            leftColor = ContextCompat.getColor(context, R.color.black_light);

            rightText = "确定";
            rightColor = ContextCompat.getColor(context, R.color.black_light);

            callback = null;
            titleVisible = true;
            cancelable = true;
            heightRatio = 0.21F;
            widthRatio = 0.73f;
            // getDimension returns pixels for the current density, and the int cast drops any
            // fraction.
            titleSize =(int) context.getResources().getDimension(R.dimen.sp_16);
            contentSize =(int) context.getResources().getDimension(R.dimen.sp_14);
            buttonSize =(int) context.getResources().getDimension(R.dimen.sp_14);
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setContentColor(@ColorRes int contentColor) {
            this.contentColor = ContextCompat.getColor(context, contentColor);
            return this;
        }

        public String getContent() {
            return content;
        }

        public Builder setTitle(String title){
            this.title = title;
            return this;
        }

        public Builder setRightButtonColor(@ColorRes int rightColor) {
            this.rightColor = ContextCompat.getColor(context, rightColor);
            return this;
        }

        public Builder setTitleColor(@ColorRes int titleColor){
            this.titleColor = ContextCompat.getColor(context, titleColor);
            return this;
        }

        public String getLeftText() {
            return leftText;
        }

        public int getLeftColor() {
            return leftColor;
        }

        public DialogButtonListener getCallback() {
            return callback;
        }

        public String getRightText() {
            return rightText;
        }

        public int getRightColor() {
            return rightColor;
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

        public float getWidthRatio() {
            return widthRatio;
        }

        public boolean getCancelable() {
            return cancelable;
        }

        public int getContentColor() {
            return contentColor;
        }
        public int getContentSize() {
            return contentSize;
        }

        public float getHeightRatio() {
            return heightRatio;
        }

        /**
         * Read only by applyBuilder, where it controls cancelling on outside taps.
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setLeftText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        public Builder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public Builder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        /**
         * Fraction of the screen height used as the minimum height; for example 0.3 on a 2000 px
         * screen gives 600 px.
         */
        public Builder setHeightRatio(float heightRatio) {
            this.heightRatio = heightRatio;
            return this;
        }

        public Builder setTitleVisible(boolean titleVisible) {
            this.titleVisible = titleVisible;
            return this;
        }

        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        public Builder setLeftColor(@ColorRes int leftColor) {
            this.leftColor = ContextCompat.getColor(context, leftColor);
            return this;
        }

        public Builder setButtonSize(int buttonSize) {
            this.buttonSize = buttonSize;
            return this;
        }

        /**
         * Fraction of the screen width used as the window width; for example 0.5 on a 1080 px
         * screen gives 540 px.
         */
        public Builder setWidthRatio(float widthRatio) {
            this.widthRatio = widthRatio;
            return this;
        }

        /**
         * Read on each click, so it can be set or replaced after build().
         */
        public Builder setCallback(DialogButtonListener callback) {
            this.callback = callback;
            return this;
        }

        public int getButtonSize() {
            return buttonSize;
        }

        /**
         * Inflates new views each call and uses this Builder's context.
         */
        public MDAlertDialog build(){
            return new MDAlertDialog(this);
        }
    }

}
