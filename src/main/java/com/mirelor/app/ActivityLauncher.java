/*
 * Finds which app module's ActivityRouter should open a screen with a given integer ID, and hands
 * the launch to that router. Each launch method reads the module list from the application object,
 * which must be an AppContext. It then either picks the module whose name equals the given name or
 * walks all modules in list order. Overloads without a module name or bundle forward to the full
 * versions with null. One instance per process is shared through getInstance and holds the
 * application context.
 */
package com.mirelor.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mirelor.common.module.ActivityRouter;
import com.mirelor.common.module.AppModule;

import java.util.ArrayList;

/**
 * 显示视图的功能模块
 */
public class ActivityLauncher {
    /**
     * Lazily created shared instance, set once by getInstance and then returned to every caller.
     */
    private static ActivityLauncher singleton = null;
    /**
     * Passed to each module's getRouter and cast to AppContext to reach the module list, so it
     * must come from an application whose class is AppContext.
     */
    private Context appContext;

    /**
     * 初始化本组件
     *
     * @param context 应用的最大Context
     */
    public ActivityLauncher(Context context) {
        this.appContext = context;
    }

    /**
     * 获取本组件的实例
     *
     * @return 本组件的实例
     */
    public static ActivityLauncher getInstance(Context context) {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from building two instances. Only the
        // application context is stored, so a passed Activity is not kept, and arguments to later
        // calls are ignored.
        if (singleton == null) {
            synchronized (ActivityLauncher.class) {
                if (singleton == null) {
                    singleton = new ActivityLauncher(context.getApplicationContext());
                }
            }
        }

        return singleton;
    }

    /**
     * 显示视图
     *
     * @param activityIdentified 视图ID
     * @return 是否成功显示视图
     */
    public boolean showActivity(int activityIdentified) {
        return this.showActivity(null, activityIdentified, null);
    }

    public boolean showActivity(int activityIdentified, int nRequestCode) {
        return this.showActivity(null, activityIdentified, null, nRequestCode);
    }

    /**
     * 显示视图
     *
     * @param activityIdentified 视图ID
     * @param params             需要传送的参数Bundle
     * @return 是否成功显示视图
     */
    public boolean showActivity(int activityIdentified, Bundle params) {
        return this.showActivity(null, activityIdentified, params);
    }

	/**
	 * 根据模块名称取得模块与视图，统一处理显示
	 *
	 * @param moduleName         模块名，若不知道模块名，请调用showActivity(int activityIdentified, Bundle
	 *                           params)方法
	 * @param activityIdentified 视图ID
	 * @return 是否成功显示视图
	 */
	public boolean showActivity(String moduleName, int activityIdentified) {
		return this.showActivity(moduleName, activityIdentified, null);
	}

    /**
     * 显示视图
     *
     * @param moduleName         模块名，若不知道模块名，请调用showActivity(int activityIdentified, Bundle
     *                           params)方法
     * @param activityIdentified 视图ID
     * @param params             需要传送的参数Bundle
     * @return 是否成功显示视图
     */
    public boolean showActivity(String moduleName, int activityIdentified,
                                Bundle params) {
        // Named branch: the first module whose name matches and whose router is non-null decides
        // the result, and a null bundle selects the router's one-argument overload. A name that
        // matches no module, or only modules without routers, gives false. Unnamed branch: modules
        // are tried in list order, params are passed even when null, and the first router
        // returning true ends the search.
        ArrayList<AppModule> mods = ((AppContext) appContext
                .getApplicationContext()).getMods();
        if (moduleName != null) {
            // 在所有模块中取得模块
            for (AppModule mod : mods) {
                if (mod.getName().equals(moduleName)) {
                    ActivityRouter router = mod.getRouter(appContext);
                    if (router != null)
                        return params == null ? router.showActivity(activityIdentified)
                                : router.showActivity(activityIdentified, params);
                }
            }
        } else {
            // 在所有模块中取是否能处理
            // 说明某个模块能处理，返回true，都不能处理，返回false
            boolean flag = false;
            for (AppModule mod : mods) {
                ActivityRouter router = mod.getRouter(appContext);
                if (router != null)
                    flag = router.showActivity(activityIdentified,params);
                    if (flag) return true;
            }
        }
        return false;
    }

    public boolean showActivity(String moduleName, int activityIdentified, Bundle params, int nRequestCode) {
        // Same lookup as the three-argument version, with the request code forwarded to the
        // router's overloads.
        ArrayList<AppModule> mods = ((AppContext) appContext.getApplicationContext()).getMods();
        if (moduleName != null) {
            // 在所有模块中取得模块
            for (AppModule mod : mods) {
                if (mod.getName().equals(moduleName)) {
                    ActivityRouter router = mod.getRouter(appContext);
                    if (router != null)
                        return params == null ? router.showActivity(activityIdentified, nRequestCode)
                                : router.showActivity(activityIdentified, params, nRequestCode);
                }
            }
        } else {
            // 在所有模块中取是否能处理
            // 说明某个模块能处理，返回true，都不能处理，返回false
            boolean flag = false;
            for (AppModule mod : mods) {
                ActivityRouter router = mod.getRouter(appContext);
                if (router != null)
                    flag = router.showActivity(activityIdentified,params,nRequestCode);
                if (flag) return true;
            }
        }
        return false;
    }

	/**
	 * 跳转到新视图，并且需要返回Activity结果
	 *
	 * @param activity           源Activity
	 * @param activityIdentified 新Activity的id
	 * @param requestCode        请求码
	 * @param params             传递参数
	 * @return 请求调用是否成功
	 */
	public boolean showActivityForResult(Activity activity, int activityIdentified, int requestCode, Bundle params) {
		// No name is matched and there is no fallback: the first module with a non-null router
		// returns its answer, even false, and later modules are never tried. For example, with
		// modules A (no router), B (router returns false) and C, the result is false and C is
		// never asked.
		ArrayList<AppModule> mods = ((AppContext) appContext.getApplicationContext()).getMods();
		
		for (AppModule mod : mods) {
			ActivityRouter router = mod.getRouter(appContext);
            if (router != null){
				return router.showActivityForResult(activity, activityIdentified, requestCode, params);
			}
		}
		return false;
	}

    /**
     * 跳转到新视图，并且需要返回Activity结果
     *
     * @param fragment            源Fragment
     * @param activityIdentified 新Activity的id
     * @param requestCode        请求码
     * @param params             传递参数
     * @return 请求调用是否成功
     */
    public boolean showActivityForResult(Fragment fragment, int activityIdentified, int requestCode, Bundle params) {
        // A null fragment returns false before any module is consulted.
        if(fragment ==null){
            return  false;
        }
        ArrayList<AppModule> mods = ((AppContext) appContext.getApplicationContext()).getMods();

        for (AppModule mod : mods) {
            ActivityRouter router = mod.getRouter(appContext);
            if (router != null){
                return router.showActivityForResult(
                        fragment, activityIdentified, requestCode, params);
            }
        }
        return false;
    }

	/**
	 * 跳转到新视图，并且需要返回Activity结果
	 *
	 * @param activity           源Activity
	 * @param activityIdentified 新Activity的id
	 * @param requestCode        请求码
	 * @param params             传递参数
	 * @return 请求调用是否成功
	 */
	public boolean showActivityForResult(String moduleName, Activity activity, int activityIdentified, int requestCode, Bundle params) {
		ArrayList<AppModule> mods = ((AppContext) appContext.getApplicationContext()).getMods();
		// With a name, only matching modules are asked and the first one with a router decides.
		// Without a name, the call goes to the Activity overload above, so the first module with
		// any router decides.
		if (moduleName != null) {

			for (AppModule mod : mods) {
				if (mod.getName().equals(moduleName)) {
					ActivityRouter router = mod.getRouter(appContext);
					if (router != null) {
						return router.showActivityForResult(activity, activityIdentified, requestCode, params);
					}
				}
			}
		} else {
			// 在所有模块中取是否能处理
			return showActivityForResult(activity, activityIdentified, requestCode, params);
		}
		return false;
	}
}
