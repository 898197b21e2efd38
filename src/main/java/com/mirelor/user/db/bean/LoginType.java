/*
 * Enumerates login sources, each with a name and a numeric id, and looks constants up by either
 * one. Both lookups fall back to LEYU when nothing earlier matches, so an unknown id, an unknown
 * name or a null name all yield LEYU.
 */
package com.mirelor.user.db.bean;

/**
 * 第三方登陆枚举
 */

public enum LoginType {

    MIRELOR("mirelor", 0), QQ("QQ",1), WEIBO("WEIBO",2),JD("JD",3),LEYU("MIAO",4);

    private String name;
    private int id;

    private LoginType(String name, int id){
        this.name = name;
        this.id = id;
    }

    public static LoginType getLoginTypeById(int id){
        if(id == MIRELOR.getId()){
            return MIRELOR;
        }else if(id == QQ.getId()){
            return QQ;
        }else if(id == WEIBO.getId()){
            return WEIBO;
        }
        else if(id == JD.getId()){
            return JD;
        }
        return LEYU;
    }

    public static LoginType getLoginTypeByName(String name){
        if(MIRELOR.getName().equals(name)){
            return MIRELOR;
        }else if(QQ.getName().equals(name)){
            return QQ;
        }else if(WEIBO.getName().equals(name)){
            return WEIBO;
        }

        else if(JD.getName().equals(name)){
            return JD;
        }

        else
        return LEYU;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The setters change the shared constant itself, so the lookups above compare against the new
     * value from then on.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
