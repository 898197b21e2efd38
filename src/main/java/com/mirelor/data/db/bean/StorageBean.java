/*
 * Represents one searchable item of food, sport or drug data as a flat set of mostly String
 * fields. It converts the item between a JSON response, a SQLite cursor row, ContentValues for
 * writing, and a Parcel. arrayFromJson builds one bean per JSON object and, given a Context, hands
 * each bean to StorageDao for insertion right away. The three getBean overloads fill the receiving
 * bean from a ModelFood, ModelDrug or ModelSport and tag it with type 1, 3 or 2. Identity rests on
 * did alone in equals and hashCode, while isEqule compares the displayed content field by field.
 */
package com.mirelor.data.db.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mirelor.R;
import com.mirelor.common.bean.BaseBean;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.data.db.StorageDao;
import com.mirelor.foodsport.db.bean.ModelDrug;
import com.mirelor.foodsport.db.bean.ModelFood;
import com.mirelor.foodsport.db.bean.ModelSport;
import com.mirelor.foodsport.db.model.DrugType;
import com.mirelor.foodsport.db.model.FromType;
import com.google.gson.Gson;

import java.sql.Blob;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StorageBean extends BaseBean implements Parcelable,Cloneable {
    private String calories;
    private String tipsurl;
    private String peoplesize;
    private String degree;
    private String carbohydrate;
    private String sportTime;
    private String price;
    private String glycemicIndex;
    private String tips;
    /**
     * Display category: read from the class column or JSON key, or set by getBean to a food label,
     * a drug class string or the sport title string.
     */
    private String storageClass;
    private String effect;
    private String name;
    private String fromuser;
    /**
     * Sole key for equals and hashCode; it is also written to and read from the did column and the
     * did JSON key.
     */
    private int did;
    private int version;
    private int level;
    /**
     * Item kind set by getBean: 1 for food, 2 for sport, 3 for drug; otherwise it comes from JSON
     * or the cursor.
     */
    private int type;
    private int identifier;
    private int frequent;
    private String unit;
    /**
     * isEqule compares this value with exact float equality, so 1.0 and 1.0000001 count as
     * different.
     */
    private float drugcount;
    private String generalname;
    //是否在搜索中被选择
    private boolean isSelected;
    //关注人数
    private int starnum;
    private Blob imagedata;
    /**
     * Starts at 1 for every bean; only this initializer and setSearchShowType assign it.
     */
    private int   searchShowType = 1;
    private String imageurl;
    private String abstractInfo;

    /**
     * Quantity text filled by getBean: the food's value or weight, or the drug's count.
     */
    private String value;

    private boolean isCommonFood;
    private String standards; //显示规格
    private Gson gson;



    public StorageBean() {
        gson = new Gson();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; isSelected arrives as an int,
     * and any positive value means true.
     */
    protected StorageBean(Parcel in) {
        calories = in.readString();
        tipsurl = in.readString();
        peoplesize = in.readString();
        abstractInfo = in.readString();
        degree = in.readString();
        imageurl = in.readString();
        carbohydrate = in.readString();
        sportTime = in.readString();
        price = in.readString();
        glycemicIndex = in.readString();
        tips = in.readString();
        storageClass = in.readString();
        effect = in.readString();
        name = in.readString();
        generalname = in.readString();
        fromuser = in.readString();
        did = in.readInt();
        frequent = in.readInt();
        version = in.readInt();
        level = in.readInt();
        type = in.readInt();
        identifier = in.readInt();
        value = in.readString();
        unit = in.readString();
        drugcount = in.readFloat();
        starnum = in.readInt();
        standards = in.readString();
        isSelected = in.readInt() > 0 ;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(calories);
        dest.writeString(tipsurl);
        dest.writeString(peoplesize);
        dest.writeString(abstractInfo);
        dest.writeString(degree);
        dest.writeString(imageurl);
        dest.writeString(carbohydrate);
        dest.writeString(sportTime);
        dest.writeString(price);
        dest.writeString(glycemicIndex);
        dest.writeString(tips);
        dest.writeString(storageClass);
        dest.writeString(effect);
        dest.writeString(name);
        dest.writeString(generalname);
        dest.writeString(fromuser);
        dest.writeInt(did);
        dest.writeInt(frequent);
        dest.writeInt(version);
        dest.writeInt(level);
        dest.writeInt(type);
        dest.writeInt(identifier);
        dest.writeString(value);
        dest.writeString(unit);
        dest.writeFloat(drugcount);
        dest.writeInt(starnum);
        dest.writeString(standards);
        dest.writeInt(isSelected ? 1 : 0); // 0 = false, 1 = true
    }

    public static final Creator<StorageBean> CREATOR = new StorageBeanCreator();

    public String getCalories() {
        return calories;
    }

    public void setCalories(String calories) {
        this.calories = calories;
    }

    public String getAbstractInfo() {
        // Null and empty both come back as an empty string, so getRemark and isEqule never receive
        // null from it.
        if(TextUtils.isEmpty(abstractInfo))
                return "";
        return abstractInfo;
    }

    public void setAbstractInfo(String abstractInfo) {
        this.abstractInfo = abstractInfo;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }


    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getCarbohydrate() {
        return carbohydrate;
    }

    public void setCarbohydrate(String carbohydrate) {
        this.carbohydrate = carbohydrate;
    }

    public String getSportTime() {
        return sportTime;
    }

    public void setSportTime(String SportTime) {
        this.sportTime = SportTime;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getGlycemicIndex () {
        return glycemicIndex;
    }

    public void setGlycemicIndex (String glycemicIndex) {
        this.glycemicIndex = glycemicIndex;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getStorageClass() {
        return storageClass;
    }

    public void setStorageClass(String storageClass) {
        this.storageClass = storageClass;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public String getTipsurl() {
        return tipsurl;
    }

    public void setTipsurl(String tipsurl) {
        this.tipsurl = tipsurl;
    }

    public String getPeoplesize() {
        return peoplesize;
    }

    public void setPeoplesize(String peoplesize) {
        this.peoplesize = peoplesize;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFromuser() {
        return fromuser;
    }

    public void setFromuser(String fromuser) {
        this.fromuser = fromuser;
    }

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public int getVersion() {
        return version;
    }
    public void setVersion(int version) {
        this.version = version;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIdentifier() {
        return identifier;
    }

    public void setIdentifier(int identifier) {
        this.identifier = identifier;
    }

    public int getSearchShowType() {
        return searchShowType;
    }

    public void setSearchShowType(int searchShowType) {
        this.searchShowType = searchShowType;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public float getDrugcount() {
        return drugcount;
    }

    public void setDrugcount(float drugcount) {
        this.drugcount = drugcount;
    }

    public String getGeneralname() {
        return generalname;
    }

    public void setGeneralname(String generalname) {
        this.generalname = generalname;
    }
    //是否在搜索中被选择
    public boolean isSelected() {
        return isSelected;
    }
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public int getFrequent() {
        return frequent;
    }

    public void setFrequent(int frequent) {
        this.frequent = frequent;
    }

    public int getStarnum() {
        return starnum;
    }

    public void setStarnum(int starnum) {
        this.starnum = starnum;
    }

    public Blob getImagedata() {
        return imagedata;
    }
    public void setImagedata(Blob blob) {
        this.imagedata = blob;
    }

    public boolean isCommonFood() {
        return isCommonFood;
    }

    public void setCommonFood(boolean commonFood) {
        isCommonFood = commonFood;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Remark is an alias for abstractInfo: getRemark and setRemark both go through the
     * abstractInfo accessors.
     */
    public String getRemark() {
        return getAbstractInfo();
    }

    public String getStandards() {
        return standards;
    }

    public void setStandards(String standards) {
        this.standards = standards;
    }

    public void setRemark(String remark) {
        setAbstractInfo(remark);
    }

    public void getNameFromCursor(Cursor c){

    }

    /**
     * Compares the content shown to the user (name, generic name, calories, glycemic index, image,
     * remark, sport time and drug count), unlike equals, which looks only at did. Two beans with
     * different did but the same content pass here.
     */
    public boolean isEqule  (StorageBean bean) {
        return isEqule(this.name,bean.getName())&&isEqule(this.generalname,bean.getGeneralname())
                &&isEqule(this.getCalories(),bean.getCalories())&&isEqule(this.getGlycemicIndex(),bean.getGlycemicIndex())
                &&isEqule(this.getImageurl(),bean.getImageurl())&&isEqule(this.getRemark(),bean.getRemark())
                &&isEqule(this.getSportTime(),bean.getSportTime())&&this.getDrugcount() == bean.getDrugcount();
    }
    /**
     * Two values that StringUtils.isNull flags count as equal, and one flagged value against an
     * unflagged one counts as unequal; only when neither is flagged does it fall back to
     * String.equals.
     */
    private boolean isEqule (String first ,String second) {
        if(StringUtils.isNull(first)&&StringUtils.isNull(second)) {
            return true;
        } else if(StringUtils.isNull(first)&&!StringUtils.isNull(second)) {
            return false;
        } else if(StringUtils.isNull(second)&&!StringUtils.isNull(first)) {
            return false;
        }else {
            return first.equals(second);
        }
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        // Equality by did only, so beans built from JSON and from the cursor with the same did
        // match in lists and sets even when their other fields differ.
        return o instanceof StorageBean && did == ((StorageBean) o).getDid();
    }

    @Override
    public int hashCode() {
        // Depends only on did, keeping it consistent with equals; for example, did 5 gives 36.
        return did + 31;
    }

    public ContentValues getValues() {
        // Keys are column names, and some differ from the field names: abstractInfo goes to
        // abstract, storageClass to class, sportTime to sport_time and glycemicIndex to
        // glycemic_Index. getValuesFromCursor reads these same names back.
        ContentValues values = new ContentValues();
        values.put("abstract", abstractInfo);
        values.put("carbohydrate", carbohydrate);
        values.put("fromuser", fromuser);
        values.put("class", storageClass);
        values.put("starnum", starnum);
        values.put("type", type);
        values.put("did", did);
        values.put("sport_time", sportTime);
        values.put("version", version);
        values.put("glycemic_Index", glycemicIndex);
        values.put("unit", unit);
        values.put("generalname", generalname);
        values.put("price", price);
        values.put("degree", degree);
        values.put("level", level);
        values.put("effect", effect);
        values.put("peoplesize", peoplesize);
        values.put("name", name);
        values.put("frequent", frequent);
        values.put("calories", calories);
        values.put("imageurl", imageurl);
        values.put("drugcount", drugcount);
        values.put("identifier", identifier);
        return values;
    }

    public void getValuesFromCursor(Cursor c) {
        // Each column is optional: getColumnIndex returns -1 for an absent column, and that field
        // keeps its current value, so a query that selects only some columns fills only those
        // fields.
        int k;
        k = c.getColumnIndex("identifier");
        if(k > -1){
            setIdentifier(c.getInt(k));
        }
        k = c.getColumnIndex("did");
        if(k > -1){
            setDid(c.getInt(k));
        }
        k = c.getColumnIndex("name");
        if(k > -1){
            setName(c.getString(k));
        }
        k = c.getColumnIndex("generalname");
        if(k > -1){
            setGeneralname(c.getString(k));
        }
        k = c.getColumnIndex("abstract");
        if(k > -1){
            setAbstractInfo(c.getString(k));
        }
        k = c.getColumnIndex("type");
        if(k > -1){
            setType(c.getInt(k));
        }
        k = c.getColumnIndex("level");
        if(k > -1){
            setLevel(c.getInt(k));
        }
        k = c.getColumnIndex("version");
        if(k > -1){
            setVersion(c.getInt(k));
        }
        k = c.getColumnIndex("class");
        if(k > -1){
            setStorageClass(c.getString(k));
        }
        k = c.getColumnIndex("price");
        if(k > -1){
            setPrice(c.getString(k));
        }
        k = c.getColumnIndex("effect");
        if(k > -1){
            setEffect(c.getString(k));
        }
        k = c.getColumnIndex("peoplesize");
        if(k > -1){
            setPeoplesize(c.getString(k));
        }
        k = c.getColumnIndex("glycemic_Index");
        if(k > -1){
            setGlycemicIndex(c.getString(k));
        }
        k = c.getColumnIndex("carbohydrate");
        if(k > -1){
            setCarbohydrate(c.getString(k));
        }
        k = c.getColumnIndex("calories");
        if(k > -1){
            setCalories(c.getString(k));
        }
        k = c.getColumnIndex("sport_time");
        if(k > -1){
            setSportTime(c.getString(k));
        }
        k = c.getColumnIndex("degree");
        if(k > -1){
            setDegree(c.getString(k));
        }
        k = c.getColumnIndex("imageurl");
        if(k > -1){
            setImageurl(c.getString(k));
        }
        k = c.getColumnIndex("tips");
        if(k > -1){
            setTips(c.getString(k));
        }
        k = c.getColumnIndex("tipsurl");
        if(k > -1){
            setTipsurl(c.getString(k));
        }
        k = c.getColumnIndex("fromuser");
        if(k > -1){
            setFromuser(c.getString(k));
        }
        k = c.getColumnIndex("drugcount");
        if(k > -1){
            setDrugcount(c.getFloat(k));
        }
        k = c.getColumnIndex("frequent");
        if(k > -1){
            setFrequent(c.getInt(k));
        }
        k = c.getColumnIndex("unit");
        if(k > -1){
            // the unit column also serves as the displayed specification
            setUnit(c.getString(k));
            setStandards(c.getString(k));
        }
        k = c.getColumnIndex("starnum");
        if(k > -1){
            setStarnum(c.getInt(k));
        }
    }

    @Override
    public String toString() {
        return "StorageBean{" +
                "calories='" + calories + '\'' +
                ", tipsurl='" + tipsurl + '\'' +
                ", peoplesize='" + peoplesize + '\'' +
                ", abstractInfo='" + abstractInfo + '\'' +
                ", degree='" + degree + '\'' +
                ", imageurl='" + imageurl + '\'' +
                ", carbohydrate='" + carbohydrate + '\'' +
                ", sportTime='" + sportTime + '\'' +
                ", price='" + price + '\'' +
                ", glycemicIndex='" + glycemicIndex + '\'' +
                ", tips='" + tips + '\'' +
                ", storageClass='" + storageClass + '\'' +
                ", effect='" + effect + '\'' +
                ", name='" + name + '\'' +
                ", fromuser='" + fromuser + '\'' +
                ", did=" + did +
                ", version=" + version +
                ", level=" + level +
                ", type=" + type +
                ", identifier=" + identifier +
                ", frequent=" + frequent +
                ", starnum=" + starnum +
                ", searchShowType=" + searchShowType +
                ", value='" + value + '\'' +
                ", unit='" + unit + '\'' +
                ", drugcount=" + drugcount +
                ", generalname='" + generalname + '\'' +
                ", isSelected=" + isSelected +
                ", standards='" + standards + '\'' +
                ", gson=" + gson +
                ", imagedata=" + imagedata +
                '}';
    }


    /**
     * 解析json数组为StorageBean列表，context不为空时同时存入数据库
     *
     * @param list json数组
     * @param context 为空时不存入数据库
     */
    public static List<StorageBean> arrayFromJson(JSONArray list, Context  context){
        List<StorageBean> beanList = new ArrayList<StorageBean>();
        for(int i = 0 ; i < list.length() ; ++i) {
            JSONObject json = list.optJSONObject(i);
            // Entries that are not JSON objects make optJSONObject return null and are skipped, so
            // the result can be shorter than the array.
            if(json == null)
                continue;

            // A fresh bean for each entry, so no field carries over from one entry to the next.
            StorageBean bean = new StorageBean();
            bean.dataFromJson(json);
            beanList.add(bean);
            // With a Context, each bean is inserted through the StorageDao instance as soon as it
            // is parsed, before later entries are read.
            if(context != null){
                StorageDao.getInstance(context).insertBean(bean);
            }
        }
        return beanList;
    }

    private  void dataFromJson(JSONObject json){
            // Missing string keys become empty strings through optString and missing numbers
            // become 0 through optInt, so the fields read here are never left null.
            setName(json.optString("name"));
            setAbstractInfo(json.optString("abstract"));
            setCalories(json.optString("calories"));
            setCarbohydrate(json.optString("carbohydrate"));
            setStorageClass(json.optString("class"));
            setDegree(json.optString("degree"));
            setDid(json.optInt("did"));

            setFrequent(json.optInt("frequent"));
            setEffect(json.optString("effect"));

            setFromuser(json.optString("fromuser"));
            setGlycemicIndex(json.optString("glycemic_Index"));
            setIdentifier(json.optInt("identifier"));
            setImageurl(json.optString("imageurl"));
            setLevel(json.optInt("level"));
            setType(json.optInt("type"));
            setVersion(json.optInt("version"));

            setPeoplesize(json.optString("peoplesize"));
            setPrice(json.optString("price"));
            setSportTime(json.optString("sport_time"));
            // Every backslash is removed from the unit text, so a value such as x\y is stored as
            // xy.
            setUnit(json.optString("unit").replace("\\", ""));
            setStarnum(json.optInt("starnum"));
            setGeneralname(json.optString("generalname"));
            // drugcount arrives as a string and is converted through
            // NetworkUtils.StringParseFloat, not through optDouble.
            setDrugcount(NetworkUtils.StringParseFloat(json.optString("drugcount")));
    }

    public com.mirelor.data.db.bean.StorageBean getBean (Context context, ModelFood food) {
        // Fills this bean in place and returns it, so the caller gets the same object back; this
        // overload does not read the Context parameter.
        setType(1);
        setName(food.getName());
        setFromuser(food.getUid());
        setCalories(food.getCaloric() + "");
        setImageurl(food.getPic());
        setAbstractInfo(food.getRemark());
        setGlycemicIndex(food.getGlycemicIndex());
        // User-defined foods get the first literal label, and every other FromType gets the
        // second.
        setStorageClass(food.getFromType() == FromType.User ? "自定义食物" : "常见食物");
        // A value of 0 falls back to the weight, so a food with value 0 and weight 150 stores the
        // text of 150.
        setValue((food.getValue()!=0 ? food.getValue() : food.getWeight()) + "");
        setUnit(food.getUnit());
        return this;
    }

    public com.mirelor.data.db.bean.StorageBean getBean (Context context, ModelDrug food) {
        String name = food.getName();
        // The name is split only when it contains both full-width brackets and does not contain
        // the other_brands string. For a name A（B）, B becomes name and A becomes generalname;
        // otherwise name is left untouched and the whole name goes to generalname.
        if(!name.contains(context.getString(R.string.other_brands)) && name.contains("（")&&name.contains("）")) {
            String temp = name.substring(name.lastIndexOf("（")+1,name.length()-1);
            // The brand text runs from just after the last opening bracket up to, but not
            // including, the final character of the name.
            setName(name.substring(name.lastIndexOf("（")+1,name.length()-1));
            name = name.substring(0,name.lastIndexOf("（"));
        }
        setGeneralname(name);
        setType(3);
        // Insulin maps to the insulin label, and any other DrugType maps to the oral hypoglycemic
        // drugs label.
        setStorageClass(context.getString(DrugType.Insulin == food.getDrugType() ? R.string.insulin : R.string.oral_hypoglycemic_drugs));
        setValue(food.getCount()+"");
        return this;
    }

    public com.mirelor.data.db.bean.StorageBean getBean (Context context, ModelSport food) {
        // Sport beans take their class label from the walking_billboard_title string and store
        // duration and calories as text.
        setStorageClass(context.getString(R.string.walking_billboard_title));
        setType(2);
        setName(food.getName());
        setSportTime(food.getDuration() + "");
        setCalories(food.getCaloric()+"");
        setFromuser(food.getUid());
        return this;
    }

}
