/*
 * Maps a medication entry between its SQLite row in drug_table, the JSON exchanged with a server,
 * a Parcel and a StorageBean from local storage. Rows share the base uid and did with data_table,
 * and drug_view sums their counts per record. Readers fill the object from a Cursor, JSON or
 * StorageBean, and writers turn it back into ContentValues, JSON or a Parcel, each running its
 * ModelDataBase step as well. drugType, fromType and toType must be non-null before getValues or
 * writeToParcel run, since both read their ids directly.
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
import com.mirelor.common.utils.StringUtils;
import com.mirelor.data.db.bean.StorageBean;
import com.mirelor.foodsport.db.model.DrugType;
import com.mirelor.foodsport.db.model.FromType;
import com.mirelor.foodsport.db.model.ToType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelDrug extends ModelDataBase {

    public static final String TABLE = "drug_table";
    public static final String VIEW_TABLE = "drug_view";
    /**
     * Rebuilds instances through the package-private Parcel constructor, whose read order must
     * match what writeToParcel writes.
     */
    public static final Parcelable.Creator<ModelDrug> CREATOR
            = new Parcelable.Creator<ModelDrug>() {
        public ModelDrug createFromParcel(Parcel in) {
            return new ModelDrug(in);
        }

        public ModelDrug[] newArray(int size) {
            return new ModelDrug[size];
        }
    };
    private DrugType drugType;
    private FromType fromType = FromType.Default;

    /**
     * Says what the entry is attached to, and only To_Data rows enter drug_view; unlike fromType
     * it has no default.
     */
    private ToType toType;

    /**
     * 药品名称
     */
    private String name;
    /**
     * 药品剂量
     */
    private float count;

    private String uuid;

    /**
     * 将json数组转化为对应的对象列表
     */
    public static ArrayList<ModelDataBase> arrayFromJson(
            JSONArray source, ToType toType) {
        // Entries that are not JSON objects are skipped, so the list can be shorter than the
        // array; an empty array gives an empty list.
        ArrayList<ModelDataBase> list = new ArrayList<>();
        for (int i = 0; i < source.length(); i++) {
            JSONObject object = source.optJSONObject(i);
            if (object != null) {
                ModelDrug model = new ModelDrug();
                // The JSON carries no target, so every entry gets the caller's toType;
                // dataFromJson does not touch it.
                model.setToType(toType);
                model.dataFromJson(object);
                list.add(model);
            }
        }

        return list;
    }

    public static void getValuesFromCursor(
            ModelDrug model, android.database.Cursor cursor) {
        // Each column is read only if the cursor has it, so a projection without a column leaves
        // that field at its current value; from_type is not read here.
        int ix = cursor.getColumnIndex("name");
        if (ix > -1) {
            model.setName(cursor.getString(ix));
        }

        ix = cursor.getColumnIndex("count");
        if (ix > -1) {
            model.setCount(cursor.getFloat(ix));
        }

        ix = cursor.getColumnIndex("type");
        if (ix > -1) {
            model.setDrugType(DrugType.getTypeByTypeId(cursor.getInt(ix)));
        }

        ix = cursor.getColumnIndex("to_type");
        if (ix > -1) {
            model.setToType(ToType.getTypeById(cursor.getInt(ix)));
        }

        ix = cursor.getColumnIndex("uuid");
        if (ix > -1) {
            model.setUuid(cursor.getString(ix));
        }

        ModelDataBase.getValuesFromCursor(model, cursor);
    }

    public static String getCreateViewSql() {
        StringBuilder builder = new StringBuilder();

        // Gives one row per uid and did pair: two undeleted To_Data drug rows with counts 2 and 3
        // on the same record become one view row with count 5, carrying data_time and time_point
        // from the matching data_table row.
        builder.append("CREATE VIEW ").append(VIEW_TABLE)
                .append(" AS SELECT ");
        builder.append("SUM ( ")
                .append(TABLE).append(".").append("count")
                .append(" ) AS ").append("count").append(" , ");
        builder.append(TABLE).append(".").append("did")
                .append(" , ");
        builder.append(TABLE).append(".").append("uid")
                .append(" , ");
        builder.append(TABLE).append(".").append("modifyTime")
                .append(" , ");
        builder.append(TABLE).append(".").append("type")
                .append(" , ");
        builder.append("data_table").append(".")
                .append("data_time")
                .append(" , ");
        builder.append("data_table").append(".")
                .append("time_point");
        builder.append(" FROM ");

        // The inner join drops drug rows that have no data_table row with the same did and uid.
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

        // 只统计关联到数据记录的药品
        builder.append(" WHERE ").append(TABLE)
                .append(".").append("to_type")
                .append(" = ").append(ToType.To_Data.getTypeId());
        //过滤已删除数据
        builder.append(" AND ").append(TABLE).append(".")
                .append("deleted")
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

        // uuid is not among these columns, and getValues always puts uuid, so addDrugUUIdColumnSql
        // must have run on the table before those values are written.
        builder.append(" CREATE TABLE IF NOT EXISTS ").append(TABLE).append("(");
        builder.append(ModelDataBase.getCommSql());
        builder.append("name").append(" VARCHAR(25), ");
        builder.append("count").append(" INTEGER, ");
        builder.append("type").append(" INTEGER, ");
        builder.append("from_type").append(" INTEGER, ");
        builder.append("to_type").append(" INTEGER");
        builder.append(")");
        return builder.toString();
    }

    /**
     * Migration step that adds the uuid column to an existing drug_table.
     */
    public static String addDrugUUIdColumnSql(){
        return "ALTER TABLE " + ModelDrug.TABLE + " ADD "
                + "uuid" + " TEXT;";
    }

    public ModelDrug() {
        super();
    }

    ModelDrug(Parcel in) {
        super(in);
        // Reads after the base fields, in the order writeToParcel writes: name, count, the drug,
        // from and to type ids, then uuid; changing one side alone shifts every later field.
        this.name = in.readString();
        this.count = in.readFloat();
        this.drugType = DrugType.getTypeByTypeId(in.readInt());
        this.fromType = FromType.getTypeByTypeId(in.readInt());
        this.toType = ToType.getTypeById(in.readInt());
        this.uuid = in.readString();
    }

    @Override
    public void dataFromJson(JSONObject json) {
        super.dataFromJson(json);

        // Reads name, count from "num" and drug type from the "category" id, e.g.
        // {"name":"A","num":2,"category":1} gives name "A", count 2.0 and the DrugType for id 1;
        // toType and fromType are left as they are.
        String val = json.optString("name");
        if (val != null) {
            this.setName(val);
        }
        this.setCount((float) json.optDouble("num"));
        this.setDrugType(
                DrugType.getTypeByTypeId(json.optInt("category")));

        // uuid is only replaced when the JSON holds a non-empty one, so a uuid already on the
        // object survives.
        String uuid = json.optString("uuid");
        if (!StringUtils.isEmpty(uuid))
            this.setUuid(uuid);
    }

    @Override
    public boolean equals(Object o) {
        // Anything that is not a ModelDrug, including null, never matches. Two entries match when
        // uid, did and name match, the same fields hashCode
        // uses.
        if (super.equals(o)) {
            return true;
        } else if (!(o instanceof ModelDrug)) {
            return false;
        } else {
            ModelDrug model = (ModelDrug) o;
            if (model.getName() == null || model.getUid() == null
                    || model.getDid() == null) {
                return false;
            }
            return (model.getUid().equals(this.getUid())
                    && model.getDid().equals(this.getDid())
                    && model.getName().equals(this.getName()));
        }
    }

    public float getCount() {
        return count;
    }

    public void setCount(float count) {
        this.count = count;
    }

    /**
     * 获取药品的默认数据，仅保留name、type、from、count信息
     */
    public DefaultDrug getDefaultFromData() {
        // Keeps name, drug type, origin and count (as amount); uid, did, toType and uuid are
        // dropped.
        DefaultDrug drug = new DefaultDrug();
        drug.setName(this.getName());
        drug.setType(this.getDrugType());
        drug.setFrom(getFromType());
        drug.amount = this.getCount();
        return drug;
    }

    public DrugType getDrugType() {
        return drugType;
    }

    public void setDrugType(DrugType drugType) {
        this.drugType = drugType;
    }

    public FromType getFromType() {
        return fromType;
    }

    public void setFromType(FromType fromType) {
        this.fromType = fromType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ToType getToType() {
        return toType;
    }

    public void setToType(ToType toType) {
        this.toType = toType;
    }

    public String getUnit(Context context) {
        // Example: count 2.5 gives "2.5" followed by the drug type's unit text, and a whole count
        // still prints with ".0", as in "2.0"; drugType must be set.
        return getCount() + getDrugType().getResUnitString(context);
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public ContentValues getValues() {
        ContentValues values = super.getValues();

        // Writes every drug column after the base values from super, null name and uuid included.
        values.put("name", name);
        values.put("count", count);
        values.put("type", drugType.getTypeId());
        values.put("from_type", fromType.getTypeId());
        values.put("to_type", toType.getTypeId());
        values.put("uuid", uuid);
        return values;

    }

    @Override
    public void getValuesFromCursor(Cursor cursor) {
        // Unlike the static form, base columns are read first here, and from_type is read as
        // well.
        super.getValuesFromCursor(cursor);

        int ix = cursor.getColumnIndex("name");
        if (ix > -1) {
            this.setName(cursor.getString(ix));
        }

        ix = cursor.getColumnIndex("count");
        if (ix > -1) {
            this.setCount(cursor.getFloat(ix));
        }

        ix = cursor.getColumnIndex("type");
        if (ix > -1) {
            this.setDrugType(DrugType.getTypeByTypeId(cursor.getInt(ix)));
        }

        ix = cursor.getColumnIndex("to_type");
        if (ix > -1) {
            this.setToType(ToType.getTypeById(cursor.getInt(ix)));
        }

        ix = cursor.getColumnIndex("uuid");
        if (ix > -1) {
            this.setUuid(cursor.getString(ix));
        }

        // from_type is read last; when the column is absent, fromType keeps its value, Default on
        // a new object.
        ix = cursor.getColumnIndex("from_type");
        if (ix > -1) {
            this.setFromType(FromType.getTypeByTypeId(cursor.getInt(ix)));
        }
    }

    @Override
    public int hashCode() {
        return NetworkUtils.getHashCode(this.getUid(),
                new String[]{this.getDid(),
                this.getName()});
    }

    /**
     * 将当前对象内容转化为对应的json格式
     */
    @Override
    public JSONObject jsonFormat() {

        try {
            JSONObject json = new JSONObject();
            // A null name is left out of the JSON instead of being sent.
            if (name != null) {
                json.put("name", name);
            }
            json.put("num", count);
            // Both unit and category carry the drug type id, and place is always 0.
            json.put("unit", drugType.getTypeId());
            json.put("place", 0);
            json.put("category", drugType.getTypeId());
            // fromUser is true when did parses to a negative number, e.g. did "-4" gives true and
            // "12" gives false, matching storageParseModelDrug, which sets FromType.User for a
            // negative did.
            json.put("fromUser", NetworkUtils.StringParseInt(getDid()) < 0);
            if(!StringUtils.isEmpty(uuid))
                json.put("uuid", uuid);
            return json;
        } catch (JSONException e) {
            // On a JSONException the error is logged and null is returned, so callers must handle
            // null.
            Logger.printThrowable(e);
        }
        return null;
    }

    public void storageParseModelDrug(Context context, StorageBean bean) {
        // did comes from the bean's numeric id as text and uid from its fromuser field.
        this.setDid(bean.getDid() + "");
        this.setUid(bean.getFromuser());

        String name;
        // With a brand name the display name becomes the general name plus the brand in full-width
        // parentheses, e.g. "A" and "B" give "A（B）"; otherwise the general name alone is used.
        if (!StringUtils.isEmpty(bean.getName())) {
            name = bean.getGeneralname() + "（" + bean.getName() + "）";
        } else {
            name = bean.getGeneralname();
        }
        this.setName(name);
        // The storage class is compared with a localized string resource, so only that exact text
        // gives Hypoglycemic, and anything else, null included, gives Insulin.
        this.setDrugType(context.getString(R.string.data_operation_hypoglycemic_add)
                        .equals(bean.getStorageClass())
                        ? DrugType.Hypoglycemic
                        : DrugType.Insulin
        );
        // A non-negative did leaves fromType as it was, Default on a new object.
        if (bean.getDid() < 0) {
            this.setFromType(FromType.User);
        }
        this.setToType(ToType.To_Data);
        this.setCount(NetworkUtils.StringParseFloat(bean.getValue()));
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Base fields go first, and the order below must mirror the Parcel constructor.
        super.writeToParcel(out, flags);
        out.writeString(this.name);
        out.writeFloat(this.count);
        out.writeInt(this.drugType.getTypeId());
        out.writeInt(this.fromType.getTypeId());
        out.writeInt(this.toType.getTypeId());
        out.writeString(this.uuid);
    }

    @Override
    public String toString() {
        return "ModelDrug{" +
                "name='" + name + '\'' +
                ", count=" + count +
                ", drugType=" + drugType +
                ", fromType=" + fromType +
                ", toType=" + toType +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}
