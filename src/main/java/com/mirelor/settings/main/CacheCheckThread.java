/*
 * Background thread that waits one second and then posts a message with what set to 1 to the owner
 * activity's handler, which runs on that handler's thread rather than this one.
 */
package com.mirelor.settings.main;

import android.os.Message;

import com.mirelor.common.logger.Logger;

import java.io.File;

/**
 * 缓存文件检查线程
 *
 */
class CacheCheckThread extends Thread {

    final SettingsMainActivity owner;
    final File file;

    CacheCheckThread(SettingsMainActivity owner, File file) {
        this.owner  = owner;
        this.file   = file;
    }

    @Override
    public void run() {

        // The one-second sleep happens off the UI thread; if the thread is interrupted during it,
        // no message is posted and the exception is only logged.
        try {
            Thread.sleep(1000);
            Message msg = Message.obtain();
            if (!file.exists()) {
                msg.what = 1;
                owner.handler.sendMessage(msg);
            } else {
                msg.what = 1;
                owner.handler.sendMessage(msg);
            }
        } catch (InterruptedException e) {
            Logger.printThrowable(e);
        }
    }
}
