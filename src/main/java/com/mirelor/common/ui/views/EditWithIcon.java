/*
 * Builds a compound input row from an inflated layout: a left icon, an EditText found by scanning
 * the first child's children, an optional right icon, an optional right image panel, and an
 * optional horizontal line on the top edge, bottom edge or both. The constructor reads custom
 * attributes by position and applies only those that are non-zero. It wires clicks on the right
 * icon and image panel to the two listener interfaces, then enables drawing so onDraw can paint
 * the lines. Most public methods forward to the EditText. Listeners may be set at any time,
 * because the click handlers read the fields only when a click happens.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;

/**
 * 带左侧图标、输入框以及右侧图标和图片的输入控件
 */
public class EditWithIcon extends LinearLayout {


	/**
	 * Raw attribute string. onDraw acts only on "top", "bottom" or "both"; null or any other value
	 * draws no line.
	 */
	private final String borderPosition;
	/**
	 * The constructor always overwrites this with the attribute colour or, when none is given, the
	 * RGB_CCD1D9 resource, so BLACK is never used for drawing.
	 */
	private int lineColor=Color.BLACK;

	private EditText editText;// 输入框
	/**
	 * Pixel insets for the two ends of the border line. They stay 0 when the attribute is absent.
	 */
	private int lineMarginLeft, lineMarginRight;
	/**
	 * Null means clicks on the right icon are ignored. The field is read on each click, so it can
	 * be set or changed after construction.
	 */
	RightIconClickedListener rightIconListener;
	RightImageClickedListener rightImageListener;
	private IconTextView leftIcon;
	private IconTextView rightIcon;
	private LinearLayout rightImageLayout;
	
	public EditWithIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 初始化view
		LayoutInflater.from(context).inflate(R.layout.custom_edit_with_icon_layout, this);

		// 取得各元素控件
		leftIcon = (IconTextView) findViewById(R.id.edit_with_icon_left_icon);
		rightIcon = (IconTextView) findViewById(R.id.edit_with_icon_right_icon);
		rightImageLayout = (LinearLayout) findViewById(R.id.edit_with_icon_right_image);


		// Assumes the inflated layout's first child is a LinearLayout that holds the EditText
		// directly; any other root type makes this cast throw.
		LinearLayout fatherLayout = (LinearLayout) this.getChildAt(0);

		// The first EditText among the direct children is used. Nested EditTexts are not searched,
		// and if none is found the constructor throws below.
		for(int i=0; i<fatherLayout.getChildCount(); i++){
			View view = fatherLayout.getChildAt(i);
			if(view instanceof EditText){
				editText = (EditText) fatherLayout.getChildAt(i);
				break;
			}
		}
		if(editText==null){
			throw new IllegalStateException("The layout must contain EditText");
		}

		
		// Returns true only for the search action, which marks it handled so the EditText does no
		// default processing for it. Every other action returns false and keeps its default
		// behaviour.
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId!=EditorInfo.IME_ACTION_SEARCH) {
					return false;
				}
				return true;
			}
		});
		
		// 获取各自定义属性值
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.logincustom);
		// Values are read by position in the logincustom styleable. getResourceId returns 0 when
		// an attribute is unset, and every apply step below checks for that.
		int leftTextId = a.getResourceId(7, 0);//left icon id;
		int leftTextSize = a.getResourceId(6, 0);
		int leftTextColor = a.getResourceId(5, 0);
		
		int editTextId = a.getResourceId(3,0);
		int editTextSize = a.getResourceId(2, 0);
		int editTextColor = a.getResourceId(0, 0);
		int editHintId = a.getResourceId(4, 0);
		int editHintColor = a.getResourceId(1, 0);
		
		
		int rightTextId = a.getResourceId(13, 0);
		int rightTextSize = a.getResourceId(12, 0);
		int rightTextColor = a.getResourceId(11, 0);
		
		int rightImageBgId = a.getResourceId(14, 0);
		boolean rightImageSelected = a.getBoolean(15, false);
		
		borderPosition = a.getString(16);
		int lineColorId = a.getResourceId(8, 0);
		int lineMarginLeftId = a.getResourceId(9, 0);
		int lineMarginRightId = a.getResourceId(10, 0);
		
		if(lineColorId !=0){
			lineColor = getResources().getColor(lineColorId);
		}else{
			lineColor = getResources().getColor(R.color.RGB_CCD1D9);
		}
		//左右边间隔
		if(lineMarginLeftId != 0){
			// getDimensionPixelOffset truncates the dimension to a whole pixel count.
			lineMarginLeft = getResources().getDimensionPixelOffset(lineMarginLeftId);
		}
		if(lineMarginRightId != 0){
			lineMarginRight = getResources().getDimensionPixelOffset(lineMarginRightId);
		}

		
		// 设置数据
		if(leftTextId != 0){
			leftIcon.setText(leftTextId);
		}
		if(leftTextSize != 0){
			leftIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(leftTextSize));
		}
		if(leftTextColor != 0){
			leftIcon.setTextColor(getResources().getColor(leftTextColor));
		}
		if(editTextId !=0){
			editText.setText(editTextId);
		}
		if(editTextSize != 0){
			editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(editTextSize));
		}
		if(editTextColor != 0){
			editText.setTextColor(getResources().getColor(editTextColor));
		}
		if(editHintId != 0){
			editText.setHint(editHintId);
		}
		if(editHintColor != 0){
			editText.setHintTextColor(getResources().getColor(editHintColor));
		}
		
		// The right icon is made visible only here. Without a text attribute it keeps whatever
		// visibility the layout gives it.
		if(rightTextId !=0){
			rightIcon.setText(rightTextId);
			rightIcon.setVisibility(View.VISIBLE);
		}
		if(rightTextSize != 0){
			rightIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(rightTextSize));
		}
		if(rightTextColor != 0){
			rightIcon.setTextColor(getResources().getColor(rightTextColor));
		}
		rightIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(rightIconListener==null){
					return;
				}
				rightIconListener.onRightIconClicked();
			}
		});
		
		// The background goes on the panel's first child, not on the panel itself. The panel is
		// shown only when such a drawable is set.
		if(rightImageBgId!=0){
			rightImageLayout.getChildAt(0).setBackgroundDrawable(getResources().getDrawable(rightImageBgId));
			rightImageLayout.setVisibility(View.VISIBLE);
		}
		rightImageLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(rightImageListener==null){
					return;
				}
				rightImageListener.onRightImageClicked();
			}
		});
		// The selected state comes from the boolean attribute, false by default.
		// isRightImageSelected reports it until setRightImageSelected changes it.
		rightImageLayout.setSelected(rightImageSelected);
		// A LinearLayout without a background skips onDraw, which draws the border lines.
		setWillNotDraw(false);
		setOrientation(VERTICAL);
		// Recycled last because no attribute is read after this point; the TypedArray must not be
		// used afterwards.
		a.recycle();
	}

	/**
	 * Builds a one-element filter array holding the non-ASCII filter bound to this view. Only
	 * setPasType uses it.
	 */
	private InputFilter[] createInputFilters() {
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new EditWithIconNonAsciiFilter(this);
		return filters;
	}

	/**
	 * 返回控件的text属性
	 */
	public String getText() {
		return editText.getText().toString();
	}

	public EditText getmEdit() {
		return editText;
	}
	
	public boolean isRightImageSelected(){
		return rightImageLayout.isSelected();
	}
	
	/**
	 *  当控件上下边有边线时，自动绘制
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();

		
		if (borderPosition == null) {
			return;
		}
		// 按边线位置画线
		Paint paint = new Paint();
		paint.setColor(lineColor);
		if (borderPosition.equals("top")) {
			// The top line runs at y 0 from lineMarginLeft to width minus lineMarginRight. For
			// example, width 400 with margins 16 and 24 spans x 16 to 376.
			canvas.drawLine(lineMarginLeft, 0, getWidth() - lineMarginRight, 0, paint);// 在此处用Canvas画线
		} else if (borderPosition.equals("bottom")) {
			// Drawn at height minus 1 so the line stays inside the view's bounds; for a height of
			// 48 it sits at y 47.
			canvas.drawLine(lineMarginLeft, getHeight() - 1, getWidth() - lineMarginRight, getHeight() - 1, paint);
		} else if (borderPosition.equals("both")) {
			canvas.drawLine(lineMarginLeft, 0, getWidth() - lineMarginRight, 0, paint);// 在此处用Canvas画线
			canvas.drawLine(lineMarginLeft, getHeight() - 1, getWidth() - lineMarginRight, getHeight() - 1, paint);
		}
		canvas.restore();
	}

	/**
	 * 让输入框获得焦点
	 */
	public void requestFocuse() {
		editText.requestFocus();
	}

	/**
	 * 设置默认字体并以密码形式显示
	 */
	public void setENTextStyle() {
		editText.setTypeface(Typeface.DEFAULT);
		// Masking is applied after the typeface reset, so the field ends up with the default
		// typeface and hidden characters.
		editText.setTransformationMethod(new PasswordTransformationMethod());
	}

	public void setEditChangedListener(TextWatcher watcher){
		editText.addTextChangedListener(watcher);
	}
	/**
	 * 设置输入框控件的提示信息，显示在输入框EditText上
	 * 
	 * @param hint
	 */
	public void setEditHint(String hint) {
		editText.setHint(hint);
	}
	/**
	 * 设置输入框控件的输入类型
	 * @param inputType
	 */
	public void setEditInputType(int inputType) {
		editText.setInputType(inputType);
	}
	/**
	 * 设置输入框最大输入长度
	 * 
	 * @param maxLength
	 */
	public void setEditMaxLength(int maxLength) {
		if(maxLength>0){
			// Each call adds another watcher and none is removed, so repeated calls stack limits.
			// Zero or negative values add nothing.
			editText.addTextChangedListener(new LimitTextWatcher(editText, maxLength, getContext()));
		}
	}



	/**
	 * 设置输入框光标所在位置
	 * 
	 * @param index
	 */
	public void setEditSelection(int index) {
		editText.setSelection(index);
	}

	/**
	 * 设置EditText出现错误时的提示信息
	 * 
	 * @param error
	 */
	public void setError(String error) {
		editText.setError(error);
	}

	public void setEtInputBoxShow(boolean showStyle) {
		// true shows the characters as typed; false masks them.
		if (showStyle) {
			editText.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		} else {
			editText.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
	}
	/**
	 * 设置左边textView的图标
	 * 
	 * @param resId
	 */
	public void setLeftIcon(int resId) {
		leftIcon.setText(resId);
	}
	/**
	 * 设置左边textView的背景图标
	 * 
	 * @param resId
	 */
	public void setLeftIconBg(int resId ) {
		leftIcon.setBackgroundResource(resId);
	}
	
	/**
	 * 设置右边textView的图标的点击事件
	 * 
	 * @param listener
	 */
	public void setOnRightIconClickedListener(RightIconClickedListener listener ) {
		this.rightIconListener = listener;
	}
	
	/**
	 * 设置右边Image的图标的点击事件
	 * 
	 * @param listener
	 */
	public void setOnRightImageClickedListener(RightImageClickedListener listener ) {
		this.rightImageListener = listener;
	}
	/**
	 * 为输入框设置输入过滤器
	 */
	public void setPasType() {
		// setFilters replaces the whole filter array, so any filters set earlier, including those
		// from the layout, are dropped. The LimitTextWatcher from setEditMaxLength is a watcher,
		// not a filter, so it stays.
		if(editText != null)
		editText.setFilters(createInputFilters());
	}

	public void setRightIconVisiable(boolean visiable){
		rightIcon.setVisibility(visiable?VISIBLE:GONE);
	}
	public void setRightImageSelected(boolean selected){
		rightImageLayout.setSelected(selected);
	}
	public void setRightImageVisible(int visible){
		// Takes a View visibility constant such as VISIBLE or GONE directly.
		rightImageLayout.setVisibility(visible);
	}
	/**
	 * 设置输入框控件的文本信息
	 * 
	 * @param resId
	 */
	public void setText(int resId) {
		editText.setText(resId);
	}
	public void setText(String s) {
		editText.setText(s);
	}
	
	public interface RightIconClickedListener{
		public void onRightIconClicked();
	}
	public interface RightImageClickedListener{
		public void onRightImageClicked();
	}
}
