package com.mirelor.common.ui.activities;

import android.app.Activity;

import com.mirelor.main.ui.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 应用程序Activity管理类: the stack of open screens (BaseBaseActivity adds each one when it is
 * created and removes it when it is destroyed).
 */
public class AppManager {

    /** The sign-in, registration and password screens, which a finished login closes. */
    private static final List<String> LOGIN_SCREENS = Arrays.asList("UserLoginActivity", "UserRegisterActivity",
            "UserRegisterMoreEmailActivity", "UserRegisterOverActivity", "UserCheckCodeActivity",
            "ENUserFindPassActivity");

    private static final AppManager instance = new AppManager();

    private final ArrayList<Activity> activityStack = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /** The screen opened last, or null. */
    public synchronized Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.get(activityStack.size() - 1);
    }

    public synchronized int getActivityCount() {
        return activityStack.size();
    }

    /** Removes the screen from the stack and finishes it if it isn't finishing already. */
    public synchronized void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** Finishes every open screen of that class. */
    public synchronized void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    public synchronized void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activityStack)) {
            finishActivity(activity);
        }
    }

    public synchronized boolean containsActivity(Class<?> cls) {
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    /** True if a screen other than the sign-in ones is open. */
    public synchronized boolean containUsefulActivity() {
        for (Activity activity : activityStack) {
            if (!LOGIN_SCREENS.contains(activity.getClass().getSimpleName())) {
                return true;
            }
        }
        return false;
    }

    public synchronized void finishLoginRegisterForget() {
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (LOGIN_SCREENS.contains(activity.getClass().getSimpleName())) {
                finishActivity(activity);
            }
        }
    }

    /** Closes every screen above the main one. */
    public synchronized void popMainActivity() {
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!(activity instanceof MainActivity)) {
                finishActivity(activity);
            }
        }
    }

    /** True when none of the app's screens is in the foreground. */
    public synchronized boolean isRunBackground() {
        for (Activity activity : activityStack) {
            if (activity instanceof BaseBaseActivity && ((BaseBaseActivity) activity).isActive()) {
                return false;
            }
        }
        return true;
    }

    /** Closes all screens and ends the app. */
    public void AppExit(Activity context) {
        finishAllActivity();
    }
}
