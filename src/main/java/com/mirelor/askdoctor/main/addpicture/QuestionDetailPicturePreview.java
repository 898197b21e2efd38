/*
 * Full-screen viewer for a question's pictures. It reads a JSON array of image URLs from the
 * "preview_picture" extra, builds one zoomable view per URL loaded through VolleyNetClient, and
 * pages through them starting at "current_position"; taps and page changes go to
 * PreviewBackListener and PreviewPageChangeListener. Without the extra the activity finishes, but
 * the pager is still set up with no pages.
 */
package com.mirelor.askdoctor.main.addpicture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.askdoctor.main.views.ZoomImageView;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class QuestionDetailPicturePreview extends Activity {

	private ArrayList<View> imageViews = null;
	private ViewPagerFixed pager;
	TextView pageHint;
	/**
	 * Number of URLs in the array, used for the "1/count" hint; stays 0 when there is no valid
	 * array.
	 */
	int count = 0;

	private PreviewPagerAdapter pagerAdapter;

	private void addPicture(String url) {
		if (imageViews == null) {
			imageViews = new ArrayList<View>();
		}

		ZoomImageView zoomImagesView = new ZoomImageView(this);
		zoomImagesView.setBackgroundColor(Color.BLACK);
		VolleyNetClient .getClient(this)
				.loadImage(zoomImagesView, url,R.drawable.treasure_default,
					    	R.drawable.treasure_default);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		zoomImagesView.setLayoutParams(layoutParams);
		imageViews.add(zoomImagesView);
	}

	/**
	 * The pager adapter, which provides the pages to the view pager widget.
	 */
	class PreviewPagerAdapter extends PagerAdapter {

		private int count;
		private ArrayList<View> views;

		public PreviewPagerAdapter(ArrayList<View> views) {
			this.views = views;
			// The page count is taken once from the list size; a null list gives a pager with no
			// pages.
			this.count = views == null ? 0 : views.size();

		}

		public void setListViews(ArrayList<View> views) {
			this.views = views;
			this.count = views == null ? 0 : views.size();

		}

		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position % count));
		}

		public void finishUpdate(View container) {
		}

		public int getCount() {
			return count;
		}

		public Object instantiateItem(View container, int position) {
			// Adding may fail, for example if the view is already attached; the error is logged
			// and the same view is still returned.
			try {
				((ViewPager) container).addView(views.get(position % count), 0);
			} catch (Exception e) {
				Logger.printThrowable(e);
			}
			views.get(position % count).setOnClickListener(new PreviewBackListener(QuestionDetailPicturePreview.this));
			return views.get(position % count);
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public int getItemPosition(Object object) {
			// POSITION_NONE makes every page be rebuilt whenever the adapter is notified of a
			// change.
			return PagerAdapter.POSITION_NONE;
		}
	}

	private ViewPager.OnPageChangeListener pageListener = new PreviewPageChangeListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.question_detail_picture_preview_activity);
		pageHint = (TextView)findViewById(R.id.pageHint);
		Intent intent = getIntent();
		int position = 0;
		if (intent != null) {
			String preview_picture = intent.getStringExtra("preview_picture");
			position = intent.getIntExtra("current_position", 0);
			if (!StringUtils.isEmpty(preview_picture)) {
				JSONArray jsonarr;
				try {
					jsonarr = new JSONArray(preview_picture);
					// For example, an array of three URLs sets count to 3 and the hint to "1/3";
					// an empty array leaves the hint untouched.
					count = jsonarr.length();
					for (int i = 0; i < jsonarr.length(); i++) {
						addPicture(jsonarr.optString(i));
					}
					if (count != 0) {
						pageHint.setText("1/"+ count);
					}
				} catch (JSONException e) {
					// A malformed string fails in the JSONArray constructor before any picture is
					// added, so the pager opens empty.
					Logger.printThrowable(e);
				}
				
			} else {
				// finish() only schedules closing, so the pager below is still set up, with no
				// pages.
				finish();
			}
		}
		pager = (ViewPagerFixed) findViewById(R.id.viewpager);
		pager.setOnPageChangeListener(pageListener);
		pagerAdapter = new PreviewPagerAdapter(imageViews);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(position);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Replaces the default exit transition with a fade.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	
	
}
