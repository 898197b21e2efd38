package com.mirelor.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not a test: the README's start command runs it by name). Starts the server stand-in,
 * boots the app (AppContext, from the manifest), opens FlashActivity or -Dstart.activity with
 * -Dstart.extras="key=value,...", follows the screens it opens, runs -Dstart.steps (";"-separated:
 * "type:idName=text", "click:idName", "tap:Shown text", "swipe:pagerIdName" (next page), "item:listIdName=position", "ime:idName" (the keyboard's action
 * key), "back", "wait:seconds"; -Dstart.log=true prints the log), then prints the view tree of the
 * screen it ends on (and of a dialog shown over it, whose views the steps then reach; toasts are
 * printed as they show) and writes
 * the picture of the window on top to -Dstart.png (target/start.png). A permission the
 * app asks for is allowed, as a person would. Tab hosts run as on a phone (TabHostShadow), and so
 * do the services the app starts. A screen that finishes hands its result back to the one under
 * it, which comes back on top.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = com.mirelor.app.AppContext.class,
        shadows = {com.mirelor.message.main.TabHostShadow.class, com.mirelor.message.main.TabHostShadow.Spec.class})
public class StartRun {
    private Activity current;
    /** The screens under the current one, each with the intent that opened the one above it. */
    private final java.util.ArrayDeque<Object[]> below = new java.util.ArrayDeque<>();
    private ActivityController<? extends Activity> controller;
    /** The request code the current screen was last started for (-1: not for a result). */
    private int requestCode = -1;
    private ShadowActivity.PermissionsRequest answered;
    private int serviceStarts;
    /** The toasts printed so far. */
    private int toasts;
    /** The last dialog shown before the current screen opened: not the current screen's. */
    private Dialog dialogBefore;

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("start.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        StubServer.start();
        // Frames come as the clock moves on in follow(), not at each look at the looper.
        ShadowChoreographer.setPaused(true);
        String name = System.getProperty("start.activity", "com.mirelor.main.ui.FlashActivity");
        Intent intent = new Intent();
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        open(name, intent);
        follow(3);
        for (String step : System.getProperty("start.steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("step: " + step);
            if (step.equals("back")) {
                current.onBackPressed();
            } else if (step.startsWith("wait:")) {
                follow(Integer.parseInt(step.substring(5)));
                continue;
            } else if (step.startsWith("type:")) {
                String[] kv = step.substring(5).split("=", 2);
                // A compound field (EditWithIcon...) takes the text in its first EditText.
                View field = find(kv[0]);
                if (!(field instanceof EditText)) {
                    field = first((ViewGroup) field, EditText.class);
                }
                ((EditText) field).setText(kv.length > 1 ? kv[1] : "");
            } else if (step.startsWith("swipe:")) {
                android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) find(step.substring(6));
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            } else if (step.startsWith("tap:")) {
                View v = withText(top(), step.substring(4));
                if (v == null) {
                    throw new IllegalArgumentException("no view shows " + step.substring(4));
                }
                // A tab indicator's label is inside the view that takes the tap.
                while (!v.isClickable() && v.getParent() instanceof View) {
                    v = (View) v.getParent();
                }
                v.performClick();
            } else if (step.startsWith("click:")) {
                find(step.substring(6)).performClick();
            } else if (step.startsWith("item:")) {
                String[] kv = step.substring(5).split("=", 2);
                View list = find(kv[0]);
                if (!(list instanceof android.widget.AdapterView)) {
                    list = first((ViewGroup) list, android.widget.AdapterView.class);
                }
                android.widget.AdapterView<?> items = (android.widget.AdapterView<?>) list;
                int position = Integer.parseInt(kv[1]);
                items.performItemClick(items.getAdapter().getView(position, null, items), position,
                        items.getAdapter().getItemId(position));
            } else if (step.startsWith("ime:")) {
                // The keyboard's action key (search, done, ...) as the field asks for it.
                TextView field = (TextView) find(step.substring(4));
                field.onEditorAction(field.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
            }
            follow(2);
        }
        View root = current.getWindow().getDecorView().getRootView();
        System.out.println("screen: " + current.getClass().getName());
        print(root, "");
        if (top() != current.getWindow().getDecorView()) {
            System.out.println("dialog over it:");
            print(top(), "");
        }
        Bitmap bitmap = draw(top());
        String png = System.getProperty("start.png", "target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /** Services the app starts run, as on a phone. */
    private void startAskedServices() throws Exception {
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service.getComponent() == null) {
                continue;
            }
            System.out.println("service: " + service.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Service> cls =
                    (Class<? extends android.app.Service>) Class.forName(service.getComponent().getClassName());
            try {
                Robolectric.buildService(cls, service).create().startCommand(0, ++serviceStarts);
            } catch (RuntimeException e) {
                // Such as a bound service, whose binder this harness doesn't hand over.
                System.out.println("service stopped: " + e);
            }
        }
    }

    /** The person at the phone allows what the screen asks for. */
    private void allowAskedPermissions() {
        ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
        if (request == null || request == answered) {
            return;
        }
        answered = request;
        System.out.println("allow: " + String.join(", ", request.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // The answer comes back as the platform sends it, which also ends the pending request.
        Intent answer = new Intent().putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[request.requestedPermissions.length]);
        ReflectionHelpers.callInstanceMethod(Activity.class, current, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode), ReflectionHelpers.ClassParameter.from(Intent.class, answer));
    }

    /** The window on top: the showing dialog, else the screen. */
    private View top() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog goes with the screen it belongs to.
        android.content.Context owner = dialog == null ? null : dialog.getContext();
        while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
            owner = ((android.content.ContextWrapper) owner).getBaseContext();
        }
        boolean gone = owner instanceof Activity && (((Activity) owner).isFinishing() || ((Activity) owner).isDestroyed());
        return dialog != null && dialog != dialogBefore && dialog.isShowing() && !gone ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
    }

    private Bitmap draw(View root) {
        // A phone's frame stamps its drawing time, which view animations run by.
        Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
        if (attachInfo != null) {
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", android.os.SystemClock.uptimeMillis());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void open(String className, Intent intent) throws Exception {
        System.out.println("open: " + className);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(className);
        intent.setClassName("com.mirelor", className);
        if (current != null && !current.isFinishing()) {
            below.push(new Object[]{controller, dialogBefore, requestCode});
            controller.pause().stop();
        } else if (current != null) {
            controller.pause().stop().destroy();
        }
        dialogBefore = ShadowDialog.getLatestDialog();
        controller = Robolectric.buildActivity(cls, intent).setup();
        current = controller.get();
        focus();
    }

    /**
     * A screen that finished hands its result to the open screen under it, which comes back on
     * top; false if there is none.
     */
    @SuppressWarnings("unchecked")
    private boolean back() {
        Object[] under = null;
        while (!below.isEmpty() && (under == null || ((ActivityController<? extends Activity>) under[0]).get().isFinishing())) {
            under = below.pop();
        }
        if (under == null || ((ActivityController<? extends Activity>) under[0]).get().isFinishing()) {
            return false;
        }
        int result = shadowOf(current).getResultCode();
        Intent data = shadowOf(current).getResultIntent();
        controller.pause().stop().destroy();
        controller = (ActivityController<? extends Activity>) under[0];
        current = controller.get();
        dialogBefore = (Dialog) under[1];
        System.out.println("back to: " + current.getClass().getName());
        controller.restart();
        if ((Integer) under[2] >= 0) {
            ReflectionHelpers.callInstanceMethod(current, "onActivityResult", ReflectionHelpers.ClassParameter.from(int.class, under[2]),
                    ReflectionHelpers.ClassParameter.from(int.class, result), ReflectionHelpers.ClassParameter.from(Intent.class, data));
        }
        controller.resume();
        focus();
        return true;
    }

    /** The screen on top gets the window's focus, as on a phone (a screen that closed at once has no window). */
    private void focus() {
        if (current.getWindow().getDecorView().getViewRootImpl() != null) {
            controller.windowFocusChanged(true);
        }
    }

    /**
     * Lets time pass on the main looper, drawing a frame of the screen each step as a phone does
     * (view animations advance as they are drawn), and opens each screen that the current one
     * starts.
     */
    private void follow(int seconds) throws Exception {
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            draw(current.getWindow().getDecorView());
            allowAskedPermissions();
            startAskedServices();
            if (org.robolectric.shadows.ShadowToast.shownToastCount() > toasts) {
                toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
                System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
            Thread.sleep(20);
            Intent next = null;
            ShadowActivity.IntentForResult started = shadowOf(current).getNextStartedActivityForResult();
            if (started != null) {
                next = started.intent;
                requestCode = started.requestCode;
            }
            if (next != null && next.getComponent() != null) {
                open(next.getComponent().getClassName(), next);
                i = 0;
            } else if (current.isFinishing() && back()) {
                i = 0;
            }
        }
        ShadowLooper.idleMainLooper(Duration.ZERO.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The first view of the type under the group, depth first. */
    private static View first(ViewGroup group, Class<?> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View found = child instanceof ViewGroup ? first((ViewGroup) child, type) : null;
            if (type.isInstance(child) || type.isInstance(found)) {
                return type.isInstance(child) ? child : found;
            }
        }
        return null;
    }

    private View find(String idName) {
        int id = current.getResources().getIdentifier(idName, "id", "com.mirelor");
        View v = id == 0 ? null : top().findViewById(id);
        if (v == null) {
            throw new IllegalArgumentException("no view with id " + idName + " on " + current.getClass().getName());
        }
        return v;
    }

    /** The first shown view whose text is the given one. */
    private static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void print(View v, String indent) {
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception e) {
                line.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v.getVisibility() != View.VISIBLE) {
            line.append(v.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        System.out.println(line);
        if (v instanceof ViewGroup && v.getVisibility() != View.GONE) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
