/*
 * Pairs each share destination with a numeric id and a string resource for its display name. It
 * also maps an id back to a destination for the screenshot share flow.
 */
package com.mirelor.third.share;

import com.mirelor.R;

public enum MirelorShareEnum {
    SHARE_NONE(0,R.string.share_none),
    SHARE_WECHAT(1,R.string.wechat),
    SHARE_WECAHTMOMENT(2,R.string.wechatmoments),
    SHARE_WHATS_APP(3,R.string.whatsapp),
    SHARE_QQ(4,R.string.qq),
    SHARE_SINA(5,R.string.sinaweibo),
    SHARE_QZONE(6, R.string.qzone),
    SHARE_EMAIL(7,R.string.email);
    
    private int shareId;
    private int shareNameRes;
    
    private MirelorShareEnum(int shareid,int res){
        this.shareId = shareid;
        this.shareNameRes = res;
    }
    
    
    /**
     * Only ids 1, 2 and 3 resolve. Any other id, including 4 to 7, yields SHARE_NONE, for which
     * ShareClient.share sets its url and title fields but sends nothing.
     */
    public static MirelorShareEnum getShareEnumById(int shareid){
        if(shareid == SHARE_WECHAT.getShareId()){
            return SHARE_WECHAT;
        }else if(shareid == SHARE_WECAHTMOMENT.getShareId()){
            return SHARE_WECAHTMOMENT;
        }else if(shareid == SHARE_WHATS_APP.getShareId()){
            return SHARE_WHATS_APP;
        }
        return SHARE_NONE;
    }
    
    public int getShareId(){
        return shareId;
    }
    
    public int getShareName(){
        return shareNameRes;
    }
}
