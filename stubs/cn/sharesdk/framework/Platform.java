package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ShareSDK's Platform (not served by any registry here). The apps that would carry
 * a share or a sign-in (WeChat, QQ, Weibo ...) can't be had here, so: a share is handed off and
 * reports complete to the listener; an authorization (third-party sign-in) completes with the
 * account set by setSignInAccount for the platform (the user signing in in its app), and with
 * none set (the default) reports cancel. The listener hears it on the main thread.
 */
public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    /** The account each platform's app signs in with: {user id, user name}, by platform name. */
    private static final Map<String, String[]> signInAccounts = new HashMap<>();

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isValid() {
        return db.getUserId() != null;
    }

    public void removeAccount() {
        db.clear();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disabled) {
    }

    /** Stand-in only: the account the platform's app signs in with from now on; a null id: none. */
    public static synchronized void setSignInAccount(String platformName, String userId, String userName) {
        signInAccounts.put(platformName, userId == null ? null : new String[]{userId, userName});
    }

    public void authorize() {
        final PlatformActionListener l = listener;
        final String[] account;
        synchronized (Platform.class) {
            account = signInAccounts.get(name);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (account == null) {
                    if (l != null) {
                        l.onCancel(Platform.this, ACTION_AUTHORIZING);
                    }
                    return;
                }
                db.set(account[0], account[1]);
                if (l != null) {
                    l.onComplete(Platform.this, ACTION_AUTHORIZING, null);
                }
            }
        });
    }

    public void share(final ShareParams params) {
        Log.i("ShareSDK", name + " share: " + params.title + " " + params.text + " " + params.url);
        final PlatformActionListener l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }

    /** What a share carries. */
    public static class ShareParams {
        public int shareType;
        public String title;
        public String text;
        public String url;
        public String imagePath;
        public String imageUrl;
        public String titleUrl;
        public String site;
        public String siteUrl;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }
    }
}
