/*
 * Shows a centered dialog with an optional title, a message, two side choice buttons and a round
 * confirm button, all configured from a Builder. The Builder resolves colors and pixel sizes from
 * its context when it is created or when a setter runs. build() hands the Builder to the dialog
 * constructor, which inflates the layout, sizes the window from screen fractions and copies the
 * settings onto the views. A click on a side button repaints both sides so the clicked one carries
 * the primary colors, and reports it to the DialogButtonListener. The round button goes to the
 * confirm listener, and detachBuilder arranges for both listeners to be dropped when the window
 * detaches.
 */
package com.dralerex.bodivis.android.module_mine.dialog;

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

import com.dralerex.bodivis.android.lib_common.dialog.DialogButtonListener;
import com.dralerex.bodivis.android.lib_common.utils.ScreenUtils2;
import com.dralerex.bodivis.android.lib_common.widget.CircleButton;
import com.dralerex.bodivis.android.lib_common.widget.RoundTextView;
import com.dralerex.bodivis.android.module_mine.R;

public class SexCircleBtnAlertDialog implements View.OnClickListener {
    /**
     * Order under which the left button starts with the primary colors and the right one with the
     * secondary colors; it is also the Builder's default.
     */
    private static final int BUTTON_ORDER_NORMAL = 0;

    /**
     * Order that swaps the starting colors. With any value other than these two, neither branch in
     * bindBuilder runs and the four side color fields keep their default of 0.
     */
    private static final int BUTTON_ORDER_REVERSED = 1;

    /**
     * Starting colors of the side buttons, picked in bindBuilder from the builder's primary and
     * secondary pairs by button order. onClick repaints from the builder directly, not from these
     * fields.
     */
    private int leftButtonColor;
    private int leftButtonTextColor;
    private int rightButtonColor;
    private int rightButtonTextColor;
    private Dialog dialog;
    private View contentView;
    private TextView titleView;

    private TextView contentTextView;
    private RoundTextView leftButton;
    private RoundTextView rightButton;
    private CircleButton confirmButton;
    /**
     * Kept so that onClick reads the callback, the confirm listener and the primary and secondary
     * colors at click time, and so that detachBuilder can reach the builder.
     */
    private Builder builder;

    /**
     * Inflates the layout, then sizes the content and the window from screen fractions before
     * bindBuilder fills in the views. Example with the defaults on a 1000 by 2000 pixel screen:
     * minimum height (int) (2000 * 0.23) = 460 px and window width (int) (1000 * 0.65) = 650 px.
     * The height stays WRAP_CONTENT, so the content can grow past that minimum.
     */
    public SexCircleBtnAlertDialog(Builder builder) {
        this.builder = builder;
        Context context = builder.getContext();
        dialog = new Dialog(context, R.style.NormalDialogStyle);
        contentView = View.inflate(context, R.layout.widget_dialog_round_sex, null);
        titleView = (TextView) contentView.findViewById(R.id.dialog_round_title_sex);
        contentTextView = (TextView) contentView.findViewById(R.id.dialog_round_content_sex);
        leftButton = (RoundTextView) contentView.findViewById(R.id.dialog_round_leftbtn_sex);
        rightButton = (RoundTextView) contentView.findViewById(R.id.dialog_round_rightbtn_sex);
        confirmButton = (CircleButton) contentView.findViewById(R.id.dialog_round_sex_btn);
        contentView.setMinimumHeight((int) (ScreenUtils2.getScreenHeight(context) * builder.getHeightRatio()));
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (ScreenUtils2.getScreenWidth(context) * builder.getWidthRatio());
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        // Runs last because it uses every view looked up above.
        bindBuilder(builder);
    }

    /**
     * Copies the builder's state onto the views once, so builder changes made afterwards do not
     * show, except that onClick reads colors and listeners from the builder on each click. Text
     * sizes are applied as raw pixels with COMPLEX_UNIT_PX, which matches the
     * getDimensionPixelSize values the Builder stores.
     */
    private void bindBuilder(Builder builder) {
        // Order matters here. On an Android Dialog, setCanceledOnTouchOutside(true) also turns
        // cancelable on, so setCancelable runs second to keep the builder's flag in force. With
        // the defaults (outside true, cancelable false), the dialog ends up not cancelable.
        dialog.setCanceledOnTouchOutside(builder.isCancelOnTouchOutside());
        dialog.setCancelable(builder.isCancelable());
        // The button order decides which side starts with the highlighted colors
        if (builder.getButtonOrder() == BUTTON_ORDER_NORMAL) {
            // With the default order the left button gets the primary fill and text colors and the
            // right button the secondary pair.
            leftButtonColor = builder.primaryButtonColor;
            leftButtonTextColor = builder.primaryButtonTextColor;
            rightButtonColor = builder.secondaryButtonColor;
            rightButtonTextColor = builder.secondaryButtonTextColor;
        } else if (builder.getButtonOrder() == BUTTON_ORDER_REVERSED) {
            rightButtonColor = builder.primaryButtonColor;
            rightButtonTextColor = builder.primaryButtonTextColor;
            leftButtonColor = builder.secondaryButtonColor;
            leftButtonTextColor = builder.secondaryButtonTextColor;
        }

        if (builder.isTitleVisible()) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // All three buttons are always made visible; only the title's visibility is configurable.
        confirmButton.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        titleView.setText(builder.getTitle());
        titleView.setTextColor(builder.getTitleColor());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getTitleTextSize());
        contentTextView.setText(builder.getContent());
        contentTextView.setTextColor(builder.getContentColor());
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getContentTextSize());
        // The left button shows the builder's cancelText; its fill color is set through the
        // RoundTextView's delegate.
        leftButton.setText(builder.getCancelText());
        leftButton.setTextColor(leftButtonTextColor);
        leftButton.getDelegate().setBackgroundColor(leftButtonColor);
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getButtonTextSize());
        rightButton.setText(builder.getRightButtonText());
        rightButton.setTextColor(rightButtonTextColor);
        rightButton.getDelegate().setBackgroundColor(rightButtonColor);
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getButtonTextSize());
        confirmButton.setText(builder.getConfirmText());
        confirmButton.setTextColor(builder.getConfirmTextColor());
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getButtonTextSize());
        // This object handles all three clicks, and onClick tells them apart by view id.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }

    /**
     * Side clicks are handled only while a DialogButtonListener is set; without one the click is
     * ignored and neither button is repainted. After a handled click the clicked side has the
     * primary colors, whatever the starting order was. The left callback runs before the repaint
     * and the right callback after it, so a listener that reads the button's colors sees the old
     * ones on the left and the new ones on the right. The dialog is never dismissed here.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The clicked side gets the highlighted colors, the other side the plain ones
        if (id == R.id.dialog_round_leftbtn_sex && builder.getCallback() != null) {
            builder.getCallback().onLeftButtonClick(leftButton);
            leftButton.getDelegate().setBackgroundColor(builder.primaryButtonColor);
            leftButton.setTextColor(builder.primaryButtonTextColor);
            rightButton.getDelegate().setBackgroundColor(builder.secondaryButtonColor);
            rightButton.setTextColor(builder.secondaryButtonTextColor);

        } else if (id == R.id.dialog_round_rightbtn_sex && builder.getCallback() != null) {
            rightButton.getDelegate().setBackgroundColor(builder.primaryButtonColor);
            rightButton.setTextColor(builder.primaryButtonTextColor);
            leftButton.getDelegate().setBackgroundColor(builder.secondaryButtonColor);
            leftButton.setTextColor(builder.secondaryButtonTextColor);
            builder.getCallback().onRightButtonClick(rightButton);
        } else if (id == R.id.dialog_round_sex_btn && builder.getConfirmListener() != null) {
            builder.getConfirmListener().onClick(confirmButton);
        }
    }

    /**
     * On API 18 and above this registers a listener that clears the builder's callback and confirm
     * listener when the dialog window detaches; below 18 it does nothing. Because onClick reads
     * both listeners from the builder, clicks that come after the detach do nothing.
     */
    public void detachBuilder() {
        builder.releaseOnDetach(dialog);
    }

    /**
     * Mutable settings holder whose setters return this for chaining. Color setters take resource
     * ids and resolve them at once against the current context. The primary and secondary button
     * colors are fixed in the constructor and have no setters.
     */
    public static class Builder {
        private Context context;

        private String title;

        private String content;

        private boolean cancelable;

        private String cancelText;

        private String confirmText;

        private String rightButtonText;

        private int confirmTextColor;

        private int cancelTextColor;

        private int rightButtonTextColor;

        private DialogButtonListener callback;

        private View.OnClickListener confirmListener;

        private boolean titleVisible;

        private boolean cancelOnTouchOutside;

        private int titleColor;

        private int contentColor;

        /**
         * Fraction of the screen height that becomes the content's minimum height.
         */
        private float heightRatio;

        /**
         * Fraction of the screen width that becomes the window width.
         */
        private float widthRatio;

        /**
         * Text sizes in pixels, because bindBuilder applies them with COMPLEX_UNIT_PX.
         */
        private int titleTextSize;

        private int contentTextSize;

        private int buttonTextSize;

        /**
         * bindBuilder only recognizes BUTTON_ORDER_NORMAL (0) and BUTTON_ORDER_REVERSED (1).
         */
        private int buttonOrder;

        /**
         * The primary pair marks the selected side button and the secondary pair marks the other
         * one.
         */
        private int primaryButtonColor;

        private int secondaryButtonColor;

        private int primaryButtonTextColor;

        private int secondaryButtonTextColor;

        /**
         * Needs a context with resources, since colors and pixel sizes are resolved here. By
         * default the title is hidden and the dialog is not cancelable, by back or outside tap.
         */
        public Builder(Context context) {
            this.context = context;
            title = "温馨提示";
            titleColor = ContextCompat.getColor(this.context, R.color.black_light);
            content = "";
            contentColor = ContextCompat.getColor(this.context, R.color.black_light);
            cancelable = false;
            confirmText = "确定";
            confirmTextColor = ContextCompat.getColor(this.context, R.color.black_light);
            cancelText = "取消";
            cancelTextColor = ContextCompat.getColor(this.context, R.color.black_light);
            rightButtonText = "确定";
            rightButtonTextColor = ContextCompat.getColor(this.context, R.color.black_light);
            callback = null;
            confirmListener = null;
            titleVisible = false;
            cancelOnTouchOutside = true;
            // With these ratios a 1000 by 2000 pixel screen gives a 650 px wide window with a 460
            // px minimum content height.
            heightRatio = 0.23f;
            widthRatio = 0.65f;
            titleTextSize = this.context.getResources().getDimensionPixelSize(R.dimen.sp_16);
            contentTextSize = this.context.getResources().getDimensionPixelSize(R.dimen.sp_14);
            buttonTextSize = this.context.getResources().getDimensionPixelSize(R.dimen.sp_14);
            buttonOrder = BUTTON_ORDER_NORMAL;
            primaryButtonColor = ContextCompat.getColor(this.context, R.color.color_63D798);
            primaryButtonTextColor = ContextCompat.getColor(this.context, R.color.white);
            secondaryButtonColor = ContextCompat.getColor(this.context, R.color.white);
            secondaryButtonTextColor = ContextCompat.getColor(this.context, R.color.color_777777);
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setRightButtonTextColor(@ColorRes int rightButtonTextColorRes) {
            this.rightButtonTextColor = ContextCompat.getColor(context, rightButtonTextColorRes);
            return this;
        }

        public int getButtonOrder() {
            return buttonOrder;
        }

        public Builder setTitleColor(@ColorRes int titleColorRes) {
            this.titleColor = ContextCompat.getColor(context, titleColorRes);
            return this;
        }

        public String getCancelText() {
            return cancelText;
        }

        public int getCancelTextColor() {
            return cancelTextColor;
        }

        public DialogButtonListener getCallback() {
            return callback;
        }

        public String getRightButtonText() {
            return rightButtonText;
        }

        public int getRightButtonTextColor() {
            return rightButtonTextColor;
        }

        public String getConfirmText() {
            return confirmText;
        }

        public int getConfirmTextColor() {
            return confirmTextColor;
        }

        public View.OnClickListener getConfirmListener() {
            return confirmListener;
        }

        public String getTitle() {
            return title;
        }

        public int getTitleColor() {
            return titleColor;
        }

        public int getTitleTextSize() {
            return titleTextSize;
        }

        public boolean isTitleVisible() {
            return titleVisible;
        }

        public float getWidthRatio() {
            return widthRatio;
        }

        public boolean isCancelable() {
            return cancelable;
        }

        public boolean isCancelOnTouchOutside() {
            return cancelOnTouchOutside;
        }

        public Builder setContentColor(@ColorRes int contentColorRes) {
            this.contentColor = ContextCompat.getColor(context, contentColorRes);
            return this;
        }

        public String getContent() {
            return content;
        }

        /**
         * Takes the raw int, since the order constants are private; pass 0 for normal or 1 for
         * reversed.
         */
        public Builder setButtonOrder(int buttonOrder) {
            this.buttonOrder = buttonOrder;
            return this;
        }

        public Builder setCancelTextColor(@ColorRes int cancelTextColorRes) {
            this.cancelTextColor = ContextCompat.getColor(context, cancelTextColorRes);
            return this;
        }

        public Context getContext() {
            return context;
        }

        public Builder setConfirmTextColor(@ColorRes int confirmTextColorRes) {
            this.confirmTextColor = ContextCompat.getColor(context, confirmTextColorRes);
            return this;
        }

        public float getHeightRatio() {
            return heightRatio;
        }

        /**
         * The value is used as pixels, so pass a getDimensionPixelSize result rather than an sp
         * number.
         */
        public Builder setTitleTextSize(int titleTextSize) {
            this.titleTextSize = titleTextSize;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setRightButtonText(String rightButtonText) {
            this.rightButtonText = rightButtonText;
            return this;
        }

        public int getContentColor() {
            return contentColor;
        }

        public int getContentTextSize() {
            return contentTextSize;
        }

        /**
         * OnWindowAttachListener needs API 18, hence the version check. Each call adds another
         * listener to the decor view's tree observer.
         */
        public void releaseOnDetach(final Dialog alertDialog) {
            if (Build.VERSION.SDK_INT >= 18) {
                alertDialog.getWindow().getDecorView().getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
                    @Override
                    public void onWindowAttached() {

                    }

                    @Override
                    public void onWindowDetached() {
                        // Drop the listeners once the dialog window is detached
                        callback = null;
                        confirmListener = null;
                    }
                });
            }
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setTitleVisible(boolean titleVisible) {
            this.titleVisible = titleVisible;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public int getButtonTextSize() {
            return buttonTextSize;
        }

        /**
         * Pixels, like the title size.
         */
        public Builder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        /**
         * Read only when build() constructs the dialog; for example 0.8 on a 1000 px wide screen
         * gives an 800 px window.
         */
        public Builder setWidthRatio(float widthRatio) {
            this.widthRatio = widthRatio;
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

        public Builder setConfirmListener(View.OnClickListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public Builder setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
            this.cancelOnTouchOutside = cancelOnTouchOutside;
            return this;
        }

        /**
         * Pixels, applied to all three buttons.
         */
        public Builder setButtonTextSize(int buttonTextSize) {
            this.buttonTextSize = buttonTextSize;
            return this;
        }

        /**
         * Read only when build() constructs the dialog, as a minimum height and not a fixed
         * height.
         */
        public Builder setHeightRatio(float heightRatio) {
            this.heightRatio = heightRatio;
            return this;
        }

        /**
         * Colors and sizes already resolved keep their values from the previous context; only
         * later setters and build() use the new one.
         */
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Each call creates a new dialog with its own window, and all of them share this builder's
         * listeners.
         */
        public SexCircleBtnAlertDialog build() {
            return new SexCircleBtnAlertDialog(this);
        }
    }
}
