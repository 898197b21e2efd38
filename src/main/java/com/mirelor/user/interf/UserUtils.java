/*
 * Helpers over UserDbManager for the current account: fetching stored users, falling back to a
 * temporary user, logging in again with saved details, and picking a blood-glucose target group
 * from stored health info. getUserGroup decides by diabetes type first, then by complications,
 * then by age.
 */
package com.mirelor.user.interf;

import android.content.Context;

import com.mirelor.app.AppException;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.user.api.UserApi;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.LoginType;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.db.bean.UserInfo;
import com.mirelor.user.main.LoginHelper;
import com.mirelor.user.main.UserHealthInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户相关的公共操作
 */
public class UserUtils {

    /** user_d_type 中妊娠糖尿病和非糖尿病的序号（从1起） */
    private static final int DMTYPE_GESTATION = 3;
    private static final int DMTYPE_NONE = 5;

    public static User getUser(Context context, String sn) {
        return UserDbManager.getInstance(context).getUserBySn(sn);
    }

    public static User getTempUser(Context context) {
        return UserDbManager.getInstance(context).getTempUser();
    }

    /**
     * 切换到临时用户（当前账号被踢出或退出时）
     */
    public static void switchToTemp(Context context) {
        UserDbManager userDb = UserDbManager.getInstance(context);
        // When switchToTempUser returns false, a new temp user keyed by a generated UUID sn is
        // created. It is made active only when genTempUser returns a positive value.
        if (!userDb.switchToTempUser()) {
            String sn = StringUtils.genUUID(context);
            if (userDb.genTempUser(sn) > 0) {
                userDb.switchActivedUser(sn, true);
            }
        }
    }

    /**
     * 用本机保存的账号信息重新登录该账号
     */
    public static void switchLoginUser(Context context, String sn, LoginHelper.LoginListener listener) {
        User user = UserDbManager.getInstance(context).getUserBySn(sn);
        // An unknown sn reports onError to the listener and starts no login.
        if (user == null) {
            listener.onError();
            return;
        }
        LoginHelper helper = new LoginHelper(context);
        helper.setLoginListener(listener);
        LoginType type = user.getLoginType();
        // A null login type is treated as a Mirelor account; other types log in again through
        // loginThird with the saved third-party id.
        if (type == null || type == LoginType.MIRELOR) {
            // The saved password goes to login prefixed with "MD5:".
            helper.login(LoginType.MIRELOR, user.getName(), "MD5:" + user.getPassword());
        } else {
            helper.loginThird(type, user.getThirdId(), user.getName(), null);
        }
    }

    /**
     * 查询用户在服务器的迁移状态
     */
    public static boolean isUserMigrate(Context context, String token, String sn) throws AppException {
        return UserApi.isUserMigrate(context, token, sn);
    }

    /**
     * 按用户的健康资料（糖尿病类型、并发症、年龄）确定其血糖控制目标分组
     */
    public static UserGroup getUserGroup(Context context, String sn) {
        UserInfo info = UserDbManager.getInstance(context).getUserInfoBySn(sn);
        // No info, a type of 0 or less, or DMTYPE_NONE all give NormalGroup.
        if (info == null || info.getDmType() <= 0 || info.getDmType() == DMTYPE_NONE) {
            return UserGroup.NormalGroup;
        }
        // Checked before complications, so a gestational user with complications stays in
        // GestationGroup.
        if (info.getDmType() == DMTYPE_GESTATION) {
            return UserGroup.GestationGroup;
        }
        if (hasComplication(info.getComplication())) {
            return UserGroup.Complications;
        }
        // An unknown birth date falls back to MiddleOld.
        if (info.getBirth() <= 0) {
            return UserGroup.MiddleOld;
        }
        int age = DateUtils.millis2Age(info.getBirth());
        // Each bound is an exclusive upper limit: age 5 is ChildrenGroup, 12 is JuvenilelyGroup,
        // 19 is YouthGroup, 59 is MiddleOld, and 60 or more is Elderly.
        if (age < 6) {
            return UserGroup.ChildrenGroup;
        } else if (age < 13) {
            return UserGroup.JuvenilelyGroup;
        } else if (age < 20) {
            return UserGroup.YouthGroup;
        } else if (age < 60) {
            return UserGroup.MiddleOld;
        }
        return UserGroup.Elderly;
    }

    /** 并发症以 JSON 保存，键为并发症序号，"10000" 表示无并发症 */
    private static boolean hasComplication(String complication) {
        if (StringUtils.isEmpty(complication)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(complication);
            java.util.Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                // Any key other than NO_COMPLICATION_CODE counts: a map holding that code plus one
                // other key returns true, while one holding only that code returns false.
                if (!UserHealthInfo.NO_COMPLICATION_CODE.equals(keys.next())) {
                    return true;
                }
            }
        } catch (JSONException e) {
            // Text that cannot be parsed is treated as no complication.
            return false;
        }
        return false;
    }
}
