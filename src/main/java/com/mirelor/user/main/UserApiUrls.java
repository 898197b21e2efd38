/*
 * Holds the endpoint addresses the user module calls, each built once when the class loads by
 * appending a path to a base from ApiConfig. Most use HOST_URL, the two system.php actions use
 * HOST_URL_OLD_1, and the web pages use ACT_BASE_URL. Several page addresses carry %s placeholders
 * to fill with String.format. getUserHeadPhotoUrl delegates to getBaseHeadUrl.
 */
package com.mirelor.user.main;

import com.mirelor.common.net.ApiConfig;

public class UserApiUrls extends ApiConfig {
    public static final String loginThirdV2            = HOST_URL + "user/check_third_login";
    public static final String checkRegisterBody       = HOST_URL + "user/check_is_valid"; //检查注册信息条件接口 email  mobile_number

    public static final String checkPhoneCode          = HOST_URL + "user/check_phone_code";// 短信验证码
    public static final String sendMobileCode          = HOST_URL + "user/send_mobile_code";// 获取短信验证码

    /**
     * sendMobileCodeV3 holds the same path as sendMobileCode; they are two constants with equal
     * values.
     */
    public static final String sendMobileCodeV3        = HOST_URL + "user/send_mobile_code";// 获取短信验证码


    public static final String getUserInfo             = HOST_URL + "user_info/get_user_info"; //获取用户的个人详细资料
    /**
     * The capital U in User_info, like the hyphen in the user-info paths, is part of the literal
     * path, and each constant is used exactly as written.
     */
    public static final String updataUserInfo          = HOST_URL + "User_info/update_user_info";// 更新用户信息
    public static final String loadSafeLevel           = HOST_URL + "user/safe";
    //用户信息接口
    public static final String resetUsername           = HOST_URL + "user/modify_username";// 修改username
    public static final String changeEmail             = HOST_URL + "user/modify_email";// 修改邮箱
    public static final String thirdBound              = HOST_URL + "user/bind_third_account"; //第三方信息绑定
    public static final String thirdUnBound            = HOST_URL + "user/unbind_third_account"; //第三方信息解绑
    public static final String changeMobile            = HOST_URL + "user/modify_mobile";//修改手机
    public static final String sendCheckEmail          = HOST_URL + "user/send_mail_code";


    public static final String getScoreRank            = HOST_URL + "data/result";// 排名

    public static final String login                   = HOST_URL + "user/login";
    public static final String findPassword            = HOST_URL + "user/find_password"; //通过邮件找回密码

    public static final String register                = HOST_URL + "user/register";
    public static final String resetPassword           = HOST_URL + "user/modify_password";// 修改用户密码
    public static final String forgetPassword          = HOST_URL + "user/reset_password"; //设置新的密码


    /**
     * Like GET_MORE_INFO, this path uses user-info with a hyphen, unlike the user_info paths.
     */
    public static final String uploadHeadPhoto         = HOST_URL + "user-info/change-avatar";

    public static final String USER_MIGRATE_STATUS_URL = HOST_URL + "user/migrate-state";// 新老接口切换
    /**
     * The token check and refresh paths carry no %s placeholder, unlike the ACT_BASE_URL page
     * addresses below.
     */
    public static final String USER_CHECK_TOKEN        = HOST_URL + "user/check_token";// 检验token是否有效


    public static final String USER_REFRESH_TOKEN      = HOST_URL + "user/refresh_token";//刷新token


    /**
     * These two use HOST_URL_OLD_1 and pass the action as an act query parameter to system.php
     * rather than as a path segment.
     */
    public static final String ReportBug               = HOST_URL_OLD_1 + "system.php?act=reportBug";

    public static final String USER_DO_PUSH_SAVE       = HOST_URL_OLD_1 + "system.php?act=doPushSave";

    public static final String GET_STARTUP_PIC         = HOST_URL + "boot/get-latest-items";

    /**
     * The %s must be filled with the token through String.format before use; the other query
     * parameters are fixed.
     */
    public static final String MIRELOR_APRICOT_URL      = ACT_BASE_URL + "xing?no_nav=1&token=%s&from=android&lang=english";

    /**
     * Returns whatever ApiConfig.getBaseHeadUrl builds from url; this method adds nothing of its
     * own.
     */
    public static String getUserHeadPhotoUrl(String url) {
        return getBaseHeadUrl(url);
    }

    /**
     * Takes the token as its only %s.
     */
    public static final String MIRELOR_RECOMMEND_URL    = ACT_BASE_URL + "recommend?token=%s";

    /**
     * Ends with "sn=", so the caller appends the sn value after formatting in the token.
     */
    public static final String WEEK_REPORT             = ACT_BASE_URL + "week-report?token=%s&inner=1&sn=";

    public static final String GET_ARTICAL_DATA        = HOST_URL + "article/get_tang_list";
    public static final String GET_SUGGEST             = HOST_URL + "data/get_recommend";// 获取饮食建议
    public static final String ARTICLE_DETAILS         = HOST_URL + "article/knowledge-detail";// 知识库详情
    public static final String MESSAGE_HAVE_READ       = HOST_URL + "message_center/set_message_read";// 消息已读
    /**
     * The bind-family group shares one hyphenated prefix, but its last segments mix styles, as
     * invite_family does beside get-bind-invite.
     */
    public static final String INVITE_FAMILY           = HOST_URL + "bind-family/invite_family"; // 邀请家人服务
    public static final String PROCESS_FAMILY_INVITED  = HOST_URL + "bind-family/process-bind-family-invited"; //接受邀请的家人
    public static final String GET_BIND_INVITE         = HOST_URL + "bind-family/get-bind-invite"; // 获取邀请微联列表接口
    public static final String REMINDER_FAMILY         = HOST_URL + "bind-family/remind-family"; // 提醒家人服药接口
    public static final String GET_USER_BIND_INFO      = HOST_URL + "bind-family/get-user-bind-family-info";
    public static final String SAVE_FEEDBACK_COMMMENT  = HOST_URL + "feedback/save-feedback-comment"; // 用来反馈留言
    public static final String GET_ROUND_USER_LIST     = HOST_URL + "user/round_list";// 好友圈
    /**
     * 生成二维码的key-value
     */
    public static final String UPLOAD_QRCODE_CONTENT   = HOST_URL + "short_url/upload_qrcode_content";// 上传qrcode
    public static final String GET_USERINFO_SHORT_URL  = HOST_URL + "user_info/get_userinfo_short_url";// 获取短链

    /**
     * UPLOAD_OXY, GET_OXY and DELETE_OXY follow the add_, get_ and del_ naming that the glyco
     * group repeats.
     */
    public static final String UPLOAD_OXY             = HOST_URL + "user_info/add_oxy";// 上传血氧
    public static final String GET_OXY                 = HOST_URL + "user_info/get_oxy";// 获取血氧
    public static final String DELETE_OXY              = HOST_URL + "user_info/del_oxy";// 删除血氧

    /**
     * Add, get and delete for glycated haemoglobin (化验单) share the user_info prefix too.
     */
    public static final String UPLOAD_GLYCO           = HOST_URL + "user_info/add_glyco";// 上传糖化血红蛋白
    public static final String GET_GLYCO               = HOST_URL + "user_info/get_glyco";// 获取糖化血红蛋白
    public static final String DELETE_GLYCO            = HOST_URL + "user_info/del_glyco";// 删除糖化血红蛋白

    public static final String GET_MORE_INFO           = HOST_URL + "user-info/get_more_info";// 同步用户扩展信息
    public static final String USER_BEHAVE_LOG         = HOST_URL + "user/user_behave_log";// 用户行为日志上传
    public static final String SHARE_RECORD            = HOST_URL + "share_record/add_share";// 上传分享记录到服务器
    public static final String ModCode                 = HOST_URL + "user/check-mod-code";// 获取扩展类型
    public static final String MESSAGE_LIST            = HOST_URL + "Message_center/get_message_center_list";// 消息列表
    public static final String COUPON_SUM              = HOST_URL + "coupon/get-sum-coupon";// 优惠券数量接口

    public static final String GET_INSULINK            = HOST_URL + "insulink/get_insulink";// 获取胰岛环数据
    public static final String MODIFY_INSULINK         = HOST_URL + "insulink/modify_insulink";// 同步胰岛环时间
    public static final String INSULINK_UPDATE_INFO    = HOST_URL + "insulink/get_firmware_ver";// 获取新固件地址
}
