/*
 * Applies a confirmed report delete to the adapter. When the dispatcher's success body is exactly
 * "true", the picture leaves the database and the adapter list, and the views are refreshed; any
 * other body shows the delete-failure text.
 */
package com.mirelor.user.main;

import android.util.Log;

import com.mirelor.R;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;

class PicDeleteResponseListener implements ResponseDispatcher.ResponseCallback{
    final PicDeleteRequestListener parent;
    PicDeleteResponseListener(PicDeleteRequestListener deleteRequestListener){
        parent = deleteRequestListener;
    }
    @Override
    public void error(int errorCode, String msg) {
        // Dispatcher errors are only logged; no message reaches the user.
        Log.d("PhyscialReportAdapter", "error ");
    }

    @Override
    public void success(String response) {
        if(!StringUtils.isEmpty(response) && "true".equals(response)){
            //删除报告图片对本地的影响：
            //1:修改本地数据库
            parent.adapter.database.deletePicInfo(parent.info);
            //2:更新本地健康档案
            parent.adapter.getDatas().remove(parent.info);
            parent.adapter.updateUserInfo();
            parent.adapter.activity.updateEmptyView();
            // Notifying last lets the list redraw after the removal and the empty-view update.
            parent.adapter.notifyDataSetChanged();
        } else{
            ToastUtils.ToastMessage(parent.adapter.context, parent.adapter.context.getString(R.string.delete_image_failed));
        }
    }
}
