/*
 * Swallows clicks on group rows of an ExpandableListView: returning true marks the click as
 * handled, so the list skips its own expand and collapse toggle.
 */
package com.mirelor.data.main;

import android.view.View;
import android.widget.ExpandableListView;

class DataGroupClickListener implements ExpandableListView.OnGroupClickListener {

    final DataFragment fragment;

    DataGroupClickListener(DataFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        //设置一级列表无论如何点击都不响应
        return true;
    }
}
