package com.mirelor.common.module;

/**
 * 模块数据表的Uri匹配项: a path under the app's provider authority and the code the module's
 * getDBTableName takes.
 */
public class ModuleUriMatcher {
    private final String path;
    private final int code;

    public ModuleUriMatcher(String path, int code) {
        this.path = path;
        this.code = code;
    }

    public String getPath() {
        return path;
    }

    public int getCode() {
        return code;
    }
}
