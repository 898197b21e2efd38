/*
 * Runs sync (non-worker) events on the sync thread's looper, one message at a time: each request
 * is checked, then offered to the application's modules in order. For most events, the first
 * module whose onDoSync returns true ends the loop. A full sync instead goes to every module, then
 * broadcasts completion, records the full-sync flag for the active user and queues a further sync
 * event.
 */
package com.mirelor.sync;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.mirelor.app.AppContext;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.module.AppModule;
import com.mirelor.common.utils.NetworkUtils;

/**
 * 同步线程 <br/>
 * 将同步事件依次交给各模块执行 <br/>
 * 
 */
public class SyncHandler extends Handler {
    public SyncHandler(Looper looper) {
		super(looper);
	}

	/**
	 * These three fields are overwritten by each message, so they describe only the message
	 * currently being handled.
	 */
	SyncRequestParam requestParam;

    /**
     * 是否只同步本地修改过的数据
     */
    boolean onlyModify;

    /**
     * 是否强制同步
     */
    boolean forceSync;
    
	@Override
	public void handleMessage(Message msg) {
        requestParam = (SyncRequestParam) msg.obj;
        if(requestParam == null || requestParam.getContext() == null){
        	return;
        }
        AppContext app = (AppContext)requestParam.getContext().getApplicationContext();
        int eventId = requestParam.getEventId();
        // Event 0, a missing context or a missing extra bundle ends handling before any module is
        // called.
        if (eventId == 0) {
            return;
        }
        Bundle extraParam = requestParam.getExtraParam();
        if(extraParam == null) return;
        // A full sync announces its start to the UI before any module runs, and its finish after
        // all modules have run.
        if (eventId == SyncEvents.EVENT_SYNC_ALL) {
            UIBroadcastReceiver.sendBroadcast(requestParam.getContext(),14,null);
        }
        
        onlyModify = extraParam.getBoolean("onlyModify");
        forceSync = extraParam.getBoolean("forceSync");
        NetworkUtils.writeToSd(" ============START================ ");
        for(AppModule mod:app.getMods()){
        	NetworkUtils.writeToSd("mod - " + mod);
        	if(mod.onDoSync(
        			eventId, 
        			requestParam.getUserSn(), 
        			onlyModify, 
        			forceSync)){
        		// Example: for EVENT_INFO, if the second module returns true, the third is never
        		// asked; for EVENT_SYNC_ALL, every module is still asked.
        		if(eventId != SyncEvents.EVENT_SYNC_ALL){
        			break;
        		}
        	}
        }
        
        synchronized (this) {
            if (eventId == SyncEvents.EVENT_SYNC_ALL) {
                Log.i("dev", "SyncHandler sync_finish");
                UIBroadcastReceiver.sendBroadcast(requestParam.getContext(), 15,null);
                //全量同步成功 写入本地保存配置文件记录
                AppSettings.getInstance(app).setAllSync(app.getActiveUser().getSn(), true);
                // The follow-up is a non-worker event with onlyModify and forceSync both true, so
                // it comes back through SyncService to this handler.
                SyncEvents.sendSyncEvent(
                		app,
                		5013,
                		app.getActiveUser().getSn(),
                		true,
                		true);
            }
        }
        NetworkUtils.writeToSd(" ============END================ ");
    }
}
