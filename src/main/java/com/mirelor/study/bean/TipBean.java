/*
 * Models one stored tip row with identifier, text, tipsurl, target class name and version, and
 * moves it between JSON, ContentValues and a Cursor. JSON keys and column names are the same
 * strings, with clsName kept under the key class.
 */
package com.mirelor.study.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mirelor.common.bean.BaseBean;
import com.mirelor.study.data.TipsDao;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：对应数据库中的一条提示数据
 */
public class TipBean extends BaseBean {

	/**
	 * 标识符 字段：identifier
	 */
	private int identifier;
	/**
	 * 文字内容 字段：tips
	 */
	private String tips;
	/**
	 * 文字内容对应的页面参数 字段：tipsurl
	 */
	private int tipsurl;
	/**
	 * tips点击跳转页面参数 字段：class
	 */
	private String clsName;
	/**
	 * 本条记录的版本号 字段：version
	 */
	private int version;

	/**
	 * Skips elements that are not JSON objects. Each parsed tip is inserted through TipsDao, one
	 * call per tip, only when context is non-null. With a null context the tips are parsed but
	 * nothing is stored.
	 */
	public static void arrayFromJson(JSONArray array, Context context) {
		ArrayList<TipBean> tipsList = new ArrayList<TipBean>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			if(null==obj){
				continue;
			}
			TipBean tip = new TipBean();
			tip.dataFromJson(obj);
			tipsList.add(tip);
			if (context != null) {
				TipsDao.getInstance(context).insertBean(tip);
			}
		}
	}

	/**
	 * Missing keys leave 0 in the int fields and the optString default in the text fields.
	 */
	private void dataFromJson(JSONObject obj) {
		setIdentifier(obj.optInt("identifier"));
		setTips(obj.optString("tips"));
		setTipsurl(obj.optInt("tipsurl"));
		setClsName(obj.optString("class"));
		setVersion(obj.optInt("version"));
	}

	public String getClsName() {
		return clsName;
	}

	public int getIdentifier() {
		return identifier;
	}

	public String getTips() {
		return tips;
	}
	
	public int getTipsurl() {
		return tipsurl;
	}

	/**
	 * Writes every column, including nulls for unset strings.
	 */
	public ContentValues getValues() {
		ContentValues values = new ContentValues();
		values.put("identifier", identifier);
		values.put("tips", tips);
		values.put("tipsurl", tipsurl);
		values.put("class", clsName);
		values.put("version", version);
		return values;
	}
	
	/**
	 * Columns absent from the cursor are skipped, leaving those fields unchanged.
	 */
	public void getValuesFromCursor(Cursor cursor){
		int  i = cursor.getColumnIndex("identifier");
		if(i > -1)
			setIdentifier(cursor.getInt(i));
		
		i = cursor.getColumnIndex("tips");
		if(i > -1)
			setTips(cursor.getString(i));
		
		i = cursor.getColumnIndex("tipsurl");
		if(i > -1)
			setTipsurl(cursor.getInt(i));
		
		i = cursor.getColumnIndex("class");
		if(i > -1)
			setClsName(cursor.getString(i));
		
		i = cursor.getColumnIndex("version");
		if(i > -1)
			setVersion(cursor.getInt(i));
	}

	public int getVersion() {
		return version;
	}

	public void setClsName(String clsName) {
		this.clsName = clsName;
	}

	public void setIdentifier(int identifier) {
		this.identifier = identifier;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public void setTipsurl(int tipsurl) {
		this.tipsurl = tipsurl;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
