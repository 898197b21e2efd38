/*
 * Holds four groups of four values, for all readings, limosis readings, before-meal readings and
 * after-meal readings. Each group has an average, a count, a normal count and a low count. Every
 * field has a plain getter and setter with no checks, so nothing here keeps the normal and low
 * counts within the total or rejects negative values. A field that is never set reads as 0, which
 * a reader cannot tell apart from a real zero.
 */
package com.mirelor.data.db.bean;

/**
 * Glucose statistics of one period for the suggestions: per type (all, fasting, before and after
 * meals) the average, the number of readings and how many of them were normal or low.
 */
public class ModelDataCache {
    /**
     * Float average over every reading. The matching count tells whether a 0 here means there were
     * no readings.
     */
    private float allDataAverage;
    /**
     * Number of readings the all-data average was taken over.
     */
    private int allDataCount;
    /**
     * Readings of the all group judged normal. How they were judged is up to whoever fills this
     * object.
     */
    private int allDataNormalCount;
    /**
     * No group has a field for a high count.
     */
    private int allDataLowCount;
    /**
     * The limosis group repeats the all group's four fields in the same order.
     */
    private float limosisDataAverage;
    private int limosisDataCount;
    private int limosisDataNormalCount;
    private int limosisDataLowCount;
    /**
     * The before-meal group has the same shape as the all group.
     */
    private float beforeMealDataAverage;
    private int beforeMealDataCount;
    private int beforeMealDataNormalCount;
    private int beforeMealDataLowCount;
    /**
     * The after-meal group has the same shape. The getters and setters below follow the field
     * order.
     */
    private float afterMealDataAverage;
    private int afterMealDataCount;
    private int afterMealDataNormalCount;
    private int afterMealDataLowCount;

    /**
     * Getters return the stored primitive directly, so callers receive the value itself.
     */
    public float getAllDataAverage() {
        return allDataAverage;
    }

    /**
     * Setters store the value as given, with no rounding or range check.
     */
    public void setAllDataAverage(float allDataAverage) {
        this.allDataAverage = allDataAverage;
    }

    /**
     * Check this before using the average: with a count of 0, the average holds whatever was last
     * set, which may be 0.
     */
    public int getAllDataCount() {
        return allDataCount;
    }

    public void setAllDataCount(int allDataCount) {
        this.allDataCount = allDataCount;
    }

    public int getAllDataNormalCount() {
        return allDataNormalCount;
    }

    public void setAllDataNormalCount(int allDataNormalCount) {
        this.allDataNormalCount = allDataNormalCount;
    }

    public int getAllDataLowCount() {
        return allDataLowCount;
    }

    public void setAllDataLowCount(int allDataLowCount) {
        this.allDataLowCount = allDataLowCount;
    }

    public float getLimosisDataAverage() {
        return limosisDataAverage;
    }

    public void setLimosisDataAverage(float limosisDataAverage) {
        this.limosisDataAverage = limosisDataAverage;
    }

    public int getLimosisDataCount() {
        return limosisDataCount;
    }

    public void setLimosisDataCount(int limosisDataCount) {
        this.limosisDataCount = limosisDataCount;
    }

    public int getLimosisDataNormalCount() {
        return limosisDataNormalCount;
    }

    public void setLimosisDataNormalCount(int limosisDataNormalCount) {
        this.limosisDataNormalCount = limosisDataNormalCount;
    }

    public int getLimosisDataLowCount() {
        return limosisDataLowCount;
    }

    public void setLimosisDataLowCount(int limosisDataLowCount) {
        this.limosisDataLowCount = limosisDataLowCount;
    }

    public float getBeforeMealDataAverage() {
        return beforeMealDataAverage;
    }

    public void setBeforeMealDataAverage(float beforeMealDataAverage) {
        this.beforeMealDataAverage = beforeMealDataAverage;
    }

    public int getBeforeMealDataCount() {
        return beforeMealDataCount;
    }

    public void setBeforeMealDataCount(int beforeMealDataCount) {
        this.beforeMealDataCount = beforeMealDataCount;
    }

    public int getBeforeMealDataNormalCount() {
        return beforeMealDataNormalCount;
    }

    public void setBeforeMealDataNormalCount(int beforeMealDataNormalCount) {
        this.beforeMealDataNormalCount = beforeMealDataNormalCount;
    }

    public int getBeforeMealDataLowCount() {
        return beforeMealDataLowCount;
    }

    public void setBeforeMealDataLowCount(int beforeMealDataLowCount) {
        this.beforeMealDataLowCount = beforeMealDataLowCount;
    }

    public float getAfterMealDataAverage() {
        return afterMealDataAverage;
    }

    public void setAfterMealDataAverage(float afterMealDataAverage) {
        this.afterMealDataAverage = afterMealDataAverage;
    }

    public int getAfterMealDataCount() {
        return afterMealDataCount;
    }

    public void setAfterMealDataCount(int afterMealDataCount) {
        this.afterMealDataCount = afterMealDataCount;
    }

    public int getAfterMealDataNormalCount() {
        return afterMealDataNormalCount;
    }

    public void setAfterMealDataNormalCount(int afterMealDataNormalCount) {
        this.afterMealDataNormalCount = afterMealDataNormalCount;
    }

    public int getAfterMealDataLowCount() {
        return afterMealDataLowCount;
    }

    public void setAfterMealDataLowCount(int afterMealDataLowCount) {
        this.afterMealDataLowCount = afterMealDataLowCount;
    }
}
