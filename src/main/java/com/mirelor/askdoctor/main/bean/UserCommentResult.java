/*
 * Holds a reply-list result: two separate UserCommentItem lists, data and list, a num count, and a
 * more value exposed only through hasMore.
 */
package com.mirelor.askdoctor.main.bean;

import com.mirelor.common.bean.BaseBean;

import java.util.ArrayList;

/**
 * <p/>
 * 类信息——用户咨询详情的返回结果
 */
public class UserCommentResult extends BaseBean {
    private ArrayList<UserCommentItem> data;
    private ArrayList<UserCommentItem> list;
    private int num;
    private int more;

    public ArrayList<UserCommentItem> getData() {
        return data;
    }

    public ArrayList<UserCommentItem> getList() {
        return list;
    }

    public int getNum() {
        return num;
    }

    /**
     * Any nonzero value counts as more: 1 or -1 give true, and 0 gives false. more has no setter
     * here.
     */
    public boolean hasMore() {
        return this.more != 0;
    }

    public void setData(ArrayList<UserCommentItem> data) {
        this.data = data;
    }

    public void setList(ArrayList<UserCommentItem> list) {
        this.list = list;
    }

    public void setNum(int num) {
        this.num = num;
    }

    @Override
    public String toString() {
        return "UserCommentResult--num:" + num + ",list:" + list + ",data:" + data;
    }
}
