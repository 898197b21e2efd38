/*
 * Holds one reply entry: the asker's sn, content, a user string, a picture string and two long
 * values, time and pdate, with plain getters, setters and a debug string.
 */
package com.mirelor.askdoctor.main.bean;

import com.mirelor.common.bean.BaseBean;

public class DoctorRelyItem extends BaseBean {
    private String user_sn;// 提问人sn
    private String content;// 内容
    /**
     * time and pdate are separate longs with their own accessors, and neither is derived from the
     * other here.
     */
    private long time;
    private String user;
    private String pic;
    private long pdate;

    public String getContent() {
        return content;
    }

    public long getPdate() {
        return pdate;
    }

    public String getPic() {
        return pic;
    }

    public long getTime() {
        return time;
    }

    public String getUser() {
        return user;
    }

    public String getUser_sn() {
        return user_sn;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPdate(long pdate) {
        this.pdate = pdate;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setUser_sn(String user_sn) {
        this.user_sn = user_sn;
    }

    /**
     * Prints user_sn, content, user, time and pic; pdate is not included.
     */
    @Override
    public String toString() {
        return "DoctorRelyItem--user_sn:" + user_sn + ",content:" + content + ",user:" + user
                + ",time:" + time + ",pic:" + pic;
    }

}
