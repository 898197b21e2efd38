/*
 * Runs a search with the current search box text. It first removes any pending post of the
 * activity's search runnable from the handler, and then calls search with true and false.
 */
package com.mirelor.study.act;

class SearchRunnable implements Runnable {
    final com.mirelor.study.act.StudySearchActivity activity;

    SearchRunnable(com.mirelor.study.act.StudySearchActivity thisArg) {
        super();
        activity = thisArg;
    }

    @Override
    public void run() {
        activity.handler.removeCallbacks(activity.searchRunnable);
        activity.search(activity.searchEdit.getText().toString(), true, false);
    }
}
