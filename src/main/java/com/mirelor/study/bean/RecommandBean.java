/*
 * Holds one record of news_table, stored on top of the shared columns and did that come from
 * ModelDataBase. Records arrive from server JSON through fromJSON and fromJSONArray, are written
 * with getValues, read back with getValuesFromCursor, and passed between components as a
 * Parcelable. getValues, getValuesFromCursor and getCreateSql must agree on column names.
 * writeToParcel must stay in step with the Parcel constructor field for field. Equality and
 * hashing depend only on did.
 */
package com.mirelor.study.bean;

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

public class RecommandBean extends ModelDataBase{


	private String carousel;
	private int cid;
	private String date;
	private boolean isSave;
	private String pic;
	private int read;
	/**
	 * 文章来源
	 */
	private String source;
	private String subject;
	private int type;
	private boolean isRead;
	private int save;
	private boolean isBanner;
	/**
	 * 推荐文章标志
	 */
	private boolean isRecommand;
	/**
	 * Starts at 1000 and changes only through setIndicatorIndex or a cursor's indicatorindex
	 * column; fromJSON leaves it at 1000.
	 */
	private int indicatorIndex=1000;
	
	/**
	 * 数据表名
	 */
	public static final String TABLE = "news_table";
	
	
	public static RecommandBean newInstance(){
		return new RecommandBean();
	}
	
	public RecommandBean() {
		super();
	}
	
	/**
	 * Calls the parent but returns 0 regardless of what the parent reports.
	 */
	@Override
	public int describeContents() {
        super.describeContents();
        return 0;
    }
	
	/**
	 * After super.equals, beans match only when both carry the same non-null did string. A bean
	 * whose did is null equals nothing except what super.equals accepts.
	 */
	@Override
	public boolean equals(Object o) {
		if(super.equals(o))
			return true;
		if(o == null)
			return false;
		RecommandBean ub = (RecommandBean)o;
		if(getDid() == null || !getDid().equals(ub.getDid()))
			return false;
		return true;
	}
	
	public String getCarousel() {
		return carousel;
	}

	public int getCid() {
		return cid;
	}

	public String getDate() {
		return date;
	}

	public int getIndicatorIndex() {
		return indicatorIndex;
	}

	public String getPic() {
		return pic;
	}

	public int getRead() {
		return read;
	}

	public int getSave() {
		return save;
	}

	public String getSource() {
		return source;
	}

	public String getSubject() {
		return subject;
	}

	public int getType() {
		return type;
	}

	/**
	 * Starts from the parent's values and adds this class's columns. Null strings are left out
	 * rather than put as null, so in an update they leave the stored value alone. Booleans are
	 * stored as 1 or 0.
	 */
	@Override
    public ContentValues getValues(){
		ContentValues values=super.getValues();
		values.put("cid",cid);
		if(null!=date){
			values.put("date",date);
		}
		if(null!=pic){
			values.put("pic", pic);
		}
		if(null!=subject){
			values.put("subject", subject);
		}
		if(null!=source){
			values.put("source", source);
		}
		values.put("type", type);
		values.put("read",read);
		values.put("save", save);
		values.put("is_save", isSave?1:0);
		if(null!=carousel){
			values.put("carousel_pic", carousel);
		}
		values.put("indicatorindex", indicatorIndex);
		values.put("isread", isRead?1:0);
		values.put("isbanner", isBanner?1:0);
		values.put("isrecommand", isRecommand?1:0);
		return values;
	}
    
    /**
     * Every column is optional and applied only when present. Both issave and is_save are checked,
     * and is_save is read second, so it wins when a row has both. isSave and isRead need exactly
     * 1, whereas isBanner and isRecommand accept any positive value: a stored 2 gives isRead false
     * but isBanner true.
     */
    @Override
    public void getValuesFromCursor(Cursor cursor){
    	int index=cursor.getColumnIndex("cid");
		if(index>-1){
			setCid(cursor.getInt(index));
		}
		index=cursor.getColumnIndex("did");
		if(index>-1){
			setDid(cursor.getString(index));
		}
		index=cursor.getColumnIndex("type");
		if(index>-1){
			setType(cursor.getInt(index));
		}
		index=cursor.getColumnIndex("read");
		if(index>-1){
			setRead(cursor.getInt(index));
		}
		index=cursor.getColumnIndex("save");
		if(index>-1){
			setSave(cursor.getInt(index));
		}
		index=cursor.getColumnIndex("issave");
		if(index>-1){
			setIsSave(1==cursor.getInt(index));
		}
		index=cursor.getColumnIndex("is_save");
		if(index>-1){
			setIsSave(1==cursor.getInt(index));
		}
		index=cursor.getColumnIndex("date");
		if(index>-1){
			setDate(cursor.getString(index));
		}
		index=cursor.getColumnIndex("pic");
		if(index>-1){
			setPic(cursor.getString(index));
		}
		index=cursor.getColumnIndex("subject");
		if(index>-1){
			setSubject(cursor.getString(index));
		}
		index=cursor.getColumnIndex("source");
		if(index>-1){
			setSource(cursor.getString(index));
		}
		
		index=cursor.getColumnIndex("carousel_pic");
		if(index>-1){
			setCarousel(cursor.getString(index));
		}
		index=cursor.getColumnIndex("isread");
		if(index>-1){
			setIsRead(cursor.getInt(index)==1);
		}
		index=cursor.getColumnIndex("isbanner");
		if(index>-1){
			setIsBanner(cursor.getInt(index)>0);
		}
		
		index=cursor.getColumnIndex("isrecommand");
		if(index>-1){
			setIsRecommand(cursor.getInt(index)>0);
		}
		index=cursor.getColumnIndex("indicatorindex");
		if(index>-1){
			setIndicatorIndex(cursor.getInt(index));
		}
    }
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them, after the parent's fields.
	 * Booleans come back from ints, with any positive value meaning true. Adding or reordering a
	 * field on only one side shifts and corrupts every later value.
	 */
	protected RecommandBean(Parcel in) {
        super(in);
        carousel = in.readString();
        cid = in.readInt();
        date = in.readString();
        int i = in.readInt();
        isSave = i>0? true: false;
        pic = in.readString();
        read = in.readInt();
        source = in.readString();
        subject = in.readString();
        type = in.readInt();
        i = in.readInt();
        isRead = i>0? true: false;
        save = in.readInt();
        i = in.readInt();
        isBanner = i>0? true: false;
        i = in.readInt();
        isRecommand = i>0? true: false;
        indicatorIndex = in.readInt();
    }
	
	public void setCarousel(String carousel) {
		this.carousel = carousel;
	}


	public void setCid(int cid) {
		this.cid = cid;
	}


	public void setDate(String date) {
		this.date = date;
	}


	public void setIndicatorIndex(int indicatorIndex) {
		this.indicatorIndex = indicatorIndex;
	}


	public void setPic(String pic) {
		this.pic = pic;
	}


	public void setRead(int read) {
		this.read = read;
	}


	public void setSave(int save) {
		this.save = save;
	}


	public void setSource(String source) {
		this.source = source;
	}


	public void setSubject(String subject) {
		this.subject = subject;
	}


	public void setType(int type) {
		this.type = type;
	}


	/**
	 * This order is the contract with the Parcel constructor. The parent writes first, then each
	 * boolean goes out as 1 or 0.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(carousel);
		dest.writeInt(cid);
		dest.writeString(date);
		dest.writeInt(isSave?1:0);
		dest.writeString(pic);
		dest.writeInt(read);
		dest.writeString(source);
		dest.writeString(subject);
		dest.writeInt(type);
		dest.writeInt(isRead?1:0);
		dest.writeInt(save);
		dest.writeInt(isBanner?1:0);
		dest.writeInt(isRecommand?1:0);
		dest.writeInt(indicatorIndex);
	}

	/**
	 * Built from did only, matching equals.
	 */
	@Override
	public int hashCode() {
		return NetworkUtils.getHashCode(null, new String[]{getDid()});
	}


	/**
	 * Android looks up this static field by the name CREATOR to rebuild beans from a Parcel.
	 */
	public static final Parcelable.Creator<RecommandBean> CREATOR = new RecommandBeanCreator();
	
	/**
	 * 获取文章数据库创建Sql语句
	 * @return Sql语句
	 */
	public static String getCreateSql(){
		// The column list follows the shared definition from ModelDataBase.getCommSql(). source
		// comes last and has no trailing comma before the closing parenthesis. The table has
		// is_save but no issave column.
		StringBuilder sb = new StringBuilder();
		sb.append(" CREATE TABLE IF NOT EXISTS ")
					.append(TABLE).append("(")
					.append(ModelDataBase.getCommSql())
					.append("cid").append(" INTEGER,")
					.append("pic").append(" TEXT,")
					.append("type").append(" SMALLINT,")
					.append("read").append(" INTEGER,")
					.append("isread").append(" INTEGER,")
					.append("carousel_pic").append(" TEXT,")
					.append("date").append(" TEXT,")
					.append("subject").append(" TEXT,")
					.append("save").append(" INTEGER,")
					.append("is_save").append(" INTEGER,")
					.append("isbanner").append(" INTEGER,")
					.append("isrecommand").append(" INTEGER,")
					.append("indicatorindex").append(" INTEGER,")
					.append("source TEXT");
		sb.append(")");
		return sb.toString();
	}
	
	public static RecommandBean getFromCusor(Cursor cursor) {
		RecommandBean nb = RecommandBean.newInstance();
		nb.getValuesFromCursor(cursor);
		return nb;
	}

	/**
	 * Maps the JSON id to did as a string, so a missing id becomes 0. isSave prefers issave
	 * whenever it is a non-negative int: issave 0 with is_save 1 gives false, while is_save 1
	 * alone gives true. isRead, isBanner, isRecommand and indicatorIndex are not read and keep
	 * their defaults.
	 */
	public static RecommandBean fromJSON(JSONObject json){
		RecommandBean nb = new RecommandBean();
		String carousel=json.optString("carousel_pic");
		int cid=json.optInt("cid");
		String date=json.optString("date");
		String pic=json.optString("pic");
		int read=json.optInt("read");
		int save=json.optInt("save");
		String subject=json.optString("subject");
		String source=json.optString("source");
		int type=json.optInt("type");
		boolean isSave;
		if(json.optInt("issave",-1)>-1){
			isSave=json.optInt("issave",-1)>0;
		}else{
			isSave=json.optInt("is_save",-1)>-1&&json.optInt("is_save",-1)>0;
		}
		int did=json.optInt("id");
		
		nb.setCarousel(carousel);
		nb.setCid(cid);
		nb.setDate(date);
		nb.setPic(pic);
		nb.setRead(read);
		nb.setSubject(subject);
		nb.setType(type);
		nb.setSource(source);
		nb.setSave(save);
		nb.setIsSave(isSave);
		nb.setDid(String.valueOf(did));
		return nb;
	}
	
	/**
	 * Errors are logged and swallowed. Unparseable content yields an empty list, and a non-object
	 * element stops the loop, returning only the beans before it.
	 */
	public static ArrayList<RecommandBean> fromJSONArray(String content) {
		ArrayList<RecommandBean> list = new ArrayList<RecommandBean>();
		RecommandBean nb = null;
		try {
			JSONArray array = new JSONArray(content);
			if(array != null && array.length() > 0) {
				for(int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					nb = fromJSON(json);
					list.add(nb);
				}
			}
		} catch (JSONException e) {
			Logger.printThrowable(e);
		}
		return list;
	}
	
	/**
	 * Runs the same loop over an already parsed array; null or empty input returns an empty list.
	 */
	public static ArrayList<RecommandBean> fromJSONArray(JSONArray array) {
		ArrayList<RecommandBean> list = new ArrayList<RecommandBean>();
		RecommandBean nb = null;
		try {
			if(array != null && array.length() > 0) {
				for(int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					nb = fromJSON(json);
					list.add(nb);
				}
			}
		} catch (JSONException e) {
			Logger.printThrowable(e);
		}
		return list;
	}
	public boolean isBanner() {
		return isBanner;
	}
	public void setIsBanner(boolean isBanner) {
		this.isBanner = isBanner;
	}
	public boolean isSave() {
		return isSave;
	}
	public void setIsSave(boolean isSave) {
		this.isSave = isSave;
	}
	public boolean isRead() {
		return isRead;
	}
	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}
	
	public boolean isRecommand() {
		return isRecommand;
	}
	public void setIsRecommand(boolean isRecommand) {
		this.isRecommand = isRecommand;
	}
	
	
}
