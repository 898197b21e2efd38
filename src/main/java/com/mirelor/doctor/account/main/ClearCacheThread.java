/*
 * Worker thread for the settings screen: it sleeps one second off the main thread, then posts a
 * message with what 1 to activity.handler. There, ClearCacheHandler shows the success toast on the
 * handler's thread. The only shared state is the activity's handler field, which must be set
 * before start() is called.
 */
package com.mirelor.doctor.account.main;

import android.os.Message;

import com.mirelor.common.logger.Logger;

import java.io.File;

/**
 * Background thread that reports clearing the cache through the activity's handler.
 */
class ClearCacheThread extends Thread {

    /**
     * 要关联的核心Activity
     */
    final DoctorAccountSettingsActivity activity;
    /**
     * 缓存目录
     */
    final File file;

    /**
     * 清理缓存数据线程
     * @param activity 要关联的核心Activity
     * @param file 缓存目录
     */
    ClearCacheThread(DoctorAccountSettingsActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void run() {
        try {
            // Because of this pause the toast appears about a second after start. An interrupt
            // skips the message entirely and is only logged.
            sleep(1000);

            // Message.obtain takes a Message from the system pool instead of allocating a new one.
            Message message = Message.obtain();

            if (!file.exists()) {

                message.what = 1;
                activity.handler.sendMessage(message);

            } else {
                message.what = 1;
                activity.handler.sendMessage(message);
            }
        } catch (InterruptedException e) {
            Logger.printThrowable(e);
        }
    }
}
