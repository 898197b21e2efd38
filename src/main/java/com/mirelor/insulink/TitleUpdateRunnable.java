/*
 * Applies a page title and picks the right-side header control of InsulinkActivity from a type and
 * URL pair. A non-empty title updates both the visible title and pageTitle. The type selects a
 * comment icon, an empty-cart or non-empty-cart image, or a text button labelled with the type
 * itself; each of these loads the stored URL when tapped.
 */
package com.mirelor.insulink;

import com.mirelor.R;
import com.mirelor.common.utils.StringUtils;

class TitleUpdateRunnable implements Runnable {
    final InsulinkActivity.JsBridge owner;
    final String title;
    final String type;
    final String url;

    TitleUpdateRunnable(InsulinkActivity.JsBridge owner, String title,
    String type, String url) {
        this.owner = owner;
        this.title = title;
        this.type = type;
        this.url = url;
    }

    @Override
    public void run() {
        if (!StringUtils.isEmpty(title)) {
            this.owner.activity.setTitle(title);
            owner.activity.pageTitle = title;
        }

        if (StringUtils.isEmpty(type) || StringUtils.isEmpty(url)) {
            // With no type or no URL, the first run only clears the icon and sets syncIconShown;
            // each later run shows the sync icon that reloads the page.
            if (!owner.activity.syncIconShown) {
                owner.activity.clearRightIcon();
                owner.activity.syncIconShown = true;
            } else {
                owner.activity.setRightIcon(R.string.icon_string_sync,
                owner.activity.new ReloadClickListener(), true);
            }
        } else if (type.equals("detail")) {
            owner.activity.setRightIcon(R.string.icon_string_comment,
                new CommentClickListener(this), true);
        } else if (type.equals("cart_e")) {
            owner.activity.setRightImageIcon(R.drawable.shop_cart_emputy,
            new CartEmptyClickListener(this), true);
        } else if (type.equals("cart_ne")) {
            owner.activity.setRightImageIcon(R.drawable.shop_cart_not_emputy,
            new CartNotEmptyClickListener(this), true);
        } else {
            owner.activity.clearRightIcon();
            owner.activity.setRightText(type, true,
            new RightTextClickListener(this));
        }
    }
}
