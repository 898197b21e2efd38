/*
 * Shows one trend reading in a WaterDrop bubble floating over a chart. The constructor inflates
 * the bubble layout once and keeps the WaterDrop. Each show call refills it from the point's
 * ModelData and attaches a click handler. It then turns the given position into drop-down offsets
 * relative to the anchor and displays the window.
 */
package com.mirelor.data.trend.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mirelor.R;
import com.mirelor.common.ui.views.WaterDrop;
import com.mirelor.data.common.DataCommon;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.data.trend.TrendPoint;

public class DataTrendPopupWindow extends PopupWindow {

    private WaterDrop     waterDrop;
    private Context       context;

    public interface OnPopupViewClickListener{
        void onPopupViewClick(View clickView,Object viewData);
    }
    OnPopupViewClickListener listener;
    public DataTrendPopupWindow(Context context){
        super(LayoutInflater.from(context).inflate(R.layout.data_trend_popup_view,null), LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,true);
        this.context = context;
        // A background drawable is set so that touches outside the window can dismiss it. An empty
        // BitmapDrawable draws nothing of its own.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setAnimationStyle(R.style.Animation_Translucent);
        waterDrop  = (WaterDrop) getContentView().findViewById(R.id.data_trend_popup_water_drop);
        waterDrop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setOnPopupViewClickListener(OnPopupViewClickListener listener){
        this.listener = listener;
    }

    public void show(View parent,float x,float y,boolean isReversal,TrendPoint point){
        ModelData data = point.data;
        // A point without ModelData shows nothing, and the bubble keeps whatever a previous call
        // put in it.
        if(data==null){
            return;
        }
        waterDrop.setBgColor(point.color);
        waterDrop.setInversion(isReversal);
        waterDrop.setValueStr(DataCommon.formatDataValueNoHL(context,data.getValue()));
        waterDrop.setContentStr(data.getTimePoint().getResString(context));
        waterDrop.setOnClickListener(new PopupClickListener(this,data));
        // center the drop horizontally on the point and lift it above the anchor
        if(isReversal){
            x = x-waterDrop.getWaterDropWidth()/2;
            // showAsDropDown measures offsets from the anchor's bottom-left, so subtracting the
            // parent height moves the origin to its top. Example: parent 300 tall, drop 80 tall, y
            // 100. The normal case gives an offset of -280, which puts the drop's bottom at the
            // point. The reversed case gives -200, so the drop hangs below the point.
            y -= parent.getHeight();
        }else {
            x = x-waterDrop.getWaterDropWidth()/2;
            y -= (parent.getHeight()+waterDrop.getWaterDropHeight());
        }
        showAsDropDown(parent,(int) x,(int) y);
    }
}
