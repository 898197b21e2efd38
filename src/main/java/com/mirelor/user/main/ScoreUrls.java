/*
 * Score API endpoints, each built once at class load as HOST_URL plus the Score/ prefix and a
 * method name, e.g. HOST_URL + Score/get_exp_sum.
 */
package com.mirelor.user.main;

import com.mirelor.common.net.ApiConfig;

public class ScoreUrls extends ApiConfig{
	
	private static final String END = "Score/";
	/**
	 * 获取经验规则
	 */
	public final static String getExperienceRule = HOST_URL + END + "get_exp_rules";
	/**
	 * 获取经验值
	 */
	public final static String getExperience = HOST_URL + END + "get_exp_sum";
	/**
	 * 获取救护币
	 */
	public final static String getGold = HOST_URL + END + "get_user_score";
	
}
