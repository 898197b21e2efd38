/*
 * Defines the sub-operations of a message. Each constant pairs a numeric id from 11 to 17 with a
 * lower-case name, and either key can be turned back into its constant. Both lookups test the
 * constants one by one through the getters and return null when nothing matches, so callers must
 * handle null for an unknown id or name.
 */
package com.mirelor.doctor.patients;

/**
 * 描述：消息的子操作
 */
public enum DMessageAction {
    ACTION_REMARK(11, "remark"),
    ACTION_DATA(12, "data"),
    ACTION_FROM(13, "from"),
    ACTION_APPLY(14, "apply"),
    ACTION_REFUSE(15, "refuse"),
    ACTION_DELETE(16, "delete"),
    ACTION_REPEAT(17, "repeat");

    /**
     * getActionById reads this through getActionId. Because setActionId can change it at run time,
     * a lookup matches the current value, not the one written in the constant declaration.
     */
    private int actionId;
    private String actionName;

    /**
     * 构造器
     */
    DMessageAction(int actionId, String actionName) {
        this.actionId = actionId;
        this.actionName = actionName;
    }

    /**
     * 根据ID获取对应的操作
     * @param id ID
     * @return 对应的操作，没有则为null
     */
    public static DMessageAction getActionById(int id) {
        // The checks run in declaration order and the first equal id wins. For example, 14 matches
        // ACTION_APPLY on the fourth test, while 10 or 18 falls through to null.
        if (id == ACTION_REMARK.getActionId()) {
            return ACTION_REMARK;
        } else if (id == ACTION_DATA.getActionId()) {
            return ACTION_DATA;
        } else if (id == ACTION_FROM.getActionId()) {
            return ACTION_FROM;
        } else if (id == ACTION_APPLY.getActionId()) {
            return ACTION_APPLY;
        } else if (id == ACTION_REFUSE.getActionId()) {
            return ACTION_REFUSE;
        } else if (id == ACTION_DELETE.getActionId()) {
            return ACTION_DELETE;
        } else if (id == ACTION_REPEAT.getActionId()) {
            return ACTION_REPEAT;
        } else {
            return null;
        }
    }

    /**
     * 根据名称获取对应的操作
     * @param name 名称
     * @return 对应的操作，没有则为null
     */
    public static DMessageAction getActionByName(String name) {
        // Matching uses equals, so it is exact and case-sensitive: "Apply" returns null. A null
        // name fails every guard and also yields null instead of throwing.
        if (name != null && name.equals(ACTION_REMARK.getActionName())) {
            return ACTION_REMARK;
        } else if (name != null && name.equals(ACTION_DATA.getActionName())) {
            return ACTION_DATA;
        } else if (name != null && name.equals(ACTION_FROM.getActionName())) {
            return ACTION_FROM;
        } else if (name != null && name.equals(ACTION_APPLY.getActionName())) {
            return ACTION_APPLY;
        } else if (name != null && name.equals(ACTION_REFUSE.getActionName())) {
            return ACTION_REFUSE;
        } else if (name != null && name.equals(ACTION_DELETE.getActionName())) {
            return ACTION_DELETE;
        } else if (name != null && name.equals(ACTION_REPEAT.getActionName())) {
            return ACTION_REPEAT;
        } else {
            return null;
        }
    }

    public int getActionId() {
        return actionId;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }
}
