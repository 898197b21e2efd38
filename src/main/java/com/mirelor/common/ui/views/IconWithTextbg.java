/*
 * Builds a compound field from an inflated layout: a touch-tinted left icon panel, an
 * EditTextFixConfus paired with a plain TextView and a unit label, and optional border lines drawn
 * in onDraw. The constructor reads the same logincustom attributes as the other compound inputs.
 * It applies text, size and colour to both the EditText and the TextView, and discards the
 * right-side attributes. setLeftSTyle switches between editing mode, with the EditText and unit
 * shown, and display mode, with the TextView shown. Most other public methods forward to the
 * EditText.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirelor.R;

/**
 * 带左侧图标、输入框和文本显示的控件
 */
public class IconWithTextbg extends LinearLayout {


	/**
	 * Only "top", "bottom" and "both" make onDraw draw anything.
	 */
	private final String borderPosition;
	/**
	 * The constructor always overwrites this with the attribute colour or the RGB_CCD1D9 resource.
	 */
	private int lineColor=Color.BLACK;

	private EditTextFixConfus editText;// 输入框
	private int lineMarginLeft, lineMarginRight;
	private TextView textView;
	private IconTextView leftIcon;
	private TextView unitText;
	LinearLayout leftIconLayout;
	
	public IconWithTextbg(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 初始化view
		LayoutInflater.from(context).inflate(R.layout.icon_weith_text_bg, this);

		// 取得各元素控件
		leftIcon = (IconTextView) findViewById(R.id.left_icon);
		leftIconLayout = (LinearLayout) findViewById(R.id.leftIconLayout);
		// findViewById returns null when the layout lacks this id, and the check below turns that
		// into an IllegalStateException.
		editText = (EditTextFixConfus) findViewById(R.id.editText_ed);
		textView = (TextView) findViewById(R.id.textView);
		unitText = (TextView) findViewById(R.id.tv_unit);


		if(editText==null){
			throw new IllegalStateException("The layout must contain EditText");
		}
		
		leftIconLayout.setOnTouchListener(new OnTouchListener() {
			
			@Override
            public boolean onTouch(View view, MotionEvent event) {
              // A press tints the panel with one colour, and every other action, including move,
              // up and cancel, tints it with another. Returning false lets the touch go on to
              // click and long-click handling.
              if (event.getAction() == MotionEvent.ACTION_DOWN) {
                  view.setBackgroundColor(0xf9f9f9);
              } else {
                  view.setBackgroundColor(0xf1f1f1);
              }
              return false;
            }
		});
		
		leftIconLayout.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves the long press unconsumed.
				Toast.makeText(v.getContext(), R.string.extended_reference_range, Toast.LENGTH_SHORT).show();
				return false;
			}
		});
		
		
		
		// 获取各自定义属性值
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.logincustom);
		// Values are read by position, and 0 means the attribute is unset.
		int leftTextId = a.getResourceId(7, 0);//left icon id;
		int leftTextSize = a.getResourceId(6, 0);
		int leftTextColor = a.getResourceId(5, 0);
		
		int editTextId = a.getResourceId(3,0);
		int editTextSize = a.getResourceId(2, 0);
		int editTextColor = a.getResourceId(0, 0);
		int editHintId = a.getResourceId(4, 0);
		int editHintColor = a.getResourceId(1, 0);
		
		// 右侧图标和图片属性在此控件中不使用
		a.getResourceId(13, 0);
		a.getResourceId(12, 0);
		a.getResourceId(11, 0);
		
		a.getResourceId(14, 0);
		a.getBoolean(15, false);
		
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
			// The text goes to both views so that either mode shows it.
			editText.setText(editTextId);
			textView.setText(editTextId);
		}
		if(editTextSize != 0){
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(editTextSize));
			editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(editTextSize));
		}
		if(editTextColor != 0){
			editText.setTextColor(getResources().getColor(editTextColor));
			textView.setTextColor(getResources().getColor(editTextColor));
		}
		if(editHintId != 0){
			editText.setHint(editHintId);
			// This runs after the text step, so when both are set the TextView shows the hint
			// instead of the text. The hint colour below likewise overrides the text colour on the
			// TextView.
			textView.setText(editHintId);
		}
		if(editHintColor != 0){
			editText.setHintTextColor(getResources().getColor(editHintColor));
			textView.setTextColor(getResources().getColor(editHintColor));
		}
		

		// A LinearLayout without a background skips onDraw, which draws the border lines.
		setWillNotDraw(false);
		setOrientation(VERTICAL);
		// Recycled after the last attribute read.
		a.recycle();
	}

	/**
	 * A one-element array holding the non-ASCII filter bound to this view, installed by
	 * setPasType.
	 */
	private InputFilter[] createInputFilters() {
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new IconWithTextbgNonAsciiFilter(this);
		return filters;
	}

	/**
	 * 返回控件的text属性
	 */
	public String getText() {
		return editText.getText().toString();
	}

	public TextView getTextView() {
		return textView;
	}

	public String getTextViewText() {
		return textView.getText().toString();
	}
	public TextView getUnitText (){
		return unitText;
	}

	public EditTextFixConfus getmEdit() {
		return editText;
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
			canvas.drawLine(lineMarginLeft, 0, getWidth() - lineMarginRight, 0, paint);// 在此处用Canvas画线
		} else if (borderPosition.equals("bottom")) {
			// Drawn at height minus 1 so the line stays inside the bounds. For example, height 48
			// draws at y 47, from lineMarginLeft to width minus lineMarginRight.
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
			// Each call adds a watcher without removing earlier ones. Non-positive lengths add
			// none.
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
	public void setInputHInt(String s) {
		editText.setHint(s);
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
	public void setLeftIconVisible(boolean setVisibility ){
		leftIconLayout.setVisibility(setVisibility?VISIBLE:GONE);
	}
	public void setLeftSTyle(int s) {
		// 1 selects editing mode; any other value selects display mode.
		if(s==1) {
			textView.setVisibility(GONE);
			editText.setVisibility(VISIBLE);
			unitText.setVisibility(VISIBLE);
		}else {
			textView.setVisibility(VISIBLE);
			editText.setVisibility(GONE);
			unitText.setVisibility(GONE);
		}

	}
	/**
	 * 为输入框设置输入过滤器
	 */
	public void setPasType() {
		// setFilters replaces the whole filter array, dropping filters set earlier.
		if(editText != null)
		editText.setFilters(createInputFilters());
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
		// Forces the EditText visible but leaves the TextView and unit label as they are.
		editText.setVisibility(VISIBLE);
		editText.setText(s);
	}

	public void setTextViewColor(int id) {
		// Expects a colour value, not a resource id, unlike setTextViewText, which resolves a
		// fixed colour resource.
		textView.setTextColor(id);
	}

	public void setTextViewText(String s) {
		textView.setText(s);
		// Each call resets the colour to the RGB_434A54 resource, replacing any hint colour set
		// from the attributes.
		textView.setTextColor(getResources().getColor(R.color.RGB_434A54));
	}
	public void seteditTextShow(boolean s) {
		// true shows the characters as typed; false masks them.
		if (s) {
			editText.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		} else {
			editText.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
	}
}
