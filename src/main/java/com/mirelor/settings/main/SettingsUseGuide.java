/*
 * Shows a nine-step usage guide in a ViewPager. Each page is a HandbookFragment built from the
 * same layout and its own step drawable, passed in a Bundle. Selecting a page sets the progress
 * bar to the step number and fills in the title, body and an optional note text, which only steps
 * 2, 5, 6 and 7 show. initViews must run before initPages, because the page listener uses the
 * views it finds.
 */
package com.mirelor.settings.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * 使用指南
 *
 */
public class SettingsUseGuide extends BaseActivity {
	private TextView tView;
	private TextView mView;
	private TextView nView;
	private ProgressBar process_bar;

	private ViewPager guidePager;
	private GuidePagerAdapter guideAdapter;

	/**
	 * Keeps the text and progress bar in step with the pager; only page selection is handled.
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// The progress value is position plus one, so the first page shows 1 and the ninth
			// shows 9.
			process_bar.setProgress(position+1);
			switch (position){
				case 0:
					tView.setText(getResources().getString(R.string.settings_use_guide_step1_title));
					mView.setText(getResources().getString(R.string.settings_use_guide_step1_string));
					nView.setVisibility(View.GONE);
					break;
				case 1:
					tView.setText(getResources().getString(R.string.settings_use_guide_step2_title));
					mView.setText(getResources().getString(R.string.settings_use_guide_step2_string));
					nView.setVisibility(View.VISIBLE);
					nView.setText(getResources().getString(R.string.notice_2));
					break;
				case 2:
					tView.setText(getResources().getString(R.string.settings_use_guide_step3_title));
					mView.setText(getResources().getString(R.string.settings_use_guide_step3_string));
					nView.setVisibility(View.GONE);
					break;
				case 3:
					tView.setText(getResources().getString(R.string.settings_use_guide_step4_title));
					mView.setText(getResources().getString(R.string.settings_use_guide_step4_string));
					nView.setVisibility(View.GONE);
					break;
				case 4:
					tView.setText(getResources().getString(R.string.settings_use_guide_step5_title));
					mView.setText(getResources().getString(R.string.settings_use_guide_step5_string));
					nView.setVisibility(View.VISIBLE);
					nView.setText(getResources().getString(R.string.notice_5));
					break;
				case 5:
					tView.setText(getResources().getString(R.string.settings_use_guide_step6_title));
					mView.setText(getResources().getString(R.string.settings_use_guide_step6_string));
					nView.setVisibility(View.VISIBLE);
					nView.setText(getResources().getString(R.string.notice_6));
					break;
				case 6:
					tView.setText(getResources().getString(R.string.settings_use_guide_step7_title));
					mView.setText(getResources().getString(R.string.settings_use_guide_step7_string));
					nView.setVisibility(View.VISIBLE);
					nView.setText(getResources().getString(R.string.notice_7));
					break;
				case 7:
					tView.setText(getResources().getString(R.string.settings_use_guide_step8_title));
					mView.setText(getResources().getString(R.string.settings_use_guide_step8_string));
					nView.setVisibility(View.GONE);
					break;
				case 8:
					tView.setText(getResources().getString(R.string.settings_use_guide_step9_title));
					mView.setText(getResources().getString(R.string.settings_use_guide_step9_string));
					nView.setVisibility(View.GONE);
					break;
				default:
					break;
			}

		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		tView = (TextView)this.findViewById(R.id.use_guide_title);
		mView = (TextView)this.findViewById(R.id.use_guide_content_str);
		process_bar = (ProgressBar)this.findViewById(R.id.use_guide_progress_bar);
		guidePager = (ViewPager)this.findViewById(R.id.use_guide_content);
		nView = (TextView)this.findViewById(R.id.use_guide_content_str1);
		// The note line starts hidden because the first page has none, and the listener does not
		// run for the initial page.
		nView.setVisibility(View.GONE);
	}

	private void initPages(){
		// The order of this array fixes the step order; the count of nine drawables matches cases
		// 0 to 8 in onPageSelected.
		int [] images = new int[]{R.drawable.step1_faq, R.drawable.step2_faq, R.drawable.step3_faq,
							R.drawable.step4_faq, R.drawable.step5_faq, R.drawable.step6_faq,
							R.drawable.step7_faq, R.drawable.step8_faq, R.drawable.step9_faq};
		ArrayList<GuidePage> list = new ArrayList<GuidePage>();
		for(int i=0; i<images.length;i++){
			GuidePage page = new GuidePage();
			Bundle arg = new Bundle();
			arg.putInt("layoutId",R.layout.settings_handbook_fragment_layout1);
			arg.putInt("gifId", images[i]);
			page.args = arg;
			list.add(page);
		}
		guideAdapter = new GuidePagerAdapter(this.getSupportFragmentManager(), list);
        guidePager.setAdapter(guideAdapter);
		// The current item is set before the listener is attached, so no onPageSelected call
		// happens for page 0 at start.
		guidePager.setCurrentItem(0);
		guidePager.setOnPageChangeListener(new PageChangeListener());
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(this).inflate(R.layout.settings_activity_settings_use_guide_layout, null);
        setContentView(v);
        // Margins are applied to the inflated root view, which is why it is inflated here instead
        // of passing the layout id.
        NetworkUtils.setViewMargin(this,v);
        setTitle(getResources().getString(R.string.settings_use_guide));
		initViews();
		initPages();
    }

	/**
	 * Holds the fragment arguments for one page, with the "layoutId" and "gifId" keys.
	 */
	public static class GuidePage{
		public Bundle args;
	}

	/**
	 * The state adapter can destroy off-screen fragments and build them again from the stored
	 * args, so each page depends only on its Bundle.
	 */
	private class GuidePagerAdapter extends FragmentStatePagerAdapter {
		private ArrayList<GuidePage> pages = new ArrayList<>();
		public GuidePagerAdapter(FragmentManager fm, ArrayList<GuidePage> pages) {
			super(fm);
			this.pages = pages;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public Fragment getItem(int position) {
			return HandbookFragment.getInstance(pages.get(position).args);
		}
	}
}
