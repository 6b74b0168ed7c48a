/*
 * Feeds each value of the return animator, from the needle's angle at cancel to targetAngle, into
 * rotationAngle and redraws, turning the needle to the weight.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.animation.ValueAnimator;

class RotationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CancelReturnListener cancelListener;

    RotationUpdateListener(CancelReturnListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        cancelListener.view.rotationAngle = (Float) animation.getAnimatedValue();
        cancelListener.view.invalidate();
    }
}
