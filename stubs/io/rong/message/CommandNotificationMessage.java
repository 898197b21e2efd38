package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for RongCloud's CommandNotificationMessage (RongCloud is not served by any registry
 * here): a command (a name and its data) sent between apps, not shown as chat.
 */
public class CommandNotificationMessage extends MessageContent {
    private final String name;
    private final String data;

    private CommandNotificationMessage(String name, String data) {
        super("RC:CmdNtf");
        this.name = name;
        this.data = data;
    }

    public static CommandNotificationMessage obtain(String name, String data) {
        return new CommandNotificationMessage(name, data);
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return name;
    }
}
