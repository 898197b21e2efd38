/*
 * Validates an EditText's numeric value with a unit suffix when the view gains or loses focus. On
 * gaining focus it strips the unit from a snapshot of the text, shows just the unit if nothing
 * else remains, moves the cursor to the end and calls the gained callback. On losing focus it
 * clears text that lacks the unit; otherwise it clamps the number into the min and max range,
 * writes it back with the unit and calls the lost callback. Both callbacks receive the optional
 * tag.
 */
package com.mirelor.common.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mirelor.common.utils.StringUtils;

/**
 * EditText获取焦点监听类，传入默认限制值。当失去焦点时文本值小于最小值则重置为最小值，大于最大值则重置为最大值；
 *
 */
public class EditTextUnitFocusListener implements View.OnFocusChangeListener {

    private Object tag;
    private float minValue;
    private float maxValue;
    private String unit;
    /**
     * Set true on the first focus event from an EditText and never reset.
     */
    private boolean hasInput;
    private String inputText;
    private boolean integerOnly;
    private FocusGainedListener focusGainedListener;
    private FocusLostListener focusLostListener;

    /**
     * 构造函数，只传入焦点获取/失去监听对象；
     *
     * @param fgListener 获取焦点时的回调
     * @param fsListener 失去焦点时的回调
     */
    public EditTextUnitFocusListener(FocusGainedListener fgListener, FocusLostListener fsListener) {
        // Leaves unit and tag null and both limits at 0.
        focusGainedListener = fgListener;
        focusLostListener = fsListener;
    }

    /**
     * 构造函数
     *
     * @param tag         设置监听对象的Tag
     * @param unit        设置文本框单位
     * @param minValue    设置文本框最小值
     * @param maxValue    设置文本框最大值
     * @param integerOnly 设置是否只能输入整数
     */
    public EditTextUnitFocusListener(Object tag, String unit, float minValue, float maxValue, boolean integerOnly, FocusGainedListener fgListener, FocusLostListener fsListener) {
        this(unit, minValue, maxValue, integerOnly, fgListener, fsListener);
        this.tag = tag;
    }

    /**
     * 构造函数
     *
     * @param unit        设置文本框单位
     * @param minValue    设置文本框最小值
     * @param maxValue    设置文本框最大值
     * @param integerOnly 设置是否只能输入整数
     */
    public EditTextUnitFocusListener(String unit, float minValue, float maxValue, boolean integerOnly, FocusGainedListener fgListener, FocusLostListener fsListener) {
        this.unit = unit;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.integerOnly = integerOnly;
        focusGainedListener = fgListener;
        focusLostListener = fsListener;
        if (StringUtils.isNull(unit)) {
            this.unit = "";
        }
    }

    /**
     * 重写OnFocusChangeListener接口，获取焦点时将光标移到末尾；失去焦点时校验数值范围并加上单位；
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v instanceof EditText) {
            // Snapshot of the text taken at every focus change; later steps edit this copy, not
            // the view.
            inputText = ((EditText) v).getText().toString();

            hasInput = true;
        }
        if (hasFocus) {
            if (hasInput) {
                if (!TextUtils.isEmpty(unit) && !TextUtils.isEmpty(inputText)) {
                    inputText = inputText.replace(unit, "");   //去掉文字中的后缀标签 避免影响运算
                }
                // An empty box shows just the unit, and the cursor then goes to the end of that
                // text.
                if (TextUtils.isEmpty(inputText)) ((EditText) v).setText(TextUtils.isEmpty(unit) ? "" : unit);
                ((EditText) v).setSelection(((EditText) v).getText().length());//设置光标默认位置
            }

            if (focusGainedListener != null) focusGainedListener.deal((EditText) v, tag);
        } else {
            if (hasInput && !TextUtils.isEmpty(inputText)) {
                if (!TextUtils.isEmpty(unit)) {
                    // 文本不以单位结尾或只有单位时视为无效输入，清空文本
                    if (!inputText.endsWith(unit) || inputText.equals(unit)) {
                        ((EditText) v).setText("");
                        // With unit "kg", losing focus on "5" or on "kg" clears the box and
                        // returns before clamping, but the lost callback still runs.
                        if (focusLostListener != null) focusLostListener.deal((EditText) v, tag);
                        return;
                    } else {
                        inputText = inputText.replace(unit, "");   //去掉文字中的后缀标签 避免影响运算
                    }
                }
                // Reached when stripping every unit occurrence leaves nothing, e.g. "kgkg" with
                // unit "kg".
                if (TextUtils.isEmpty(inputText)) {
                    ((EditText) v).setText("");
                    if (focusLostListener != null) focusLostListener.deal((EditText) v, tag);
                    return;
                }
                //小数点在编辑过程中被定义为不合法，
                // 但失去焦点之后应被视为浮点数，
                // 即需要在末尾补0
                if (inputText.endsWith(".")) {
                    // Float.parseFloat accepts "5." as well; the padding only changes what is
                    // written back, "5.0" instead of "5.".
                    inputText += "0";
                }
                // Text that is not a number makes parseFloat throw NumberFormatException.
                float val = Float.parseFloat(inputText);
                // 如果输入的值小于最小值则将其设置为最小值
                if (val < minValue) {
                    ((EditText) v).setText((!integerOnly) ? ((int) minValue) + unit : minValue + unit);
                }
                // 如果输入的值大于最大值则将其设置为最大值
                else if (val > maxValue) {
                    ((EditText) v).setText((!integerOnly) ? ((int) maxValue) + unit : maxValue + unit);
                } else {
                    ((EditText) v).setText(inputText + unit);
                }
            }
            // Also reached with empty text, so together with the early returns above the lost
            // callback runs on every focus loss.
            if (focusLostListener != null) focusLostListener.deal((EditText) v, tag);
        }
    }

    /**
     * Called on focus gain with the view and the tag given to the constructor, or null if none was
     * given.
     */
    public interface FocusGainedListener {
        public void deal(EditText editText, Object tag);
    }

    public interface FocusLostListener {
        public void deal(EditText editText, Object tag);
    }

    /**
     *
     * 设置新的单位
     * @param newUnit 新的单位，为空时不显示单位
     */
    public void setUnit(String newUnit){
        unit = StringUtils.isNull(newUnit)?"":newUnit;
    }
}
