/*
 * Defines the integer sync event IDs and the static helpers that package a request into an intent
 * for SyncService. Every helper goes through startSyncService, which marks the request as either a
 * worker event or a sync event. SyncService then routes worker events to WorkerHandler and sync
 * events to SyncHandler.
 */
package com.mirelor.sync;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mirelor.foodsport.db.model.TimePoint;

/**
 * 同步事件定义<br><br>
 * 
 * 各事件的说明：<br>
 * <ul> 
 * <li>SYNC_ALL 全量同步</li>
 * <li>APPLICATION_BECOME_ACTIVE 应用进入前台时</li>
 * <li>APPLICATION_ENTER_BACKGROUND 应用进入后台</li>
 * <li>FRIENDS_LIST 关注、被关注用户关系发生变化</li>
 * <li>INFO 信息表变化</li>
 * <li>USER_BEHAVOIR 用户行为</li>
 * <li>USER_DO_PUSH_SAVE_USERMOD用户数据结构修改</li>
 * </ul>
 * 
 */
public class SyncEvents {
	// 全量同步
	public static final int EVENT_SYNC_ALL = 1;
	// 应用进入前台时
	public static final int EVENT_APPLICATION_BECOME_ACTIVE = 2;
	// 应用进入后台
	public static final int EVENT_APPLICATION_ENTER_BACKGROUND = 3;
	// 关注、被关系关系发生变化
	public static final int EVENT_FRIENDS_LIST = 4;
	// 信息表变化
	public static final int EVENT_INFO = 5;
	// 用户行为
	public static final int EVENT_USER_BEHAVOIR = 6;
	// 用户数据结构修改
	public static final int USER_DO_PUSH_SAVE_USERMOD = 7;
	
	
	private static void startSyncService(Context context,int eventId,boolean isWorker,String userSn,Bundle param){
		// A null context sends nothing. The action string and the extra key must match what
		// SyncService.onStartCommand checks, or the request is ignored there. When param is null,
		// no extra bundle is set here.
		if(context == null){
			return;
		}
		Intent intent = new Intent(context,SyncService.class);
		intent.setAction("com.mirelor.sync2.DO_ACTION");
		SyncRequestParam requestParam = SyncRequestParam.getInstance();
		requestParam.setEventId(eventId);
		requestParam.setUserSn(userSn);
		requestParam.setWorker(isWorker);
		if(param != null){
			requestParam.setExtraParam(param);
		}
		intent.putExtra("sync2.requestparam", requestParam);
		context.startService(intent);
	}
	
	/**
	 * 发送同步事件
	 * @param context 上下文
	 * @param eventId 要发送的事件
	 * @param userSn 发送到哪个用户
	 * @param onlyModify  是否只同步本地修改过的数据
	 * @param forceSync 是否强制同步
	 */
	public static void sendSyncEvent(Context context,int eventId,String userSn,
			boolean onlyModify, boolean forceSync){
		// Sync events always carry a bundle, because SyncHandler drops any request whose extra
		// bundle is null and reads both flags from it.
		Bundle extraParam = new Bundle();
		extraParam.putBoolean("onlyModify", onlyModify);
		extraParam.putBoolean("forceSync", forceSync);
		startSyncService(context,eventId,false,userSn,extraParam);
	}
	
	public static void sendWorkEvent(Context context,int eventId,String userSn,Bundle param){
		startSyncService(context,eventId,true,userSn,param);
	}

	// 发送带数据点、时间和数值的工作事件
	public static void setNotificationEvent(Context context, int eventId,
			String userSn, TimePoint datePoint, float value, long time) {
		Bundle param = new Bundle();
		// datePoint must be non-null because its point ID is read. The three values reach each
		// module's onDoWorker under the keys dataPoint, dataTime and dataValue.
		param.putInt("dataPoint", datePoint.getPointId());
		param.putLong("dataTime", time);
		param.putFloat("dataValue", value);
		startSyncService(context, eventId, true, userSn, param);
	}
}
