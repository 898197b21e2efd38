/*
 * Holds one download segment: the inclusive byte range startPos to endPos that one thread fetches,
 * the bytes written so far, and the URL.
 */
package com.mirelor.common.utils.download;

/**
 * 一个下载线程的进度：负责的字节区间和已完成的字节数
 */
public class DownloadInfo {

    int threadId;
    long startPos;
    long endPos;
    long completeSize;
    String url;

    public DownloadInfo(int threadId, long startPos, long endPos, long completeSize, String url) {
        this.threadId = threadId;
        this.startPos = startPos;
        this.endPos = endPos;
        this.completeSize = completeSize;
        this.url = url;
    }
}
