package com.mirelor.common.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Androidd后台处理方法的抽象类
 * 
 * @param <Params> 参数类型
 * @param <Progress> 进度值类型
 * @param <Result> 返回结果类型
 */
public abstract class BackgroundTask<Params, Progress,Result> implements Runnable {

	// 处理消息类型之执行预处理方法
	private static final int TASK_BEFORE_UI = 1;
	// 处理消息类型之更新处理进度值到UI
	private static final int TASK_UPDATE_UI = 2;
	// 处理消息类型之处理结果到UI
	private static final int TASK_RESULT = 3;
	// 处理消息类型之取消处理
	private static final int TASK_CANCEL = 4;
	// 在后台线程里面执行的参数
	private Params[] params;
	// 后台线程是否被取消运行
	private boolean cancelled;
	// 处理UI显示消息的handler
	protected InternalHandler handler = new InternalHandler(this, Looper.getMainLooper());
	/**
	 * Returns <strong>true</strong> if this backgroud task was cancelled
	 * before it completed normally.
	 * 
	 * @return <strong>true</strong> if canceled
	 * 
	 */
	public boolean isCanceled() {
		return this.cancelled;
	}
	/**
	 * Notify the task that the caller is no longer interested by its result.
	 */
	public void cancel() {
		// Cancelling only sets the flag. run() checks it between steps, so a runInBackground call
		// already in progress is not interrupted, and messages already queued are still delivered.
		if(!this.cancelled){
			this.cancelled = true;
		}
	}

	@Override
	public void run() {
		// 判断当前Task是否被取消
		if (this.cancelled){
			// 如果当前Task被取消，则直接跳出
		    return;
		}
		// 编写UI线程需要做的事情
		// 向执行UI线程的Handler发送消息
		Message msg = handler.obtainMessage();
		// 指定UI线程需要做的事情之调用事前执行的UI操作方法
		msg.arg1 = TASK_BEFORE_UI;
		handler.sendMessage(msg);
		// sendMessage only queues onPreExecute on the handler's looper and does not wait, so
		// onPreExecute may run while runInBackground is already working.
		if (this.cancelled){
			// 如果当前Task被取消，则直接跳出
		    return;
		}
		// 需要耗时操作
		Result result = this.runInBackground(this.params);
		// If the task is cancelled during runInBackground, the result is dropped and onPostExecute
		// is never posted.
		if (this.cancelled){
			// 如果当前Task被取消，则直接跳出
		    return;
		}
		// 编写UI线程需要做的事情
		msg = handler.obtainMessage();
		//指定UI线程需要做的事情之：调用后台执行完毕，在UI中显示最后结果的UI操作方法
		msg.arg1 = TASK_RESULT;
		// A null result is passed through unchanged to onPostExecute.
		msg.obj = result;
		handler.sendMessage(msg);
	}

	/**
	 * 处理进度条的显示
	 */
	public void onUpdateProgress(Progress progress){
		if (Looper.myLooper() == handler.getLooper()){
			return;
		}
		// 编写UI线程需要做的事情
		// 通过handler向UI线程发送消息
		Message msg = handler.obtainMessage();
		// 指定UI要做的事情之：调用更新UI的方法
		msg.arg1 = TASK_UPDATE_UI;
		msg.obj = progress;
		handler.sendMessage(msg);
	}

	/**
	 * 后台处理的耗时过程
	 */
	public abstract Result runInBackground(Params[] args);
	/**
	 * Called through the handler when the task starts, before
	 * {@link #runInBackground(Object[])} returns. If a need exists, can
	 * override this method.
	 */
	protected void onPreExecute() {
	}

	/**
	 * This method won't be invoked if the task was cancelled.If a need exists,
	 * can override this method.
	 */
	protected void onPostExecute(Result result) {
	}
	/**
	 * Called through the handler for a cancel message. If a need exists, can
	 * override this method.
	 */
	protected void onCancelled(Result result) {
	}
	/**
	 * 处理UI显示消息的handler
	 * 
	 * 
	 */
	private class InternalHandler extends Handler {

		private WeakReference<BackgroundTask<Params, Progress,Result>> taskRef;

		/**
		 * The given looper decides which thread runs every callback.
		 */
		public InternalHandler(
				BackgroundTask<Params, Progress, Result> backgroundTask,
				Looper looper) {
			super(looper);
			this.taskRef = new WeakReference<BackgroundTask<Params, Progress,Result>>(
					backgroundTask);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The task is held weakly so queued messages don't keep it alive. Once it is
			// collected, pending messages are silently dropped.
			if (this.taskRef == null || this.taskRef.get() == null){
				return;
			}
			// 根据msg.arg1发送过来的不同的TAG标记来判断执行当前UI线程
			switch (msg.arg1) {
			case TASK_BEFORE_UI: // 执行预处理的UI操作
				this.taskRef.get().onPreExecute();
				break;
			case TASK_UPDATE_UI: // 更新耗时操作进度操作
				@SuppressWarnings("unchecked")
				Progress progress = (Progress) msg.obj;
				this.taskRef.get().onUpdateProgress(progress);
				break;
			case TASK_RESULT: // 耗时操作完成后的UI处理操作
				@SuppressWarnings("unchecked")
				Result result = (Result) msg.obj;
				this.taskRef.get().onPostExecute(result);
				break;
			case TASK_CANCEL:
				@SuppressWarnings("unchecked")
				Result canceledResult = (Result) msg.obj;
				this.taskRef.get().onCancelled(canceledResult);
				break;

			// Any other arg1 value is ignored.
			default:
				break;
			}
		}

	}

	

}
