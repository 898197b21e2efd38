package com.mirelor.common.module;

/**
 * 应用运行状态
 */
public class AppState {
    /** True while the user's data is being downloaded from the server. */
    public static volatile boolean dataDownLoading = false;
}
