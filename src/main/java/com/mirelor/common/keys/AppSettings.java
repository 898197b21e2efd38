/*
 * Keeps the app's persisted settings behind one lazily created instance that wraps a
 * PreferenceHelper, with most settings exposed as a getter and a setter over one preference key.
 * Keys are either fixed string constants or are built per call by joining a caller's id, such as
 * vin, userName, code or uuid, before or after a constant, or through PreferenceHelper.getName. A
 * getter and its setter therefore need the same id to reach one stored value. Static constants
 * also fix external-storage paths and the language codes that getSupportLanguage matches against
 * the app locale.
 */
package com.mirelor.common.keys;

import android.content.Context;
import android.os.Environment;

import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.foodsport.db.model.GlucoseUnit;

import java.util.Locale;

/**
 * 应用参数保存，专门为存储操作增加此类，一个一个增加键值对应信息
 */
public class AppSettings {
    /**
     * Holds the one shared instance. It stays null until the first getInstance call, and only
     * getInstance assigns it.
     */
    private static AppSettings singleton = null;
    /**
     * Backing store for every persisted value in this class. It is created once in the
     * constructor, and each accessor below that reads or writes a setting delegates to it.
     */
    private PreferenceHelper prefs;
    public static final String key = "YOUR_API_KEY";
    /**
     * Used as a suffix after a vin. For example, vin "v1" gives the key "v1recently_data", so each
     * vin keeps its own recent data.
     */
    public static final String RECENTLY_DATA = "recently_data";
    /**
     * Evaluated once when the class is initialised. The cache, main, data, image, video and
     * package paths below are all concatenated from it, so they keep the external storage root as
     * it was at that moment.
     */
    public static final String SDCARD_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * SDcard的缓存目录
     */
    public static final String SDCARD_CACHE_PATH = SDCARD_ROOT_PATH + "/Android/data/com.mirelor";
    /**
     * SDcard主目录
     */
    public final static String DIR_IN_SDCARD = SDCARD_CACHE_PATH + "/Mirelor";
    /**
     * SDcard的DIR_IN_SDCARD目录下的data目录
     */
    public static final String DIR_IN_SDCARD_DTAT = DIR_IN_SDCARD + "/data/";
    /**
     * Private key behind setDevelopeMode and isDevelopeMode. Its text is what is persisted, so
     * renaming the text drops any stored flag.
     */
    private static final String DEVELOPE_MODE = "develope_mode";
    /**
     * 血糖测试的设置信息
     */
    public static final String TEST_VOICE_NOTIFY_SETTING = "voice_notify_setting";
    /**
     * Like GLUCOSE_UNIT below, this key is public so that callers outside the class can build
     * preference keys from it.
     */
    public static final String GET_GUESS_CONFIG = "get_guess_config";
    public static final String SPLIT = ",";
    /**
     * Key for the numeric unit id that getGlucoseUnit reads and setGlucoseUnit writes.
     */
    public static final String GLUCOSE_UNIT = "unit_glucose";

    /**
     * 圈子ID
     */
    public static final String GROUP_ID = "-10000";
    /**
     * SAVE_CUT_PHO_PATH ends with a slash, while SAVE_VIDEO_PATH and INSULINK_UPDATE_PACKAGE do
     * not. Callers must add the separator themselves before appending a file name to those two.
     */
    public final static String SAVE_CUT_PHO_PATH = DIR_IN_SDCARD + "/cutsImg/";
    public final static String SAVE_VIDEO_PATH = DIR_IN_SDCARD + "/video";
    public static final String INSULINK_UPDATE_PACKAGE = DIR_IN_SDCARD + "/packags";
    /**
     * 保存语言支持列表
     */
    public static final String[] SUPPORT_LANGUAGE = new String[]{
            Locale.CHINA.getLanguage(),
            Locale.US.getLanguage(),
            "fa"
    };
    /**
     * 是否绑定血糖仪
     */
    public static String BINDINGDEVICES = "";

    /**
     * 标识微信是否支付成功
     */
    private static final String WXPAYSTATE = "wxpaystate";
    /**
     * Single key with no per-user part, used by getGuessAd and setGuessAd.
     */
    private static final String GUESSAD = "guess_ad";
    /**
     * TEST_PRE_DATA and TEST_PRE_SUGGEST are placed after a vin in getPreModeldataTest and
     * getPredataTestSuggest, so each vin keeps its own copy.
     */
    private static final String TEST_PRE_DATA = "test_Pre_data";
    private static final String TEST_PRE_SUGGEST = "test_Pre_suggest";
    /**
     * Single global key read by getTestResult and written by setTestResult. It is not split per
     * user.
     */
    private static final String TEST_RESULT = "test_result";
    private static final String ADD_GUIDE = "add_guide";
    public static final String IS_SHOW_OTHER_INFO = "is_show_other_info";
    /**
     * Public, so besides getIsLoadOnFragment and setLoadOnFragment it can also be passed to the
     * generic getBooleanValue and saveBooleanValue, which reach the same stored flag.
     */
    public static final String ON_DATA_FRAGMTN_LOAD = "get_data_on_datafragmemnt";
    /**
     * 上次看的是谁的数据
     * */
    private static final String LAST_SEE_FAMILY_DATA = "last_see_family_data";
    /**
     * 提交患者随访数据
     * */
    private static final String UPLOAD_PATIENTS = "upload_patients";


    /**
     * 是否是最新版本
     */
    private final String updateKey = "is_update";

    /**
     * 是否已经一次性全部同步完毕
     */

    private final String onceAllSyncKey = "is_once_all_sync";

    /**
     * 体验卡规则
     */
    private final String experienceRuleKey = "experience_rule";

    /**
     * 单推平台extra
     */
    private final String deviceIxituiExtraKey = "device_ixitui_extra";

    /**
     * 组后面的部分
     */
    private final String setTargetSuffix = "_set_target";
    /**
     * Same text as the "_upID" literal in setUpId and getUpId, and upTimeSuffix matches the
     * "_upTime" literal in setUpdateTime and getUpdateTime. Change both together or the stored
     * values no longer line up.
     */
    private final String upIdSuffix = "_upID";
    private final String upTimeSuffix = "_upTime";

    /**
     * 我的贴子最后点击时间
     */
    private final String myQuestionLastClickKey = "myquestion_last_click";

    /**
     * 我问的最后点击时间
     */
    private final String myAskLastClickKey = "myask_last_click";

    /**
     * 我的回复最后点击时间
     */
    private final String myCommLastClickKey = "mycomm_last_click";

    /**
     * 是否隐藏商城
     */
    private final String hideShopKey = "hide_shop";

    /**
     * 是否隐藏小珍宝
     */
    private final String hideTreasureKey = "hide_treasure";

    /**
     * 是否隐藏学习库
     */
    private final String hideStudyArticalKey = "hide_study_artical";

    /**
     * 从运营位进入的次数
     */
    public final String fromOperatorCountKey = "from_operator_count";

    /**
     * banner 数据key
     */
    public final String bannerDataKey = "banner_data";

    /**
     * 删除的banner id key
     */
    public final String bannerDeleteKey = "banner_delete";

    /**
     * 保存首页食谱url key
     */
    public final String homeRecipesKey = "home_recipes";

    /**
     * 首页走路公里数据
     */
    public final String homeWalkKey = "home_walk";


    /**
     * Placed before the vin in getBetweenTop and setBeteenTop. For example, vin "v1" gives
     * "home_betweenv1".
     */
    public final String homeBetweenKey = "home_between";

    /**
     * 小红点点击时间
     */
    public final String redPointClickTimeKey = "red_point_click_time";

    /**
     * 保存当前选择尿检或者血糖的key
     */
    public final String reminderTypeKey = "reminder_type";

    /**
     * 童鞋 是否开始 体感计步,其实还是采用vin作key
     */
    public final String recordSportStateKey = "record_sport_state";

    /**
     * 用于存放 体感计步时所获取的 步数信息和当天的日期
     * 格式为：步数+、+日期
     */
    public final String recordSportDataKey = "record_sport_data";

    /**
     * guard显示的类型
     * type$typedata
     */
    public final String guardShowTypeDataKey = "guard_show_type_data";

    /**
     * 最新浏览的数据TAB
     */
    public final String dataTabKey = "data_tab";

    /**
     * 最大的同步天数
     */
    public final int maxDays = 7;

    /**
     * 已绑定设备列表
     */
    public final String devicesCodeKey = "devices_code";

    /**
     * 最新绑定的设备
     */
    public final String lastCodeKey = "last_code";

    /**
     * 当前设备
     */
    public final String currentDevicesCodeKey = "current_devices_code";

    /**
     * 之前绑定的时间
     */
    public final String previousBindTimeKey = "previous_bind_time";

    /**
     * 家庭成员家庭编号
     */
    public final String familySnKey = "family_sn";

    /**
     * 家庭名称
     */
    public final String familyNameKey =  "family_name";


    /**
     * When the instance comes from getInstance, this is the application context. getAppLanguage
     * reads its resources, and setGlucoseUnit broadcasts through it.
     */
    private Context context;

    /**
     * Builds the PreferenceHelper from the given context. Code that calls this constructor
     * directly gets a separate object from the shared one, though both read and write through
     * PreferenceHelper.newInstance.
     */
    public AppSettings(Context context) {
        this.context = context;
        prefs = PreferenceHelper.newInstance(this.context);
    }

    /**
     * Checks, locks, then checks again, so threads racing on the first call still create only one
     * instance. Only the first call's context is used, reduced to its application context; later
     * contexts are ignored. A null context on that first call throws NullPointerException from
     * getApplicationContext, but after that the argument is not touched.
     */
    public static AppSettings getInstance(Context context) {
        if (singleton == null) {
            synchronized (AppSettings.class) {
                if (singleton == null)
                    singleton = new AppSettings(context.getApplicationContext());
            }
        }
        return singleton;
    }

    /**
     * The key texts "flag4" and "flag5" are what is persisted for the two gesture-password flags.
     * They sit alongside "flag1" to "flag3" and "flag6" below, so a new key must not reuse these
     * texts.
     */
    private static final String GESTURE_PASSWORD_SWITCH_FLAG = "flag4";
    private static final String GESTURE_PASSWORD_SWITCH_SWITCH_FLAG = "flag5";

    /**
     * 标识手势密码是否打开
     *
     * @param flag
     */
    public void setGesturePasswordFlag(boolean flag) {
        prefs.setValue(GESTURE_PASSWORD_SWITCH_FLAG, flag);
    }

    /**
     * 查看手势密码是打开
     *
     * @return
     */
    public boolean getGesturePasswordFlag() {
        return prefs.getBooeanValue(GESTURE_PASSWORD_SWITCH_FLAG);
    }

    /**
     * 标识手势密码时候在设置页面中被用户打开
     *
     * @param flag
     */
    public void setSwitchGesturePasswordFlag(boolean flag) {
        prefs.setValue(GESTURE_PASSWORD_SWITCH_SWITCH_FLAG, flag);
    }

    /**
     * 查看手势密码打开的时候是直接启动还是在设置页面被打开
     *
     * @return
     */
    public boolean getSwitchGesturePasswordFlag() {
        return prefs.getBooeanValue(GESTURE_PASSWORD_SWITCH_SWITCH_FLAG);
    }

    /**
     * 获取当前应用语言环境
     *
     * @return
     */
    public String getAppLanguage() {
        // Reads the locale from the app's resource configuration. This can differ from
        // getSystemLanguage, which returns the JVM default Locale's language. getSupportLanguage
        // relies on this value.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * 查看系统语言环境
     *
     * @return
     */
    public String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 获取用户体验规则
     *
     * @return
     */
    public String getExprienceRult() {
        return prefs.getStringValue(experienceRuleKey);
    }

    /**
     * 保存用户体验规则
     *
     * @param aToKen
     */
    public void setExperienceRule(String aToKen) {
        prefs.setValue(experienceRuleKey, aToKen);
    }

    /**
     * 保存单推extra
     *
     * @param extra
     */
    public void setIxituiExtra(String extra) {
        prefs.setValue(deviceIxituiExtraKey, extra);
    }

    /**
     * 获取单推extra
     *
     * @return
     */
    public String getIxituiExtra() {
        return prefs.getStringValue(deviceIxituiExtraKey);
    }

    public String getRecentlyData(String vin) {
        // Key is vin followed by "recently_data". getRecentlyData and setRecentlyData must be
        // given the same vin string to meet.
        return prefs.getStringValue(vin + RECENTLY_DATA);
    }

    public void setRecentlyData(String vin, String recentlyData) {
        prefs.setValue(vin + RECENTLY_DATA, recentlyData);
    }

    public void setCoupon(String vin, String code) {
        // Written under vin + "coupon". getCouponCode reads that key back and turns a null result
        // into "".
        prefs.setValue(vin + COUPON_CODE, code);
    }

    public String getMessageCount() {
        // Returns the count as the String that setMessageCount stored, so callers must parse it.
        // For example, setMessageCount(3) stores "3".
        return prefs.getStringValue(MESSAGE_COUNT);
    }

    public void setMessageCount(int messageCount) {
        prefs.setValue(MESSAGE_COUNT, String.valueOf(messageCount));
    }


    public boolean getHaveClickMoreGuide() {
        return prefs.getBooeanValue(HAVE_CLICK_MORE_GUIDE);
    }

    public void setHaveClickMoreGuide(boolean flag) {
        prefs.setValue(HAVE_CLICK_MORE_GUIDE, flag);
    }

    public boolean getHaveClickGuessGuide() {
        return prefs.getBooeanValue(HAVE_CLICK_GUESS_GIUIDE);
    }

    public void setHaveClickGuessGiuide(boolean flag) {
        prefs.setValue(HAVE_CLICK_GUESS_GIUIDE, flag);
    }

    public void setLoginFromRegister(boolean flag) {
        prefs.setValue(LOGIN_FROM_REGISTER, flag);
    }


    public boolean getLoginFromRegister() {
        return prefs.getBooeanValue(LOGIN_FROM_REGISTER);
    }


    private final static String NOT_TIP_BOUND = "not_tip_bound";


    public void setNotbounud(boolean flag) {
        prefs.setValue(NOT_TIP_BOUND, flag);
    }

    public boolean getNotbound() {
        return prefs.getBooeanValue(NOT_TIP_BOUND);
    }


    private final static String NOT_TIP_CONNECT = "not_tip_connect";


    public void setNotconnect(boolean flag) {
        prefs.setValue(NOT_TIP_CONNECT, flag);
    }

    public boolean getNotconnect() {
        return prefs.getBooeanValue(NOT_TIP_CONNECT);
    }


    /**
     * 是否已经打开后果提示
     *
     * @return
     */
    public boolean getFromMainactivity() {
        // The key text is "from_but_mainactivity1". The getter and setter here are the only users
        // of FROM_MAINACTIVITY1.
        return prefs.getBooeanValue(FROM_MAINACTIVITY1);
    }

    public void setFromMainactivity(boolean fromMainactivity) {
        prefs.setValue(FROM_MAINACTIVITY1, fromMainactivity);
    }

    /**
     * 保存布尔变量
     *
     * @param key
     * @param value
     */
    public void saveBooleanValue(String key, Boolean value) {
        // Unboxes the argument, so a null value throws NullPointerException before anything is
        // written.
        prefs.setValue(key, value.booleanValue());
    }

    public Boolean getBooleanValue(String key) {
        return prefs.getBooeanValue(key);
    }

    /**
     * 保存字符串
     *
     * @param key
     * @param value
     */
    public void saveStringValue(String key, String value) {
        // These generic accessors write into the same store as the named ones. A key equal to one
        // of the constant texts, for example "setup_time", reads or overwrites that named setting.
        prefs.setValue(key, value);
    }

    /**
     * 获取字符串
     *
     * @param key
     */
    public String getStringValue(String key) {
        return prefs.getStringValue(key);
    }

    public void saveIntValue(String key, int value) {
        prefs.setValue(key, value);
    }

    public int getIntValue(String key) {
        return prefs.getIntValue(key);
    }

    public void saveLongValue(String key, long value) {
        prefs.setValue(key, value);
    }

    public long getLongValue(String key) {
        return prefs.getLongValue(key);
    }

    public String getGesturConfig(String uuid) {
        // Key is uuid followed by "gestur_config", so each uuid has its own gesture configuration
        // string.
        return prefs.getStringValue(uuid + GESTUR_CONFIG);
    }

    public void setGesturConfig(String uuid, String s) {
        prefs.setValue(uuid + GESTUR_CONFIG, s);
    }


    /**
     * 获取卡路里值
     *
     * @param vin
     * @return
     */
    public float getCalorie(String vin) {
        // The constant comes first here: vin "v1" gives "caloriev1". Other accessors put the vin
        // first, so the order in each key must stay as written.
        return prefs.getFloatValue(CALORIE + vin);
    }

    /**
     * 设置卡路里值
     *
     * @param vin
     * @param calorie
     */
    public void setCalorie(String vin, float calorie) {
        prefs.setValue(CALORIE + vin, calorie);
    }

    public String getScoreCode(String vin) {
        // Reads vin + "score". When the store returns null, the method returns "" instead, so
        // callers never get null. For example, an unset vin "v1" gives "".
        if (prefs.getStringValue(vin + SCORE) != null) {
            return prefs.getStringValue(vin + SCORE);
        } else {
            return "";
        }
    }

    public void setScore(String vin, String code) {
        prefs.setValue(vin + SCORE, code);
    }

    public String getMsgCenterCode(String vin) {
        // Same null-to-"" rule as getScoreCode, applied to the key vin + "msg_center".
        if (prefs.getStringValue(vin + MSG_CENTER) != null) {
            return prefs.getStringValue(vin + MSG_CENTER);
        } else {
            return "";
        }
    }

    public void setMsgCenter(String vin, String code) {
        prefs.setValue(vin + MSG_CENTER, code);
    }

    public String getShopCode(String vin) {
        // Same null-to-"" rule, applied to the key vin + "shop" that setShop writes.
        if (prefs.getStringValue(vin + SHOP) != null) {
            return prefs.getStringValue(vin + SHOP);
        } else {
            return "";
        }
    }

    public void setShop(String vin, String code) {
        prefs.setValue(vin + SHOP, code);
    }

    public String getCouponCode(String vin) {
        // Reads the key that setCoupon writes and returns "" when nothing is stored.
        if (prefs.getStringValue(vin + COUPON_CODE) != null) {
            return prefs.getStringValue(vin + COUPON_CODE);
        } else {
            return "";
        }
    }


    public String getLaseTime() {
        // Reads LAST_SEE_FAMILY_DATA, the same single key that setLastTime fills with its vin
        // argument.
        return prefs.getStringValue(LAST_SEE_FAMILY_DATA);
    }


    public void setLastTime(String vin) {
        prefs.setValue(LAST_SEE_FAMILY_DATA, vin);
    }

    public void disableUploadPatines(boolean isOk) {
        // Stores the flag as given, and needUploadPatients reports its negation.
        prefs.setValue(UPLOAD_PATIENTS, isOk);
    }

    public boolean needUploadPatients() {
        // Inverts the stored flag. After disableUploadPatines(true) this returns false, and before
        // any write it returns the negation of whatever getBooeanValue gives for an absent key.
        return !prefs.getBooeanValue(UPLOAD_PATIENTS);
    }

    public void setFirstInDoctor(String vin, boolean flag) {
        // Key is vin + "first_in_doctor", so each vin has its own first-visit flag.
        prefs.setValue(vin + FIRST_IN_DOCTOR, flag);


    }

    public boolean getFirstInDoctor(String vin) {
        return prefs.getBooeanValue(vin + FIRST_IN_DOCTOR);


    }

    public void setFirstInTime(String vin, long time) {
        // Key is vin + "first_in_time", stored as a long.
        prefs.setValue(vin + FIRST_IN_TIME, time);


    }

    public long getFirstInTime(String vin) {
        return prefs.getLongValue(vin + FIRST_IN_TIME);


    }

    public String getPreModeldataTest(String vin) {
        // Key is vin + "test_Pre_data". This is separate from getPreModeldata, which uses vin +
        // "pre_modeldata".
        return prefs.getStringValue(vin + TEST_PRE_DATA);
    }

    public void setPreModeldataTest(String vin, String data) {
        prefs.setValue(vin + TEST_PRE_DATA, data);
    }

    public void setIsSetTarget(String vin, boolean isSetTarget) {
        // Key is vin + "_set_target". For example, vin "v1" gives "v1_set_target".
        prefs.setValue(vin + setTargetSuffix, isSetTarget);
    }

    public boolean getIsSetTarget(String vin) {
        return prefs.getBooeanValue(vin + setTargetSuffix);
    }

    public void setTargetIsChange(boolean flag) {
        // The literal matches the CHANEG_TATGET_VALUE constant's text, so both refer to one stored
        // flag.
        prefs.setValue("change_target_value", flag);
    }

    public boolean getTargetIsChaneg() {
        return prefs.getBooeanValue("change_target_value");
    }

    public void setLoginpassword(String password) {
        // Kept as its MD5, as the user table keeps it; login takes "MD5:" + getLoginPassword().
        prefs.setValue(LOGINPASSWORD, StringUtils.MD5(password));
    }

    public String getLoginPassword() {
        return prefs.getStringValue(LOGINPASSWORD);
    }

    public void setLoginUserName(String username) {
        // A single global key holds the user name; it is not split per user.
        prefs.setValue(LOGINUSERNAME, username);
    }

    public String getLoginUserName() {
        return prefs.getStringValue(LOGINUSERNAME);
    }

    public String getOldUnit() {
        // Reads the fixed key "perf_blood_uint". This class has no matching setter, so the value
        // is whatever was last written under that key through the store.
        return prefs.getStringValue("perf_blood_uint");
    }

    public void setTestDays(String vin, int days) {
        // Key is vin + "_test_day", stored as an int.
        prefs.setValue(vin + "_test_day", days);
    }

    public int getTestDays(String vin) {
        return prefs.getIntValue(vin + "_test_day");
    }

    public void setTestPrecentage(String vin, float days) {
        // Key is vin + "_test_percentage". It stores a float despite the parameter name days.
        prefs.setValue(vin + "_test_percentage", days);
    }

    public float getTestPrecentage(String vin) {
        return prefs.getFloatValue(vin + "_test_percentage");
    }

    public String getTestResult() {
        return prefs.getStringValue(TEST_RESULT);
    }

    public void setTestResult(String testResult) {
        prefs.setValue(TEST_RESULT, testResult);
    }

    public long getSetupTime() {
        // Values below 1000 count as unset. On an unset value the method saves the current time
        // and reads it back, so the first call fixes the setup time and later calls return that
        // saved value.
        long setup_time = prefs.getLongValue("setup_time");
        if (setup_time < 1000) {
            setSetupTime(System.currentTimeMillis());
            // Re-reads the store rather than using currentTimeMillis directly, so the result is
            // whatever setSetupTime actually kept.
            setup_time = prefs.getLongValue("setup_time");
        }
        return setup_time;
    }

    /**
     * 仅在尚未保存有效的安装时间时写入
     */
    public void setSetupTime(long setupTime) {
        // Same below-1000 test as getSetupTime. With 0 stored, setSetupTime(T) writes T; with T
        // already stored, later calls leave it unchanged.
        long setup_time = prefs.getLongValue("setup_time");
        if (setup_time < 1000) {
            prefs.setValue("setup_time", setupTime);
        }
    }

    public int getDynamicDisplayVersion() {
        // The literal matches DYNAMIC_DISPLAY_VERSION's text.
        return prefs.getIntValue("dynamic_display_version");
    }

    public void setDynamicDisplayVersion(int dynamicDisplayVersion) {
        prefs.setValue("dynamic_display_version", dynamicDisplayVersion);
    }

    public void setVersionCode(int versionCode) {
        // The literal matches VERSION_CODE's text, so both refer to one stored int.
        prefs.setValue("version_code", versionCode);
    }

    public int getVersionCode() {
        return prefs.getIntValue("version_code");
    }

    public void setPreSuggest(String vin, String oldUnit) {
        // There is no separator between vin and the literal. For example, vin "abc" gives
        // "abcpre_suggest", the same text that PRE_SUGGEST holds.
        prefs.setValue(vin + "pre_suggest", oldUnit);
    }

    public String getPreSuggest(String vin) {
        return prefs.getStringValue(vin + "pre_suggest");
    }

    public void setPreModeldata(String vin, String suggestJson) {
        // Key is vin + "pre_modeldata", the text that PRE_MODELDATA holds, keeping one JSON string
        // per vin.
        prefs.setValue(vin + "pre_modeldata", suggestJson);
    }

    public String getPreModeldata(String vin) {
        return prefs.getStringValue(vin + "pre_modeldata");
    }

    public int getCateVersionNum(String vin) {
        // The constant comes before the vin. For example, vin "v1" gives
        // "doctor_cate_version_numv1".
        return prefs.getIntValue(DOCTOR_CATE_VERSION_NUM + vin);
    }

    public void setCateVersionNum(String vin, int number) {
        prefs.setValue(DOCTOR_CATE_VERSION_NUM + vin, number);
    }


    public int getDeviceState() {
        return prefs.getIntValue(DEVICE_STATE);
    }

    public void setDeviceState(int deviceState) {
        prefs.setValue(DEVICE_STATE, deviceState);
    }


    public boolean getSendRongError(String vin) {
        // Key is vin + "send_rong_error", one flag per vin.
        return prefs.getBooeanValue(vin + SEND_RONG_ERROR);
    }

    public void setSendRongError(String vin, boolean flag) {
        prefs.setValue(vin + SEND_RONG_ERROR, flag);
    }


    public boolean getDocArticleIsRead(String suffix, String artId) {
        // The key puts artId before suffix even though the parameters come in the other order. For
        // example, suffix "_u1" and artId "42" give "doctor_article_is_read42_u1".
        return prefs.getBooeanValue(DOCTOR_ARTICLE_IS_READ + artId + suffix);
    }

    public void setDocArticleIsRead(String suffix, String artId, boolean isRead) {
        prefs.setValue(DOCTOR_ARTICLE_IS_READ + artId + suffix, isRead);
    }


    public boolean getInfoRedShow() {
        return prefs.getBooeanValue(DOCTOR_INFO_IS_SHOW);
    }

    public void setInfoRedShow(boolean isShow) {
        prefs.setValue(DOCTOR_INFO_IS_SHOW, isShow);
    }


    public int getArticleCateMaxVersion() {
        return prefs.getIntValue(DOCTOR_ARTICLE_CATE_MAX_VERSION);
    }

    public void setArticleCateMaxVersion(int maxVersion) {
        prefs.setValue(DOCTOR_ARTICLE_CATE_MAX_VERSION, maxVersion);
    }

    public int getEventCateMaxVersion() {
        return prefs.getIntValue(DOCTOR_EVENT_CATE_MAX_VERSION);
    }

    public void setEventCateMaxVersion(int maxVersion) {
        prefs.setValue(DOCTOR_EVENT_CATE_MAX_VERSION, maxVersion);
    }


    public boolean getMeetingIsRead(String suffix, String artId) {
        // Same layout as the article key. For example, suffix "_u1" and artId "9" give
        // "doctor_meeting_is_read9_u1".
        return prefs.getBooeanValue(DOCTOR_MEETING_IS_READ + artId + suffix);
    }

    public void setMeetingIsRead(String suffix, String artId, boolean isRead) {
        prefs.setValue(DOCTOR_MEETING_IS_READ + artId + suffix, isRead);
    }


    public boolean getMeetRedShow() {
        return prefs.getBooeanValue(DOCTOR_MEETING_IS_SHOW);
    }

    public void setMeetRedShow(boolean isShow) {
        prefs.setValue(DOCTOR_MEETING_IS_SHOW, isShow);
    }


    public int getMeetingVer() {
        // Uses the two-argument getIntValue with 0 as its second argument, unlike the one-argument
        // reads elsewhere.
        return prefs.getIntValue(DOCTOR_MEETING_VER, 0);
    }

    public void setMeetingVer(int ver) {
        prefs.setValue(DOCTOR_MEETING_VER, ver);
    }


    public int getKLVer() {
        // Same two-argument read with 0 as getMeetingVer, under "doctor_kl_ver".
        return prefs.getIntValue(DOCTOR_KL_VER, 0);
    }

    public void setKLVer(int ver) {
        prefs.setValue(DOCTOR_KL_VER, ver);
    }


    public boolean getStudyRedShow() {
        return prefs.getBooeanValue(DOCTOR_STUDY_IS_SHOW);
    }

    public void setStudyRedShow(boolean isShow) {
        prefs.setValue(DOCTOR_STUDY_IS_SHOW, isShow);
    }


    public boolean getIsCanPush() {
        return prefs.getBooeanValue(PUSH_IN_TEST);
    }

    public void setIsCanPush(boolean isShow) {
        prefs.setValue(PUSH_IN_TEST, isShow);
    }


    public int getShowNewNum() {
        return prefs.getIntValue(DOCTOR_INFO_NEW_SHOW_NUM);
    }

    public void setShowNewNum(int num) {
        prefs.setValue(DOCTOR_INFO_NEW_SHOW_NUM, num);
    }


    public void setIsConnected(String friendCode, boolean isConnected) {
        // Key is "friend_" + friendCode. For example, code "F1" gives "friend_F1".
        prefs.setValue(FRIEND_KEY + friendCode, isConnected);
    }

    public boolean isConnected(String friendCode) {
        return prefs.getBooeanValue(FRIEND_KEY + friendCode);
    }
/**
 * 是否匹配关联
 *
 * @return
 */
public boolean getAutoLink() {
    // A single global key, "auto_link", is shared by getAutoLink and setAutoLink.
    return prefs.getBooeanValue("auto_link");
}

    public void setAutoLink(boolean autoLink) {
        prefs.setValue("auto_link", autoLink);
    }
    /**
     * 是否已经一次性全部同步完毕
     *
     * @return
     */
    public boolean isOnceAllSync(String vin) {
        // The key suffix comes after the constant. For example, vin "v1" gives
        // "is_once_all_syncv1".
        return prefs.getBooeanValue(onceAllSyncKey + vin);
    }

    public void setAllSync(String vin, boolean allSync) {
        prefs.setValue(onceAllSyncKey + vin, allSync);
    }

    /**
     * 是否已点击
     *
     * @return
     */
    public boolean getClicked(String path, String id) {
        // Key is path + id with no separator. setNotClicked writes the given flag under the same
        // key.
        return prefs.getBooeanValue(path + id);
    }

    public void setNotClicked(String path, String id, boolean clicked) {
        prefs.setValue(path + id, clicked);
    }


    public void setOrderWay(String myGroup, String orderWay) {
        // Key is myGroup + "order", so each group keeps its own ordering string.
        prefs.setValue(myGroup + ORDER_BY_NUM_OR_LETTER, orderWay);
    }

    public String getOrderWay(String myGroup) {
        return prefs.getStringValue(myGroup + ORDER_BY_NUM_OR_LETTER);
    }


    public void setReminderType(String vin, int type) {
        // Key is vin + "reminder_type", stored as an int.
        prefs.setValue(vin + reminderTypeKey, type);
    }

    public int getReminderType(String vin) {
        return prefs.getIntValue(vin + reminderTypeKey);
    }

    public boolean getTestVoiceNotifySetting() {
        return prefs.getBooeanValue(TEST_VOICE_NOTIFY_SETTING);
    }

    public void setTestVoiceNotifySetting(boolean setting) {
        prefs.setValue(TEST_VOICE_NOTIFY_SETTING, setting);
    }

    public String getReadedMemssageList(String userName) {
        // Key is userName + "readed_message_list", holding one string per user.
        return prefs.getStringValue(userName + READED_MEMSSAGE_LIST);
    }

    public void setReadedMemssageList(String userName, String readedMemssageList) {
        prefs.setValue(userName + READED_MEMSSAGE_LIST, readedMemssageList);
    }

    public void setMainFlag(String vin, boolean flag) {
        // Key is vin + "main_flag". This is distinct from MAIN_GUIDE_FLAG, whose text is "flag1".
        prefs.setValue(vin + MIAN_FLAG, flag);


    }

    public boolean getMainFlag(String vin) {
        return prefs.getBooeanValue(vin + MIAN_FLAG);


    }

    public void setMainGuideFlag(boolean flag) {
        // Persisted under the text "flag1". The data and setting guide flags use "flag2" and
        // "flag3".
        prefs.setValue(MAIN_GUIDE_FLAG, flag);
    }

    public boolean getMainGuideFlag() {
        return prefs.getBooeanValue(MAIN_GUIDE_FLAG);
    }

    public void setDataGuideFlag(boolean flag) {
        prefs.setValue(DATA_GUIDE_FLAG, flag);
    }

    public boolean getDataGuideFlag() {
        return prefs.getBooeanValue(DATA_GUIDE_FLAG);
    }

    public void setSettingGuideFlag(boolean flag) {
        prefs.setValue(SETTING_GUIDE_FLAG, flag);
    }

    public boolean getSettingGuideFlag() {
        return prefs.getBooeanValue(SETTING_GUIDE_FLAG);
    }

    public void setGuessAd(String guessAd) {
        prefs.setValue(GUESSAD, guessAd);
    }

    public String getGuessAd() {
        return prefs.getStringValue(GUESSAD);
    }

    public boolean getIsLoadOnFragment() {
        return prefs.getBooeanValue(ON_DATA_FRAGMTN_LOAD);
    }

    public void setLoadOnFragment(boolean isLoad) {
        prefs.setValue(ON_DATA_FRAGMTN_LOAD, isLoad);
    }

    /**
     * The text of each key constant below is what sits in the store. Changing a text leaves values
     * saved under the old text unread.
     */
    private final static String FIRST_IN_TIME = "first_in_time";
    private final static String FIRST_IN_DOCTOR = "first_in_doctor";

    private final static String FIRST_OPEN_TIME = "first_open_time";


    private final static String ALL_REMINDER = "all_reminder";


    private final static String CUSTOM_REMINDER = "custom_reminder";


    private final static String CUSTOM_REMINDER_PERIOD = "custom_reminder_period";


    private final static String AFTER_MEAL_REMMINDER = "after_meal_reminder";


    private final static String REMIND_CLICKED = "remind_clicked";


    private final static String DEVICE_STATE = "device_state";

    private final static String SHOP = "shop";


    private final static String DOCTOR_ARTICLE_IS_READ = "doctor_article_is_read";

    private final static String PRE_SUGGEST = "pre_suggest";

    private final static String PRE_MODELDATA = "pre_modeldata";


    public final static String QQ_HEALTH_APP_ID = "YOUR_QQ_HEALTH_APP_ID";


    private final static String DOCTOR_ARTICLE_CATE_MAX_VERSION = "doctor_article_cate_max_version";

    private final static String DOCTOR_EVENT_CATE_MAX_VERSION = "doctor_event_cate_max_version";

    private final static String DOCTOR_MEETING_IS_READ = "doctor_meeting_is_read";

    private final static String DOCTOR_MEETING_IS_SHOW = "doctor_meeting_is_show";

    private final static String DOCTOR_MEETING_VER = "doctor_meeting_ver";

    private final static String DOCTOR_STUDY_IS_SHOW = "doctor_study_is_show";

    private final static String DOCTOR_KL_VER = "doctor_kl_ver";


    private final static String DOCTOR_INFO_IS_SHOW = "doctor_info_is_show";


    private final static String DOCTOR_INFO_NEW_SHOW_NUM = "doctor_info_new_show_num";


    private final static String FRIEND_KEY = "friend_";


    private final static String DOCTOR_CATE_VERSION_NUM = "doctor_cate_version_num";

    private final static String DOCTOR_CATE_SHOW_FLAG = "doctor_cate_show_flag";

    /**
     * In isDoctorConfirmation and setDoctorConfirmation, this text is followed by "_" and a doctor
     * serial. For example, serial "D7" gives "flag6_D7".
     */
    private final static String DOCTOR_DATA_IF_INIT = "flag6";


    // 标识首页导航的指示标记
    private final static String MAIN_GUIDE_FLAG = "flag1";


    private final static String SEND_RONG_ERROR = "send_rong_error";


    // 标识数据页导航的指示标记
    private final static String DATA_GUIDE_FLAG = "flag2";


    // 标识设置页导航的指示标记
    private final static String SETTING_GUIDE_FLAG = "flag3";


    private final static String PUSH_IN_TEST = "push_in_test";


    private final static String MSG_CENTER = "msg_center";

    private final static String CALORIE = "calorie";
    private final static String SCORE = "score";


    private final static String COUPON_CODE = "coupon";


    private final static String MESSAGE_COUNT = "message_count";


    private final static String FROM_MAINACTIVITY1 = "from_but_mainactivity1";

    private final static String GESTUR_CONFIG = "gestur_config";

    private final static String RECENTLY_REMINDER_TIME = "recently_reminder_time";


    private final static String HAVE_CLICK_MORE_GUIDE = "have_click_more_guide";


    private final static String HAVE_CLICK_GUESS_GIUIDE = "have_click_guess_guide";


    private final static String LOGIN_FROM_REGISTER = "login_from_register";

    private final static String LOGINUSERNAME = "login_username";

    private final static String LOGINPASSWORD = "login_password";


    private final static int BASE_INT = 1;

    private final static String BASE_STR = "flag";

    private final static String MIAN_FLAG = "main_flag";

    private final static String USER_AGREE_PRIVACY_POLICY = "user_agree_privacy_policy";

    private final static String CHANEG_TATGET_VALUE = "change_target_value";

    private final static String DYNAMIC_DISPLAY_VERSION = "dynamic_display_version";

    private final static String VERSION_CODE = "version_code";

    private final static String KEY_SHOW_GUARD = "guard";

    /**
     * The short text "order" is appended after a group name in getOrderWay and setOrderWay.
     */
    private final static String ORDER_BY_NUM_OR_LETTER = "order";

    private final static String READED_MEMSSAGE_LIST = "readed_message_list";

    private final static String SHOW_RED_POINT = "show_red_point";

    public static final String TELEPHONE_NUMBER = "telephone_number";
    /**
     * Same text as the "setup_time" literal used by getSetupTime and setSetupTime. It is public,
     * so generic getLongValue calls with it reach that stored time.
     */
    public static final String SETUP_TIME = "setup_time";
    public static final String PUBLICSERVICEID = "DMTalk";
    public static final String ISSHEALTHCONNECT = "isshealthconnect";
    public static final String ISSHEALTHSDKINIT = "isshealthsdkinit";

    public String getLastDevicesCode(String userName) {
        // Key is userName + "last_code". getCurrentDevicesCode uses userName +
        // "current_devices_code" instead.
        return prefs.getStringValue(userName + lastCodeKey);
    }

    public void setLastDevicesCode(String userName, String last) {
        prefs.setValue(userName + lastCodeKey, last);
    }

    public String getCurrentDevicesCode(String userName) {
        return prefs.getStringValue(userName + currentDevicesCodeKey);
    }

    public void setCurrentDevicesCode(String userName, String current) {
        prefs.setValue(userName + currentDevicesCodeKey, current);
    }


    public void setDevelopeMode(boolean developeMode) {
        prefs.setValue(DEVELOPE_MODE, developeMode);
    }

    public boolean isDevelopeMode() {
        return prefs.getBooeanValue(DEVELOPE_MODE);
    }

    public long getFirstOpenTime() {
        // A single global key holds the first open time as a long; it is not split per user.
        return prefs.getLongValue(FIRST_OPEN_TIME);


    }

    public void setFirstOpenTime(long openTime) {
        prefs.setValue(FIRST_OPEN_TIME, openTime);


    }

    public void setFriendsNum(String userName, int num) {
        // Key is userName + "friendslist", stored as an int count.
        prefs.setValue(userName + "friendslist", num);
    }

    public int getFriendsNum(String userName) {
        return prefs.getIntValue(userName + "friendslist");
    }

    public void setCustomReminder(String reminderTime) {
        prefs.setValue(CUSTOM_REMINDER, reminderTime);
    }

    public String getCustomReminder() {
        return prefs.getStringValue(CUSTOM_REMINDER);
    }

    public void setCustomReminderPeriod(long reminderperiod) {
        // Stored as a long under a global key, separate from the string that setCustomReminder
        // stores.
        prefs.setValue(CUSTOM_REMINDER_PERIOD, reminderperiod);
    }

    public long getCustomReminderPeriod() {
        return prefs.getLongValue(CUSTOM_REMINDER_PERIOD);
    }

    public void setAllReminder(String reminderTime) {
        prefs.setValue(ALL_REMINDER, reminderTime);
    }

    public String getAllReminder() {
        return prefs.getStringValue(ALL_REMINDER);
    }

    public void setAfterMealReminder(int isTure) {
        // Stored as an int under "after_meal_reminder", not as a boolean.
        prefs.setValue(AFTER_MEAL_REMMINDER, isTure);
    }

    public int getAfterMealReminder() {
        return prefs.getIntValue(AFTER_MEAL_REMMINDER);
    }

    public void setRemindClicked(boolean isClick) {
        prefs.setValue(REMIND_CLICKED, isClick);
    }

    public boolean getRemindClicked() {
        return prefs.getBooeanValue(REMIND_CLICKED);
    }

    public String getUserShortUrl(String shortUrl) {
        // Uses shortUrl itself as the whole key, with no prefix or suffix, so the string passed in
        // must not equal any constant key text.
        return prefs.getStringValue(shortUrl);
    }

    public void setUserShortUrl(String shortUrl, String sn) {
        prefs.setValue(shortUrl, sn);
    }

    public String getPortraitUri(String shortUrl) {
        // Also uses the argument itself as the key, so for the same string it reads the same entry
        // that getUserShortUrl reads.
        return prefs.getStringValue(shortUrl);
    }

    public void setPortraitUri(String shortUrl, String sn) {
        prefs.setValue(shortUrl, sn);
    }

    public void setAddGuide(String vin, boolean flag) {
        prefs.setValue(ADD_GUIDE, flag);
    }

    public boolean getAddGuide(String vin) {
        return prefs.getBooeanValue(ADD_GUIDE);
    }

    public String getPredataTestSuggest(String vin) {
        return prefs.getStringValue(vin + TEST_PRE_SUGGEST);
    }

    public void setPredataTestSuggest(String vin, String pre_suggest) {
        prefs.setValue(vin + TEST_PRE_SUGGEST, pre_suggest);
    }
    public void setMonitorMethod(String monitorTime, String userName, int MonitorMethod) {
        // The key comes from PreferenceHelper.getName applied to monitorTime and userName, and the
        // int method is stored under it.
        prefs.setValue(PreferenceHelper.getName(monitorTime, userName), MonitorMethod);
    }

    public int getMonitorMethod(String monitorTime, String userName) {
        return prefs.getIntValue(PreferenceHelper.getName(monitorTime, userName));
    }

    public void setMonitorEnable(String monitorTime, String userName, boolean enable) {
        prefs.setValue(PreferenceHelper.getName(monitorTime, userName), enable);
    }

    public boolean getMonitorEnable(String monitorTime, String userName) {
        return prefs.getBooeanValue(PreferenceHelper.getName(monitorTime, userName));
    }

    public boolean getDrugPlanEnable(String drugPlanTime, String userName) {
        return prefs.getBooeanValue(PreferenceHelper.getName(drugPlanTime, userName));
    }

    public void setUpdateTime(String updateTime, long upTime) {
        // Key is updateTime + "_upTime". For example, "drug" gives "drug_upTime".
        prefs.setValue(updateTime + "_upTime", upTime);
    }

    public long getUpdateTime(String updateTime) {
        return prefs.getLongValue(updateTime + "_upTime");
    }

    public void setUpId(String updateId, long upId) {
        // Key is updateId + "_upID", stored as a long.
        prefs.setValue(updateId + "_upID", upId);
    }

    public long getUpId(String updateId) {
        return prefs.getLongValue(updateId + "_upID");
    }

    public void setDrugPlanEnable(String drugPlanTime, String userName, boolean enable) {
        prefs.setValue(PreferenceHelper.getName(drugPlanTime, userName), enable);
    }

    public long getDrugPlanUpId(String drugPlanTime, String userName) {

        // The key comes from PreferenceHelper.getName(drugPlanTime, userName), read as a long.
        return prefs.getLongValue(PreferenceHelper.getName(drugPlanTime, userName));
    }

    public void setDrugPlanUpId(String drugPlanTime, String userName, long time) {
        prefs.setValue(PreferenceHelper.getName(drugPlanTime, userName), time);
    }


    public long getReminderTime(String preTime, String reminderTime) {
        return prefs.getLongValue(reminderTime);
    }

    public void setReminderTime(String preTime, String reminderTime, long time) {
        prefs.setValue(reminderTime, time);
    }

    public long getNoticeUpId(String drugPlanTime, String userName) {
        return prefs.getLongValue(PreferenceHelper.getName(drugPlanTime, userName));
    }

    public void setNoticeUpId(String drugPlanTime, String userName, long upId) {
        prefs.setValue(PreferenceHelper.getName(drugPlanTime, userName), upId);
    }

    public long getMonitorUpId(String drugPlanTime, String userName) {
        return prefs.getLongValue(PreferenceHelper.getName(drugPlanTime, userName));
    }

    public void setMonitorUpId(String drugPlanTime, String userName, long upId) {
        prefs.setValue(PreferenceHelper.getName(drugPlanTime, userName), upId);
    }


    public String getRongToken(String drugPlanTime, String userName) {

        // Reads a string under the name that PreferenceHelper.getName builds from the two
        // arguments; setRongToken writes the same name.
        return prefs.getStringValue(PreferenceHelper.getName(drugPlanTime, userName));
    }

    public void setRongToken(String drugPlanTime, String userName, String rongToken) {
        prefs.setValue(PreferenceHelper.getName(drugPlanTime, userName), rongToken);
    }

    public String getFriendCode(String drugPlanTime, String userName) {

        return prefs.getStringValue(PreferenceHelper.getName(drugPlanTime, userName));
    }

    public void setFriendCode(String drugPlanTime, String userName, String friendCode) {
        prefs.setValue(PreferenceHelper.getName(drugPlanTime, userName), friendCode);
    }

    public void setPreReminderTime(String drugPlanTime, String userName, long preReminderTime) {
        prefs.setValue(PreferenceHelper.getName(drugPlanTime, userName), preReminderTime);
    }

    public long getPreReminderTime(String drugPlanTime, String userName) {
        return prefs.getLongValue(PreferenceHelper.getName(drugPlanTime, userName));
    }

    public void setRecentlyReminderTime(long recentlyReminderTime) {
        prefs.setValue(RECENTLY_REMINDER_TIME, recentlyReminderTime);
    }

    public long getRecentReminderTime() {
        return prefs.getLongValue(RECENTLY_REMINDER_TIME);
    }

    public void setMyQuestionLastClick(String LastClick, long MyQuestionLastClick) {
        // The caller's string comes first. For example, "u1" gives "u1myquestion_last_click".
        prefs.setValue(LastClick + myQuestionLastClickKey, MyQuestionLastClick);
    }

    public long getMyQuestionLastClick(String LastClick) {
        return prefs.getLongValue(LastClick + myQuestionLastClickKey);
    }


    public void setMyAskastClick(String LastClick, long MyAskLastClick) {
        // Key is LastClick + "myask_last_click"; getMyAskLastClick reads the same key.
        prefs.setValue(LastClick + myAskLastClickKey, MyAskLastClick);
    }

    public long getMyAskLastClick(String LastClick) {
        return prefs.getLongValue(LastClick + myAskLastClickKey);
    }

    public void setMyCommLastClick(String LastClick, long MyCommLastClick) {
        // Key is LastClick + "mycomm_last_click", stored as a long.
        prefs.setValue(LastClick + myCommLastClickKey, MyCommLastClick);
    }

    public long getMyCommLastClick(String LastClick) {
        return prefs.getLongValue(LastClick + myCommLastClickKey);
    }


    /**
     * 微信是否支付成功
     *
     * @param vin
     * @return
     */
    public boolean getWxPayState(String vin) {
        // Key is vin + "wxpaystate", one flag per vin.
        return prefs.getBooeanValue(vin + WXPAYSTATE);
    }

    /**
     * 设置微信是否支付成功
     *
     * @param vin
     */
    public void setWxPayState(String vin, boolean flag) {
        prefs.setValue(vin + WXPAYSTATE, flag);
    }

    public boolean getIsShowRedPoint(String vin) {
        // Key is vin + "show_red_point".
        return prefs.getBooeanValue(vin + SHOW_RED_POINT);
    }

    public void setShowRedPoint(String vin, boolean isShow) {
        prefs.setValue(vin + SHOW_RED_POINT, isShow);
    }


    public boolean getCurCateShowNewFlag(String vin) {
        // The constant comes first: vin "v1" gives "doctor_cate_show_flagv1".
        return prefs.getBooeanValue(DOCTOR_CATE_SHOW_FLAG + vin);
    }

    public void setCurCateShowNewFlag(String vin, boolean isShow) {
        prefs.setValue(DOCTOR_CATE_SHOW_FLAG + vin, isShow);
    }


    public long getClickAskDoctorTime(String vin, long type) {
        // Reads vin + "red_point_click_time" through getLongValueAndDefault, passing type as its
        // second argument.
        return prefs.getLongValueAndDefault(vin + redPointClickTimeKey, type);
    }

    public void setClickAskDoctorTime(String vin, long time) {
        prefs.setValue(vin + redPointClickTimeKey, time);
    }

    public String getHomeRecipes(String vin) {
        // The constant comes first. For example, vin "v1" gives "home_recipesv1".
        return prefs.getStringValue(homeRecipesKey + vin);
    }

    public void setHomeRecipes(String vin, String recUrl) {
        prefs.setValue(homeRecipesKey + vin, recUrl);
    }

    public String getHomeWalk(String vin) {
        // Key is "home_walk" + vin, stored as a string.
        return prefs.getStringValue(homeWalkKey + vin);
    }

    public void setHomeWalk(String vin, String recUrl) {
        prefs.setValue(homeWalkKey + vin, recUrl);
    }

    public int getBetweenTop(String vin) {
        return prefs.getIntValue(homeBetweenKey + vin);
    }

    public void setBeteenTop(String vin, int top) {
        prefs.setValue(homeBetweenKey + vin, top);
    }

    public String getBannerData() {
        return prefs.getStringValue(bannerDataKey);
    }

    public void setBannerData(String bannerId) {
        prefs.setValue(bannerDataKey, bannerId);
    }

    public int getDeleteBannerID() {
        // Stored as an int under "banner_delete", separate from the banner string under
        // "banner_data".
        return prefs.getIntValue(bannerDeleteKey);
    }

    public void setDeleteBannerID(int banneId) {
        prefs.setValue(bannerDeleteKey, banneId);
    }

    public int getFromOperatorCount() {
        // Two-argument read with 0 as the second argument, under "from_operator_count".
        return prefs.getIntValue(fromOperatorCountKey, 0);
    }

    public void setFromOperatorCount(int fromOperatorCount) {
        prefs.setValue(fromOperatorCountKey, fromOperatorCount);
    }


    public boolean getHideTreasure() {
        return prefs.getBooeanValue(hideTreasureKey);
    }

    public void setHideTreasure(boolean isHide) {
        prefs.setValue(hideTreasureKey, isHide);
    }

    public boolean getHideShop() {
        return prefs.getBooeanValue(hideShopKey);
    }

    public void setHideShop(boolean isHide) {
        prefs.setValue(hideShopKey, isHide);
    }

    public void setHideStudyArtical(boolean isHide) {
        prefs.setValue(hideStudyArticalKey, isHide);
    }

    /**
     * 获取血糖单位
     *
     * @return 返回血糖单位
     */
    public GlucoseUnit getGlucoseUnit() {
        // Reads the stored unit id through the two-argument getIntValue with 1 as its second
        // argument, then maps that id to a GlucoseUnit with getGlucoseUnitById.
        return GlucoseUnit.getGlucoseUnitById(prefs.getIntValue(GLUCOSE_UNIT, 1));
    }

    /**
     * 设置血糖单位
     *
     * @param unit 血糖单位id
     * @see GlucoseUnit
     */
    public void setGlucoseUnit(int unit) {
        // The id is saved before the broadcast below is sent, so the unit-changed notification
        // only goes out after the store call has run.
        prefs.setValue(GLUCOSE_UNIT, unit);

        // Sends BROADCAST_ACTION_DATA_UNIT_CHANGED with null as its last argument, through the
        // context held by this instance.
        UIBroadcastReceiver.sendBroadcast(context, UIBroadcastReceiver.BROADCAST_ACTION_DATA_UNIT_CHANGED, null);
    }

    public String getDataTab() {
        return prefs.getStringValue(dataTabKey);
    }

    public void setDataTab(String tab) {
        prefs.setValue(dataTabKey, tab);
    }


    public String getGuardShowTypeData(String vin) {
        // Key is vin + "guard_show_type_data".
        return prefs.getStringValue(vin + guardShowTypeDataKey);
    }

    public void setGuardShowTypeData(String vin, String guardShowTypeData) {
        prefs.setValue(vin + guardShowTypeDataKey, guardShowTypeData);
    }


    public boolean getRecordSportState(String vin) {
        // Key is vin + "record_sport_state", one flag per vin.
        return prefs.getBooeanValue(vin + recordSportStateKey);
    }

    public void setRecordSportState(String vin, boolean isStart) {
        prefs.setValue(vin + recordSportStateKey, isStart);
    }


    public String getRecordSportData(String vin) {
        // Key is vin + "record_sport_data", which setRecordSportData writes.
        return prefs.getStringValue(vin + recordSportDataKey);
    }

    public void setRecordSportData(String vin, String sportData) {
        prefs.setValue(vin + recordSportDataKey, sportData);
    }


    public void setFamilyName(String familyName) {
        // A single global key holds the family name, and familySnKey likewise holds one serial;
        // neither is split per user.
        prefs.setValue(familyNameKey, familyName);
    }

    public String getFamilyName() {
        return prefs.getStringValue(familyNameKey);
    }

    public void setFamilySn(String familySn) {
        prefs.setValue(familySnKey, familySn);
    }

    public String getFamilySn() {
        return prefs.getStringValue(familySnKey);
    }

    public void setPreviousBindTime(String code, long time) {
        // Key is code + "previous_bind_time", stored as a long.
        prefs.setValue(code + previousBindTimeKey, time);
    }

    public long getPreviousBindTime(String code, long time) {
        // Reads code + "previous_bind_time" through getLongValueAndDefault, passing time as its
        // second argument.
        return prefs.getLongValueAndDefault(code + previousBindTimeKey, time);
    }

    public boolean isHiddenGuard() {
        // Returns the flag that setHiddenGuard last stored under the key "guard".
        return prefs.getBooeanValue(KEY_SHOW_GUARD);
    }

    public void setHiddenGuard(boolean isHid) {
        prefs.setValue(KEY_SHOW_GUARD, isHid);
    }


    public void setLoadedFriends(String usercode,boolean loaded){
        // Key is "friend_" + usercode, the same prefix that setIsConnected puts before its code.
        prefs.setValue(FRIEND_KEY+usercode,loaded);

    }
    public boolean isLoadedFriends(String usercode){
        return prefs.getBooeanValue(FRIEND_KEY+usercode);
    }

    public boolean isDoctorConfirmation(String doctorSN) {
        // Key is "flag6_" + doctorSN. For example, "D7" gives "flag6_D7".
        return prefs.getBooeanValue(DOCTOR_DATA_IF_INIT + "_" + doctorSN);
    }

    public void setDoctorConfirmation(String doctorSN, boolean isInited) {
        prefs.setValue(DOCTOR_DATA_IF_INIT + "_" + doctorSN, isInited);
    }

    public String getSupportLanguage() {
        // Returns the app language when it is listed, and otherwise SUPPORT_LANGUAGE[1]. For
        // example, "zh" returns "zh", while "fr" returns Locale.US's language, "en".
        String language = getAppLanguage();
        if (isSupportLanguage(language)) {
            return language;
        } else {
            //目前固定返回英语
            return SUPPORT_LANGUAGE[1];
        }
    }

    public boolean isSupportLanguage(String language) {
        // A linear scan over SUPPORT_LANGUAGE using equals on each listed code. A null argument
        // matches nothing and gives false.
        for (String temp : SUPPORT_LANGUAGE) {
            if (temp.equals(language)) {
                return true;
            }
        }
        return false;
    }

    public boolean getUserAgreePrivacyPolicy(String userName) {
        // Key is userName + "user_agree_privacy_policy", so each user has a separate consent flag.
        return prefs.getBooeanValue(userName + USER_AGREE_PRIVACY_POLICY);
    }

    public void setUserAgreePrivacyPolicy(String userName, boolean userAgreePrivacyPolicy) {
        prefs.setValue(userName + USER_AGREE_PRIVACY_POLICY, userAgreePrivacyPolicy);
    }
}
