/*
 * Holds endpoint strings for the data module. The production constants each append a relative path
 * to HOST_URL inherited from ApiConfig, so changing that host moves every data, target, image and
 * guess endpoint together. GUESS_RULES starts from ACT_BASE_URL instead. The test block names
 * video files and a video base, plus a rules address for the test environment.
 */
package com.mirelor.data.main;

import com.mirelor.common.net.ApiConfig;

/**
 * 数据模块用到的各个接口地址
 *
 */

public class DataUrls extends ApiConfig{
    /**--------------------------------------------  测试 接口START  ------------------------------------------**/

    /*测试血糖仪视频路径*/
    public static final String TEST_BLOOD_VIDEO = "示例应用手机血糖仪操作指南.mp4";   //视频文件名

    /**
     * Ends with a slash, so a video file name such as TEST_BLOOD_VIDEO or GUESS_VIDEO can be
     * appended with no separator.
     */
    public static final String MIRELOR_VIDEO_URL = "http://image.example/videos/";  //视频URL
    /**
     * Holds only a file name, with no scheme or host.
     */
    public static final String GUESS_VIDEO = "示例应用猜一猜.mp4";   //视频文件名

    /**
     * Ends with token= and nothing after it, so callers append the token; GUESS_RULES has the same
     * form against ACT_BASE_URL.
     */
    public static final String GUESS_RULES_TEST = "http://acttest.example/guess/rules?token=";

    /**--------------------------------------------  测试 接口END  ------------------------------------------**/

    /**--------------------------------------------  生产 接口START  ------------------------------------------**/

    //上传数据
    public final static String UPLOAD_DATA              =HOST_URL+"data/update_data";
    //获取自己的数据总数
    public final static String GET_DATA_COUNT           =HOST_URL+"data/get_count";
    //获取数据的偏移形式，包括数据内容
    public final static String GET_DATA_OFFSET          =HOST_URL+"data/data_info_v2";
    //获取自己的数据数量
    public final static String GET_USER_DATA_COUNT      =HOST_URL+"data/get_user_data_count_v2";
    //获取好友的数据数量
    public final static String GET_USER_FRIEND_DATA_COUNT =HOST_URL+"data/get_user_friend_data_count_v2";
    //获取用户添加数据时间
    public final static String GET_USER_DATA_INFO       =HOST_URL+"data/add_data_time";
    //获取用户首次添加数据时间
    public final static String GET_USER_DATA_INFO_MINTIME=HOST_URL+"data/add_data_time_v2";
    //迁移临时用户的数据到登录用户
    public final static String MIGRATE_TEMP_USER_DATA   =HOST_URL+"data/exchange_data";
    //获取好友数据总数
    public final static String GET_FRIEND_DATA_COUNT    =HOST_URL+"data/get_friend_data_count";
    //获取好友数据偏移
    public final static String GET_FRIEND_DATA_OFFSET   =HOST_URL+"data/friend_data_info_v2";
    //获取好友的目标值
    public final static String GET_FRIEND_DATA_TARGET   =HOST_URL+"data/get_friend_target";
    //获取好友添加数据时间
    public final static String GET_FRIEND_DATA_INFO     =HOST_URL+"data/friend_add_data_time";
    //获取好友首次添加数据时间
    public final static String GET_FRIEND_DATA_INFO_MINTIME=HOST_URL+"data/friend_add_data_time_v2";
    //上传猜一猜数据
    public final static String GUESS_URL                =HOST_URL+"data/guess_upload";
    //获取猜一猜广告
    public final static String GUESS_AD_URL             =HOST_URL+"notice/get_askdoctor_ad";
    //获取目标值
    public final static String GET_TARGET = HOST_URL+"data/get_target";
    //获取猜一猜的配置
    public final static String GET_GUESS_CONFIG = HOST_URL+"data/get_guess_config";
    //更新自己设置的目标值
    public final static String SYNC_TARGET = HOST_URL+"data/update_target";
    //上传图片
    public final static String UPLOAD_PIC = HOST_URL+"data/upload_data_image";


    /**--------------------------------------------  生产 接口END  ------------------------------------------**/

    public static final String GUESS_RULES = ACT_BASE_URL+"guess/rules?token=";
}
