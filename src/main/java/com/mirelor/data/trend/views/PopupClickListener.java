package com.mirelor.data.trend.views;

import android.view.View;

import com.mirelor.data.db.bean.ModelData;

/**
 * A tap on the water drop closes the popup and hands its reading to the listener.
 */
class PopupClickListener implements View.OnClickListener {
    final DataTrendPopupWindow popupWindow;
    final ModelData data;

    PopupClickListener(DataTrendPopupWindow popupWindow, ModelData data) {
        this.popupWindow = popupWindow;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        if (popupWindow.listener != null) {
            popupWindow.listener.onPopupViewClick(v, data);
        }
    }
}
