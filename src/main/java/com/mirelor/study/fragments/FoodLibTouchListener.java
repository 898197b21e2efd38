/*
 * Clears expandedFlag on any touch so the scroll listener resumes syncing the category with the
 * first visible row.
 */
package com.mirelor.study.fragments;

import android.view.MotionEvent;
import android.view.View;

class FoodLibTouchListener implements View.OnTouchListener {
    final StudyFoodLibFragment foodLibFragment;

    FoodLibTouchListener(StudyFoodLibFragment fragment) {
        super();
        this.foodLibFragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        foodLibFragment.expandedFlag = false;
        // Returning false leaves the event to the view's normal handling, so scrolling still
        // works.
        return false;
    }
}
