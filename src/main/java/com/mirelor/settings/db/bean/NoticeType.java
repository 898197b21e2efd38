/*
 * Lists the four notification contact kinds, each with the numeric id stored in the database and
 * in the JSON class field plus a display name, and converts ids or names back to constants.
 */
package com.mirelor.settings.db.bean;

public enum NoticeType {
    NONE(0, "None"), CONTACTS(1, "Contacts"), FRIEND(2, "Friend"),EMAIL(3,"Email");

    private int typeId;
    private String displayName;

    NoticeType(int id, String name) {
        this.typeId = id;
        this.displayName = name;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getName() {
        return displayName;
    }

    /**
     * Any id other than 1, 2 or 3, including 0, yields NONE; for example 7 maps to NONE.
     */
    public static NoticeType getNoticeTypeById(int id) {
        if (CONTACTS.getTypeId() == id) {
            return CONTACTS;
        } else if (FRIEND.getTypeId() == id) {
            return FRIEND;
        } else if(EMAIL.getTypeId() == id){
        	return EMAIL;
        } else {
            return NONE;
        }
    }

    /**
     * Matching is exact and case-sensitive; a null or unknown name yields NONE.
     */
    public static NoticeType getNoticeTypeByName(String name) {
        if (CONTACTS.getName().equals(name)) {
            return CONTACTS;
        } else if (FRIEND.getName().equals(name)) {
            return FRIEND;
        }else if(EMAIL.getName().equals(name)) {
        	return EMAIL;
        } else {
            return NONE;
        }
    }
}
