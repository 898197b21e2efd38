/*
 * Animation listener whose only effect is hiding the activity's fireworks view when an animation
 * ends; start and repeat events are ignored, so attach it to the animation played on that view.
 */
package com.mirelor.data.test;

import android.view.View;
import android.view.animation.Animation;

/**
 * 动画监听器，动画结束时隐藏对应的视图。
 */
class HideAnimationListener implements Animation.AnimationListener {

    final TestCompareActivity activity;

    HideAnimationListener(TestCompareActivity activity) {
        this.activity = activity;
    }

    /**
     * 功能描述：动画开始时调用的方法
     * @param animation 动画对象
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * 功能描述：当动画结束时调用的方法
     * @param animation 动画对象
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the view also stops taking layout space.
        activity.fireworksView.setVisibility(View.GONE);

    }

    /**
     * 功能描述：当动画重复开始时调用的方法
     * @param animation 动画对象
     */
    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
