package io.rong.imkit;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * Stand-in for RongCloud IMKit's RongIMClientWrapper (RongCloud is not served by any registry
 * here): the kit's handle on io.rong.imlib.RongIMClient.
 */
public class RongIMClientWrapper {

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    /** Removes one of the connected user's conversations; true when there was one. */
    public boolean removeConversation(Conversation.ConversationType type, String targetId) {
        boolean had = false;
        for (Conversation conversation : RongIMClient.getInstance().getConversationList()) {
            had |= conversation.getConversationType() == type && conversation.getTargetId().equals(targetId);
        }
        RongIMClient.getInstance().removeConversation(type, targetId, null);
        return had;
    }
}
