/*
 * Saves the edited storage bean when the save button is clicked. collectInput fills storageBean
 * from the form; the bean is then either updated in place or inserted as new, and the activity
 * finishes only when that write did not fail.
 */
package com.mirelor.data.main;

import android.view.View;

import com.mirelor.R;
import com.mirelor.common.utils.ToastUtils;

class CustomStorageSaveListener implements View.OnClickListener {

    final CustomStorageActivity activity;

    CustomStorageSaveListener(CustomStorageActivity activity) {

        this.activity = activity;
    }

    /**
     * 负责收集数据并更新到数据库
     */
    @Override
    public void onClick(View view) {
        if (activity.collectInput(activity.storageBean)) {

            /**
             * 如果修改的不是同一个name,则需要判断是否存在此Bean或者是自定义食物
             */
            if (activity.storageBean.getName().equals(activity.originalName) || (activity.storageBean.getDid() < 0 && !activity.storageDb.isExistBean(activity.storageBean))) {
                // Updates when the name is unchanged, or when the did is negative and no matching
                // bean exists yet.
                activity.storageDb.updateBean(activity.storageBean);
            } else if (!activity.storageDb.insertStorageBean(activity.storageBean)) {
                /**
                 *  插入数据，可能不成功，因为已经存在name相同的bean
                 */
                ToastUtils.ToastMessage(activity, activity.getString(R.string.change_name));
                return;
            }

            // Reached after an update or a successful insert; a false from collectInput skips all
            // of this and keeps the screen open.
            activity.finishWithResult(false);
        }
    }
}
