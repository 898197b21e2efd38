/*
 * Maps wheel positions to the integers from minValue to maxValue, in order. Each item is formatted
 * with the optional format string, and getIndex and getCurrentValue convert in both directions.
 */
package com.mirelor.common.ui.views;

/**
 * 数字滚轮适配器，显示从最小值到最大值的整数
 */
public class NumberWheelAdapter implements WheelAdapter {

    /** 最小值 */
    private int minValue;
    /** 最大值 */
    private int maxValue;

    public NumberWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /** 显示格式，如 "%1$d" */
    private String format;

    public NumberWheelAdapter(int minValue, int maxValue, String format) {
        this(minValue, maxValue);
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // Both ends are included: 1 to 12 gives 12 items.
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        // Indexes outside the range return null instead of a number.
        if (index >= 0 && index < getItemsCount()) {
            return format != null ? String.format(format, minValue + index) : String.valueOf(minValue + index);
        }
        return null;
    }

    @Override
    public int getMaximumLength() {
        // The width is measured in characters, including a minus sign: from -10 to 5 it is 3.
        return Math.max(String.valueOf(maxValue).length(), String.valueOf(minValue).length());
    }

    /**
     * 值对应的位置
     */
    public int getIndex(int value) {
        // The result is not range-checked, so a value outside minValue..maxValue gives an index
        // outside the item range. This is the inverse of getCurrentValue.
        return value - minValue;
    }

    /**
     * 位置对应的值
     */
    public int getCurrentValue(int index) {
        return minValue + index;
    }
}
