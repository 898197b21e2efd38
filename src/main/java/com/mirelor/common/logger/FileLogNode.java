/*
 * Appends warning, error and assert entries to one log file per app and passes every call on to an
 * optional next node. The constructors resolve the log directory once. println filters by priority
 * and wraps the entry in a LogWriteTask. It queues that task on TaskExecutors.SERIAL_EXECUTOR, so
 * the file write happens off the caller's thread.
 */
package com.mirelor.common.logger;

import android.content.Context;
import android.util.Log;

import com.mirelor.common.task.TaskExecutors;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

/**
 * 
 * 日志输出到文件节点
 */
public class FileLogNode implements LogNode{
    /** 
     * 保存下一个节点 
     */  
    private LogNode next; 
    private String logDir;
    private String packageName;
    private static final int MAX_LOG_SIZE = 1024 * 1024 * 5;
	
    public FileLogNode(Context context, LogNode next){  
    	this.next = next;  
    	initLogDir(context);
    }  
    
    public FileLogNode(Context context){
    	initLogDir(context);
    }
    /**
     * Uses the SD card path from NetworkUtils, or the app's internal files directory when that is
     * null, appends Mirelor/Log/ and creates any missing directories; the stored path always ends
     * with a separator.
     */
    private synchronized void initLogDir(Context context){
    	packageName = context.getApplicationInfo().packageName;
    	String mDir = NetworkUtils.getSDCardPath();
    	mDir = mDir==null?context.getFilesDir().getPath():mDir;
        mDir += File.separator + "Mirelor" + File.separator + "Log" + File.separator ;
        File logDir = new File(mDir);  
        if (!logDir.exists()) {  
            logDir.mkdirs();  
        }
         this.logDir = mDir;
    	
    }
	public LogNode getNext() { 
        return next;  
    }//getNext  
  
    /***************** 核心功能函数 *******************/  
    @Override
	public void println(int priority, String tag, String msg, Throwable tr) {  
    	// Only WARN, ERROR and ASSERT are written to the file; VERBOSE, DEBUG and INFO skip the
    	// write but are still forwarded below.
    	boolean isWrite = false;
    	switch (priority) {
    	case Log.WARN:
    	case Log.ERROR:
    	case Log.ASSERT:
    		isWrite = true;
    	        
    	}
        if(isWrite ){
        	String priorityStr = "NONE"; 
    	    switch (priority) { 
    	        case android.util.Log.VERBOSE: 
    	            priorityStr = "VERBOSE";
    	            break; 
    	        case android.util.Log.DEBUG: 
    	            priorityStr = "DEBUG"; 
    	            break; 
    	        case android.util.Log.INFO: 
    	            priorityStr = "INFO"; 
    	            break; 
    	        case android.util.Log.WARN: 
    	            priorityStr = "WARN"; 
    	            break; 
    	        case android.util.Log.ERROR: 
    	            priorityStr = "ERROR"; 
    	            break; 
    	        case android.util.Log.ASSERT: 
    	            priorityStr = "ASSERT"; 
    	    } 
        	// println returns without waiting for the disk, and write failures never reach the
        	// caller.
        	LogWriteTask task = new LogWriteTask(tag,msg,tr,priorityStr);
        	TaskExecutors.SERIAL_EXECUTOR.execute(task);
            
        }
        // Forwarding happens for every priority, right after the write is queued rather than after
        // it completes.
        if(next != null){  
        	getNext() .println(priority,tag,msg,tr);  
        }  
    }//println  
	public void setNext(LogNode node) { 
        this.next = node;  
    }//setNext  
    
    private class LogWriteTask implements Runnable{
    	private String tag;
    	private String message;
    	private Throwable throwable;
    	private String level;
    	
		public LogWriteTask(String tag, String message, Throwable throwable,
				String level) {
			this.tag = tag;
			this.message = message;
			this.throwable = throwable;
			this.level = level;
		}

		@Override
		public void run() {
			String filename = tag;
			String content = message;
			Throwable throwz = throwable;
			String levelStr = level;
			
			if (!logDir.endsWith(File.separator)) {
				logDir += File.separator;
			}

			// Every tag shares one file, e.g. <logDir>com.example.app.log for package
			// com.example.app.
			StringBuffer sb = new StringBuffer(logDir).
								append(packageName).
								append(".log");
			

			File file = new File(sb.toString());

			OutputStream outputStream = null;
			try {
				if (!file.exists()) {
					file.createNewFile();
				}

				// Append mode, so each task adds to the file instead of truncating it.
				outputStream = new FileOutputStream(file, true);

				StringBuffer wstr = new StringBuffer();

				// An entry is a timestamp line, a [LEVEL][tag] line and the message, plus the
				// Throwable's message and stack trace when one was passed, each ending in CRLF and
				// encoded as UTF-8.
				wstr.append(DateUtils.formatDate(new Date(System
						.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"));
				wstr.append("\r\n");
				wstr.append("[" + levelStr + "][" + filename + "]: \r\n");
				wstr.append("User Message: ").append(content);
				wstr.append("\r\n");
				if (throwz != null) {
					wstr.append("Throwable Message: ").append(
							throwz.getMessage());
					wstr.append("\r\n");
					wstr.append("Throwable StackTrace: ").append(
							android.util.Log.getStackTraceString(throwz));
					wstr.append("\r\n");
				}

				outputStream.write(wstr.toString().getBytes("utf-8"));
				outputStream.flush();

			} catch (Exception e) {
				// Any failure, such as a file that cannot be created, is passed to
				// Logger.printThrowable and that entry is dropped.
				Logger.printThrowable(e);
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						Logger.printThrowable(e);
					}
				}
			}
		}
		

	
	}
    
}
