/*
 * Walks the gesture password through setting and unlocking. The first test switches the gesture on
 * from its guide and draws the same four circles twice on the screen that guide starts. It then
 * expects the pattern in both the server's doctor_auth row and the local record, and checks that
 * the "me" tab stays hidden under a wrong pattern and shows after the right one. The second test
 * unlocks the tab with a pattern already stored and waits for today's income as the score.
 */
package com.mirelor.doctor.account.main;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.askdoctor.AskTestSupport;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.doctor.DoctorFlavourApp;
import com.mirelor.doctor.account.db.AccountResolver;
import com.mirelor.doctor.account.db.bean.DoctorAuthenticationInfoBean;
import com.mirelor.doctor.account.main.views.GesturePassViewGroup;
import com.mirelor.doctor.main.ui.DoctorMainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The gesture password: switched on and set from its guide, then asked for on the "me" tab and unlocked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoctorFlavourApp.class)
public class GestureTest {
    /**
     * The pattern text expected after drawing circles 0, 1, 2 and 5; the first test compares
     * against it and the second presets it.
     */
    private static final String DOTS = "[\"1001\",\"1002\",\"1003\",\"1006\"]";

    /**
     * Depth-first search of the view tree that returns the first GesturePassViewGroup it meets, or
     * null when there is none.
     */
    private static GesturePassViewGroup find(View v) {
        if (v instanceof GesturePassViewGroup) {
            return (GesturePassViewGroup) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            GesturePassViewGroup g = find(((ViewGroup) v).getChildAt(i));
            if (g != null) {
                return g;
            }
        }
        return null;
    }

    /** Draws through the circles (0 is the first, child 2), then lets the view reset. */
    private static void draw(GesturePassViewGroup g, int... circles) {
        long t = SystemClock.uptimeMillis();
        // All events share one timestamp. The down and up sit at (0, 0), and only the moves aim at
        // circles, each at the centre of its child's layout bounds.
        g.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int i : circles) {
            View dot = g.getChildAt(2 + i);
            g.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE,
                    dot.getLeft() + dot.getWidth() / 2f, dot.getTop() + dot.getHeight() / 2f, 0));
        }
        g.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        // One second of clock lets the view's delayed reset run before the next stroke.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void aGestureSwitchedOnAndSetTwiceIsSavedAndThenUnlocksTheMeTab() throws Exception {
        StubServer server = StubServer.start();
        String sn = DoctorSupport.signIn("dr_zhao").getString("sn");
        // An authenticated doctor: the record the authentication form saves has no gesture yet.
        DoctorAuthenticationInfoBean auth = new DoctorAuthenticationInfoBean();
        auth.setSn(sn);
        AccountResolver.getInstance(RuntimeEnvironment.getApplication()).addDoctorAuthenticationInfo(auth);
        DoctorAccountGestureGuideActivity guide = Robolectric.buildActivity(DoctorAccountGestureGuideActivity.class).setup().get();
        guide.findViewById(R.id.doctor_account_gesture_guide_switch).performClick();
        ShadowLooper.idleMainLooper();
        // The guide's switch starts the setting screen for a result, and its intent is reused to
        // build that screen here.
        Intent setting = shadowOf(guide).getNextStartedActivityForResult().intent;
        DoctorAccountGesturePassActivity set = Robolectric.buildActivity(DoctorAccountGesturePassActivity.class, setting).setup().get();
        ShadowLooper.idleMainLooper();
        GesturePassViewGroup g = find(set.getWindow().getDecorView());
        // The same pattern is drawn twice, as a first entry and its confirmation; the screen
        // finishing marks the save.
        draw(g, 0, 1, 2, 5);
        draw(g, 0, 1, 2, 5);
        AskTestSupport.waitFor(set::isFinishing);
        assertEquals(DOTS, server.store.find("doctor_auth", "sn", sn).getString("gesture"));
        assertEquals(DOTS, AccountResolver.getInstance(set).queryDoctorAuthenticationInfoBySn(sn).getGesture());

        DoctorMainActivity main = DoctorSupport.openMain(new Intent());
        main.showTab(4);
        ShadowLooper.idleMainLooper();
        View me = main.findViewById(R.id.doctor_account_fragment_scroll);
        // While locked, the "me" content is gone. A pattern that differs from the stored one must
        // leave it gone, and the stored one must make it visible.
        assertEquals(View.GONE, me.getVisibility());
        GesturePassViewGroup lock = find(main.findViewById(R.id.gesture_container));
        draw(lock, 0, 4, 8, 5);
        assertEquals(View.GONE, me.getVisibility());
        draw(lock, 0, 1, 2, 5);
        assertEquals(View.VISIBLE, me.getVisibility());
    }

    /** The settings outlive a test, so the next one finds the gesture switched off again. */
    @After
    public void switchTheGestureOff() {
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setGesturePasswordFlag(false);
    }

    @Test
    public void unlockingTheMeTabShowsTodaysScore() throws Exception {
        StubServer server = StubServer.start();
        String sn = DoctorSupport.signIn("dr_wu").getString("sn");
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // The row is dated today in yyyy-MM-dd, so its 12.5 is what the score should show once the
        // tab is unlocked.
        server.store.insert("doctor_income", new JSONObject().put("sn", sn)
                .put("date", today).put("title", "Consultation").put("money", "12.5"));
        // The gesture is placed both on the server and in the local record, so the lock finds it
        // on either side.
        server.store.insert("doctor_auth", new JSONObject().put("sn", sn).put("gesture", DOTS));
        DoctorAuthenticationInfoBean auth = new DoctorAuthenticationInfoBean();
        auth.setSn(sn);
        auth.setGesture(DOTS);
        AccountResolver.getInstance(RuntimeEnvironment.getApplication()).addDoctorAuthenticationInfo(auth);

        DoctorMainActivity main = DoctorSupport.openMain(new Intent());
        main.showTab(4);
        ShadowLooper.idleMainLooper();
        draw(find(main.findViewById(R.id.gesture_container)), 0, 1, 2, 5);
        TextView score = main.findViewById(R.id.tv_today_score);
        AskTestSupport.waitFor(() -> "12.5".equals(score.getText().toString()));
    }
}
