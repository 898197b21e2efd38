/*
 * Sport record stored in sport_table, holding a name, duration, calories and source type on top of
 * the common ModelDataBase columns. It supplies the SQL for the table and for sport_view, which
 * totals calories per record. It moves these fields between the database (ContentValues and
 * Cursor), JSON, a Parcel and a StorageBean. getDefaultFromData works in the opposite direction to
 * DefaultSport.getDataFromDefault, turning a record back into a default entry.
 */
package com.mirelor.foodsport.db.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.mirelor.R;
import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.data.db.bean.StorageBean;
import com.mirelor.foodsport.db.model.FromType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运动
 *
 *
 */
public class ModelSport extends ModelDataBase {

	public static final String TABLE = "sport_table";
	public static final String VIEW_TABLE = "sport_view";

	public static String getCreateSql(){
		StringBuilder sql = new StringBuilder();
		// The common column definitions from getCommSql come first, followed by the sport columns.
		sql.append("CREATE TABLE IF NOT EXISTS ")
				.append(TABLE)
				.append("(")
				.append(getCommSql())
				.append("name").append(" VARCHAR(25), ")
				.append("duration").append(" INTEGER, ")
				.append("caloric").append(" INTEGER, ")
				.append("from_type").append(" INTEGER ")
				.append(") ");
		return sql.toString();
	}

	public static String getCreateViewSql() {
		// The view gives one row per uid and did pair, with caloric summed over that pair's sport
		// rows that are not marked deleted. The inner join drops any sport row that has no
		// data_table row sharing both did and uid.
		return "CREATE VIEW " + VIEW_TABLE + " AS " +
				  "SELECT SUM ( " + TABLE + "." + "caloric"
				  + " ) AS " + "caloric" + " , "
				  + TABLE + "." + "did" + " , "
				  + TABLE + "." + "uid" + " , "
				  + TABLE + "." + "modifyTime" + " , "
				  + "data_table" + "." + "data_time" + " , "
				  + "data_table" + "." + "time_point"
				  + " FROM " + "data_table"
				  + " INNER JOIN " + TABLE + " ON "
				  + "data_table" + "." + "did" + " = "
				  + TABLE + "." + "did" + " AND "
				  + "data_table" + "." + "uid" + " = "
				  + TABLE + "." + "uid"
				  + " WHERE " + TABLE + "." + "deleted" + " = 0"
				  + " GROUP BY " + TABLE + "." + "uid" + "," + TABLE + "." + "did";
	}


	public static void getValuesFromCursor(ModelSport data,Cursor c){
		int index = c.getColumnIndex("name");
		if(index > -1){
			data.setName(c.getString(index));
		}

		index = c.getColumnIndex("duration");
		if(index > -1){
			data.setDuration(c.getInt(index));
		}

		index = c.getColumnIndex("caloric");
		if(index > -1){
			data.setCaloric(c.getInt(index));
		}

		index = c.getColumnIndex("from_type");
		if(index > -1){
			data.setFromType(FromType.getTypeByTypeId(c.getInt(index)));
		}


		// Sport fields are filled first, then the base fields through the ModelDataBase static
		// helper.
		ModelDataBase.getValuesFromCursor(data, c);

	}

	public static ArrayList<ModelDataBase> arrayFromJson(JSONArray array){
		ArrayList<ModelDataBase> data = new ArrayList<>();
		// Entries that are not JSON objects are skipped, so the list can be shorter than the
		// array.
		for(int i = 0; i < array.length(); i++){
			JSONObject json = array.optJSONObject(i);
			if(json != null){
				ModelSport sport = new ModelSport();
				sport.dataFromJson(json);
				data.add(sport);
			}
		}
		return data;
	}

	@Override
	public void dataFromJson(JSONObject json) {
		super.dataFromJson(json);
		String name = json.optString("name");
		if(name != null){
			setName(name);
		}
		// The keys num and calorie match the ones jsonFormat writes.
		setDuration(json.optInt("num"));
		int cale = json.optInt("calorie");
		setCaloric(cale);
		// optInt yields 0 for a missing or non-numeric calorie, and any record with 0 calories is
		// marked as user-sourced.
		if(cale == 0){
			setFromType(FromType.User);
		}
	}

////////////////////////////////////////////////
///////////// MODE DATA //////////////////////
//////////////////////////////////////////////

	/**运动名称*/
	private String name;
	/**运动时间*/
	private int duration;
	/**能量*/
	private int caloric;
	/**来源*/
	private FromType fromType = FromType.Default;

////////////////////////////////////////////////
///////////// CONSTRUCTOR /////////////////////
//////////////////////////////////////////////

	public ModelSport(){
	}


	/**
	 * Fields are read in exactly the order writeToParcel writes them, base data first. Changing
	 * one side without the other misreads the parcel.
	 */
	ModelSport(Parcel source){
		super(source);
		name = source.readString();
		duration = source.readInt();
		caloric = source.readInt();
		fromType = FromType.getTypeByTypeId(source.readInt());
	}

    /**
     * Parcelable requires this public static CREATOR so that records can be rebuilt from a Parcel.
     */
    public static final Parcelable.Creator<ModelSport> CREATOR = new SportCreator();


	/**
	 * getName 得到名称
	 *
	 */
	public String getName() {
		return name;
	}

	/**
	 * setName 设置名称
	 * @param name  名称
	 */
	public void setName(String name) {
		this.name = name;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getUnit(Context context){
		// Appends the localized unit string to the duration number, for example 30 followed by the
		// unit text.
		return getDuration() + context.getString(R.string.unit_sport);
	}

	/**
	 * getCaloric 得到热量
	 *
	 */
	public int getCaloric() {
		return caloric;
	}

	/**
	 * setCaloric 设置热量
	 * @param caloric  热量
	 */
	public void setCaloric(int caloric) {
		this.caloric = caloric;
	}

	public FromType getFromType() {
		return fromType;
	}

	public void setFromType(FromType fromType){
		this.fromType = fromType;
	}

	/**
	 * getValues 获取对象的数据库值
	 * @see ContentValues
	 */
	@Override
	public ContentValues getValues() {
		ContentValues values = super.getValues();
		if(name != null){
			values.put("name",name);
		}
		values.put("duration",duration);
		values.put("caloric",caloric);
		// fromType starts as FromType.Default, so a record whose type was never replaced still has
		// a type id to store.
		values.put("from_type",fromType.getTypeId());
		return values;
	}

	@Override
	public boolean equals(Object o) {
		if(super.equals(o)) return true;
		ModelSport another  = o instanceof ModelSport ? (ModelSport)o : null;
		// The other record must have a non-null uid, did and name, and all three must equal this
		// record's values. hashCode uses the same three values.
		return (another != null)&&(another.getUid() != null) && (another.getDid() != null ) && (another.getName()!= null)
				&& another.getUid().equals(getUid()) && another.getDid().equals(getDid()) && another.getName().equals(getName());
	}

	@Override
	public int hashCode() {
		return NetworkUtils.getHashCode(null, getName(), getUid(), getDid());
	}

//////////////////////////////////////////
////////////// Value FROM CURSOR /////////
/////////////////////////////////////////
	@Override
	public void getValuesFromCursor(Cursor c) {
		super.getValuesFromCursor(c);
		int index = c.getColumnIndex("name");
		if(index > -1){
			setName(c.getString(index));
		}

		index = c.getColumnIndex("duration");
		if(index > -1){
			setDuration(c.getInt(index));
		}

		index = c.getColumnIndex("caloric");
		if(index > -1){
			setCaloric(c.getInt(index));
		}

		index = c.getColumnIndex("from_type");
		if(index > -1){
			setFromType(FromType.getTypeByTypeId(c.getInt(index)));
		}
    }

	public DefaultSport getDefaultFromData(){
		DefaultSport data = new DefaultSport();
		data.setName(getName());
		data.setFrom(getFromType());
		// caloric is not copied, so the new entry's calorie stays 0.
		data.amount = getDuration(); //时间
		return data;
	}

	/**
	 * 从存储数据解析运动
	 */
	public void storageParseModelSport(StorageBean storageBean) {
		// The numeric did is stored as text, so -5 becomes "-5".
		setDid(storageBean.getDid()+ "");
		setName(storageBean.getName());
		setUid(storageBean.getFromuser());
		setDuration(NetworkUtils.StringParseInt(storageBean.getSportTime()));
		setCaloric(NetworkUtils.StringParseInt(storageBean.getCalories()));

		// A negative did marks a user-made record; otherwise the current fromType is kept.
		// jsonFormat uses the same did < 0 test for fromUser.
		if(storageBean.getDid() < 0){
			setFromType(FromType.User);
		}

	}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeInt(duration);
        dest.writeInt(caloric);
        dest.writeInt(fromType.getTypeId());
    }

	/**
	 * JSONObject 得到 sport
	 */
	@Override
	public JSONObject jsonFormat(){
		try {
			JSONObject j = new JSONObject();
			if(name != null){
				j.put("name", name);
			}
			j.put("num", duration);
			j.put("calorie", caloric);
			// fromUser comes from the sign of did, not from fromType.
			j.put("fromUser", NetworkUtils.StringParseInt(getDid()) < 0);
			return j;
		} catch (JSONException e) {
			Logger.printThrowable(e);
			return null;
		}
	}

}
