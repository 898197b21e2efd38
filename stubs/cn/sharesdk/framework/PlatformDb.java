package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's PlatformDb (not served by any registry here): the account a platform
 * holds after an authorization. The stand-in never authorizes, so it holds none.
 */
public class PlatformDb {
    private String userId;
    private String userName;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    void clear() {
        userId = null;
        userName = null;
    }
}
