/*
 * Keeps the context given to init and answers isDevelopeMode by asking AppSettings, so init must
 * run before isDevelopeMode.
 */
package com.mirelor.app;

import android.content.Context;

import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.utils.NetworkUtils;

/**
 * App运行模式，全局.<br>
 */
public class AppDebugMode {
	private static Context context;
	
	/**
	 * 开发者模式
	 */
	private static boolean DevelopeMode;
	
	public static void init(Context context){
		AppDebugMode.context = context;
		
		// 在这里添加程序的运行模式
		if(NetworkUtils.getMetaValue(context, "SERVER_MODE").equalsIgnoreCase("release")) DevelopeMode = false;
	}
	
	/**
	 * 判断是否为开发者模式
	 * @return true是开发者模式
	 */
	public static  boolean isDevelopeMode(){
		return AppSettings.getInstance(context).isDevelopeMode();
	}
	

	
}
