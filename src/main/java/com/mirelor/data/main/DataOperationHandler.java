/*
 * Runs UI work for DataOperationActivity on the handler's thread, chosen by message code: a title
 * update, three failure toasts and a view rebuild.
 */
package com.mirelor.data.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mirelor.R;
import com.mirelor.common.ui.views.ToastUtils;
import com.mirelor.common.utils.StringUtils;

/**
 * DataOperationActivity的消息处理器，如上传图片失败提示、设置标题等
 * 
 */
class DataOperationHandler extends Handler{
	final DataOperationActivity activity;
	DataOperationHandler(DataOperationActivity activity) {
		this.activity = activity;
	}
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Codes without a case, such as 1, are ignored.
        switch (msg.what){
        case 5:
            activity.setTitle(activity.isEditMode? R.string.data_operation_title_add : R.string.data_operation_title_normal);
            break;
        case 2:
            ToastUtils.showToast(activity.getBaseContext(), R.string.ask_doctor_upload_picture_fail_hint,ToastUtils.DNULONG);
            break;
        case 3:
            ToastUtils.showToast(activity.getBaseContext(), R.string.net_speed_low_tip,ToastUtils.DNULONG);
            break;
        case 4:
            // arg1 fills the format in the upload-failure string; for example, arg1 = 2 inserts 2
            // there.
            ToastUtils.showToast(activity.getBaseContext(), String.format(activity.getResources().getString(R.string.data_img_upload_failed), msg.arg1), ToastUtils.DNULONG);
            break;
        case 6:
            // After initViews, friend data hides the pressure add icon and shows the remarks area
            // only when remarks are present, while the user's own data keeps whatever initViews
            // set.
            activity.initViews();
            if(activity.isFriendData){
                activity.pressureTitle.hideRightIcon();
                if(StringUtils.isNull(activity.modelData.getRemarks())){
                    activity.remarksParent.setVisibility(View.GONE);
                }else{
                    activity.remarksParent.setVisibility(View.VISIBLE);
                }
            }
            break;
        }
    }
}
