/*
 * Shows a centred alert with an optional title, a message and either a left/right button pair or a
 * single middle button, all styled from a nested Builder. build() passes the Builder to the
 * constructor, which inflates the layout and sizes the window from screen fractions. applyBuilder
 * then copies text, colours and sizes onto the views once. The dialog handles every button click
 * and looks up the Builder's listeners at click time. As a result, listener changes made on the
 * Builder after build() still take effect, while text and colour changes do not. clearListeners
 * makes the Builder drop its listeners when the dialog window detaches.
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
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.dralerex.bodivis.android.lib_common.R;
import com.dralerex.bodivis.android.lib_common.utils.ScreenUtils2;

/**
 * 三个按钮(左、右、中)，各自可自定义文字颜色
 */

public class NormalAlertDialog implements View.OnClickListener {
    private Dialog dialog;
    private View contentView;
    private TextView titleView;
    private TextView messageView;
    /**
     * Kept after construction because onClick and clearListeners read listeners from it.
     */
    private Builder builder;
    private Button leftButton;
    private Button rightButton;
    private Button middleButton;
    private TextView dividerLine;


    /**
     * Order matters: views are looked up before sizing, the content is set before the window
     * attributes, and applyBuilder runs last, touching only views and cancel behaviour.
     */
    public NormalAlertDialog(Builder builder) {
        this.builder = builder;
        Context context = builder.getContext();
        dialog = new Dialog(context, R.style.NormalDialogStyle);
        contentView = View.inflate(context, R.layout.widget_dialog_normal, null);
        titleView = (TextView) contentView.findViewById(R.id.dialog_normal_title);
        messageView = (TextView) contentView.findViewById(R.id.dialog_normal_content);
        leftButton = (Button) contentView.findViewById(R.id.dialog_normal_leftbtn);
        rightButton = (Button) contentView.findViewById(R.id.dialog_normal_rightbtn);
        middleButton = (Button) contentView.findViewById(R.id.dialog_normal_midbtn);
        dividerLine = (TextView) contentView.findViewById(R.id.dialog_normal_line);
        // Minimum height is a screen-height fraction: the default 0.23 on a 1920 px tall screen
        // gives 441 px (441.6 truncated). Taller content still grows the dialog.
        contentView.setMinimumHeight((int) (ScreenUtils2.getScreenHeight(context) * builder.getHeightRatio()));
        dialog.setContentView(contentView);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width likewise: the default 0.65 on a 1080 px wide screen gives 702 px.
        lp.width = (int) (ScreenUtils2.getScreenWidth(context) * builder.getWidthRatio());
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        applyBuilder(builder);
    }

    private void applyBuilder(Builder builder) {
        // One flag governs both the back key and touching outside.
        dialog.setCancelable(builder.isCancelable());
        dialog.setCanceledOnTouchOutside(builder.isCancelable());
        // The title is hidden by default (titleVisible false) even though a default title text is
        // always set below.
        if (builder.isTitleVisible()) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // Only the single-button case changes button visibility. Otherwise the left, right and
        // middle buttons and the divider keep whatever visibility the layout gives them.
        if (builder.isSingleButton()) {
            middleButton.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.GONE);
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        }
        titleView.setText(builder.getTitle());
        titleView.setTextColor(builder.getTitleColor());
        // All text sizes here are applied as raw pixels, so Builder sizes must already be in px.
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

        middleButton.setText(builder.getMiddleButtonText());
        middleButton.setTextColor(builder.getMiddleButtonColor());
        middleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getButtonSize());

        // All three buttons share this object as click handler, and onClick tells them apart by
        // view id.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        middleButton.setOnClickListener(this);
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

    @Override
    public void onClick(View v) {
        // Left and right taps go to the DialogButtonListener, middle taps to a separate
        // View.OnClickListener. A null listener makes the tap a no-op, and no branch dismisses the
        // dialog, so the callback must call dismiss() itself if it should close.
        int id = v.getId();
        if (id == R.id.dialog_normal_leftbtn) {
            if (builder.getListener() != null) builder.getListener().onLeftButtonClick(leftButton);
        } else if (id == R.id.dialog_normal_rightbtn) {
            if (builder.getListener() != null)
                builder.getListener().onRightButtonClick(rightButton);
        } else if (id == R.id.dialog_normal_midbtn) {
            if (builder.getMidClickListener() != null)
                builder.getMidClickListener().onClick(middleButton);
        }
    }

    /**
     * Registers on the dialog window's decor view. Once that window detaches, the Builder's
     * listeners are nulled, so later taps get no callback, and neither does any dialog later built
     * from the same Builder.
     */
    public void clearListeners(){
        builder.clearListenersOnDetach(dialog);
    }

    /**
     * Settings holder whose getters feed the constructor, applyBuilder and onClick. Colour setters
     * take resource ids and resolve them immediately with the current context.
     */
    public static class Builder {
        private Context context;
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
        private int titleSize;
        private int messageSize;
        private int buttonSize;

        /**
         * Defaults: black_light for every text, Chinese default title and button labels, two
         * buttons, hidden title, cancelable, 0.23 of screen height, 0.65 of screen width, and
         * sp_16/sp_14 sizes truncated to whole pixels.
         */
        public Builder(Context mContext) {
            this.context = mContext;
            this.title = "温馨提示";
            this.titleColor = ContextCompat.getColor(this.context, R.color.black_light);
            this.message = "";
            this.messageColor = ContextCompat.getColor(this.context, R.color.black_light);
            this.singleButton = false;
            this.middleButtonText = "确定";
            this.middleButtonColor = ContextCompat.getColor(this.context, R.color.black_light);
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
        }

        /**
         * Resolves the resource id right away, so a later setContext does not re-resolve it.
         */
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

        /**
         * True shows only the middle button. False leaves the layout's visibility untouched.
         */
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

        public Builder setRightButtonColor(@ColorRes int rightButtonColor) {
            this.rightButtonColor = ContextCompat.getColor(context, rightButtonColor);
            return this;
        }

        public Context getContext() {
            return context;
        }

        public float getHeightRatio() {
            return heightRatio;
        }

        /**
         * Pixel value, applied with COMPLEX_UNIT_PX.
         */
        public Builder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        /**
         * Adds a window-attach listener whose detach callback nulls listener and midClickListener;
         * the attach callback does nothing. It reads the dialog's window decor view. On versions
         * below the check nothing is registered and the listeners stay set.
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

        public Builder setLeftButtonText(String leftButtonText) {
            this.leftButtonText = leftButtonText;
            return this;
        }

        public Builder setTitleVisible(boolean titleVisible) {
            this.titleVisible = titleVisible;
            return this;
        }

        public Builder setLeftButtonColor(@ColorRes int leftButtonColor) {
            this.leftButtonColor = ContextCompat.getColor(context, leftButtonColor);
            return this;
        }

        public int getMessageSize() {
            return messageSize;
        }

        public int getButtonSize() {
            return buttonSize;
        }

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
         * Receives left and right button taps, and is read at click time rather than at build.
         */
        public Builder setListener(DialogButtonListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Receives middle-button taps only; that button is shown when singleButton is true.
         */
        public Builder setMidClickListener(View.OnClickListener midClickListener) {
            this.midClickListener = midClickListener;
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

        /**
         * Fraction of screen height used as the content's minimum height.
         */
        public Builder setHeightRatio(float heightRatio) {
            this.heightRatio = heightRatio;
            return this;
        }

        /**
         * Affects only resources resolved afterwards and the context the dialog is built with;
         * colours and sizes already resolved keep the old context's values.
         */
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Settings other than the two listeners are copied onto views now, so setter calls made
         * afterwards do not change this dialog.
         */
        public NormalAlertDialog build() {
            return new NormalAlertDialog(this);
        }
    }

}
