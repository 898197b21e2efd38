package com.mirelor.foodsport.db.model;

import android.content.Context;

import com.mirelor.R;

/**
 * 药品ID枚举类.
 * <p>
 * <li>对于新产品， 枚举值都是确定的。否则， 该服务器通知会更复杂。</li>
 * <li>如果服务器新增类型， 为了向兼容， 请使用Max类型来替换。</li>
 */
public enum DrugType {
    /**
     * typeId is what gets saved to the database and what getTypeByTypeId(int) matches on, so each
     * value must stay unique and unchanged.
     */
    Hypoglycemic("hypoglycemic", 0, R.string.unit_hypoglycemic, R.string.reminder_drug_plan_hypoglycemic),
    Insulin("insulin", 1, R.string.unit_insulin, R.string.reminder_drug_plan_insulin),
    ORAL_MEDICINE("oral_medicine", 2, R.string.unit_oral, R.string.reminder_drug_plan_oral),
    /**
     * Max is the fallback for any id or name not matched above. Its unit and reminder resource ids
     * are 0, so getResUnitString returns null for it.
     */
    Max("max", 3, 0, 0);
    // 药品ID对应的Name值， 服务端返回使用。
    private String typeName;
    // 药品ID对应的Id值， 保存到数据库用。
    private int typeId;
    // 药品ID对应的提醒名称， 提醒列表使用。
    private int resId;
    // 药品ID对应的单位字符串资源id。
    private int unitId;


    /**
     * The constructor takes unitId before resId, which is the reverse of the field order, so keep
     * the argument order in the constants above matching.
     */
    DrugType(String name, int id, int unitId, int resId) {
        this.typeName = name;
        this.typeId = id;
        this.unitId = unitId;
        this.resId = resId;
    }


    /**
     * 根据type得到类型.
     * @param type type值
     *
     * @return DrugType
     */
    public static DrugType getTypeByTypeId(final int type) {
        // Any id other than 0, 1 or 2 resolves to Max.
        if (Hypoglycemic.getTypeId() == type) {
            return Hypoglycemic;
        }
        if (Insulin.getTypeId() == type) {
            return Insulin;
        }
        if (ORAL_MEDICINE.getTypeId() == type) {
            return ORAL_MEDICINE;
        }
        return Max;
    }

    /**
     * 根据服务器返回的name得到类型.
     * @param name 用药计划类型名称
     *
     * @return DrugType
     */
    public static DrugType getTypeByTypeId(final String name) {
        // This overload shares the int method's name but matches on typeName. Calling equals on
        // the constant means a null name returns Max instead of throwing.
        if (Hypoglycemic.getTypeName().equals(name)) {
            return Hypoglycemic;
        }
        if (Insulin.getTypeName().equals(name)) {
            return Insulin;
        }
        if (ORAL_MEDICINE.getTypeName().equals(name)) {
            return ORAL_MEDICINE;
        }
        return Max;
    }

    /**
     * 获取对应药品类型的提醒名称资源ID
     * @return 字符串资源ID
     */
    public int getResId() {
        return resId;
    }

    /**
     * 获取单位字符串资源值.
     * @param context 用于获取资源的context.
     *
     * @return 字符串值, 无单位时返回null
     */
    public String getResUnitString(Context context) {
        // 0 marks "no unit", as Max uses. Passing 0 to getString would throw
        // Resources.NotFoundException.
        if (unitId == 0) {
            return null;
        }
        return context.getResources().getString(unitId);
    }

    /**
     * 获取type id. 该id用于保存到数据库.
     * @return 药品id值
     */
    public int getTypeId() {
        return typeId;
    }

    /**
     * 获取type name.
     * @return  type名称
     */
    public String getTypeName() {
        return typeName;
    }

    /**
     * 获取单位字符串id. 通过该id可以获取相应的单位.
     * @return  单位字符串id
     */
    public int getUnitId() {
        return unitId;
    }
}
