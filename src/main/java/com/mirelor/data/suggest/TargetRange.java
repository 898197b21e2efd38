/*
 * Holds low and high target bounds for several measurement periods, plus an analogSugar value, as
 * plain float fields. getByGroup fills all of them from a fixed table chosen by UserGroup, and the
 * getters and setters read or replace single fields afterward.
 */
package com.mirelor.data.suggest;

import com.mirelor.user.interf.UserGroup;

public class TargetRange {

	/**
	 * Each branch of getByGroup sets all eleven fields, so a range it returns has no field left at
	 * its default of 0.
	 */
	private float emptyStomachHigh;
	
	private float emptyStomachLow;
	
	private float beforeDawnHigh;
	
	private float beforeDawnLow;
	
	private float beforeMealHigh;
	
	private float beforeMealLow;
	
	private float afterMealHigh;
	
	private float afterMealLow;
	
	private float beforeSleepHigh;
	
	private float beforeSleepLow;
	
	private float analogSugar;	//模拟血糖
	
	/**
	 * Returns a new range on every call, so callers may change it through the setters without
	 * affecting other callers.
	 */
	public static TargetRange getByGroup(UserGroup group)
	{
		TargetRange range = new TargetRange();
		if (range == null)return range;
		// Switching on a null group throws NullPointerException, so the caller must pass a group.
		switch(group){
		// In every branch the before-meal bounds equal the empty-stomach bounds. Here both are 3.3
		// to 5.3, and after-meal is 4.4 to 6.7.
		case GestationGroup:
			range.emptyStomachLow = 3.3f;
			range.emptyStomachHigh = 5.3f;
			range.beforeMealLow = 3.3f;
			range.beforeMealHigh = 5.3f;
			range.afterMealLow = 4.4f;
			range.afterMealHigh = 6.7f;
			range.beforeSleepLow = 3.3f;
			range.beforeSleepHigh = 5.3f;
			range.beforeDawnLow = 3.3f;
			range.beforeDawnHigh = 6.7f;
			range.analogSugar = 5.5f;
			return range;
			
		case ChildrenGroup:
			range.emptyStomachLow = 5.6f;
			range.emptyStomachHigh = 10.0f;
			range.beforeMealLow = 5.6f;
			range.beforeMealHigh = 10.0f;
			range.afterMealLow = 6.1f;
			range.afterMealHigh = 11.1f;
			range.beforeSleepLow = 6.1f;
			range.beforeSleepHigh = 11.1f;
			range.beforeDawnLow = 6.1f;
			range.beforeDawnHigh = 11.1f;
			range.analogSugar = 8.5f;
			return range;
			
		// For example, YouthGroup gives before-meal 5.0 to 7.2, after-meal 5.0 to 8.3 and
		// analogSugar 7.5.
		case YouthGroup:
			range.emptyStomachLow = 5.0f;
			range.emptyStomachHigh = 7.2f;
			range.beforeMealLow = 5.0f;
			range.beforeMealHigh = 7.2f;
			range.afterMealLow = 5.0f;
			range.afterMealHigh = 8.3f;
			range.beforeSleepLow = 5.0f;
			range.beforeSleepHigh = 8.3f;
			range.beforeDawnLow = 5.0f;
			range.beforeDawnHigh = 8.3f;
			range.analogSugar = 7.5f;
			return range;
			
		case MiddleOld:
			range.emptyStomachLow = 4.4f;
			range.emptyStomachHigh = 7.0f;
			range.beforeMealLow = 4.4f;
			range.beforeMealHigh = 7.0f;
			range.afterMealLow = 5.0f;
			range.afterMealHigh = 10.0f;
			range.beforeSleepLow = 4.4f;
			range.beforeSleepHigh = 10.0f;
			range.beforeDawnLow = 4.4f;
			range.beforeDawnHigh = 10.0f;
			range.analogSugar = 7.0f;
			return range;
			
		case JuvenilelyGroup:
			range.emptyStomachLow = 5.0f;
			range.emptyStomachHigh = 10.0f;
			range.beforeMealLow = 5.0f;
			range.beforeMealHigh = 10.0f;
			range.afterMealLow = 5.6f;
			range.afterMealHigh = 10.0f;
			range.beforeSleepLow = 5.6f;
			range.beforeSleepHigh = 10.0f;
			range.beforeDawnLow = 5.6f;
			range.beforeDawnHigh = 10.0f;
			range.analogSugar = 8.0f;
			return range;
			
		// Elderly and Complications fall through to one shared table.
		case Elderly:
		case Complications:
			range.emptyStomachLow = 4.4f;
			range.emptyStomachHigh = 8.0f;
			range.beforeMealLow = 4.4f;
			range.beforeMealHigh = 8.0f;
			range.afterMealLow = 5.0f;
			range.afterMealHigh = 10.0f;
			range.beforeSleepLow = 4.4f;
			range.beforeSleepHigh = 10.0f;
			range.beforeDawnLow = 4.4f;
			range.beforeDawnHigh = 10.0f;
			range.analogSugar = 8.0f;
			return range;
			
			// Any group not listed above gets this table, with bounds 3.9 to 6.1 for most periods
			// and 4.4 to 7.8 after meals.
			default:
				range.emptyStomachLow = 3.9f;
				range.emptyStomachHigh = 6.1f;
				range.beforeMealLow = 3.9f;
				range.beforeMealHigh = 6.1f;
				range.afterMealLow = 4.4f;
				range.afterMealHigh = 7.8f;
				range.beforeSleepLow = 3.9f;
				range.beforeSleepHigh = 6.1f;
				range.beforeDawnLow = 3.9f;
				range.beforeDawnHigh = 6.1f;
				range.analogSugar = 6.5f;
				return range;
		}
	}
	
	
	
	public float getAfterMealHigh() {
		return afterMealHigh;
	}

	public float getAfterMealLow() {
		return afterMealLow;
	}

	public float getAnalogSugar() {
		return analogSugar;
	}

	public float getBeforeDawnHigh() {
		return beforeDawnHigh;
	}

	public float getBeforeDawnLow() {
		return beforeDawnLow;
	}

	public float getBeforeMealHigh() {
		return beforeMealHigh;
	}

	public float getBeforeMealLow() {
		return beforeMealLow;
	}

	public float getBeforeSleepHigh() {
		return beforeSleepHigh;
	}

	public float getBeforeSleepLow() {
		return beforeSleepLow;
	}

	public float getEmptyStomachHigh() {
		return emptyStomachHigh;
	}

	public float getEmptyStomachLow() {
		return emptyStomachLow;
	}

	/**
	 * The setters store values as given and do not compare low with high, so keeping each pair
	 * ordered is up to the caller.
	 */
	public void setAfterMealHigh(float afterMealHigh) {
		this.afterMealHigh = afterMealHigh;
	}

	public void setAfterMealLow(float afterMealLow) {
		this.afterMealLow = afterMealLow;
	}

	public void setAnalogSugar(float analogSugar) {
		this.analogSugar = analogSugar;
	}

	public void setBeforeDawnHigh(float beforeDawnHigh) {
		this.beforeDawnHigh = beforeDawnHigh;
	}

	public void setBeforeDawnLow(float beforeDawnLow) {
		this.beforeDawnLow = beforeDawnLow;
	}

	public void setBeforeMealHigh(float beforeMealHigh) {
		this.beforeMealHigh = beforeMealHigh;
	}

	public void setBeforeMealLow(float beforeMealLow) {
		this.beforeMealLow = beforeMealLow;
	}

	public void setBeforeSleepHigh(float beforeSleepHigh) {
		this.beforeSleepHigh = beforeSleepHigh;
	}

	public void setBeforeSleepLow(float beforeSleepLow) {
		this.beforeSleepLow = beforeSleepLow;
	}

	public void setEmptyStomachHigh(float emptyStomachHigh) {
		this.emptyStomachHigh = emptyStomachHigh;
	}

	public void setEmptyStomachLow(float emptyStomachLow) {
		this.emptyStomachLow = emptyStomachLow;
	}
}
