/*
 * Copies each bounce value into the view's indicator angle and asks for a redraw, so onDraw
 * rotates the needle to it.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.animation.ValueAnimator;

class BounceUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final BounceStartListener startListener;

    BounceUpdateListener(BounceStartListener startListener) {
        this.startListener = startListener;
    }
    @Override public void onAnimationUpdate(ValueAnimator animation) {
        startListener.cancelListener.view.rotationAngle = (Float) animation.getAnimatedValue();
        startListener.cancelListener.view.invalidate();
    }
}
