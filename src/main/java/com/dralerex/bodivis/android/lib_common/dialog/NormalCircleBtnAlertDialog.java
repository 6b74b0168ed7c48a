/*
 * Shows a centred alert made of an optional title, a message and rounded-text buttons, configured
 * through a nested Builder. The buttons are either a single middle button or a left/right pair
 * held in a bottom row. build() passes the Builder to the constructor, which inflates the
 * Builder's layout and sizes the window from screen fractions. applyBuilder then copies text,
 * colours, sizes, the optional right-button fill and both cancel behaviours onto the views once.
 * Clicks on all three buttons come back to this dialog, which looks up the Builder's listeners at
 * click time. clearListeners makes the Builder drop those listeners when the window detaches.
 */
package com.dralerex.bodivis.android.lib_common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.dralerex.bodivis.android.lib_common.R;
import com.dralerex.bodivis.android.lib_common.utils.ScreenUtils2;
import com.dralerex.bodivis.android.lib_common.widget.RoundTextView;

/**
 * 按键自定义的圆形按钮
 */

public class NormalCircleBtnAlertDialog implements View.OnClickListener {
    private Dialog dialog;
    private View contentView;
    private TextView titleView;
    private TextView messageView;
    private Builder builder;
    private RoundTextView leftButton;
    private RoundTextView rightButton;
    private RoundTextView middleButton;
    /**
     * Row holding the left and right buttons; it is hidden as a whole in single-button mode.
     */
    private LinearLayout bottomLayout;

    public NormalCircleBtnAlertDialog(Builder builder) {
        this.builder = builder;
        Context context = builder.getContext();
        dialog = new Dialog(context, R.style.NormalDialogStyle);
        // The layout can be swapped via setLayoutRes, but it must contain views with every id
        // looked up below, of the cast types, or the casts or the later setText calls fail.
        contentView = View.inflate(context, builder.layoutRes, null);
        titleView = (TextView) contentView.findViewById(R.id.dialog_round_title);
        messageView = (TextView) contentView.findViewById(R.id.dialog_round_content);
        leftButton = (RoundTextView) contentView.findViewById(R.id.dialog_round_leftbtn);
        rightButton = (RoundTextView) contentView.findViewById(R.id.dialog_round_rightbtn);
        middleButton = (RoundTextView) contentView.findViewById(R.id.dialog_round_midbtn);
        bottomLayout = (LinearLayout) contentView.findViewById(R.id.dialog_bottom_ll);
        // A ratio of 0 or below skips the minimum height so the dialog wraps its content.
        // Otherwise the default 0.23 on a 1920 px tall screen gives 441 px.
        if (builder.getHeightRatio() > 0) {
            contentView.setMinimumHeight((int) (ScreenUtils2.getScreenHeight(context) * builder.getHeightRatio()));
        }

        dialog.setContentView(contentView);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is a screen fraction, truncated: the default 0.65 on 1080 px gives 702 px.
        lp.width = (int) (ScreenUtils2.getScreenWidth(context) * builder.getWidthRatio());
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        applyBuilder(builder);
    }

    private void applyBuilder(Builder builder) {
        // The two cancel paths are separate here. cancelable covers touching outside and
        // cancelOnBack covers the back key, so setCancelable(false) alone still lets the back key
        // close the dialog.
        dialog.setCanceledOnTouchOutside(builder.isCancelable());
        dialog.setCancelable(builder.cancelOnBack);
        if (builder.isTitleVisible()) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // Both branches set visibility, so the layout's own defaults do not matter. Single mode is
        // this Builder's default.
        if (builder.isSingleButton()) {
            middleButton.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);

        } else {
            middleButton.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
        titleView.setText(builder.getTitle());
        titleView.setTextColor(builder.getTitleColor());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getTitleSize());

        messageView.setText(builder.getMessage());
        messageView.setTextColor(builder.getMessageColor());
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getMessageSize());

        leftButton.setText(builder.getLeftButtonText());
        leftButton.setTextColor(builder.getLeftButtonColor());
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getButtonSize());

        rightButton.setText(builder.getRightButtonText());
        rightButton.setTextColor(builder.getRightButtonColor());
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getButtonSize());
        // Null means no fill was set, leaving the layout's background on the right button. A set
        // value is already a resolved colour, not a resource id.
        if (builder.positiveBackgroundColor != null) {
            rightButton.getDelegate().setBackgroundColor(builder.positiveBackgroundColor);
        }

        // The middle button's default text colour is white, unlike the other texts.
        middleButton.setText(builder.getMiddleButtonText());
        middleButton.setTextColor(builder.getMiddleButtonColor());
        middleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getButtonSize());

        // Shared click handler; onClick dispatches on view id.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        middleButton.setOnClickListener(this);
    }

    public void dismiss() {
        // Dismissal is skipped when the dialog reports no window.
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

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Left and right taps go to the DialogButtonListener, middle taps to the
        // View.OnClickListener. A null listener makes the tap a no-op, and no branch dismisses the
        // dialog, so callbacks must call dismiss() themselves.
        if (id == R.id.dialog_round_leftbtn) {
            if (builder.getListener() != null) builder.getListener().onLeftButtonClick(leftButton);
        } else if (id == R.id.dialog_round_rightbtn) {
            if (builder.getListener() != null)
                builder.getListener().onRightButtonClick(rightButton);
        } else if (id == R.id.dialog_round_midbtn) {
            if (builder.getMidClickListener() != null)
                builder.getMidClickListener().onClick(middleButton);
        }
    }

    /**
     * After the window detaches, the Builder's listeners are nulled. This also leaves any later
     * dialog built from the same Builder without callbacks.
     */
    public void clearListeners(){
        builder.clearListenersOnDetach(dialog);
    }

    /**
     * Settings holder read by the constructor, applyBuilder and onClick. Only the two listeners
     * are read after construction.
     */
    public static class Builder {
        private String title;
        private int titleColor;
        private String message;
        private int messageColor;
        private String leftButtonText;
        private int leftButtonColor;
        private String rightButtonText;
        private int rightButtonColor;
        private String middleButtonText;
        private int middleButtonColor;
        private boolean singleButton;
        private DialogButtonListener listener;
        private View.OnClickListener midClickListener;
        private boolean titleVisible;
        private boolean cancelable;
        private float heightRatio;
        private float widthRatio;
        private Context context;
        private int titleSize;
        private int messageSize;
        private int buttonSize;
        private int layoutRes;
        /**
         * Back-key cancel, independent of cancelable.
         */
        private boolean cancelOnBack = true;
        /**
         * Boxed so that null can mean unset, distinct from every colour int.
         */
        private Integer positiveBackgroundColor;

        /**
         * Defaults: single middle button with white text, other texts black_light, hidden title,
         * Chinese default labels, cancelable, 0.23 height and 0.65 width ratios, sp_16/sp_14 sizes
         * truncated to pixels, and the round dialog layout.
         */
        public Builder(Context mContext) {
            this.context = mContext;
            this.title = "温馨提示";
            this.titleColor = ContextCompat.getColor(this.context, R.color.black_light);
            this.message = "";
            this.messageColor = ContextCompat.getColor(this.context, R.color.black_light);
            this.singleButton = true;
            this.middleButtonText = "确定";
            this.middleButtonColor = ContextCompat.getColor(this.context, R.color.white);
            this.leftButtonText = "取消";
            this.leftButtonColor = ContextCompat.getColor(this.context, R.color.black_light);
            this.rightButtonText = "确定";
            this.rightButtonColor = ContextCompat.getColor(this.context, R.color.black_light);
            this.listener = null;
            this.midClickListener = null;
            this.titleVisible = false;
            this.cancelable = true;
            this.heightRatio = 0.23f;
            this.widthRatio = 0.65f;
            this.titleSize = (int) context.getResources().getDimension(R.dimen.sp_16);
            this.messageSize = (int) context.getResources().getDimension(R.dimen.sp_14);
            this.buttonSize = (int) context.getResources().getDimension(R.dimen.sp_14);
            this.layoutRes = R.layout.widget_dialog_round;
        }

        public Builder setMessageColor(@ColorRes int messageColor) {
            this.messageColor = ContextCompat.getColor(context, messageColor);
            return this;
        }

        public String getMessage() {
            return message;
        }

        public int getMessageColor() {
            return messageColor;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setRightButtonColor(@ColorRes int rightButtonColor) {
            this.rightButtonColor = ContextCompat.getColor(context, rightButtonColor);
            return this;
        }

        public Builder setMiddleButtonColor(@ColorRes int middleButtonColor) {
            this.middleButtonColor = ContextCompat.getColor(context, middleButtonColor);
            return this;
        }

        public Builder setTitleColor(@ColorRes int titleColor) {
            this.titleColor = ContextCompat.getColor(context, titleColor);
            return this;
        }

        public String getLeftButtonText() {
            return leftButtonText;
        }

        public int getLeftButtonColor() {
            return leftButtonColor;
        }

        public DialogButtonListener getListener() {
            return listener;
        }

        public String getRightButtonText() {
            return rightButtonText;
        }

        public int getRightButtonColor() {
            return rightButtonColor;
        }

        public String getMiddleButtonText() {
            return middleButtonText;
        }

        public int getMiddleButtonColor() {
            return middleButtonColor;
        }

        public View.OnClickListener getMidClickListener() {
            return midClickListener;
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

        public boolean isSingleButton() {
            return singleButton;
        }

        public boolean isCancelable() {
            return cancelable;
        }

        public Builder setSingleButton(boolean singleButton) {
            this.singleButton = singleButton;
            return this;
        }

        public Builder setRightButtonText(String rightButtonText) {
            this.rightButtonText = rightButtonText;
            return this;
        }

        public Builder setMiddleButtonText(String middleButtonText) {
            this.middleButtonText = middleButtonText;
            return this;
        }

        public Builder setLeftButtonColor(@ColorRes int leftButtonColor) {
            this.leftButtonColor = ContextCompat.getColor(context, leftButtonColor);
            return this;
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

        public Builder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        public Builder setLeftButtonText(String leftButtonText) {
            this.leftButtonText = leftButtonText;
            return this;
        }

        public Builder setTitleVisible(boolean titleVisible) {
            this.titleVisible = titleVisible;
            return this;
        }

        /**
         * Must be set before build(), since the constructor inflates this layout once.
         */
        public Builder setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public int getMessageSize() {
            return messageSize;
        }

        public int getButtonSize() {
            return buttonSize;
        }

        /**
         * Pixel value, applied with COMPLEX_UNIT_PX like the title and button sizes.
         */
        public Builder setMessageSize(int messageSize) {
            this.messageSize = messageSize;
            return this;
        }

        public Builder setWidthRatio(float widthRatio) {
            this.widthRatio = widthRatio;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Handles left and right taps; it is looked up on every click.
         */
        public Builder setListener(DialogButtonListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Handles middle-button taps, which are visible only in single-button mode.
         */
        public Builder setMidClickListener(View.OnClickListener midClickListener) {
            this.midClickListener = midClickListener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Adds a detach listener on the window's decor view that nulls listener and
         * midClickListener. Below the version check nothing is registered.
         */
        public void clearListenersOnDetach(Dialog dialog) {
            //addOnWindowAttachListener从API18开始引入
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                dialog.getWindow().getDecorView().getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
                    @Override
                    public void onWindowAttached() {

                    }
                    @Override
                    public void onWindowDetached() {
                        listener = null;
                        midClickListener = null;
                    }
                });
            }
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
         * Colours already resolved keep the previous context's values; the dialog, the inflation
         * and later resolutions use the new one.
         */
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /** Whether the back key closes the dialog (default true). */
        public Builder setCancelOnBack(boolean cancelOnBack) {
            this.cancelOnBack = cancelOnBack;
            return this;
        }

        /** The right (positive) button's fill, a colour resource id. */
        public Builder setPositiveBackgroundColor(@ColorRes int color) {
            // Resolved immediately with the current context, then handed by applyBuilder to the
            // right button's delegate.
            this.positiveBackgroundColor = ContextCompat.getColor(context, color);
            return this;
        }

        // Other names callers use for the setters above.

        public Builder setWidth(float widthRatio) {
            // All three width names store the screen-width fraction; for example, 0.8 on 1080 px
            // gives 864 px.
            return setWidthRatio(widthRatio);
        }

        public Builder setWidthScale(float widthRatio) {
            return setWidthRatio(widthRatio);
        }

        public Builder setWidthPercent(float widthRatio) {
            return setWidthRatio(widthRatio);
        }

        /**
         * Stores heightRatio, which only feeds the minimum-height calculation in the constructor.
         */
        public Builder setTopMargin(float heightRatio) {
            return setHeightRatio(heightRatio);
        }

        /**
         * Both touch-outside names set cancelable, which here governs only touching outside;
         * setCancelOnBack controls the back key.
         */
        public Builder setCanceledOnTouchOutside(boolean cancelable) {
            return setCancelable(cancelable);
        }

        public Builder setCancelOnTouchOutside(boolean cancelable) {
            return setCancelable(cancelable);
        }

        /**
         * Same as setMessage: the text shown in the content view.
         */
        public Builder setContentText(String message) {
            return setMessage(message);
        }

        /**
         * Both single-button names set the middle button's text.
         */
        public Builder setSingleButtonText(String text) {
            return setMiddleButtonText(text);
        }

        public Builder setButtonText(String text) {
            return setMiddleButtonText(text);
        }

        /**
         * Every listener name taking a View.OnClickListener targets the middle button.
         */
        public Builder setSingleListener(View.OnClickListener listener) {
            return setMidClickListener(listener);
        }

        public Builder setButtonListener(View.OnClickListener listener) {
            return setMidClickListener(listener);
        }

        public Builder setOnButtonClickListener(View.OnClickListener listener) {
            return setMidClickListener(listener);
        }

        /**
         * This overload targets the left and right buttons. The compiler picks the overload by
         * argument type, so a bare null argument does not compile without a cast.
         */
        public Builder setOnButtonClickListener(DialogButtonListener listener) {
            return setListener(listener);
        }

        /**
         * Negative maps to the left button and positive to the right one, for both text and text
         * colour.
         */
        public Builder setNegativeText(String text) {
            return setLeftButtonText(text);
        }

        public Builder setPositiveText(String text) {
            return setRightButtonText(text);
        }

        /**
         * The colour variants take resource ids, resolved at once through the left and right
         * colour setters.
         */
        public Builder setNegativeTextColor(@ColorRes int color) {
            return setLeftButtonColor(color);
        }

        public Builder setPositiveTextColor(@ColorRes int color) {
            return setRightButtonColor(color);
        }

        /**
         * Settings other than the two listeners are copied onto views now, so later setter calls
         * do not change this dialog.
         */
        public NormalCircleBtnAlertDialog build() {
            return new NormalCircleBtnAlertDialog(this);
        }
    }

}
