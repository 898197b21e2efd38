package io.rong.message;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.RichContentItem;

/**
 * Stand-in for RongCloud's PublicServiceRichContentMessage (RongCloud is not served by any
 * registry here): one article sent by a public service.
 */
public class PublicServiceRichContentMessage extends MessageContent {
    private final RichContentItem message;

    public PublicServiceRichContentMessage(RichContentItem message) {
        super("RC:PSImgTxtMsg");
        this.message = message;
    }

    public RichContentItem getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message.getTitle();
    }
}
