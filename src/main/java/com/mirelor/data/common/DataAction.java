/*
 * Lists the data operations a screen can request, each with a short display name and a numeric id,
 * and turns ids or names back into constants. Both lookups test ADD through RELOAD in declaration
 * order and fall back to DATA_ACTION_NONE, so NONE and MAX are never returned by a match. For
 * example, id 100 yields NONE rather than MAX.
 */
package com.mirelor.data.common;

public enum DataAction {
    DATA_ACTION_NONE("None", 0),
    DATA_ACTION_ADD("Add", 1),
    DATA_ACTION_DELETE("Delete", 2),
    DATA_ACTION_QUERY("Query", 3),
    DATA_ACTION_MODIFY("Modify", 4),
    /**
     * 获取之前的数据
     */
    DATA_ACTION_PULL_DOWN("Down", 5),
    /**
     * 获取之后的数据
     */
    DATA_ACTION_PULL_UP("Up", 6),
    /**
     * 重新加载数据
     */
    DATA_ACTION_RELOAD("Reload", 7),
    /**
     * MAX's id 100 is left out of both lookups, so looking it up by id or by "Max" gives
     * DATA_ACTION_NONE.
     */
    DATA_ACTION_MAX("Max",100)
    ;
    public static final String ACTION_KEY = "data_action";
    private int actionId;
    private String actionName;

    DataAction(String name,int id){
        actionName=name;
        actionId=id;
    }

    public int getActionId() {
        return this.actionId;
    }

    public String getActionName() {
        return this.actionName;
    }

    /**
     * Compares the id with each constant's actionId in turn; 0, 100 or any unknown id returns
     * DATA_ACTION_NONE.
     */
    public static DataAction getDataActionById(int id){
        if(DATA_ACTION_ADD.getActionId() ==id){
            return DATA_ACTION_ADD;
        }else if(DATA_ACTION_DELETE.getActionId()==id){
            return DATA_ACTION_DELETE;
        }else if(DATA_ACTION_QUERY.getActionId()==id){
            return DATA_ACTION_QUERY;
        }else if(DATA_ACTION_MODIFY.getActionId()==id){
            return DATA_ACTION_MODIFY;
        }else if (DATA_ACTION_PULL_DOWN.getActionId()==id){
            return DATA_ACTION_PULL_DOWN;
        }else if(DATA_ACTION_PULL_UP.getActionId()==id){
            return DATA_ACTION_PULL_UP;
        }else if(DATA_ACTION_RELOAD.getActionId()==id){
            return DATA_ACTION_RELOAD;
        }
        return DATA_ACTION_NONE;
    }

    /**
     * The match is case-sensitive and uses the short names, such as "Down" for PULL_DOWN, not the
     * constant names. So "add", "DATA_ACTION_ADD" or null all give NONE.
     */
    public static DataAction getDataActionByName(String name){
        if(DATA_ACTION_ADD.getActionName().equals(name)){
            return DATA_ACTION_ADD;
        }else if(DATA_ACTION_DELETE.getActionName().equals(name)){
            return DATA_ACTION_DELETE;
        }else if(DATA_ACTION_QUERY.getActionName().equals(name)){
            return DATA_ACTION_QUERY;
        }else if(DATA_ACTION_MODIFY.getActionName().equals(name)){
            return DATA_ACTION_MODIFY;
        }else if (DATA_ACTION_PULL_DOWN.getActionName().equals(name)){
            return DATA_ACTION_PULL_DOWN;
        }else if(DATA_ACTION_PULL_UP.getActionName().equals(name)){
            return DATA_ACTION_PULL_UP;
        }else if(DATA_ACTION_RELOAD.getActionName().equals(name)){
            return DATA_ACTION_RELOAD;
        }
        return DATA_ACTION_NONE;
    }
}
