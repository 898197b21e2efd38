package com.mirelor.foodsport.db.model;

/**
 * 膳食贮存方向.
 * <p>
 * <li>对于新产品， 枚举值都是确定的。</li>
 * <li>未知的类型返回To_None。</li>
 */
public enum ToType {
    /**
     * To_None is the result for anything unrecognised. Ids are stored in the database, so keep
     * them stable.
     */
    To_None("none",0),
    To_Data("data",1),
    To_Plan("plan",2);
    // Name值， 服务端返回使用。
    private String name;
    // typeId值对应的Id， 保存到数据库用。
    private int typeId;


    ToType(String name, int id) {
        this.name = name;

        this.typeId = id;
    }


    /**
     * 根据type得到膳食贮存方向.
     * @param typeId 贮存方向id值
     *
     * @return 膳食贮存方向枚举
     */
    public static ToType getTypeById(final int typeId) {

        // To_None is never tested directly: 0 and every unknown id both reach the fallback.
        if (To_Data.getTypeId() == typeId) {
            return To_Data;
        }
        if (To_Plan.getTypeId() == typeId) {
            return To_Plan;
        }
        return To_None;
    }

    /**
     * 根据服务器返回的名称获取 膳食贮存方向枚举.
     * @param name 贮存方向名称
     *
     * @return 膳食贮存方向枚举
     */
    public static ToType getTypeByName(final String name) {

        // A null or unknown name gives To_None.
        if (To_Data.getName().equals(name)) {
            return To_Data;
        }
        if (To_Plan.getName().equals(name)) {
            return To_Plan;
        }
        return To_None;
    }



    /**
     * 获取typeId. 该typeId用于保存到数据库.
     * @return 贮存方向id值.
     */
    public int getTypeId() {
        return typeId;
    }

    /**
     * 获取type name.
     * @return 服务器响应类型名称.
     */
    public String getName() {
        return name;
    }
}
