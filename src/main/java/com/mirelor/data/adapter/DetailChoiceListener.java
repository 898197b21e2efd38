/*
 * Reacts to a choice made in the storage detail dialog by passing the bean's selected state to the
 * tab's count and redrawing the list. A null bean or a missing tab activity is ignored.
 */
package com.mirelor.data.adapter;

import com.mirelor.data.db.bean.StorageBean;
import com.mirelor.data.views.StorageDetailDialog;

/*
    选择详细内容监听
 */
class DetailChoiceListener implements StorageDetailDialog.ChoiceListener{

    final FoodListAdapter.RowClickListener listener;
    DetailChoiceListener(FoodListAdapter.RowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onChoiceBean(StorageBean bean, String fromType) {
        if(bean != null && null != listener.adapter.tabActivity) {
            listener.adapter.tabActivity.setRedNum(bean, fromType, bean.isSelected());
            listener.adapter.notifyDataSetChanged();
        }

    }
}
