/*
 * Compound row view that inflates a fixed child layout and then shows, hides and styles its image,
 * left text, left and right font icons, two tips badges, rating bar, right text and second-line
 * text. The XML constructor reads styled attributes by index, and each optional resource takes
 * effect only when its id is positive. setLayoutType later applies preset combinations of
 * visibility, size and colour through the same public setters, so a caller can override a preset
 * by calling a setter after it. onDraw adds divider lines whose position comes from showMode and
 * whose colour and inset are set at construction or through setLineLeftMargin.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.askdoctor.main.addpicture.ImageUtils;
import com.mirelor.common.net.request.VolleyNetClient;

/**
 * 封装的，左边为TextView或RoundCornerImageView,中间为IconTextView(字体图标)或
 * CustomRatingBar（自定义的ratingbar),右边TextView或IconTextView,下边为TextView的 自定义view
 */
public class ImageWithText extends LinearLayout {
	// 布局类型，见setLayoutType
	private int layoutType;

	private RoundCornerImageView imageView;// 图片

	private TextView leftTextView;// 左边文本
	private LinearLayout rootLayout;// 根节点布局
	private LinearLayout firstLineContent;// 第一行内容
	private IconTextView leftIconView;// 左边字体图标
	private IconTextView leftTipsView;// 提示按钮
	/**
	 * Second badge beside the tips badge; the constructor styles it from the same tips attributes,
	 * and setleftTips(String) colours it by speed text.
	 */
	private IconTextView glycemicSpeedView;// 血糖下降速度点
	private LinearLayout secondLineLayout;// 第二行布局
	private TextView secondLeftTextView;// 第二行左字体
	private CustomRatingBar ratingBar;// 评分
	private TextView rightTextView;// 右边文本

	private IconTextView rightIconView;// 右边图标
	private RelativeLayout flagLayout;// 标签布局

	/**
	 * Null or any string other than top, bottom or both makes onDraw draw no line; case 5 of
	 * setLayoutType sets "none" for that reason.
	 */
	private String showMode;// 分割线位置：top、bottom、both
	private Context context;
	/**
	 * Colour resource id picked by setleftTips(String), used for the badge text and background.
	 */
	private int glycemicColorRes;// 根据血糖速度确定颜色
	/**
	 * Replaced in the XML constructor by an attribute colour or a fixed fallback, so black remains
	 * only for views built with the one-argument constructor.
	 */
	private int lineColor = Color.BLACK;
	/**
	 * Pixel insets for the divider lines; both stay 0 unless set, so lines then span the full
	 * width.
	 */
	private int lineLeftMargin;// 线距离左边的距离
	private int lineRightMargin;// 线距离右边的距离

	/**
	 * Inflates no layout and binds no children, so every child field stays null and the methods
	 * that touch them need the view built by the two-argument constructor.
	 */
	public ImageWithText(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Inflates the child layout into this view, binds the children by id, then applies each XML
	 * attribute; binding has to come first because every later step writes into those children.
	 */
	public ImageWithText(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		LayoutInflater.from(context).inflate(R.layout.common_image_with_text_layout, this);

		rootLayout = (LinearLayout) findViewById(R.id.ll_root);
		secondLineLayout = (LinearLayout) findViewById(R.id.ll_second_line);
		firstLineContent = (LinearLayout) findViewById(R.id.ll_frist_line_content);
		imageView = (RoundCornerImageView) findViewById(R.id.rciv_image);
		leftIconView = (IconTextView) findViewById(R.id.itv_left);
		leftTextView = (TextView) findViewById(R.id.tv_left);
		leftTipsView = (IconTextView) findViewById(R.id.tv_left_tips);
		glycemicSpeedView = (IconTextView) findViewById(R.id.itv_glycemic_speed);
		secondLeftTextView = (TextView) findViewById(R.id.tv_second_left);
		ratingBar = (CustomRatingBar) findViewById(R.id.rb_level);
		rightTextView = (TextView) findViewById(R.id.tv_right);
		rightIconView = (IconTextView) findViewById(R.id.itv_right);
		flagLayout = (RelativeLayout) findViewById(R.id.tv_flag);

		// 获取xml中添加的属性（按R.styleable.imagewithtext中的下标读取）
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.imagewithtext);
		// Every attribute except the four booleans and showMode is read as a resource id with 0 as
		// default, so each later "> 0" check means the attribute was given as a resource
		// reference; a literal value reads as 0 here and is ignored.
		int leftText = typedArray.getResourceId(16, 0);// 大标题
		int leftTextSize = typedArray.getResourceId(18, 0);
		int leftTextColor = typedArray.getResourceId(17, 0);

		int leftIcon = typedArray.getResourceId(7, 0);
		int leftIconSize = typedArray.getResourceId(12, 0);
		int leftIconColor = typedArray.getResourceId(10, 0);
		int leftIconWidth = typedArray.getResourceId(13, 0);
		int leftIconHeight = typedArray.getResourceId(11, 0);
		int leftIconBgColor = typedArray.getResourceId(8, 0);
		int leftIconBgRadius = typedArray.getResourceId(9, 0);

		int rightIcon = typedArray.getResourceId(28, 0);
		int rightIconSize = typedArray.getResourceId(33, 0);
		int rightIconColor = typedArray.getResourceId(31, 0);
		int rightIconWidth = typedArray.getResourceId(34, 0);
		int rightIconHeight = typedArray.getResourceId(32, 0);
		int rightIconBgColor = typedArray.getResourceId(29, 0);
		int rightIconBgRadius = typedArray.getResourceId(30, 0);

		int rightText = typedArray.getResourceId(35, 0);
		int rightTextSize = typedArray.getResourceId(37, 0);
		int rightTextColor = typedArray.getResourceId(36, 0);

		boolean showImage = typedArray.getBoolean(3, false);
		boolean showSecondLine = typedArray.getBoolean(6, false);
		boolean showRating = typedArray.getBoolean(5, false);
		boolean showTips = typedArray.getBoolean(4, false);

		int leftTips = typedArray.getResourceId(21, 0);
		int leftTipsTextSize = typedArray.getResourceId(23, 0);
		int leftTipsTextColor = typedArray.getResourceId(22, 0);
		int leftTipsBgColor = typedArray.getResourceId(19, 0);
		int leftTipsWidth = typedArray.getResourceId(24, 0);
		int leftTipsHeight = typedArray.getResourceId(20, 0);

		int secondLeftText = typedArray.getResourceId(38, 0);
		int secondLeftTextColor = typedArray.getResourceId(39, 0);
		int secondLeftTextSize = typedArray.getResourceId(40, 0);

		int imageWidth = typedArray.getResourceId(15, 0);
		int imageHeight = typedArray.getResourceId(14, 0);

		// getString yields null when the attribute is absent, which leaves the view without
		// divider lines.
		showMode = typedArray.getString(41);

		int lineColorRes = typedArray.getResourceId(25, 0);
		int lineLeftM = typedArray.getResourceId(26, 0);
		int lineRightM = typedArray.getResourceId(27, 0);

		// The colour falls back to a fixed colour resource when unset, while the margins are
		// converted to pixels only when given.
		lineColor = lineColorRes != 0 ? getResources().getColor(lineColorRes) : getResources().getColor(R.color.RGB_CCD1D9);
		if (lineLeftM != 0) {
			lineLeftMargin = getResources().getDimensionPixelOffset(lineLeftM);
		}
		if (lineRightM != 0) {
			lineRightMargin = getResources().getDimensionPixelOffset(lineRightM);
		}

		// 左边文本
		if (leftText > 0) {
			// Without a title resource the text is cleared, but its visibility stays as the layout
			// declares it.
			leftTextView.setVisibility(View.VISIBLE);
			leftTextView.setText(getResources().getString(leftText));
		} else {
			leftTextView.setText("");
		}
		if (leftTextSize > 0) {
			// The size is passed with COMPLEX_UNIT_PX because getDimensionPixelSize has already
			// converted it; the default sp unit would scale the pixel value a second time.
			leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(leftTextSize));
		}
		if (leftTextColor > 0) {
			leftTextView.setTextColor(getResources().getColor(leftTextColor));
		}
		// 左边图标
		if (leftIcon > 0) {
			leftIconView.setVisibility(View.VISIBLE);
			// setText with an int resolves the string resource, here the icon glyph.
			leftIconView.setText(leftIcon);
		} else {
			leftIconView.setVisibility(View.GONE);
		}
		if (leftIconColor > 0) {
			leftIconView.setTextColor(getResources().getColor(leftIconColor));
		}
		if (leftIconSize > 0) {
			leftIconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(leftIconSize));
		}
		// Size changes only when both width and height are given; one of them alone is ignored.
		if (leftIconWidth > 0 && leftIconHeight > 0) {
			ViewGroup.LayoutParams lp = leftIconView.getLayoutParams();
			lp.height = getResources().getDimensionPixelOffset(leftIconHeight);
			lp.width = getResources().getDimensionPixelOffset(leftIconWidth);
			leftIconView.setLayoutParams(lp);
		}
		if (leftIconBgColor > 0) {
			setLeftIconBg(leftIconBgColor, R.dimen.px_to_dip_48, R.dimen.px_to_dip_48);// 默认设置高48宽48
		}
		if (leftIconBgRadius > 0) {
			leftIconView.setIconBgRadius(leftIconBgRadius);
		}
		// 右边文本
		if (rightText > 0) {
			// Unlike the left text, the right text's visibility is not changed here.
			rightTextView.setText(getResources().getString(rightText));
		}
		if (rightTextSize > 0) {
			rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(rightTextSize));
		}
		if (rightTextColor > 0) {
			rightTextView.setTextColor(getResources().getColor(rightTextColor));
		}
		// 右边图标
		if (rightIcon > 0) {
			rightIconView.setVisibility(View.VISIBLE);
			rightIconView.setText(rightIcon);
		} else {
			rightIconView.setVisibility(View.GONE);
		}
		if (rightIconSize > 0) {
			rightIconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(rightIconSize));
		}
		if (rightIconColor > 0) {
			rightIconView.setTextColor(getResources().getColor(rightIconColor));
		}
		if (rightIconWidth > 0 && rightIconHeight > 0) {
			ViewGroup.LayoutParams lp = rightIconView.getLayoutParams();
			lp.height = getResources().getDimensionPixelOffset(rightIconHeight);
			lp.width = getResources().getDimensionPixelOffset(rightIconWidth);
			rightIconView.setLayoutParams(lp);
		}
		// 右边图标背景
		if (rightIconBgColor > 0) {// 默认设置高48宽48
			setRightIconBg(rightIconBgColor, R.dimen.px_to_dip_48, R.dimen.px_to_dip_48);
		}
		if (rightIconBgRadius > 0) {
			rightIconView.setIconBgRadius(rightIconBgRadius);
		}
		// 头像
		imageView.setVisibility(showImage ? View.VISIBLE : View.GONE);
		// 第二行
		secondLineLayout.setVisibility(showSecondLine ? View.VISIBLE : View.GONE);
		// 评分
		ratingBar.setVisibility(showRating ? View.VISIBLE : View.GONE);
		// 提示
		leftTipsView.setVisibility(showTips ? View.VISIBLE : View.GONE);
		// 血糖速度
		glycemicSpeedView.setVisibility(showTips ? View.VISIBLE : View.GONE);

		// This block runs after the show flags, so a tips string makes both badges visible even
		// when showTips is false, and both show the same text.
		if (leftTips > 0) {
			leftTipsView.setVisibility(View.VISIBLE);
			leftTipsView.setText(getResources().getString(leftTips));
			glycemicSpeedView.setVisibility(View.VISIBLE);
			glycemicSpeedView.setText(getResources().getString(leftTips));
		}

		// Both badges share one set of size, colour, background and dimension attributes.
		if (leftTipsTextSize > 0) {
			leftTipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(leftTipsTextSize));
			glycemicSpeedView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(leftTipsTextSize));
		}

		if (leftTipsTextColor > 0) {
			leftTipsView.setTextColor(getResources().getColor(leftTipsTextColor));
			glycemicSpeedView.setTextColor(getResources().getColor(leftTipsTextColor));
		}

		if (leftTipsBgColor > 0) {
			// Relies on both badge backgrounds in the layout being GradientDrawable shapes, whose
			// fill colour setColor then changes in place.
			GradientDrawable gd = (GradientDrawable) leftTipsView.getBackground();
			gd.setColor(getResources().getColor(leftTipsBgColor));
			gd = (GradientDrawable) glycemicSpeedView.getBackground();
			gd.setColor(getResources().getColor(leftTipsBgColor));
		}

		// Applied only when both dimensions are set; each badge gets its own LayoutParams object
		// of that size and is made visible.
		if (leftTipsWidth > 0 && leftTipsHeight > 0) {
			leftTipsView.setVisibility(View.VISIBLE);
			int width = getResources().getDimensionPixelOffset(leftTipsWidth);
			int height = getResources().getDimensionPixelOffset(leftTipsHeight);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
			leftTipsView.setLayoutParams(lp);

			glycemicSpeedView.setVisibility(View.VISIBLE);
			width = getResources().getDimensionPixelOffset(leftTipsWidth);
			height = getResources().getDimensionPixelOffset(leftTipsHeight);
			lp = new ViewGroup.LayoutParams(width, height);
			glycemicSpeedView.setLayoutParams(lp);
		}

		// Runs after the showSecondLine flag, so a second-line text forces the second row visible
		// even when that flag is false.
		if (secondLeftText > 0) {
			secondLineLayout.setVisibility(View.VISIBLE);
			secondLeftTextView.setVisibility(View.VISIBLE);
			secondLeftTextView.setText(getResources().getString(secondLeftText));
		}
		if (secondLeftTextColor > 0) {
			secondLeftTextView.setTextColor(getResources().getColor(secondLeftTextColor));
		}
		if (secondLeftTextSize > 0) {
			secondLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(secondLeftTextSize));
		}

		// The image size changes only when both width and height resources are given.
		if (imageWidth > 0 && imageHeight > 0) {
			ViewGroup.LayoutParams lp = imageView.getLayoutParams();
			lp.width = getResources().getDimensionPixelOffset(imageWidth);
			lp.height = getResources().getDimensionPixelOffset(imageHeight);
			imageView.setLayoutParams(lp);
		}
		// A LinearLayout without a background skips onDraw, which draws the divider lines.
		setWillNotDraw(false);
		// Centres the inflated children inside this LinearLayout.
		setGravity(Gravity.CENTER);
	}

	/**
	 * 清空右边文本
	 */
	public void clearRightText() {
		// Clears and hides the right text; any setRightText overload that takes text shows it
		// again.
		rightTextView.setText("");
		rightTextView.setVisibility(View.GONE);
	}

	public RoundCornerImageView getImageView() {
		return imageView;
	}

	public String getRightText() {
		// Returns the current right text, which is empty after clearRightText.
		return this.rightTextView.getText().toString();
	}

	public LinearLayout getRoot() {
		return rootLayout;
	}

	/**
	 * Returns the View visibility constant of the tips badge only; glycemicSpeedView is not
	 * considered.
	 */
	public int getTipsVisible() {
		return leftTipsView.getVisibility();
	}

	/**
	 * 获取布局类型
	 */
	public int getType() {
		// Returns the last value passed to setLayoutType, including values no case handles; before
		// any call it is 0, the same as the type-0 preset.
		return layoutType;
	}

	/**
	 * 隐藏右边图标
	 */
	public void hideRightIcon() {
		rightIconView.setVisibility(View.GONE);
	}

	/**
	 * 隐藏右边文本
	 */
	public void hideRightText() {
		this.rightTextView.setVisibility(View.GONE);
	}

	/**
	 * 隐藏TIPS
	 */
	public void hideTips() {
		// Hides only the tips badge; glycemicSpeedView keeps its visibility.
		leftTipsView.setVisibility(View.GONE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A ViewGroup runs onDraw before it draws its children, so children with opaque
		// backgrounds can cover these lines.
		super.onDraw(canvas);
		canvas.save();
		if (showMode == null) {
			return;
		}
		// A default Paint has stroke width 0, which draws a one-pixel hairline.
		Paint paint = new Paint();
		paint.setColor(lineColor);

		// The mode check is exact and case-sensitive; for example, "Top" draws nothing.
		if (showMode.equals("top")) {
			canvas.drawLine(lineLeftMargin, 0, getWidth() - lineRightMargin, 0, paint);
		} else if (showMode.equals("bottom")) {
			// The bottom line sits at height minus 1 so it stays on the last pixel row inside the
			// view; with height 120 it is drawn at y 119. Lines run from lineLeftMargin to width
			// minus lineRightMargin, so width 720 with margins 30 and 0 draws from x 30 to x 720.
			canvas.drawLine(lineLeftMargin, getHeight() - 1, getWidth() - lineRightMargin, getHeight() - 1, paint);
		} else if (showMode.equals("both")) {
			canvas.drawLine(lineLeftMargin, 0, getWidth() - lineRightMargin, 0, paint);
			canvas.drawLine(lineLeftMargin, getHeight() - 1, getWidth() - lineRightMargin, getHeight() - 1, paint);
		}
		canvas.restore();
	}

	/**
	 * 重置左边textview的宽度
	 */
	public void reSetLeftWidth() {
		// Undoes setTvLeftWidth by returning the left text to wrap-content with no weight; the
		// cast requires its parent to be a LinearLayout.
		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) leftTextView.getLayoutParams();
		lp2.width = LayoutParams.WRAP_CONTENT;
		lp2.weight = 0;
		leftTextView.setLayoutParams(lp2);
	}

	/**
	 * 设置视图的各种状态
	 * @param type 布局类型：0、2、3、4、5、6、7、9、10，其他值不做处理
	 */
	public void setLayoutType(int type) {
		// The type is stored before the switch, so unsupported values are still reported by
		// getType while leaving the views unchanged.
		this.layoutType = type;
		switch (type) {
			// Views a case does not mention keep whatever state they had; for example, only case 4
			// sets glycemicSpeedView, and case 7 leaves leftTipsView untouched.
			case 0:
				leftTextView.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.GONE);
				rightTextView.setVisibility(View.GONE);
				secondLineLayout.setVisibility(View.GONE);
				leftIconView.setVisibility(View.GONE);
				rightIconView.setVisibility(View.GONE);
				leftTipsView.setVisibility(View.GONE);
				secondLeftTextView.setVisibility(View.GONE);
				ratingBar.setVisibility(View.GONE);
				// setRootHeight reads this view's own layout params, so a preset can only be
				// applied once the view has them, as it does after XML inflation or being added to
				// a parent.
				setRootHeight(R.dimen.px_to_dip_88);
				setLeftText(R.dimen.normal1_font, R.color.RGB_434A54);
				break;
			case 2:
				leftTextView.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.VISIBLE);
				secondLineLayout.setVisibility(View.GONE);
				leftIconView.setVisibility(View.GONE);
				rightIconView.setVisibility(View.GONE);
				leftTipsView.setVisibility(View.GONE);
				rightTextView.setVisibility(View.GONE);
				secondLeftTextView.setVisibility(View.GONE);
				ratingBar.setVisibility(View.GONE);
				setLeftText(R.dimen.normal1_font, R.color.RGB_434A54);
				setRootHeight(R.dimen.px_to_dip_120);
				break;
			case 3:
				leftTextView.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.VISIBLE);
				rightTextView.setVisibility(View.VISIBLE);
				secondLineLayout.setVisibility(View.GONE);
				leftIconView.setVisibility(View.GONE);
				rightIconView.setVisibility(View.GONE);
				leftTipsView.setVisibility(View.GONE);
				secondLeftTextView.setVisibility(View.GONE);
				ratingBar.setVisibility(View.GONE);
				setLeftText(R.dimen.normal1_font, R.color.RGB_434A54);
				setRightText(R.dimen.normal1_font, R.color.RGB_AAB2BD);
				setRootHeight(R.dimen.px_to_dip_120);
				break;
			case 4:
				imageView.setVisibility(View.VISIBLE);
				leftTextView.setVisibility(View.VISIBLE);
				// Case 4 is the only preset that shows glycemicSpeedView, and it hides the tips
				// badge, so the speed badge takes its place in this row.
				glycemicSpeedView.setVisibility(View.VISIBLE);
				leftTipsView.setVisibility(View.GONE);
				secondLineLayout.setVisibility(View.VISIBLE);
				secondLeftTextView.setVisibility(View.VISIBLE);

				rightIconView.setVisibility(View.VISIBLE);
				rightTextView.setVisibility(View.GONE);
				leftIconView.setVisibility(View.GONE);
				ratingBar.setVisibility(View.GONE);
				setRootPadding(R.dimen.px_to_dip_0, R.dimen.px_to_dip_15);
				setRootHeight(R.dimen.px_to_dip_120);
				setLeftText(R.dimen.normal1_font, R.color.RGB_434A54);
				setRightText(R.dimen.normal1_font, R.color.RGB_4A89DC);
				setSecondLeftText(R.dimen.normal1_font, R.color.RGB_434A54);
				break;
			case 5:
				leftTextView.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.VISIBLE);
				secondLineLayout.setVisibility(View.VISIBLE);
				secondLeftTextView.setVisibility(View.VISIBLE);
				ratingBar.setVisibility(View.VISIBLE);
				rightTextView.setVisibility(View.VISIBLE);

				leftTipsView.setVisibility(View.GONE);
				leftIconView.setVisibility(View.GONE);
				rightIconView.setVisibility(View.GONE);
				setLeftText(R.dimen.normal1_font, R.color.RGB_434A54);
				setRightText(R.dimen.font_13, R.color.RGB_AAB2BD);
				// This preset sets the second-line content from a string resource but leaves that
				// text's size and colour as they were.
				setSecondLeftText(getResources().getString(R.string.recommand_index));
				setRootHeight(R.dimen.px_to_dip_120);
				setRootPadding(R.dimen.px_to_dip_0, R.dimen.px_to_dip_15);
				// "none" matches no branch in onDraw, so this preset removes the divider lines.
				setShowMode("none");
				break;
			case 6:
				leftTextView.setVisibility(View.VISIBLE);
				rightTextView.setVisibility(View.VISIBLE);
				rightIconView.setVisibility(View.VISIBLE);
				setRootHeight(R.dimen.px_to_dip_88);
				setLeftText(R.dimen.normal1_font, R.color.RGB_434A54);
				setRightText(R.dimen.normal1_font, R.color.RGB_4A89DC);

				imageView.setVisibility(View.GONE);
				secondLineLayout.setVisibility(View.GONE);
				leftIconView.setVisibility(View.GONE);
				leftTipsView.setVisibility(View.GONE);
				secondLeftTextView.setVisibility(View.GONE);
				ratingBar.setVisibility(View.GONE);
				break;
			case 7:
				leftTextView.setVisibility(View.VISIBLE);
				leftIconView.setVisibility(View.VISIBLE);
				rightIconView.setVisibility(View.VISIBLE);

				imageView.setVisibility(View.GONE);
				secondLineLayout.setVisibility(View.GONE);
				secondLeftTextView.setVisibility(View.GONE);
				ratingBar.setVisibility(View.GONE);
				rightTextView.setVisibility(View.GONE);
				// Case 7 styles the left text, left icon and right icon through the same setters
				// callers use, which also make both icon views visible.
				setRootHeight(R.dimen.px_to_dip_88);
				setLeftText(R.dimen.font_14, R.color.RGB_4A89DC);
				setLeftIcon(R.string.icon_string_search, R.dimen.font_19, R.color.RGB_4A89DC);
				setRightIcon(R.string.icon_string_zhankai, R.dimen.font_17, R.color.RGB_CCD1D9);
				break;
			case 9:
				leftTextView.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.VISIBLE);
				secondLineLayout.setVisibility(View.VISIBLE);
				secondLeftTextView.setVisibility(View.VISIBLE);
				rightIconView.setVisibility(View.VISIBLE);
				leftTipsView.setVisibility(View.GONE);
				rightTextView.setVisibility(View.GONE);
				ratingBar.setVisibility(View.GONE);
				leftIconView.setVisibility(View.GONE);

				imageView.setRadius(R.dimen.px_to_dip_100);

				setLeftText(R.dimen.normal1_font, R.color.RGB_434A54);
				setRightText(R.dimen.font_13, R.color.RGB_AAB2BD);
				setSecondLeftText(R.dimen.font_13, R.color.RGB_AAB2BD);
				setLeftTipsBg(R.dimen.px_to_dip_60, R.dimen.px_to_dip_32, 50, R.color.RGB_4A89DC, R.color.RGB_4A89DC);
				setleftTips(R.string.friend_doctor, R.dimen.px_to_dip_22, R.color.RGB_FFFFFF);
				setRightIconBg(R.dimen.px_to_dip_120, R.dimen.px_to_dip_60, 50, R.color.RGB_4A89DC, R.color.RGB_4A89DC);
				setRootHeight(R.dimen.px_to_dip_120);
				setRootPadding(R.dimen.px_to_dip_0, R.dimen.px_to_dip_15);
				break;
			// Same as case 9 except that the first argument to setLeftTipsBg is px_to_dip_100
			// instead of px_to_dip_60.
			case 10:
				leftTextView.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.VISIBLE);
				secondLineLayout.setVisibility(View.VISIBLE);
				secondLeftTextView.setVisibility(View.VISIBLE);
				rightIconView.setVisibility(View.VISIBLE);
				leftTipsView.setVisibility(View.GONE);
				rightTextView.setVisibility(View.GONE);
				ratingBar.setVisibility(View.GONE);
				leftIconView.setVisibility(View.GONE);
				imageView.setRadius(R.dimen.px_to_dip_100);
				setLeftText(R.dimen.normal1_font, R.color.RGB_434A54);
				setRightText(R.dimen.font_13, R.color.RGB_AAB2BD);
				setSecondLeftText(R.dimen.font_13, R.color.RGB_AAB2BD);
				setLeftTipsBg(R.dimen.px_to_dip_100, R.dimen.px_to_dip_32, 50, R.color.RGB_4A89DC, R.color.RGB_4A89DC);
				setleftTips(R.string.friend_doctor, R.dimen.px_to_dip_22, R.color.RGB_FFFFFF);
				setRightIconBg(R.dimen.px_to_dip_120, R.dimen.px_to_dip_60, 50, R.color.RGB_4A89DC, R.color.RGB_4A89DC);
				setRootHeight(R.dimen.px_to_dip_120);
				setRootPadding(R.dimen.px_to_dip_0, R.dimen.px_to_dip_15);
				break;
			// Values such as 1, 8 or negatives fall through here and change nothing except the
			// stored layoutType.
			default:
				break;
		}
	}

	/**
	 * 设置左边字体图标
	 */
	public void setLeftIcon(int leftIconRes, int leftIconSizeRes, int leftIconColorRes) {
		// The icon is shown even when all three ids are 0; each positive id replaces the glyph,
		// size or colour, and a 0 keeps the current one.
		leftIconView.setVisibility(View.VISIBLE);
		if (leftIconRes > 0) {
			leftIconView.setText(getResources().getString(leftIconRes));
		}
		if (leftIconSizeRes > 0) {
			leftIconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(leftIconSizeRes));
		}
		if (leftIconColorRes > 0) {
			leftIconView.setTextColor(getResources().getColor(leftIconColorRes));
		}
	}

	/**
	 * 设置左边字体图标
	 */
	public void setLeftIcon(String icon) {
		leftIconView.setVisibility(View.VISIBLE);
		leftIconView.setText(icon);
	}

	/**
	 * 设置图标属性
	 */
	public void setLeftIconBg(int radius, int bgWidth, int bgHeight) {
		ViewGroup.LayoutParams params;
		// A positive radius sets the icon background; width and height ids of 0 keep the current
		// layout size, and the glyph is centred in whatever size results.
		if (radius > 0) {
			leftIconView.setIconBg(10, radius);
		}
		params = leftIconView.getLayoutParams();
		if (bgWidth > 0) {
			params.width = getResources().getDimensionPixelOffset(bgWidth);
		}
		if (bgHeight > 0) {
			params.height = getResources().getDimensionPixelOffset(bgHeight);
		}
		leftIconView.setLayoutParams(params);
		leftIconView.setGravity(Gravity.CENTER);

	}

	/**
	 * 设置图标属性
	 */
	public void setLeftIconBg(String icon) {
		leftIconView.setIconBg(10, icon);
		// Passes a radius of 0 so only the 24dp square size is applied after the icon background
		// is set.
		setLeftIconBg(0, R.dimen.dp_24, R.dimen.dp_24);
	}

	/**
	 * 设置图标是否可见
	 */
	public void setLeftIconVisible(int visible) {
		leftIconView.setVisibility(visible);
	}

	/**
	 * 设置左边图片
	 */
	public void setLeftImage(String leftImage) {
		// Uses the same placeholder drawable both while loading and on error.
		setLeftImage(leftImage, R.drawable.treasure_default, R.drawable.treasure_default);
	}

	/**
	 * 设置左边图片
	 */
	public void setLeftImage(String leftImage, int loadingRes, int errorRes) {
		imageView.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(leftImage)) {
			// 如果是以http://或https://开头的路径，则当做URL路径从网络加载
			if (leftImage.startsWith("http://") || leftImage.startsWith("https://")) {
				// The loading and error drawables are used only on this network branch.
				VolleyNetClient.getClient(getContext()).loadImage(imageView, leftImage, loadingRes, errorRes);
			} else {
				imageView.setImageBitmap(ImageUtils.revitionImageSize(leftImage));
			}
		} else {
			imageView.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置左边字体
	 */
	public void setLeftText(int leftTextSizeRes, int leftTextColorRes) {
		// A resource id of 0 keeps the current size or colour.
		if (leftTextSizeRes > 0) {
			leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(leftTextSizeRes));
		}
		if (leftTextColorRes > 0) {
			leftTextView.setTextColor(getResources().getColor(leftTextColorRes));
		}
	}

	/**
	 * 设置左边文本
	 */
	public void setLeftText(CharSequence text) {
		leftTextView.setVisibility(View.VISIBLE);
		leftTextView.setText(text);
	}

	/**
	 * 设置左边字体相关属性
	 */
	public void setLeftText(CharSequence text, int leftTextSize, int leftTextColor) {
		// Unlike setLeftText(CharSequence), this overload does not change the left text's
		// visibility.
		leftTextView.setText(text);
		if (leftTextSize > 0) {
			leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(leftTextSize));
		}
		if (leftTextColor > 0) {
			leftTextView.setTextColor(getResources().getColor(leftTextColor));
		}
	}

	/**
	 * 设置左边字体颜色
	 */
	public void setLeftTextColor(int leftTextColor) {
		// Takes a colour value, not a colour resource id as setLeftText(int, int) does.
		leftTextView.setTextColor(leftTextColor);
	}

	/**
	 * 设置左边提示内容的图标
	 */
	public void setLeftTipsBg(int bgRadius, int bgWidth, int bgHeight, int bgColor, int strokeColor) {
		// Forwards all five values unchanged to the badge's own background method.
		leftTipsView.setIconBg(bgRadius, bgWidth, bgHeight, bgColor, strokeColor);
	}

	/**
	 * 设置左边提示是否可见
	 */
	public void setLeftTipsVisible(int visible) {
		// For VISIBLE the left text gets width 0 and weight 1 so it fills the space left beside
		// the badge; INVISIBLE and GONE both return it to wrap-content.
		leftTipsView.setVisibility(visible);
		// 调整左边文本的布局参数
		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) leftTextView.getLayoutParams();

		if (visible == View.VISIBLE) {
			lp2.width = 0;
			lp2.weight = 1;
		} else {
			lp2.width = LayoutParams.WRAP_CONTENT;
			lp2.weight = 0;
		}

		leftTextView.setLayoutParams(lp2);
	}

	/**
	 * 设置分割线的左边距
	 */
	public void setLineLeftMargin(int marginOther) {
		// The argument is a dimension resource id; invalidate is needed because onDraw reads
		// lineLeftMargin only when redrawing.
		lineLeftMargin = getResources().getDimensionPixelOffset(marginOther);
		invalidate();
	}

	/**
	 * 设置评分等级
	 */
	public void setRatingBar(int level) {
		// The int level is widened to the float rating the bar takes.
		ratingBar.setRating(level);
	}

	public void setRightFlag(boolean isShow) {
		// The flag and the right text are kept mutually exclusive: showing one hides the other.
		if (isShow) {
			flagLayout.setVisibility(View.VISIBLE);
			rightTextView.setVisibility(View.GONE);
		} else {
			flagLayout.setVisibility(View.GONE);
			rightTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置右边图标
	 */
	public void setRightIcon(int icon) {
		// A 0 id leaves both the glyph and the visibility unchanged, whereas the three-argument
		// overload always shows the icon.
		if (icon > 0) {
			rightIconView.setVisibility(View.VISIBLE);
			rightIconView.setText(getResources().getString(icon));
		}
	}

	/**
	 * 设置右边图标
	 */
	public void setRightIcon(int icon, int leftIconSizeRes, int leftIconColorRes) {
		rightIconView.setVisibility(View.VISIBLE);
		if (icon > 0) {
			rightIconView.setText(getResources().getString(icon));
		}
		// The parameter names say left, but both values style the right icon; 0 keeps the current
		// size or colour.
		if (leftIconSizeRes > 0) {
			rightIconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(leftIconSizeRes));
		}
		if (leftIconColorRes > 0) {
			rightIconView.setTextColor(getResources().getColor(leftIconColorRes));
		}
	}

	public void setRightIcon(int icon, OnClickListener listener) {
		// Zero size and colour ids keep the icon's current styling, and only the glyph and click
		// listener change.
		setRightIcon(icon, 0, 0);
		rightIconView.setOnClickListener(listener);
	}

	/**
	 * 设置右边图标
	 */
	public void setRightIcon(String icon) {
		rightIconView.setVisibility(View.VISIBLE);
		rightIconView.setText(icon);
	}

	/**
	 * 设置图标属性
	 */
	public void setRightIconBg(int radius, int bgWidth, int bgHeight) {
		ViewGroup.LayoutParams params;
		// Same pattern as setLeftIconBg: a positive radius sets the background, 0 dimension ids
		// keep the current size, and the glyph is centred.
		if (radius > 0) {
			rightIconView.setIconBg(10, radius);
		}
		params = rightIconView.getLayoutParams();
		if (bgWidth > 0) {
			params.width = getResources().getDimensionPixelOffset(bgWidth);
		}
		if (bgHeight > 0) {
			params.height = getResources().getDimensionPixelOffset(bgHeight);
		}
		rightIconView.setLayoutParams(params);
		rightIconView.setGravity(Gravity.CENTER);
	}

	/**
	 * 设置右边图标的背景
	 */
	public void setRightIconBg(int bgRadius, int bgWidth, int bgHeight, int bgColor, int strokeColor) {
		rightIconView.setIconBg(bgRadius, bgWidth, bgHeight, bgColor, strokeColor);
	}

	/**
	 * 设置右边图标的点击事件接口
	 */
	public void setRightIconClick(OnClickListener clickListener) {
		rightIconView.setOnClickListener(clickListener);
	}

	/**
	 * 设置图标text，以及相应属性
	 */
	public void setRightIconTextAndBg(int text, int textColorRes, int radius, int bgColor) {
		// A 0 text or colour id keeps the current one, while the background is always replaced.
		if (text > 0) {
			rightIconView.setText(text);
		}
		if (textColorRes > 0) {
			rightIconView.setTextColor(getResources().getColor(textColorRes));
		}
		rightIconView.setIconBg(100, radius, bgColor);
	}

	/**
	 * 设置右边图标是否可见
	 */
	public void setRightIconVisible(int visible) {
		rightIconView.setVisibility(visible);
	}

	/**
	 * 设置右边文字的相关属性
	 */
	public void setRightText(int leftTextSizeRes, int leftTextColorRes) {
		// Despite the parameter names, these style the right text; a 0 id keeps the current value.
		if (leftTextSizeRes > 0) {
			rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(leftTextSizeRes));
		}
		if (leftTextColorRes > 0) {
			rightTextView.setTextColor(getResources().getColor(leftTextColorRes));
		}
	}

	/**
	 * 设置右边文字
	 */
	public void setRightText(CharSequence text) {
		rightTextView.setText(text);
		// Shows the right text again, undoing hideRightText or clearRightText.
		rightTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置右边字体颜色
	 */
	public void setRightText(CharSequence text, int color) {
		this.rightTextView.setText(text);
		this.rightTextView.setVisibility(View.VISIBLE);
		// Takes a colour value, not a resource id as setRightTextColor does.
		this.rightTextView.setTextColor(color);
	}

	public void setRightText(CharSequence text, int color, boolean stertchLeft) {
		if (stertchLeft) {
			// With stertchLeft, the first-line content takes width 0 and weight 1 so it fills the
			// row and the right text wraps to its content. Passing false later does not undo this.
			LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) firstLineContent.getLayoutParams();
			lp2.width = 0;
			lp2.weight = 1;
			firstLineContent.setLayoutParams(lp2);

			lp2 = (LinearLayout.LayoutParams) rightTextView.getLayoutParams();
			lp2.width = LayoutParams.WRAP_CONTENT;
			lp2.weight = 0;
			rightTextView.setLayoutParams(lp2);
		}
		setRightText(text, color);
	}

	public void setRightText(CharSequence text, OnClickListener listener) {
		// The listener is attached to the right text view itself, and the text is then set and
		// made visible.
		rightTextView.setOnClickListener(listener);
		setRightText(text);
	}

	/**
	 * 设置右边文字颜色
	 */
	public void setRightTextColor(int res) {
		// Takes a colour resource id, and also makes the right text visible.
		this.rightTextView.setTextColor(getResources().getColor(res));
		this.rightTextView.setVisibility(View.VISIBLE);
	}

	public void setRightTextVisible(int visible) {
		this.rightTextView.setVisibility(visible);
	}

	/**
	 * 设置root布局的高度
	 */
	public void setRootHeight(int rootHeight) {
		// Needs this view to already have layout params; rootHeight is a dimension resource id
		// converted to pixels.
		ViewGroup.LayoutParams params = getLayoutParams();
		params.height = getResources().getDimensionPixelOffset(rootHeight);
		setLayoutParams(params);
	}

	/**
	 * 设置root布局的padding
	 */
	public void setRootPadding(int horizontal, int vertical) {
		// The horizontal value is used for left and right, the vertical value for top and bottom;
		// an id of 0 yields zero padding, and any positive id is resolved as a dimension.
		int left = horizontal > 0 ? getResources().getDimensionPixelOffset(horizontal) : 0;
		int top = vertical > 0 ? getResources().getDimensionPixelOffset(vertical) : 0;
		setPadding(left, top, left, top);
	}

	/**
	 * 设置第二行左边的文本
	 */
	public void setSecondLeft(String string) {
		secondLeftTextView.setVisibility(View.VISIBLE);
		secondLeftTextView.setText(string);
		// Always applies a fixed grey colour resource, overriding any colour a preset set for the
		// second-line text.
		secondLeftTextView.setTextColor(context.getResources().getColor(R.color.RGB_AAB2BD));
	}

	/**
	 * 设置第二行注释说明文字
	 */
	public void setSecondLeftText(int leftTextSizeRes, int leftTextColorRes) {
		if (leftTextSizeRes > 0) {
			secondLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(leftTextSizeRes));
		}
		if (leftTextColorRes > 0) {
			secondLeftTextView.setTextColor(getResources().getColor(leftTextColorRes));
		}
	}

	/**
	 * 设置第二行注释说明文字
	 */
	public void setSecondLeftText(CharSequence text) {
		// Changes only the text; neither this view nor the second row is made visible.
		secondLeftTextView.setText(text);
	}

	/**
	 * 设置第二行布局是否可见
	 */
	public void setSecondLineVisible(int visible) {
		secondLineLayout.setVisibility(visible);
	}

	/**
	 * 设置分割线的显示位置
	 * @param showMode top：上部，bottom：下部，both：上下同时展示
	 */
	public void setShowMode(String showMode) {
		// Accepts any string; only top, bottom and both produce lines on the next draw.
		this.showMode = showMode;
		invalidate();
	}

	/**
	 * 设置左边textview占满剩余宽度
	 */
	public void setTvLeftWidth() {
		// Makes the left text fill the remaining width of its row; reSetLeftWidth reverts it.
		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) leftTextView.getLayoutParams();
		lp2.width = 0;
		lp2.weight = 1;
		leftTextView.setLayoutParams(lp2);
	}

	/**
	 * 设置提示内容
	 */
	public void setleftTips(int leftTipsRes, int leftTipsSizeRes, int leftTipsColorRes) {
		leftTipsView.setVisibility(View.VISIBLE);
		// The string id is resolved unconditionally, so leftTipsRes must be a valid string
		// resource, while a 0 size or colour id keeps the current value.
		leftTipsView.setText(getResources().getString(leftTipsRes));
		if (leftTipsSizeRes > 0) {
			leftTipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(leftTipsSizeRes));
		}
		if (leftTipsColorRes > 0) {
			leftTipsView.setTextColor(getResources().getColor(leftTipsColorRes));
		}
	}

	/**
	 * 设置提示内容
	 */
	public void setleftTips(String leftTips) {
		// This overload moves the text to glycemicSpeedView and hides the tips badge instead.
		leftTipsView.setVisibility(View.GONE);

		glycemicSpeedView.setVisibility(View.VISIBLE);
		glycemicSpeedView.setText(leftTips);
		glycemicSpeedView.setTextColor(Color.WHITE);

		// The text is compared with the fast, slow and normal strings by exact equality; anything
		// else, including null, gets the grey colour. For example, the fast string picks
		// RGB_ED5565.
		if (context.getResources().getString(R.string.fast).equals(leftTips)) {
			glycemicColorRes = R.color.RGB_ED5565;
		} else if (context.getResources().getString(R.string.slow).equals(leftTips)) {
			glycemicColorRes = R.color.RGB_F6BB42;
		} else if (context.getResources().getString(R.string.normal).equals(leftTips)) {
			glycemicColorRes = R.color.RGB_00B189;
		} else {
			glycemicColorRes = R.color.RGB_AAB2BD;
		}

		// The chosen colour is used for the badge text and passed to the badge background along
		// with white.
		glycemicSpeedView.setTextColor(getResources().getColor(glycemicColorRes));
		glycemicSpeedView.setIconBg(100, R.color.RGB_FFFFFF, glycemicColorRes);
	}

	/**
	 * 设置提示内容
	 */
	public void setleftTips(String leftTips, int color) {
		// setStroke takes this width in pixels, so the border is one pixel wide.
		int strokeWidth = 1;// 边框

		Drawable tmpDraw = leftTipsView.getBackground();

		// Reuses the existing background, which must then be a GradientDrawable, or creates one;
		// fill and stroke use the same colour, so the border blends with the fill.
		GradientDrawable drawable = tmpDraw != null ? (GradientDrawable) tmpDraw : new GradientDrawable();
		drawable.setColor(color);
		drawable.setStroke(strokeWidth, color);

		leftTipsView.setText(leftTips);
		leftTipsView.setBackgroundDrawable(drawable);

		invalidate();
	}

	/**
	 * 展示提示的数字效果,就是数字旁边有背景点的效果
	 */
	public void showTipsNum(int num) {
		// String concatenation turns the count into text, so 5 shows "5" and -5 shows "-5".
		leftTipsView.setText(num + "");

		int height = getResources().getDimensionPixelOffset(R.dimen.px_to_dip_30);
		// Width wraps the text while the height is fixed, so the badge widens as the number gains
		// digits; these params replace any earlier size on the badge.
		leftTipsView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height));
		leftTipsView.setTextColor(getResources().getColor(R.color.RGB_FFFFFF));
		leftTipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.px_to_dip_22));
		leftTipsView.setGravity(Gravity.CENTER);
		leftTipsView.setIconBg(R.dimen.px_to_dip_10, R.color.RGB_FF0000);
		leftTipsView.setVisibility(View.VISIBLE);
	}

	/**
	 * 展示提示点效果
	 */
	public void showTipsPoint() {
		// Clears the text so only the background shows.
		leftTipsView.setText("");

		int D = getResources().getDimensionPixelOffset(R.dimen.px_to_dip_16);
		// Width and height both come from the px_to_dip_16 dimension, making the dot a square
		// sized independently of any earlier layout params.
		leftTipsView.setLayoutParams(new LinearLayout.LayoutParams(D, D));
		leftTipsView.setIconBg(R.dimen.px_to_dip_10, R.color.RGB_FF0000);
		leftTipsView.setVisibility(View.VISIBLE);
	}
}
