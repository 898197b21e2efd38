/*
 * Handles a tap on a push notification: it reads the push JSON from the content extra, picks an
 * activity to start, and then reports the tap. When the app is not running or has no tracked
 * activities it starts FlashActivity. Otherwise it resolves the action prefix through ActionEnum,
 * adds extras from buildExtras and clears the activities above the target. In both cases the raw
 * push JSON travels in pushMessage, and an UploadMessageActionTask is started with the push id.
 */
package com.mirelor.common.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.doctor.main.ui.DoctorMainActivity;
import com.mirelor.main.ui.FlashActivity;
import com.mirelor.main.ui.MainActivity;
import com.mirelor.treasure.db.bean.TreasureBean;
import com.mirelor.user.main.UserApiUrls;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String msgContent = intent.getStringExtra("content");
            // Malformed content throws JSONException, which is caught at the end, so nothing is
            // started or uploaded.
            JSONObject jo = new JSONObject(msgContent);

            Intent it = new Intent();

            AppContext appContext = (AppContext) context.getApplicationContext();
            String className;// 需要跳转到的Activity的类名

            String packageName = context.getPackageName();

            int press_push_id = jo.optInt("push_id");
            if (!appContext.isRunning()
                    || AppManager.getAppManager().getActivityCount() <= 0) {//应用被关闭,重新唤醒主页面

                it.setClassName(packageName, FlashActivity.class.getName());

            }else{//主界面还在,需要结束所有主界面并开启新的主界面
                String action = jo.optString("action");
                // Only the text before the first colon picks the class: "INFO:123" gives "INFO"
                // and RankingUser, while an action with no colon is used whole.
                Class clazz = ActionEnum.getActionByName(action.split(":")[0]).getClazz();
                // Falls back to the main screen when the class is missing, is MainActivity itself,
                // or does not extend Activity, since startActivity can only open activities.
                if(clazz==null || clazz == MainActivity.class || !Activity.class.isAssignableFrom(clazz)){
                    // The two literals never match, so the fallback is MainActivity.
                    clazz=("healthapp".equals("doctor"))?DoctorMainActivity.class:MainActivity.class;
                }
                className = clazz.getName();

                Bundle extras = buildExtras(action, context, press_push_id);
                it.putExtras(extras);
                it.setClassName(packageName,className);

                //关闭主页 之上所有页面
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            it.putExtra("pushMessage", jo.toString());//启动主界面时,再次启动信息接收器UserClickMessageReceiver
            it.putExtra("toWhichActivity", "UserClickMessageActivity");//用于启动信息接收器UserClickMessageReceiver
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//设置启动的任务栈,必须添加此项目,否则无法正常启动新的主页面
            context.startActivity(it);

            // Started for every push id, including 0 when push_id is absent; the task itself skips
            // negative ids.
            new UploadMessageActionTask(context, press_push_id).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the action string into extras chosen by its prefix or exact value; unmatched actions
     * return an empty Bundle.
     */
    public static Bundle buildExtras(String action, Context context, int press_push_id) {

        Bundle extras = new Bundle();

        if (action.startsWith("APRICOT:")) {
            extras.putString("url", UserApiUrls.MIRELOR_APRICOT_URL);
            // replace removes every occurrence, not only the prefix; for example "APRICOT:abc"
            // gives xing_code "abc".
            action = action.replace("APRICOT:", "");
            extras.putString("xing_code", action);
        } else if (action.startsWith("INFO:")) {
            action = action.replace("INFO:","");
            extras.putString("uid", action);
        } else if (action.startsWith("URL:") || action.startsWith("url:")) {

        	action = action.replace("URL:", "");
        	extras.putString("url", action.replace("url:", ""));

        	extras.putInt("title", R.string.app_name);
        } else if (action.startsWith("KLN:")) {
            // Matches only the upper-case KLN: prefix. With "KLN:bp00582&subject=abc", actions[1]
            // is "bp00582&subject=abc", so "bp00582" becomes the id and "abc" the subject.
            String[] actions = action.split(":");
            //action字段的内容为kln:bp00582&subject=控制糖尿病的八大原则。
            if(actions.length<2){
                return extras;
            }

            String[] data = actions[1].trim().split("&");
            TreasureBean bean = new TreasureBean();
            bean.setId(data[0]);
            if(data.length>=2 && data[1].trim().split("=").length>=2){
                bean.setSubject(data[1].trim().split("=")[1]);
            }

            extras.putParcelable("bean",bean);
            extras.putString("from","knowledge");//跳转链接

            AppSettings.getInstance(context).setHideTreasure(true);//隐藏"聚宝盆"

            String url = String.format("http://www.healthapp.example/article.php?mod=show&aid=%1$s&app=1", bean.getId());
            extras.putString("url",url);//跳转的url

        } else if (action.startsWith("SHOP:")) {
            extras.putString("url", action.replace("SHOP:", ""));
            extras.putInt("title", R.string.app_name);
        } else if (action.equals("KL")) {
            extras.putString("FROM", "SHOP");
        } else if (action.equals("HOME")) {
            if(press_push_id == -1){
                extras.putString("FROM", "doctor_confirmation");
            }else{
                extras.putString("FROM", "HOME");
            }

        } else if (action.equals("REFRESH_LIST")) {
            extras.putString("FROM", "REFRESH_LIST");
        }
        return extras;
    }

}
