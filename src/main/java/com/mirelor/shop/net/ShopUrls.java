/*
 * Holds the shop web addresses as format templates built on the base hosts from ApiConfig. Each
 * one carries a single %s, which callers fill with the token through String.format before use.
 */
package com.mirelor.shop.net;

import com.mirelor.common.net.ApiConfig;

/**
 * <p>Description : 商城的接口URLs</p>
 */
public class ShopUrls extends ApiConfig {

    // ================================= 购物接口URLS =========================================
    private static final String DEFAULT_PARAMS = "?token=%s&source=android&i=1";

    public static final String Main         = WEB_HOST + "shop"+ DEFAULT_PARAMS;
    public static final String COUPONS      = WEB_HOST + "coupon"+ DEFAULT_PARAMS;
    public static final String SCORE        = WEB_HOST + "score"+ DEFAULT_PARAMS;

    /**
     * Built on a different base than the three above and carries only the token parameter.
     */
    public static final String DISCOUNT = ACT_BASE_URL + "discount"+"?token=%s";
}
