/*
 * Handles the head-photo upload messages for UserInfoSetting. It shows the loading dialog with an
 * uploading text or with no text, and dismisses it. On the finish message it reacts to the "ok" or
 * "err" result string. After a successful upload it clears the cached photo for the active user's
 * URL and reloads it into headImage, so the new picture replaces the cached one.
 */
package com.mirelor.user.main;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mirelor.R;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.utils.ToastUtils;

class HeadPhotoUploadHandler extends Handler {
    private final UserInfoSetting setting;

    HeadPhotoUploadHandler(UserInfoSetting setting) {
        this.setting = setting;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case UserInfoSetting.UPLOAD_HEADPHOTO_START://显示加载框
                // Showing is skipped while the dialog is already up or the activity is finishing,
                // because showing a dialog on a finishing activity can fail.
                if (!setting.loadingDialog.isShowing() && setting != null && !setting.isFinishing()) {
                    setting.loadingDialog.show(setting, setting.getResources().getString(R.string.user_card_head_photo_uploading));
                }
                break;
            // Message 3 shows the same loading dialog but without text. Message 4 closes it only
            // if it is showing.
            case 3://显示加载框
                if (!setting.loadingDialog.isShowing() && setting != null && !setting.isFinishing()) {
                    setting.loadingDialog.show(setting, null);
                }
                break;
            case 4://关闭加载框
                if (setting.loadingDialog.isShowing()) {
                    setting.loadingDialog.dismiss();
                }
                break;
            case UserInfoSetting.UPLOAD_HEADPHOTO_FINISH:
                // msg.obj must not be null here. Any value other than "ok" or "err" shows no
                // toast, but the dialog is still closed below.
                if ("ok".equals(msg.obj.toString())) {
                    ToastUtils.ToastMessage(setting,
                            setting.getResources().getString(R.string.user_card_head_photo_uploading_ok), Toast.LENGTH_SHORT);
                    // Clearing the cache entry first makes loadImage fetch the new photo instead
                    // of reusing the old bitmap stored under the same URL.
                    VolleyNetClient.getClient(setting.context).clearCache
                            (UserApiUrls.getUserHeadPhotoUrl(setting.appContext.getActiveUser().getSn()));
                    VolleyNetClient.getClient(setting.context)
                            .loadImage(setting.headImage, UserApiUrls.getUserHeadPhotoUrl(setting.appContext.getActiveUser().getSn()));
                } else if ("err".equals(msg.obj.toString())) {
                    ToastUtils.ToastMessage(setting,
                            setting.getResources().getString(R.string.user_card_head_photo_uploading_error), Toast.LENGTH_SHORT);
                }
                // The dialog is closed for every finish result, not only on success.
                if (setting != null && !setting.isFinishing()) {
                    setting.loadingDialog.dismiss();
                }
                break;
        }
        super.handleMessage(msg);
    }

}
