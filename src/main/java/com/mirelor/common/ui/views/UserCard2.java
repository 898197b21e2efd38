/*
 * Reuses the whole UserCard layout and hides only the level icon and level text after the parent
 * constructor has built them.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 只显示头像、名字和签名的用户卡片
 */
public class UserCard2 extends UserCard {

    public UserCard2(Context context) {
        this(context, null);
    }

    public UserCard2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLevelViewVisiable(false);
    }
}
