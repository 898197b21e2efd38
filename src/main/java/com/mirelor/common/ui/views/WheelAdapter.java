package com.mirelor.common.ui.views;

/**
 * 滚轮适配器接口类
 */
public interface WheelAdapter {
    /**
     * 获取内容数量
     * @return 内容数
     */
    public int getItemsCount();

    /**
     * 获取指定位置的内容
     * @param index 位置
     * @return 单元格内容
     */
    public String getItem(int index);

    /**
     * 获取内容最大长度
     * @return 最大长度
     */
    public int getMaximumLength();
}
