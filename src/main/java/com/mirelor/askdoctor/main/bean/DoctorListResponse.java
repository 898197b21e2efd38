/*
 * Server response carrying CooperationDoctor entries; the field starts as an empty ArrayList, so
 * an untouched response yields an empty list.
 */
package com.mirelor.askdoctor.main.bean;

import com.mirelor.common.bean.BaseBean;

import java.util.ArrayList;

/**
 * 医生列表（合作医生、专家团）的返回数据
 */
public class DoctorListResponse extends BaseBean {
    private ArrayList<CooperationDoctor> list = new ArrayList<>();

    public ArrayList<CooperationDoctor> getList() {
        return list;
    }
}
