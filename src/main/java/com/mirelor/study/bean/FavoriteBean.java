/*
 * Represents one row of favorite_table and moves it between ContentValues, a Cursor and JSON, and
 * also builds the table's CREATE statement. The field type lives in column cat_id and did in
 * child_id, while id and time keep their own names. All four converters rely on these names
 * matching. equals and hashCode rest on did alone.
 */
package com.mirelor.study.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.mirelor.common.bean.BaseBean;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteBean extends BaseBean {
	
	
	private long id;
	private int type;
	private int did;
	private String timeStr;

	public static final String TABLE = "favorite_table";
	
	public static FavoriteBean newInstance(){
		return new FavoriteBean();
	}
	
	public FavoriteBean(){
		
	}
	public FavoriteBean(long id,int type,int did,String time){
		this.id=id;
		this.type=type;
		this.did=did;
		this.timeStr=time;
	}
	
	/**
	 * Builds an unsaved favorite from category, child id and time; id stays at its default 0
	 * because only a cursor or JSON supplies it.
	 */
	public static FavoriteBean setValues(int cat,int cdid,String time){
		FavoriteBean fav=new FavoriteBean();
		fav.setType(cat);
		fav.setDid(cdid);
		fav.setTimeStr(time);
		return fav;
	}
	/**
	 * Past super.equals, only did is compared, so favorites with child_id 7 are equal even when
	 * their ids are 1 and 2.
	 */
	@Override
	public boolean equals(Object o) {
		if(super.equals(o))
			return true;
		if(o == null)
			return false;
		FavoriteBean fb = (FavoriteBean)o;
		if(getDid()==fb.getDid()){
			return true;
		}
		return false;
	}

	public int getDid() {
		return did;
	}

	public long getId() {
		return id;
	}

	public String getTimeStr() {
		return timeStr;
	}

	public int getType() {
		return type;
	}

	/**
	 * Always writes all four columns; a null timeStr is stored as SQL NULL.
	 */
	public ContentValues getValues(){
		ContentValues values=new ContentValues();
		values.put("id", id);
		values.put("cat_id", type);
		values.put("child_id", did);
		values.put("time", timeStr);
		return values;
	}
	
	/**
	 * Each column is applied only when the cursor's projection contains it, so a partial query
	 * leaves the other fields untouched. id is read with getInt and widened to long.
	 */
	public void getValuesFromCursor(Cursor cursor){
		int index=cursor.getColumnIndex("child_id");
		if(index>-1){
			setDid(cursor.getInt(index));
		}
		index=cursor.getColumnIndex("id");
		if(index>-1){
			setId(cursor.getInt(index));
		}
		index=cursor.getColumnIndex("cat_id");
		if(index>-1){
			setType(cursor.getInt(index));
		}
		index=cursor.getColumnIndex("time");
		if(index>-1){
			setTimeStr(cursor.getString(index));
		}
	}
	
	/**
	 * Derived from did only, which keeps it in step with equals.
	 */
	@Override
	public int hashCode() {
		return NetworkUtils.getHashCode(null, new long[]{getDid()});
	}
	
	public void setDid(int did) {
		this.did = did;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Missing keys fall back to the opt methods' defaults, 0 for the numbers, so a sparse entry
	 * still yields a bean rather than an exception.
	 */
	public  static FavoriteBean fromJSON(JSONObject json){
		FavoriteBean fav=new FavoriteBean();
		Long id=json.optLong("id");
		int did=json.optInt("child_id");
		int type=json.optInt("cat_id");
		String time=json.optString("time");
		fav.setId(id);
		fav.setDid(did);
		fav.setTimeStr(time);
		fav.setType(type);
		return fav;
	}
	
	/**
	 * Failures are logged, not thrown. Content that is not a JSON array gives an empty list, and a
	 * non-object at index 1 stops the loop with only index 0 kept.
	 */
	public static ArrayList<FavoriteBean> fromJSONArray(String content) {
		ArrayList<FavoriteBean> list = new ArrayList<FavoriteBean>();
		FavoriteBean fav = null;
		try {
			JSONArray array = new JSONArray(content);
			if(array != null && array.length() > 0) {
				for(int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					fav=fromJSON(json);
					list.add(fav);
				}
			}
		} catch (JSONException e) {
			Logger.printThrowable(e);
		}
		return list;
	}
	
	/**
	 * A null or empty array gives an empty list.
	 */
	public static ArrayList<FavoriteBean> fromJSONArray(JSONArray array) {
		ArrayList<FavoriteBean> list = new ArrayList<FavoriteBean>();
		FavoriteBean  fav;
		try {
			if(array != null && array.length() > 0) {
				for(int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					fav= fromJSON(json);
					list.add(fav);
				}
			}
		} catch (JSONException e) {
			Logger.printThrowable(e);
		}
		return list;
	}
	
	@Override
	public String toString() {
		return "FavoriteDataBean{" +
				"id=" + id +
				", type=" + type +
				", did=" + did +
				", timeStr='" + timeStr + '\'' +
				'}';
	}
	
	/**
	 * 获取收藏文章数据库创建Sql语句
	 * @return Sql语句
	 */
	public static String getCreateSql(){
		// Produces favorite_table with id, cat_id and child_id as INTEGER and time as TEXT, the
		// same names getValues writes.
		StringBuilder sb = new StringBuilder();
		sb.append(" CREATE TABLE IF NOT EXISTS ")
					.append(TABLE).append("(")
					.append("id").append(" INTEGER,")
					.append("cat_id").append(" INTEGER,")
					.append("child_id").append(" INTEGER,")
					.append("time").append(" TEXT");
		sb.append(")");
		return sb.toString();
	}
	public static FavoriteBean getFromCusor(Cursor cursor) {
		FavoriteBean fb = FavoriteBean.newInstance();
		fb.getValuesFromCursor(cursor);
		return fb;
	}
}
