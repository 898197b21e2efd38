/*
 * Keeps an EditText's text in a valid numeric form with a unit suffix, rewriting it in
 * afterTextChanged after every edit. Each pass makes at most one correction: it appends a missing
 * unit, drops one leading zero, cuts decimals in integer mode, caps at maxValue, replaces a lone
 * point or an all-zero decimal with defaultValue, or trims one extra decimal digit. The watcher
 * detaches itself around its own setText calls, so a correction does not trigger another pass.
 */
package com.mirelor.common.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.mirelor.common.utils.StringUtils;

/**
 * 带单位的EditText限制输入类。当输入数值大于最大值时自动将其修改为最大值；
 * 只输入小数点或全为0的小数时使用传入的默认值，目的是防止用户输入的值不合法；
 * 若是限定输入整数则小数位数设置为0即可；
 *
 */
public class DecimalLimitWatcher implements TextWatcher {

    private EditText editText;

    private float defaultValue;
    private float maxValue;
    private int decimalPlaces;
    private String unit;


    /**
     * The all-zero decimal string that input is compared with, built from decimalPlaces; with 2
     * places it is "0.00".
     */
    private String decimalTemplate;

    /**
     * 构造函数
     *
     * @param editText      需要限制输入的EditText
     * @param defaultValue  限制输入的默认值
     * @param maxValue      限制输入的最大值
     * @param decimalPlaces 限制输入的小数位支持位数
     */
    public DecimalLimitWatcher(EditText editText, String unit, float defaultValue, float maxValue, int decimalPlaces) {
        this.editText = editText;
        this.unit = unit;
        // A null unit becomes "", so later concatenations add nothing.
        if(StringUtils.isNull(unit)) this.unit = "";
        this.defaultValue = defaultValue;
        this.maxValue = maxValue;
        this.decimalPlaces = decimalPlaces;

        decimalTemplate = "";
        for (int i = 0; i < decimalPlaces; i++) {
            decimalTemplate += "0";
        }
        decimalTemplate = "0." + decimalTemplate;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * 重写afterTextChanged方法，对于输入文本的最后结果的操作都在此方法中实现
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Detached while editing so the setText calls below do not re-enter this method; it is
        // reattached at the end.
        this.editText.removeTextChangedListener(this);
        if (s.length() >= 1) {
            if(!TextUtils.isEmpty(unit) && !s.toString().endsWith(unit)){
                // For example, with unit "kg", typing "5" becomes "5kg".
                this.editText.setText(s.toString()+unit);
            }else {
                String tempStr = s.toString();
                // replace removes every occurrence of the unit, not only the trailing one.
                if(!TextUtils.isEmpty(unit)) tempStr = tempStr.replace(unit,"");
                if(!TextUtils.isEmpty(tempStr)){
                    // 去掉开头多余的0
                    if (tempStr.startsWith("0") && !tempStr.startsWith("0.") && tempStr.length() > 1) {
                        // Drops one zero per change, so "007kg" becomes "07kg".
                        this.editText.setText(tempStr.substring(1, tempStr.length()) + unit);
                    }else {
                        if (decimalPlaces == 0) {
                            int val = (int) maxValue;
                            if(tempStr.contains(".")){
                                // Integer mode cuts the text at the point, so "3.7" becomes "3".
                                tempStr = tempStr.substring(0,tempStr.indexOf("."));
                                this.editText.setText(tempStr+unit);
                            }else if (Integer.parseInt(tempStr) > val) {
                                // 如果只是整数则不存在小数点，所以直接判断是否大于maxValue即可
                                this.editText.setText(val + unit);
                            }
                        } else {
                            // With 2 places, "." or "0.00" is replaced by defaultValue, e.g. "1.0"
                            // when it is 1.
                            if (tempStr.equals(".") || tempStr.equals(decimalTemplate)) {
                                this.editText.setText(String.valueOf(defaultValue) + unit);

                            } else if (Float.parseFloat(tempStr) > maxValue) {
                                this.editText.setText(maxValue + unit);
                            } else if (tempStr.contains(".") && tempStr.length() > tempStr.indexOf('.') + 1 + decimalPlaces) {
                                // 如果输入的小数位大于设置的小数位，则删除最后一位
                                this.editText.setText(tempStr.substring(0, tempStr.length() - 1) + unit);
                            }
                        }
                    }
                }
            }
        }
        this.editText.addTextChangedListener(this);
    }

    /**
     * Only affects later edits; text already shown keeps its old unit.
     */
    public void setUnit(String newUnit){
        this.unit = newUnit == null?"":newUnit;
    }
}
