/*
 * Maps a food entry between its SQLite row in food_table, server JSON, a Parcel and a StorageBean,
 * mirroring ModelDrug with food fields. An entry holds either a measured value in a named unit or
 * a plain weight, and food_view sums its caloric count per uid and did. The create statement
 * builds only the first columns; unit, value, pic, glycemicIndex and remark come from the
 * add*ColumnSql migrations, which getValues depends on. fromType must stay non-null, since
 * getValues and writeToParcel read its id.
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
import com.mirelor.data.db.bean.CaloricRatio;
import com.mirelor.data.db.bean.StorageBean;
import com.mirelor.data.views.Unit;
import com.mirelor.foodsport.db.model.FromType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelFood extends ModelDataBase {

    public static final String TABLE = "food_table";

    public static final String VIEW_TABLE = "food_view";

    /**
     * Uses the package-private Parcel constructor, whose read order must track writeToParcel.
     */
    public static final Parcelable.Creator<ModelFood> CREATOR
            = new Parcelable.Creator<ModelFood>() {
        public ModelFood createFromParcel(Parcel in) {
            return new ModelFood(in);
        }

        public ModelFood[] newArray(int size) {
            return new ModelFood[size];
        }
    };
    /**
     * Unit name as text, as Unit gives it for an id; jsonFormat maps it back to an id.
     */
    private String unit;
    /**
     * Amount in unit; when it is 0, jsonFormat sends weight instead.
     */
    private float value;
    private String glycemicIndex;
    private String remark;

    private String name;
    private String pic;
    /**
     * Plain amount, used when no unit id is given; getUnit(Context) and getDefaultFromData read
     * it.
     */
    private float weight;
    /**
     * Whole calorie count, summed per record in food_view and divided by R in getValueByCaloric.
     */
    private int caloric;
    private FromType fromType = FromType.Default;

    /**
     * 将json数组转化为对应的对象列表
     *
     * @param source
     */
    public static ArrayList<ModelDataBase> arrayFromJson(JSONArray source) {
        // Non-object entries are skipped, so the result may be shorter than the array; an empty
        // array gives an empty list.
        ArrayList<ModelDataBase> list = new ArrayList<ModelDataBase>();
        for (int i = 0; i < source.length(); i++) {
            JSONObject json = source.optJSONObject(i);
            if (json != null) {
                ModelFood food = new ModelFood();
                food.dataFromJson(json);
                list.add(food);
            }
        }

        return list;
    }

    public static void getValuesFromCursor(
            ModelFood model, android.database.Cursor cursor) {
        // Reads only name, weight, caloric and from_type, then the base columns, so pic, unit,
        // value, glycemicIndex and remark keep their values; the instance getValuesFromCursor
        // reads all of them.
        int ix = cursor.getColumnIndex("name");
        if (ix > -1) {
            model.setName(cursor.getString(ix));
        }

        ix = cursor.getColumnIndex("weight");
        if (ix > -1) {
            // Read with getInt, so the field always gets a whole number.
            model.setWeight(cursor.getInt(ix));
        }

        ix = cursor.getColumnIndex("caloric");
        if (ix > -1) {
            model.setCaloric(cursor.getInt(ix));
        }

        ix = cursor.getColumnIndex("from_type");
        if (ix > -1) {
            model.setFromType(FromType.getTypeByTypeId(cursor.getInt(ix)));
        }
        ModelDataBase.getValuesFromCursor(model, cursor);
    }

    public static String getCreateViewSql() {
        StringBuilder builder = new StringBuilder();

        // Example: two undeleted food rows with caloric 120 and 80 on the same uid and did give
        // one view row with caloric 200, joined to data_table for data_time and time_point; unlike
        // drug_view there is no to_type filter.
        builder.append("CREATE VIEW ").append(VIEW_TABLE)
                .append(" AS SELECT ");
        // SUM(food_table.caloric) AS caloric
        builder.append("SUM ( ")
                .append(TABLE).append(".").append("caloric")
                .append(" ) AS ").append("caloric").append(" , ");
        //food_table.did
        builder.append(TABLE).append(".").append("did")
                .append(" , ");

        //food_table.uid
        builder.append(TABLE).append(".").append("uid")
                .append(" , ");

        //food_table.modifyTime
        builder.append(TABLE).append(".").append("modifyTime")
                .append(" , ");

        //data_table.data_time
        builder.append("data_table").append(".")
                .append("data_time")
                .append(" , ");

        //data_table.time_point
        builder.append("data_table").append(".")
                .append("time_point");


        //from data_table inner join food_table on data_table.did=food_table.did and data_table.uid=food_table.uid
        builder.append(" FROM ");

        // Food rows with no data_table row of the same did and uid are left out of the view.
        builder.append("data_table")
                .append(" INNER JOIN ").append(TABLE).append(" ON ");
        builder.append("data_table").append(".")
                .append("did")
                .append(" = ")
                .append(TABLE).append(".").append("did")
                .append(" AND ");
        builder.append("data_table").append(".")
                .append("uid")
                .append(" = ")
                .append(TABLE).append(".").append("uid");
        //未删除的数据
        builder.append(" WHERE ").append(TABLE)
                .append(".").append("deleted")
                .append(" = 0");

        // 以用户、记录ID分群
        builder.append(" GROUP BY ").append(TABLE)
                .append(".").append("uid")
                .append(",").append(TABLE).append(".")
                .append("did");

        return builder.toString();

    }

    public static String getCreateSql() {

        StringBuilder builder = new StringBuilder();

        // Columns after the shared base columns; the later add*ColumnSql methods extend this
        // table.
        builder.append(" CREATE TABLE IF NOT EXISTS ").append(TABLE).append("(");
        builder.append(ModelDataBase.getCommSql());
        builder.append("name").append(" VARCHAR(25), ");
        builder.append("weight").append(" INTEGER, ");
        builder.append("caloric").append(" INTEGER, ");
        builder.append("from_type").append(" INTEGER ) ");

        return builder.toString();
    }

    /**
     * Migration steps, each adding one column that getValues writes on every call, so all five
     * must have run before values are stored.
     */
    public static String addUnitColumnSql() {
        return "ALTER TABLE " + ModelFood.TABLE + " ADD "
                + "unit" + " TEXT;";
    }

    public static String addValueColumnSql() {
        return "ALTER TABLE " + ModelFood.TABLE + " ADD "
                + "value" + " REAL;";
    }

    public static String addPicColumnSql() {
        return "ALTER TABLE " + ModelFood.TABLE + " ADD "
                + "pic" + " TEXT;";
    }

    public static String addGlycemicIndexColumnSql() {
        return "ALTER TABLE " + ModelFood.TABLE + " ADD "
                + "glycemicIndex" + " TEXT;";
    }

    public static String addRemarkColumnSql() {
        return "ALTER TABLE " + ModelFood.TABLE + " ADD "
                + "remark" + " TEXT;";
    }

    public ModelFood() {
        super();
    }

    ModelFood(Parcel in) {
        super(in);

        // Read order after the base fields: name, pic, unit, glycemicIndex, remark, weight, value,
        // caloric, fromType id; it must match writeToParcel exactly.
        this.name = in.readString();
        this.pic = in.readString();
        this.unit = in.readString();
        this.glycemicIndex = in.readString();
        this.remark = in.readString();
        this.weight = in.readFloat();
        this.value = in.readFloat();
        this.caloric = in.readInt();
        this.fromType = FromType.getTypeByTypeId(in.readInt());
    }

    @Override
    public void dataFromJson(JSONObject json) {
        super.dataFromJson(json);

        String val = json.optString("name");
        if (val != null) {
            this.setName(val);
        }
        val = json.optString("imgUrl");
        if (val != null) {
            this.setPic(val);
        }

        // A positive unit id means the amount is a measured value: unit 3 with num "1.5" sets unit
        // to the name Unit gives id 3 and value to 1.5, leaving weight alone.
        int unitId = json.optInt("unit");
        if (unitId > 0) {
            this.setUnit(Unit.getUnitById(unitId).getName());
            this.setValue(Float.valueOf(json.optString("num")));
        } else {
            this.setWeight(json.optInt("num"));
            this
                    .setUnit(Unit.getUnitById(0)
                            .getName());// 未指定单位
        }

        val = json.optString("glycemicIndex");
        if (val != null) {
            this.setGlycemicIndex(val);
        }

        val = json.optString("remark");
        if (val != null) {
            this.setRemark(val);
        }

        // calorie is 0 when the key is absent.
        this.setCaloric(json.optInt("calorie"));

        // Only fromUser equal to 1 marks a user entry; any other value leaves fromType unchanged,
        // Default on a new object.
        if (json.optInt("fromUser") == 1) {
            this.setFromType(FromType.User);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Same matching rule as ModelDrug: uid, did and name, the fields hashCode uses. Any object
        // that is not a ModelFood is not equal.
        if (super.equals(o)) {
            return true;
        } else {
            if (!(o instanceof ModelFood)) {
                return false;
            }
            ModelFood model = (ModelFood) o;
            if (model == null || model.getName() == null
                    || model.getUid() == null || model.getDid() == null) {
                return false;
            }
            return (model.getUid().equals(this.getUid())
                    && model.getDid().equals(this.getDid()) && model.getName()
                    .equals(this.getName()));
        }
    }

    public int getCaloric() {
        return caloric;
    }

    public void setCaloric(int caloric) {
        this.caloric = caloric;
    }

    /**
     * 获取食物的默认数据，仅保留name、from、weight信息
     */
    public DefaultFood getDefaultFromData() {
        // Keeps name, origin and weight (as amount); value, unit, caloric and the rest are
        // dropped.
        DefaultFood food = new DefaultFood();
        food.setName(this.getName());
        food.setFrom(getFromType());
        food.amount = this.getWeight();
        return food;
    }

    public FromType getFromType() {
        return fromType;
    }

    public void setFromType(FromType fromType) {
        this.fromType = fromType;
    }

    public String getGlycemicIndex() {
        return glycemicIndex;
    }

    public void setGlycemicIndex(String glycemicIndex) {
        this.glycemicIndex = glycemicIndex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUnit() {
        return unit;
    }

    public String getUnit(Context context) {
        // Uses weight, not value or unit: weight 150 prints "150.0" followed by the food unit
        // text.
        return getWeight() + context.getString(R.string.unit_food);
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    /**
     * 由卡路里转化为R数值
     */
    public String getValueByCaloric(CaloricRatio ratio) {
        // Divides as double, e.g. caloric 180 with R 90 gives "2.0"; an R of 0 yields "Infinity"
        // (or "NaN" when caloric is 0) rather than an exception.
        return String.valueOf((this.caloric * 1.0) / ratio.getR());
    }

    @Override
    public ContentValues getValues() {
        ContentValues values = super.getValues();

        // A null name is left out of the values, so an update keeps the stored name; every other
        // column is written even when null.
        if (name != null) {
            values.put("name", name);
        }
        values.put("weight", weight);
        values.put("value", value);
        values.put("caloric", caloric);
        values.put("pic", pic);
        values.put("unit", unit);
        values.put("from_type", fromType.getTypeId());
        values.put("remark", remark);
        values.put("glycemicIndex", glycemicIndex);

        return values;

    }

    @Override
    public void getValuesFromCursor(Cursor cursor) {
        // Base columns first, then every food column the cursor has; absent columns leave fields
        // unchanged.
        super.getValuesFromCursor(cursor);

        int ix = cursor.getColumnIndex("name");
        if (ix > -1) {
            this.setName(cursor.getString(ix));
        }

        ix = cursor.getColumnIndex("pic");
        if (ix > -1) {
            this.setPic(cursor.getString(ix));
        }
        ix = cursor.getColumnIndex("unit");
        if (ix > -1) {
            this.setUnit(cursor.getString(ix));
        }
        ix = cursor.getColumnIndex("glycemicIndex");
        if (ix > -1) {
            this.setGlycemicIndex(cursor.getString(ix));
        }
        ix = cursor.getColumnIndex("value");
        if (ix > -1) {
            this.setValue(cursor.getFloat(ix));
        }
        ix = cursor.getColumnIndex("remark");
        if (ix > -1) {
            this.setRemark(cursor.getString(ix));
        }
        ix = cursor.getColumnIndex("weight");
        if (ix > -1) {
            this.setWeight(cursor.getInt(ix));
        }

        ix = cursor.getColumnIndex("caloric");
        if (ix > -1) {
            this.setCaloric(cursor.getInt(ix));
        }

        ix = cursor.getColumnIndex("from_type");
        if (ix > -1) {
            this.setFromType(FromType.getTypeByTypeId(cursor.getInt(ix)));
        }
    }

    /**
     * @return the weight
     */
    public float getWeight() {
        return this.weight;
    }

    /**
     * @param weight the weight to set
     */
    public void setWeight(float weight) {
        this.weight = weight;
    }

    @Override
    public int hashCode() {
        return NetworkUtils.getHashCode(null, new String[]{this.getName(), this.getUid(),
                this.getDid()});
    }

    /**
     * 将当前对象内容转化为对应的json格式
     */
    @Override
    public JSONObject jsonFormat() {

        try {
            JSONObject json = new JSONObject();
            if (name != null) {
                json.put("name", name);
            }
            // Sends value as num, or weight when no value is held, with unit mapped back to an
            // id.
            json.put("num", value != 0 ? value : weight);
            json.put("calorie", caloric);
            json.put("unit",
                    Unit.getIdByName(this.unit));
            json.put("remark", remark);
            json.put("imgUrl", pic);
            json.put("glycemicIndex", glycemicIndex);
            // fromUser is sent as a boolean, true only for FromType.User.
            json.put("fromUser", fromType == FromType.User);
            return json;
        } catch (JSONException e1) {
            // Logs and returns null on a JSONException, so callers must check for null.
            Logger.printThrowable(e1);
            return null;
        }
    }

    public void storageParseModelDrug(Context context, StorageBean bean) {
        // did comes from the bean's numeric id as text; uid is set further down from its fromuser
        // field.
        this.setDid(bean.getDid() + "");
        this.setName(bean.getName());
        this.setPic(bean.getImageurl());
        this.setUnit(bean.getUnit());
        // The calories text becomes the integer caloric.
        this.setCaloric(NetworkUtils.StringParseInt(bean.getCalories()));
        this.setValue(NetworkUtils.StringParseFloat(bean.getValue()));
        // value is parsed twice, as a float for value and as a float for weight.
        this.setWeight(NetworkUtils.StringParseFloat(bean.getValue()));
        this.setGlycemicIndex(bean.getGlycemicIndex());
        this.setRemark(bean.getRemark());
        this.setUid(bean.getFromuser());
        // Unlike the drug version, fromType is always reset: User when the storage class equals
        // the localized custom food string, Default for anything else, null included.
        this.setFromType(context.getString(R.string.custom_food).equals(bean.getStorageClass())
                ? FromType.User : FromType.Default);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Base fields go first, and the order below must mirror the Parcel constructor.
        super.writeToParcel(out, flags);
        out.writeString(this.name);
        out.writeString(this.pic);
        out.writeString(this.unit);
        out.writeString(this.glycemicIndex);
        out.writeString(this.remark);
        out.writeFloat(this.weight);
        out.writeFloat(this.value);
        out.writeInt(this.caloric);
        out.writeInt(this.fromType.getTypeId());
    }
}
