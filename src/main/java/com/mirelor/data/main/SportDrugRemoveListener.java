/*
 * Once the food list adapter removes an item, updates the host activity's red number with the
 * item's current selected state, then redraws the list. Both steps are skipped when no
 * tabHostActivity is attached.
 */
package com.mirelor.data.main;

import com.mirelor.data.adapter.FoodListAdapter;
import com.mirelor.data.db.bean.StorageBean;

/**
 * 移除一个，则需要改变界面原先的那个数字
 */
class SportDrugRemoveListener implements FoodListAdapter.RemoveListener<StorageBean> {

    final SportDrugFragment fragment;

    SportDrugRemoveListener(SportDrugFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onRemoveListener(StorageBean removing) {
        if (null != fragment.tabHostActivity) {

            fragment.tabHostActivity.setRedNum(removing, fragment.fromType, removing.isSelected());

            fragment.adapter.notifyDataSetChanged();
        }
    }
}
