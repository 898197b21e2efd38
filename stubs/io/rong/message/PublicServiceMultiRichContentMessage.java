package io.rong.message;

import java.util.ArrayList;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.RichContentItem;

/**
 * Stand-in for RongCloud's PublicServiceMultiRichContentMessage (RongCloud is not served by any
 * registry here): several articles sent by a public service at once.
 */
public class PublicServiceMultiRichContentMessage extends MessageContent {
    private final ArrayList<RichContentItem> messages;

    public PublicServiceMultiRichContentMessage(ArrayList<RichContentItem> messages) {
        super("RC:PSMultiImgTxtMsg");
        this.messages = messages;
    }

    public ArrayList<RichContentItem> getMessages() {
        return messages;
    }

    @Override
    public String toString() {
        return messages.isEmpty() ? "" : messages.get(0).getTitle();
    }
}
