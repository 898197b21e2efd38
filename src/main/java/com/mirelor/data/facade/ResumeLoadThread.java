package com.mirelor.data.facade;

/**
 * Loads the facade's readings off the UI thread; loadData posts the redraw to UpdateHandler.
 */
class ResumeLoadThread implements Runnable {
    final DataFacadeView facadeView;

    ResumeLoadThread(DataFacadeView facadeView) {
        this.facadeView = facadeView;
    }

    @Override
    public void run() {
        facadeView.loadData();
    }
}
