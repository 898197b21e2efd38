/*
 * Maps the information module's numeric route codes 21001 to 21004 to its four activities through
 * the activityMap inherited from ActivityRouter. A single shared instance is built on the first
 * getInstance call.
 */
package com.mirelor.doctor.information.module;

import android.content.Context;

import com.mirelor.common.module.ActivityRouter;
import com.mirelor.doctor.information.main.DocInfo_ArticleActivity;
import com.mirelor.doctor.information.main.DoctorArticleListActivity;
import com.mirelor.doctor.information.main.DoctorInfoSaveActivity;
import com.mirelor.doctor.information.main.DoctorSearchInfoActivity;

public class InfoModuleRegistry extends ActivityRouter{
	
	
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static InfoModuleRegistry singleton;
	
	/**
	 * Private so that instances come only from getInstance; each code maps to one activity class.
	 */
	private InfoModuleRegistry(Context context){
		super(context);
		
		//增加Activity
		
		activityMap.put(21001,DoctorArticleListActivity.class);
		
		//添加文章的入口
		activityMap.put(21002, DocInfo_ArticleActivity.class);
		
		activityMap.put(21003,DoctorInfoSaveActivity.class);
		
		activityMap.put(21004,DoctorSearchInfoActivity.class);
		
	}

	/**
	 * 获取只有单一实例的InfoModuleRegistry
	 * @param context 应用程序级的Context
	 */
	public static InfoModuleRegistry getInstance(Context context){
		
		// The first null check avoids taking the lock once the instance exists; the second one,
		// inside the lock, stops two threads that raced past the first check from both creating
		// it.
		if(singleton == null){
			synchronized (InfoModuleRegistry.class) {
				if(singleton == null){
					
					// Only the first caller's context is used; contexts passed in later are
					// ignored.
					singleton = new InfoModuleRegistry(context);
					
				}
			}
		}
		
		return singleton;
	}
}
