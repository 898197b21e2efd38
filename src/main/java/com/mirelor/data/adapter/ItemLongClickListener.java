/*
 * A long press offers deletion only for custom beans, those with a negative did, through a
 * two-button dialog whose confirm button runs DeleteConfirmListener.
 */
package com.mirelor.data.adapter;

import android.view.View;

import com.mirelor.R;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.data.db.bean.StorageBean;

/**
 *长按可以删除列表中的条目
 */
class ItemLongClickListener implements View.OnLongClickListener {
    final FoodListAdapter adapter;
    final int position;

    ItemLongClickListener(FoodListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        final StorageBean bean = adapter.list.get(position);
        if(bean.getDid() < 0) {
            NetworkUtils.showTwoButtonDialog(adapter.activity, adapter.activity.getString(R.string.are_you_sure_delete_this_item), new DeleteConfirmListener(this, bean));
        }

        // Returning true for every row consumes the long press, so no click follows it, even when
        // no dialog was shown.
        return true;
    }
}
