package com.mirelor.askdoctor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirelor.app.AppContext;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.db.bean.UserInfo;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** What the ask-doctor and message tests share: a signed-in user, waiting for answers, screen text. */
public final class AskTestSupport {
    private AskTestSupport() {
    }

    /**
     * A user of the server stand-in, signed in on the phone with a filled-in profile. The network
     * client and message router of an earlier test (each made once per process, for that test's
     * application) are dropped.
     */
    public static JSONObject signIn(String name) throws Exception {
        drop(com.mirelor.common.net.request.VolleyNetClient.class, "sClient");
        drop(com.mirelor.message.module.MessageActivityRouter.class, "singleton");
        JSONObject record = account(name);
        User user = new User();
        user.setSn(record.getString("sn"));
        user.setName(name);
        user.setAccessToken(record.getString("token"));
        user.setActived(true);
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        UserDbManager.getInstance(app).addUser(user);
        UserInfo info = new UserInfo();
        info.setSn(user.getSn());
        info.setGender(1);
        info.setBirth(315532800L);
        info.setHeight(170);
        info.setWeight(65);
        UserDbManager.getInstance(app).addUserInfo(info);
        app.setActiveUser(user);
        app.setCurrentUserSn(user.getSn());
        return record;
    }

    private static void drop(Class<?> type, String field) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** A user of the server stand-in only (someone else, on another phone). */
    public static JSONObject account(String name) throws Exception {
        String sn = UUID.randomUUID().toString().replace("-", "");
        return StubServer.start().store.insert("users", new JSONObject().put("sn", sn).put("name", name)
                .put("token", UUID.randomUUID().toString()));
    }

    /** Runs the main looper until the condition holds; fails after about thirty seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The texts of every TextView under the view, one a line. */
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
}
