/*
 * Runs worker events on the worker thread, offering each one to the application's modules in order
 * until a module's onDoWorker returns true.
 */
package com.mirelor.sync;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mirelor.app.AppContext;
import com.mirelor.common.module.AppModule;

/**
 * 执行模块中的工作事件.
 * 
 */
public class WorkerHandler extends Handler{
	
	public WorkerHandler(Looper looper) {
		super(looper);
	}
	
	/**
	 * 将工作事件依次交给各模块，直到某个模块处理了该事件
	 * 
	 */
	@Override
	public void handleMessage(Message msg) {
		SyncRequestParam requestParam = (SyncRequestParam)msg.obj;
		if(requestParam == null || requestParam.getContext() == null){
			return;
		}
		
		AppContext app = (AppContext)requestParam.getContext().getApplicationContext();
		
		// A missing request, a missing context or event 0 is ignored; the extra bundle is passed
		// on without a null check.
		if(requestParam.getEventId() == 0){
			return ;
		}
		
		for(AppModule mod:app.getMods()){
			if(mod.onDoWorker(
					requestParam.getEventId(), 
					requestParam.getUserSn(),
					requestParam.getExtraParam())){
				 break;
			}
		}
	}
}
