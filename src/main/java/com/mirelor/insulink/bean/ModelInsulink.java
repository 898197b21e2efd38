/*
 * Represents one insulin record (time, point, insulin, dose, type, device uuid and name, firmware
 * version, last update time and flag) and moves it between server JSON through fromJSON,
 * fromJSONArray and jsonFormat, SQLite rows through getCreateSql, getValues and
 * getValuesFromCursor, and a Parcel. The sync state (deleted, modified, modifyTime) and the uid
 * sent in jsonFormat go through inherited accessors, while the uid field declared here is stored
 * in the insulinkuid column. The server keys firmware_ver and last_pudate map to beVersion and
 * last_update_time in both directions. Equality and hashing use the inherited did.
 */
package com.mirelor.insulink.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 胰岛素记录实体类,可与json格式互相转换
 */
public class ModelInsulink extends ModelDataBase {
    /**
     * Read from JSON key "uid" and stored in column insulinkuid; it is separate from the value
     * behind the inherited getUid and setUid, which jsonFormat writes out.
     */
    private String uid;
    private long time;
    private int point;
    private String insulin;
    private String dose; // 胰岛素剂量
    private int ver;
    private int type; // 胰岛素类型

    private String uuid;
    private String name;
    /**
     * Starts as "0.0.0" until set; fromJSON replaces it with optString's empty string when
     * firmware_ver is absent.
     */
    private String beVersion = "0.0.0"; // 固件版本
    private long last_update_time;
    /**
     * Stored in the database and parcelled, but not read from or written to JSON in this class.
     */
    private int flag;

    public static final String TABLE = "insulink_table";

    public ModelInsulink() {
    }

    /**
     * Adds only this class's columns after the shared ones; deleted, modifyTime, modified and uid,
     * which getValuesFromCursor also reads, are not among them.
     */
    public static String getCreateSql() {
        return " CREATE TABLE IF NOT EXISTS " + TABLE + "("
                + ModelDataBase.getCommSql()
                + "insulinkuid TEXT,"
                + "uuid TEXT,"
                + "name TEXT,"
                + "time LONG,"
                + "point INTEGER,"
                + "insulin TEXT,"
                + "dose TEXT,"
                + "ver INTEGER,"
                + "type INTEGER,"
                + "beVersion TEXT,"
                + "last_update_time LONG,"
                + "flag INTEGER"
                + ")";
    }

    public static ModelInsulink newInstance() {
        return new ModelInsulink();
    }

    public static ModelInsulink getFromCusor(Cursor cursor) {
        ModelInsulink i = newInstance();
        i.getValuesFromCursor(cursor);
        return i;
    }

    /**
     * Logs a JSONException and returns whatever was parsed before it, so an empty or malformed
     * string gives an empty list.
     */
    public static ArrayList<ModelInsulink> fromJSONArray(String response) {
        ArrayList<ModelInsulink> insulinks = new ArrayList<ModelInsulink>();
        try {
            JSONArray array = new JSONArray(response);
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    insulinks.add(fromJSON(array.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        return insulinks;
    }

    /**
     * Missing keys become "" for strings and 0 for numbers; for example {"deleted":1} yields
     * deleted true, modified false, time 0 and beVersion "".
     */
    public static ModelInsulink fromJSON(JSONObject json) {
        ModelInsulink i = new ModelInsulink();
        String uu = json.optString("uid");

        long time = json.optLong("time");
        int point = json.optInt("point");
        String insulin = json.optString("insulin");
        String dose = json.optString("dose");
        long modifyTime = json.optLong("modifyTime");
        boolean isDeleted = json.optInt("deleted") != 0;
        // modified is true only when the key is present and non-zero, so {"modified":2} gives true
        // and a missing key gives false.
        boolean isModified = json.has("modified") && (json.optInt("modified") != 0);
        int ver = json.optInt("ver");
        int type = json.optInt("type");
        String uuid = json.optString("uuid");
        String name = json.optString("name");
        String beVersion = json.optString("firmware_ver");
        long last_pudate = json.optLong("last_pudate");

        i.setInSulink_Uid(uu);

        i.setTime(time);
        i.setType(type);

        i.setPoint(point);
        i.setInsulin(insulin);
        i.setDose(dose);
        i.setModified(isModified);
        i.setModifyTime(modifyTime);
        i.setDeleted(isDeleted);

        i.setVer(ver);
        i.setUuid(uuid);
        i.setName(name);

        i.setLastUpdateTime(last_pudate);
        i.setBeVersion(beVersion);
        return i;
    }

    @Override
    public ContentValues getValues() {
        // Some columns are left out instead of written as empty: uid when null, time when 0 and
        // name when null. An update therefore keeps the stored values for those columns, while
        // every other field is written even when it is null or 0.
        ContentValues values = super.getValues();
        if (uid != null) {
            values.put("insulinkuid", uid);
        }
        if (time != 0)
            values.put("time", time);
        values.put("point", point);
        values.put("insulin", insulin);
        values.put("dose", dose);
        values.put("ver", ver);
        values.put("type", type);

        values.put("uuid", uuid);
        if (name != null) values.put("name", name);
        values.put("beVersion", beVersion);

        values.put("last_update_time", last_update_time); //long
        values.put("flag", flag);
        return values;
    }

    @Override
    public void getValuesFromCursor(Cursor cursor) {
        // Each column is copied only if the cursor has it; absent columns leave the field as it
        // was, so beVersion stays "0.0.0" on a fresh instance when beVersion is not selected.
        super.getValuesFromCursor(cursor);
        int u = cursor.getColumnIndex("insulinkuid");
        if (u > -1) {
            setInSulink_Uid(cursor.getString(u));
        }
        int t = cursor.getColumnIndex("time");
        if (t > -1) {
            setTime(cursor.getLong(t));
        }
        int p = cursor.getColumnIndex("point");
        if (p > -1) {
            setPoint(cursor.getInt(p));
        }
        int in = cursor.getColumnIndex("insulin");
        if (in > -1) {
            setInsulin(cursor.getString(in));
        }
        int d = cursor.getColumnIndex("dose");
        if (d > -1) {
            setDose(cursor.getString(d));
        }
        // deleted and modified count as true only when the stored integer is above 0, so 1 is true
        // and 0 or a negative value is false.
        int de = cursor.getColumnIndex("deleted");
        if (de > -1) {
            setDeleted(cursor.getInt(de) > 0);
        }
        int mo = cursor.getColumnIndex("modifyTime");
        if (mo > -1) {
            setModifyTime(cursor.getLong(mo));
        }
        int mod = cursor.getColumnIndex("modified");
        if (mod > -1) {
            setModified(cursor.getInt(mod) > 0);
        }
        int v = cursor.getColumnIndex("ver");
        if (v > -1) {
            setVer(cursor.getInt(v));
        }

        int ty = cursor.getColumnIndex("type");
        if (ty > -1) {
            setType(cursor.getInt(ty));
        }
        int uu = cursor.getColumnIndex("uuid");
        if (uu > -1) {
            setUuid(cursor.getString(uu));
        }
        int na = cursor.getColumnIndex("name");
        if (na > -1) {
            setName(cursor.getString(na));
        }


        // The plain uid column goes to the inherited setUid, not to the uid field filled from
        // insulinkuid above.
        int ui = cursor.getColumnIndex("uid");
        if (ui > -1) {
            setUid(cursor.getString(ui));
        }

        int be = cursor.getColumnIndex("beVersion");
        if (be > -1) {
            setBeVersion(cursor.getString(be));
        }

        int lu = cursor.getColumnIndex("last_update_time");
        if (lu > -1) {
            setLastUpdateTime( cursor.getLong(lu));
        }
        int fl = cursor.getColumnIndex("flag");
        if (fl > -1) {
            setFlag(cursor.getInt(fl));
        }
    }

    @Override
    public JSONObject jsonFormat() {
        try {
            JSONObject json = new JSONObject();
            json.put("insulin", insulin);
            // Sends the inherited uid, not the field fromJSON fills from key "uid".
            json.put("uid", getUid());
            json.put("time", time);
            json.put("type",type);
            json.put("ver", ver);
            json.put("deleted", isDeleted() ? 1 : 0);
            json.put("modified", isModified() ? 1 : 0);
            // Always this fixed string; the name field is not sent.
            json.put("name", "insulinK™");
            json.put("modifyTime", getModifyTime());
            json.put("point", point);
            json.put("uuid", uuid);

            json.put("last_pudate", last_update_time);
            json.put("firmware_ver", beVersion);

            // A missing, empty or "1" dose is sent as the number 1 and any other value as its
            // string: "" gives 1, "4.5" gives "4.5".
            if(dose == null || TextUtils.isEmpty(dose) || dose.equals("1"))
                json.put("dose",1);
            else
                json.put("dose", dose);
            return json;
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        return null;
    }

    public String getInSulink_Uid() {
        return uid;
    }

    public void setInSulink_Uid(String inSulink_Uid) {
        this.uid = inSulink_Uid;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getInsulin() {
        return insulin;
    }

    public void setInsulin(String insulin) {
        this.insulin = insulin;
    }

    public String getDose() {
        return dose;
    }

    public void setDose(String dose) {
        this.dose = dose;
    }

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBeVersion() {
        return beVersion;
    }

    public void setBeVersion(String beVersion) {
        this.beVersion = beVersion;
    }

    public long getLastUpdateTime() {
        return last_update_time;
    }

    public void setLastUpdateTime(long last_update_time) {
        this.last_update_time = last_update_time;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public String toString() {
        return "ModelInsulink{" +
                "uid='" + uid + '\'' +
                ", time=" + time +
                ", point=" + point +
                ", insulin='" + insulin + '\'' +
                ", dose='" + dose + '\'' +
                ", ver=" + ver +
                ", type=" + type +
                ", uuid='" + uuid + '\'' +
                ", isModified='" + isModified() + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order after the shared part must match the Parcel constructor's read order;
        // inserting or swapping a write shifts every later read.
        super.writeToParcel(dest, flags);
        dest.writeString(this.uid);
        dest.writeLong(this.time);
        dest.writeInt(this.point);
        dest.writeString(this.insulin);
        dest.writeString(this.dose);
        dest.writeInt(this.ver);
        dest.writeInt(this.type);
        dest.writeString(this.uuid);
        dest.writeString(this.name);
        dest.writeString(this.beVersion);
        dest.writeLong(this.last_update_time);
        dest.writeInt(this.flag);
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, after the superclass reads its
     * part.
     */
    ModelInsulink(Parcel in) {
        super(in);
        this.uid = in.readString();
        this.time = in.readLong();
        this.point = in.readInt();
        this.insulin = in.readString();
        this.dose = in.readString();
        this.ver = in.readInt();
        this.type = in.readInt();
        this.uuid = in.readString();
        this.name = in.readString();
        this.beVersion = in.readString();
        this.last_update_time = in.readLong();
        this.flag = in.readInt();
    }

    public static final Parcelable.Creator<ModelInsulink> CREATOR = new ModelInsulinkCreator();

    @Override
    public boolean equals(Object o) {
        // When the inherited equals does not already match, records are compared by did; two
        // records whose did is null compare unequal here.
        if(super.equals(o)) {
            return true;
        }
        if(o == null){
            return false;
        }
        ModelInsulink y = (ModelInsulink) o;

        return getDid() != null && getDid().equals(y.getDid());
    }

    @Override
    public int hashCode() {
        // Built from the did alone, the same value equals compares.
        return NetworkUtils.getHashCode(null, new String[]{getDid()});
    }

}
