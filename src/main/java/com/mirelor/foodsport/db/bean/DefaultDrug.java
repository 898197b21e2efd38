/*
 * Default drug entry for the default_drug table that adds a DrugType to the fields handled by
 * DefaultModel. The type is saved in the type column as its integer id and read back with getInt.
 * Rows are loaded either by the instance getValuesFromCursor or by the static helper.
 * getDataFromDefault turns an entry into a new ModelDrug that carries its name, source, amount and
 * type.
 */
package com.mirelor.foodsport.db.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.foodsport.db.model.DefaultModel;
import com.mirelor.foodsport.db.model.DrugType;

/**
 * 默认药品
 *
 *
 */
public class DefaultDrug extends DefaultModel{

    public static final String DEFAULT_DRUG_TABLE = "default_drug";

    @Override
    public String getDefaultTableName() {
        return DEFAULT_DRUG_TABLE;
    }

    /**类型*/
    private DrugType type;
    public DrugType getType() {
        return type;
    }
    public void setType(DrugType type) {
        this.type = type;
    }

    @Override
    public ContentValues getValues() {
        ContentValues values = super.getValues();
        // type must be set before this runs, because its id is read straight from it.
        values.put("type",type.getTypeId());
        return values;
    }

    @Override
    public void getValuesFromCursor(Cursor c) {
        super.getValuesFromCursor(c);

        int index = c.getColumnIndex("type");
        // getColumnIndex gives -1 when the cursor lacks the column, and the type then keeps its
        // current value.
        if(index > -1){
            setType(DrugType.getTypeByTypeId(c.getInt(index)));
        }

    }

    public static void getValuesFromCursor(DefaultDrug data, Cursor c){
        int index;
        index = c.getColumnIndex("type");
        if(index > -1){
            data.setType(DrugType.getTypeByTypeId(c.getInt(index)));
        }
        // Unlike the instance method, this fills the drug type before the base fields.
        DefaultModel.getValuesFromCursor(data, c);
    }

    @Override
    public ModelDataBase getDataFromDefault() {
        ModelDrug modelDrug = new ModelDrug();
        modelDrug.setName(getName());
        modelDrug.setFromType(getFrom());
        modelDrug.setCount(amount);
        modelDrug.setDrugType(getType());
        modelDrug.markModify();
        return modelDrug;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        DefaultDrug data = (DefaultDrug) super.clone();
        data.setType(getType());
        return data;
    }


    @Override
    public boolean equals(Object o) {
        if(super.equals(o)){
            return true;
        }
        if(o == null || !(o instanceof DefaultDrug)){
            return false;
        }
        DefaultDrug drug = (DefaultDrug) o;
        // Types are compared by reference. hashCode uses the same two fields, name and type, so
        // equal drugs hash alike.
        return drug.getName().equals(getName()) && (drug.getType() == getType());
    }

    @Override
    public int hashCode() {
        return NetworkUtils.getHashCode(getType(), getName());
    }
}
