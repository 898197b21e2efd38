package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for RongCloud's Message (RongCloud is not served by any registry here): a message in
 * one user's conversation, sent by that user or received.
 */
public class Message implements Parcelable {
    private final int messageId;
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String senderUserId;
    private final MessageContent content;
    private final long sentTime;

    public Message(int messageId, Conversation.ConversationType conversationType, String targetId,
                   String senderUserId, MessageContent content, long sentTime) {
        this.messageId = messageId;
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.content = content;
        this.sentTime = sentTime;
    }

    public int getMessageId() {
        return messageId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public MessageContent getContent() {
        return content;
    }

    public String getObjectName() {
        // The object name is taken from the content here, whereas RongCloud's Message keeps its
        // own object name field.
        return content == null ? null : content.getObjectName();
    }

    public long getSentTime() {
        return sentTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(messageId);
        dest.writeString(conversationType == null ? null : conversationType.name());
        dest.writeString(targetId);
        dest.writeString(senderUserId);
        // This stub writes the content with Java serialization; RongCloud's MessageContent is
        // itself Parcelable and goes into the parcel as such.
        dest.writeSerializable(content);
        dest.writeLong(sentTime);
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            int id = in.readInt();
            String type = in.readString();
            return new Message(id, type == null ? null : Conversation.ConversationType.valueOf(type),
                    in.readString(), in.readString(), (MessageContent) in.readSerializable(), in.readLong());
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
