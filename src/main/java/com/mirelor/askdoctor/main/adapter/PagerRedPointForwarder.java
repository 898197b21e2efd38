/*
 * Forwards only showMainHead counts from a question-list fragment to the pager's red-point
 * listener; the ask-tab and comment-tab callbacks do nothing.
 */
package com.mirelor.askdoctor.main.adapter;

import com.mirelor.askdoctor.main.QuestionListFragment;

class PagerRedPointForwarder implements QuestionListFragment.TabSwitchListener {
	final QuestionListPagerAdapter pager;

	PagerRedPointForwarder(QuestionListPagerAdapter pager) {
		this.pager = pager;
	}

	@Override
	public void showAskTab(long newcount) {

	}

	@Override
	public void showCommTab(long newcount) {

	}

	@Override
	public void showMainHead(long newcount) {
		// The listener is optional, so counts are dropped until setOnShowRedPoint has been called.
		if (pager.redPointListener != null) {
			pager.redPointListener.show(newcount);
		}
	}
}
