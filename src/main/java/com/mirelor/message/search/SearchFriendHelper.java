package com.mirelor.message.search;

import android.content.Context;
import android.os.Handler;

import com.mirelor.app.AppContext;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.message.main.MessageUrls;

import java.util.HashMap;

/**
 * 搜索朋友请求辅助类
 */
public class SearchFriendHelper {

    Context context;

    private AppContext appContext;

    LoadingDialog dialog;

    final Handler handler;

    public SearchFriendHelper(Context context, Handler handler, LoadingDialog dialog) {
        this.context = context;
        this.appContext = (AppContext) context.getApplicationContext();

        this.handler = handler;
        this.dialog = dialog;
    }

    /**
     * 取消操作
     */
    public void cancel(){
        // Cancels by the shared SEARCH_FRIEND tag, the same tag execute uses.
        VolleyNetClient.getClient(appContext).cancelRequest(MessageUrls.SEARCH_FRIEND);
    }

    /**
     * Requests one page of 20 results for val. page is sent unchanged, so the caller decides where
     * numbering starts, and FriendSearchCallback receives the same value.
     */
    public void execute(String val, int page) {
            HashMap<String, String> mParams = new HashMap<String, String>();
            mParams.put("key_value", val);
            mParams.put("page", String.valueOf(page));
            mParams.put("page_size", "20");

           VolleyNetClient.getClient(context).requestJsonDataNew(MessageUrls.SEARCH_FRIEND, mParams,true, new FriendSearchCallback(this,page));
    }


}
