/*
 * Carries out the delete confirmed in the two-button dialog for the fragment's selectedBean, which
 * StorageLongClickListener set before showing it. It then refreshes the list and the activity's
 * counter.
 */
package com.mirelor.data.main;

import android.view.View;

import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.data.db.StorageDao;
import com.mirelor.study.act.TabHostActivity;

/**
 * 删除确认监听器
 * 
 */
class DeleteConfirmListener implements NetworkUtils.RightButtonListener {
	final StorageLongClickListener longClickListener;
	DeleteConfirmListener(StorageLongClickListener listener) {
		longClickListener = listener;
		
	}

	@Override
	public void onRightButtonClick(View v) {
		// A common food stays in storage with frequency 0, so it leaves only the common list; any
		// other bean is deleted by did.
		if(longClickListener.fragment.selectedBean.isCommonFood()){
			longClickListener.fragment.selectedBean.setFrequent(0);
			StorageDao.getInstance(longClickListener.fragment.context).updateStorageBean(longClickListener.fragment.selectedBean);
		}else{
			StorageDao.getInstance(longClickListener.fragment.context).deleteStorageBeanById(longClickListener.fragment.selectedBean.getDid());
		}
		
		longClickListener.fragment.buildBeanList();
		// While searching, the non-common foods are collected again and the current query is
		// rerun, so the results reflect the change.
		if(longClickListener.fragment.searching){
			longClickListener.fragment.collectNonCommonFoods();
            longClickListener.fragment.search(longClickListener.fragment.searchEdit.getText().toString(), false);
		}else{
			longClickListener.fragment.sectionAdapter.notifyDataSetChanged();
		}
		
		// The cast requires the fragment to be hosted by a TabHostActivity.
		TabHostActivity activity = (TabHostActivity)longClickListener.fragment.getActivity();
		activity.setRedNum(longClickListener.fragment.selectedBean, longClickListener.fragment.fromSource,false);
		
	}

}
