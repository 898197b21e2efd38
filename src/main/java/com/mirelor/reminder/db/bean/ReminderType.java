/*
 * Enumerates reminder categories, each with a string name and an int id, and resolves a name or an
 * id back to a constant. Anything unmatched, including a null name, resolves to None.
 */
package com.mirelor.reminder.db.bean;

/**
 * 计划的类型
 * 
 *
 */
public enum ReminderType {

    /**
     * 无
     */
    None("None", 0),

    /**
     * 监测
     */
    Monitor("Monitor", 1),

    /**
     * 药物
     */
    Drug("Drug", 2),

    /**
     * 饭后运动
     */
    After_Meal("Meal", 3),

    /**
     * After_Meal's stored name is "Meal", so getTypeByName must be given "Meal", not the
     * constant's identifier.
     */
    Launch("Launch", 4), Delayed("Delayed", 5);

    private String name;
    private int typeId;

    private ReminderType(String name, int typeId) {
        this.name = name;
        this.typeId = typeId;
    }

    /**
     * 通过提醒类型的id获取类型
     * 
     * @param typeId
     * @return
     */
    public static ReminderType getTypeById(int typeId) {

        // None is never tested explicitly, so id 0 and any id outside 1 to 5 fall through to None.
        if (Monitor.getTypeId() == typeId) {
            return Monitor;
        } else if (Drug.getTypeId() == typeId) {
            return Drug;
        } else if (After_Meal.getTypeId() == typeId) {
            return After_Meal;
        } else if (Launch.getTypeId() == typeId) {
            return Launch;
        } else if (Delayed.getTypeId() == typeId) {
            return Delayed;
        } else {
            return None;
        }
    }

    public static ReminderType getTypeByName(String name) {
        // equals is called on the constant's name, so a null argument is not dereferenced and
        // yields None.
        if (Monitor.getName().equals(name)) {
            return Monitor;
        } else if (Drug.getName().equals(name)) {
            return Drug;
        } else if (After_Meal.getName().equals(name)) {
            return After_Meal;
        } else if (Launch.getName().equals(name)) {
            return Launch;
        } else if (Delayed.getName().equals(name)) {
            return Delayed;
        } else {
            return None;
        }
    }

    /**
     * 获取提醒类型的名称
     * 
     * @return
     */
    public String getName() {
        return name;
    }

    /**
     * 获取提醒类型的id
     * 
     * @return
     */
    public int getTypeId() {
        return typeId;
    }
}
