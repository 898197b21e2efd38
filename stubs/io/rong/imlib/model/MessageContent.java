package io.rong.imlib.model;

import java.io.Serializable;

/**
 * Stand-in for RongCloud's MessageContent (RongCloud is not served by any registry here): what a
 * message carries, tagged with its object name (such as "RC:TxtMsg").
 */
public abstract class MessageContent implements Serializable {
    private final String objectName;

    protected MessageContent(String objectName) {
        this.objectName = objectName;
    }

    public String getObjectName() {
        return objectName;
    }
}
