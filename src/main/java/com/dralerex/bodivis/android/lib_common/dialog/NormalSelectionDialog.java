/*
 * Builds a selection sheet on a plain Dialog. A Builder collects the title, colors, sizes, width
 * ratio, placement and click listener, and build() passes it to the constructor, which inflates
 * the layout, sizes the window and wires the bottom button. No item buttons exist until setItems
 * or setDataList is called; each call removes the earlier item buttons and rebuilds them through
 * updateViews and createItemButton. Each item click reports its index to the Builder's listener.
 * The dialog keeps the Builder and reads it again on every rebuild and click.
 */
package com.dralerex.bodivis.android.lib_common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dralerex.bodivis.android.lib_common.R;
import com.dralerex.bodivis.android.lib_common.utils.DensityUtils;
import com.dralerex.bodivis.android.lib_common.utils.ScreenUtils2;

import java.util.ArrayList;

public class NormalSelectionDialog {
    private Builder builder;
    private View contentView;
    private Dialog dialog;
    private Button bottomButton;
    private ArrayList<String> items;
    private TextView titleView;
    private LinearLayout buttonContainer;

    public NormalSelectionDialog(Builder builder) {
        this.builder = builder;
        dialog = new Dialog(this.builder.getContext(), R.style.bottomDialogStyle);
        contentView = View.inflate(this.builder.getContext(), R.layout.widget_bottom_dialog, null);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // The window width is a fraction of the screen width. For example, a 1080 px screen with
        // the default ratio 0.92 gives (int)(1080 × 0.92) = 993 px. The gravity is BOTTOM unless
        // bottomSheet(false) was called.
        wl.width = (int) (ScreenUtils2.getScreenWidth(this.builder.getContext()) * builder.getWidthRatio());
        wl.gravity = builder.bottomSheet ? Gravity.BOTTOM : Gravity.CENTER;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        // These three views come from the inflated layout and are reused by every setItems call;
        // only the buttons added to buttonContainer are replaced.
        titleView = (TextView) contentView.findViewById(R.id.action_dialog_title);
        buttonContainer = (LinearLayout) contentView.findViewById(R.id.action_dialog_linearlayout);
        bottomButton = (Button) contentView.findViewById(R.id.action_dialog_botbtn);
        bottomButton.setText(builder.getCancelText());
        bottomButton.setTextColor(Color.parseColor("#333333"));
        // The bottom button cancels the dialog as a touch outside does; the item click listener is
        // not told about it.
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }
        });
        // Read from the Builder once, at construction, so changing that Builder setting afterwards
        // does not affect this dialog.
        dialog.setCanceledOnTouchOutside(builder.isCancelableOutside());
    }

    /**
     * Index of the last clicked item. It is set just before the listener is called.
     */
    private int selectedIndex;

    /**
     * Called only from setItems, after items has been made non-null. It styles the title and
     * bottom button, then adds one button per item and picks a background shape for each so that
     * the group reads as one block. A visible title takes the top shape, or the single shape when
     * there are no items. With no title, the first item takes the top shape. For example, three
     * items and no title give top, middle, bottom; one item under a title gives title top and item
     * bottom.
     */
    private void updateViews() {
        if (this.builder.isTitleVisible()) {
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText((CharSequence) this.builder.getTitle());
            this.titleView.setTextColor(this.builder.getTitleColor());
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension resource, already resolved to
            // pixels, is used as is.
            this.titleView.setTextSize(0, this.builder.getContext().getResources().getDimension(R.dimen.sp_13));
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.titleView.getLayoutParams();
            // The Builder keeps the title height in dp (65 by default), and it is converted with
            // dp2px here every time the views are rebuilt.
            lp.height = DensityUtils.dp2px(this.builder.getContext(), this.builder.getTitleHeight());
            this.titleView.setLayoutParams(lp);
            if (this.items.size() != 0) {
                this.titleView.setBackgroundResource(R.drawable.selector_widget_actiondialog_top);
            } else {
                this.titleView.setBackgroundResource(R.drawable.selector_widget_actiondialog_single);
            }
        } else {
            this.titleView.setVisibility(View.GONE);
        }

        this.bottomButton.setTextSize(0, this.builder.getContext().getResources().getDimension(R.dimen.sp_13));
        // The button height is used directly, because the Builder stored it after dp2px. The 10
        // top margin is raw pixels, while the bottom margin is converted from dp.
        LinearLayout.LayoutParams btnLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.builder.getButtonHeight());
        btnLP.topMargin = 10;
        btnLP.bottomMargin = DensityUtils.dp2px(this.builder.getContext(), this.builder.cancelMarginBottom);
        this.bottomButton.setLayoutParams(btnLP);

        // A lone item takes the bottom shape under a title and the single shape when it stands
        // alone.
        if (this.items.size() == 1) {
            Button btn = createItemButton(this.items.get(0), 0);
            if (this.builder.isTitleVisible()) {
                btn.setBackgroundResource(R.drawable.selector_widget_actiondialog_bottom);
            } else {
                btn.setBackgroundResource(R.drawable.selector_widget_actiondialog_single);
            }
            this.buttonContainer.addView(btn);
            return;
        }

        // With zero items nothing is added, and only the title and the bottom button remain.
        if (this.items.size() > 1) {
            for (int i = 0; i < this.items.size(); i++) {
                Button btn = createItemButton(this.items.get(i), i);
                if (!this.builder.isTitleVisible() && i == 0) {
                    btn.setBackgroundResource(R.drawable.selector_widget_actiondialog_top);
                } else if (i != this.items.size() - 1) {
                    btn.setBackgroundResource(R.drawable.selector_widget_actiondialog_middle);
                } else {
                    btn.setBackgroundResource(R.drawable.selector_widget_actiondialog_bottom);
                }
                this.buttonContainer.addView(btn);
            }
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // The guards let dismiss be called on a dialog that is not showing without effect.
        if (dialog != null
                && dialog.getWindow() != null
                && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * This listener also fires when the bottom button is pressed, because that button calls cancel
     * rather than dismiss.
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
    }

    /**
     * The position is stored in the button's tag and parsed back on click, so the listener gets
     * the index the button was created with. The listener is looked up from the Builder at click
     * time, so a listener set or cleared after the buttons exist is the one used. With no listener
     * a click does nothing.
     */
    private Button createItemButton(String name, int index) {
        final Button btn = new Button(this.builder.getContext());
        btn.setAllCaps(false);
        btn.setText(name);
        btn.setTag(index);
        btn.setTextColor(this.builder.getButtonTextColor());
        btn.setTextSize(0, this.builder.getContext().getResources().getDimension(R.dimen.sp_13));
        LinearLayout.LayoutParams btnLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.builder.getButtonHeight());
        btn.setLayoutParams(btnLP);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NormalSelectionDialog.this.builder.getItemClickListener() != null) {
                    selectedIndex = Integer.parseInt(btn.getTag().toString());
                    NormalSelectionDialog.this.builder.getItemClickListener().onButtonClick(btn, selectedIndex);
                }
            }
        });
        return btn;
    }

    /**
     * Another name for setItems.
     */
    public void setDataList(ArrayList<String> items) {
        setItems(items);
    }

    /**
     * Keeps the child at index 0 of buttonContainer and removes all later children, the item
     * buttons from an earlier call. Repeated calls therefore replace items instead of appending to
     * them. A null list is treated as empty.
     */
    public void setItems(ArrayList<String> items) {
        int count = this.buttonContainer.getChildCount();
        if (count > 1) {
            this.buttonContainer.removeViewsInLayout(1, count - 1);
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        this.items = items;
        updateViews();
    }

    public void attachToWindow() {
        // Delegates to the Builder so that the listener it holds is cleared when this dialog's
        // window detaches.
        builder.attachToWindow(dialog);
    }

    /**
     * Holds every setting the dialog reads. Any value not set keeps the default from the
     * constructor. Several methods near the end are other names that forward to the main setters.
     */
    public static class Builder {
        private Context context;
        private boolean titleVisible;
        private int titleHeight;
        private String title;
        private int titleColor;
        private float titleSize;
        private OnButtonClickListener itemClickListener;
        private int buttonHeight;
        private int buttonTextColor;
        private float buttonTextSize;
        private String cancelText;
        private float widthRatio;
        private boolean cancelableOutside;
        private boolean bottomSheet = true;
        private int cancelMarginBottom;

        /**
         * Defaults are no title, a 65 dp title height, a 45 dp item height converted to pixels
         * now, a width ratio of 0.92 and cancelling by an outside tap. The colors are resolved
         * from resources with this context, so the context must be usable at this point.
         */
        public Builder(Context context) {
            this.context = context;
            this.titleVisible = false;
            this.titleHeight = 65;
            this.title = "请选择";
            this.titleColor = ContextCompat.getColor(context, R.color.black_light);
            this.titleSize = 13;
            this.itemClickListener = null;
            this.buttonHeight = DensityUtils.dp2px(context, 45);
            this.widthRatio = 0.92f;
            this.buttonTextColor = ContextCompat.getColor(this.context, R.color.black_light);
            this.buttonTextSize = 14;
            this.cancelText = "取消";
            this.cancelableOutside = true;
        }

        public Builder setTitleVisible(boolean titleVisible) {
            this.titleVisible = titleVisible;
            return this;
        }

        public Builder setButtonTextSize(int buttonTextSize) {
            this.buttonTextSize = buttonTextSize;
            return this;
        }

        public Builder setTitleHeight(int titleHeight) {
            this.titleHeight = titleHeight;
            return this;
        }

        public Builder setTitleColor(@androidx.annotation.ColorRes int titleColor) {
            // Takes a color resource id and resolves it at once, so the field holds a color value,
            // not an id.
            this.titleColor = ContextCompat.getColor(context, titleColor);
            return this;
        }

        public Builder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        public float getWidthRatio() {
            return widthRatio;
        }

        public OnButtonClickListener getItemClickListener() {
            return itemClickListener;
        }

        public int getTitleHeight() {
            return titleHeight;
        }

        public String getTitle() {
            return title;
        }

        public int getTitleColor() {
            return titleColor;
        }

        public float getTitleSize() {
            return titleSize;
        }

        public boolean isTitleVisible() {
            return this.titleVisible;
        }

        public boolean isCancelableOutside() {
            return cancelableOutside;
        }

        public void attachToWindow(final Dialog dialog) {
            // OnWindowAttachListener needs API 18. On older versions nothing is registered, and
            // the listener stays held.
            if (Build.VERSION.SDK_INT >= 18) {
                dialog.getWindow().getDecorView().getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {

                    @Override
                    public void onWindowDetached() {
                        // Dropping the listener when the decor view detaches keeps the Builder
                        // from holding it after the window is gone.
                        itemClickListener = null;
                    }

                    @Override
                    public void onWindowAttached() {
                    }
                });
            }
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Context getContext() {
            return context;
        }

        public int getButtonHeight() {
            return buttonHeight;
        }

        public int getButtonTextColor() {
            return buttonTextColor;
        }

        public float getButtonTextSize() {
            return buttonTextSize;
        }

        public Builder setButtonTextColor(@androidx.annotation.ColorRes int buttonTextColor) {
            this.buttonTextColor = ContextCompat.getColor(this.context, buttonTextColor);
            return this;
        }

        public String getCancelText() {
            return cancelText;
        }

        public Builder setItemClickListener(OnButtonClickListener listener) {
            this.itemClickListener = listener;
            return this;
        }

        public Builder setButtonHeight(int buttonHeight) {
            // The dp value is passed through DensityUtils.dp2px before it is stored. updateViews
            // and createItemButton then use the stored value directly as the button height.
            this.buttonHeight = DensityUtils.dp2px(context, buttonHeight);
            return this;
        }

        public Builder setWidthRatio(float widthRatio) {
            // Read only in the dialog's constructor, so it must be set before build().
            this.widthRatio = widthRatio;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setCancelableOutside(boolean cancelAble) {
            this.cancelableOutside = cancelAble;
            return this;
        }

        public Builder setContext(Context context) {
            // Replaces the context used for inflating and for later resolving. Colors already
            // resolved with the old context keep their values.
            this.context = context;
            return this;
        }

        /** Whether the sheet sits at the bottom of the screen (default) or in its middle. */
        public Builder bottomSheet(boolean bottomSheet) {
            this.bottomSheet = bottomSheet;
            return this;
        }

        /** Room below the bottom (cancel) button, in dp. */
        public Builder cancelMarginBottom(int cancelMarginBottom) {
            this.cancelMarginBottom = cancelMarginBottom;
            return this;
        }

        // Other names callers use for the setters above.

        public Builder windowWidth(float widthRatio) {
            return setWidthRatio(widthRatio);
        }

        public Builder setItemWidth(float widthRatio) {
            return setWidthRatio(widthRatio);
        }

        public Builder setItemHeight(int buttonHeight) {
            return setButtonHeight(buttonHeight);
        }

        public Builder setItemTextColor(@androidx.annotation.ColorRes int color) {
            return setButtonTextColor(color);
        }

        public Builder setItemTextSize(int size) {
            return setButtonTextSize(size);
        }

        public Builder cancelText(String cancelText) {
            return setCancelText(cancelText);
        }

        public Builder setCanceledOnTouchOutside(boolean cancelable) {
            return setCancelableOutside(cancelable);
        }

        public Builder isCacnelAble(boolean cancelable) {
            return setCancelableOutside(cancelable);
        }

        public Builder setOnItemClickListener(OnButtonClickListener listener) {
            return setItemClickListener(listener);
        }

        public Builder setOnItemListener(OnButtonClickListener listener) {
            return setItemClickListener(listener);
        }

        public Builder OnBindItemClickListener(OnButtonClickListener listener) {
            return setItemClickListener(listener);
        }

        public NormalSelectionDialog build() {
            // Each dialog keeps a reference to this Builder, so a later change to the title or
            // listener reaches it at the next setItems or click.
            return new NormalSelectionDialog(this);
        }
    }
}
