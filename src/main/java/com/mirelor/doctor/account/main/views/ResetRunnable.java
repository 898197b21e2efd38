/*
 * Runs once a gesture is finished to put the grid back to its starting look. It sets each circle
 * child to normal, clears the group's error flag, and gives the line view an empty point list with
 * the kept last point and the group's selected ids, then redraws the given view.
 */
package com.mirelor.doctor.account.main.views;

import android.graphics.Point;
import android.view.View;

import java.util.ArrayList;

/**
 * Clears a finished gesture: every circle back to normal and no lines drawn.
 */
class ResetRunnable implements Runnable {
    final GesturePassViewGroup group;
    final Point lastPoint;
    final View view;

    ResetRunnable(GesturePassViewGroup group, Point lastPoint, View view) {
        this.group = group;
        this.lastPoint = lastPoint;
        this.view = view;
    }

    @Override
    public void run() {
        // Children from index 2 onward are cast to circle views; the first two children are left
        // as they are.
        for (int i = 2; i < group.getChildCount(); i++) {
            ((GesturePassItemView) group.getChildAt(i)).setState(GesturePassItemView.PassWordItemStateEnum.PASSWORD_ITEM_STATE_NORMAL);
        }
        group.hasError = false;
        // An empty list with false passed to the line view leaves no segments to draw.
        group.lineView.setPasswordPointArrAndLastPoint(new ArrayList<Point>(), lastPoint, group.selectedIds, false);
        view.invalidate();
    }
}
