/*
 * Reports a poor network and unwinds the knowledge fragment's pending load: loading is cleared,
 * message 1 hides the progress layout and the refresh gesture ends.
 */
package com.mirelor.treasure.main;

import com.mirelor.R;
import com.mirelor.common.utils.ToastUtils;

class NetworkPoorRunnable implements Runnable {
    final KnowledgeFragmentWrapper wrapper;
    NetworkPoorRunnable(KnowledgeFragmentWrapper knowledgeFragmentWrapper) {
        this.wrapper = knowledgeFragmentWrapper;
    }

    @Override
    public void run() {
        ToastUtils.ToastMessage(wrapper.knowledgeFragment.getActivity(), R.string.network_poor_notify);
        wrapper.knowledgeFragment.loading = false;
        wrapper.knowledgeFragment.handler.sendEmptyMessage(1);
        wrapper.knowledgeFragment.listView.onRefreshComplete();
    }
}
