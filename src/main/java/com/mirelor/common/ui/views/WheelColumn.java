/*
 * Describes one picker column: its strings, the starting index, a layout weight that
 * WheelPickerDialog applies to the column's WheelView, and an optional label. The constructors
 * fill in defaults or derive the index from a selected value.
 */
package com.mirelor.common.ui.views;

import com.mirelor.common.utils.StringUtils;

import java.util.List;

/**
 * 滚动列定义类
 */
public class WheelColumn {
    /** 主内容 */
    private List<String> datas;
    /** 用户选中的内容下标 */
    private int currentIndex;
    /** 单元格占比，类似于权重 */
    private int weight;
    /** 标签内容 */
    private String label;

    /**
     * The constructor chain fills in defaults: index 0, weight 1 and no label.
     */
    public WheelColumn(List<String> datas) {
        this(datas, 0);
    }

    public WheelColumn(List<String> datas, int currentIndex) {
        this(datas, currentIndex, 1);
    }

    public WheelColumn(List<String> datas, int currentIndex, int weight) {
        this(datas, currentIndex, weight, null);
    }

    public WheelColumn(List<String> datas, int currentIndex, int weight, String label) {
        this.datas = datas;
        this.currentIndex = currentIndex;
        this.weight = weight;
        this.label = label;
    }

    /**
     * Picks the start index by value: data ["a","b","c"] with "b" gives index 1. An empty
     * selection or a value not in the list gives 0.
     */
    public WheelColumn(List<String> datas,String selectedData,int weight,String label){
        this.datas = datas;
        if (!StringUtils.isEmpty(selectedData)){
            currentIndex = findIndex(datas,selectedData);
        }else{
            currentIndex = 0;
        }
        this.weight = weight;
        this.label = label;


    }

    /**
     * Linear scan that returns the first equal entry, so duplicates resolve to the earliest
     * position. selectedData must be non-null here.
     */
    private int findIndex(List<String> data, String selectedData) {
        for (int i = 0; i < data.size(); i++) {
            if (selectedData.equals(data.get(i))){
                return i;
            }
        }
        return 0;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public List<String> getDatas() {
        return datas;
    }

    public String getLabel() {
        return label;
    }

    public int getWeight() {
        return weight;
    }

    /**
     * No range check is made, so the caller must keep the index within the data list used by the
     * wheel.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setDatas(List<String> datas) {
        this.datas = datas;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
