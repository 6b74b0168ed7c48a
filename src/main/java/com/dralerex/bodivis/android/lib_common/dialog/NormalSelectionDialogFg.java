/*
 * Shows a selection sheet inside a DialogFragment. The constructor that takes a Builder creates an
 * AlertDialog around the inflated layout right away, and onCreateDialog hands that prepared dialog
 * to the fragment. Item buttons are added by setItems, which only needs the views made in the
 * constructor, so it can be called before the fragment is shown. Text sizes come from the Builder
 * in pixels, and the sheet is always placed at the bottom of the window.
 */
package com.dralerex.bodivis.android.lib_common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.dralerex.bodivis.android.lib_common.R;
import com.dralerex.bodivis.android.lib_common.utils.DensityUtils;
import com.dralerex.bodivis.android.lib_common.utils.ScreenUtils2;

import java.util.ArrayList;

public class NormalSelectionDialogFg extends DialogFragment {
    private Builder builder;
    private View contentView;
    private Button bottomButton;
    private ArrayList<String> items;
    private TextView titleView;
    private LinearLayout buttonContainer;
    /**
     * Created once in the Builder constructor and returned by every onCreateDialog call. It is
     * null only for the no-argument constructor.
     */
    private final AlertDialog alertDialog;

    public NormalSelectionDialogFg(Builder builder) {
        this.builder = builder;
        final Context context = this.builder.getContext();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.bottomDialogStyle);
        contentView = View.inflate(context, R.layout.widget_bottom_dialog, null);
        alertDialogBuilder.setView(contentView);
        alertDialog = alertDialogBuilder.create();
        Window window = alertDialog.getWindow();
        // Removes the decor view's padding so the content fills the window width set below.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        // For example, a 1080 px screen with the default ratio 0.92 gives (int)(1080 × 0.92) = 993
        // px.
        wl.width = (int) (ScreenUtils2.getScreenWidth(context) * builder.getWidthRatio());
        wl.gravity = Gravity.BOTTOM;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        titleView = (TextView) contentView.findViewById(R.id.action_dialog_title);
        buttonContainer = (LinearLayout) contentView.findViewById(R.id.action_dialog_linearlayout);
        bottomButton = (Button) contentView.findViewById(R.id.action_dialog_botbtn);
        bottomButton.setText(builder.getCancelText());
        bottomButton.setTextColor(Color.parseColor("#00c594"));
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The button calls dismiss rather than cancel, so no cancel listener is notified
                // when it is pressed.
                alertDialog.dismiss();
            }
        });
        alertDialog.setCanceledOnTouchOutside(builder.isCancelableOutside());
    }

    /**
     * The system recreates a shown fragment through this constructor; without its Builder it
     * removes itself in onCreate.
     */
    public NormalSelectionDialogFg() {
        alertDialog = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // builder is set only by the Builder constructor. setShowsDialog(false) stops the fragment
        // from asking onCreateDialog for a dialog, which would return null here, and
        // dismissAllowingStateLoss works even after state has been saved.
        if (builder == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Returns the dialog built in the constructor, and the fragment then takes over showing
        // and dismissing it.
        return alertDialog;
    }

    private int selectedIndex;

    /**
     * Called only from setItems, after items has been made non-null. It picks a background shape
     * for each button as a block. A visible title takes the top shape, or the single shape with no
     * items. Without a title, the first item takes the top shape. For example, three items and no
     * title give top, middle, bottom.
     */
    private void updateViews() {
        if (this.builder.isTitleVisible()) {
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText((CharSequence) this.builder.getTitle());
            this.titleView.setTextColor(this.builder.getTitleColor());
            // Unit 0 is pixels, which matches the Builder storing its sizes from dimension
            // resources in pixels.
            this.titleView.setTextSize(0, this.builder.getTitleSize());
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.titleView.getLayoutParams();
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

        this.bottomButton.setTextSize(0, this.builder.getButtonTextSize());
        LinearLayout.LayoutParams btnLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.builder.getButtonHeight());
        // Only a 10 px top margin is set on the bottom button; its bottom margin stays 0.
        btnLP.topMargin = 10;
        this.bottomButton.setLayoutParams(btnLP);

        // A lone item takes the bottom shape under a title and the single shape on its own.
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

    /**
     * The index is kept in the tag and parsed back on click. The listener is read from the Builder
     * at click time; with none set, the click does nothing.
     */
    private Button createItemButton(String name, int index) {
        final Button btn = new Button(this.builder.getContext());
        btn.setText(name);
        btn.setTag(index);
        btn.setTextColor(this.builder.getButtonTextColor());
        btn.setTextSize(0, this.builder.getButtonTextSize());
        LinearLayout.LayoutParams btnLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.builder.getButtonHeight());
        btn.setLayoutParams(btnLP);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NormalSelectionDialogFg.this.builder.getItemClickListener() != null) {
                    selectedIndex = Integer.parseInt(btn.getTag().toString());
                    NormalSelectionDialogFg.this.builder.getItemClickListener().onButtonClick(btn, selectedIndex);
                }
            }
        });
        return btn;
    }

    /**
     * Removes every child of buttonContainer after index 0, the item buttons from an earlier call,
     * before rebuilding. A null list is treated as empty.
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

    /**
     * Holds every setting the fragment reads. Any value not set keeps the default from the
     * constructor.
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

        /**
         * Colors and text sizes are resolved from resources with this context, so it must be
         * usable here.
         */
        public Builder(Context context) {
            this.context = context;
            this.titleVisible = false;
            this.titleHeight = 65;
            this.title = "请选择";
            this.titleColor = ContextCompat.getColor(context, R.color.black_light);
            // Dimension resources resolve to pixels and are truncated to int. setTitleSize and
            // setButtonTextSize therefore also take pixels, since their values are applied with
            // unit 0.
            this.titleSize = (int) context.getResources().getDimension(R.dimen.sp_13);
            this.itemClickListener = null;
            this.buttonHeight = DensityUtils.dp2px(context, 45);
            this.widthRatio = 0.92f;
            this.buttonTextColor = ContextCompat.getColor(this.context, R.color.black_light);
            this.buttonTextSize = (int) context.getResources().getDimension(R.dimen.sp_14);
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
            // Resolves the color resource id at once, so the field holds a color, not an id.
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
            // OnWindowAttachListener needs API 18. On older versions nothing is registered and the
            // listener stays held. On API 18 and later the listener is cleared when the given
            // dialog's decor view detaches.
            if (Build.VERSION.SDK_INT >= 18) {
                dialog.getWindow().getDecorView().getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {

                    @Override
                    public void onWindowDetached() {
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
            // Converted with DensityUtils.dp2px before it is stored, then used directly as the
            // pixel height of the item buttons and the bottom button.
            this.buttonHeight = DensityUtils.dp2px(context, buttonHeight);
            return this;
        }

        public Builder setWidthRatio(float widthRatio) {
            // Read only in the fragment's constructor, so it must be set before build().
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
            this.context = context;
            return this;
        }

        public NormalSelectionDialogFg build() {
            // Every fragment built here keeps this Builder, so a later listener change is seen at
            // the next click.
            return new NormalSelectionDialogFg(this);
        }
    }
}
