/*
 * Lets a multi-line EditText scroll inside an outer ScrollView. On touch-down, if the text already
 * fills the box, the outer view is asked not to intercept; touch-up allows interception again.
 * Both setters must be called first; without a scroll view, this behaves as a plain LinearLayout.
 */
package com.mirelor.data.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class EditTextScrollLayout extends LinearLayout{
    private ScrollView parentScrollView;
    private EditText editText;
    private int minLineCount = 0;
    public EditTextScrollLayout(Context context) {
        super(context);
    }

    public EditTextScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setParentTouchIntercept(boolean value){
        parentScrollView.requestDisallowInterceptTouchEvent(!value);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(parentScrollView == null){
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if(editText.getLineCount()>= minLineCount){
                setParentTouchIntercept(false);
            }
        }else if(ev.getAction() == MotionEvent.ACTION_UP){
            setParentTouchIntercept(true);
        }
        return super.onInterceptTouchEvent(ev);
    }
    
    public void setEditeText(EditText editText){
        this.editText = editText;
        // Counts the lines that fit: a 300 px height and 50 px line height give 6. The EditText
        // needs LinearLayout params with a fixed pixel height.
        minLineCount = ((LayoutParams)editText.getLayoutParams()).height/editText.getLineHeight();
    }

    public void setParentScrollview(ScrollView value){
        this.parentScrollView = value;
    }
}
