/*
 * Receives upload results for one report picture, keyed by local path. It either records the
 * returned URL and refreshes the report list, or shows the upload-failure text.
 */
package com.mirelor.user.main;

import com.mirelor.R;
import com.mirelor.common.utils.ResultCallback;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.user.db.bean.PicBeanInfo;

import java.util.Map;

class GlycosylatedUploadResultListener implements ResultCallback {
    final GlycosylatedActivity activity;
    final PicBeanInfo info;

    GlycosylatedUploadResultListener(GlycosylatedActivity glycosylatedActivity, PicBeanInfo picInfo) {
        activity = glycosylatedActivity;
        info = picInfo;
    }

    @Override
    public void onResult(Map<String, String> resultMap) {
        String path = resultMap.get(info.getLocalPath());

        if (path != null && path.startsWith("http://")) {
            info.setNetworkPath(path);
            activity.database.updatePicInfo(info);//更新数据库

            activity.updateUserInfo();
            //通知更新报告列表
            activity.sendRefreshMessage();
            activity.updateEmptyView();

            // Rebinds the adapter to the activity's reports list and jumps the list back to its
            // first row.
            activity.reportAdapter.setData(activity.reports);
            activity.reportAdapter.notifyDataSetChanged();

            activity.listView.setSelection(0);
        } else {
            ToastUtils.ToastMessage(activity, activity.getString(R.string.ask_doctor_upload_picture_fail_hint_2));
            activity.sendRefreshMessage();
        }
    }
}
