package com.mirelor.common.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;

/**
 * Vertical container with a title and a content area; subclasses override onResume, reload and
 * userChanged, which do nothing here.
 */
public class ModFacadeView extends LinearLayout {

	private TextView titleView;
	private LinearLayout contentsView;

	public ModFacadeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ModFacadeView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Clear all the views which placed in this view
	 */
	public void clearViews() {
		// The title and contents lookups may return null, so these methods do nothing rather than
		// throw.
		if(contentsView != null){
			contentsView.removeAllViews();
		}
	}

	/**
	 * Hide the tagTitle of this facadeview. if you want to hide title of this view,
	 * you may find that useful
	 * 
	 * @param hide true for hide, false for show
	 */
	public void hideTitle(boolean hide){
		if(titleView == null){
			return;
		}
		titleView.setVisibility(hide ? View.GONE : View.VISIBLE);
	}

	private void initView(Context context) {
		setOrientation(LinearLayout.VERTICAL);

		// Attaches the layout to this view, so the title and contents views are found among its
		// own children.
		View view = LayoutInflater.from(context).inflate(
				R.layout.common_mod_facade_view, this, true);

		titleView = (TextView) view.findViewById(R.id.facade_view_title);
		contentsView = (LinearLayout) view.findViewById(R.id.facade_view_contents);
	}

	/**
	 * Called when the host resumes; does nothing by default
	 */
	public void onResume(){

	}

	/**
	 * To reload the contents of this views
	 */
	public void reload(){

	}

	/**
	 * Set the tagTitle of this view
	 * 
	 * @param resid string resource id of the title
	 */
	public void setTitle(int resid){
		if(titleView != null){
			titleView.setText(resid);
		}
	}

	/**
	 * Called when the user information or User ID changed
	 */
	public void userChanged(){

	}

	/**
	 * Place a custom view in this facadeview
	 * 
	 * @param view
	 * @param param LinearLayout.LayoutParams
	 */
	public void insertView(View view, LinearLayout.LayoutParams param){
		// 已有父布局的view需要先从父布局中移除，才能添加到其他容器中
		if(view.getParent() != null && ((ViewGroup) view.getParent()) != null){
			((ViewGroup) view.getParent()).removeView(view);
		}
		// Without params, the view's own layout params or the container's defaults are used.
		if(param != null){
			contentsView.addView(view, param);
		} else {
			contentsView.addView(view);
		}

	}

}
