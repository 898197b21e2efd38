/*
 * Completes a login. On success it builds the User from the server data, marks it active, stores
 * the password as an MD5 hash, saves the account locally and makes it the app's active user. It
 * then starts the authentication request. Errors show a fixed resource string and hide the loading
 * indicator.
 */
package com.mirelor.doctor.account.main;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.ResponseDispatcher.ResponseCallback;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.account.db.AccountResolver;
import com.mirelor.user.db.bean.User;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResponseCallback implements ResponseCallback {
    final LoginRequestListener parent;

    LoginResponseCallback(LoginRequestListener loginRequestListener) {
        this.parent = loginRequestListener;
    }

    @Override // com.mirelor.common.net.request.ResponseDispatcher.ResponseCallback
    public void error(int errorCode, String error) {
        // The server's error text is not shown. The resource string user_login_3 is shown instead.
        ToastUtils.ToastMessage(this.parent.activity.context, this.parent.activity.getString(R.string.user_login_3));
        this.parent.activity.dismissLoading();
    }

    @Override // com.mirelor.common.net.request.ResponseDispatcher.ResponseCallback
    public void success(String data) {
        try {
            User user = User.fromJSON(new JSONObject(data));
            user.setActived(true);
            String password = this.parent.activity.passwordEdit.getText();
            // A password that starts with "MD5:" is treated as already hashed, and the
            // four-character prefix is cut off. For example, "MD5:abc" becomes "abc". Any other
            // input is hashed with StringUtils.MD5.
            if (password.startsWith("MD5:")) {
                password = password.substring(4);
            } else {
                password = StringUtils.MD5(password);
            }
            user.setPassword(password);
            AccountResolver instance = AccountResolver.getInstance(this.parent.activity.context);
            User existedAccount = instance.getExistedAccount();
            // Only the one account returned by getExistedAccount is compared. If its name differs
            // from the new login, the gesture password flag is switched off before the record is
            // updated.
            if (existedAccount != null) {
                if (!existedAccount.getName().equals(user.getName())) {
                    AppSettings.getInstance(this.parent.activity.context).setGesturePasswordFlag(false);
                }
                instance.updateAccount(user);
            } else {
                // With no stored account, the user is inserted instead.
                instance.addAccount(user);
            }
            ((AppContext) this.parent.activity.getApplication()).setActiveUser(user);
            // requestAuthentication runs only after the active user is set, because
            // AuthenticationRequestListener reads getActiveUser.
            this.parent.activity.requestAuthentication();
        } catch (JSONException e) {
            // If the data is not valid JSON, the exception is only logged. Neither the active user
            // nor the loading indicator is changed here.
            Logger.printThrowable(e);
        }
    }
}
