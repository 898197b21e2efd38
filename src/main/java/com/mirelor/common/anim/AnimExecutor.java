/*
 * Animates a list item's height when its group expands or collapses in an
 * ExpandableStickyListHeadersListView. The first time a view animates, its current height goes
 * into the shared weak map, and every later run animates between 0 and that stored height over 200
 * ms. A collapse ends with the view GONE. Both directions restore the full height in the layout
 * params at the end.
 */
package com.mirelor.common.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import java.util.WeakHashMap;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

/**
 * 分组列表展开/收起时，列表项的高度动画
 */
public class AnimExecutor implements ExpandableStickyListHeadersListView.IAnimationExecutor {

    /** 列表项原本的高度 */
    private final WeakHashMap<View, Integer> originalHeights;

    public AnimExecutor(WeakHashMap<View, Integer> originalHeights) {
        this.originalHeights = originalHeights;
    }

    @Override
    public void executeAnim(final View target, final int animType) {
        final boolean expand = animType == ExpandableStickyListHeadersListView.ANIMATION_EXPAND;
        // Nothing to do when the item is already in the wanted state.
        if (expand == (target.getVisibility() == View.VISIBLE)) {
            return;
        }
        // Stored only once, so later runs reuse the first measured height rather than what the
        // view measures now.
        if (originalHeights.get(target) == null) {
            originalHeights.put(target, target.getHeight());
        }
        final int viewHeight = originalHeights.get(target);
        final ViewGroup.LayoutParams params = target.getLayoutParams();
        ValueAnimator animator = ValueAnimator.ofFloat(expand ? 0f : viewHeight, expand ? viewHeight : 0f);
        animator.setDuration(200);
        // Made visible in both directions so the height change shows; a collapsing view is hidden
        // only when the animation ends.
        target.setVisibility(View.VISIBLE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is a boxed Float; the cast truncates it to whole pixels, e.g.
                // 120.7 becomes 120.
                params.height = (int) (float) (Float) animation.getAnimatedValue();
                target.setLayoutParams(params);
                target.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                target.setVisibility(expand ? View.VISIBLE : View.GONE);
                // The full height is put back so the next expand or a reused row lays out at full
                // size; a collapsed view stays hidden through GONE.
                params.height = viewHeight;
                target.setLayoutParams(params);
            }
        });
        animator.start();
    }
}
