/*
 * Pairs a week label with a list of time-period strings, with plain accessors and a debug string.
 */
package com.mirelor.askdoctor.main.bean;

import com.mirelor.common.bean.BaseBean;

import java.util.List;

/**
 * <p/>
 * 预约时间的返回类
 */
public class ConsultationTimeItem extends BaseBean {
    private String week;
    private List<String> timePeriods;

    /**
     * Stores the caller's list reference itself, not a copy, so later changes to that list show
     * through getTimePeriods.
     */
    public ConsultationTimeItem(String week, List<String> timePeriods) {
        this.week = week;
        this.timePeriods = timePeriods;
    }

    public List<String> getTimePeriods() {
        return timePeriods;
    }

    public String getWeek() {
        return week;
    }

    public void setTimePeriods(List<String> timePeriods) {
        this.timePeriods = timePeriods;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    @Override
    public String toString() {
        return "ConsultationTimeItem--week:" + week + ",timePeriods:" + timePeriods;
    }

}
