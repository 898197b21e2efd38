/*
 * Supplies two question-list fragment pages to a view pager, each given a "type" argument of its
 * position plus one, so page 0 gets type 1 and page 1 gets type 2. The cache manager and red-point
 * listener are handed to every fragment that getItem returns, so the setters need to run before
 * pages are requested.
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

public class MainQuestionPagerAdapter extends FragmentPagerAdapter {
	private QuestionListFragment.TabSwitchListener redPointListener;
	private DiskCacheManager cacheFile;

	private WeakHashMap<Integer, QuestionListFragment> fragments = new WeakHashMap<>();

	public MainQuestionPagerAdapter(FragmentActivity context) {
		super(context.getSupportFragmentManager());
		this.context = context;
	}

	private Context context;

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Fragment getItem(int position) {
		QuestionListFragment fragment = fragments.get(position);
		if (fragment == null) {
			Bundle bundle = new Bundle();
			bundle.putInt("type", position + 1);
			fragment = (QuestionListFragment) QuestionListFragment.instantiate(context,
					QuestionListFragment.class.getName(), bundle);
		}

		// Applied on every call, including to a fragment found in the map, so setter changes reach
		// every fragment returned afterwards.
		fragment.setCacheFile(cacheFile);
		fragment.setShowRedPointLisenter(redPointListener);
		return fragment;
	}

	public void setCacheFile(DiskCacheManager cacheFile) {
		this.cacheFile = cacheFile;
	}

	public void setShowRedPointLisenter(QuestionListFragment.TabSwitchListener redPointLisenter) {
		this.redPointListener = redPointLisenter;
	}
}
