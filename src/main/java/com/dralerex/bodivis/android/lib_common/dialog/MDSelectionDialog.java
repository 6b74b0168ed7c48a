/*
 * Builds a centred dialog showing a vertical stack of full-width buttons, one per string passed to
 * setItems, and reports which one was tapped. The nested Builder holds every setting with
 * defaults. build() hands the Builder to the constructor, which inflates the layout, applies the
 * optional container background and sizes the window. The Builder stays referenced, so
 * createButton reads colours, sizes, height and the listener from it each time buttons are made.
 * No buttons exist until setItems runs, so call it before show() for anything to appear; calling
 * it again replaces the previous buttons.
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
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.dralerex.bodivis.android.lib_common.R;
import com.dralerex.bodivis.android.lib_common.utils.DensityUtils;
import com.dralerex.bodivis.android.lib_common.utils.ScreenUtils2;

import java.util.ArrayList;

/*
 * Material Design Selection Dialog
 */

public class MDSelectionDialog {
    private final Context context;
    private Dialog dialog;
    private Builder builder;
    private View contentView;
    /**
     * Index of the last tapped button, read back from the button's tag. It is written only when a
     * listener is set and stays 0 until then.
     */
    private int selectedIndex;
    private LinearLayout container;
    /**
     * Null until setItems runs; setItems never stores null but swaps in an empty list instead.
     */
    private ArrayList<String> items;

    public MDSelectionDialog(Builder builder) {
        this.builder = builder;
        this.context = builder.getContext();
        dialog = new Dialog(context, R.style.MyDialogStyle);
        contentView = View.inflate(context, R.layout.widget_md_mid_dialog, null);
        container = (LinearLayout) contentView.findViewById(R.id.md_mid_dialog_linear);
        // A background of 0 means none was set on the Builder, so the layout's own background is
        // kept.
        if (this.builder.getBackgroundRes() != 0) {
            container.setBackgroundResource(this.builder.getBackgroundRes());
        }
        dialog.setContentView(contentView);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is a screen-width fraction truncated to int: the default 0.75 on a 1080 px wide
        // screen gives 810 px. Height follows the content.
        lp.width = (int) (ScreenUtils2.getScreenWidth(context) * builder.widthRatio);
        lp.gravity = Gravity.CENTER;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // The Builder's cancelable flag sets only touch-outside dismissal; the back key is not
        // configured here.
        dialog.setCanceledOnTouchOutside(builder.isCancelable());
    }

    /**
     * Chooses a background per position. A lone item gets the single drawable; otherwise the first
     * gets the top drawable, the last gets the bottom one, and any between get the middle one.
     * Three items give top, middle, bottom; two give top, bottom; an empty list adds nothing.
     */
    private void addButtons() {
        int itemRes;
        if (items.size() == 1) {
            Button button = createButton(items.get(0), 0);
            button.setBackgroundResource(R.drawable.selector_widget_md_single);
            container.addView(button);
        } else if (items.size() > 1) {
            for (int i = 0; i < items.size(); i++) {
                Button button = createButton(items.get(i), i);
                if (i == 0) {
                    itemRes = R.drawable.selector_widget_md_top;
                } else if (i > 0 && i != (items.size() - 1)) {
                    itemRes = R.drawable.selector_widget_md_middle;
                } else {
                    itemRes = R.drawable.selector_widget_md_bottom;
                }
                button.setBackgroundResource(itemRes);
                container.addView(button);
            }
        }
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing(){
        return dialog.isShowing();
    }

    /**
     * 创建Button
     *
     * @param text  按钮文字
     * @param index 按钮下标
     * @return Button
     */
    private Button createButton(String text, int index) {
        final Button button = new Button(context);
        button.setText(text);
        // The position is kept as the view's tag and read back on click; the round trip through
        // toString and parseInt returns the same int.
        button.setTag(index);

        // First-item colour and size apply only when highlightFirst is on. Sizes are applied as
        // raw pixels, so Builder values must already be in px.
        if (builder.isHighlightFirst() && index == 0) {
            button.setTextColor(builder.getFirstItemTextColor());
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getFirstItemTextSize());
        } else {
            button.setTextColor(builder.getTextColor());
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getTextSize());
        }

        // Each button spans the container width and uses the Builder's fixed height, which was
        // already passed through DensityUtils.dp2px.
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, builder.getHeight()));
        button.setGravity(Gravity.CENTER);
        button.setPadding(DensityUtils.dp2px(context, 10), 0, DensityUtils.dp2px(context, 10), 0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener a tap does nothing, not even updating selectedIndex. Nothing
                // here dismisses the dialog, so the listener must call dismiss() if it should
                // close.
                if (builder.getListener() != null) {
                    MDSelectionDialog.this.selectedIndex = Integer.parseInt(button.getTag().toString());
                    builder.getListener().onButtonClick(button, selectedIndex);
                }
            }
        });

        return button;
    }

    /**
     * Clears old buttons first, so repeated calls replace rather than append.
     */
    public void setItems(ArrayList<String> items) {
        container.removeAllViews();
        if (items == null) items = new ArrayList<>();
        this.items = items;
        addButtons();
    }


    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Values the constructor reads (background, width ratio, cancelable) are fixed once build()
     * runs. Colours, sizes, height and the listener are read again whenever setItems creates
     * buttons.
     */
    public static class Builder {
        private Context context;
        private int backgroundRes;
        private int height;
        private int textColor;
        private OnButtonClickListener listener;
        private int firstItemTextColor;
        private float textSize;
        private float firstItemTextSize;
        private float widthRatio;
        private boolean cancelable;
        private boolean highlightFirst;

        public Builder(Context context) {
            this.context = context;
            this.listener = null;
            // Defaults: height 45 run through dp2px, 75% of screen width, the black_light colour,
            // sp_14 text size truncated to whole pixels by the int cast, cancelable outside, no
            // highlight.
            this.height = DensityUtils.dp2px(context, 45);
            this.widthRatio = 0.75f;
            this.textColor = ContextCompat.getColor(this.context, R.color.black_light);
            this.textSize = (int) context.getResources().getDimension(R.dimen.sp_14);
            // These are copies taken now, so a later setTextColorRes or setTextSize does not
            // change them. With highlightFirst on but no first-item setter called, the first
            // button looks like the rest.
            this.firstItemTextColor = textColor;
            this.firstItemTextSize = textSize;
            this.cancelable = true;
            this.highlightFirst = false;
        }

        public int getBackgroundRes() {
            return backgroundRes;
        }

        public int getHeight() {
            return height;
        }

        public int getTextColor() {
            return textColor;
        }

        /**
         * Takes a colour resource id and resolves it with the Builder's context; the getter
         * returns the resolved colour.
         */
        public Builder setFirstItemTextColor(int firstItemTextColor) {
            this.firstItemTextColor = ContextCompat.getColor(context, firstItemTextColor);
            return this;
        }

        public float getWidthRatio() {
            return widthRatio;
        }

        public OnButtonClickListener getListener() {
            return listener;
        }

        public int getFirstItemTextColor() {
            return firstItemTextColor;
        }

        public float getFirstItemTextSize() {
            return firstItemTextSize;
        }

        public Context getContext() {
            return context;
        }

        public boolean isHighlightFirst() {
            return highlightFirst;
        }

        public boolean isCancelable() {
            return cancelable;
        }

        public Builder setBackgroundRes(@DrawableRes int backgroundRes) {
            this.backgroundRes = backgroundRes;
            return this;
        }

        /**
         * Used as pixels by createButton.
         */
        public Builder setFirstItemTextSize(float firstItemTextSize) {
            this.firstItemTextSize = firstItemTextSize;
            return this;
        }

        public Builder setTextColorRes(@ColorRes int textColorRes) {
            this.textColor = ContextCompat.getColor(context, textColorRes);
            return this;
        }

        /**
         * Pixels, not sp, since createButton applies it with COMPLEX_UNIT_PX.
         */
        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public float getTextSize() {
            return textSize;
        }

        public Builder setListener(OnButtonClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The argument is run through DensityUtils.dp2px before storing, unlike the other numeric
         * setters.
         */
        public Builder setHeight(int height) {
            this.height = DensityUtils.dp2px(context, height);
            return this;
        }

        public Builder setWidthRatio(float widthRatio) {
            this.widthRatio = widthRatio;
            return this;
        }

        public Builder setHighlightFirst(boolean highlightFirst) {
            this.highlightFirst = highlightFirst;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Colours set earlier were already resolved against the previous context; only the dialog,
         * the inflation and later resolutions use this one.
         */
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public MDSelectionDialog build() {
            return new MDSelectionDialog(this);
        }
    }

}
