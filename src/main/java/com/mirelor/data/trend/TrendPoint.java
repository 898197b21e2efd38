/*
 * A plotted point of the trend chart: it holds its ModelData, a list of records, colour, value
 * status, center, and the drawing and hit rectangles derived from the center. The radii are read
 * from dimension resources by the first instance created and then shared statically. Equality and
 * hashCode use the calendar day and time point of data, so two points in the same day slot are
 * equal whatever their exact time or value.
 */
package com.mirelor.data.trend;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import com.mirelor.R;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.data.common.DataCommon;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.foodsport.db.model.TimePoint;

import java.util.ArrayList;

public class TrendPoint {

    /**
     * -1 means the radii have not been loaded; the constructor loads both only while RADIUS is
     * still -1.
     */
    public static int RADIUS = -1;
    public static int BLOW_RADIUS = -1;

    public int color = Color.RED;

    public boolean blow;

    public PointF center = new PointF();

    public RectF arc = new RectF();

    public RectF clickRect = new RectF();

    public ModelData data;

    public ArrayList<ModelData> dataList = new ArrayList<ModelData>();

    public DataCommon.DataValueStatus status;

    public TrendPoint(Context context) {
        if (RADIUS == -1) {
            RADIUS = context.getResources().getDimensionPixelSize(R.dimen.data_trend_point_radius);
            BLOW_RADIUS = context.getResources().getDimensionPixelSize(R.dimen.data_trend_point_selected_radius);

        }
    }

    @Override
    public boolean equals(Object o) {
        // super.equals is identity. Otherwise o is cast unchecked, so a non-TrendPoint throws
        // ClassCastException and null throws NullPointerException; points without data never match
        // another point.
        if(super.equals(o)){
            return true;
        }
        TrendPoint point = (TrendPoint) o;
        ModelData md = point.data;
        if (md != null && data != null) {
            if (DateUtils.getDateZero(md.getDataTime()).getTime() == DateUtils.getDateZero(data.getDataTime())
                    .getTime() && md.getTimePoint() == data.getTimePoint()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Recomputes the rectangle from the current center on each call, with BLOW_RADIUS when blow is
     * set; e.g. center (50,40) and radius 6 give left 44, top 34, right 56, bottom 46. It returns
     * the shared field object.
     */
    public RectF getArc() {
        if (blow) {
            arc.left = center.x - BLOW_RADIUS;
            arc.right = center.x + BLOW_RADIUS;
            arc.top = center.y - BLOW_RADIUS;
            arc.bottom = center.y + BLOW_RADIUS;
        } else {
            arc.left = center.x - RADIUS;
            arc.right = center.x + RADIUS;
            arc.top = center.y - RADIUS;
            arc.bottom = center.y + RADIUS;
        }
        return arc;
    }

    public RectF getClickRect() {
        return clickRect;
    }

    public TimePoint getTimePoint() {
        if (data != null) {
            return data.getTimePoint();
        }
        return null;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, so equal points hash alike; throws
        // NullPointerException when data is null.
        return NetworkUtils.getHashCode(data.getTimePoint(), new long[]{DateUtils.getDateZero(data.getDataTime()).getTime()});
    }

    public void setBlow(boolean blow) {
        this.blow = blow;
    }

    /**
     * The hit square extends twice the blown radius on every side whether or not blow is set, e.g.
     * BLOW_RADIUS 8 gives a 32-pixel square; arc is not touched here.
     */
    public void setPoint(float x, float y) {
        center.x = x;
        center.y = y;
        clickRect.left = center.x - BLOW_RADIUS * 2;
        clickRect.right = center.x + BLOW_RADIUS * 2;
        clickRect.top = center.y - BLOW_RADIUS * 2;
        clickRect.bottom = center.y + BLOW_RADIUS * 2;
    }
}
