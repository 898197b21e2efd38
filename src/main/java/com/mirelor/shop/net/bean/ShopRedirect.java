/*
 * Carries a shop redirect reply made of a cart count, a target url and a call value, and reads
 * special url values as navigation commands.
 */
package com.mirelor.shop.net.bean;

import com.mirelor.common.bean.BaseBean;

/**
 * <p>Description : 商城接口跳转链接</p>
 */

public class ShopRedirect extends BaseBean {

    private int cart;
    private String url;
    private String call;

    public int getCart() {
        return cart;
    }

    public boolean hasCart(){
        // Any non-zero count, negative ones included, counts as having a cart.
        return cart!=0;
    }

    public String getUrl() {
        return url;
    }

    public boolean isBack() {

        // A null url or the string "0" means go back; any other value, "-1" included, returns
        // false.
        if(null==url){
            return true;
        }

        return url.equals("0");
    }

    public boolean isClose(){

        // Calling equals on the literal keeps this false rather than throwing when url is null.
        return "-1".equals(url);
    }

    public void setCart(int cart) {
        this.cart = cart;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCall() {
        return call;
    }

    public void setCall(String call) {
        this.call = call;
    }

    @Override
    public String toString() {
        return "cart:"+cart+",url:"+url;
    }


}
