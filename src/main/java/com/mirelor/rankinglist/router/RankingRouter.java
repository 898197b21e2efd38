/*
 * Maps integer codes to ranking-related screens so that other code can open them by code through
 * the ActivityRouter base. A single instance is built lazily.
 */
package com.mirelor.rankinglist.router;

import android.content.Context;

import com.mirelor.common.module.ActivityRouter;
import com.mirelor.message.main.MessageFriendOperationActivity;
import com.mirelor.rankinglist.main.RankingMainActivity;
import com.mirelor.rankinglist.main.RankingUser;

/**
 * 活动路由
 */

public class RankingRouter  extends ActivityRouter {
	
	/** 排行榜 main activity*/
	public static final int CODE_MAIN = 9000;

	/** 排名用户 activity*/
	public static final int CODE_RANKING_USER = 9001;


	/**
	 * 构造函数
	 *
	 * @param context 上下文对象
	 */
	public RankingRouter(Context context) {
		super(context);
		// Code 9000 is the ranking main screen that RankingModule opens for MASTER pushes, 9001
		// the ranking user screen, and 9002 the message module's friend operation screen.
		activityMap.put(CODE_MAIN, RankingMainActivity.class);
		activityMap.put(CODE_RANKING_USER, RankingUser.class);
		activityMap.put(9002, MessageFriendOperationActivity.class);

	}

	/** 单例对象 */
	private static RankingRouter singleton;
	/**
	 * 获取单例对象
	 *
	 * @param context 上下文对象
	 * @return 返回单例对象
	 */
	public static RankingRouter getInstance(Context context){
		if(singleton == null){
			synchronized (RankingRouter.class){
				if(singleton == null){
					// Needs a non-null context on the first call, because getApplicationContext is
					// called on it; later calls ignore the argument.
					singleton = new RankingRouter(context.getApplicationContext());
				}
			}
		}
		return singleton;
	}

}
