/*
 * Represents one reply in a consultation thread: the replier's id, sn, name, content, picture and
 * pdate, plus the target's sn, name and act values. Identity rests on id. equals treats two items
 * with the same non-null id as equal, and hashCode passes only the id to NetworkUtils.getHashCode,
 * tying it to the same value equals compares.
 */
package com.mirelor.askdoctor.main.bean;

import com.mirelor.common.bean.BaseBean;
import com.mirelor.common.utils.NetworkUtils;

/**
 * <p/>
 * 类信息——用户咨询的回复
 */
public class UserCommentItem extends BaseBean {
    private String id;// 自己的id
    private String user_sn;// 提问人sn
    private String content;// 内容
    private long pdate;
    private String user;
    private String pic;
    private String to_sn;
    /**
     * to_act and the later toact are two separate int fields with their own accessors; neither is
     * copied into the other here.
     */
    private int to_act;// 被回复的人的行为
    private String to_user;// 被回复人的名字
    private int toact;

    @Override
    public boolean equals(Object object) {
        // Checks BaseBean's equals first; if that already reports equal, the id comparison is
        // skipped.
        boolean sameSame = super.equals(object);

        if (sameSame) {
            return true;
        }

        if (!(object instanceof UserCommentItem)) {
            return false;
        }

        UserCommentItem item = (UserCommentItem) object;
        // Compare the data members and return accordingly
        if (item.getId() != null && item.getId().equals(this.getId())) {
            return true;
        }
        return false;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public long getPdate() {
        return pdate;
    }

    public String getPic() {
        return pic;
    }

    public int getTo_act() {
        return to_act;
    }

    public String getTo_sn() {
        return to_sn;
    }

    public String getTo_user() {
        return to_user;
    }

    public int getToact() {
        return toact;
    }

    public String getUser() {
        return user;
    }

    public String getUser_sn() {
        return user_sn;
    }

    @Override
    public int hashCode() {
        // Only the id goes in, so the hash depends on the id alone, the same field equals
        // compares.
        return NetworkUtils.getHashCode(null, new String[]{
                getId()
        });
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPdate(long pdate) {
        this.pdate = pdate;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setTo_act(int to_act) {
        this.to_act = to_act;
    }

    public void setTo_sn(String to_sn) {
        this.to_sn = to_sn;
    }

    public void setTo_user(String to_user) {
        this.to_user = to_user;
    }

    public void setToact(int toact) {
        this.toact = toact;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setUser_sn(String user_sn) {
        this.user_sn = user_sn;
    }

    @Override
    public String toString() {
        return "UserCommentItem--user_sn:" + user_sn + ",content:" + content + ",user:" + user
                + ",pdate:" + pdate;
    }
}
