/*
 * Paints the gesture lock's background layer: lines joining the centres of the selected items in
 * the order they were picked, a segment from the last one to the finger, and a small 3x3 preview
 * near the top marking which item ids are selected. GesturePassViewGroup feeds it through
 * setPasswordPointArrAndLastPoint() on every touch event. On each finished gesture it calls
 * setStateCode() just before that, and the state decides whether the preview snapshot is
 * refreshed. The paints are static and are created in the one-argument constructor.
 */
package com.mirelor.doctor.account.main.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mirelor.doctor.account.main.views.GesturePassCallBack.GesturePasswordStateCode;
import com.mirelor.doctor.account.main.views.GesturePassItemView.PassWordItemStateEnum;

import java.util.ArrayList;

/** 
 * 连线界面
 *  
 */
public class GesturePassLineBGView extends View {
    /**
     * Shared by every instance; each construction through the one-argument constructor replaces
     * them.
     */
    static Paint selectPaint, fillPaint, normalPaint;
    /**
     * Starts as the input state; while it equals PASSWORD_GESTURE_VERIFY the preview ids are not
     * refreshed.
     */
    private GesturePassCallBack.GesturePasswordStateCode stateCode = GesturePassCallBack.GesturePasswordStateCode.PASSWORD_INPUTPASSWORD;
    private boolean error = false;

    public GesturePassLineBGView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GesturePassLineBGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GesturePassLineBGView(Context context) {
        super(context);

        fillPaint = new Paint();
        fillPaint.setColor(PassWordItemStateEnum.PASSWORD_ITEM_STATE_SELECT.getColor());
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(2);
        fillPaint.setAntiAlias(true);

        selectPaint = new Paint();
        selectPaint.setColor(PassWordItemStateEnum.PASSWORD_ITEM_STATE_SELECT.getColor());
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(2);
        selectPaint.setAntiAlias(true);

        normalPaint = new Paint();
        normalPaint.setColor(PassWordItemStateEnum.PASSWORD_ITEM_STATE_NORMAL.getColor());
        normalPaint.setStyle(Paint.Style.STROKE);
        normalPaint.setStrokeWidth(2);
        normalPaint.setAntiAlias(true);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The joining lines take the error colour once the group reports a failed gesture.
        if (!error) {
            fillPaint.setColor(PassWordItemStateEnum.PASSWORD_ITEM_STATE_SELECT.getColor());
        } else {
            fillPaint.setColor(PassWordItemStateEnum.PASSWORD_ITEM_STATE_ERROR.getColor());
        }

        if (passPoints != null && passPoints.size() > 0) {
            Point a = null;
            Point b = null;

            for (int i = 0; i < passPoints.size(); i++) {

                // Each point after the first is joined to the one before it, so lines follow
                // selection order.
                if (i == 0) {
                    a = passPoints.get(i);
                } else {
                    b = a;
                    a = passPoints.get(i);
                    canvas.drawLine(b.x, b.y, a.x, a.y, fillPaint);
                }

            }
            // 最后一个点
            if (a != null && lastPoint != null) {
                // The trailing segment follows the finger; the group passes a null last point on
                // ACTION_UP, which removes it.
                canvas.drawLine(a.x, a.y, lastPoint.x, lastPoint.y, fillPaint);
            }
        }
            int aw = getWidth();
            int ah = getHeight();
            // Preview sizes scale with view height against a base of 568; e.g. height 1136 gives
            // 12 px circles, 10 px gaps, a 56 px block, and ly = 40 + (64 - 56) / 2 = 44.
            int rw = 6 * ah / 568;
            int lineSpace = 5 * ah / 568;
            int rwTotalLength = 3 * rw + 2 * lineSpace;
            int lx = (aw - rwTotalLength) / 2;

            int ly = 40 + (64 - rwTotalLength) / 2;
            int x, y;
            for (int i = 0; i < 9; i++) {
                // Row-major 3x3 order matching item ids 1001 to 1009, so cell i is checked against
                // the id 1001 + i.
                x = lx + (rw + lineSpace) * (i % 3) + rw / 2;
                y = ly + (rw + lineSpace) * (i / 3) + rw / 2;
                Point pl = new Point(x, y);
                Point right = new Point(x + rw / 2, y);
                canvas.drawArc(new RectF(x - rw / 2, y - rw / 2, x + rw / 2, y + rw / 2), 0, 360, false, selectedIds == null || !selectedIds.contains("" + (1001 + i)) ? normalPaint : selectPaint);

            }

    }

    /**
     * Kept by reference, so the lines show the group's live list contents.
     */
    private ArrayList<Point> passPoints;
    private ArrayList<String> selectedIds;
    private Point lastPoint;

    /**
     * 设置选择点数组和最后一个点
     * 
     * @param pp
     * @param lp
     */
    public void setPasswordPointArrAndLastPoint(ArrayList<Point> pp, Point lp,ArrayList<String> selectedIds,boolean error) {
        this.error = error;
        this.passPoints = pp;
        this.lastPoint = lp;
        // The ids are cloned because the group clears its own list after each finished gesture.
        // While the state is PASSWORD_GESTURE_VERIFY (first setup entry accepted) the snapshot
        // stays as it was on the last move, so the preview keeps showing the first pattern during
        // the confirming entry.
        if(stateCode!=GesturePasswordStateCode.PASSWORD_GESTURE_VERIFY){
        this.selectedIds = (ArrayList<String>)selectedIds.clone();
        }
        this.invalidate();
    }

    public void setStateCode(GesturePasswordStateCode stateCode) {
        // Only stored; it takes effect on the next setPasswordPointArrAndLastPoint() call.
        this.stateCode = stateCode;

    }

}
