/*
 * Handles a tap on a food category row by recording an analytics event, selecting that category
 * and jumping the subclass list to it. It then sets expandedFlag so that later scroll callbacks
 * leave the selection alone until the list is touched.
 */
package com.mirelor.study.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;

class FoodLibItemClickListener implements AdapterView.OnItemClickListener {
    final StudyFoodLibFragment foodLibFragment;

    FoodLibItemClickListener(StudyFoodLibFragment fragment) {
        super();
        this.foodLibFragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The event name is c plus 117 plus the row, so row 2 gives c119.
        MobclickAgent.onEvent(foodLibFragment.getActivity(), "c" + (117 + position));
        foodLibFragment.expandedFlag = false;
        foodLibFragment.selectSubclass(position);
        // Asks the subclass adapter for the list position that matches position - 1.
        int item = foodLibFragment.subclassAdapter.getPosition(position - 1);
        foodLibFragment.subclassList.setSelection(item);
        foodLibFragment.expandedFlag = true;
    }
}
