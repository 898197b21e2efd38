/*
 * Receives the path-to-result map that FileUploadTask delivers once every upload finishes.
 */
package com.mirelor.common.utils;

import java.util.Map;

public interface ResultCallback{

    /**
     * 上传结果回调
     * @param uploadResultMap 键为本地路径；上传成功时值为服务器返回的"d"，否则为本地路径
     */
    void onResult(Map<String,String> uploadResultMap);
}
