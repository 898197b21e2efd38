/*
 * Acts on a row of the familiar-food list. Operation 2 deselects the food: it updates the red
 * number on the host TabHostActivity, clears each matching entry in fragment.storageBeans and
 * refreshes the section list. Any other operation opens the edit screen for the food. The host
 * must be a TabHostActivity, and nothing happens once the fragment is detached.
 */
package com.mirelor.data.main;

import android.os.Bundle;

import com.mirelor.data.activity.DataModule;
import com.mirelor.data.adapter.StorageBeanAdapter;
import com.mirelor.data.db.StorageDao;
import com.mirelor.data.db.bean.StorageBean;
import com.mirelor.study.act.TabHostActivity;

import java.util.List;

/**
 * 处理 FamiliarFoodFragment 列表项上的操作（取消选中或打开编辑页面）
 */
class FamiliarFoodOperateListener implements StorageBeanAdapter.OperateListener {

    final FamiliarFoodFragment fragment;

    FamiliarFoodOperateListener(FamiliarFoodFragment fragment) {

        this.fragment = fragment;
    }

    /**
     * 列表项操作回调
     *
     * @param beans    集合
     * @param position 操作的项
     * @param Operate  操作类型，为 2 时取消选中，否则打开编辑页面
     */
    @Override
    public void onOperateListener(List<StorageBean> beans, int position, int Operate) {
        StorageBean bean = beans.get(position);
        if (fragment.getActivity() != null) {
            if (Operate == 2) {
                ((TabHostActivity) fragment.getActivity()).setRedNum(bean, fragment.fromSource, false);
                // Entries are matched by did plus the common-food flag; -1 means the food is not
                // in the list.
                int index = fragment.findIndexByDid(fragment.storageBeans, bean.getDid(), bean.isCommonFood());
                if (index > -1) {
                    fragment.selectedBean = fragment.storageBeans.get(index);
                    fragment.selectedBean.setIsSelected(false);
                    fragment.selectedBean.setValue("");
                }
                // 在另一类（常见/非常见）中查找同一食物
                int otherIndex = fragment.findIndexByDid(fragment.storageBeans, bean.getDid(), !bean.isCommonFood());
                // The same did can sit in both the common and the non-common group. The index
                // check avoids clearing one entry twice, and selectedBean ends on the last entry
                // cleared.
                if (otherIndex > -1 && index != otherIndex) {
                    fragment.selectedBean = fragment.storageBeans.get(otherIndex);
                    fragment.selectedBean.setIsSelected(false);
                    fragment.selectedBean.setValue("");
                }
                fragment.sectionAdapter.notifyDataSetChanged();
            } else {
                Bundle params = new Bundle();
                params.putString("from", fragment.fromSource);

                // The bean is read again from StorageDao by did rather than taken from the row. It
                // is sent with position -2 under request and result code 5012.
                params.putParcelable("storageBean", StorageDao.getInstance(fragment.context).queryStorageBeanBySDid(bean.getDid()));
                params.putInt("position", -2);
                DataModule.getInstance(fragment.context).showActivityForResult(fragment.getActivity(), 5012, 5012, params);
            }
        }
    }


}
