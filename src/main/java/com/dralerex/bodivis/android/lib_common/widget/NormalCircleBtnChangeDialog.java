/*
 * Shows a centered dialog with a title, a message and left and right buttons, all configured
 * through a Builder. The Builder holds defaults plus any sizes, colors, texts and click listeners
 * the caller sets. build or create passes it to the constructor, which inflates the layout, sizes
 * the window as fractions of the screen and copies the values onto the views once. The dialog
 * keeps the builder, so button clicks read its listeners at the moment of the click.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.dralerex.bodivis.android.lib_common.R;
import com.dralerex.bodivis.android.lib_common.dialog.DialogButtonListener;
import com.dralerex.bodivis.android.lib_common.utils.ScreenUtils2;

public class NormalCircleBtnChangeDialog implements View.OnClickListener {

    /**
     * Kept after construction and read by onClick and attachWindowListener; text and style values
     * were applied only once, in applyBuilder.
     */
    private Builder builder;
    private Dialog dialog;

    private View contentView;
    private TextView titleView;
    private TextView contentTextView;
    private CircleButton leftButton;
    private CircleButton rightButton;

    public NormalCircleBtnChangeDialog(Builder builder) {
        this.builder = builder;
        Context context = builder.getContext();
        dialog = new Dialog(context, R.style.NormalDialogStyle);
        // Any layout, including one given through setLayoutRes, must contain the four ids looked
        // up below.
        contentView = View.inflate(context, builder.getLayoutRes(), null);
        titleView = contentView.findViewById(R.id.dialog_round_title_mine);
        contentTextView = contentView.findViewById(R.id.dialog_round_content_mine);
        leftButton = contentView.findViewById(R.id.dialog_round_leftbtn_mine);
        rightButton = contentView.findViewById(R.id.dialog_round_rightbtn_mine);
        // The minimum height is a fraction of the screen height: a 2000-pixel screen at the
        // default 0.23 gives 460 pixels. The dialog can still grow with its content.
        contentView.setMinimumHeight((int) (ScreenUtils2.getScreenHeight(context) * builder.getHeightRatio()));
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is fixed to a fraction of the screen width, e.g. 1080 pixels at the default
        // 0.65 gives 702; the height wraps the content.
        params.width = (int) (ScreenUtils2.getScreenWidth(context) * builder.getWidthRatio());
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        applyBuilder(builder);
    }

    private void applyBuilder(Builder builder) {
        dialog.setCanceledOnTouchOutside(builder.isCancelableOnTouchOutside());

        // The title stays hidden unless titleVisible was set, even when a title text was given.
        if (builder.isTitleVisible()) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        titleView.setText(builder.getTitle());
        titleView.setTextColor(builder.getTitleColor());
        // Sizes are applied as raw pixels because the Builder already stores them converted from
        // dimension resources.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getTitleSize());

        contentTextView.setText(builder.getContent());
        contentTextView.setTextColor(builder.getContentColor());
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getContentSize());

        leftButton.setText(builder.getLeftText());
        leftButton.setTextColor(builder.getLeftColor());
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getButtonSize());
        rightButton.setText(builder.getRightText());
        rightButton.setTextColor(builder.getRightColor());
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getButtonSize());

        // Both buttons share this object as their listener, and onClick tells them apart by view
        // id.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

    }

    public void dismiss() {
        // Dismissal is only attempted while the dialog still has a window.
        if (dialog.getWindow() != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }

    /**
     * showDialog and dismissDialog are alternative names for show and dismiss.
     */
    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // A click does not close the dialog by itself. The matching listener receives the button
        // view and must call dismiss if the dialog should close. With no listener set, the click
        // does nothing.
        if (v.getId() == R.id.dialog_round_leftbtn_mine) {
            if (builder.getLeftListener() != null) {
                builder.getLeftListener().onClick(leftButton);
            }
        } else if (v.getId() == R.id.dialog_round_rightbtn_mine) {
            if (builder.getRightListener() != null) {
                builder.getRightListener().onClick(rightButton);
            }
        }
    }

    /**
     * Passes this dialog to the builder, so the builder's callback is cleared when the dialog's
     * window detaches.
     */
    public void attachWindowListener() {
        builder.attachWindowListener(dialog);
    }

    /**
     * Holds every setting with a default, plus chained setters that return this and getters the
     * dialog reads.
     */
    public static class Builder {
        private int layoutRes;
        private Context context;
        /**
         * Fractions of the screen width and height. They are not range-checked; 1.0 means the full
         * screen width.
         */
        private float widthRatio;
        private float heightRatio;
        private boolean cancelableOnTouchOutside;

        private String title;
        private int titleColor;
        private boolean titleVisible;
        /**
         * All text sizes here are in pixels.
         */
        private int titleSize;

        private String content;
        private int contentColor;
        private int contentSize;
        private boolean enabled;

        private int buttonSize;

        private String leftText;
        private int leftColor;

        private String rightText;
        private int rightColor;
        private DialogButtonListener callback;

        private View.OnClickListener rightListener;
        private View.OnClickListener leftListener;

        /**
         * Colors and sizes are resolved from resources here, so the context must be usable when
         * the Builder is created.
         */
        public Builder(Context context) {
            this.context = context;
            widthRatio = 0.65f;
            heightRatio = 0.23f;
            cancelableOnTouchOutside = true;

            title = "温馨提示";
            titleColor = ContextCompat.getColor(this.context, R.color.black_light);
            titleVisible = false;

            content = "";
            contentColor = ContextCompat.getColor(this.context, R.color.black_light);

            enabled = false;

            leftText = "取消";
            leftColor = ContextCompat.getColor(this.context, R.color.black_light);

            rightText = "确定";
            rightColor = ContextCompat.getColor(this.context, R.color.black_light);

            callback = null;
            rightListener = null;
            leftListener = null;


            // getDimension returns pixels as a float and the cast truncates it, so 43.9 becomes
            // 43.
            titleSize = (int) context.getResources().getDimension(R.dimen.sp_16);
            contentSize = (int) context.getResources().getDimension(R.dimen.sp_14);
            buttonSize = (int) context.getResources().getDimension(R.dimen.sp_14);

            layoutRes = R.layout.widget_dialog_round_normal;
        }

        /**
         * 对话框窗口分离时清除回调，避免页面关闭后仍持有引用
         *
         * @param dialog 对话框实例
         */
        public void attachWindowListener(final Dialog dialog) {
            // Window attach listeners need API level 18, so on older versions nothing is
            // registered and the callback is kept.
            if (Build.VERSION.SDK_INT >= 18) {
                dialog.getWindow().getDecorView().getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
                    @Override
                    public void onWindowAttached() {
                    }

                    @Override
                    public void onWindowDetached() {
                        // Only the callback is cleared; the button listeners are left in place.
                        callback = null;
                    }

                });
            }

        }

        // Other names callers use for the setters above; left is the cancelling button.

        public NormalCircleBtnChangeDialog create() {
            // create and build each return a new dialog on every call, all reading this same
            // builder.
            return build();
        }

        public Builder setLayoutId(int layoutRes) {
            return setLayoutRes(layoutRes);
        }

        public Builder setWidth(float widthRatio) {
            return setWidthRatio(widthRatio);
        }

        public Builder setWidthScale(float widthRatio) {
            return setWidthRatio(widthRatio);
        }

        public Builder setCancelable(boolean cancelable) {
            return setCancelableOnTouchOutside(cancelable);
        }

        public Builder setMessage(String content) {
            return setContent(content);
        }

        public Builder setContentText(String content) {
            return setContent(content);
        }

        public Builder setLeftButtonText(String text) {
            return setLeftText(text);
        }

        public Builder setNegativeText(String text) {
            return setLeftText(text);
        }

        public Builder setCancelText(String text) {
            return setLeftText(text);
        }

        public Builder setRightButtonText(String text) {
            return setRightText(text);
        }

        public Builder setPositiveText(String text) {
            return setRightText(text);
        }

        public Builder setConfirmText(String text) {
            return setRightText(text);
        }

        /**
         * Every left-listener name stores into leftListener and replaces any earlier one; the
         * right-listener names below share rightListener in the same way.
         */
        public Builder setLeftListener(View.OnClickListener listener) {
            return setLeftClickListener(listener);
        }

        public Builder setLeftButtonListener(View.OnClickListener listener) {
            return setLeftClickListener(listener);
        }

        public Builder setNegativeListener(View.OnClickListener listener) {
            return setLeftClickListener(listener);
        }

        public Builder setCancelListener(View.OnClickListener listener) {
            return setLeftClickListener(listener);
        }

        public Builder setRightListener(View.OnClickListener listener) {
            return setRightClickListener(listener);
        }

        public Builder setRightButtonListener(View.OnClickListener listener) {
            return setRightClickListener(listener);
        }

        public Builder setPositiveListener(View.OnClickListener listener) {
            return setRightClickListener(listener);
        }

        public Builder setConfirmListener(View.OnClickListener listener) {
            return setRightClickListener(listener);
        }

        public NormalCircleBtnChangeDialog build() {
            return new NormalCircleBtnChangeDialog(this);
        }

        public Builder setRightClickListener(View.OnClickListener rightListener) {
            this.rightListener = rightListener;
            return this;
        }

        public String getContent() {
            return content;
        }

        /**
         * Setting a title does not show it; setTitleVisible(true) is also needed.
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Color setters take resource ids and resolve them at once with the current context, so a
         * later setContext leaves already resolved colors unchanged.
         */
        public Builder setLeftColorRes(@ColorRes int leftColor) {
            this.leftColor = ContextCompat.getColor(context, leftColor);
            return this;
        }

        public Builder setRightColorRes(@ColorRes int rightColor) {
            this.rightColor = ContextCompat.getColor(context, rightColor);
            return this;
        }

        public Builder setTitleColorRes(@ColorRes int titleColor) {
            this.titleColor = ContextCompat.getColor(context, titleColor);
            return this;
        }

        public Builder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        public View.OnClickListener getLeftListener() {
            return leftListener;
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

        public View.OnClickListener getRightListener() {
            return rightListener;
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

        public boolean isCancelableOnTouchOutside() {
            return cancelableOnTouchOutside;
        }

        public Builder setContentColorRes(@ColorRes int contentColor) {
            this.contentColor = ContextCompat.getColor(context, contentColor);
            return this;
        }

        public Builder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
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

        public int getLayoutRes() {
            return layoutRes;
        }
        public Builder setLeftText(String leftText) {
            this.leftText = leftText;
            return this;
        }
        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }
        /**
         * Non-positive ids are ignored, so the default layout is kept.
         */
        public Builder setLayoutRes(int layoutRes) {
            if (layoutRes > 0)
                this.layoutRes = layoutRes;
            return this;
        }
        public Builder setTitleVisible(boolean titleVisible) {
            this.titleVisible = titleVisible;
            return this;
        }
        public int getButtonSize() {
            return buttonSize;
        }
        public Builder setWidthRatio(float widthRatio) {
            this.widthRatio = widthRatio;
            return this;
        }
        public Builder setLeftClickListener(View.OnClickListener leftListener) {
            this.leftListener = leftListener;
            return this;
        }
        public Builder setContent(String content) {
            this.content = content;
            return this;
        }
        /**
         * Stored for getCallback; attachWindowListener sets it back to null when the dialog's
         * window detaches.
         */
        public Builder setCallback(DialogButtonListener callback) {
            this.callback = callback;
            return this;
        }
        /**
         * Passed to setCanceledOnTouchOutside, so it governs only touches outside the dialog.
         */
        public Builder setCancelableOnTouchOutside(boolean cancelableOnTouchOutside) {
            this.cancelableOnTouchOutside = cancelableOnTouchOutside;
            return this;
        }
        /**
         * One pixel size shared by both buttons.
         */
        public Builder setButtonSize(int buttonSize) {
            this.buttonSize = buttonSize;
            return this;
        }
        public Builder setHeightRatio(float heightRatio) {
            this.heightRatio = heightRatio;
            return this;
        }
        /**
         * A new context affects only later resource lookups and dialogs built afterwards, not
         * values already resolved.
         */
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }
    }

}
