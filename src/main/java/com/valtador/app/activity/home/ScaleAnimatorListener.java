/*
 * Drives a uniform scale animation on the praise icon held by the given listener's holder,
 * applying each animated value as both X and Y scale.
 */
package com.valtador.app.activity.home;

import android.animation.ValueAnimator;

class ScaleAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    /**
     * 点赞监听器
     */
    final PraiseClickListener clickListener;

    ScaleAnimatorListener(PraiseClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce float values; an integer animator would fail this cast.
        float scale = (float) animation.getAnimatedValue();
        clickListener.holder.praiseIcon.setScaleX(scale);
        clickListener.holder.praiseIcon.setScaleY(scale);
    }
}
