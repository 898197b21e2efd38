package com.mirelor.askdoctor.main.addpicture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mirelor.R;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends Activity {

	RelativeLayout rootLayout;
	ViewPager viewPager;
	/**
	 * Stays null until the first image view is added, so with nothing added the adapter gets null
	 * and has zero pages.
	 */
	ArrayList<View> imageViews = null;
	public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	public List<String> imagePaths = new ArrayList<String>();
	public List<String> paths = new ArrayList<String>();
	public int maxCount;
	int position;
	private String path;
	PhotoPagerAdapter pagerAdapter;
	private void addImageView(Bitmap bitmap){	
		if (imageViews == null) {
			imageViews = new ArrayList<View>();
		}
		
		ImageView image = new ImageView(this);
		image.setBackgroundColor(Color.BLACK);
		image.setImageBitmap(bitmap);
		image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		imageViews.add(image);
	}
	
	
	
	
	/**
	 * The pager adapter, which provides the pages to the view pager widget.
	 */
	class PhotoPagerAdapter extends PagerAdapter {

		private int count;
		private ArrayList<View> views;

		public PhotoPagerAdapter(ArrayList<View> views) {
			this.views = views;
			// The count is fixed here, so later changes to the list are not seen until
			// setListViews is called again.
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
			// An error from adding, such as the view already having a parent, is swallowed; the
			// view is still given a click handler and returned.
			try {
				((ViewPager) container).addView(views.get(position % count), 0);
			} catch (Exception e) {

			}
			// Tapping any page closes the viewer.
			views.get(position % count).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();					
				}
			});
		 return views.get(position % count);
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged
			// instead of keeping existing ones.
			return PagerAdapter.POSITION_NONE;
		}
		
	}
	
	
	private ViewPager.OnPageChangeListener pageChangeListener = new PhotoPageChangeListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		rootLayout = (RelativeLayout)findViewById(R.id.photo_relativeLayout);
		// An ARGB color: black with alpha 0x70, giving a translucent backdrop.
		rootLayout.setBackgroundColor(0x70000000);
		Button back = (Button) findViewById(R.id.photo_bt_exit);
		Button delete = (Button) findViewById(R.id.photo_bt_del);
		Button send = (Button) findViewById(R.id.photo_bt_enter);
		viewPager = (ViewPager)findViewById(R.id.viewpager);
		Intent intent = getIntent();
		 
		 // This local shadows the position field, which stays 0; only the local sets the starting
		 // page.
		 int position = intent.getIntExtra("ID", 0);
		 String from = intent.getStringExtra("FROM");
		 path = intent.getStringExtra("path");
		 if (!TextUtils.isEmpty(from) && from.equals("DataOperationActivity")) {
			 rootLayout.setVisibility(View.GONE);
		}
			// With no path, the images come from ImageUtils; the lists are shallow copies, so the
			// bitmaps themselves are shared.
			if(StringUtils.isEmpty(path)){
			for (int i = 0; i < ImageUtils.bmp.size(); i++) {
					bitmaps.add(ImageUtils.bmp.get(i));
				}
				
				for (int i = 0; i < ImageUtils.drr.size(); i++) {
					imagePaths.add(ImageUtils.drr.get(i));
				}
				maxCount  = ImageUtils.max;
			
			    back.setOnClickListener(new PhotoBackListener(this));
			    delete.setOnClickListener(new PhotoDeleteListener(this));
			    send.setOnClickListener(new PhotoConfirmListener(this));
			    for (int i = 0; i < bitmaps.size(); i++) {
					addImageView(bitmaps.get(i));
				}
		
			}else {
				 if(path.startsWith("http://")){
					 if (imageViews == null) {
							imageViews = new ArrayList<View>();
						} 
					 ImageView image = new ImageView(this);
					 VolleyNetClient.getClient(this).loadImage(image, path,R.drawable.default_food,
				 	    	R.drawable.default_food);
					 image.setBackgroundColor(Color.BLACK);
					 image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					 imageViews.add(image);
				 }else {
					 addImageView(ImageUtils.revitionImageSize(path));
				}
		    	 
			}
		    

			// The adapter is created after all views are added because it fixes its page count at
			// construction.
			viewPager.setOnPageChangeListener(pageChangeListener);
		    pagerAdapter = new PhotoPagerAdapter(imageViews);
		    viewPager.setAdapter(pagerAdapter);
		    viewPager.setCurrentItem(position);


		    		
		
				
	
	}

	
}
