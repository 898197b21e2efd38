package com.mirelor.data.facade;

/**
 * Loads the facade's readings off the UI thread; loadData posts the redraw to UpdateHandler.
 */
class RefreshLoadThread implements Runnable {
    final DataFacadeView facadeView;

    RefreshLoadThread(DataFacadeView facadeView) {
        this.facadeView = facadeView;
    }

    @Override
    public void run() {
        facadeView.loadData();
    }
}
