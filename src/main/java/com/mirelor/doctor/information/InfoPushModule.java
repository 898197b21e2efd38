/*
 * Handles pushed messages for the doctor information module through one shared instance. When the
 * app is in the background, the message becomes a notification. In the foreground, the "action"
 * string chooses a route: the "TL:" prefix opens a category list, and "TLD:" opens one article
 * after marking it read. Both routes start their screen through InfoModuleRegistry with a Bundle
 * holding the bean under "bean".
 */
package com.mirelor.doctor.information;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.module.AppModule;
import com.mirelor.common.push.NotificationHelper;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.doctor.information.bean.Article;
import com.mirelor.doctor.information.bean.ArticleModel;
import com.mirelor.doctor.information.module.InfoModuleRegistry;
import com.mirelor.user.db.bean.User;

import org.json.JSONObject;

public class InfoPushModule extends AppModule {

    private static final String TAG = "DocInfoMod";

    private static final String PUSH_ACTION_KL = "TL:";
    private static final String PUSH_ACTION_KL_INFO = "TLD:";

    private static final int DB_VER = 0;

    /**
     * Created eagerly when the class loads, so getInstance always returns this same instance.
     */
    private static InfoPushModule sSingleton = new InfoPushModule();

    private InfoPushModule() {
        super("DoctorInformation", DB_VER);
    }

    public static InfoPushModule getInstance() {
        return sSingleton;
    }

    @Override
    public boolean onReceiveMessage(Context ctx, String type, JSONObject jsonObject) {
        // In the background no screen is opened; the notification carries the whole JSON payload.
        if (AppManager.getAppManager().isRunBackground()) {
            Log.i(TAG, "background:" + jsonObject);
            NotificationHelper.sendNotification(ctx, 21000, jsonObject);
            return false;
        }
        Log.i(TAG, "forground:" + jsonObject);

        String action = jsonObject.optString("action");
        if (StringUtils.isEmpty(action)) {
            return false;
        }
        //数据大类处理
        if (action.startsWith(PUSH_ACTION_KL)) {
            String cid = action.replaceFirst(PUSH_ACTION_KL, "");

            ArticleModel articleModel = new ArticleModel();
            articleModel.setId(cid);
            articleModel.setName(ctx.getResources().getString(R.string.doc_doc_info));

            AppSettings appSettings = AppSettings.getInstance(ctx);
            // The flag check makes the new-count go down only once per category, even when several
            // pushes arrive for it.
            if (appSettings.getCurCateShowNewFlag(articleModel.getId())) {
                appSettings.setCurCateShowNewFlag(articleModel.getId(), false);
                appSettings.setShowNewNum(appSettings.getShowNewNum() - 1);
            }
            UIBroadcastReceiver.sendBroadcast(ctx, 42, null);

            Bundle bundle = new Bundle();
            bundle.putParcelable("bean", articleModel);
            //跳入数据列表
            InfoModuleRegistry.getInstance(ctx).showActivity(21001, bundle);
            // Only this route reports the message as handled. The article route below opens its
            // screen but still returns false.
            return true;

        } else if (action.startsWith(PUSH_ACTION_KL_INFO)){
            // replace removes every "TLD:" in the string, not just the leading one.
            String keId = action.replace(PUSH_ACTION_KL_INFO, "");

            Article article = new Article();
            article.setId(keId);
            //标记已读
            AppContext app = (AppContext)ctx.getApplicationContext();
            User activeUser = app.getActiveUser();
            // The read mark is stored per user sn, so it needs an active, activated user. Without
            // one, the article still opens.
            if (activeUser != null && activeUser.isActived()) {
                AppSettings.getInstance(ctx).setDocArticleIsRead(article.getId(), activeUser.getSn(),true);
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable("bean", article);
            //跳入详情
            InfoModuleRegistry.getInstance(ctx).showActivity(21002, bundle);

        }
        return false;
    }
}
