/*
 * Inflates a guide row with left and right indicator images and a text label, optionally fills
 * them from the guideview attributes, and keeps the whole view at 75% opacity from construction
 * on.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;

public class GuideView extends LinearLayout {


	private TextView textView;
	private ImageView leftIndicator;
	private ImageView rightIndicator;
	private View contentView;
	private int background = 0;

	public GuideView(Context context) {
		super(context);
		initViews(context);
	}

	public GuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.guideview);
		String text = a.getString(0);
		int topImageId = a.getResourceId(1, 0);
		// Null text or resource 0 means the attribute is unset, which leaves the layout's own
		// content in place.
		if(text != null){
			textView.setText(text);
		}
		if(topImageId != 0){
			leftIndicator.setImageResource(topImageId);
		}
	}

	/**
	 * 使控件呈半透明显示。
	 */
	private void applyDim() {

		// Start and end alpha are both 0.75 with zero duration, and fillAfter keeps that alpha
		// after the animation ends, so the view stays at 75% opacity instead of fading.
		AlphaAnimation alp = new AlphaAnimation(0.75f, 0.75f);
		alp.setDuration(0);
		alp.setFillAfter(true);

		contentView.startAnimation(alp);
	}

	/**
	 * 初始化内容空间
	 * @param context
	 */
	private void initViews(Context context) {
		// inflate with a non-null root attaches the layout and returns that root, so contentView
		// is this GuideView and applyDim dims the whole view.
		contentView = LayoutInflater.from(context).inflate(R.layout.guide_view, this);

		leftIndicator = (ImageView) findViewById(R.id.guide_view_image_indicator_left);
		rightIndicator = (ImageView) findViewById(R.id.guide_view_image_indicator_right);
		textView = (TextView) findViewById(R.id.guide_view_textview_text);

		//设置了背景时应用背景
		if(background!=0){
			setBackgroundResource(background);
		}
		applyDim();
	}

	public void setBackground(int background) {
		this.background = background;
	}
	public void setImageView(int resId){
		leftIndicator.setImageResource(resId);
	}
	/**
	 * The null checks skip the call when the layout lacks the indicator id.
	 */
	public void setImageViewLeftDisappear(){
		if(leftIndicator != null)
		leftIndicator.setVisibility(View.GONE);
	}
	public void setImageViewRightShow(){
		if(rightIndicator != null)
		rightIndicator.setVisibility(View.VISIBLE);
	}
	/**
	 * Takes the text itself, not a resource id.
	 */
	public void setTextView(String resId){
		textView.setText(resId);
	}
}
