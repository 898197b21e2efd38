/*
 * Stores the credentials and profile JSON from a third-party login and maps them to and from the
 * third_login_info table. Several column names differ from the field names: accesstoken,
 * accesstokenexpiretime and userinfojson, and from_where is reached through getFrom and setFrom.
 * getCreateSql, getValues and getValuesFromCursor must therefore spell each name the same way. A
 * column that getValuesFromCursor spells differently gets index -1, and its field is simply left
 * unset. All fields, including the expiry time, are stored as text.
 */
package com.mirelor.user.db.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.mirelor.common.database.model.ModelBase;

/**
 * 第三方登录信息
 */

public class ThirdLoginInfoBean extends ModelBase {
    public static final String TABLE = "third_login_info";
    private String sn;
    private String openid;
    private String access_token;
    private String from_where;
    private String userInfoJson;
    private String accessTokenExpireTime;

    public static ThirdLoginInfoBean fromCursor(Cursor c) {
        ThirdLoginInfoBean bean = new ThirdLoginInfoBean();
        bean.getValuesFromCursor(c);
        return bean;
    }

    public static String getCreateSql() {

        // These are the column names that getValues and getValuesFromCursor use. sn is lower case
        // in this table, unlike the SN column of glyco_info and pic_info.
        String createSql = "CREATE TABLE " + TABLE + " ("
                + getCommSql()
                + "sn TEXT,openid TEXT,accesstoken TEXT,from_where TEXT,accesstokenexpiretime TEXT,userinfojson TEXT "
                + ")";

        return createSql;
    }

    public String getAccessTokenExpireTime() {
        return accessTokenExpireTime;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getFrom() {
        return from_where;
    }

    public String getOpenid() {
        return openid;
    }

    public String getSn() {
        return sn;
    }

    public String getUserInfoJson() {
        return userInfoJson;
    }

    /**
     * 获取ContentValues
     */
    @Override
    public ContentValues getValues() {
        // After the ModelBase entries, each non-null field adds one key. A null field adds none,
        // so that column is absent from the result rather than set to null.
        ContentValues values = super.getValues();
        if (openid != null) {
            values.put("openid", openid);

        }
        if (sn != null) {
            values.put("sn", sn);
        }
        if (access_token != null) {
            values.put("accesstoken", access_token);
        }
        if (from_where != null) {
            values.put("from_where", from_where);
        }
        if (accessTokenExpireTime != null) {
            values.put("accesstokenexpiretime", accessTokenExpireTime);
        }
        if (userInfoJson != null) {
            values.put("userinfojson", userInfoJson);
        }
        return values;
    }

    /**
     * 获取游标值
     */
    @Override
    public void getValuesFromCursor(Cursor c) {
        // Each lookup tolerates a missing column: getColumnIndex returns -1 and that field keeps
        // its current value, which on a bean from fromCursor is null.
        super.getValuesFromCursor(c);
        int snIndex = c.getColumnIndex("sn");
        if (snIndex > -1) {
            setSn(c.getString(snIndex));
        }
        int openidIndex = c.getColumnIndex("openid");
        if (openidIndex > -1) {
            setOpenid(c.getString(openidIndex));
        }
        int index = c.getColumnIndex("accesstoken");
        if (index > -1) {
            setAccess_token(c.getString(index));
        }
        int index2 = c.getColumnIndex("from_where");
        if (index2 > -1) {
            setFrom(c.getString(index2));
        }
        int index3 = c.getColumnIndex("accesstokenexpiretime");
        if (index3 > -1) {
            setAccessTokenExpireTime(c.getString(index3));
        }
        int index4 = c.getColumnIndex("userinfojson");
        if (index4 > -1) {
            setUserInfoJson(c.getString(index4));
        }
    }

    public void setAccessTokenExpireTime(String accesstoken) {
        this.accessTokenExpireTime = accesstoken;
    }

    public void setAccess_token(String accesstoken) {
        this.access_token = accesstoken;
    }

    public void setFrom(String from) {
        this.from_where = from;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setUserInfoJson(String userInfoJson) {
        this.userInfoJson = userInfoJson;
    }
}
