/*
 * Registers this module's screens with the shared router by putting integer codes and activity
 * classes into the inherited activityMap, so other code can open a screen by its code. The map is
 * filled once, in the private constructor. The single instance is created lazily by getInstance,
 * which checks for null both before and after locking on the class. Only the first call builds the
 * instance, so the Context of that first call is the one passed to the superclass, and contexts
 * given to later calls are ignored.
 */
package com.mirelor.user.navigation;

import android.content.Context;

import com.mirelor.user.main.AccountSecurityActivity;
import com.mirelor.user.main.AccountSecurityFinishActivity;
import com.mirelor.user.main.AccountSecurityInputCodeActivity;
import com.mirelor.user.main.AddAssaySheetActivity;
import com.mirelor.user.main.AssAssaySheetIconActivity;
import com.mirelor.user.main.ChangeBoundPhone;
import com.mirelor.user.main.ENChangeBoundEmail;
import com.mirelor.user.main.ENUserCheckCodeActivity;
import com.mirelor.user.main.ENUserFindPassActivity;
import com.mirelor.user.main.ENUserRegisterActivity;
import com.mirelor.user.main.ENUserSelectIdentity;
import com.mirelor.user.main.GalleryActivity;
import com.mirelor.user.main.GlycosylatedActivity;
import com.mirelor.user.main.MyCollectActivity;
import com.mirelor.user.main.UserAccountManager;
import com.mirelor.user.main.UserBoundHomeActivity;
import com.mirelor.user.main.UserChangAccount;
import com.mirelor.user.main.UserChangeEmail;
import com.mirelor.user.main.UserChangeMobile;
import com.mirelor.user.main.UserChangePassword;
import com.mirelor.user.main.UserChangeUsername;
import com.mirelor.user.main.UserCheckCodeActivity;
import com.mirelor.user.main.UserChoiceActivity;
import com.mirelor.user.main.UserDimensionCode;
import com.mirelor.user.main.UserDoctorInfo;
import com.mirelor.user.main.UserExperience;
import com.mirelor.user.main.UserExperienceRule;
import com.mirelor.user.main.UserHeadPhotoCropActivity;
import com.mirelor.user.main.UserHealthInfo;
import com.mirelor.user.main.UserInfoSetting;
import com.mirelor.user.main.UserLoginActivity;
import com.mirelor.user.main.UserMessageCenterActivity;
import com.mirelor.user.main.UserMessageFrendsActivity;
import com.mirelor.user.main.UserRegisterActivity;
import com.mirelor.user.main.UserRegisterMoreEmailActivity;
import com.mirelor.user.main.UserSelectAge;
import com.mirelor.user.main.UserSelectGender;
import com.mirelor.user.main.UserSelectHealthState;
import com.mirelor.user.main.UserSelectHeightWeight;
import com.mirelor.user.main.UserSelectIdentity;
import com.mirelor.user.main.UserShowBMI;
import com.mirelor.user.main.UserSignature;

/**
 * 本类用于管理需要导航的Activity
 */
public class ActivityRouter extends com.mirelor.common.module.ActivityRouter{

    /**
     * Shared by all callers; it stays null until the first getInstance call.
     */
    private static ActivityRouter singleton = null;

    /**
     * 初始化Activity的绑定关系
     */
    private ActivityRouter(Context context){
        // The superclass constructor receives the context; this class keeps no reference of its
        // own to it.
        super(context);

        // The codes here run from 2201 to 2248, and each appears once. 2204, 2205, 2215, 2221,
        // 2223 and 2224 are not registered in this constructor, so a new screen should take a code
        // that is not already listed.
        activityMap.put(2201, UserLoginActivity.class);
        activityMap.put(2202, UserRegisterActivity.class);
        activityMap.put(2203, UserCheckCodeActivity.class);

        // Registration order does not follow code order: 2228, 2229 and 2230 are added among the
        // lower codes, so finding a code means scanning the whole block.
        activityMap.put(2228, UserInfoSetting.class);
        activityMap.put(2206, UserHealthInfo.class);

        activityMap.put(2230, UserChoiceActivity.class);
        activityMap.put(2207, UserAccountManager.class);
        activityMap.put(2229, ChangeBoundPhone.class);
        activityMap.put(2208, UserChangePassword.class);
        activityMap.put(2209, UserChangeUsername.class);
        activityMap.put(2210, UserChangeMobile.class);
        activityMap.put(2211, UserChangeEmail.class);
        activityMap.put(2212, UserChangAccount.class);

        activityMap.put(2213, UserExperience.class);
        activityMap.put(2214, UserExperienceRule.class);

        activityMap.put(2216, UserSignature.class);

        activityMap.put(2217, UserRegisterMoreEmailActivity.class);
        activityMap.put(2218, UserHeadPhotoCropActivity.class);
        activityMap.put(2219, UserDoctorInfo.class);
        activityMap.put(2220, UserDimensionCode.class);

        activityMap.put(2222, GalleryActivity.class);

        activityMap.put(2225, MyCollectActivity.class);

        activityMap.put(2226, UserBoundHomeActivity.class);

        activityMap.put(2227, UserMessageCenterActivity.class);

        // From here on, the codes increase by one per line up to 2248.
        activityMap.put(2231, AddAssaySheetActivity.class);   //添加化验单
        activityMap.put(2232, GlycosylatedActivity.class);   // 糖化检测
        activityMap.put(2233, AssAssaySheetIconActivity.class);   // 化验单

        activityMap.put(2234, UserSelectGender.class);   //用户选择性别
        activityMap.put(2235, UserSelectAge.class);   //用户选择年龄
        activityMap.put(2236, UserSelectHeightWeight.class);   //用户选择身高体重
        activityMap.put(2237, UserShowBMI.class);   //BMI
        activityMap.put(2238, UserSelectHealthState.class);   //健康状况

        activityMap.put(2239, UserMessageFrendsActivity.class);   //关注我的人
        activityMap.put(2240, UserSelectIdentity.class);   //身份选择

        activityMap.put(2241, AccountSecurityActivity.class);   //账号安全中心
        activityMap.put(2242, AccountSecurityFinishActivity.class);   //账号安全中心

        activityMap.put(2243, AccountSecurityInputCodeActivity.class);   //输入验证码

        // The EN-prefixed screens from 2244 to 2248 sit alongside counterparts such as
        // UserRegisterActivity and UserSelectIdentity, each under its own code.
        activityMap.put(2244, ENUserRegisterActivity.class);   //国外版注册
        activityMap.put(2245, ENUserCheckCodeActivity.class);   //国外版验证码

        activityMap.put(2246, ENUserFindPassActivity.class);   //国外版找回密码
        activityMap.put(2247, ENChangeBoundEmail.class);   //修改绑定邮箱
        activityMap.put(2248, ENUserSelectIdentity.class);   //身份选择
    }

    /**
     * 导航类实例获取
     */
    public static ActivityRouter getInstance(Context context) {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each building a router.
        if(singleton == null) {
            synchronized (ActivityRouter.class) {
                if(singleton == null) {
                    singleton = new ActivityRouter(context);
                }
            }
        }
        return singleton;
    }

}
