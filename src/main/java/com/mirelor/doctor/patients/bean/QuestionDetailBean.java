/*
 * Holds one patient question's detail in plain fields filled by name from the server's JSON; id is
 * the only field with a setter, and the rest are read through getters.
 */
package com.mirelor.doctor.patients.bean;

import com.mirelor.askdoctor.main.bean.DoctorRelyItem;

import java.util.ArrayList;

/**
 * A patient question's detail (parsed by Gson by field name).
 */
public class QuestionDetailBean {

    private String id;
    private String subject;
    private String content;
    private String user;
    private String sn;
    private long pdate;
    private int commentNum;
    private String pic;
    private ArrayList<DoctorRelyItem> docReply;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    public String getUser() {
        return user;
    }

    public String getSn() {
        return sn;
    }

    public long getPdate() {
        return pdate;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public String getPic() {
        return pic;
    }

    public ArrayList<DoctorRelyItem> getDocReply() {
        // Never returns null: a missing docReply gives a fresh empty list, so callers can loop
        // without checking. That empty list is not stored, so adding to it leaves the bean
        // unchanged.
        return docReply == null ? new ArrayList<DoctorRelyItem>() : docReply;
    }
}
