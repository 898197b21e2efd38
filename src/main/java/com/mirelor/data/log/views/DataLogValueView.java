/*
 * Gauge view that inflates a layout holding a round dial, a value text and a unit text, and
 * exposes setters for them. initView runs in every constructor, so the child views exist before
 * any setter is called. The colour setters ignore 0 and the text setters ignore empty input, so
 * each of those calls keeps the previous state.
 */
package com.mirelor.data.log.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.utils.StringUtils;

/**
 * 描述：仪表盘
 *
 */
public class DataLogValueView extends FrameLayout {

    private DataLogRoundView roundView;
    private TextView valueView;
    private TextView unitView;

    public DataLogValueView(Context context) {
        super(context);
        initView(context);
    }

    public DataLogValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DataLogValueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.data_log_round_view_layout, this);
        roundView = (DataLogRoundView) findViewById(R.id.data_log_round_view);
        valueView = (TextView) findViewById(R.id.data_log_round_value_view);
        unitView = (TextView) findViewById(R.id.data_log_round_value_unit);
    }

    /**
     * 设置仪表盘的颜色
     */
    public void setColor(int color) {
        // A colour of 0 is treated as "not given" and leaves the dial colour unchanged.
        if(0 != color) {
            roundView.setColor(color);
        }
    }

    public void setUnit(String unit) {
        if (!StringUtils.isEmpty(unit)) {
            unitView.setText(unit);
        }
    }

    public void setValue(String value) {
        if (!StringUtils.isEmpty(value)) {
            valueView.setText(value);
            // The words HIGH and LOW get a pixel size taken from a dimension resource. That size
            // stays for later values until setValueSize is called.
            if (value.equals("HIGH") || value.equals("LOW")){
                valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.data_log_value_text_size1));
            }
        } else {
            // Empty or null input shows a placeholder dash pair instead of keeping the old value.
            valueView.setText("- -");
        }
    }

    public void setValueFontColor(int color) {
        if(0 != color) {
            valueView.setTextColor(color);
            unitView.setTextColor(color);
        }
    }

    public void setValueSize(int size) {
        // The int overload of setTextSize interprets the size in scaled pixels (sp), unlike the
        // pixel size used for HIGH and LOW.
        valueView.setTextSize(size);
    }
}
