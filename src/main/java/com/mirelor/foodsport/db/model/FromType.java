package com.mirelor.foodsport.db.model;

/**
 * 膳食来源.
 * <p>
 * <li>对于新产品， 枚举值都是确定的。否则， 该服务器通知会更复杂。</li>
 * <li>如果服务器新增类型， 为了向兼容， 请使用Max类型来替换。</li>
 */
public enum FromType {
    /**
     * Ids are saved to the database and names come from the server, so both must stay stable. Max
     * is the fallback.
     */
    Default("default",0),
    User("user",1),
    Main("main",2),
    Max("max",3);
    // 饮食来源ID对应的Name值， 服务端返回使用。
    private String typeName;
    // 饮食来源ID对应的Id值， 保存到数据库用。
    private int typeId;


    FromType(String name, int id) {
        this.typeName = name;

        this.typeId = id;
    }


    /**
     * 根据type得到类型.
     * @param type type值
     *
     * @return FromType
     */
    public static FromType getTypeByTypeId(final int type) {

        // Any id other than 0, 1 or 2 resolves to Max.
        if (Default.getTypeId() == type) {
            return Default;
        }
        if (User.getTypeId() == type) {
            return User;
        }
        if (Main.getTypeId() == type) {
            return Main;
        }
        return Max;
    }

    /**
     * 根据服务器返回的name得到类型.
     * @param name 膳食来源类型名称
     *
     * @return FromType
     */
    public static FromType getTypeByTypeName(final String name) {

        // A null or unknown name resolves to Max, because equals is called on the constant.
        if (Default.getTypeName().equals(name)) {
            return Default;
        }
        if (User.getTypeName().equals(name)) {
            return User;
        }
        if (Main.getTypeName().equals(name)) {
            return Main;
        }
        return Max;
    }



    /**
     * 获取type id. 该id用于保存到数据库.
     * @return 膳食来源id值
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
}
