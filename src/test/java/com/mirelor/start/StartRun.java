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
 * boots the app (AppContext, or with -Dstart.app=doctor the doctor flavour's DoctorFlavourApp, on a
 * phone in -Dstart.locale such as zh-rCN: StartRunner), opens the launcher (FlashActivity; the
 * doctor flavour's main screen) or -Dstart.activity with -Dstart.extras="key=value,...", follows
 * the screens it opens, runs -Dstart.steps (";"-separated): "type:idName=text" (the field takes the
 * focus first, as a tap gives it), "click:idName" (the tap reaches the view around it that takes taps, or a view that takes touches itself, as a finger's does), "longclick:idName",
 * "hold:idName=seconds" (a finger held down on the view, then lifted), "tap:Shown text",
 * "swipe:pagerIdName" (next page), "item:listIdName=position", "longitem:listIdName=position" (a
 * long press on the shown row), "ime:idName" (the keyboard's action key), "pull:idName" (a finger
 * pulls the view down; "=end": up at its end), "scroll:listIdName" (scrolled to its end),
 * "relaunch" or "relaunch:key=value,..." (the app closed and started again from the launcher,
 * with those launch extras; data, settings and process kept), "broadcast:action" (a system
 * broadcast), "alarm" (the clock moves to the next alarm the app set, which is delivered),
 * "js:name.method(a,b)", "alert:message", "prompt:message", "link:url" (a web page's script or a
 * tap in it, through the app's WebView hooks: WebPage), "back", "home" (the person presses Home:
 * the screen on top goes to the background, so a push becomes a notification), "wait:seconds",
 * and the devices' steps (Devices): "meter:6.2", "meter:silent", "meter:out", "metererror:code",
 * "pen:8@120,6@30", "penboot", "push:{json}", "notification"; -Dstart.log=true prints the log. Then it prints the view tree of the screen it ends on (and of a dialog or popup
 * window shown over it, whose views the steps then reach, or the window under a popup that takes
 * no focus, such as a field's error; a web page's address, and the text of
 * an asset page; toasts are printed as they show) and
 * writes the picture of the window on top to -Dstart.png (target/start.png).
 * <p>
 * It plays the phone's part: a permission the app asks for is allowed, as a person would; tab
 * hosts run as on a phone (TabHostShadow); services run one instance per class and bound ones get
 * their own binder (PhoneServices); a worker thread's SystemClock.sleep lasts until the start's
 * clock has moved on that far (PhoneClock); a screen that finishes hands its result back to the one
 * under it, which comes back on top; a singleTask screen (or one cleared to by
 * FLAG_ACTIVITY_CLEAR_TOP) comes back with onNewIntent and the screens above it close; the album,
 * camera and crop answer with a picture (-Dstart.picture, else a small plain one: OtherApps);
 * other apps' intents are printed; Bluetooth is on with the insulin pen in range, the meter waits
 * to be plugged into the jack, and the server stand-in's texts reach the SMS inbox (Devices).
 */
@RunWith(StartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {com.mirelor.message.main.TabHostShadow.class, com.mirelor.message.main.TabHostShadow.Spec.class,
        PhoneServices.class, PhoneClock.class})
public class StartRun {
    private Activity current;
    /** The screens under the current one, each with the intent that opened the one above it. */
    private final java.util.ArrayDeque<Object[]> below = new java.util.ArrayDeque<>();
    private ActivityController<? extends Activity> controller;
    /** The request code the current screen was last started for (-1: not for a result). */
    private int requestCode = -1;
    private ShadowActivity.PermissionsRequest answered;
    /** The toasts printed so far. */
    private int toasts;
    /** The last dialog shown before the current screen opened: not the current screen's. */
    private Dialog dialogBefore;
    /** The last popup window shown before the current screen opened. */
    private android.widget.PopupWindow popupBefore;
    /** The app's launcher: the screen a start from the phone's home screen opens. */
    private String launcher;
    /** The screen that has the window's focus. */
    private Activity focused;
    /** The screens the app started that the start has yet to open, oldest first. */
    private final java.util.ArrayDeque<ShadowActivity.IntentForResult> started = new java.util.ArrayDeque<>();

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("start.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        StubServer.start();
        Devices.setUp();
        System.out.println("phone: " + RuntimeEnvironment.getQualifiers() + ", app " + RuntimeEnvironment.getApplication().getClass().getName());
        // Frames come as the clock moves on in follow(), not at each look at the looper.
        ShadowChoreographer.setPaused(true);
        // The doctor flavour's launcher routes to its main screen (15000), which this build's
        // flavour check never does: the start opens that screen.
        launcher = "doctor".equals(System.getProperty("start.app"))
                ? "com.mirelor.doctor.main.ui.DoctorMainActivity" : "com.mirelor.main.ui.FlashActivity";
        open(System.getProperty("start.activity", launcher), extras(System.getProperty("start.extras", "")));
        follow(3);
        for (String step : System.getProperty("start.steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("step: " + step);
            if (step.startsWith("wait:")) {
                follow(Integer.parseInt(step.substring(5)));
                continue;
            }
            step(step);
            follow(2);
        }
        View root = current.getWindow().getDecorView().getRootView();
        System.out.println("screen: " + current.getClass().getName());
        print(root, "");
        if (top() != current.getWindow().getDecorView()) {
            System.out.println("window over it:");
            print(top(), "");
        }
        Bitmap bitmap = draw(top());
        String png = System.getProperty("start.png", "target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /** An intent with the extras "key=value,key2=value2". */
    private static Intent extras(String pairs) {
        Intent intent = new Intent();
        for (String pair : pairs.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        return intent;
    }

    /** Does what one step says, as the person at the phone (or the phone's system) does it. */
    private void step(String step) throws Exception {
        int colon = step.indexOf(':');
        String kind = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        String[] kv = arg.split("=", 2);
        switch (kind) {
            case "back":
                current.onBackPressed();
                break;
            case "type": {
                // A compound field (EditWithIcon...) takes the text in its first EditText.
                View field = find(kv[0]);
                if (!(field instanceof EditText)) {
                    field = first((ViewGroup) field, EditText.class);
                }
                // The tap that puts the cursor in the field gives it the focus.
                field.requestFocus();
                ((EditText) field).setText(kv.length > 1 ? kv[1] : "");
                break;
            }
            case "swipe": {
                android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) find(arg);
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                break;
            }
            case "tap": {
                View v = withText(top(), arg), past = pastPopup();
                if (v == null && past != null) {
                    v = withText(past, arg);
                }
                if (v == null) {
                    throw new IllegalArgumentException("no view shows " + arg);
                }
                press(v);
                break;
            }
            case "click":
                press(find(arg));
                break;
            case "longclick":
                find(arg).performLongClick();
                break;
            case "hold": {
                // A finger held down on the view for that many seconds, of the start's time and of
                // the phone's own clock (a java.util.Timer waits by it), and lifted a moment later.
                View v = find(kv[0]);
                long held = Long.parseLong(kv[1]) * 1000, down = android.os.SystemClock.uptimeMillis();
                v.dispatchTouchEvent(touch(v, android.view.MotionEvent.ACTION_DOWN, down, down));
                long until = System.nanoTime() / 1000000 + held + 300;
                follow((int) (held / 1000));
                Thread.sleep(Math.max(0, until - System.nanoTime() / 1000000));
                v.dispatchTouchEvent(touch(v, android.view.MotionEvent.ACTION_UP, down, down + held));
                break;
            }
            case "item":
            case "longitem": {
                android.widget.AdapterView<?> items = (android.widget.AdapterView<?>) of(kv[0], android.widget.AdapterView.class);
                int position = Integer.parseInt(kv[1]);
                if (kind.equals("item")) {
                    items.performItemClick(items.getAdapter().getView(position, null, items), position,
                            items.getAdapter().getItemId(position));
                    break;
                }
                // A long press on the row: a part of it that takes long presses, else the list's own.
                View row = items.getChildAt(position - items.getFirstVisiblePosition());
                View part = row == null ? null : longClickable(row);
                if (part != null) {
                    part.performLongClick();
                } else {
                    ReflectionHelpers.callInstanceMethod(android.widget.AbsListView.class, items, "performLongPress",
                            ReflectionHelpers.ClassParameter.from(View.class, row), ReflectionHelpers.ClassParameter.from(int.class, position),
                            ReflectionHelpers.ClassParameter.from(long.class, items.getAdapter().getItemId(position)));
                }
                break;
            }
            case "ime": {
                // The keyboard's action key (search, done, ...) as the field asks for it.
                TextView field = (TextView) find(arg);
                field.onEditorAction(field.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
                break;
            }
            case "pull":
                drag(find(kv[0]), kv.length > 1 && kv[1].equals("end") ? -1 : 1);
                break;
            case "scroll": {
                // A finger scrolls the list to its end and lets go.
                android.widget.AbsListView list = (android.widget.AbsListView) of(arg, android.widget.AbsListView.class);
                scrollState(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                list.setSelection(list.getCount() - 1);
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                scrollState(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                break;
            }
            case "relaunch":
                // The person closes the app and starts it again later from the launcher; the
                // app's data and settings stay, as does the process, as on a phone.
                for (boolean showing = true; closeTop(showing); ) {
                    showing = false;
                }
                current = null;
                requestCode = -1;
                open(launcher, extras(arg));
                break;
            case "broadcast":
                PhoneEvents.broadcast(arg);
                break;
            case "alarm":
                PhoneEvents.alarm();
                break;
            case "js":
                WebPage.call(top(), arg);
                break;
            case "alert":
            case "prompt":
                WebPage.dialog(top(), arg, kind.equals("prompt"));
                break;
            case "link":
                WebPage.link(top(), arg);
                break;
            case "home":
                // The person presses Home: the screen on top goes to the background.
                controller.pause().stop();
                break;
            default:
                if (!Devices.step(step)) {
                    throw new IllegalArgumentException("no such step: " + step);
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

    /** The window on top: the showing popup window or dialog of the screen, else the screen. */
    private View top() {
        android.widget.PopupWindow popup = popup();
        return popup != null ? popup.getContentView().getRootView() : under();
    }

    /** The screen's showing popup window, else null. */
    private android.widget.PopupWindow popup() {
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup != popupBefore && popup.isShowing() && popup.getContentView() != null
                && ofOpenScreen(popup.getContentView().getContext()) ? popup : null;
    }

    /** The window under a popup that takes no focus (a field's error), which a finger reaches past it; else null. */
    private View pastPopup() {
        android.widget.PopupWindow popup = popup();
        return popup != null && !popup.isFocusable() ? under() : null;
    }

    /** The window under a popup window: the showing dialog of the screen, else the screen. */
    private View under() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog != dialogBefore && dialog.isShowing() && ofOpenScreen(dialog.getContext())
                ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
    }

    /** False for a window of a screen that closed: it goes with its screen. */
    private static boolean ofOpenScreen(android.content.Context owner) {
        while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
            owner = ((android.content.ContextWrapper) owner).getBaseContext();
        }
        return !(owner instanceof Activity) || !(((Activity) owner).isFinishing() || ((Activity) owner).isDestroyed());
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
        int mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        boolean singleTask = mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK || mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        boolean showing = true;
        if ((singleTask || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) && isOpen(cls)) {
            // The screens above the open one close; it comes back with the new intent (a
            // standard one cleared to by FLAG_ACTIVITY_CLEAR_TOP closes too and opens anew).
            while (current.getClass() != cls || current.isFinishing()) {
                closeTop(showing);
                showing = false;
            }
            if (singleTask || mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                System.out.println("back to: " + className + " (new intent)");
                if (showing) {
                    controller.pause();
                }
                controller.newIntent(intent);
                if (!showing) {
                    controller.restart();
                }
                controller.resume();
                focus();
                return;
            }
            current = closeTop(showing) ? current : null;
            showing = false;
        }
        if (current != null && !current.isFinishing()) {
            below.push(new Object[]{controller, dialogBefore, requestCode, popupBefore});
            if (showing) {
                controller.pause().stop();
            }
        } else if (current != null) {
            (showing ? controller.pause().stop() : controller).destroy();
        }
        dialogBefore = ShadowDialog.getLatestDialog();
        popupBefore = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        controller = Robolectric.buildActivity(cls, intent).setup();
        current = controller.get();
        focus();
    }

    /** Whether a screen of the class is open: on top or under it. */
    @SuppressWarnings("unchecked")
    private boolean isOpen(Class<?> cls) {
        boolean open = current != null && current.getClass() == cls && !current.isFinishing();
        for (Object[] under : below) {
            Activity a = ((ActivityController<? extends Activity>) under[0]).get();
            open |= a.getClass() == cls && !a.isFinishing();
        }
        return open;
    }

    /**
     * Closes the screen on top (showing: it was the one shown, not one under it) and makes the one
     * under it current, not yet back on top; false if there is none.
     */
    private boolean closeTop(boolean showing) {
        if (!current.isDestroyed()) {
            if (showing) {
                controller.pause().stop();
            }
            controller.destroy();
        }
        if (below.isEmpty()) {
            return false;
        }
        uncover(below.pop());
        return true;
    }

    /** The screen under the one on top, as it was pushed in below, becomes the current one. */
    @SuppressWarnings("unchecked")
    private void uncover(Object[] under) {
        controller = (ActivityController<? extends Activity>) under[0];
        current = controller.get();
        dialogBefore = (Dialog) under[1];
        popupBefore = (android.widget.PopupWindow) under[3];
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
        uncover(under);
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

    /**
     * The screen on top gets the window's focus once its window shows, as on a phone (a screen
     * that closed at once has no window; a new one's shows with its first frame).
     */
    private void focus() {
        if (focused != current && current.getWindow().getDecorView().getViewRootImpl() != null) {
            focused = current;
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
            Devices.settle();
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            draw(current.getWindow().getDecorView());
            focus();
            allowAskedPermissions();
            PhoneServices.run();
            if (org.robolectric.shadows.ShadowToast.shownToastCount() > toasts) {
                toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
                System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
            Thread.sleep(20);
            Intent next = null;
            ShadowActivity.IntentForResult started = nextStarted();
            if (started != null && started.intent.getComponent() == null) {
                ownScreen(started.intent);
            }
            if (started != null && android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction())) {
                // The permission dialog: allowAskedPermissions answers it.
            } else if (started != null && started.intent.getComponent() == null) {
                otherApp(started);
            } else if (started != null) {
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

    /**
     * The next screen (or other app) the app started, in the order it started them: Robolectric
     * hands the latest first, so those started since the last look are taken oldest first.
     */
    private ShadowActivity.IntentForResult nextStarted() {
        java.util.ArrayDeque<ShadowActivity.IntentForResult> newer = new java.util.ArrayDeque<>();
        for (ShadowActivity.IntentForResult s; (s = shadowOf(current).getNextStartedActivityForResult()) != null; ) {
            newer.push(s);
        }
        started.addAll(newer);
        return started.poll();
    }

    /**
     * As the phone resolves an intent that names no class against the apps' manifests: if an
     * intent filter of one of the app's own screens takes it, the intent opens that screen.
     */
    private void ownScreen(Intent intent) {
        android.content.pm.ResolveInfo own = current.getPackageManager().resolveActivity(
                new Intent(intent).setPackage(current.getPackageName()), 0);
        if (own != null) {
            intent.setClassName(own.activityInfo.packageName, own.activityInfo.name);
        }
    }

    /**
     * An intent for another app (album, camera, crop, dialler, ...): the album, camera and crop
     * answer a screen that asked for a result as those apps do; the others are printed.
     */
    private void otherApp(ShadowActivity.IntentForResult started) throws Exception {
        Intent data = started.requestCode < 0 ? null : OtherApps.answer(current, started.intent);
        System.out.println("other app: " + started.intent + (data == null ? "" : " answers " + data));
        if (data != null) {
            controller.pause().stop().restart();
            ReflectionHelpers.callInstanceMethod(current, "onActivityResult", ReflectionHelpers.ClassParameter.from(int.class, started.requestCode),
                    ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK), ReflectionHelpers.ClassParameter.from(Intent.class, data));
            controller.resume();
        }
    }

    /** A finger drags down across the view from its top (direction 1) or up from its end (-1), and lets go. */
    private static void drag(View view, int direction) {
        float step = 30 * view.getResources().getDisplayMetrics().density;
        float x = view.getWidth() / 2f;
        float y = direction > 0 ? 1 : view.getHeight() - 1;
        long down = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + i * 20, android.view.MotionEvent.ACTION_MOVE, x, y + direction * i * step, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 220, android.view.MotionEvent.ACTION_UP, x, y + direction * 10 * step, 0));
    }

    /** The list tells its scroll listener the scroll state, as it does when a finger scrolls it. */
    private static void scrollState(android.widget.AbsListView list, int state) {
        ReflectionHelpers.callInstanceMethod(android.widget.AbsListView.class, list, "reportScrollStateChange",
                ReflectionHelpers.ClassParameter.from(int.class, state));
    }

    /** The view of the id if it is of the type, else the first view of that type in it. */
    private View of(String idName, Class<?> type) {
        View v = find(idName);
        return type.isInstance(v) ? v : first((ViewGroup) v, type);
    }

    /** The view, or the first view in it depth first, that takes long presses; null if none. */
    private static View longClickable(View v) {
        if (v.isLongClickable()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = longClickable(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger's touch at the view's centre, down since down. */
    private static android.view.MotionEvent touch(View v, int action, long down, long at) {
        return android.view.MotionEvent.obtain(down, at, action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
    }

    /**
     * A finger's tap on the view: it reaches the view that takes taps, the view itself or the one
     * around it (a tab indicator's label, a banner's picture).
     */
    private static void press(View v) {
        // A view that takes the finger's touches itself (a slide switch) gets the tap as touches.
        long t = android.os.SystemClock.uptimeMillis();
        if (!v.isClickable() && !(v instanceof ViewGroup)
                && v.onTouchEvent(touch(v, android.view.MotionEvent.ACTION_DOWN, t, t))) {
            v.onTouchEvent(touch(v, android.view.MotionEvent.ACTION_UP, t, t + 100));
            return;
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The first view of the type under the group, depth first. */
    static View first(ViewGroup group, Class<?> type) {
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
        View past = pastPopup();
        if (v == null && id != 0 && past != null) {
            v = past.findViewById(id);
        }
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
        if (v instanceof android.webkit.WebView) {
            line.append(WebPage.shown((android.webkit.WebView) v));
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
