/*
 * Module facade that fetches, caches and displays one banner. onResume requests the current
 * banner. On the first resume it also shows the copy cached in AppSettings. Each reply passes
 * through BannerDataListener and BannerDataParser back into showBanner, which rebuilds the view.
 * errorCount and uploadErrorCount are shared with the listeners that retry failed requests, and
 * bannerCache is shared with the parser and the click listener.
 */
package com.mirelor.banner.main.views;

import android.content.Context;

import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.module.ModFacadeView;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.treasure.main.TreasureApiUrls;
import com.mirelor.user.db.bean.User;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门面实现类
 */
public class BannerFacadeView extends ModFacadeView {

    private final int retryLimit = 3;
    /**
     * Failed banner loads since the last success; BannerDataListener stops retrying when this
     * reaches 3.
     */
    int errorCount = 0;
    int uploadErrorCount = 0;
    Context context;
    AppSettings bannerCache;
    private boolean dataLoaded = false;

    public BannerFacadeView(Context context) {
        super(context);
        this.context = context;

        bannerCache = AppSettings.getInstance(getContext());
        hideTitle(true);
    }

    /**
     * 加载Banner
     */
    final void loadBanner() {
        HashMap<String, String> params = new HashMap<>();
        // ctime is in whole seconds, for example 12345678 ms becomes "12345".
        String time = String.valueOf(System.currentTimeMillis()/1000);
        params.put("ctime", time);
        JSONObject cdata = new JSONObject();

        try {
            // The two literals differ, so the comparison is false and the patient-side home slot
            // name is sent.
            cdata.put("notice_location", "mirelor".equals("doctor")? "APP医生端首页 广告位" :"APP患者端首页 广告位");
            cdata.put("notice_target", "ad");
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }

        params.put("cdata",cdata.toString());

        // The signature is an MD5 of a fixed suffix appended to the MD5 of ctime followed by the
        // exact cdata text sent, so cdata must not change after this point.
        String csign = StringUtils.GetMD5Code(StringUtils.GetMD5Code(time+cdata.toString())+"YOUR_SIGN_SALT");

        params.put("csign", csign);
        String url = BannerUrls.getBannerURL;
        // False for the same reason as above, so BannerUrls.getBannerURL is kept.
        if ("mirelor".equals("doctor")) {
            url = TreasureApiUrls.GET_BANNER;
        }
        VolleyNetClient.getClient(context).requestJsonData(url, params, new BannerDataListener(this));
    }

    /**
     * 上报广告
     *
     * @param id Banner id
     * @param evt 事件类型
     */
    final void uploadEvent(int id ,int evt) {
        HashMap<String, String > map = new HashMap<>();
        map.put("evt", String.valueOf(1));
        String data = buildEventData( id ,evt);
        map.put("data", data);
        VolleyNetClient.getClient(context).requestJsonData(BannerUrls.uploadAction,map, new UploadEventListener(this ,id, evt));
    }

    /**
     * 组装上传数据
     *
     * @param id Banner ID
     * @param evt 事件id
     * @return 上传的数据
     */
    private String buildEventData(int id,int evt) {
        // The application context must be an AppContext for this cast; with no active user the
        // "sn" field is left out.
        AppContext mApp = (AppContext)getContext().getApplicationContext();
        User user = mApp.getActiveUser();
        JSONArray array = new JSONArray();
        JSONObject data = new JSONObject();
        try {
            if(user!=null)data.put("sn", user.getSn());
            data.put("id", id);
            data.put("s", 1);
            data.put("t", System.currentTimeMillis()/1000);
            data.put("c", evt);
            array.put(data);
            // A one-element JSON array, for example [{"sn":…,"id":7,"s":1,"t":12345,"c":1}]; an
            // empty string is returned if building it throws.
            return array.toString();
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        return "";
    }

    /**
     * 显示图标
     *
     * @param data banner数据
     */
    final void showBanner(JSONObject data) {
        if(data==null)return;
        // Views are cleared before the notice is checked, so an expired notice or one with id 0
        // leaves the slot empty rather than keeping the previous banner.
        clearViews();
        BannerNotice notice = BannerNotice.fromJSON(data);
        int currentId;
        if(notice!=null && (currentId = notice.get_id())!=0) {
            long time = System.currentTimeMillis();
            // start and end are milliseconds and both bounds are inclusive.
            if (time >= notice.get_start() && time <= notice.get_end()) {
                final BannerView bannerView = new BannerView(getContext());
                bannerView.setImageURL(notice.get_imageURL());
                bannerView.setOnClickListener(new BannerClickListener(this ,notice, currentId));
                insertView(bannerView, null);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a connection, neither the request is sent nor the cached banner shown.
        if(!NetworkUtils.isNetworkConnected(getContext())) return;
        // The request goes out before the cache is read; its reply arrives later and replaces the
        // cached banner through showBanner.
        loadBanner();
        if(!dataLoaded) {
            String banner = bannerCache.getBannerData();
            if (!StringUtils.isEmpty(banner)) {
                try {
                    showBanner(new JSONObject(banner));
                } catch (JSONException e) {
                    Logger.printThrowable(e);
                }
            }
            // Set even when the cache is empty or unparsable, so the cache is read at most once
            // per view.
            dataLoaded=true;
        }
    }
}
