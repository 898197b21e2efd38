/*
 * Checks that the collections screen lists only the articles the signed-in user saved. Of two
 * articles on the server, only one gets a favourite row for amy, and the screen, opened through
 * the router, must show that title and not the other.
 */
package com.mirelor.user.main;

import android.content.Intent;

import com.mirelor.study.StudyTestSupport;
import com.mirelor.user.UserTestSupport;
import com.mirelor.user.navigation.ActivityRouter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class MyCollectTest {

    @Test
    public void myCollectionsShowTheSavedArticles() throws Exception {
        // With no setUp, the test starts the server and signs amy in itself.
        StubServer server = UserTestSupport.start();
        JSONObject me = UserTestSupport.signIn("amy", "secret1");
        JSONObject saved = StudyTestSupport.article("1", "Sick day rules", 0, 0);
        StudyTestSupport.article("1", "Travelling with insulin", 0, 0);
        // The favourite links amy's sn as uid to the saved article's id, with a time in seconds.
        server.store.insert("article_favorites", new JSONObject().put("uid", me.getString("sn"))
                .put("aid", saved.get("id")).put("time", System.currentTimeMillis() / 1000));

        // The router starts the screen from the application, so the intent is read from the
        // application's shadow and then used to build the activity.
        ActivityRouter.getInstance(RuntimeEnvironment.getApplication()).showActivity(2225);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyCollectActivity.class.getName(), intent.getComponent().getClassName());
        MyCollectActivity a = Robolectric.buildActivity(MyCollectActivity.class, intent).setup().get();
        UserTestSupport.waitFor(() -> UserTestSupport.texts(a.getWindow().getDecorView()).contains("Sick day rules"));
        // The article with no favourite must not appear.
        assertFalse(UserTestSupport.texts(a.getWindow().getDecorView()).contains("Travelling with insulin"));
    }
}
