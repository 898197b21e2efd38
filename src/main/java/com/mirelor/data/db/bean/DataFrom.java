/*
 * Enumerates where a blood-glucose record came from, pairing each constant with a text label and a
 * numeric id, and maps stored ids or labels back to a constant.
 */
package com.mirelor.data.db.bean;

/**
 * <p>Description : 血糖数据来源枚举类</p>
 */
public enum DataFrom {
    DATA_FROM_NONE("none", 0),
    DATA_FROM_USER("user", 1), DATA_FROM_DEVICE("device", 2),
    DATA_FROM_SHEALTH("shealth", 3);

	private String label;
	private int typeId;

	DataFrom(String label, int typeId){
		this.label = label;
		this.typeId = typeId;
	}

    /**
     * Matches only ids 1 and 2; any other id, 3 included, yields DATA_FROM_NONE.
     */
    public static DataFrom getDataFromById(int id){
        if(DATA_FROM_USER.getId() == id){
            return DATA_FROM_USER;
        }else if(DATA_FROM_DEVICE.getId() == id){
            return DATA_FROM_DEVICE;
        }else{
            return DATA_FROM_NONE;
        }
    }
    /**
     * Compares labels with equals, so null or an unmatched label such as shealth returns
     * DATA_FROM_NONE.
     */
    public static DataFrom getDataFromByName(String name){
        if(DATA_FROM_USER.getName().equals(name)){
            return DATA_FROM_USER;
        }else if(DATA_FROM_DEVICE.getName().equals(name)){
            return DATA_FROM_DEVICE;
        }else{
            return DATA_FROM_NONE;
        }
    }

	public int getId() {
		return typeId;
	}
	public String getName() {
		return label;
	}
}
