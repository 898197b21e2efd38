package com.mirelor.common.ui.activities;

/**
 * Clears the xing data once it has been passed to the page.
 *
 * 数据传给页面后将其清空
 */
class ClearXingDataTask implements Runnable {

    private final GeneralWebChromeClient chromeClient;

    ClearXingDataTask(GeneralWebChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    @Override
    public void run() {
        chromeClient.activity.xingCode = null;
    }
}
