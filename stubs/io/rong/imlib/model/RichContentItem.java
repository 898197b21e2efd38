package io.rong.imlib.model;

import java.io.Serializable;

/**
 * Stand-in for RongCloud's RichContentItem (RongCloud is not served by any registry here): one
 * article of a public service message, its title and the page it links.
 */
public class RichContentItem implements Serializable {
    private final String title;
    private final String url;

    public RichContentItem(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
