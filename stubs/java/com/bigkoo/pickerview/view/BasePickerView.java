package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in of the old pickerview library's base picker (not served): a panel at the bottom of the
 * screen over a dimmed backdrop, laid over the activity's content. Its bar has a cancel and a
 * confirm button; the subclasses put their wheels in {@link #wheelsContainer}. A tap on the
 * backdrop cancels too, unless setCancelable(false).
 */
public class BasePickerView {
    protected final Context context;
    protected final LinearLayout wheelsContainer;
    private final FrameLayout backdrop;
    private boolean cancelable = true;

    public BasePickerView(Context context) {
        this.context = context;
        int barHeight = dp(48);
        backdrop = new FrameLayout(context);
        backdrop.setBackgroundColor(0x66000000);
        backdrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    cancel();
                }
            }
        });
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0xFFF5F5F5);
        bar.addView(button(android.R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        }), new LinearLayout.LayoutParams(0, barHeight, 1));
        bar.addView(button(android.R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onSubmit();
            }
        }), new LinearLayout.LayoutParams(0, barHeight, 1));
        panel.addView(bar);
        wheelsContainer = new LinearLayout(context);
        wheelsContainer.setPadding(dp(16), 0, dp(16), 0);
        panel.addView(wheelsContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        backdrop.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private TextView button(int text, View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(0xFF057DFF);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setOnClickListener(listener);
        return button;
    }

    protected int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    private ViewGroup content() {
        Context c = context;
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return ((Activity) c).findViewById(android.R.id.content);
    }

    /**
     * The backdrop is attached at once and `dismiss` removes it at once. The library's picker
     * instead slides the panel in when shown and plays an exit animation before removing it.
     */
    public void show() {
        if (!isShowing()) {
            content().addView(backdrop, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public boolean isShowing() {
        return backdrop.getParent() != null;
    }

    public void dismiss() {
        if (isShowing()) {
            ((ViewGroup) backdrop.getParent()).removeView(backdrop);
        }
    }

    public BasePickerView setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    private void cancel() {
        dismiss();
        onCancel();
    }

    /** The confirm button was pressed: hand the choice on. */
    protected void onSubmit() {
    }

    /** The picker was closed without a choice. */
    protected void onCancel() {
    }
}
