/*
 * Uploads each path in an UploadRequest in turn as a "file" part with the request's parameters. It
 * builds a map from local path to result and hands that map to the callback when the task
 * completes.
 */
package com.mirelor.common.utils;

import com.mirelor.app.AppException;
import com.mirelor.common.bean.UploadRequest;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.api.BaseHttpApi;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：文件上传任务<br>
 * 逐个上传文件
 */

public class FileUploadTask extends AsyncTask<UploadRequest,Void,Map<String,String>> {
    private UploadRequest           request;
    private ResultCallback callback;

    public FileUploadTask(UploadRequest request,ResultCallback callback){
        this.request = request;
        this.callback = callback;
    }

    @Override
    protected Map<String,String> doInBackground(UploadRequest... params) {

        Map<String,String> result = new HashMap<>();
        // Reads the request given to the constructor; the params passed to doInBackground are not
        // used. A null or empty path list yields an empty map.
        List<String> paths = request.getFilePaths();
        if(paths==null || paths.size()==0)return result;
        for(String path : paths){
            Map<String,File> fileMap = new HashMap<>();
            fileMap.put("file",new File(path));
            try{
                String m = BaseHttpApi.post(request.getAppContext(),request.getUrl(),
                        NetworkUtils.rebuildMap(request.getParams(),request.getAppContext().getActiveUser()),
                        fileMap);
                JSONObject j = new JSONObject(m);
                // A reply with "s" of -200 maps the path to its "d" value. Any other status,
                // including a missing "s" read as 0, maps the path to itself.
                if(-200 == j.optInt("s")){
                    result.put(path,j.optString("d"));
                }else{
                    result.put(path,path);
                }
            } catch (AppException e) {
                Logger.printThrowable(e);
                result.put(path,path);
            } catch (JSONException e) {
                // A reply that is not JSON leaves the path out of the map entirely.
                Logger.printThrowable(e);
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Map<String,String> resultMap) {
        if(callback!=null){
            callback.onResult(resultMap);
        }
    }
}
