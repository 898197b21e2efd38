/*
 * Feeds a fixed string array to a list, one inflated text row per item, reusing recycled rows.
 */
package com.mirelor.common.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirelor.R;

/**
 * 字符串列表适配器，每项一行文字
 */
public class StringListAdapter extends BaseAdapter {

    private final Context context;
    private final String[] items;

    public StringListAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null array counts as empty, so the list never asks getItem or getView for a row.
        return items == null ? 0 : items.length;
    }

    @Override
    public String getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout's root must itself be a TextView, since the row is cast to one below;
            // recycled rows are only rebound.
            convertView = LayoutInflater.from(context).inflate(R.layout.common_text_view, parent, false);
        }
        ((TextView) convertView).setText(items[position]);
        return convertView;
    }
}
