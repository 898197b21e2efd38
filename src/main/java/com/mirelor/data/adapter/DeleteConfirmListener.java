/*
 * Runs when the delete confirmation dialog's right button is pressed. It deletes the bean from
 * storage by its did. Only when the delete reports affected rows does it drop the bean from the
 * adapter list, refresh the list and update the tab's count with false.
 */
package com.mirelor.data.adapter;

import android.view.View;

import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.data.db.StorageDao;
import com.mirelor.data.db.bean.StorageBean;

/** Delete Confirm */
class DeleteConfirmListener implements NetworkUtils.RightButtonListener{

    final ItemLongClickListener longClickListener;
    final StorageBean bean;

    DeleteConfirmListener(ItemLongClickListener longClickListener, StorageBean bean) {
        this.longClickListener = longClickListener;
        this.bean = bean;
    }

    @Override
    public void onRightButtonClick(View view) {
        int id = bean.getDid();
        StorageDao db = StorageDao.getInstance(longClickListener.adapter.activity);
        long result = db.deleteStorageBeanById(id);
        // A result of zero or less leaves the list and the count untouched, so the row stays on
        // screen.
        if(result > 0) {
            longClickListener.adapter.list.remove(bean);
            longClickListener.adapter.notifyDataSetChanged();
            longClickListener.adapter.tabActivity.setRedNum(bean, longClickListener.adapter.fromType, false);
        }
    }
}
