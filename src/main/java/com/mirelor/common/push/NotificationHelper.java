/*
 * Posts a single notification built from push JSON, using alert as the ticker and body text, and
 * title (or the app name) as the heading. Tapping it broadcasts the full JSON to
 * NotificationClickReceiver under the content extra.
 */
package com.mirelor.common.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.mirelor.R;

import org.json.JSONObject;

/**
 * 发送Notification通知
 * 
 */
public class NotificationHelper {

	public static void sendNotification(Context context, int is_back,
			JSONObject jsonObject) {
		
		NotificationManager n = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 创建一个新的通知对象
		Notification notification = new Notification();
		// 图标
		notification.icon = R.drawable.mirelor_logo;
		
		String tickerText = jsonObject.optString("alert");
		
		String title = jsonObject.optString("title");
		// A missing title or the literal text "null" falls back to the app name.
		if(TextUtils.isEmpty(title) || title.equals("null")){
			title = context.getString(R.string.app_name);
		}
		
		// 通知栏的提示文字信息
		notification.tickerText = tickerText;
		// 声音提示
		notification.defaults |= Notification.DEFAULT_SOUND;
		// 使手机振动
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		// 点击通知后自动删除通知
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		Intent notificationIntent = new Intent(context,
				NotificationClickReceiver.class);
		// The fixed request code 1111 with FLAG_UPDATE_CURRENT means each new push replaces the
		// extras of the earlier pending intent, and the fixed notify id replaces the earlier
		// notification.
		notificationIntent.putExtra("content", jsonObject.toString());

		// 设置通知对象点击后的启动对象的属性
		PendingIntent pIntent = PendingIntent.getBroadcast(context, 1111, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// setDefaults(5) is DEFAULT_SOUND plus DEFAULT_LIGHTS.
			Notification.Builder builder = new Notification.Builder(context)
					.setWhen(System.currentTimeMillis())
					.setSmallIcon(R.drawable.mirelor_logo)
					.setTicker(tickerText).setContentTitle(title)
					.setContentText(tickerText).setDefaults(5)
					.setContentIntent(pIntent);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				notification = builder.build();
				// Re-added because the notification from build() does not carry the flag set on
				// the earlier object.
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
			}
		}
		
		
		try {
			// 添加到通知管理器中
			n.notify(1111, notification);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
