/*
 * Holds what one upload needs: the app context, the target URL, the form parameters and the file
 * paths. The constructor adds its single path, so the list starts with exactly that one entry. The
 * params map is the caller's own object.
 */
package com.mirelor.common.bean;

import com.mirelor.app.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 文件上传请求: where to post, the form fields, and the files (each posted on its own).
 */
public class UploadRequest {
    private final AppContext appContext;
    private final String url;
    private final Map<String, String> params;
    private final List<String> filePaths = new ArrayList<>();

    public UploadRequest(AppContext appContext, String url, Map<String, String> params, String filePath) {
        this.appContext = appContext;
        this.url = url;
        this.params = params;
        filePaths.add(filePath);
    }

    public AppContext getAppContext() {
        return appContext;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public List<String> getFilePaths() {
        return filePaths;
    }
}
