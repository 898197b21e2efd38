/*
 * Shows a rating as a row of identical icon glyphs. The attribute constructor builds maxCount
 * IconTextView children once, coloring the first selectCount with the selected color and the rest
 * with the unselected one, and setRating later recolors those same children in place.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;

public class CustomRatingBar extends LinearLayout
{
    private int maxCount;
    private int unselectedColor;
    private int selectedColor;
    public CustomRatingBar(Context context) {
        super(context);
    }

    public CustomRatingBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Attributes are read by index in the customratingbar styleable. Icon, size, colors and
        // padding are resource references with the defaults shown, maxCount defaults to 5 and the
        // initial selection to 0.
        TypedArray a=context.obtainStyledAttributes(attrs,R.styleable.customratingbar);
        int icon=a.getResourceId(0, R.string.icon_string_shoucangxuanding);
        int textSize=a.getResourceId(2, R.dimen.font_14);
        int unselectColor=a.getResourceId(4, R.color.RGB_CCD1D9);
        int selectColor=a.getResourceId(6, R.color.RGB_F6BB42);
        int padding=a.getResourceId(3, R.dimen.px_to_dip_12);

        maxCount=a.getInt(1,5);
        int selectCount=a.getInt(5,0);

        String newbloodGlucoseUnit = getResources().getString(icon);
        int _15Size = getResources().getDimensionPixelSize(textSize);
        unselectedColor=getResources().getColor(unselectColor);
        selectedColor=getResources().getColor(selectColor);
        int _10Pa=getResources().getDimensionPixelOffset(padding);
        IconTextView iconTextView_15 = null;
        for (int i=0;i<maxCount;i++)
        {
            iconTextView_15 = new IconTextView(context);
            iconTextView_15.setText(newbloodGlucoseUnit);
            iconTextView_15.setTextSize(TypedValue.COMPLEX_UNIT_PX, _15Size);
            iconTextView_15.setIncludeFontPadding(false);
            android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            iconTextView_15.setLayoutParams(lp);
            // Every mark except the last gets right padding, so spacing appears only between
            // marks.
            if(i<maxCount-1)
                iconTextView_15.setPadding(0,0,_10Pa,0);
            iconTextView_15.setTextColor(i < selectCount ? selectedColor : unselectedColor);

            addView(iconTextView_15);
        }


    }

    /**
     * Colors child i as selected when i < count. With maxCount 5, setRating(3) selects children 0
     * to 2; a count of at least 5 selects all and a count of 0 or less selects none. After the
     * one-argument constructor maxCount is 0, so nothing changes.
     */
    public void setRating(int count) {
        TextView iconTextView_15;
        for (int i=0;i<maxCount;i++)
        {
            iconTextView_15 = (TextView) getChildAt(i);
            iconTextView_15.setTextColor(i < count ? selectedColor : unselectedColor);
        }
    }


}
