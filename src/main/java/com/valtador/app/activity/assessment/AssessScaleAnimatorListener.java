/*
 * Scales the praise icon in the click listener's holder by each animated value, equally on both
 * axes, so it resizes without distortion.
 */
package com.valtador.app.activity.assessment;

import android.animation.ValueAnimator;

class AssessScaleAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final AssessPraiseClickListener clickListener;

    AssessScaleAnimatorListener(AssessPraiseClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Unboxes to float, so an animated value that is not a Float throws ClassCastException.
        float number = (float) animation.getAnimatedValue();
        clickListener.holder.praiseIcon.setScaleX(number);
        clickListener.holder.praiseIcon.setScaleY(number);
    }
}
