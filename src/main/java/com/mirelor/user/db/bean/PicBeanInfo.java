/*
 * Describes one image of a digital report and converts it between a server JSON array, a local
 * file, ContentValues and a Cursor for the pic_info table. fromJSONArray passes each element to
 * fromJson, which records the server url. Through getImageURI it also downloads the image on the
 * calling thread into AppSettings.SAVE_CUT_PHO_PATH and stores the local path that comes back.
 * Every parsed item gets flag PHYSICALREPORT and the caller's sn. getValues and
 * getValuesFromCursor first let ModelBase handle its own entries, then map the six columns named
 * in getCreateSql.
 */
package com.mirelor.user.db.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.mirelor.common.database.model.ModelBase;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户数字化报告图片信息
 */

public class PicBeanInfo extends ModelBase{
    public static final String TABLE = "pic_info";
    public static final String PHYSICALREPORT = "physicalreport";
    private String did;
    private String localPath;
    private String networkPath;
    private String date;
    private String flag;
    private String sn;


    public static PicBeanInfo fromCursor(Cursor c){
        PicBeanInfo bean = new PicBeanInfo();
        bean.getValuesFromCursor(c);
        return bean;
    }

    /**
     * A parse error is logged and whatever was collected so far is returned. The result is
     * therefore empty for bad JSON and may be partial if a later element fails; each element can
     * trigger a network download.
     */
    public static ArrayList<PicBeanInfo> fromJSONArray(String array , String sn){

        ArrayList<PicBeanInfo> list = new ArrayList<PicBeanInfo>();
        try {
            JSONArray arr = new JSONArray(array);
            if(arr != null && arr.length() > 0){
                for(int i = 0 ; i < arr.length() ; i++){
                        list.add(fromJson(arr.getJSONObject(i) , sn));
                }
            }
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        return list;
    }

    /**
     * Keys absent from the object leave the matching fields null, and getValues later skips null
     * fields. Without a url, neither path is set and no download happens.
     */
    public static PicBeanInfo fromJson(JSONObject obj , String sn){
        if(obj == null){
            return null;
        }
        PicBeanInfo info = new PicBeanInfo();
        if(obj != null){
            if(obj.has("did")){
                info.setDid(obj.optString("did"));
            }
            if(obj.has("time")){
                info.setDate(obj.optString("time"));
            }
            if(obj.has("url")){
                info.setNetworkPath(obj.optString("url"));
                info.setLocalPath(getImageURI(obj.optString("url"), AppSettings.SAVE_CUT_PHO_PATH));
            }
            // flag and sn are set even when none of the keys is present, so every parsed item is
            // tagged.
            info.setFlag(PHYSICALREPORT);
            info.setSn(sn);
        }
        return info;
    }

    public static String getCreateSql() {
        String createSql = "CREATE TABLE " + TABLE + " ("
                + getCommSql()
                + "did TEXT,localPath TEXT,networkPath TEXT,date TEXT,SN TEXT,flag TEXT  "
                + ")";
        return createSql;
    }


    /**
     * 下载图片的url
     * @param path 图片所在服务器的路径(包括图片的名字)
     * @param localPath 图片存放到本地的路径
     * @return 图片的本地路径, 失败时为null
     */
    public static String getImageURI(String path ,String localPath) {
        if(TextUtils.isEmpty(path)){
            return null;
        }
        String fileName = path.substring(path.lastIndexOf("/"));
        File p = new File(localPath);
        if (!p.exists()) {
            p.mkdirs();
        }
        File file = new File(p, fileName);
        // An existing file is reused without any request, even if the server copy has since
        // changed.
        if (file.exists()) { // 判断文件是否已经获取过,如果获取过直接使用
            return localPath + File.separator + fileName;
        } else {
            try {
                URL url = new URL(path);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Only the connection step has a 5000 ms limit; no read timeout is set here.
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                int code = conn.getResponseCode();
                // Any status other than 200 returns null and writes nothing.
                if (code == 200) {
                    InputStream is = conn.getInputStream();
                    FileOutputStream fos = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    is.close();
                    fos.close();
                    return localPath + File.separator + fileName;
                } else {
                    return null;
                }
            } catch (Exception e) {
                // Any failure during connecting or copying deletes the possibly partial file, so
                // the cache check above will not reuse it later, and the method then returns null.
                Logger.printThrowable(e);
                file.delete();
            }
        }
        return null;
    }



    public String getDate() {
        return date;
    }

    public String getDid() {
        return did;
    }

    public String getFlag() {
        return flag;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getNetworkPath() {
        return networkPath;
    }

    public String getSn() {
        return sn;
    }

    /**
     * 获取ContentValues
     */
    @Override
    public ContentValues getValues() {
        // Starting from super.getValues() lets ModelBase add its own entries before the six
        // columns here; a null field adds no key.
        ContentValues values = super.getValues();
        if (did != null) {
            values.put("did", did);

        }
        if(sn != null){
            values.put("SN", sn);
        }
        if (localPath != null) {
            values.put("localPath", localPath);
        }
        if (networkPath != null) {
            values.put("networkPath", networkPath);
        }
        if(date != null){
            values.put("date" , date);
        }
        if(flag != null){
            values.put("flag", flag);
        }
        return values;
    }

    /**
     * 获取游标值
     */
    @Override
    public void getValuesFromCursor(Cursor c) {
        // The superclass reads its columns first. Any of the six columns missing from the cursor
        // leaves that field unchanged.
        super.getValuesFromCursor(c);
        int didIndex = c.getColumnIndex("did");
        if (didIndex > -1) {
            setDid(c.getString(didIndex));
        }
        int localIndex = c.getColumnIndex("localPath");
        if (localIndex > -1) {
            setLocalPath(c.getString(localIndex));
        }
        int networkIndex = c.getColumnIndex("networkPath");
        if (networkIndex > -1) {
            setNetworkPath(c.getString(networkIndex));
        }
        int flagIndex = c.getColumnIndex("flag");
        if(flagIndex > -1){
            setFlag(c.getString(flagIndex));
        }
        int dateIndex = c.getColumnIndex("date");
        if (dateIndex > -1) {
            setDate(c.getString(dateIndex));
        }
        int snIndex = c.getColumnIndex("SN");
        if(snIndex > -1){
            setSn(c.getString(snIndex));
        }
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setNetworkPath(String networkPath) {
        this.networkPath = networkPath;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    @Override
    public String toString(){
        StringBuilder builder = new StringBuilder();
        builder.append("did:");
        builder.append(did);
        builder.append("localPath:");
        builder.append(localPath);
        builder.append("networkPath:");
        builder.append(networkPath);
        builder.append("date:");
        builder.append(date);
        builder.append("flag:");
        builder.append(flag);
        builder.append("sn:");
        builder.append(sn);

        return builder.toString();
    }
}
