/*
 * Holds one version record (version string, build number, note, href, update time, md5 and
 * min_ver) and moves it between three forms: server JSON through fromJSON and fromJSONArray,
 * SQLite rows through getCreateSql, getValues and getValuesFromCursor, and a Parcel through
 * writeToParcel and the Parcel constructor. The column names in those three database methods must
 * stay in step with each other. The server key "version" feeds the newVersion field and column.
 * Equality and hashing come from the inherited did rather than any field declared here.
 */
package com.mirelor.insulink.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsulinkVersion extends ModelDataBase {
	private String newVersion;
	private String note;
	private int build;
	/**
	 * Holds the value of the JSON key and column "href"; only the field and accessor names spell
	 * it herf.
	 */
	private String herf;
	private String update_time;
	private String md5;
	private String min_ver;

	public static final String TABLE = "insulink_version";

	public InsulinkVersion() {
	}

	/**
	 * The shared columns from ModelDataBase.getCommSql come first, so the string it returns has to
	 * end in a separator for this concatenation to form valid SQL; every column named here must
	 * match a key used in getValues and getValuesFromCursor.
	 */
	public static String getCreateSql() {
		return " CREATE TABLE IF NOT EXISTS " + TABLE + "("
				+ ModelDataBase.getCommSql()
				+"newVersion TEXT,"
				+ "build INTEGER,"
				+ "note TEXT,"
				+ "href TEXT,"
				+ "update_time TEXT,"
				+ "md5 TEXT,"
				+ "min_ver TEXT"
				+ ")";
	}

	public static InsulinkVersion newInstance() {
		return new InsulinkVersion();
	}

	/**
	 * Reads the cursor's current row, so the caller must position it first, as VersionStore does
	 * with moveToNext.
	 */
	public static InsulinkVersion getFromCusor(Cursor cursor) {
		InsulinkVersion v = newInstance();
		v.getValuesFromCursor(cursor);
		return v;
	}

	/**
	 * Parses a JSON array string into one object per element. A JSONException is logged and the
	 * list built so far is returned: an empty string gives an empty list, and a non-object element
	 * midway keeps the elements before it.
	 */
	public static ArrayList<InsulinkVersion> fromJSONArray(String response) {
		ArrayList<InsulinkVersion> vs = new ArrayList<InsulinkVersion>();
		try {
			JSONArray array = new JSONArray(response);
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					vs.add(fromJSON(array.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			Logger.printThrowable(e);
		}
		return vs;
	}

	/**
	 * Missing keys fall back to optString's empty string and optInt's 0, so an object without
	 * "build" yields build 0 and no exception.
	 */
	public static InsulinkVersion fromJSON(JSONObject json) {
		InsulinkVersion v = new InsulinkVersion();
		String version = json.optString("version");
		int build = json.optInt("build");
		String note = json.optString("note");
		String herf = json.optString("href");
		String update_time = json.optString("update_time");
		String md5 = json.optString("md5");
		String min_ver = json.optString("min_ver");

		v.setNewVersion(version);
		v.setNote(note);
		v.setHerf(herf);
		v.setUpdate_time(update_time);
		v.setMd5(md5);
		v.setBuild(build);
		v.setMin_ver(min_ver);
		return v;
	}

	@Override
	public ContentValues getValues() {
		// Starts from the shared columns filled by ModelDataBase and adds every field here, null
		// ones included, so an update with these values overwrites all seven columns.
		ContentValues values = super.getValues();

		values.put("newVersion", newVersion);
		values.put("build", build);
		values.put("note", note);
		values.put("href", herf);
		values.put("update_time", update_time);
		values.put("md5", md5);
		values.put("min_ver", min_ver);
		return values;
	}

	@Override
	public void getValuesFromCursor(Cursor cursor) {
		// getColumnIndex returns -1 for a column absent from the projection, so each field is set
		// only when its column was selected and otherwise keeps its current value.
		super.getValuesFromCursor(cursor);

		int w = cursor.getColumnIndex("newVersion");
		if (w > -1) {
			setNewVersion(cursor.getString(w));
		}

		int c = cursor.getColumnIndex("note");
		if (c > -1) {
			setNote(cursor.getString(c));
		}

		int b = cursor.getColumnIndex("build");
		if (b > -1) {
			setBuild(cursor.getInt(b));
		}

		int h = cursor.getColumnIndex("href");
		if (h > -1) {
			setHerf(cursor.getString(h));
		}

		int u = cursor.getColumnIndex("update_time");
		if (u > -1) {
			setUpdate_time(cursor.getString(u));
		}

		int m = cursor.getColumnIndex("md5");
		if (m > -1) {
			setMd5(cursor.getString(m));
		}

		int i = cursor.getColumnIndex("min_ver");
		if (i > -1) {
			setMin_ver(cursor.getString(i));
		}
	}

	public String getNewVersion() {
		return newVersion;
	}

	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getBuild() {
		return build;
	}

	public void setBuild(int build) {
		this.build = build;
	}

	public String getHerf() {
		return herf;
	}

	public void setHerf(String herf) {
		this.herf = herf;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getMin_ver() {
		return min_ver;
	}

	public void setMin_ver(String min_ver) {
		this.min_ver = min_ver;
	}

	@Override
	public String toString() {
		return "InsulinkVersion{" +
				"newVersion='" + newVersion + '\'' +
				", build=" + build +
				", note='" + note + '\'' +
				", herf='" + herf + '\'' +
				", update_time='" + update_time + '\'' +
				", md5='" + md5 + '\'' +
				", min_ver='" + min_ver + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		return super.describeContents();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order after the shared part must match the read order in the Parcel
		// constructor field by field; swapping two writes would shift every later read.
		super.writeToParcel(dest, flags);
		dest.writeString(this.newVersion);
		dest.writeInt(this.build);
		dest.writeString(this.note);
		dest.writeString(this.herf);
		dest.writeString(this.update_time);
		dest.writeString(this.md5);
		dest.writeString(this.min_ver);
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them, after the shared part read
	 * by the superclass.
	 */
	InsulinkVersion(Parcel in) {
		super(in);
		this.newVersion = in.readString();
		this.build = in.readInt();
		this.note = in.readString();
		this.herf = in.readString();
		this.update_time = in.readString();
		this.md5 = in.readString();
		this.min_ver = in.readString();
	}

	public static final Parcelable.Creator<InsulinkVersion> CREATOR = new InsulinkVersionCreator();

	@Override
	public boolean equals(Object o) {
		// When the inherited equals does not already match, objects are compared by did; two
		// objects whose did is null compare unequal here.
		if(super.equals(o)) {
			return true;
		}
		if(o == null){
			return false;
		}
		InsulinkVersion y = (InsulinkVersion) o;
		return getDid() != null && getDid().equals(y.getDid());
	}

	@Override
	public int hashCode() {
		// Built from the did alone, the same value equals compares.
		return NetworkUtils.getHashCode(null, new String[]{getDid()});
	}
}
