/*
 * Draws a drop-shaped badge: a filled circle as wide as the view, with a triangle pointing down,
 * or up when inverted, and two centred lines of white text inside the circle. The size is fixed at
 * 64 × 80 dp no matter what the parent asks. Every setter stores its value and calls invalidate,
 * so onDraw always works from the latest colour, direction and texts.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 水滴形提示：圆形气泡带一个尖角，内有数值和说明；倒置时尖角朝上
 */
public class WaterDrop extends View {

    private int bgColor = Color.RED;
    private boolean inversion;
    private String valueStr = "";
    private String contentStr = "";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public WaterDrop(Context context) {
        super(context);
    }

    public WaterDrop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBgColor(int color) {
        bgColor = color;
        invalidate();
    }

    /** 倒置：尖角朝上 */
    public void setInversion(boolean inversion) {
        this.inversion = inversion;
        invalidate();
    }

    public void setValueStr(String value) {
        // Null becomes an empty string so that onDraw always has a string to pass to drawText.
        valueStr = value == null ? "" : value;
        invalidate();
    }

    public void setContentStr(String content) {
        contentStr = content == null ? "" : content;
        invalidate();
    }

    public int getWaterDropWidth() {
        return (int) (64 * getResources().getDisplayMetrics().density);
    }

    public int getWaterDropHeight() {
        return (int) (80 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored; the view always asks for 64 × 80 dp.
        setMeasuredDimension(getWaterDropWidth(), getWaterDropHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Worked example at density 2: w = 128, h = 160, r = 64. Upright, cy = 64, the tip is at y
        // 160 and the triangle base at y 96; inverted, cy = 96, the tip is at 0 and the base at
        // 64.
        float r = w / 2;
        // The circle sits at the far end from the tip.
        float cy = inversion ? h - r : r;
        float tipY = inversion ? 0 : h;
        float baseY = inversion ? cy - r / 2 : cy + r / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        canvas.drawCircle(r, cy, r, paint);
        path.reset();
        // The base spans 0.6 r on each side of the centre (25.6 to 102.4 px when r = 64). Because
        // the base lies inside the circle, the two fills join into one shape.
        path.moveTo(r - r * 0.6f, baseY);
        path.lineTo(r, tipY);
        path.lineTo(r + r * 0.6f, baseY);
        path.close();
        canvas.drawPath(path, paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // Text sizes scale with the radius: 32 px for the value and 19.2 px for the content when r
        // = 64.
        paint.setTextSize(r * 0.5f);
        // drawText uses cy as the baseline, so the value sits just above the circle's centre and
        // the content line's baseline is 0.45 r lower.
        canvas.drawText(valueStr, r, cy, paint);
        paint.setTextSize(r * 0.3f);
        canvas.drawText(contentStr, r, cy + r * 0.45f, paint);
    }
}
