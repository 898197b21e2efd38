/*
 * Builds the logging chain once: a LogcatNode installed in Logger, followed by a FileLogNode;
 * later calls do nothing.
 */
package com.mirelor.common.logger;

import android.content.Context;

/**
 * 
 * 日志初始化
 */
public class LogInitializer {

	private static boolean sHasInit = false;
	public static void init(Context context){
		if(!sHasInit){
			sHasInit = true;   
			
			LogcatNode logNode = new LogcatNode();
			Logger.setLogNode(logNode);
			FileLogNode fileNode = new FileLogNode(context);
			logNode.setNext(fileNode);
		}
	}
}
