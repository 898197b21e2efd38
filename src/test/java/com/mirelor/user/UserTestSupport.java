package com.mirelor.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirelor.app.AppContext;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.LoginType;
import com.mirelor.user.db.bean.SafeInfo;
import com.mirelor.user.db.bean.User;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** What the user part's tests share: accounts on the server stand-in, a signed-in phone, waiting. */
public final class UserTestSupport {
    private UserTestSupport() {
    }

    /**
     * Starts the server stand-in and drops the network client and screen launchers of an earlier
     * test: each is made once per process for the application of its day, and each test has an
     * application of its own.
     */
    public static StubServer start() throws Exception {
        StubServer server = StubServer.start();
        drop(com.mirelor.common.net.request.VolleyNetClient.class, "sClient");
        drop(com.mirelor.app.ActivityLauncher.class, "singleton");
        drop(com.mirelor.user.navigation.ActivityRouter.class, "singleton");
        return server;
    }

    private static void drop(Class<?> type, String field) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** An account of the server stand-in with the password given (kept as the app sends it, MD5). */
    public static JSONObject account(String name, String password) throws Exception {
        return StubServer.start().store.insert("users", new JSONObject().put("sn", newId()).put("name", name)
                .put("pass", StringUtils.MD5(password)).put("token", newId()).put("refresh", newId()));
    }

    /** The account, signed in on this phone (the local user and its safe info). */
    public static JSONObject signIn(String name, String password) throws Exception {
        return signIn(account(name, password), password);
    }

    /** Signs an existing account in on this phone, as the active user. */
    public static JSONObject signIn(JSONObject record, String password) throws Exception {
        String name = record.getString("name");
        User user = new User();
        user.setSn(record.getString("sn"));
        user.setName(name);
        user.setAccessToken(record.getString("token"));
        user.setPassword(StringUtils.MD5(password));
        user.setSignature("");
        user.setLoginType(LoginType.MIRELOR);
        user.setActived(true);
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        UserDbManager db = UserDbManager.getInstance(app);
        db.addUser(user);
        SafeInfo safe = new SafeInfo();
        safe.setSn(user.getSn());
        db.addSafeInfo(safe);
        app.setActiveUser(user);
        app.setCurrentUserSn(user.getSn());
        return record;
    }

    /** Runs the main looper (its clock going on with the real one) until the condition holds; fails after about thirty seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The texts of the latest dialog shown, one a line ("" when none). */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || dialog.getWindow() == null ? "" : texts(dialog.getWindow().getDecorView());
    }

    /** The screen the activity (or the application for it) started last, or null. */
    public static Intent nextStarted(Activity activity) {
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
