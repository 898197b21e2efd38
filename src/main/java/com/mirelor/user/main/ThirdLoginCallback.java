/*
 * Turns a login reply into a stored, active local user for the owning LoginHelper, using that
 * owner's context, listener, handler, user database, login type and third-party info. On success
 * it builds the User from the d payload, settles the password to store, inserts or updates the row
 * by sn and records any third-party info. login_v then decides between finishing at once and
 * starting migration polling. Every listener call is guarded by a null check.
 */
package com.mirelor.user.main;

import com.mirelor.R;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.module.AppState;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.main.ui.MainActivity;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.LoginType;
import com.mirelor.user.db.bean.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理远程登录的回应数据
 *
 */
class ThirdLoginCallback implements JsonResponseListener<JSONObject> {

    final LoginHelper owner;
    final String thirdId;
    final String thirdNick;
    final String thirdToken;
    /**
     * For MIRELOR logins values[1] holds the entered password, so the array needs at least two
     * entries in that case.
     */
    final String[] values;

    ThirdLoginCallback(LoginHelper owner, String thirdId, String thirdNick,
                       String thirdToken, String[] values) {
        this.owner = owner;
        this.thirdId = thirdId;
        this.thirdNick = thirdNick;
        this.thirdToken = thirdToken;
        this.values = values;
    }

    @Override
    public void onError(String msg) {
        ToastUtils.ToastMessage(owner.context, msg);
        if (owner.listener != null) {
            owner.listener.onError();
        }
    }

    @Override
    public void onSuccess(JSONObject json) {
        if (json != null) {
            int i = json.optInt("s");
            if (i == -200) {
                try {
                    // d is read as a string and parsed again, so it can arrive as a JSON object or
                    // as JSON text.
                    JSONObject obj = new JSONObject(json.optString("d"));
                    User user = User.fromJSON(obj);
                    user.setActived(true);
                    user.setTemp(false);
                    user.setLoginType(owner.loginType);
                    // Third-party fields are set only when given, so null arguments leave whatever
                    // User.fromJSON put there.
                    if (thirdId != null) user.setThirdId(thirdId);
                    if (thirdNick != null) user.setThirdNick(thirdNick);
                    if (thirdToken != null) user.setThirdToken(thirdToken);
                    String userPassword = "";
                    // MIRELOR logins take the entered password, which is either plain text or a
                    // hash prefixed "MD5:". Other login types reuse the stored hash of an existing
                    // user with the same sn, or stay empty.
                    if (owner.loginType == LoginType.MIRELOR) {
                        userPassword = values[1];
                    } else {
                        User oldUser = owner.userDb.queryUserBySn(user.getSn());
                        if (oldUser != null) {
                            userPassword = "MD5:" + oldUser.getPassword();
                        }
                    }
                    // Example: "abc123" is stored as MD5("abc123"), "MD5:h" is stored as h, and an
                    // empty string stays empty.
                    if (userPassword.startsWith("MD5:")) {
                        userPassword = userPassword.substring(4);
                    } else {
                        if (!StringUtils.isEmpty(userPassword)) {
                            userPassword = StringUtils.MD5(userPassword);
                        }
                    }

                    user.setPassword(userPassword);
                    user.setLoginTime(System.currentTimeMillis());

                    // Inserts or updates by sn, so a repeated login overwrites the earlier row.
                    if (owner.userDb.queryUserBySn(user.getSn()) != null) {
                        owner.userDb.updateUser(user);
                    } else {
                        owner.userDb.addUser(user);
                    }

                    if (owner.thirdLoginInfo != null) {
                        owner.thirdLoginInfo.setSn(user.getSn());
                        UserDbManager.getInstance(owner.context)
                                .addThirdLoginInfo(owner.thirdLoginInfo);
                    }

                    // A missing login_v reads as 0 and takes the migration path.
                    int version = obj.optInt("login_v");
                    AppState.dataDownLoading = true;
                    // Versions 1 and 4 report success at once. The active-user switch runs after
                    // that on the handler: immediately when MainActivity is already open, after
                    // 200 ms otherwise.
                    if (version == 1 || version == 4) {
                        if (owner.listener != null) {
                            owner.listener.onSuccess();
                        }
                        int time = 0;
                        if (!AppManager.getAppManager().containsActivity(MainActivity.class)) {
                            time = 200;
                        }
                        owner.handler.postDelayed(
                                new SwitchUserRunnable(this, user), time);
                    } else {
                        owner.startMigrationPolling(user);
                    }
                } catch (JSONException e) {
                    Logger.printThrowable(e);
                }
            } else if (i == -703) {
                if (owner.listener != null) {
                    owner.listener.onError();
                }
            } else {
                if (owner.listener != null) {
                    owner.listener.onError(json.optString("m"));
                }
            }
        } else {
            if (owner.listener != null) {
                owner.listener.onError(
                        owner.context.getResources().getString(R.string.network_return_null));
            }
        }
    }
}
