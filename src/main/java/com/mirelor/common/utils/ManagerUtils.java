package com.mirelor.common.utils;

/**
 * Drops what static helpers keep of a screen once it stops.
 */
public class ManagerUtils {

    /**
     * The cached toasts keep the context of their first call, which may be the stopped screen;
     * the next message builds them anew. A toast showing now stays on screen.
     */
    public static void clearManager() {
        ToastUtils.resourceToast = null;
        ToastUtils.textToast = null;
    }
}
