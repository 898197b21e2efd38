/*
 * Posted with a 100 ms delay by StudyFragment.setCurrentItem; it selects tab 0, so the fragment's
 * views must be bound by the time it runs.
 */
package com.mirelor.study;

class SetCurrentItemRunnable implements Runnable {
    final StudyFragment studyFragment;

    SetCurrentItemRunnable(StudyFragment studyFragment) {
        this.studyFragment = studyFragment;
    }

    @Override
    public void run() {
        studyFragment.tabIndicator.setCurrentItem(0);
    }
}
