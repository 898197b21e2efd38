/*
 * Holds one blood glucose record, along with optional blood pressure, mood, meal type, remarks,
 * pictures and attached drug, food and sport entries. It converts the record between a SQLite row,
 * a JSON object exchanged with the server, and a Parcel. Rows come in through getValuesFromCursor
 * or fromCursor and go out through getValues. Server JSON comes in through arrayFromJson and
 * dataFromJson and goes out through jsonFormat. The measurement time is stored in seconds, while
 * its getter and setter work in milliseconds. Static helpers return the SQL for the table, its
 * added columns, an index and a filtered view.
 */
package com.mirelor.data.db.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.device.DeviceService;
import com.mirelor.foodsport.db.bean.ModelDrug;
import com.mirelor.foodsport.db.bean.ModelFood;
import com.mirelor.foodsport.db.bean.ModelSport;
import com.mirelor.foodsport.db.model.DrugType;
import com.mirelor.foodsport.db.model.FoodType;
import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.foodsport.db.model.ToType;
import com.mirelor.reminder.db.bean.ModelMonitorPlan;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 血糖数据模型
 */
public class ModelData extends ModelDataBase {

    /** 血糖数据表 */
    public final static String TABLE = "data_table";

    /** 血糖数据-视图 */
    public final static String VIEW_TABLE = "data_view";

    /** 血糖值 */
    private float value;
    /** 测量时间 */
    private long dataTime;
    /**
     * Stored in the _upId column. It is read from both the "_upId" and "_upid" JSON keys, and the
     * second key wins when it is nonzero.
     */
    private long upId;

    /** 时间点 */
    private TimePoint timePoint;
    /** 数据来源 */
    private DataFrom dataFrom;
    /** 心情 */
    private int feelOption;
    /** 低压（舒张压） */
    private int diastolic;
    /** 高压（收缩压） */
    private int systolic;
    /** 吃类型 */
    private FoodType foodType;
    /** 备注 */
    private String remarks;
    /**
     * Persisted in the remarks2 column and JSON key. When loaded from server JSON that holds an
     * object, it becomes name, gender, mobile and age joined by "><".
     */
    private String otherInfo;
    /** 数据标示 */
    private int dataFlag;

    /**
     * Text form of a JSON array of picture objects. jsonFormat parses it back, so it must stay a
     * valid array of objects or serialization fails.
     */
    private String pics;

    /**
     * The source column and field are read from the B object of incoming JSON. jsonFormat does not
     * echo this value and writes a constant 0 at the root instead.
     */
    public void setSource(int source) {
        this.source = source;
    }

    /**
     * 添加数据来源列
     */
    public static String addSourceColumnSql(){
        // getCreateSql omits this column. Since getValues always puts "source", this statement
        // must have run on the database before rows are inserted.
        return "ALTER TABLE " + TABLE + " ADD source TEXT;";
    }

    /**
     * 添加备注列
     */
    public static String addOtherInfoSql(){
        // The column is named remarks2 and holds otherInfo, not remarks. getValues writes it, so
        // this column must also exist before inserts.
        return "ALTER TABLE " + TABLE + " ADD remarks2 TEXT;";
    }

    /** 数据来源 */
    private int source;

    /**
     * Travels only through the Parcel and clone. getValues, getValuesFromCursor and the JSON
     * methods never touch it.
     */
    private ModelDataExtra extra = new ModelDataExtra();

    /**
     * Declared with the base type, but getHypoglycemicCount, getInsulinCount and writeToParcel
     * cast every element to ModelDrug, so only ModelDrug instances may be added.
     */
    private ArrayList<ModelDataBase> drugList = new ArrayList<>();

    /**
     * Every element must be a ModelFood, because the calorie and weight sums and writeToParcel
     * cast to it.
     */
    private ArrayList<ModelDataBase> foodList = new ArrayList<>();

    /**
     * Every element must be a ModelSport, for the same casting reason as the food list.
     */
    private ArrayList<ModelDataBase> sportList = new ArrayList<>();

    /**
     * Shared by the date-part getters. Each getter resets it from getDataTime before reading, so
     * the result does not depend on earlier calls, and fields use the device's default time zone.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Entries that are not JSON objects are skipped, so the result can be shorter than the input
     * array. uid is set before dataFromJson because the parsed JSON does not supply it.
     */
    public static ArrayList<ModelData> arrayFromJson(JSONArray array, String uid) {
        ArrayList<ModelData> dataS = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                ModelData data = new ModelData();
                data.setModified(false);
                data.setUid(uid);
                data.dataFromJson(object);
                dataS.add(data);

            }
        }
        return dataS;
    }

    public ModelData() {
        // Truncated to whole seconds, which is the unit dataTime always uses internally.
        dataTime = System.currentTimeMillis()/1000;
        timePoint = TimePoint.Time_Breakfast_Before;
        dataFrom = DataFrom.DATA_FROM_USER;
        feelOption = FeelOption.FEEL_OPTION_NONE.getId();
        foodType  = FoodType.FOOD_TYPE_BREAKFAST;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering either side shifts
     * every later value.
     */
    protected ModelData(Parcel in) {
        super(in);
        value = in.readFloat();
        dataTime = in.readLong();
        upId = in.readLong();
        timePoint = TimePoint.getTimePointById(in.readInt());
        dataFrom = DataFrom.getDataFromById(in.readInt());
        feelOption = in.readInt();
        diastolic = in.readInt();
        systolic = in.readInt();
        foodType = FoodType.getFoodTypeByTypeId(in.readInt());
        remarks = in.readString();
        otherInfo = in.readString();
        pics = in.readString();
        source = in.readInt();
        dataFlag = in.readInt();

        // The three list arrays are read after extra, in drug, food, sport order. Each element is
        // cast to its concrete type, matching the typed arrays written out.
        extra = in.readParcelable(ModelDataExtra.class.getClassLoader());
        Parcelable[] drugArray = in.readParcelableArray(ModelDrug.class.getClassLoader());
        drugList.clear();
        for (Parcelable parcelable : drugArray) {
            drugList.add((ModelDrug)parcelable);
        }
        Parcelable[] foodArray = in.readParcelableArray(ModelFood.class.getClassLoader());
        foodList.clear();
        for (Parcelable parcelable : foodArray) {
            foodList.add((ModelFood) parcelable);
        }
        Parcelable[] sportArray = in.readParcelableArray(ModelSport.class.getClassLoader());
        sportList.clear();
        for (Parcelable parcelable : sportArray) {
            sportList.add((ModelSport)parcelable);
        }
    }

    /**
     * Android uses this to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ModelData> CREATOR = new ModelDataCreator();

    /**
     * 创建数据表语句
     */
    public static String getCreateSql() {
        // Creates only the original columns. source, remarks2, pics and data_flag are added later
        // by the ALTER helpers, and the uid, did index by addIndexSql.
        String sql;
        sql = " CREATE TABLE IF NOT EXISTS " + TABLE;
        sql += "(" + getCommSql();
        sql += "value DECIMAL(5,1),";
        sql += "data_time LONG,";
        sql += "_upId LONG,";
        sql += "time_point SMALLINT,";// 时间点
        sql += "data_from SMALLINT,";// 数据来源
        sql += "feel_option INTEGER,";// 心情
        sql += "diastolic INTEGER,";// 舒张压
        sql += "systolic INTEGER,";// 收缩压
        sql += "food_type INTEGER,";// 饮食内容
        sql += "remarks VARCHAR)";// 短文本

        return sql;
    }

    /**
     * 创建数据视图，显示血糖数值大于等于1.1及小于33.4范围内且未删除的数据
     */
    public static String getCreateViewSql(){
        // Keeps undeleted rows whose value lies in the half-open range [1.1, 33.4). For example,
        // 1.1 is included and 33.4 is excluded. The float literal concatenates as 33.4.
        String viewsql = "CREATE" + " VIEW " + VIEW_TABLE + " AS SELECT * FROM " + TABLE
                + " WHERE (" + "value >= " + "1.1" + " AND " + "value" + " <" + 33.4f + ") AND " + "deleted" + " = 0";
        return viewsql;
    }



    public Object clone() throws CloneNotSupportedException {

        // ArrayList.clone is shallow, so the copy gets new lists holding the same drug, food and
        // sport objects, while extra gets its own clone.
        ModelData data = (ModelData)super.clone();
        if (data != null) {
            if (this.extra != null) {
                data.setExtra((ModelDataExtra)this.extra.clone());
            }

            data.setDrugList((ArrayList)this.drugList.clone());
            data.setFoodList((ArrayList)this.foodList.clone());
            data.setSportList((ArrayList)this.sportList.clone());
        }
        return data;
    }

    @Override
    public void dataFromJson(JSONObject object) {
        // The base class parses first, then the fields below overwrite or extend it.
        super.dataFromJson(object);

        String did = object.optString("did");
        if (did != null)
            setDid(did);

        // The "_upid" key read further down takes precedence over this one when it is nonzero.
        setUpId(object.optLong("_upId"));

        setDeleted(object.optInt("deleted") > 0);

        // modif and time only replace current values when positive, so a missing key keeps the
        // existing modify time and the constructor's current time.
        long time = object.optLong("modif");
        if (time > 0) {
            setModifyTime(time);
        }

        // Taken as seconds directly, unlike setDataTime, which expects milliseconds.
        time = object.optLong("time");
        if (time > 0) {
            dataTime = time;
        }

        int point = object.optInt("point");
        timePoint = TimePoint.getTimePointById(point);

        feelOption = object.optInt("feelings");

        int food = object.optInt("point_food");
        foodType = FoodType.getFoodTypeByTypeId(food);

        String remarks = object.optString("remarks");
        if (remarks != null) {
            this.remarks = remarks;
        }

        // If remarks2 parses as a JSON object, it is flattened in the order name, gender, mobile,
        // age. Otherwise the exception is swallowed and the raw text is kept as otherInfo.
        String remarks2 = object.optString("remarks2");
        if(remarks2 != null) {

            try {
                JSONObject remarkObject = new JSONObject(remarks2);
                Log.i("nan",remarkObject.toString() + "otherInfo");
                String name = remarkObject.optString("name");
                String age = remarkObject.optString("age");
                String moble = remarkObject.optString("mobile");
                String sex = remarkObject.optString("gender");
                remarks2 = name + "><" + sex + "><" + moble + "><" + age;

            } catch (JSONException e) {
                e.printStackTrace();
            }
            otherInfo = remarks2;
        }

        long upId = object.optLong("_upid");
        if (upId != 0)
            this.upId = upId;

        // B supplies the glucose value, device and source, and P supplies blood pressure. D, F and
        // S replace the drug, food and sport lists only when present, so absent keys leave the
        // existing lists untouched.
        JSONObject jdata = object.optJSONObject("data");
        if (jdata != null) {
            JSONObject jbs = jdata.optJSONObject("B");
            if (jbs != null) {
                value = (float)jbs.optDouble("value");
                int deviceId = jbs.optInt("device");
                source = jbs.optInt("source");

                // The device id doubles as the data source.
                dataFrom = DataFrom.getDataFromById(deviceId);
            }

            JSONObject jbp = jdata.optJSONObject("P");
            if (jbp != null) {
                diastolic = jbp.optInt("diastolic");
                systolic = jbp.optInt("systolic");
            }

            JSONArray paramArray = jdata.optJSONArray("D");
            if (paramArray != null) {
                drugList.clear();
                drugList.addAll(ModelDrug.arrayFromJson(paramArray, ToType.To_Data));
            }

            paramArray = jdata.optJSONArray("F");
            if (paramArray != null) {
                foodList.clear();
                foodList.addAll(ModelFood.arrayFromJson(paramArray));
            }

            paramArray = jdata.optJSONArray("S");
            if (paramArray != null) {
                sportList.clear();
                sportList.addAll(ModelSport.arrayFromJson(paramArray));
            }

            // Pictures are kept as the array's JSON text, to be stored in the pics column.
            paramArray = jdata.optJSONArray("PIC");
            if (paramArray != null){
                pics = paramArray.toString();
            }

        }
    }


    @Override
    public boolean equals(Object o) {
        // If the base comparison fails, two records are still equal when uid and did match. This
        // agrees with hashCode, which hashes the same pair.
        if (super.equals(o)) return true;
        ModelData data = (ModelData)o;
        return data != null && data.getUid() != null && data.getDid() != null &&
                data.getUid().equals(getUid()) && data.getDid().equals(getDid());
    }

    public int getDataFlag() {
        return dataFlag;
    }

    public DataFrom getDataFrom() {
        return dataFrom;
    }

    /**
     * Converts the stored seconds to milliseconds, so any sub-second part given to setDataTime is
     * lost.
     */
    public long getDataTime() {
        return dataTime * 1000;
    }

    /**
     * Each of these getters reads one field of getDataTime in local time.
     */
    public int getDay() {
        calendar.setTimeInMillis(getDataTime());
        return calendar.get(Calendar.DAY_OF_MONTH);
    }



    public int getDiastolic() {
        return diastolic;
    }

    public ArrayList<ModelDataBase> getDrugList() {
        return drugList;
    }

    public ModelDataExtra getExtra() {
        return extra;
    }


    public int getFeelOption() {
        return feelOption;
    }

    /**
     * 取食物摄入热量
     */
    public int getFoodCaloric() {
        int calorie = 0;
        for (ModelDataBase dataBase : foodList) {
            ModelFood food = (ModelFood)dataBase;
            calorie += food.getCaloric();
        }
        return calorie;
    }

    public ArrayList<ModelDataBase> getFoodList() {
        return foodList;
    }

    public FoodType getFoodType() {
        return foodType;
    }

    /**
     * 取食物摄入重量
     */
    public int getFoodWeight() {
        int weight = 0;
        for (ModelDataBase dataBase : foodList) {
            ModelFood food = (ModelFood)dataBase;
            weight += food.getWeight();
        }
        return weight;
    }

    public int getHour() {
        calendar.setTimeInMillis(getDataTime());
        return calendar.get(Calendar.HOUR_OF_DAY);
    }


    /**
     * 降糖药量
     */
    public float getHypoglycemicCount() {
        float count = 0f;
        for (ModelDataBase dataBase : drugList) {
            ModelDrug drug = (ModelDrug)dataBase;
            // Hypoglycemic and oral medicine doses are counted together here, while insulin has
            // its own total.
            if (drug.getDrugType() == DrugType.Hypoglycemic || drug.getDrugType() == DrugType.ORAL_MEDICINE)
                count += drug.getCount();
        }
        return count;
    }

    /**
     * 胰岛素药量
     */
    public float getInsulinCount() {
        float count = 0f;
        for (ModelDataBase dataBase : drugList) {
            ModelDrug drug = (ModelDrug)dataBase;
            if (drug.getDrugType() == DrugType.Insulin)
                count += drug.getCount();
        }
        return count;
    }


    public int getMinute() {
        calendar.setTimeInMillis(getDataTime());
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * Calendar months are zero-based, so January returns 0.
     */
    public int getMonth() {
        calendar.setTimeInMillis(getDataTime());
        return calendar.get(Calendar.MONTH);
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public String getPics() {
        return pics;
    }

    public String getRemarks() {
        return remarks;
    }

    public int getSecond() {
        calendar.setTimeInMillis(getDataTime());
        return calendar.get(Calendar.SECOND);
    }

    public int getSource() {
        return source;
    }

    /**
     * 取运动消耗热量
     */
    public int getSportCaloric() {
        int calorie = 0;
        for (ModelDataBase dataBase : sportList) {
            ModelSport sport = (ModelSport)dataBase;
            calorie += sport.getCaloric();
        }
        return calorie;
    }

    /**
     * 取运动总时长
     */
    public int getSportDuration() {
        int duration = 0;
        for (ModelDataBase dataBase : sportList) {
            ModelSport sport = (ModelSport)dataBase;
            duration += sport.getDuration();
        }
        return duration;
    }

    public ArrayList<ModelDataBase> getSportList() {
        return sportList;
    }

    public int getSystolic() {
        return systolic;
    }

    public TimePoint getTimePoint() {
        return timePoint;
    }

    public long getUpId() {
        return upId;
    }

    public float getValue() {
        return value;
    }


    /**
     * Starts from the base columns and adds this record's fields. dataTime is written in seconds,
     * and the enums are written as their ids.
     */
    public ContentValues getValues() {
        ContentValues values = super.getValues();
        values.put("value", value);
        values.put("data_time", dataTime);
        values.put("_upId", upId);
        values.put("time_point", timePoint.getPointId());
        values.put("data_from", dataFrom.getId());
        values.put("feel_option", feelOption);
        values.put("diastolic", diastolic);
        values.put("systolic", systolic);
        values.put("food_type", foodType.getTypeId());
        values.put("remarks", remarks);
        values.put("remarks2", otherInfo);
        values.put("pics", pics);
        values.put("source",source);
        values.put("data_flag",dataFlag);
        return values;
    }

    /**
     * Diastolic pressure, time, pictures and otherInfo are not checked. A record with only a
     * diastolic reading still counts as empty.
     */
    public boolean isEmptyData() {
        return drugList.size() == 0 && foodList.size() == 0 && sportList.size() == 0
                && value == 0f && systolic == 0 && TextUtils.isEmpty(remarks) && feelOption == 0;
    }

    /**
     * Returns null if any JSONException occurs, for example when pics is not an array of objects.
     */
    @Override
    public JSONObject jsonFormat() {
        try {
            JSONObject root = new JSONObject();

            JSONObject data = new JSONObject();
            // B参数
            JSONObject Bt = new JSONObject();
            Bt.put("value", value);
            Bt.put("deleted", isDeleted()?1:0);
            Bt.put("device", dataFrom.getId());
            // Device details come from the DeviceService singleton when it exists. Otherwise they
            // are sent as an empty serial and zero numbers.
            if (DeviceService.getInstance() != null) {
                Bt.put("sn", DeviceService.getInstance().serialNumber);
                Bt.put("hwv", DeviceService.getInstance().deviceVer);
                Bt.put("swv", DeviceService.getInstance().swVersion);
                Bt.put("voltage", DeviceService.getInstance().voltage);
                Bt.put("temperature", DeviceService.getInstance().temperature);
            }else {
                Bt.put("sn", "");
                Bt.put("hwv", 0);
                Bt.put("swv", 0);
                Bt.put("voltage", 0);
                Bt.put("temperature", 0);
            }
            data.put("B", Bt);
            // sv参数
            data.put("sv", 3.0);
            data.put("deleted", isDeleted()?1:0);
            // 血压数据
            JSONObject Pt = new JSONObject();
            Pt.put("systolic", systolic);
            Pt.put("diastolic", diastolic);
            data.put("P", Pt);
            // 药物
            if (drugList.size() > 0) {
                JSONArray dataArray = new JSONArray();
                for (ModelDataBase dataBase : drugList) {
                    JSONObject object = dataBase.jsonFormat();
                    if (object != null){
                        dataArray.put(object);
                    }
                }
                data.put("D", dataArray);
            } else {
                data.put("D_Del", 1);
            }
            // 食物
            if (foodList.size() > 0) {
                JSONArray dataArray = new JSONArray();
                for (ModelDataBase dataBase : foodList) {
                    JSONObject object = dataBase.jsonFormat();
                    if (object != null)
                        dataArray.put(object);
                }
                data.put("F", dataArray);
            } else {
                data.put("F_Del", 1);
            }
            // 运动
            if (sportList.size() > 0) {
                JSONArray dataArray = new JSONArray();
                for (ModelDataBase dataBase : sportList) {
                    JSONObject object = dataBase.jsonFormat();
                    if (object != null)
                        dataArray.put(object);
                }
                data.put("S", dataArray);
            } else {
                data.put("S_Del", 1);
            }


            //图片
            if(!TextUtils.isEmpty(pics)){
                JSONArray dataArray = new JSONArray();
                // Re-parses the stored text and copies each element. getJSONObject throws if an
                // element is not an object, which makes the whole method return null.
                JSONArray jsonArray = new JSONArray(pics);
                for(int i = 0;i < jsonArray.length(); i++){
                    dataArray.put(jsonArray.getJSONObject(i));
                }
                data.put("PIC",dataArray);
            } else {
                data.put("PIC_Del",1);
            }

            root.put("data", data);

            root.put("_id", getId());
            root.put("did", getDid());
            // Sent in seconds, matching how dataFromJson reads it back.
            root.put("time", dataTime);
            root.put("point", timePoint.getPointId());
            root.put("feelings", feelOption);
            root.put("point_food", foodType.getTypeId());
            root.put("remarks", remarks);
            root.put("remarks2", otherInfo);
            root.put("modif", getModifyTime());
            root.put("steps", 0);                   // 默认为0
            root.put("deleted", isDeleted()?1:0);
            root.put("source", 0);                  // 固定为0

            return  root;

        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        return null;
    }

    public void setDataFlag(int dataFlag) {
        this.dataFlag = dataFlag;
    }

    public void setDataFrom(DataFrom dataFrom) {
        this.dataFrom = dataFrom;
    }

    /**
     * Takes milliseconds and stores seconds. For example, 1500000000123 is stored as 1500000000,
     * and getDataTime then returns 1500000000000.
     */
    public void setDataTime(long dataTime) {
        this.dataTime = dataTime/1000;
    }


    public void setDiastolic(int diastolic) {
        this.diastolic = diastolic;
    }

    /**
     * Replaces the list reference itself, so the caller's list becomes this record's list.
     */
    public void setDrugList(ArrayList<ModelDataBase> drugList) {
        this.drugList = drugList;
    }

    public void setExtra(ModelDataExtra extra) {
        this.extra = extra;
    }

    public void setFeelOption(int feelOption) {
        this.feelOption = feelOption;
    }

    public void setFoodList(ArrayList<ModelDataBase> foodList) {
        this.foodList = foodList;
    }

    public void setFoodType(FoodType foodType) {
        this.foodType = foodType;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSportList(ArrayList<ModelDataBase> sportList) {
        this.sportList = sportList;
    }

    public void setSystolic(int systolic) {
        this.systolic = systolic;
    }

    public void setTimePoint(TimePoint timePoint) {
        this.timePoint = timePoint;
    }

    /**
     * 从用户的数据监测点设置数据点
     * @param timePoints 用户的监测点数组
     */
    public void setTimePointFromUserSet(ArrayList<ModelMonitorPlan> timePoints) {
        if (timePoints == null) return;

        // Each plan's hour and minute are turned into milliseconds, for example 7:30 gives
        // (7*60+30)*60*1000 = 27000000, and compared to this value by plain absolute difference,
        // with no wrap around midnight.
        long zeroTime = DateUtils.getDateDistanceZero(new Date(getDataTime()));
        // Starting at one day means only plans under 24 hours away can be picked. On a tie, the
        // strict comparison keeps the earlier plan.
        long min = 24 * 3600 * 1000;
        ModelMonitorPlan nearPlan = null;
        for (ModelMonitorPlan plan : timePoints) {
            long selectedTime = (plan.getHour() * 60 + plan.getMinute()) * 60 * 1000;

            long dis = Math.abs(zeroTime-selectedTime);
            if (dis < min) {
                min = dis;
                nearPlan = plan;
            }
        }

        // If no plan qualifies, or the list is empty, the current time point is kept.
        if (nearPlan != null) {
            setTimePoint(nearPlan.getTimePoint());
        }
    }

    public void setUpId(long upId) {
        this.upId = upId;
    }

    public void setValue(float value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "ModelData{" +
                "value=" + value +
                ", dataTime=" + dataTime +
                ", timePoint=" + timePoint +
                ", dataFrom=" + dataFrom +
                '}';
    }

    /**
     * The base class fills common fields first. Each column is applied only when the cursor has
     * it, because getColumnIndex returns -1 otherwise, so missing columns keep their current
     * values.
     */
    public void getValuesFromCursor(Cursor cursor) {

        super.getValuesFromCursor(cursor);
        int index;
        index = cursor.getColumnIndex("value");// 血糖值
        if (index > -1) {
            setValue(cursor.getFloat(index));
        }
        index = cursor.getColumnIndex("data_time");// 测量时间
        if (index > -1) {
            // The column holds seconds. It is multiplied to milliseconds here because setDataTime
            // divides by 1000.
            setDataTime(cursor.getLong(index) * 1000l);
        }
        index = cursor.getColumnIndex("_upId");// up
        if (index > -1) {
            setUpId(cursor.getLong(index));
        }
        index = cursor.getColumnIndex("time_point");
        if (index > -1) {
            setTimePoint(TimePoint.getTimePointById(cursor.getInt(index)));
        }
        index = cursor.getColumnIndex("data_from");
        if (index > -1) {
            setDataFrom(DataFrom.getDataFromById(cursor.getInt(index)));
        }
        index = cursor.getColumnIndex("feel_option");
        if (index > -1) {
            setFeelOption(cursor.getInt(index));
        }
        index = cursor.getColumnIndex("diastolic");
        if (index > -1) {
            setDiastolic(cursor.getInt(index));
        }
        index = cursor.getColumnIndex("systolic");
        if (index > -1) {
            setSystolic(cursor.getInt(index));
        }
        index = cursor.getColumnIndex("food_type");
        if (index > -1) {
            setFoodType(FoodType.getFoodTypeByTypeId(cursor.getInt(index)));
        }
        index = cursor.getColumnIndex("remarks");// 短文本
        if (index > -1) {
            setRemarks(cursor.getString(index));
        }
        index = cursor.getColumnIndex("remarks2");// 短文本
        if(index > -1) {
            setOtherInfo(cursor.getString(index));
        }
        index = cursor.getColumnIndex("pics");// 图片
        if (index > -1) {
            setPics(cursor.getString(index));
        }
        index = cursor.getColumnIndex("source");// 数据来源
        if (index > -1) {
            setSource(cursor.getInt(index));
        }
        index = cursor.getColumnIndex("data_flag");// 数据标示
        if (index > -1) {
            setDataFlag(cursor.getInt(index));
        }

    }

    /**
     * Starts from the constructor defaults, so columns absent from the cursor keep those defaults.
     */
    public static ModelData fromCursor(Cursor cursor) {
        ModelData data = new ModelData();
        data.getValuesFromCursor(cursor);
        return data;
    }

    /**
     * Same column handling as the instance method, but the base fields are filled last instead of
     * first.
     */
    public static void getValuesFromCursor(ModelData model, Cursor cursor) {

        int index;
        index = cursor.getColumnIndex("value");// 血糖值
        if (index > -1) {
            model.setValue(cursor.getFloat(index));
        }
        index = cursor.getColumnIndex("data_time");// 测量时间
        if (index > -1) {
            model.setDataTime(cursor.getLong(index) * 1000l);
        }
        index = cursor.getColumnIndex("_upId");// up
        if (index > -1) {
            model.setUpId(cursor.getLong(index));
        }
        index = cursor.getColumnIndex("time_point");
        if (index > -1) {
            model.setTimePoint(TimePoint.getTimePointById(cursor.getInt(index)));
        }
        index = cursor.getColumnIndex("data_from");
        if (index > -1) {
            model.setDataFrom(DataFrom.getDataFromById(cursor.getInt(index)));
        }
        index = cursor.getColumnIndex("feel_option");
        if (index > -1) {
            model.setFeelOption(cursor.getInt(index));
        }
        index = cursor.getColumnIndex("diastolic");
        if (index > -1) {
            model.setDiastolic(cursor.getInt(index));
        }
        index = cursor.getColumnIndex("systolic");
        if (index > -1) {
            model.setSystolic(cursor.getInt(index));
        }
        index = cursor.getColumnIndex("food_type");
        if (index > -1) {
            model.setFoodType(FoodType.getFoodTypeByTypeId(cursor.getInt(index)));
        }
        index = cursor.getColumnIndex("remarks");// 短文本
        if (index > -1) {
            model.setRemarks(cursor.getString(index));
        }
        index = cursor.getColumnIndex("remarks2");// 短文本
        if(index > -1) {
            model.setOtherInfo(cursor.getString(index));
        }
        index = cursor.getColumnIndex("pics");// 图片
        if (index > -1) {
            model.setPics(cursor.getString(index));
        }
        index = cursor.getColumnIndex("source");// 数据来源
        if (index > -1) {
            model.setSource(cursor.getInt(index));
        }
        index = cursor.getColumnIndex("data_flag");// 数据标示
        if (index > -1) {
            model.setDataFlag(cursor.getInt(index));
        }
        ModelDataBase.getValuesFromCursor(model, cursor);
    }

    public int getYear() {
        calendar.setTimeInMillis(getDataTime());
        return calendar.get(Calendar.YEAR);
    }

    @Override
    public int hashCode() {
        // Hashes uid and did, the same pair equals falls back on and addIndexSql indexes.
        return NetworkUtils.getHashCode(getUid(), getDid());
    }

    /**
     * 删除数据视图
     */
    public static String getDeleteViewsSql() {

        // Has no IF EXISTS clause, so it should run only when the view exists.
        String viewsql = "drop view " + VIEW_TABLE ;

        return viewsql;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order below defines the layout the Parcel constructor reads. timePoint,
        // dataFrom and foodType must be non-null, since their ids are taken.
        super.writeToParcel(dest, flags);
        dest.writeFloat(value);
        dest.writeLong(dataTime);
        dest.writeLong(upId);
        dest.writeInt(timePoint.getPointId());
        dest.writeInt(dataFrom.getId());
        dest.writeInt(feelOption);
        dest.writeInt(diastolic);
        dest.writeInt(systolic);
        dest.writeInt(foodType.getTypeId());
        dest.writeString(remarks);
        dest.writeString(otherInfo);
        dest.writeString(pics);
        dest.writeInt(source);
        dest.writeInt(dataFlag);

        dest.writeParcelable(extra, flags);
        // Copying into a typed array makes toArray throw ArrayStoreException if the list holds
        // anything but ModelDrug. The same applies to the food and sport arrays.
        ModelDrug[] drugs = new ModelDrug[drugList.size()];
        drugList.toArray(drugs);
        dest.writeParcelableArray(drugs, flags);
        ModelFood[] foods = new ModelFood[foodList.size()];
        foodList.toArray(foods);
        dest.writeParcelableArray(foods, flags);
        ModelSport[] sports = new ModelSport[sportList.size()];
        sportList.toArray(sports);
        dest.writeParcelableArray(sports, flags);
    }

    public static String addImgColumnSql(){
        // Adds the pics column that getValues writes and jsonFormat re-parses.
        return "ALTER TABLE " + TABLE + " ADD pics TEXT;";
    }

    public static String addIndexSql(){
        // Indexes the uid and did pair that equals and hashCode treat as a record's identity.
        return "CREATE INDEX index_uid_did on " + TABLE + "(uid, did);";
    }

    public static String addDateFlagColumnSql(){
        // Adds the data_flag column that getValues writes and the cursor readers load.
        return "ALTER TABLE " + TABLE + " ADD data_flag INTEGER;";
    }
}
