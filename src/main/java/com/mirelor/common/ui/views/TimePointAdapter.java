/*
 * Supplies list rows for a TimePointPopup from the popup's own timePoints list. Each row's text
 * comes from DataCommon.getTypeString, and its background depends on whether the row is first,
 * last or in between.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.data.common.DataCommon;

class TimePointAdapter extends BaseAdapter {


    private Context context;
    final TimePointPopup timePointPopup;
    public TimePointAdapter(TimePointPopup timePointPopup,Context context) {
    this.timePointPopup = timePointPopup;
    this.context = context;
    }

    @Override
    public int getCount() {
        return timePointPopup.timePoints.size();
    }

    @Override
    public Object getItem(int position) {
        return timePointPopup.timePoints.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers must work by position, as the popup's click handler
        // does.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call instead of reusing the recycled view. The popup's
        // timeView field is overwritten to point at the latest row's TextView.
        view = View.inflate(context, R.layout.type_dialog, null);
        timePointPopup.timeView = (TextView) view.findViewById(R.id.type_time);
        // The first and last rows get their own backgrounds. With a single item, position 0
        // matches first, so that item gets the first-row background.
        if (position == 0) {
            timePointPopup.timeView.setBackgroundResource(R.drawable.type_dialog_item_first_bg);
        } else if (position == timePointPopup.timePoints.size() - 1) {
            timePointPopup.timeView.setBackgroundResource(R.drawable.type_dialog_item_last_bg);
        } else {
            timePointPopup.timeView.setBackgroundResource(R.drawable.type_dialog_item_bg);
        }
        timePointPopup.timeView.setText(DataCommon.getTypeString(context,timePointPopup.timePoints.get(position)));
        return view;
    }
}
