/*
 * Renders icon glyphs by setting a font loaded from the app assets on a TextView. Helpers build or
 * reuse a GradientDrawable background to set its fill colour, corner radii, stroke and size. Every
 * constructor loads the font through one lazily created static Typeface shared by all instances,
 * so the asset is read once per process. Most overloads take colour resource ids and skip them
 * when they are not positive; one takes a colour string instead.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 使用字体库实现的Icon View
 */

public class IconTextView extends TextView {

	// 所有icon view字体都是用一个字体，所以缓存起来避免重复读取字体文件，消耗内存
	private static Typeface iconfont = null;

	public IconTextView(Context context) {
		super(context);
		applyIconTypeface(context.getApplicationContext());
	}

	public IconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyIconTypeface(context.getApplicationContext());
	}

	public IconTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyIconTypeface(context.getApplicationContext());
	}
	

	/**
	 * load iconfont from assets
	 * 
	 * @param context
	 * @return the cached iconfont, or null if it could not be loaded
	 */
	private static Typeface loadIconFont(Context context) {

		// Double-checked loading: the unsynchronized check avoids locking once the font is loaded,
		// and the second check inside the lock stops two threads from both creating it. A null
		// context leaves the cache empty, and the method returns null.
		if (iconfont == null) {
			synchronized (IconTextView.class) {
				if (iconfont == null && context != null) {
					iconfont = Typeface.createFromAsset(context.getAssets(),
							"icon/iconfont.ttf");
				}
			}
		}
		return iconfont;
	}

	/**
	 * apply iconfont font to view
	 * 
	 * @param context
	 */
	private void applyIconTypeface(Context context) {
		Typeface iconfont = loadIconFont(context);
		// With no font available the view keeps its default typeface.
		if (iconfont != null) {
			setTypeface(iconfont);
		}
	}

	public void setIconBg(float leftTopRadius, float rightTopRadius,
			float rightBottomRadius, float leftBottomRadius, int colorId) {
		GradientDrawable drawable = null;
		Drawable background = this.getBackground();
		if (background == null) {
			drawable = new GradientDrawable();
		} else {
			// Reuses the existing background, which must be a GradientDrawable or this cast throws
			// ClassCastException.
			drawable = (GradientDrawable) background;
		}
		if (colorId > 0) {
			drawable.setColor(getResources().getColor(colorId));
		}
		// GradientDrawable expects eight values, an x and y radius for each corner in the order
		// top-left, top-right, bottom-right, bottom-left. Each corner here gets equal x and y, so
		// arguments (8, 0, 0, 8) round only the left corners.
		drawable.setCornerRadii(new float[] { leftTopRadius, leftTopRadius,
				rightTopRadius, rightTopRadius, rightBottomRadius,
				rightBottomRadius, leftBottomRadius, leftBottomRadius });

		this.setBackgroundDrawable(drawable);
	}

	/**
	 * 设置背景组成样式
	 * 
	 * @param radius
	 *            背景圆角半径(像素)
	 * @param colorId
	 *            颜色
	 */
	public void setIconBg(int radius, int colorId) {
		// Always starts from a fresh drawable, discarding earlier background settings. The radius
		// is in pixels.
		GradientDrawable drawable = new GradientDrawable();
		if (colorId > 0) {
			drawable.setColor(getResources().getColor(colorId));
		}
		if (radius > 0) {
			drawable.setCornerRadius(radius);
		}
		this.setBackgroundDrawable(drawable);
	}

	/**
	 * 设置背景组成样式
	 * 
	 * @param radius
	 *            背景圆角半径(像素)
	 * @param colorId
	 *            颜色
	 * @param strokeId
	 *            边框颜色
	 */
	public void setIconBg(int radius, int colorId, int strokeId) {
		GradientDrawable drawable = new GradientDrawable();
		if (colorId > 0) {
			drawable.setColor(getResources().getColor(colorId));
		}
		if (radius > 0) {
			drawable.setCornerRadius(radius);
		}
		if (strokeId > 0) {
			// Stroke width is fixed at 1 pixel.
			drawable.setStroke(1, getResources().getColor(strokeId));
		}
		this.setBackgroundDrawable(drawable);
	}

	/**
	 * 设置背景组成样式
	 * 
	 * @param width
	 *            宽度,填dimens中值,为0时不设置
	 * @param height
	 *            高度,填dimens中值,为0时不设置
	 * @param radius
	 *            背景圆角半径(像素)
	 * @param colorId
	 *            颜色
	 * @param strokeId
	 *            边框颜色
	 */
	public void setIconBg(int width, int height, int radius, int colorId,
			int strokeId) {
		// Needs layout params to exist already, as they do after inflation or after adding the
		// view to a parent. Width and height are dimension resource ids, while radius is in raw
		// pixels.
		ViewGroup.LayoutParams layoutParam = this.getLayoutParams();
		if (width > 0) {
			layoutParam.width = getResources().getDimensionPixelOffset(width);
		}
		if (height > 0) {
			layoutParam.height = getResources().getDimensionPixelOffset(height);
		}
		this.setLayoutParams(layoutParam);
		this.setGravity(Gravity.CENTER);

		GradientDrawable drawable = new GradientDrawable();
		if (colorId > 0) {
			drawable.setColor(getResources().getColor(colorId));
		}
		if (radius > 0) {
			drawable.setCornerRadius(radius);
		}
		if (strokeId > 0) {
			drawable.setStroke(1, getResources().getColor(strokeId));
		}
		this.setBackgroundDrawable(drawable);
	}

	/**
	 * 设置背景
	 * 
	 * @param color
	 *            颜色
	 */
	public void setIconBg(int radius, String color) {
		GradientDrawable drawable = new GradientDrawable();

		// Color.parseColor throws IllegalArgumentException for a string it cannot parse. The
		// radius is applied even when it is 0.
		drawable.setColor(Color.parseColor(color));
		drawable.setCornerRadius(radius);

		this.setBackgroundDrawable(drawable);
	}

	/**
	 * 设置背景颜色
	 * 
	 * @param colorId
	 */
	public void setIconBgColor(int colorId) {
		if (colorId > 0) {
			Drawable background = this.getBackground();
			GradientDrawable drawable = null;
			if (background != null) {
				drawable = (GradientDrawable) background;
			} else {
				drawable = new GradientDrawable();
			}
			drawable.setColor(getResources().getColor(colorId));
			this.setBackgroundDrawable(drawable);
		}

	}

	/**
	 * 设置背景圆角
	 * 
	 * @param radius
	 *            圆角,填dimens中值
	 */
	public void setIconBgRadius(int radius) {
		if (radius > 0) {
			Drawable background = this.getBackground();
			GradientDrawable drawable = null;
			if (background != null) {
				drawable = (GradientDrawable) background;
			} else {
				drawable = new GradientDrawable();
			}
			// Here radius is a dimension resource id resolved to pixels, unlike the setIconBg
			// overloads, which take raw pixels.
			drawable.setCornerRadius(getResources().getDimensionPixelOffset(
					radius));
			this.setBackgroundDrawable(drawable);
		}
	}

}
