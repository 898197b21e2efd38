package com.mirelor.app;

/**
 * Background part of the application start: loads the logged-in user from the database.
 */
class AppInitTask implements Runnable {
    private final AppContext appContext;

    AppInitTask(AppContext appContext) {
        this.appContext = appContext;
    }

    @Override
    public void run() {
        appContext.initLoginUser();
    }
}
