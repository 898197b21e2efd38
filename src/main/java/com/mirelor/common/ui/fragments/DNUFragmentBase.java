/*
 * Reports page start and end to MobclickAgent on every resume and pause, and hides the soft
 * keyboard on pause. It can also register a UIBroadcastReceiver that forwards broadcast actions to
 * onActionReceive. setNeedBroadcast(true) must be called before onResume for registration to
 * happen. The receiver is registered at most once until onDestroy unregisters it. The showing flag
 * records whether the fragment is between onResume and onPause.
 */
package com.mirelor.common.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mirelor.broadcast.UIBroadcastReceiver;
import com.umeng.analytics.MobclickAgent;

public class DNUFragmentBase extends Fragment implements UIBroadcastReceiver.ActionReceiveListener {

	private UIBroadcastReceiver broadcastReceiver;
	private boolean needBroadcast;
	private boolean broadcastRegistered;
	private boolean showing;

	@Override
	public void onResume() {
		super.onResume();
		/** UMeng 页面统计 */
		MobclickAgent.onPageStart(this.getClass().getName());
		// Registration waits for a resume after setNeedBroadcast(true). The broadcastRegistered
		// check stops a second registerReceiver call on later resumes, because only onDestroy
		// clears that flag.
		if (needBroadcast && !broadcastRegistered) {
			registerBroadcast();
		}
		showing=true;
	}

	@Override
	public void onPause() {
		/** UMeng 页面统计 */
		MobclickAgent.onPageEnd(this.getClass().getName());
		// The keyboard is dismissed every time the fragment leaves the foreground, but only if
		// some view in the window holds focus.
		hideSoftInput();
		showing=false;
		super.onPause();
	}

	private void registerBroadcast() {
		// The receiver is created lazily and reused, and this fragment is set as its listener so
		// its actions reach onActionReceive.
		if (broadcastReceiver == null)
			broadcastReceiver = new UIBroadcastReceiver();
		broadcastReceiver.setOnActionReceive(this);
		getActivity().registerReceiver(broadcastReceiver,
				UIBroadcastReceiver.getIntentFilter(getActivity()));
		broadcastRegistered = true;
	}

	/**
	 * @Title: hideSoftInput 描述: 在Fragment中隐藏输入法
	 */
	public void hideSoftInput() {
		View view = getActivity().getWindow().getCurrentFocus();
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputManager != null) {
				inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}

	/**
	 * Empty by default; subclasses override it to handle actions from the receiver registered in
	 * registerBroadcast.
	 */
	@Override
	public void onActionReceive(int action, Bundle b) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A receiver exists only if registerBroadcast ran, so fragments that never asked for
		// broadcasts skip unregistering.
		if (broadcastReceiver != null) {
			getActivity().unregisterReceiver(broadcastReceiver);
			broadcastRegistered = false;
		}
	}

	public void setNeedBroadcast(boolean needBroadcast) {
		this.needBroadcast = needBroadcast;
	}

	public boolean isAlreadyRegisterBroadcast() {
		return broadcastRegistered;
	}

	public boolean isNeedBroadcast() {
		return needBroadcast;
	}
	
	public boolean isShow(){
		return showing;
	}
}
