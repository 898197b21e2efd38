package com.mirelor.rankinglist.bean;

import com.mirelor.common.net.ApiConfig;

/**
 * 排行榜的请求地址
 */
public class RankingApi extends ApiConfig {

    /** 排行榜列表 */
    public static final String RANKING_LIST = HOST_URL + "ranking/get_ranking_list";

    /** 排名用户的资料 */
    public static final String RANKING_USER = HOST_URL + "ranking/get_user_info";

    /** 首页推荐好友的资料 */
    public static final String FIRSTPAGERECOMMANDFRIEND = HOST_URL + "ranking/get_recommend_user_info";
}
