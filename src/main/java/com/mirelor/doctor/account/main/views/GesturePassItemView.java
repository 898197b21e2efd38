/*
 * Draws one gesture-grid circle whose look follows its state, and reports its centre so a line can
 * be drawn between selected circles. setState stores the new state and invalidates, and onDraw
 * reads that state to pick the colour and decide whether to add the inner dot. A grid-level reset
 * puts circles back to normal this way.
 */
package com.mirelor.doctor.account.main.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

/**
 * One of the nine circles of the gesture grid, drawn in the colour of its state.
 */
public class GesturePassItemView extends View {

    /**
     * The states of a circle and their colours.
     */
    public enum PassWordItemStateEnum {
        PASSWORD_ITEM_STATE_NORMAL(Color.parseColor("#CCD1D9")),
        PASSWORD_ITEM_STATE_SELECT(Color.parseColor("#4A89DC")),
        PASSWORD_ITEM_STATE_ERROR(Color.parseColor("#F02B41"));

        private final int color;

        PassWordItemStateEnum(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }
    }

    /**
     * Starts as normal, so a new circle draws only its outline until setState is called.
     */
    PassWordItemStateEnum state = PassWordItemStateEnum.PASSWORD_ITEM_STATE_NORMAL;
    int id;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GesturePassItemView(Context context) {
        super(context);
    }

    public void setState(PassWordItemStateEnum state) {
        this.state = state;
        // Without invalidate the stored state would not show until something else caused a redraw.
        invalidate();
    }

    /**
     * The circle's centre in the parent's coordinates.
     */
    public Point getCenter() {
        // Uses the view's layout edges, so the point is in the parent's coordinates; integer
        // division drops halves, e.g. left 0 and right 121 gives x 60.
        return new Point((getLeft() + getRight()) / 2, (getTop() + getBottom()) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius fits the shorter side, e.g. a 120 by 100 view gives 50, an outline radius of
        // 47 and an inner dot radius of about 16.7.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        paint.setColor(state.getColor());
        // The paint is reused across draws and the previous draw may have left it on FILL, so the
        // style is set back to STROKE every time.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        // Drawn 3 pixels inside the edge so the 3-pixel stroke is not clipped by the view bounds.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - 3, paint);
        // Selected and error circles get a solid dot of a third of the radius; normal circles stay
        // hollow.
        if (state != PassWordItemStateEnum.PASSWORD_ITEM_STATE_NORMAL) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius / 3, paint);
        }
    }
}
