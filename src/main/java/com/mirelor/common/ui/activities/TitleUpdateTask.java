/*
 * Runnable that applies a title and right-button change requested from JavaScript. A non-empty
 * title is set on the window and stored in pageTitle. When both rightType and url are given,
 * rightType picks the button: "detail" shows a comment icon, "cart_e" or "cart_ne" show cart
 * images, and any other value is used as the button's own text. Each of those listeners loads url.
 */
package com.mirelor.common.ui.activities;

import com.mirelor.R;
import com.mirelor.common.utils.StringUtils;

/**
 * Updates the title and right button as requested from JavaScript.
 *
 * 根据 JavaScript 的请求更新标题和右按钮
 */
class TitleUpdateTask implements Runnable {

    /**
     * holder and url are package-visible because the button listeners read them when clicked.
     */
    final GeneralWebViewActivity.JsInterface holder;
    private final String title;
    private final String rightType;
    final String url;

    TitleUpdateTask(GeneralWebViewActivity.JsInterface holder, String title, String rightType, String url) {
        this.holder = holder;
        this.title = title;
        this.rightType = rightType;
        this.url = url;
    }

    @Override
    public void run() {
        if (!StringUtils.isEmpty(title)) {
            holder.activity.setTitle(title);
            holder.activity.pageTitle = title;
        }
        if (!StringUtils.isEmpty(rightType) && !StringUtils.isEmpty(url)) {
            if (rightType.equals("detail")) {
                holder.activity.setRightIcon(R.string.icon_string_comment, new DetailCommentListener(this), true);
            } else if (rightType.equals("cart_e")) {
                holder.activity.setRightImageIcon(R.drawable.shop_cart_emputy,
                        new CartEmptyListener(this), true);
            } else if (rightType.equals("cart_ne")) {
                holder.activity.setRightImageIcon(R.drawable.shop_cart_not_emputy,
                        new CartNotEmptyListener(this), true);
            } else {
                holder.activity.clearRightIcon();
                holder.activity.setRightText(rightType, true, new RightTextListener(this));
            }
        } else {
            // Without both values, the first call only clears the right icon and sets
            // syncIconShown. Every later call shows the sync icon, which reloads the page.
            if (!holder.activity.syncIconShown) {
                holder.activity.clearRightIcon();
                holder.activity.syncIconShown = true;
                return;
            }
            holder.activity.setRightIcon(R.string.icon_string_sync, holder.activity.new ReloadClickListener(), true);
        }
    }
}
