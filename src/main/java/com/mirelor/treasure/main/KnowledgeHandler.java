/*
 * Toggles the knowledge fragment's progress layout by message code: 0 shows it, 1 makes it
 * invisible, and other codes are ignored.
 */
package com.mirelor.treasure.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class KnowledgeHandler extends Handler {
    final TreasureKnowledgeFragment knowledgeFragment;

    KnowledgeHandler(TreasureKnowledgeFragment knowledgeFragment) {
        this.knowledgeFragment = knowledgeFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Both cases skip the change when progressLayout is null.
                if (knowledgeFragment.progressLayout != null) {
                    knowledgeFragment.progressLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                if (knowledgeFragment.progressLayout != null) {
                    knowledgeFragment.progressLayout.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }
}
