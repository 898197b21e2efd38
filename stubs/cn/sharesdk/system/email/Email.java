package cn.sharesdk.system.email;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's e-mail platform (cn.sharesdk.system.email.Email; ShareSDK is not served by any registry here):
 * its name for ShareSDK.getPlatform and its share parameters.
 */
public class Email {
    public static final String NAME = "Email";

    public static class ShareParams extends Platform.ShareParams {
    }
}
