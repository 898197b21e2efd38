/*
 * Shows the user's favorites in three tabs, each hosting SimpleListFragment with a different
 * "from" argument. onCreate fills the tabTitles and tabArgs arrays in parallel, sets up the
 * FragmentTabHost over the fl_content container, adds one tab per index and opens the first. Tab
 * changes go to MyCollectTabChangeListener.
 */
package com.mirelor.user.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.study.fragments.SimpleListFragment;

public class MyCollectActivity extends BaseActivity{
    
	private Context context;
	
	private FragmentTabHost tabHost;
	
	/**
	 * Tab titles, also used as tab tags; index i pairs with tabArgs[i].
	 */
	String[] tabTitles;
	
	private String[] tabArgs;
	
	/**
	 * Builds a tab label with its icon drawn above the text; an imageId of 0 means no icon, which
	 * every tab here passes.
	 */
	private View createTabIndicator(String title, int imageId) {
        FrameLayout indicator = (FrameLayout) getLayoutInflater().inflate(
                R.layout.message_tab_indicator_item, null);

        TextView textView = (TextView) indicator
                .findViewById(R.id.message_tab_indicator_text);

        textView.setCompoundDrawablesWithIntrinsicBounds(0, imageId, 0, 0);
        textView.setText(title);

        return indicator;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(this).inflate(
				R.layout.user_activity_mycollect_layout, null);
		setContentView(rootView);
		
		if(context == null)
			context = this;
		
		tabTitles = new String[]{ getResources().getString(R.string.artical),
								  getResources().getString(R.string.food),
								  getResources().getString(R.string.drugs)};
		tabArgs = new String[]{ "from_favorite_artical",
								"from_favorite_food",
								"from_favorite_drug"};
		
		tabHost = (FragmentTabHost) findViewById(R.id.fth_three);
		// setup has to run before any addTab, and the fragments are placed in fl_content.
		tabHost.setup(context, getSupportFragmentManager(), R.id.fl_content);
		tabHost.getTabWidget().setDividerDrawable(R.color.RGB_00000000);
		
		// The bound of 3 matches the length of both arrays.
		for(int i = 0; i < 3; i++){
			TabHost.TabSpec spec = tabHost.newTabSpec(tabTitles[i]).setIndicator( createTabIndicator(tabTitles[i], 0 ));
			Bundle mEmergencyBundle = new Bundle();
	        mEmergencyBundle.putString("from", tabArgs[i]);
			// Each fragment gets its own Bundle, so the "from" values stay separate.
			tabHost.addTab(spec, SimpleListFragment.class, mEmergencyBundle);
		}
		
		tabHost.setCurrentTab(0);
		
		tabHost.setOnTabChangedListener(new MyCollectTabChangeListener(this));
	}
}
