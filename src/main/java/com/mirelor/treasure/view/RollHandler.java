/*
 * Turns each message the pager's auto-roll task sends into a switch to the pager's
 * currentPosition, then calls startRoll to schedule the next advance.
 */
package com.mirelor.treasure.view;

import android.os.Handler;
import android.os.Message;

class RollHandler extends Handler {

	final RollViewPager pager;

	RollHandler(RollViewPager pager) {
		this.pager = pager;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		pager.setCurrentItem(pager.currentPosition);
		pager.startRoll();
	}
}
