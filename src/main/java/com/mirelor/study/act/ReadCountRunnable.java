/*
 * Raises the bound article's read count by one and marks it read. It then saves the bean through
 * the activity's bean manager and shows the new count in the read-count text.
 */
package com.mirelor.study.act;

import com.mirelor.R;

/**
 * 阅读数加一, 保存并刷新显示
 */
class ReadCountRunnable implements Runnable {
    final StudyArticalDetailActivity activity;

    ReadCountRunnable(StudyArticalDetailActivity context) {
        this.activity = context;
    }
    @Override
    public void run() {
        activity.bean.setRead(activity.bean.getRead()+1);
        activity.bean.setIsRead(true);
        activity.studyBeanManager.updateData(activity.bean);
        activity.readCountView.setText(activity.getString(R.string.read, activity.bean.getRead()));
    }

}
