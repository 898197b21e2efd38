/*
 * Base for the legacy row models: it holds the columns the old tables share (row id, user id,
 * deleted and modified flags, modify time and check value) and fills them from a cursor.
 * Subclasses override getValuesFromCursor, call this version first, then read their own columns.
 */
package com.mirelor.oldVersion.model;

import android.database.Cursor;

public class BaseRecord {
    /**
     * ID
     */
    protected static final String FIELD_ID = "_id";
    /**
     * 用户ID
     */
    protected static final String FIELD_UID = "uid";
    /**
     * 删除标识，大于0为删除
     */
    protected static final String FIELD_DELETED = "deleted";
    /**
     * 是否已经修改
     */
    protected static final String FIELD_MODIFIED = "modified";
    /**
     * 修改时间
     */
    protected static final String FIELD_MODIFY_TIME = "modify_time";
    /**
     * 校验值
     */
    protected static final String FIELD_CHECK_VALUE = "check_value";
    /**
     * 主键ID
     */
    private long recordId;
    /**
     * 用户ID
     */
    private long uid;
    /**
     * 是否已删除
     */
    private boolean deleted;
    /**
     * 是否已修改
     */
    private boolean modified;
    /**
     * 修改时间
     */
    private long modifyTime;
    /**
     * 校验值
     */
    private String checkValue;

    public String getCheckValue() {
        return checkValue;
    }

    /**
     * 获取ID
     */
    public long getId() {
        return recordId;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    /**
     * 获取用户ID
     */
    public long getUid() {
        return uid;
    }

    /**
     * 从游标中获取数据
     *
     * @param cursor 游标
     */
    public void getValuesFromCursor(Cursor cursor) {

        // Each column is looked up by name and read only when getColumnIndex finds it; it returns
        // -1 otherwise. A cursor that lacks a column leaves that field at its previous value,
        // which on a new object is 0, false or null.
        int index = cursor.getColumnIndex(BaseRecord.FIELD_ID);
        if (index > -1) {
            recordId = cursor.getLong(index);
        }

        index = cursor.getColumnIndex(FIELD_UID);
        if (index > -1) {
            uid = cursor.getLong(index);
        }

        index = cursor.getColumnIndex(FIELD_DELETED);
        if (index > -1) {
            // A flag counts as set only when the stored integer is above zero, so 1 reads true
            // while 0 or -1 reads false.
            deleted = cursor.getInt(index) > 0;
        }

        index = cursor.getColumnIndex(FIELD_MODIFIED);
        if (index > -1) {
            modified = cursor.getInt(index) > 0;
        }

        index = cursor.getColumnIndex(FIELD_MODIFY_TIME);
        if (index > -1) {
            modifyTime = cursor.getLong(index);
        }

        index = cursor.getColumnIndex(FIELD_CHECK_VALUE);
        if (index > -1) {
            checkValue = cursor.getString(index);
        }
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isModified() {
        return modified;
    }

}
