/*
 * Handles a tap on a food library row. It acts only when the fragment was opened from a food
 * detail screen: it records an analytics event and opens the detail activity for the tapped item,
 * passing that item's did in a Bundle.
 */
package com.mirelor.study.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.mirelor.data.db.bean.StorageBean;
import com.mirelor.study.StudyActivityModule;
import com.umeng.analytics.MobclickAgent;

class FoodLibDetailClickListener implements AdapterView.OnItemClickListener {
    final StudyFoodLibFragment foodLibFragment;

    FoodLibDetailClickListener(StudyFoodLibFragment fragment) {
        super();
        this.foodLibFragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Taps in any other mode are ignored. from must be non-null, or equals throws.
        if (foodLibFragment.from.equals("from_food_detail")) {
            MobclickAgent.onEvent(foodLibFragment.context, "c114");//食物详情-相关食物

            Bundle bundle = new Bundle();
            // position indexes beans directly, so the rows shown must line up one to one with
            // beans.
            StorageBean storageBean = foodLibFragment.beans.get(position);
            bundle.putInt("did", storageBean.getDid());
            StudyActivityModule.getInstance(foodLibFragment.context)
                    .showActivity(23002, bundle);
        }

    }
}
