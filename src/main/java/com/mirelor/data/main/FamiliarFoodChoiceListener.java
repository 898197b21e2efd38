/*
 * After the detail dialog confirms a bean, marks it selected in the host activity's counter,
 * copies it into the fragment's bean list and refreshes the sectioned list.
 */
package com.mirelor.data.main;

import com.mirelor.data.db.bean.StorageBean;
import com.mirelor.data.views.StorageDetailDialog;
import com.mirelor.study.act.TabHostActivity;

/**
 * 条目弹窗的点击监听器
 * 
 */
class FamiliarFoodChoiceListener implements StorageDetailDialog.ChoiceListener{
	final StorageItemClickListener clickHandler;
	
	FamiliarFoodChoiceListener(StorageItemClickListener handler) {
		clickHandler = handler;
	}

	@Override
	public void onChoiceBean(StorageBean tempBean, String from) {
		// A null bean, or a fragment no longer attached to an activity, skips all updates.
		if(tempBean != null && clickHandler.fragment.getActivity()!=null){
			TabHostActivity activity = (TabHostActivity)clickHandler.fragment.getActivity();
			activity.setRedNum(tempBean, clickHandler.fragment.fromSource, true);
			clickHandler.fragment.syncBean(clickHandler.fragment.storageBeans, tempBean);
			clickHandler.fragment.sectionAdapter.notifyDataSetChanged();
		}
	}
}
