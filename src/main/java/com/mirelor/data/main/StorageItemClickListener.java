/*
 * Routes a tap on a stored food or sport entry. From the food detail screen it opens the detail
 * page for the entry's did. Otherwise it opens the custom add screen for the add item, toggles
 * selection for custom entries without calories or sport time, ignores the no-common-food
 * placeholder, and shows the detail dialog for everything else, whose confirmation goes to
 * FamiliarFoodChoiceListener.
 */
package com.mirelor.data.main;

import android.os.Bundle;

import com.mirelor.R;
import com.mirelor.data.activity.DataModule;
import com.mirelor.data.adapter.StorageBeanAdapter;
import com.mirelor.data.db.StorageDao;
import com.mirelor.data.db.bean.StorageBean;
import com.mirelor.data.views.StorageDetailDialog;
import com.mirelor.study.StudyActivityModule;
import com.mirelor.study.act.TabHostActivity;
import com.mirelor.common.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 条目点击事件监听器
 * 
 */
class StorageItemClickListener implements StorageBeanAdapter.ClickListener {
	final FamiliarFoodFragment fragment;
	StorageItemClickListener(FamiliarFoodFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(List<StorageBean> storageBeans, int position) {
		StorageBean tempBean = storageBeans.get(position);

        //判断如果是从食物详情界面进的，则直接显示食物详情界面
        if(fragment.fromSource.equals("from_food_detail")){
            MobclickAgent.onEvent(fragment.context, "c114");
            Bundle bundle = new Bundle();
            bundle.putInt("did", tempBean.getDid());
            StudyActivityModule.getInstance(fragment.context).showActivity(23002, bundle);
        }else{//从数据录入来的，进行以下处理
            MobclickAgent.onEvent(fragment.context, "c33");
            // The add screen receives position -1 and the current customFoodCount, and is started
            // for a result with 5012 passed twice.
            if("add_custom".equals(tempBean.getStorageClass())){// '+' :跳转到自定义添加界面
                Bundle bundle = new Bundle();
                bundle.putString("from", fragment.fromSource);
                bundle.putInt("position", -1);
                bundle.putInt("selected_number", fragment.customFoodCount);
                DataModule.getInstance(fragment.context).showActivityForResult(fragment.getActivity(),
                        5012,5012, bundle);
            }else if(fragment.getResources().getString(R.string.custom_food).equals(tempBean.getStorageClass())
                    && (StringUtils.isNull(tempBean.getCalories()) || StringUtils.isNull(tempBean.getSportTime()))){
                //单位为自定义,且未设置热量或运动时间,直接切换选中状态
                TabHostActivity activity = (TabHostActivity)fragment.getActivity();
                // setRedNum decides whether the toggle is allowed; the entry flips selection only
                // when it returns true.
                if(activity.setRedNum(tempBean, fragment.fromSource, !tempBean.isSelected())){
                    tempBean.setIsSelected(!tempBean.isSelected());
                    // The matching entry in the fragment's own list, found by did and common flag,
                    // takes the same selection and becomes selectedBean.
                    int index = fragment.findIndexByDid(storageBeans, tempBean.getDid(), tempBean.isCommonFood());
                    if(index > -1){
                        fragment.selectedBean = fragment.storageBeans.get(index);
                        fragment.selectedBean.setIsSelected(tempBean.isSelected());
                    }
                    // When a sport time exists, meaning calories was the missing part, the value
                    // is set to that time.
                    if(!StringUtils.isNull(tempBean.getSportTime())){
                        tempBean.setValue(tempBean.getSportTime());
                        if(fragment.selectedBean != null)
                            fragment.selectedBean.setValue(tempBean.getSportTime());
                    }
                }
                fragment.sectionAdapter.notifyDataSetChanged();
            }else if("no_common_food_class".equals(tempBean.getStorageClass())){
            	//无常用食物的占位项，不处理
            }else{//查询本地数据库数据
                StorageBean storageBean = StorageDao.getInstance(fragment.context).queryStorageBeanBySDid(tempBean.getDid());
                // Stored calories and sport time are copied only for an unselected entry, so a
                // selected one keeps the values already entered.
                if(storageBean != null && !tempBean.isSelected()){
                	tempBean.setCalories(storageBean.getCalories());
                	tempBean.setSportTime(storageBean.getSportTime());
                }
                StorageDetailDialog dialog = new StorageDetailDialog(fragment.context, tempBean, fragment.fromSource);
                dialog.setOnChoiceListener(new FamiliarFoodChoiceListener(this));
                dialog.show();
            }
        }
	}
}
