/*
 * Moves an avatar ImageView along an animation: on each animator frame the animated PointF becomes
 * the icon's x and y position.
 */
package com.mirelor.common.ui.views;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.widget.ImageView;

class AvatarAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final MultiUserIconsView view;
    final ImageView icon;

    AvatarAnimatorUpdateListener(MultiUserIconsView view, ImageView icon) {
        this.view = view;
        this.icon = icon;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must yield PointF values, or this cast throws.
        final PointF point = (PointF) animation.getAnimatedValue();
        icon.setX(point.x);
        icon.setY(point.y);
    }
}
