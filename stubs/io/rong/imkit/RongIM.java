/*
 * Static state ties the kit together: user info comes from the cache when present, else from the
 * provider, and is cached only when non-null and setUserInfoProvider asked for caching, while
 * refreshUserInfoCache reruns every registered watcher. sendMessage builds a message from the
 * connected user stamped with the current time, lets the send listener replace it or drop it by
 * returning null, then sends it through RongIMClient and reports the outcome to onSent, any
 * failure as NOT_CONNECTED, before the caller's callback. startConversation adds
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * Stand-in for RongCloud IMKit's RongIM (RongCloud is not served by any registry here): the kit's
 * entry over the in-memory io.rong.imlib.RongIMClient. It keeps the app's user info provider
 * (with a cache), its conversation behaviour and send listeners, and opens conversation screens
 * by "rong://<package>/conversation/<type>?targetId=..." intents.
 */
public class RongIM {

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    public enum SentMessageErrorCode {
        NOT_CONNECTED
    }

    private static final RongIM instance = new RongIM();
    private static final RongIMClientWrapper clientWrapper = new RongIMClientWrapper();
    private static UserInfoProvider userInfoProvider;
    private static boolean cacheUserInfo;
    private static final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private static ConversationBehaviorListener behaviorListener;
    private static final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> inputProviders = new HashMap<>();
    private static final CopyOnWriteArrayList<Runnable> userInfoWatchers = new CopyOnWriteArrayList<>();
    private OnSendMessageListener sendMessageListener;

    public static RongIM getInstance() {
        return instance;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.getInstance().connect(token, callback);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUserInfo = isCacheUserInfo;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        behaviorListener = listener;
    }

    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return behaviorListener;
    }

    public static void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
        inputProviders.put(type, providers);
    }

    /** The input extensions of a conversation type (none when not set). */
    public static InputProvider.ExtendProvider[] getInputExtensionProviders(Conversation.ConversationType type) {
        InputProvider.ExtendProvider[] providers = inputProviders.get(type);
        return providers == null ? new InputProvider.ExtendProvider[0] : providers;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public RongIMClientWrapper getRongIMClient() {
        return clientWrapper;
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    /** The user's info: from the cache, else from the app's provider (null when unknown). */
    public static UserInfo getUserInfo(String userId) {
        synchronized (userInfoCache) {
            UserInfo cached = userInfoCache.get(userId);
            if (cached != null) {
                return cached;
            }
        }
        UserInfo info = userInfoProvider == null ? null : userInfoProvider.getUserInfo(userId);
        if (info != null && cacheUserInfo) {
            synchronized (userInfoCache) {
                userInfoCache.put(userId, info);
            }
        }
        return info;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        synchronized (userInfoCache) {
            userInfoCache.put(userInfo.getUserId(), userInfo);
        }
        for (Runnable watcher : userInfoWatchers) {
            watcher.run();
        }
    }

    /** Kit screens run the watcher when a user's info changes. */
    public static void watchUserInfo(Runnable watcher, boolean watch) {
        if (watch) {
            userInfoWatchers.add(watcher);
        } else {
            userInfoWatchers.remove(watcher);
        }
    }

    /** Sends through the app's send listener: onSend may change the message, onSent hears the end. */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            final RongIMClient.SendMessageCallback callback) {
        Message message = new Message(0, type, targetId, RongIMClient.getInstance().getCurrentUserId(), content,
                System.currentTimeMillis());
        final OnSendMessageListener listener = sendMessageListener;
        if (listener != null) {
            message = listener.onSend(message);
            if (message == null) {
                return;
            }
        }
        final Message toSend = message;
        RongIMClient.getInstance().sendMessage(toSend.getConversationType(), toSend.getTargetId(), toSend.getContent(),
                null, null, new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onSuccess(Integer messageId) {
                        if (listener != null) {
                            listener.onSent(toSend, null);
                        }
                        if (callback != null) {
                            callback.onSuccess(messageId);
                        }
                    }

                    @Override
                    public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                        if (listener != null) {
                            listener.onSent(toSend, SentMessageErrorCode.NOT_CONNECTED);
                        }
                        if (callback != null) {
                            callback.onError(messageId, errorCode);
                        }
                    }
                });
    }

    /** Opens the conversation screen of a type and target. */
    public static void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void startCustomerServiceChat(Context context, String customerServiceId, String title, Object customServiceInfo) {
        startConversation(context, Conversation.ConversationType.CUSTOMER_SERVICE, customerServiceId, title);
    }
}
