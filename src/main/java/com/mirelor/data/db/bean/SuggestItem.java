package com.mirelor.data.db.bean;

/**
 * One suggestion made from the readings: its title, text, extra info and the tag that tells
 * which suggestion it is.
 */
public class SuggestItem {
    private String title;
    private String content;
    private String info;
    private int tag;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
