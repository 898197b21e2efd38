/*
 * Holds a URL with an integer deleted flag and an optional local path. getJsonStr serializes only
 * deleted and url, so path never leaves the object that way.
 */
package com.mirelor.data.db.bean;

import org.json.JSONException;
import org.json.JSONObject;

import com.mirelor.common.logger.Logger;

public class UrlBean {

    private String url;
    private int deleted;
    private String path;

    public UrlBean() {
    }

    public UrlBean(String url, int deleted) {
        this.url = url;
        this.deleted = deleted;
    }

    public UrlBean(String path, String url, int deleted) {
        this.path = path;
        this.url = url;
        this.deleted = deleted;
    }

    public int getDeleted() {
        return deleted;
    }

    /**
     * A JSONException is logged and null is returned, so callers must check for null; with
     * Android's org.json, putting a null url removes the "url" key rather than storing a value.
     */
    public JSONObject getJsonStr(){
        JSONObject jns = new JSONObject();
        try {
            jns.put("deleted", deleted);
            jns.put("url", url);
        } catch (JSONException e) {
            Logger.printThrowable(e);
            jns=null;
        }
        return jns;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
