/*
 * Feeds each value of the settle animator into the view's sweepAngle and redraws, so
 * drawProgressArc grows the coloured arc toward targetAngle.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.animation.ValueAnimator;

class SweepUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CancelReturnListener cancelListener;

    SweepUpdateListener(CancelReturnListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        cancelListener.view.sweepAngle = (Float) animation.getAnimatedValue();
        cancelListener.view.invalidate();
    }
}
