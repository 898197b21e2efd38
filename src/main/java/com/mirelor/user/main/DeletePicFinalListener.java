/*
 * Last stage of the gallery delete chain. When the dispatcher's success body is exactly "true", it
 * deletes the picture locally and closes the gallery. It reaches both the gallery and the picture
 * through parent.parent, the DeletePicRequestListener.
 */
package com.mirelor.user.main;

import com.mirelor.R;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;

class DeletePicFinalListener implements ResponseDispatcher.ResponseCallback{

    final DeletePicResponseListener parent;

    DeletePicFinalListener(DeletePicResponseListener deletePicResponseListener) {
        parent = deletePicResponseListener;
    }

    @Override
    public void error(int errorCode, String msg) {
        ToastUtils.ToastMessage(parent.parent.activity, msg);
    }

    @Override
    public void success(String response) {

        // Any other body, empty included, changes nothing and shows no message.
        if(!StringUtils.isEmpty(response) && "true".equals(response)){
            //删除报告图片对本地的影响：
            //1:修改本地数据库
            parent.parent.activity.database.deletePicInfo(parent.parent.info);
            //2:更新本地健康档案
            parent.parent.activity.updateUserInfo();
            //3:显示成功
            ToastUtils.ToastMessage(parent.parent.activity, parent.parent.activity.getString(R.string.delete_succeed));
            // Runs only after the database and profile updates above.
            parent.parent.activity.finish();


        }
    }
}
