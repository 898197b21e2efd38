package com.mirelor.data;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirelor.app.AppContext;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.User;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** What the data part's tests share: a signed-in user, waiting, finding views by text. */
public final class DataTestSupport {
    private DataTestSupport() {
    }

    /** A user of the server stand-in, signed in on the phone, with no screen of an earlier test open. */
    public static JSONObject signIn(String name) throws Exception {
        String sn = UUID.randomUUID().toString().replace("-", "");
        return signIn(name, StubServer.start().store.insert("users", new JSONObject().put("sn", sn)
                .put("name", name).put("token", UUID.randomUUID().toString())));
    }

    /** The account given, signed in on the phone. */
    public static JSONObject signIn(String name, JSONObject record) throws Exception {
        AppManager.getAppManager().finishAllActivity();
        String sn = record.getString("sn");
        User user = new User();
        user.setSn(sn);
        user.setName(name);
        user.setAccessToken(record.getString("token"));
        user.setActived(true);
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        UserDbManager.getInstance(app).addUser(user);
        app.setActiveUser(user);
        app.setCurrentUserSn(sn);
        return record;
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

    /** The first view under root whose text is the one given, or null. */
    public static TextView withText(View root, CharSequence text) {
        if (root instanceof TextView && text.toString().contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
