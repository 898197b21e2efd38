/*
 * Starts activities by integer id: each show method looks the id up in activityMap, builds an
 * explicit Intent for the mapped BaseBaseActivity class with any Bundle extras, and starts it from
 * the stored context, a given Activity, or a given Fragment. An id with no map entry starts
 * nothing and returns false.
 */
package com.mirelor.common.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mirelor.app.AppContext;
import com.mirelor.common.ui.activities.BaseBaseActivity;

import java.util.HashMap;

/**
 * 通过注册的ID跳转到对应的Activity
 */
public class ActivityRouter {

    /**
     * Used to build every Intent, and to launch it in the showActivity overloads.
     */
    private Context context;

    /** ID到Activity类的映射 */
    protected HashMap<Integer, Class<? extends BaseBaseActivity>> activityMap = new HashMap<>();

    /**
     * @param context 上下文
     */
    public ActivityRouter(Context context) {
        this.context = context;
    }

    /**
     * 使用注册Map对页面进行跳转
     * @param id ID
     * @return 是否成功
     */
    public boolean showActivity(int id) {
        return showActivity(id, (Bundle) null);
    }

    /**
     * Delegates with no extras; the given flags replace the Intent's own.
     */
    public boolean showActivity(int id, int flags) {
        return showActivity(id, null, flags);
    }

    public boolean showActivity(int id, Bundle data) {

        // 获得需要跳转的Activity
        Class<? extends BaseBaseActivity> activityCls = activityMap.get(id);

        if (activityCls != null) {
            Intent intent = new Intent(context, activityCls);
            if (data != null) {
                intent.putExtras(data);
            }

            // Launching from a non-Activity context such as the application context needs
            // FLAG_ACTIVITY_NEW_TASK, or Android refuses the launch; setFlags is enough here
            // because no other flags were set.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);

            return true;
        }

        return false;

    }

    public boolean showActivity(int id, Bundle data, int flags) {

        Class<? extends BaseBaseActivity> activityCls = activityMap.get(id);
        if (activityCls != null) {
            Intent intent = new Intent(context, activityCls);
            // Caller flags are set first, so NEW_TASK below is added to them instead of
            // overwriting them, e.g. CLEAR_TOP becomes CLEAR_TOP plus NEW_TASK when the context is
            // not an Activity.
            intent.setFlags(flags);
            if (data != null) {
                intent.putExtras(data);
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
            return true;
        }

        return false;

    }

    public boolean showActivityForResult(Activity activity, int id, int requestCode, Bundle data) {
        AppContext appContext = (AppContext) context.getApplicationContext();
        Class<? extends BaseBaseActivity> activityCls = activityMap.get(id);
        if (activityCls != null) {
            Intent intent = new Intent(context, activityCls);
            if (data != null) {
                intent.putExtras(data);
            }

            // Launched from the given activity, so the result returns to its onActivityResult and
            // no NEW_TASK flag is needed.
            activity.startActivityForResult(intent, requestCode);

            return true;
        }

        return false;

    }

    public boolean showActivityForResult(Fragment fragment, int id, int requestCode, Bundle data) {
        // A null fragment returns false before the map is looked at.
        if (fragment == null) {
            return false;
        }

        AppContext appContext = (AppContext) context.getApplicationContext();
        Class<? extends BaseBaseActivity> activityCls = activityMap.get(id);
        if (activityCls != null) {
            Intent intent = new Intent(context, activityCls);
            if (data != null) {
                intent.putExtras(data);
            }

            // The result goes to this fragment's onActivityResult.
            fragment.startActivityForResult(intent, requestCode);

            return true;
        }

        return false;

    }
}
