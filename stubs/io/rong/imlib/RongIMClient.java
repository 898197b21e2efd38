package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.PublicServiceProfileList;

/**
 * Stand-in for RongCloud's instant-message client (RongCloud is not served by any registry here):
 * a small working replacement that keeps every user's conversations in memory, in this process.
 * connect(token) signs in the user the token was issued for (the token names the user: its text
 * is the user id); a message sent to a user lands in the sender's conversation with that user
 * and in the receiver's conversation with the sender, unread; the receiver's registered receive
 * listeners hear it at once when the receiver is the connected user, else when the receiver
 * connects. Public services are set up and publish their articles as their staff do on the
 * console; a follower gets the articles not yet received when following and when connecting.
 * Callbacks run on the main thread.
 */
public class RongIMClient {

    /** Hears changes of the connection. */
    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            CONNECTED(0, "Connected"),
            DISCONNECTED(2, "Disconnected"),
            NETWORK_UNAVAILABLE(-1, "Network is unavailable");

            private final int value;
            private final String message;

            ConnectionStatus(int value, String message) {
                this.value = value;
                this.message = message;
            }

            public int getValue() {
                return value;
            }

            public String getMessage() {
                return message;
            }
        }
    }

    /** Hears each message received; left is how many more are being delivered after it. */
    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public enum ErrorCode {
        NOT_CONNECTED(30001, "Not connected");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    private static final RongIMClient instance = new RongIMClient();

    /** Each user's conversations, keyed by type and target. */
    private final Map<String, Map<String, Conversation>> boxes = new HashMap<>();
    /** Messages received by a user who was not connected, to deliver when the user connects. */
    private final Map<String, List<Message>> undelivered = new HashMap<>();
    /** The public services each user follows. */
    private final Map<String, Set<String>> subscriptions = new HashMap<>();
    /** The public services set up, and the articles each has published, oldest first. */
    private final Map<String, PublicServiceProfile> publicServices = new LinkedHashMap<>();
    private final Map<String, List<Message>> articles = new HashMap<>();
    /** The articles each user has received. */
    private final Map<String, Set<Message>> received = new HashMap<>();
    private final List<OnReceiveMessageListener> receiveListeners = new CopyOnWriteArrayList<>();
    private OnReceiveMessageListener appReceiveListener;
    private ConnectionStatusListener connectionStatusListener;
    private String currentUserId;
    private int nextMessageId = 1;

    public static RongIMClient getInstance() {
        return instance;
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        instance.connectionStatusListener = listener;
    }

    /** The listener of the app; kit screens add theirs with addReceiveListener. */
    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        instance.appReceiveListener = listener;
    }

    public void addReceiveListener(OnReceiveMessageListener listener) {
        receiveListeners.add(listener);
    }

    public void removeReceiveListener(OnReceiveMessageListener listener) {
        receiveListeners.remove(listener);
    }

    /** The connected user's id, or null. */
    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    /** Signs in the user the token names; messages received meanwhile are delivered after. */
    public void connect(final String token, final ConnectCallback callback) {
        if (token == null || token.trim().isEmpty() || "null".equals(token)) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onTokenIncorrect();
                }
            });
            return;
        }
        final List<Message> pending;
        synchronized (this) {
            currentUserId = token;
            pending = newArticles();
            List<Message> waiting = undelivered.remove(token);
            if (waiting != null) {
                pending.addAll(0, waiting);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(token);
                }
                if (connectionStatusListener != null) {
                    connectionStatusListener.onChanged(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                }
                deliverAll(pending);
            }
        });
    }

    private void deliverAll(List<Message> messages) {
        for (int i = 0; i < messages.size(); i++) {
            deliver(messages.get(i), messages.size() - 1 - i);
        }
    }

    /** Puts the articles of the services the connected user follows, not yet received, in the user's conversations. */
    private synchronized List<Message> newArticles() {
        List<Message> found = new ArrayList<>();
        if (currentUserId == null) {
            return found;
        }
        Set<String> followed = subscriptions.get(currentUserId);
        Set<Message> got = received.get(currentUserId);
        if (got == null) {
            got = new HashSet<>();
            received.put(currentUserId, got);
        }
        for (String serviceId : followed == null ? new HashSet<String>() : followed) {
            List<Message> published = articles.get(serviceId);
            for (Message article : published == null ? new ArrayList<Message>() : published) {
                if (got.add(article)) {
                    Conversation conversation = conversation(currentUserId, Conversation.ConversationType.PUBLIC_SERVICE, serviceId);
                    conversation.getMessages().add(article);
                    conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
                    found.add(article);
                }
            }
        }
        return found;
    }

    /** Sets up a public service, as its staff do on the console. */
    public synchronized void setUpPublicService(PublicServiceProfile profile) {
        publicServices.put(profile.getTargetId(), profile);
    }

    /** A public service publishes an article (sent at that time, in ms); its followers get it when they connect. */
    public synchronized void publish(String serviceId, MessageContent content, long sentTime) {
        List<Message> published = articles.get(serviceId);
        if (published == null) {
            published = new ArrayList<>();
            articles.put(serviceId, published);
        }
        published.add(new Message(nextMessageId++, Conversation.ConversationType.PUBLIC_SERVICE, serviceId, serviceId,
                content, sentTime));
    }

    /** Signs the user out; messages sent to the user wait until the next connect. */
    public synchronized void logout() {
        currentUserId = null;
    }

    private void deliver(Message message, int left) {
        if (appReceiveListener != null) {
            appReceiveListener.onReceived(message, left);
        }
        for (OnReceiveMessageListener listener : receiveListeners) {
            listener.onReceived(message, left);
        }
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.name() + "/" + targetId;
    }

    private Map<String, Conversation> box(String userId) {
        Map<String, Conversation> box = boxes.get(userId);
        if (box == null) {
            box = new LinkedHashMap<>();
            boxes.put(userId, box);
        }
        return box;
    }

    private Conversation conversation(String userId, Conversation.ConversationType type, String targetId) {
        Map<String, Conversation> box = box(userId);
        Conversation conversation = box.get(key(type, targetId));
        if (conversation == null) {
            conversation = new Conversation(type, targetId);
            box.put(key(type, targetId), conversation);
        }
        return conversation;
    }

    /**
     * Sends a message from the connected user to a target: it lands in both users'
     * conversations (the receiver's one unread) and reaches the receiver's listeners.
     * Returns the sent message, or null when no user is connected.
     */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                               String pushContent, String pushData, final SendMessageCallback callback) {
        final Message sent;
        Message received = null;
        boolean toSelf;
        synchronized (this) {
            if (currentUserId == null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(null, ErrorCode.NOT_CONNECTED);
                        }
                    }
                });
                return null;
            }
            long now = System.currentTimeMillis();
            sent = new Message(nextMessageId++, type, targetId, currentUserId, content, now);
            conversation(currentUserId, type, targetId).getMessages().add(sent);
            toSelf = targetId.equals(currentUserId);
            if (type == Conversation.ConversationType.PRIVATE) {
                received = toSelf ? sent : new Message(nextMessageId++, type, currentUserId, currentUserId, content, now);
                Conversation other = conversation(targetId, type, currentUserId);
                if (!toSelf) {
                    other.getMessages().add(received);
                }
                other.setUnreadMessageCount(other.getUnreadMessageCount() + 1);
                if (!toSelf) {
                    List<Message> waiting = undelivered.get(targetId);
                    if (waiting == null) {
                        waiting = new ArrayList<>();
                        undelivered.put(targetId, waiting);
                    }
                    waiting.add(received);
                }
            }
        }
        final Message toDeliver = toSelf ? received : null;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(sent.getMessageId());
                }
                if (toDeliver != null) {
                    deliver(toDeliver, 0);
                }
            }
        });
        return sent;
    }

    /** The connected user's conversations, newest first (empty when no user is connected). */
    public synchronized List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>();
        if (currentUserId != null) {
            list.addAll(box(currentUserId).values());
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        return list;
    }

    /** The messages of one of the connected user's conversations, oldest first. */
    public synchronized List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        if (currentUserId == null) {
            return new ArrayList<>();
        }
        Conversation conversation = box(currentUserId).get(key(type, targetId));
        return conversation == null ? new ArrayList<Message>() : new ArrayList<>(conversation.getMessages());
    }

    /** Marks one of the connected user's conversations read. */
    public synchronized void clearUnread(Conversation.ConversationType type, String targetId) {
        if (currentUserId != null) {
            Conversation conversation = box(currentUserId).get(key(type, targetId));
            if (conversation != null) {
                conversation.setUnreadMessageCount(0);
            }
        }
    }

    public synchronized int getUnreadCount(Conversation.ConversationType... types) {
        int count = 0;
        for (Conversation conversation : getConversationList()) {
            for (Conversation.ConversationType type : types) {
                if (conversation.getConversationType() == type) {
                    count += conversation.getUnreadMessageCount();
                }
            }
        }
        return count;
    }

    public void getTotalUnreadCount(final ResultCallback<Integer> callback) {
        final int total = getUnreadCount(Conversation.ConversationType.values());
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(total);
            }
        });
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, final ResultCallback<Boolean> callback) {
        final boolean cleared;
        synchronized (this) {
            Conversation conversation = currentUserId == null ? null : box(currentUserId).get(key(type, targetId));
            cleared = conversation != null;
            if (cleared) {
                conversation.getMessages().clear();
                conversation.setUnreadMessageCount(0);
            }
        }
        answer(callback, cleared);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, final ResultCallback<Boolean> callback) {
        boolean removed;
        synchronized (this) {
            removed = currentUserId != null && box(currentUserId).remove(key(type, targetId)) != null;
        }
        answer(callback, removed);
    }

    private void answer(final ResultCallback<Boolean> callback, final boolean result) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }
    }

    /** Follows a public service. */
    public void subscribePublicService(Conversation.PublicServiceType type, String publicServiceId,
                                       final OperationCallback callback) {
        final boolean connected;
        synchronized (this) {
            connected = currentUserId != null;
            if (connected) {
                Set<String> followed = subscriptions.get(currentUserId);
                if (followed == null) {
                    followed = new HashSet<>();
                    subscriptions.put(currentUserId, followed);
                }
                followed.add(publicServiceId);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    callback.onSuccess();
                    // The articles come after the answer to the follow, and to what that asks for (the profiles).
                    post(new Runnable() {
                        @Override
                        public void run() {
                            deliverAll(newArticles());
                        }
                    });
                } else {
                    callback.onError(ErrorCode.NOT_CONNECTED);
                }
            }
        });
    }

    /** The profiles of the public services set up that the connected user follows. */
    public void getPublicServiceList(final ResultCallback<PublicServiceProfileList> callback) {
        final ArrayList<PublicServiceProfile> list = new ArrayList<>();
        synchronized (this) {
            Set<String> followed = subscriptions.get(currentUserId);
            for (PublicServiceProfile profile : publicServices.values()) {
                if (followed != null && followed.contains(profile.getTargetId())) {
                    list.add(profile);
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new PublicServiceProfileList(list));
            }
        });
    }
}
