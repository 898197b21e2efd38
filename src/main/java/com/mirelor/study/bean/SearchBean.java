/*
 * Plain data holder with a name, a searchShowType, a type and an int did, filled either through
 * the four-argument constructor or through individual setters. No persistence, parsing or equality
 * logic lives here; it only carries these values.
 */
package com.mirelor.study.bean;

import com.mirelor.common.bean.BaseBean;

/**
 * 主要用文搜索
 *
 */
public class SearchBean  extends BaseBean {

	private String name;
	private int searchShowType;
	private int type;
	private int did;
	
	public SearchBean(){}
	
	public SearchBean(String name,int sst,int type,int did){
		this.name=name;
		this.searchShowType=sst;
		this.type=type;
		this.did=did;
	}
	
	public int getDid() {
		return did;
	}
	public String getName() {
		return name;
	}
	public int getSearchShowType() {
		return searchShowType;
	}
	public int getType() {
		return type;
	}
	
	public void setDid(int did) {
		this.did = did;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setSearchShowType(int searchShowType) {
		this.searchShowType = searchShowType;
	}
	public void setType(int type) {
		this.type = type;
	}
	
}
