package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's PlatformDb (not served by any registry here): the account a platform
 * holds after an authorization (see Platform.authorize).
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

    void set(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    void clear() {
        userId = null;
        userName = null;
    }
}
