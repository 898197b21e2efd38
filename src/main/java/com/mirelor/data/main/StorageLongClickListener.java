/*
 * Offers deletion on a long press, but only for common foods or entries with a negative did; other
 * entries get no dialog.
 */
package com.mirelor.data.main;

import com.mirelor.R;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.data.db.bean.StorageBean;
import com.mirelor.data.adapter.StorageBeanAdapter;

import java.util.List;

/**
 * 条目长按事件监听器
 * 
 */
class StorageLongClickListener implements StorageBeanAdapter.LongClickListener {
	final FamiliarFoodFragment fragment;
	StorageLongClickListener(FamiliarFoodFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLongClick(List<StorageBean> storageBeans, int position) {
        // selectedBean is set before the check, even when no dialog follows, and
        // DeleteConfirmListener later acts on it.
        fragment.selectedBean = storageBeans.get(position);
		if(fragment.selectedBean.isCommonFood() || fragment.selectedBean.getDid() < 0){
			NetworkUtils.showTwoButtonDialog(fragment.context,
                    fragment.context.getString(R.string.are_you_sure_delete_this_item),
                    new DeleteConfirmListener(this));
		}
	}
}
