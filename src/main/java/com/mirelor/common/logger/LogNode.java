/*
 * Contract for one log output taking priority, tag, message and optional Throwable.
 */
package com.mirelor.common.logger;

/**
 * 
 * 日志节点接口
 */
public interface LogNode {

	public void println(int priority, String tag, String msg, Throwable tr);

}
