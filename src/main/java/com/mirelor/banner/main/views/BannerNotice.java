/*
 * Holds one banner notice built from a server JSON object by fromJSON. Only keys that are present
 * are copied, so missing ones keep 0 or null. Start and end arrive as seconds and are stored as
 * milliseconds, which showBanner compares with the current time. The link is kept as text and
 * resolved to an action on each get_link call.
 */
package com.mirelor.banner.main.views;

import java.util.Date;

import org.json.JSONObject;

import com.mirelor.common.utils.AppActionRouter;

/**
 * Banner实体类
 */
public class BannerNotice {
    private long start;
    private long end;
    private int id;
    private String imageURL;
    private String link;
    private String adAction;

    /**
     * 解析banner的Json数据，组装Banner实例
     * @param ojb Json数据
     * @return banner数据
     */
    public static BannerNotice fromJSON(JSONObject ojb) {
        // A null result is treated by showBanner as no banner.
        if(ojb==null)return null;
        BannerNotice notice = new BannerNotice();
        if(ojb.has("notice_pic"))
            notice.set_imageURL(ojb.optString("notice_pic"));

        if(ojb.has("notice_id"))
            notice.set_id(ojb.optInt("notice_id"));

        if(ojb.has("notice_link"))
            notice.set_link(ojb.optString("notice_link"));

        if(ojb.has("start_time"))
            notice.set_start(ojb.optDouble("start_time"));

        if(ojb.has("end_time"))
            notice.set_end(ojb.optDouble("end_time"));

        if(ojb.has("notice_action"))
            notice.setAd_action(ojb.optString("notice_action"));
        return notice;
    }

    public String getAd_action() {
        return adAction;
    }

    public void setAd_action(String ad_action) {
        this.adAction = ad_action;
    }

    public long get_end() {
        return end;
    }

    public int get_id() {
        return id;
    }

    public String get_imageURL() {
        return imageURL;
    }

    public AppActionRouter.ActionRequest get_link() {
        // Resolved on every call rather than stored, so each tap resolves it afresh.
        return AppActionRouter.getAction(link);
    }

    public long get_start() {
        return start;
    }

    public void set_end(double end) {
        // Seconds become milliseconds: 100.2345 gives 100234, with the rest dropped by the long
        // cast. Wrapping the value in a Date returns it unchanged.
        this.end = new Date((long)((end) * 1000)).getTime();
    }

    public void set_id(int id) {
        this.id = id;
    }

    public void set_imageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void set_link(String link) {
        this.link = link;
    }

    public void set_start(double start) {
        // Same seconds-to-milliseconds conversion as set_end, so both bounds share one unit.
        this.start = new Date((long)((start) * 1000)).getTime();
    }
}
