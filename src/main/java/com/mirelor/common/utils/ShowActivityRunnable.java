/*
 * Runnable that defers navigation: when run, it asks ActivityRouter for the stored context to show
 * screen 2239 with the stored bundle.
 */
package com.mirelor.common.utils;

import android.content.Context;
import android.os.Bundle;

import com.mirelor.user.navigation.ActivityRouter;

final class ShowActivityRunnable implements Runnable {

	final Context context;
	final Bundle args;
	ShowActivityRunnable(Context context, Bundle args){
		this.context = context;
		this.args = args;
	}
	@Override
	public void run() {
		ActivityRouter.getInstance(context).showActivity(2239, args);
	}

}
