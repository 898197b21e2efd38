package com.mirelor.reminder.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The button that shows the chosen monitor method and opens the method popup.
 */
public class MonitorSelectButton extends TextView {

    public MonitorSelectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(String type) {
        setText(type);
    }

    public void setButtonOnClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }
}
