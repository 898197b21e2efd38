/*
 * Copies this process's logcat output into a file. getInstance creates one shared recorder, which
 * builds the log directory and records the process id. startLogcat starts a LogcatReader thread
 * that runs logcat and keeps only lines containing the pid text. Each kept line gets a
 * LogPrefix.get() prefix and is appended to Mirelor_<model>.log. stopLogcat raises a stop flag and
 * drops the thread reference. The thread then destroys the logcat process and closes its reader
 * and file in its finally block.
 */
package com.mirelor.log;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 日志文件记录类。
 */
public class LogRecorder {
	private LogcatReader logcatThread = null; // logcat读取线程
	private int pid;

	/**
	 * Static and null until the first getInstance call, which sets it through initLogDir; every
	 * later initLogDir call overwrites it.
	 */
	private static String logDir; // 日志文件路径

	private static LogRecorder instance;

	private LogRecorder(Context context, String logDirName) {
		/* 初始化日志文件路径，并记录当前进程id */
		this.initLogDir(context, logDirName);
		pid = android.os.Process.myPid();
	}

	/** 
	 * 获得LogRecorder对象。
	 * 
	 * @param logDirName 存放log文件的根目录名称
	 */
	public static LogRecorder getInstance(Context context, String logDirName) {
		// Only the first call's context and directory name are used; arguments to later calls are
		// ignored.
		if (instance == null) {
			instance = new LogRecorder(context, logDirName);
		}

		return instance;
	}

	/** 
	 * 获得日志文件路径。
	 */
	public static String getLogDir() {
		return logDir;
	}

	/**
	 * 开始记录Log程序
	 */
	public void startLogcat() {
		if (logcatThread == null) {
			// The pid is passed as the filter text, so lines from other processes are skipped
			// unless they happen to contain that number.
			logcatThread = new LogcatReader(String.valueOf(pid), logDir);
		}
		logcatThread.start(); // 启动log记录
	}

	/**
	 * 在外部存储（不可用时为应用文件目录）下建立logDirName/Log目录。
	 *  
	 * @param logDirName 要建立的目录名称。
	 */
	public void initLogDir(Context context, String logDirName) {
		// Uses the external storage root only while it is mounted; otherwise falls back to the
		// app's private files directory.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			logDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator + logDirName;
		} else {
			logDir = context.getFilesDir().getAbsolutePath() + File.separator
					+ logDirName;
		}
		// With logDirName "mirelor", this gives <storage root>/mirelor/Log.
		logDir = logDir + File.separator + "Log";

		/* 如果目录不存在，创建该目录 */
		File f = new File(logDir);
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	/**
	 * 停止记录Log程序。
	 */
	public void stopLogcat() {
		if (logcatThread != null) {
			// The flag is checked between reads, so the thread ends only after the next readLine
			// returns.
			logcatThread.requestStop(); // 通知logcatThread停止记录
			// Clearing the reference makes the next startLogcat create a fresh thread.
			logcatThread = null;
		}
	}

	/**
	 * 读取Log程序线程
	 */
	private class LogcatReader extends Thread {
		private BufferedReader reader = null; // 读取流
		private boolean running = true; // 控制线程
		private Process procLogcat; // 进程
		private String filterIn; // 过滤关键字，只记录包含该关键字的信息
		private FileOutputStream logOut = null; // log文件输出流
		/**
		 * Logcat命令，按过滤关键字筛选输出
		 */
		String commond = null;

		public LogcatReader(String filterString, String logDir) {
			filterIn = filterString;
			try {
				// FileOutputStream opened this way truncates the file, so each new reader starts
				// an empty log. If opening fails, logOut stays null and lines are read but not
				// written.
				File logFile = new File(logDir, "Mirelor_" + Build.MODEL
						+ ".log");
				logFile.createNewFile();
				logOut = new FileOutputStream(logFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
			commond = "logcat *:e *:i | grep \"(" + filterIn + ")\"";
		}

		// 请求终止线程
		public void requestStop() {
			running = false;
		}

		// 实现线程逻辑
		@Override
		public void run() {
			try {
				procLogcat = Runtime.getRuntime().exec(commond);
				reader = new BufferedReader(new InputStreamReader(procLogcat
						.getInputStream()), 1024);
				String line = null;

				// 根据running值，判断是否停止log记录，
				while (running && (line = reader.readLine()) != null) {

					if (!running) { // 终止线程
						break;
					}
					if (line.length() == 0) {
						continue;
					}

					// For example, with pid 1234 only lines containing "1234" are written, each
					// followed by a newline.
					if (logOut != null && line.contains(filterIn)) {
						// 将信息写入日志文件中
						logOut.write((LogPrefix.get() + "  " + line + "\n").getBytes());
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs on normal end, stop request or read error, so the logcat process and both
				// streams are released in every case.
				if (procLogcat != null) {
					procLogcat.destroy(); // 摧毁进程
					procLogcat = null;
				}

				if (reader != null) {
					try {
						reader.close(); // 关闭流
						reader = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (logOut != null) {
					try {
						logOut.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					logOut = null;
				}
			}
		}
	}

}
