/*
 * Holds a question-list result: the list of QuestionListItem, a more value, the last question id,
 * and two further long values, myCommentLT and myQuestionLT, each with a getter and setter.
 */
package com.mirelor.askdoctor.main.bean;

import com.mirelor.common.bean.BaseBean;

import java.util.ArrayList;

/**
 * <p/>
 * 类信息——返回结果
 */
public class QuestionListResult extends BaseBean {
    /**
     * Set only through the constructor. It has no getter or setter, and toString is the only place
     * that reads it.
     */
    private long more = 0;// 是否更多 1：有更多 0：无更多
    private ArrayList<QuestionListItem> list;

    private long last;// 上次获得的最后的questionid

    private long myCommentLT;
    private long myQuestionLT;

    public QuestionListResult(ArrayList<QuestionListItem> list, long more) {
        this.list = list;
        this.more = more;
    }

    public long getLast() {
        return last;
    }

    public ArrayList<QuestionListItem> getList() {
        return list;
    }

    public long getMyCommentLT() {
        return myCommentLT;
    }

    public long getMyQuestionLT() {
        return myQuestionLT;
    }

    public void setLast(long last) {
        this.last = last;
    }

    public void setList(ArrayList<QuestionListItem> list) {
        this.list = list;
    }

    public void setMyCommentLT(long myCommentLT) {
        this.myCommentLT = myCommentLT;
    }

    public void setMyQuestionLT(long myQuestionLT) {
        this.myQuestionLT = myQuestionLT;
    }

    @Override
    public String toString() {
        // Prints more and list only; last, myCommentLT and myQuestionLT are left out.
        return "QuestionListResult--more:" + more + ",list:" + list;
    }
}
