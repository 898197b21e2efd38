package com.mirelor.common.ui.views;

/**
 * The app's single toast under the name its callers use; showToast and the durations come from
 * ToastUtils.
 */
public class AppToast extends ToastUtils {
}
