package com.mirelor.common.zzscratch;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.mirelor.common.ui.views.*;
import com.mirelor.user.main.UserSelectAge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ScratchViewsTest {
    @Test
    public void views() throws Exception {
        server.StubServer.start();
        Activity a = Robolectric.buildActivity(UserSelectAge.class).setup().get();
        final int[] res = new int[3];
        DateWheelDialog d = new DateWheelDialog(a, "Pick", 2000, 4, 15, (y, m, day) -> { res[0] = y; res[1] = m; res[2] = day; });
        d.show();
        ShadowLooper.idleMainLooper();
        View sure = d.findViewById(com.mirelor.R.id.wheel_dialog_sure);
        sure.performClick();
        ShadowLooper.idleMainLooper();
        System.out.println("date result " + Arrays.toString(res));

        final List<String>[] got = new List[1];
        WheelPickerDialog w = new WheelPickerDialog(a, Arrays.asList(new WheelColumn(Arrays.asList("a", "b", "c"), 1)), r -> got[0] = r);
        w.show();
        ShadowLooper.idleMainLooper();
        w.findViewById(com.mirelor.R.id.wheel_dialog_sure).performClick();
        System.out.println("picker result " + got[0]);

        SlideSwitch s = new SlideSwitch(a);
        final boolean[] st = new boolean[2];
        s.setOnChangedListener((v, state, user) -> { st[0] = state; st[1] = user; });
        s.performClick();
        ShadowLooper.idleMainLooper();
        System.out.println("switch " + st[0] + " " + st[1] + " " + s.getState());

        WheelView wheel = new WheelView(a);
        wheel.setAdapter(new NumberWheelAdapter(1, 10));
        a.setContentView(wheel);
        ShadowLooper.idleMainLooper();
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 300, 500);
        long t = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 300, 0));
        for (int i = 1; i <= 10; i++) wheel.onTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 150, 300 - i * 12, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 150, 180, 0));
        for (int i = 0; i < 50; i++) { ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS); }
        System.out.println("wheel item after drag up 120px " + wheel.getCurrentItem());

        BadgeView b = new BadgeView(a);
        LinearLayout ll = new LinearLayout(a);
        View target = new View(a);
        ll.addView(target);
        b.setTargetView(target);
        b.setBadgeCount(3);
        System.out.println("badge " + b.getText() + " vis " + b.getVisibility() + " parent " + b.getParent());
        b.setBadgeCount(0);
        System.out.println("badge0 vis " + b.getVisibility());

        UserCard uc = new UserCard(a);
        uc.setName("n");
        CountEdit ce = new CountEdit(a);
        ce.setCount(0); ce.setMaxcount(30); ce.setEditText("hello");
        System.out.println("count " + ce.getEditText());
        new com.mirelor.common.utils.PhotoChooserDialog(a).showDialog(1);
        com.mirelor.common.utils.TipsDialog.showDialogTips(a, "tip", null);
        ShadowLooper.idleMainLooper();
    }
}
