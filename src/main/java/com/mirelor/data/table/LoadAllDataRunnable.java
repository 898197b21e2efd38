package com.mirelor.data.table;

/**
 * Started with each share: prepareShare loads the month's rows on the UI thread, and once the
 * share is handed on this lets the next share start.
 */
class LoadAllDataRunnable implements Runnable {
    final DataTableFragment fragment;

    LoadAllDataRunnable(DataTableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.shareStarted = false;
    }
}
