/*
 * Maps integer ids to study activity classes in the ActivityRouter base, so callers open a screen
 * by number, as SearchClickListener does with 23001. The single instance is created lazily under a
 * class lock. It keeps the Context passed on the first call, and later calls ignore their
 * argument.
 */
package com.mirelor.study;

import android.content.Context;

import com.mirelor.common.module.ActivityRouter;
import com.mirelor.study.act.CalculateDetailActivity;
import com.mirelor.study.act.StudyArticalDetailActivity;
import com.mirelor.study.act.StudyDetailActivity;
import com.mirelor.study.act.StudyDrugLibActivity;
import com.mirelor.study.act.StudyFoodLibActivity;
import com.mirelor.study.act.StudySearchActivity;
import com.mirelor.study.act.StudyToolsLibActivity;
import com.mirelor.study.act.TabHostActivity;

public class StudyActivityModule extends ActivityRouter {

	private static StudyActivityModule singleton;
	
	private StudyActivityModule(Context context){
		super(context);
		// Ids 23001 to 23008 each map to exactly one activity class; the ids are not registered in
		// numeric order, but the map key is what counts.
		activityMap.put(23001,StudySearchActivity.class);
		activityMap.put(23002, StudyDetailActivity.class);
		activityMap.put(23003, StudyFoodLibActivity.class);
		activityMap.put(23005, StudyToolsLibActivity.class);
		activityMap.put(23004, StudyDrugLibActivity.class);
		activityMap.put(23006, TabHostActivity.class);
		activityMap.put(23007, StudyArticalDetailActivity.class);
		activityMap.put(23008, CalculateDetailActivity.class);
	}
	
	public static StudyActivityModule getInstance(Context c){
		// The outer test skips locking once the instance exists; the inner test keeps two threads
		// that both saw null from building two instances.
		if(singleton == null){
			synchronized(StudyActivityModule.class){
				if(singleton == null){
					singleton = new StudyActivityModule(c);
				}
			}
		}
		return singleton;
	}
	
}
