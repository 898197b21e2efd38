/*
 * Handler for RankingUser that reacts only to message 0, by refreshing the arrow visibility; every
 * other message is ignored.
 */
package com.mirelor.rankinglist.main;

import android.os.Handler;
import android.os.Message;

/**
 * 动作处理handler
 */
class RefreshHandler extends Handler {
    final RankingUser activity;

    RefreshHandler(RankingUser user) {
        super();
        activity = user;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.updateArrowVisibility();
                break;
        }
    }
}
