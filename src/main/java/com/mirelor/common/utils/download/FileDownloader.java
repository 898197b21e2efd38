/*
 * Downloads one URL into a local file over several threads, each fetching its own byte range with
 * an HTTP Range request and writing it at that offset in a file preallocated to the full length.
 * start runs prepare on a background thread. prepare either splits a fresh download into
 * threadCount ranges saved through DownloadDao, or reuses the saved ranges, and then starts one
 * thread per range. Each part thread writes its bytes, saves its completeSize after every read and
 * reports progress. The synchronized methods progress, failed and threadFinished share doneSize,
 * the failed flag and the finished count, and every listener callback is posted to the main
 * looper.
 */
package com.mirelor.common.utils.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mirelor.common.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 多线程断点下载：文件分成几段各由一个线程下载，进度记在DownloadDao中，中断后再次开始时接着下载
 */
public class FileDownloader {

    /** 下载进度监听，在主线程回调 */
    public interface OnDownloadListener {
        /** @param length 文件长度 */
        void downloadStart(int length);

        /** @param progress 已完成的百分比 */
        void downloadProgress(int progress);

        /**
         * Posted once the thread of every part has finished without error, after the saved
         * progress rows for the url are deleted.
         */
        void downloadEnd();

        /** 下载出错，只回调一次；未下完的分段记录保留 */
        void downloadFailed();
    }

    private final int threadCount;
    private final File file;
    private final String url;
    private final DownloadDao dao;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnDownloadListener listener;
    /**
     * On a fresh start this is the server's Content-Length; when resuming it is the length of the
     * preallocated file on disk. progress divides doneSize by it to get the percentage.
     */
    private long fileLength;
    /**
     * Holds the completeSize values summed in prepare plus every byte written since then, so a
     * resumed download starts from its earlier percentage.
     */
    private long doneSize;
    /**
     * Counts only the part threads that returned normally. A failed part never counts, so
     * downloadEnd is never posted after a failure.
     */
    private int finishedThreads;
    /**
     * Lets downloadFailed be posted only once, even when several parts fail.
     */
    private boolean failed;

    private FileDownloader(int threadCount, String dir, String fileName, String url, Context context) {
        this.threadCount = threadCount;
        // Creates the save directory and any missing parents so the RandomAccessFile can open the
        // file there.
        new File(dir).mkdirs();
        this.file = new File(dir, fileName);
        this.url = url;
        this.dao = new DownloadDao(context);
    }

    /**
     * @param threadCount 线程数
     * @param dir 保存目录
     * @param fileName 文件名
     * @param url 下载地址
     */
    public static FileDownloader getInstance(int threadCount, String dir, String fileName, String url, Context context) {
        // Each call builds a new downloader. Progress rows are looked up and deleted by url, so
        // two downloaders for one url work on the same rows.
        return new FileDownloader(threadCount, dir, fileName, url, context);
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        this.listener = listener;
    }

    /** 在后台开始或继续下载 */
    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An IOException while preparing is logged and reported through failed, the same
                // path a failing part thread takes.
                try {
                    prepare();
                } catch (IOException e) {
                    Logger.printThrowable(e);
                    failed();
                }
            }
        }).start();
    }

    /** 没有记录时取文件长度并分段；有记录时接着下载 */
    private void prepare() throws IOException {
        List<DownloadInfo> infos = dao.getInfos(url);
        // A fresh start happens when no rows exist for the url or the file is gone. The old rows
        // are deleted first, so offsets from an earlier file are not reused.
        if (infos.isEmpty() || !file.exists()) {
            dao.delete(url);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            // Is -1 when the server sends no length, and the check below turns that into a
            // failure.
            fileLength = connection.getContentLength();
            connection.disconnect();
            if (fileLength <= 0) {
                failed();
                return;
            }
            // setLength preallocates the whole file, so each part can seek to its own offset and
            // write in any order.
            RandomAccessFile out = new RandomAccessFile(file, "rwd");
            out.setLength(fileLength);
            out.close();
            infos = new ArrayList<>();
            // For example, 30 bytes over 3 threads gives range 10 and parts 0-9, 10-19 and 20-29.
            // With 31 bytes the last part takes 20-30, which absorbs the remainder.
            long range = fileLength / threadCount;
            for (int i = 0; i < threadCount; i++) {
                long end = i == threadCount - 1 ? fileLength - 1 : (i + 1) * range - 1;
                infos.add(new DownloadInfo(i, i * range, end, 0, url));
            }
            dao.saveInfos(infos);
        } else {
            fileLength = file.length();
        }
        for (DownloadInfo info : infos) {
            doneSize += info.completeSize;
        }
        final int length = (int) fileLength;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.downloadStart(length);
                }
            }
        });
        for (DownloadInfo info : infos) {
            // The number of parts is passed on as the count threadFinished waits for before it
            // reports the end.
            startThread(info, infos.size());
        }
    }

    private void startThread(final DownloadInfo info, final int total) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(info);
                } catch (IOException e) {
                    Logger.printThrowable(e);
                    failed();
                    return;
                }
                threadFinished(total);
            }
        }).start();
    }

    private void download(DownloadInfo info) throws IOException {
        // Resumes after the bytes already written. A part starting at 10 with completeSize 4
        // resumes at 14. A part whose offset has passed endPos makes no request and still counts
        // as finished.
        long from = info.startPos + info.completeSize;
        if (from > info.endPos) {
            return;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        // The range is inclusive at both ends, for example "bytes=14-19" for the last six bytes of
        // the 10-19 part.
        connection.setRequestProperty("Range", "bytes=" + from + "-" + info.endPos);
        RandomAccessFile out = new RandomAccessFile(file, "rwd");
        try {
            out.seek(from);
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                info.completeSize += count;
                // Progress is saved after every buffer, so a restart continues from the last byte
                // that was written.
                dao.updateInfo(info.threadId, info.completeSize, url);
                progress(count);
            }
            in.close();
        } finally {
            out.close();
            connection.disconnect();
        }
    }

    private synchronized void progress(int count) {
        doneSize += count;
        // Multiplies before dividing so integer division keeps precision. For example, 15 of 30
        // bytes gives 1500 / 30 = 50.
        final int percent = (int) (doneSize * 100 / fileLength);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.downloadProgress(percent);
                }
            }
        });
    }

    /**
     * Several part threads can fail at about the same time. The lock and the flag let only the
     * first failure post the callback.
     */
    private synchronized void failed() {
        if (failed) {
            return;
        }
        failed = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.downloadFailed();
                }
            }
        });
    }

    /** 所有线程完成后删除进度记录 */
    private synchronized void threadFinished(int total) {
        finishedThreads++;
        if (finishedThreads == total) {
            // With the rows gone, a later start on this url downloads afresh.
            dao.delete(url);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.downloadEnd();
                    }
                }
            });
        }
    }
}
