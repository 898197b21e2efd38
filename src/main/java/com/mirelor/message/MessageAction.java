/*
 * Friend message actions, each with a numeric id and a lowercase name, and two lookups that map an
 * id or a name back to a constant.
 */
package com.mirelor.message;

/**
 * 好友消息的行为类型。
 */
public enum MessageAction {
    /**
     * 已　同意
     */
    ACTION_APPLY(1,"apply"),

    /**
     * 已　拒绝
     */
    ACTION_REFUSE(2, "refuse"),

    /**
     * 发出好友请求，未　处理
     */
    ACTION_REQUEST(3, "request"),

    /**
     * 迁移
     */
    ACTION_MIGRATE(4, "migrate"),

    /**
     * 删除
     */
    ACTION_DELETE(5, "delete"),

    /**
     * 重复
     */
    ACTION_REPEAT(6, "repeat"),
    ;


    /**
     * 行为ID
     */
    private int actionId;

    /**
     * 行为名称
     */
    private String actionName;

    /**
     * 构造方法
     *
     * @param actionId 行为ID
     * @param actionName 行为名称
     */
    private MessageAction(int actionId, String actionName){
        // Ids run from 1 to 6 and names are unique, and both lookups depend on this.
        this.actionId = actionId;
        this.actionName = actionName;
    }

    /**
     * 根据id获得行为类型，未知的id返回 ACTION_REQUEST
     *
     * @param id 行为ID
     * @return 行为类型枚举
     */
    public static MessageAction getActionById(int id){
        // Each known id is checked in turn; id 3, and any id not listed, returns ACTION_REQUEST.
        // Example: getActionById(7) returns ACTION_REQUEST.
        if(id == ACTION_APPLY.getActionId()){
            return ACTION_APPLY;
        }else if(id == ACTION_REFUSE.getActionId()){
            return ACTION_REFUSE;
        }else if(id == ACTION_MIGRATE.getActionId()){
            return ACTION_MIGRATE;
        }else if(id == ACTION_DELETE.getActionId()){
            return ACTION_DELETE;
        }else if(id == ACTION_REPEAT.getActionId()){
            return ACTION_REPEAT;
        }
        return ACTION_REQUEST;
    }

    /**
     * 由名称获得类型，未知的名称返回 ACTION_REQUEST
     *
     * @param name 名称
     * @return 类型
     */
    public static MessageAction getActionByName(String name){
        // name must not be null, because equals is called on it. The match is exact and
        // case-sensitive, so "Apply" gives ACTION_REQUEST, while "apply" gives ACTION_APPLY.
        if(name.equals(ACTION_APPLY.getActionName())){
            return ACTION_APPLY;
        }else if(name.equals(ACTION_REFUSE.getActionName())){
            return ACTION_REFUSE;
        }else if(name.equals(ACTION_MIGRATE.getActionName())){
            return ACTION_MIGRATE;
        }else if(name.equals(ACTION_DELETE.getActionName())){
            return ACTION_DELETE;
        }else if(name.equals(ACTION_REPEAT.getActionName())){
            return ACTION_REPEAT;
        }
        return ACTION_REQUEST;
    }

    /**
     * 获得行为ID
     * @return 行为ID
     */
    public int getActionId() {
        return actionId;
    }

    /**
     * 获得ID的名称
     * @return 行为名称
     */
    public String getActionName() {
        return actionName;
    }
}
