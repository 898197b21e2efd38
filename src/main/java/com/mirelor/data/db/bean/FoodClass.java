package com.mirelor.data.db.bean;

/**
 * 食物分类: a class of the food library by name, and whether it is the chosen class.
 */
public class FoodClass {
    private String name;
    private boolean selected;

    public FoodClass(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }
}
