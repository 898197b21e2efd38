/*
 * Holds the detail of one question: subject, content, user, sn, picture, pdate, comment count and
 * an isInvisible flag. It also carries the doctor replies as a list of UserCommentItem with a
 * separate count, docRNum. Every field goes through plain getters and setters. toString prints all
 * of them, rendering docReply through each UserCommentItem's own toString.
 */
package com.mirelor.askdoctor.main.bean;

import com.mirelor.common.bean.BaseBean;

import java.util.ArrayList;

/**
 * <p/>
 * 类信息——询问详情
 */
public class QuestionDetailResult extends BaseBean {
    private int commentNum;
    private String content;
    /**
     * A separately stored number that nothing here keeps in step with docReply.size(), so the two
     * can differ.
     */
    private int docRNum;// 医生回复的数量
    /**
     * Null until set. getDocReply returns the list itself, so changes made through it change this
     * object.
     */
    private ArrayList<UserCommentItem> docReply;
    /**
     * An int flag whose values this class does not define; it is only stored, returned and
     * printed.
     */
    private int isInvisible;
    private String user;
    private String sn;
    private String subject;
    private String pic;
    private long pdate;

    public int getCommentNum() {
        return commentNum;
    }

    public String getContent() {
        return content;
    }

    public int getDocRNum() {
        return docRNum;
    }

    public ArrayList<UserCommentItem> getDocReply() {
        return docReply;
    }

    public int getIsInvisible() {
        return isInvisible;
    }

    public long getPdate() {
        return pdate;
    }

    public String getPic() {
        return pic;
    }

    public String getSn() {
        return sn;
    }

    public String getSubject() {
        return subject;
    }

    public String getUser() {
        return user;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDocRNum(int docRNum) {
        this.docRNum = docRNum;
    }

    public void setDocReply(ArrayList<UserCommentItem> docReply) {
        this.docReply = docReply;
    }

    public void setIsInvisible(int isInvisible) {
        this.isInvisible = isInvisible;
    }

    public void setPdate(long pdate) {
        this.pdate = pdate;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setUser(String user) {
        this.user = user;
    }

    @Override
    public String toString() {
        return "QuestionDetailResult--subject:" + subject + ",commentNum:" + commentNum
                + ",docRNum:" + docRNum + ",isInvisible:" + isInvisible
                + ",user:" + user + ",sn:" + sn + ",content:" + content
                + ",pic:" + pic + ",pdate:" + pdate + ",docReply:" + docReply;
    }

}
