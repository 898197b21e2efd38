/*
 * Describes one experience rule as a name with a minimum and a maximum value, and builds a list of
 * such rules from a JSON array; the constructors and setters let callers build rules directly.
 */
package com.mirelor.user.db.bean;

import java.util.ArrayList;

import com.mirelor.common.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：经验值规则实体
 *
 */
public class ExperienceRule {

	/** 规则名称  */
	private String ruleName;
	
	/** 最小值  */
	private int minValue;
	
	/** 最大值  */
	private int maxValue;
	
	/**
	 * 从json中解析出ExperienceRule集合对象
	 * @param jsonArray json数组
	 * @return ExperienceRule集合对象
	 */
	public static ArrayList<ExperienceRule> fromJSONArray(JSONArray jsonArray) {
		
       ArrayList<ExperienceRule> ruleList = null;
       JSONObject rule;
       try {
    	   ruleList = new ArrayList<ExperienceRule>();
    	   // jsonArray must not be null: length() on null throws a NullPointerException, which is
    	   // not caught here.
    	   for(int i=0; i<jsonArray.length(); i++) {
    		   ExperienceRule expRule = new ExperienceRule();
    		   // getJSONObject throws when an element is not an object; the catch then discards
    		   // every rule parsed so far and returns null, so for an array such as an object
    		   // followed by the number 5 the result is null, not one rule.
    		   rule = jsonArray.getJSONObject(i);
    		   
    		   String ruleName = rule.optString("Name");
    		   // Exp1 becomes the minimum and Exp2 the maximum, each 0 when absent, with no check
    		   // that min does not exceed max; a missing Name gives an empty string.
    		   int min = rule.optInt("Exp1");
    		   int max = rule.optInt("Exp2");
    		   
    		   expRule.setRuleName(ruleName);
    		   expRule.setMinvalue(min);
    		   expRule.setMaxValue(max);
    		   ruleList.add(expRule);    		   
    	   }
       } catch(JSONException e) {
    	   Logger.printThrowable(e);
    	   return null;
       }
       return ruleList;
	}
	
	public ExperienceRule(){
	}
	
	public ExperienceRule(String ruleName, int min, int max){
		this.ruleName = ruleName;
		this.minValue = min;
		this.maxValue = max;				
	}
	
	/**
	 * @return the maxValue
	 */
	public int getMaxValue() {
		return maxValue;
	}
	/**
	 * @return the minvalue
	 */
	public int getMinvalue() {
		return minValue;
	}
	/**
	 * @return the ruleName
	 */
	public String getRuleName() {
		return ruleName;
	}
	/**
	 * @param maxValue the maxValue to set
	 */
	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}
	/**
	 * @param minvalue the minvalue to set
	 */
	public void setMinvalue(int minvalue) {
		this.minValue = minvalue;
	}
	/**
	 * @param ruleName the ruleName to set
	 */
	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}	
}
