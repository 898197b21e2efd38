/*
 * Reacts to two broadcasts: headset plug events while DeviceService has no instance, and device
 * state-change broadcasts while it runs. A plug-in with a microphone shows a system overlay dialog
 * that showPlugDialog builds and keeps in dialogView; every removal path detaches it and sets the
 * field back to null. An unplug or any state change removes the dialog. A state change then posts
 * or cancels the single notification under notificationId, or opens TestActivity, unless a
 * test-related activity is already on top.
 */
package com.mirelor.sync;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.data.test.TestActivity;
import com.mirelor.device.DeviceService;
import com.mirelor.main.ui.FlashActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 耳机插入监听。<br><br>
 *
 * 在服务没有运行时监听耳机插入、拨出事件，并且处理。处理方式是：如果是插入事件，则显示一个对话框，让用户去测试；如果是拨出事件，则隐藏掉已显示的对话框。
 * 在运行时，监听服务状态的改变制作针对性的动作。动作为：开始通信时显示通知、超时时取消通知、测试相关状态打开测试页面。
 * 其他事件则取消显示通知。
 * 
 */
public class PlugReceiver extends BroadcastReceiver {
	private final String logTag="PlugReceiver";
	/**
	 * 对话框View视图
	 */
    View dialogView;
    
    /**
     * 通知的ID
     */
	private final int notificationId=1100;
    
	//打开测试页面
	void openTestActivity(Context context){
		Intent start = new Intent(context,TestActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is required because the context passed in comes from a receiver,
		// not from an Activity.
		start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	
		context.startActivity (start);
	}
	
	//是否在测试页面
	private boolean isInTestScreen(Context context){
		// Builds the activity class names that count as a test screen; TestActivity itself counts
		// only while TestActivity.TEST_FINISH is false.
		List<String> allActivities = new ArrayList<String>();
    	
    	if(TestActivity.TEST_FINISH==false){
    		allActivities.add("com.mirelor.data.test.TestActivity");
    	}
    	
    	allActivities.add("com.mirelor.data.test.TestResultActivity");
    	allActivities.add("com.mirelor.data.test.TestCompareActivity");
    	
    	allActivities.add("com.mirelor.data.guess.GuessActivity");
    	
    	allActivities.add("com.mirelor.settings.main.SettingCompatibilityTest");
    	
    	ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	// Only the top activity of the most recent task is read, and it is matched with endsWith.
    	// For example, a top of com.mirelor.data.guess.GuessActivity returns true, and any
    	// unlisted activity returns false.
    	ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
    	String top = cn.getClassName();
    	
    	if(StringUtils.isEmpty(top)){
    		return false;
    	}
    	
    	for(String name:allActivities){
    		if(top.endsWith(name)){
    			Log.i("DeviceTestReceiver", "In test screen");
    			return true;
    		}
    	}
    	
    	return false;
	}
	
	//显示插入对话框
	private void showPlugDialog(Context context){
		//获取WindowManager     
        final WindowManager windowManager = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);     
        // The overlay window is full width and as tall as its content, pinned to the top-left
        // corner at 0,0, shown over the lock screen, and turns the screen on.
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();     
        //设置type     
        lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;     
        //设置flags  
        int flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;  
        flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;  
        flags |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;  
        lp.flags = flags;
        
        //设置宽度     
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height =  WindowManager.LayoutParams.WRAP_CONTENT;     
        //设置像素格式     
        lp.format = PixelFormat.RGBA_8888;     
        //靠左上角显示     
        lp.gravity = Gravity.TOP|Gravity.LEFT;     
        //设置显示位置     
        lp.x = 0;     
        lp.y = 0;     
        
        LayoutInflater inflater = LayoutInflater.from(context);  
        // The view is inflated with no parent because addView attaches it. It is kept in
        // dialogView so that an unplug, a state change or dismissPlugDialog can remove it later.
        dialogView = inflater.inflate(R.layout.dialog_plug_in_dialog_layout, null);
        dialogView.setBackgroundResource(R.drawable.common_round_corner_background);
        
        final TextView tv = (TextView) dialogView.findViewById(R.id.tv_tip);
        CheckBox cb = (CheckBox) dialogView.findViewById(R.id.cb_no_test);
        // The checkbox listener stores the auto-link setting, which onReceive checks so that later
        // plug-ins show no dialog.
        cb.setOnCheckedChangeListener(new AutoLinkCheckListener(this,tv,context));
        dialogView.findViewById(R.id.plug_left_button).setOnClickListener(new PlugLeftButtonListener(this,context));
        dialogView.findViewById(R.id.plug_right_button).setOnClickListener(new PlugRightButtonListener(this,context));
        windowManager.addView(dialogView, lp);
	}
	
	// Removes the plug dialog if it is shown.
	void dismissPlugDialog(Context context){
		// The null check makes repeated calls do nothing, and resetting the field keeps later
		// removals from touching a view that is already detached.
		if(dialogView != null){
			final WindowManager windowManager = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(dialogView);
			dialogView = null;
		}
	}

	// 显示开启通知
	private void showNotification(Context context) {
		
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A legacy Notification is filled in first so that something can be posted on every API
		// level; AUTO_CANCEL makes a tap remove it.
		Notification notification = new Notification();
		notification.icon = R.drawable.connect_icon;
		notification.tickerText = context.getResources().getString(R.string.communicating);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        
        if (Build.VERSION.SDK_INT>=11){
        	Notification.Builder builder = new Notification.Builder(context)
    			.setWhen(java.lang.System.currentTimeMillis())
    			.setSmallIcon(R.drawable.connect_icon)
    			.setTicker(context.getResources().getString(R.string.communicating))
    			.setContentTitle(context.getString(R.string.app_name))
    			.setContentText(context.getString(R.string.communicating));
    		// On API 16 and above, the builder's result replaces the legacy object, so AUTO_CANCEL
    		// has to be set again on the new instance.
    		if (Build.VERSION.SDK_INT>=16){
    			notification = builder.build();
    			notification.flags |= Notification.FLAG_AUTO_CANCEL;
    		}
        }
        
        // A failure to post is printed and swallowed, so onReceive carries on.
        try{
        	nm.notify(notificationId, notification);
        }catch(Exception e){
        	e.printStackTrace();
        }
        
	}
	
	// 取消显示通知
	private void cancelNotification(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(notificationId);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// This branch runs only for headset plug broadcasts while DeviceService has no instance.
		// If the user ticked the dialog checkbox, the auto-link setting makes the event be ignored
		// entirely.
		if(DeviceService.getInstance() == null && intent.getAction().equals("android.intent.action.HEADSET_PLUG")){
			Log.i("DeviceTestReceiver", "Get event when service stop: " + intent);
			if(AppSettings.getInstance(context).getAutoLink()){
				return;
			}
			
			// Missing extras default to 0, so an intent without state is treated as a removal.
			// Only state != 0 with microphone == 1 counts as an insertion; for example, state 1
			// with microphone 0 takes the removal branch.
			int state = intent.getIntExtra("state", 0);
			int microphone = intent.getIntExtra("microphone", 0);
			if(state != 0 && microphone == 1){
				Log.i("DeviceTestReceiver", "Headset inserted");
                try {
                    // The dialog is shown only when AppManager exists and its current activity is
                    // not FlashActivity. Exceptions from this check or from adding the window are
                    // logged, not rethrown.
                    if (AppManager.getAppManager() != null &&
                            !(null != AppManager.getAppManager().currentActivity() &&
                            AppManager.getAppManager().currentActivity() instanceof FlashActivity)) {
                        showPlugDialog(context);
                    }
                } catch (Exception e) {
                    Logger.printThrowable(e);
                }
			}else{
				Log.i("DeviceTestReceiver", "Headset removed");
				if(dialogView != null){
					final WindowManager windowManager = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
					windowManager.removeView(dialogView);
					dialogView = null;
				}
			}
		}else if(intent.getAction().equals("com.mirelor.onlytest.device.STATE_CHANGED")){
			Log.i("DeviceTestReceiver", "Get event when service running: " + intent);
			// Every state change first removes a shown plug dialog, even when the method returns
			// early afterwards.
			if(dialogView != null){
				final WindowManager windowManager = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
				windowManager.removeView(dialogView);
				dialogView = null;
	        }
			
			if(isInTestScreen(context)){
				return;
			}
			
			
			// The state extra is an ordinal of DeviceService.DeviceState. A missing extra maps to
			// NOT_INSERTED, which reaches the default case and cancels the notification; an
			// out-of-range ordinal is dropped.
			int i = intent.getIntExtra("state", DeviceService.DeviceState.NOT_INSERTED.ordinal());
			DeviceService.DeviceState[] states = DeviceService.DeviceState.values();
			if(i < 0 || i >= states.length){
				return;
			}
			DeviceService.DeviceState s = states[i];

            Log.e("IUHONONOJN", "76 : s = "+s);
			switch(s){
			case COMMUNICATING:
				showNotification(context);
				break; 
			// Timeouts always cancel the notification. The switch then breaks, unless the service
			// is gone or its state is TEST_PAPER_INSERTED; in that case control falls through and
			// opens TestActivity.
			case TEST_TIME_OUT:
			case TIMEOUT_UPDATE:
			{
				//超时后，需要将test页面显示出来，同时，取消显示通知
				cancelNotification(context);
				DeviceService ms = DeviceService.getInstance();
				if(ms != null){
					if(ms.state == DeviceService.DeviceState.TEST_PAPER_INSERTED){
					}else{
					    break;
					}
				}
			}
            case TEMPERATURE_LOW_ERROR:
            case TEMPERATURE_HIGH_ERROR:
			case TEST_PAPER_INSERTED:
			case OLD_TEST_PAPER_INSERTED:
			case START_TEST:
			case TEST_FINISH:
			case DEVICE_CHECK_FINISH:
	        case VOLTAGE_LOW:
			case NEED_CALIBRATE:
				// There is no break here, so after opening TestActivity control falls into default
				// and cancels the notification as well.
				openTestActivity(context);
			default:
				cancelNotification(context);
				break;
			}
		}
	}

}
