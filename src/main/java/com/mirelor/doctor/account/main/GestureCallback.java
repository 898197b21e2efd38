/*
 * Receives the result of a gesture-password attempt from the gesture view in GestureFragment and
 * acts on two outcomes. A successful unlock clears the switch-gesture flag in AppSettings and
 * notifies the fragment's callback if one is set. Running out of attempts opens screen 18201
 * through ActivityLauncher and replaces the stored gesture configuration for the active user's sn
 * with an empty string. Every other result code is only logged.
 */
package com.mirelor.doctor.account.main;

import android.util.Log;

import com.mirelor.app.ActivityLauncher;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.doctor.account.main.views.GesturePassCallBack;

import java.util.ArrayList;

class GestureCallback implements GesturePassCallBack {

    /**
     * 要关联的核心fragment
     */
    final GestureFragment fragment;

    /**
     *  设置手势密码回调
     * @param fragment 要关联的核心fragment
     */
    GestureCallback(GestureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void gestureTouchEnd(GesturePasswordStateCode resultCode, ArrayList<String> passList) {

        // resultCode.getString() returns a string resource id, which is resolved to text before
        // logging.
        Log.d("wdd", fragment.getResources().getString(resultCode.getString()));
        switch (resultCode) {
            case PASSWORD_UNLOCK_SUCCESSFULLY:
                /**
                 * 这里我们用不到回传回来的密码，仅仅是通知回调
                 */
                AppSettings.getInstance(fragment.activity).setSwitchGesturePasswordFlag(false);

                // callback is optional; when it is null, the unlock only updates the flag.
                if(fragment.callback != null) {
                    fragment.callback.onSuccess();
                }

                break;
            case PASSWORD_ERROR_LEFT_TIMES:
                Log.i("wdd", "Error return");
                ActivityLauncher.getInstance(fragment.activity).showActivity(18201);
                AppSettings.getInstance(fragment.appContext).setGesturConfig(fragment.appContext.getActiveUser().getSn(), "");//清空手势密码配置
                break;
            default:
                break;
        }

    }
}
