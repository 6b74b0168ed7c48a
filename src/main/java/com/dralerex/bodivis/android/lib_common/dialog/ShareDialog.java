/*
 * Shows a bottom sheet that lists share targets in a six-column grid and reports the chosen
 * entry's integer code to a listener. A Builder holds the context, the listener and whether one
 * extra entry is included. build() passes it to the private constructor, which inflates the
 * layout, fills the list of codes and wires the grid and the cancel text. Neither a grid click nor
 * the cancel text closes the dialog; the listener decides when to call dismiss.
 */
package com.dralerex.bodivis.android.lib_common.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralerex.bodivis.android.lib_common.R;
import com.dralerex.bodivis.android.lib_common.adapter.ShareAdapter;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog {
    private Context context;
    private Builder builder;
    private Dialog dialog;

    public Dialog getDialog() {
        return dialog;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }

    private View contentView;
    private TextView cancelView;
    private RecyclerView recyclerView;

    /**
     * Leaves every field null. Only instances from Builder.build() have a dialog to show or query.
     */
    public ShareDialog() {

    }

    /**
     * Each animator created adds 80 ms (fade) or 100 ms (slide) to its start delay, so successive
     * views animate one after another. For example, the first fade starts after 80 ms and the
     * second after 160 ms.
     */
    private int fadeDelay = 0;

    private int slideDelay = 0;
    private int animationDuration = 160;

    private ValueAnimator createSlideUpAnimator(final View view) {
        ValueAnimator slideAnimator = ValueAnimator
                .ofFloat(0.0f, 1.0f);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                LogUtils2.log("animator", value);
                // The view moves down from 0 to 200 px as the value rises from 0 to 1.
                float transY = 200 * value;
                view.setTranslationY(transY);
            }
        });
        slideAnimator.setInterpolator(new DecelerateInterpolator());
        slideAnimator.setDuration(animationDuration);
        slideDelay += 100;
        slideAnimator.setStartDelay(slideDelay);
        return slideAnimator;
    }

    private ValueAnimator createFadeInAnimator(final View view) {

        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The view becomes visible only when the animation actually starts, after its
                // start delay.
                view.setVisibility(View.VISIBLE);
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (Float) animation.getAnimatedValue();
                LogUtils2.log("animator", alpha);
                view.setAlpha(alpha);
                // The view fades in while rising. At alpha 0.5 it is 100 px below its place, and
                // at 1 it is in place.
                float transY = 200 * (1 - alpha);
                view.setTranslationY(transY);
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(animationDuration);
        fadeDelay += 80;
        animator.setStartDelay(fadeDelay);
        return animator;
    }

    private ShareDialog(final Builder builder) {
        this.builder = builder;
        this.context = this.builder.context;
        this.contentView = LayoutInflater.from(this.context).inflate(R.layout.train_share_popup, null);
        dialog = new Dialog(this.context, R.style.bottomDialogStyle);
        dialog.setContentView(this.contentView);
        cancelView = (TextView) dialog.findViewById(R.id.share_cancle_tv);
        recyclerView = (RecyclerView) dialog.findViewById(R.id.share_bottom_rv);
        // The integer codes are handed to ShareAdapter and returned on click. One code depends on
        // showSpecialItem, and two more are left out when the app type is 2, so the list holds
        // five to eight entries.
        List<Integer> data = new ArrayList<>();
        data.add(14);
        data.add(13);
        data.add(26);
        if (builder.showSpecialItem)
            data.add(19);
        data.add(12);
        data.add(27);
        if (AppConfig.getInstance().getAppType() != 2){
            data.add(7);
            data.add(8);
        }

        final BaseQuickAdapter<Integer, BaseViewHolder> adapter = new ShareAdapter(R.layout.item_share_dialog, data);
        // Six columns, so five or six entries fit in one row and seven or eight spill into a
        // second.
        recyclerView.setLayoutManager(new GridLayoutManager(this.context, 6));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The code at the clicked position is reported, not the position itself.
                List data = adapter.getData();
                if (ShareDialog.this.builder.getListener() != null)
                    ShareDialog.this.builder.listener.onItemSelected((Integer) data.get(position));
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel text reports the fixed code 10 through the same callback as the grid
                // entries.
                if (ShareDialog.this.builder.getListener() != null)
                    ShareDialog.this.builder.listener.onItemSelected(10);
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // -1 is MATCH_PARENT, so the sheet spans the full width of the screen.
        wl.width = -1;
        wl.gravity = Gravity.BOTTOM;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
    }

    public void dismiss() {
        // The guards make dismiss do nothing when the dialog is not showing.
        if (dialog != null
                && dialog.isShowing()
                && dialog.getWindow() != null) {
            dialog.dismiss();
        }
    }

    public static class Builder {
        private View view;
        private Context context;

        private OnShareItemListener listener;

        public ShareDialog.Builder setListener(OnShareItemListener listener) {
            this.listener = listener;
            return this;
        }

        public OnShareItemListener getListener() {
            return listener;
        }

        public boolean isShowSpecialItem() {
            return showSpecialItem;
        }

        public Builder setShowSpecialItem(boolean showSpecialItem) {
            this.showSpecialItem = showSpecialItem;
            return this;
        }

        /**
         * Defaults to true, so the extra code is included unless it is turned off before build().
         */
        private boolean showSpecialItem = true;

        public Builder(Context aContext) {
            this.context = aContext;
            this.listener = null;
        }

        public ShareDialog build() {
            // The dialog keeps this Builder and reads the listener at each click, so a listener
            // set after build() is still used.
            return new ShareDialog(this);
        }
    }

    public interface OnShareItemListener {
        void onItemSelected(int type);
    }
}
