package cn.sharesdk.whatsapp;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's WhatsApp platform (cn.sharesdk.whatsapp.WhatsApp; ShareSDK is not served by any registry here):
 * its name for ShareSDK.getPlatform and its share parameters.
 */
public class WhatsApp {
    public static final String NAME = "WhatsApp";

    public static class ShareParams extends Platform.ShareParams {
    }
}
