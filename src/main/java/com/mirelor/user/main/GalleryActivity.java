/*
 * Shows one account's physical-report pictures full screen in a swipeable pager and lets them be
 * deleted. onCreate calls loadPicInfos to settle the account id and read its picture records from
 * UserDbManager, then builds one ImageView per record through addImageView and hands that list to
 * GalleryPagerAdapter. picInfos and views are filled in the same order, so deletePic removes the
 * same currentIndex from both before refreshing the adapter. Page changes, button taps and the
 * server's delete reply go to separate listener classes that receive this activity.
 */
package com.mirelor.user.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.askdoctor.main.addpicture.ImageUtils;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.message.main.MessageUrls;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.PicBeanInfo;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.db.bean.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryActivity extends BaseActivity {

	private ViewPager viewPager;

	private Context context;
	private AppContext appContext;
	/**
	 * Account sn whose pictures are shown, taken from the "did" extra or else from the active
	 * user's sn.
	 */
	private String did;
	/**
	 * Page to open first, from the "position" extra; it is 0 when the extra is missing.
	 */
	private int position;
	private RelativeLayout photoLayout;
	TextView pageIndicator;
	/**
	 * Pager pages, one per picInfos entry in the same order; addImageView creates the list on
	 * first use.
	 */
	private ArrayList<View> views = null;
	private GalleryPagerAdapter adapter;
	/**
	 * True when did differs from the active user's sn; onCreate then hides the photo controls and
	 * shows the page counter.
	 */
	boolean isOtherUser;
	UserDbManager database = null;
	ArrayList<PicBeanInfo> picInfos;
	/**
	 * Index that deletePic removes from both picInfos and views.
	 */
	int currentIndex;
	int totalCount;
	private ViewPager.OnPageChangeListener pageChangeListener = new GalleryPageChangeListener(this);

	/**
	 * Reads only the "did" and "position" extras, falls back to the active
	 * user's sn and loads picInfos. onCreate needs picInfos before it builds the pager, so this
	 * must run first.
	 */
	private void loadPicInfos() {
		context = this;
		appContext = (AppContext) context.getApplicationContext();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			did = bundle.getString("did");
			position = bundle.getInt("position", 0);
		}
		if (appContext.getActiveUser() != null) {
			String sn = appContext.getActiveUser().getSn();
			// An absent or empty "did" extra means the viewer's own pictures.
			if (TextUtils.isEmpty(did)) {
				did = sn;
			}
			// When there is no active user, isOtherUser stays false.
			if (!sn.equals(did)) {
				isOtherUser = true;
			}
		}

		if (TextUtils.isEmpty(did)) {
			this.finish();
		}

		database = UserDbManager.getInstance(context);
		// Only records flagged "physicalreport" for this sn are read, and their order sets the
		// page order.
		picInfos = database.queryPicInfoBySNAndFlag(did, "physicalreport");
		totalCount = picInfos.size();
	}

	/**
	 * 删除照片
	 */
	void deletePic(final PicBeanInfo info) {

		// 如果删除的为网络图片
		if (info.getNetworkPath() != null && !info.getNetworkPath().equals("")) {
			// A record with a network path is deleted through the server, using its did and the
			// active user's token when there is one; DeletePicRequestListener receives the record
			// with the reply.
			HashMap<String, String> params = new HashMap<String, String>();

			User user = appContext.getActiveUser();
			if (user != null) {
				params.put("token", user.getAccessToken());
			}

			params.put("did", info.getDid());

			VolleyNetClient.getClient(this).requestJsonData(
					MessageUrls.DELETE_REPORT, params,
					new DeletePicRequestListener(this, info));
		} else {// 如果删除的为本地图片

			// A local-only record is removed from the database with no request.
			database.deletePicInfo(info);

			// Deleting the last remaining picture closes the gallery rather than leaving an empty
			// pager.
			if (picInfos.size() == 1) {
				this.finish();
			} else {
				// The same index leaves both lists so they stay aligned: with 3 pictures and
				// currentIndex 1, each list drops its second entry and keeps 2.
				picInfos.remove(currentIndex);
				viewPager.removeAllViews();
				
				views.remove(currentIndex);
				// setListViews recomputes the cached count, and notifyDataSetChanged rebuilds
				// every page because getItemPosition returns POSITION_NONE.
				adapter.setListViews(views);
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void addImageView(String path) {
		if (views == null) {
			views = new ArrayList<View>();
		}
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		// A null path is passed on as an empty string; treasure_default is given as both of
		// loadImage's fallback images.
		if (path == null) {
			path = "";
		}

		VolleyNetClient.getClient(appContext).loadImage(imageView, path,
				R.drawable.treasure_default, R.drawable.treasure_default);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		views.add(imageView);
	}

	/**
	 * 获取本地图片
	 */
	public Bitmap getLoacalBitmap(String url) {
		return ImageUtils.compressFromUri(this, url);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View rootView = LayoutInflater.from(this).inflate(
				R.layout.activity_photo, null);
		setContentView(rootView);
		NetworkUtils.setViewMargin(this, rootView);
		// loadPicInfos has to run here, before the loop below reads picInfos.
		loadPicInfos();

		getSupportActionBar().hide();

		photoLayout = (RelativeLayout) findViewById(R.id.photo_relativeLayout);
		// Semi-transparent black (ARGB alpha 0x70) behind the control bar.
		photoLayout.setBackgroundColor(0x70000000);
		pageIndicator = (TextView) findViewById(R.id.show_page);
		// 显示页数

		Button btn_exit = (Button) findViewById(R.id.photo_bt_exit);
		btn_exit.setOnClickListener(new GalleryBackClickListener(this));

		final Button btn_del = (Button) findViewById(R.id.photo_bt_del);
		btn_del.setOnClickListener(new GalleryDeleteClickListener(this));

		final Button btn_enter = (Button) findViewById(R.id.photo_bt_enter);
		btn_enter.setOnClickListener(new GalleryCancelClickListener(this));

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(pageChangeListener);

		for (int i = 0; i < picInfos.size(); i++) {

			addImageView(picInfos.get(i).getNetworkPath());
		}
		adapter = new GalleryPagerAdapter(views);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(position);
		// A foreign gallery hides the delete controls and shows the counter; the first page's text
		// is set here, e.g. "1/5" for five pictures.
		if (isOtherUser) {
			pageIndicator.setVisibility(View.VISIBLE);
			photoLayout.setVisibility(View.GONE);
			if (position == 0) {
				pageIndicator.setText(1 + "/" + totalCount);
			}
		}
	}

	public void updateUserInfo() {
		UserInfo userInfo = new UserInfo();
		userInfo.setSn(did);
		// Unlike loadPicInfos, this query passes no flag; each record becomes {did, url, time},
		// and one that fails JSON encoding is logged and left out.
		ArrayList<PicBeanInfo> tempData = database.queryPicBySn(did);
		JSONArray mJsonArray = new JSONArray();
		for (PicBeanInfo bean : tempData) {
			try {
				JSONObject mJsonObject = new JSONObject();
				mJsonObject.put("did", bean.getDid());
				mJsonObject.put("url", bean.getNetworkPath());
				mJsonObject.put("time", bean.getDate());
				mJsonArray.put(mJsonObject);
			} catch (JSONException e) {
				Logger.printThrowable(e);
			}
		}
		// The array's text is stored as the health field for did.
		userInfo.setHealth(mJsonArray.toString());
		database.updateUserInfoHeal(userInfo);
	}

	/**
	 * Serves the prebuilt views by index, each index taken modulo count.
	 */
	class GalleryPagerAdapter extends PagerAdapter {
		final GalleryActivity activity = GalleryActivity.this;

		private ArrayList<View> views;
		private int count;

		public GalleryPagerAdapter(ArrayList<View> views) {
			this.views = views;
			// count is cached here and in setListViews, so a changed list has to go through
			// setListViews to be seen.
			this.count = views == null ? 0 : views.size();

		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView(views.get(position % count));
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged,
			// which deletePic needs after it removes a view.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// An exception from addView, such as when the view already has a parent, is ignored,
			// so the view is still returned below.
			try {
				((ViewPager) container).addView(views.get(position % count), 0);

			} catch (Exception e) {
			}

			View view = views.get(position % count);
			view.setOnClickListener(new GalleryHeaderCloseListener(this));

			return view;
		}

		@Override
		public boolean isViewFromObject(View v, Object object) {
			// The views are the page keys themselves, so an identity check is enough.
			return (v == object);
		}

		public void setListViews(ArrayList<View> views) {

			this.views = views;
			this.count = views == null ? 0 : views.size();
		}
	}

}
