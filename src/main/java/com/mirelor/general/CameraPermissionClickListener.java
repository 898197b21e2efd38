/*
 * Click handler that starts QR capture only for a logged-in, non-temporary user whose camera
 * permission is granted. Otherwise it asks for the permission or shows a login prompt.
 */
package com.mirelor.general;

import android.Manifest;
import android.util.Log;
import android.view.View;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.utils.ToastUtils;

class CameraPermissionClickListener implements View.OnClickListener {
    final RecordFragment fragment;
    final AppContext context;
    final AppContext toastContext;

    CameraPermissionClickListener(RecordFragment recordFragment, AppContext appContext, AppContext toastContext) {
        fragment = recordFragment;
        context = appContext;
        this.toastContext = toastContext;
    }

    @Override
    public void onClick(View view) {

        // A null context, no active user, or a temporary user all stop here with a login toast
        // shown on toastContext.
        if (context == null || context.getActiveUser() == null || context.getActiveUser().isTemp()) {
            ToastUtils.ToastMessage(toastContext, R.string.please_login_your_account);
            return;
        }
        // Nothing happens while the fragment is not attached to an activity.
        if (fragment.getActivity() != null) {
            if (fragment.hasCameraPermission()) {
                fragment.openQrCapture();
            } else {
                Log.e("fragemnt", "无拍照权限");
                // 773 is the request code under which the permission result is delivered back to
                // the fragment.
                fragment.requestPermissions(new String[]{Manifest.permission.CAMERA},
                        773);
            }
        }
    }
}
