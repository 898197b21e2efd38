/*
 * Finishes a successful registration: builds a User from the server's JSON result, marks it active
 * with the MD5 of the typed password, writes it to the AccountResolver store, makes it the
 * application's active user, broadcasts code 28, clears the gesture-password flag and routes to
 * screen 18205 with from_type set to login. Server errors are only toasted.
 */
package com.mirelor.doctor.account.main;

import android.os.Bundle;
import android.text.TextUtils;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.account.db.AccountResolver;
import com.mirelor.doctor.account.route.ActivityRouter;
import com.mirelor.user.db.bean.User;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterOverResultCallback implements ResponseDispatcher.ResponseCallback {
    final RegisterOverCallback parent;

    RegisterOverResultCallback(RegisterOverCallback parent) {
        this.parent = parent;
    }

    @Override
    public void error(int errorCode, String errorMsg) {
        ToastUtils.ToastMessage(parent.activity.context, errorMsg);
    }

    @Override
    public void success(String result) {
        // An empty result or the literal text "null" does nothing: no account is stored, no toast
        // is shown and no screen opens.
        if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
            try {
                // 记录新账号
                User newAccount = User.fromJSON(new JSONObject(result));
                // The password is kept as the MD5 digest of what was typed, not as plain text;
                // ResetPasswordCallback stores a changed password the same way.
                String passWord = StringUtils.MD5(parent.activity.passwordInput.getText().toString());
                newAccount.setPassword(passWord);
                newAccount.setActived(true);
                AccountResolver db = AccountResolver.getInstance(parent.activity.context);

                // If any account already exists locally it is updated with the new data instead of
                // a second one being added; the existing object is used only for this null test.
                User existedAccount = db.getExistedAccount();
                if (existedAccount != null) {
                    db.updateAccount(newAccount);
                } else {
                    db.addAccount(newAccount);
                }
                // 修改为当前激活用户
                ((AppContext) parent.activity.getApplication())
                        .setActiveUser(newAccount);

                // 提示
                ToastUtils.ToastMessage(parent.activity.context, parent.activity.getResources()
                        .getString(R.string.register_over));

                // The broadcast goes out before navigation, with 28 as its code and no payload.
                UIBroadcastReceiver.sendBroadcast(parent.activity.getBaseContext(),
                        28, null);

                // 手势密码标记设为 false
                AppSettings.getInstance(parent.activity.context).setGesturePasswordFlag(false);

                Bundle bundle = new Bundle();
                bundle.putString("from_type", "login");
                ActivityRouter.getInstance(parent.activity.context)
                        .showActivity(18205, bundle);
            } catch (JSONException e) {
                // A result that fails to parse as JSON is only logged, with no toast or navigation
                // for the user.
                Logger.printThrowable(e);
            }
        }
    }
}
