/*
 * Lists four article category kinds, each pairing an integer id from 0 to 3 with a lowercase name
 * string, read through the two getters.
 */
package com.mirelor.study;

/**
 * 文章大类类型
 *
 */
public enum ArticalType{
	IndicatorType(0,"indicatortype"),BannerType(1,"bannertype"),SaveType(2,"savetype"),RecommandType(3,"recommandtype");
	
	private int typeId;
	private String typeName;
	
	private ArticalType(int id,String name){
		this.typeId = id;
		this.typeName = name;
	}

	public int getTypeId() {
		return typeId;
	}

	public String getTypeName() {
		return typeName;
	}
	
  
}
