/*
 * Supplies a single question-list fragment page whose "type" argument equals its position, so the
 * only page gets type 0.
 */
package com.mirelor.askdoctor.main.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import com.mirelor.askdoctor.main.QuestionListFragment;
import com.mirelor.common.utils.DiskCacheManager;

import java.util.WeakHashMap;

public class QuestionListPagerAdapter extends FragmentPagerAdapter {

	private DiskCacheManager cacheFile;

	private WeakHashMap<Integer, QuestionListFragment> fragments = new WeakHashMap<>();
	ShowRedPointListener redPointListener;

	public interface ShowRedPointListener {
		void show(long newcount);
	}

	public QuestionListPagerAdapter(FragmentActivity context) {
		super(context.getSupportFragmentManager());
		this.context = context;
	}

	private Context context;

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Fragment getItem(int position) {
		QuestionListFragment fragment = fragments.get(position);
		if (fragment == null) {
			Bundle bundle = new Bundle();
			bundle.putInt("type", position);
			fragment = (QuestionListFragment) QuestionListFragment.instantiate(context,
					QuestionListFragment.class.getName(), bundle);

			// The forwarder reads this adapter's redPointListener field each time it fires, so
			// setOnShowRedPoint can be called after the page has been created and still receive
			// the fragment's main-head counts.
			fragment.setShowRedPointLisenter(new PagerRedPointForwarder(this));
		}


		// The cache manager is applied on every call, so setCacheFile needs to run before the page
		// is requested.
		fragment.setCacheFile(cacheFile);
		return fragment;
	}

	public void setCacheFile(DiskCacheManager cacheFile) {
		this.cacheFile = cacheFile;
	}

	public void setOnShowRedPoint(ShowRedPointListener listener) {
		this.redPointListener = listener;
	}

}
