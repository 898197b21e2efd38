/*
 * Maps one row of the users table to a bean. getCreateSql and addLoginTimeColumn give the schema,
 * and fromJSON builds a user from a login or register response. getValues turns the fields into
 * ContentValues for writing, while getValuesFromCursor and getFromCusor read them back under the
 * same column names. Booleans are stored as 0 or 1, and the login type as its id.
 */
package com.mirelor.user.db.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.mirelor.common.database.model.ModelBase;

import org.json.JSONObject;

/**
 * 用户账号数据表<br>
 * 一条记录为本机登录过的一个账号（或临时用户）。
 */
public class User extends ModelBase {

    /** 数据表名 */
    public static final String TABLE = "users";

    private String sn;
    private String name;
    private String password;
    private String accessToken;
    private String refreshToken;
    private boolean actived;
    private boolean temp;
    private boolean migrateUser;
    private boolean deleted;
    private long loginTime;
    /**
     * Defaults to MIRELOR, so a new or JSON-built user counts as a Mirelor login unless set
     * otherwise.
     */
    private LoginType loginType = LoginType.MIRELOR;
    private String thirdId;
    private String thirdNick;
    private String thirdToken;
    private String signature;
    /** 是否医生账号（登录接口返回的 identity 为 "doc"） */
    private boolean identity;

    /**
     * The logintime column is added by addLoginTimeColumn, which the modules run right after this.
     */
    public static String getCreateSql() {
        return "CREATE TABLE " + TABLE + " (" + getCommSql()
                + "sn TEXT,name TEXT,password TEXT,access_token TEXT,refresh_token TEXT,"
                + "actived INTEGER DEFAULT 0,temp INTEGER DEFAULT 0,migrate INTEGER DEFAULT 0,"
                + "deleted INTEGER DEFAULT 0,login_type INTEGER DEFAULT 0,third_id TEXT,"
                + "third_nick TEXT,third_token TEXT,signature TEXT)";
    }

    /**
     * Adds the column to an existing table; running it a second time on the same table fails
     * because the column already exists.
     */
    public static String addLoginTimeColumn() {
        return "ALTER TABLE " + TABLE + " ADD logintime LONG;";
    }

    public static User newInstance() {
        return new User();
    }

    public static User getFromCusor(Cursor cursor) {
        // A null cursor yields null instead of an empty user.
        if (cursor == null) {
            return null;
        }
        User user = new User();
        // The cursor must already be positioned on the row to read.
        user.getValuesFromCursor(cursor);
        return user;
    }

    /**
     * 从登录/注册接口返回的数据构造用户
     */
    public static User fromJSON(JSONObject json) {
        User user = new User();
        user.setSn(json.optString("sn"));
        user.setName(json.optString("name"));
        user.setAccessToken(json.optString("token"));
        user.setRefreshToken(json.optString("refresh"));
        String sign = json.optString("signature");
        // optString returns the text "null" for a JSON null, so that value leaves signature unset.
        if (!"null".equals(sign)) {
            user.setSignature(sign);
        }
        // Surrounding spaces are ignored; any other identity value, or none at all, gives false.
        user.identity = "doc".equals(json.optString("identity").trim());
        return user;
    }

    @Override
    public ContentValues getValues() {
        ContentValues values = super.getValues();
        // Null strings are left out rather than written as null, so an update with these values
        // keeps the existing column contents.
        if (sn != null) {
            values.put("sn", sn);
        }
        if (name != null) {
            values.put("name", name);
        }
        if (password != null) {
            values.put("password", password);
        }
        if (accessToken != null) {
            values.put("access_token", accessToken);
        }
        if (refreshToken != null) {
            values.put("refresh_token", refreshToken);
        }
        // Booleans and login_type are always written, so an update sets them to this object's
        // values.
        values.put("actived", actived ? 1 : 0);
        values.put("temp", temp ? 1 : 0);
        values.put("migrate", migrateUser ? 1 : 0);
        values.put("deleted", deleted ? 1 : 0);
        // 0 means unset and skips the column, so a stored login time is kept.
        if (loginTime > 0) {
            values.put("logintime", loginTime);
        }
        values.put("login_type", loginType.getId());
        if (thirdId != null) {
            values.put("third_id", thirdId);
        }
        if (thirdNick != null) {
            values.put("third_nick", thirdNick);
        }
        if (thirdToken != null) {
            values.put("third_token", thirdToken);
        }
        if (signature != null) {
            values.put("signature", signature);
        }
        return values;
    }

    @Override
    public void getValuesFromCursor(Cursor c) {
        super.getValuesFromCursor(c);
        int i;
        // Each column is read only when the cursor has it, so a partial projection, or a table
        // without logintime, leaves those fields at their defaults.
        if ((i = c.getColumnIndex("sn")) > -1) sn = c.getString(i);
        if ((i = c.getColumnIndex("name")) > -1) name = c.getString(i);
        if ((i = c.getColumnIndex("password")) > -1) password = c.getString(i);
        if ((i = c.getColumnIndex("access_token")) > -1) accessToken = c.getString(i);
        if ((i = c.getColumnIndex("refresh_token")) > -1) refreshToken = c.getString(i);
        // Only a stored 1 reads as true; any other number gives false.
        if ((i = c.getColumnIndex("actived")) > -1) actived = c.getInt(i) == 1;
        if ((i = c.getColumnIndex("temp")) > -1) temp = c.getInt(i) == 1;
        if ((i = c.getColumnIndex("migrate")) > -1) migrateUser = c.getInt(i) == 1;
        if ((i = c.getColumnIndex("deleted")) > -1) deleted = c.getInt(i) == 1;
        if ((i = c.getColumnIndex("logintime")) > -1) loginTime = c.getLong(i);
        // The column holds the id that getValues wrote from getId, and getLoginTypeById turns it
        // back into a type.
        if ((i = c.getColumnIndex("login_type")) > -1) loginType = LoginType.getLoginTypeById(c.getInt(i));
        if ((i = c.getColumnIndex("third_id")) > -1) thirdId = c.getString(i);
        if ((i = c.getColumnIndex("third_nick")) > -1) thirdNick = c.getString(i);
        if ((i = c.getColumnIndex("third_token")) > -1) thirdToken = c.getString(i);
        if ((i = c.getColumnIndex("signature")) > -1) signature = c.getString(i);
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public boolean isActived() {
        return actived;
    }

    public void setActived(boolean actived) {
        this.actived = actived;
    }

    public boolean isTemp() {
        return temp;
    }

    public void setTemp(boolean temp) {
        this.temp = temp;
    }

    public void setMigrateUser(boolean migrateUser) {
        this.migrateUser = migrateUser;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public void setThirdNick(String thirdNick) {
        this.thirdNick = thirdNick;
    }

    public void setThirdToken(String thirdToken) {
        this.thirdToken = thirdToken;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * Neither getValues nor getValuesFromCursor touches identity, so it can only be true for a
     * user made by fromJSON, never for one read from the table.
     */
    public boolean isIdentity() {
        return identity;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
