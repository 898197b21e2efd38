/*
 * Receives sync requests as started-service intents and runs them on three background
 * HandlerThreads created in onCreate. onStartCommand attaches the service as the request's context
 * and posts the request to the dispatch thread. DispatchHandler sends worker requests to
 * WorkerHandler and all others to SyncHandler, skipping any request whose event ID is already
 * queued there. The service also registers PlugReceiver for headset and device-state broadcasts,
 * and onDestroy tears down the receiver and the threads.
 */
package com.mirelor.sync;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

/**
 * 同步服务。<br><br>
 * 所有模块执行同步操作时，通过发送事件到同步服务由同步服务发起。<br><br>
 * 本服务会根据同步事件是否为工作事件，选择放到哪个线程执行，不管哪个线程都是由各模块决定是否执行，如果某个模块执行了则不会再交给其他模块。
 * 
 * <br>
 * 分派中心接受来自用户的同步请求，并分派到其他线程执行；
 * 网络同步将所有同步请求交个AppModule统一执行；
 * 
 */

public class SyncService extends Service {
	public final static String TAG = "SyncService";
	private DispatchHandler dispatchHandler;
	private WorkerHandler workerHandler;
	private SyncHandler syncHandler;
	private HandlerThread syncThread;
	private PlugReceiver plugReceiver;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	public SyncService() {
		super();
	}
	
	/**
	 * 初始化监听插拔广播
	 * 
	 */
	private void registerPlugReceiver() {
		// The condition compares two different fixed strings, so the receiver is registered on
		// every create.
		if (!("doctor".equals("mirelor"))) {
			plugReceiver = new PlugReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_HEADSET_PLUG);
			filter.addAction("com.mirelor.onlytest.device.STATE_CHANGED");
			registerReceiver(plugReceiver, filter);
		}
	}
	
	/**
	 * 消息分派线程。<br><br>
	 * 
	 * 在该线程调度所有的同步消息、工作消息。
	 * 
	 */
	private void startDispatchThread() {
		HandlerThread thread = new HandlerThread("sync service dispatch thread",Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		dispatchHandler = new DispatchHandler(thread.getLooper());
	}
	
	/**
	 * 工作线程。<br><br>
	 * 
	 * 在该线程执行各模块的工作事件。
	 * 
	 */
	private void startWorkerThread(){
		HandlerThread thread = new HandlerThread("sync service worker thread",Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		workerHandler = new WorkerHandler(thread.getLooper());
	}
	
	/**
	 * 开启同步线程
	 * 
	 */
	private void startSyncThread(){
		syncThread = new HandlerThread("sync service sync thread",Process.THREAD_PRIORITY_BACKGROUND);
		syncThread.start();
		syncHandler = new SyncHandler(syncThread.getLooper());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The threads have to exist before onStartCommand posts to dispatchHandler; Android calls
		// onCreate first.
		startDispatchThread();
		startWorkerThread();
		startSyncThread();
		registerPlugReceiver();
	}
	
	@Override
	public void onDestroy() {
		if(plugReceiver != null){
			unregisterReceiver(plugReceiver);
		}
		// quit drops messages that are still queued, so pending sync and worker requests are lost
		// when the service stops.
		dispatchHandler.getLooper().quit();
		workerHandler.getLooper().quit();
		syncThread.quit();
		super.onDestroy();
	}

	/**
	 * 每发送一个同步事件，就会执行该方法，将同步请求交给分派线程
	 * 
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand:"+intent);
		if(intent != null){
			String action = intent.getAction();
			if("com.mirelor.sync2.DO_ACTION".equals(action)){
				Message msg = dispatchHandler.obtainMessage();
				msg.arg1 = startId;
				SyncRequestParam requestParam = intent.getParcelableExtra("sync2.requestparam");
				if(requestParam != null){
					// The parcel carries no context, so the service itself is attached here; the
					// handlers later take the application context from it.
					requestParam.setContext(this);
					msg.obj = requestParam;
					dispatchHandler.sendMessage(msg);
				}
			}
		}
		//if Service kill by the system,the Service will be started and to call onStartCommand function, intent will be null.
		return START_STICKY;
	}
	
	/**
	 * 消息分派线程。接收同步请求并分派。<br><br>
	 * 
	 * 在内部实现防止消息重复发送。
	 * 
	 */
	private final class DispatchHandler extends Handler{
		public DispatchHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			SyncRequestParam requestParam = (SyncRequestParam)msg.obj;
			int eventId = requestParam.getEventId();
			
			if(requestParam.isWorker()){
				// De-duplication uses the event ID as the message what. For example, if
				// EVENT_SYNC_ALL is still waiting in the sync queue, a second one is dropped, even
				// with different parameters; one that arrives after the first has started running
				// is queued.
				if(!workerHandler.hasMessages(eventId)){
					Message newMsg = workerHandler.obtainMessage();
					newMsg.what = eventId;
					newMsg.arg1 = msg.arg1;
					newMsg.obj = msg.obj;
					workerHandler.sendMessage(newMsg);
				}
			}else{
				if(!syncHandler.hasMessages(eventId)){
					Message newMsg = syncHandler.obtainMessage();
					newMsg.what = eventId;
					newMsg.arg1 = msg.arg1;
					newMsg.obj = msg.obj;
					syncHandler.sendMessage(newMsg);
				}
			}
		}
	};
}
