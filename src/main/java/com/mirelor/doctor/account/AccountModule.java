/*
 * Keeps the doctor account module's own database and reacts to account events. It maps table codes
 * to table names and URI matchers, and creates or steps up the schema. At app start it loads the
 * active user. On worker event 2 it checks that user's access token, and it handles "KICK" push
 * messages. The token check posts a signed request and hands the reply to TokenCheckCallback. That
 * callback's error path calls refreshToken, whose reply goes to TokenRefreshCallback, which saves
 * the new refresh token through accountResolver. One instance is kept in sSingleton.
 */
package com.mirelor.doctor.account;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import com.mirelor.app.AppContext;
import com.mirelor.app.AppException;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.module.AppModule;
import com.mirelor.common.module.ModuleUriMatcher;
import com.mirelor.common.net.api.ApiClient;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.push.NotificationHelper;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.doctor.account.db.AccountResolver;
import com.mirelor.doctor.account.db.bean.DoctorAdvisoryInfo;
import com.mirelor.doctor.account.db.bean.DoctorAuthenticationInfoBean;
import com.mirelor.doctor.account.db.bean.DoctorIntroductionInfoBean;
import com.mirelor.doctor.account.route.ActivityRouter;
import com.mirelor.user.db.bean.PicBeanInfo;
import com.mirelor.user.db.bean.SafeInfo;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.db.bean.UserInfo;
import com.mirelor.user.main.UserApiUrls;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生子应用用户账户模块
 */
public class AccountModule extends AppModule {
	private static final String TAG = "AccountMod";
	/**
	 * Table codes 18000 to 18006 are shared by getDBTableName and getUriMatchers, so a new table
	 * needs an entry in both.
	 */
	private static final int CODE_USER = 18000;// 用户表

	private static final int CODE_AUTHENTICATION = 18001;// 医生认证表
	private static final int CODE_INTRODUCTION = 18002;// 医生介绍表
	private static final int CODE_SAFE_INFO = 18003;// 安全问题
	private static final int CODE_DOC_ADVISORY_INFO = 18004;// 医生咨询时间
	private static final int CODE_PIC_INFO = 18005;// 图片信息表
	private static final int CODE_USERINFO = 18006;// 用户信息表
	/**
	 * onDatabaseUpgrade has steps only for versions 1 to 3, so raising this value needs a new step
	 * there or the final version check throws.
	 */
	private static final int DB_VER = 4;// 数据库版本号

	private static AccountModule sSingleton = null;

    /**
     * 被挤出登陆时推送消息中的action值
     */
    private static final String ACTION_KICK = "KICK";   //被挤出登陆的消息Key

	/**
	 * 用户账户数据访问对象
	 */
	AccountResolver accountResolver = AccountResolver.getInstance(this.getContext());

	

	/**
	 * 获取模块的共享实例对象
	 * 
	 * @param context
	 *            上下文
	 * @return 用户模块的实例化对象
	 */
	public static AccountModule getInstance(Context context) {
		// Created lazily on first call and built from the application context, so the instance
		// does not hold on to the caller's activity.
		return (sSingleton == null) ? (sSingleton = new AccountModule(
				context.getApplicationContext())) : sSingleton;
	}

	private AccountModule(Context context) {
		super(context, "DoctorAccount", DB_VER);
	}

	/**
	 * 根据tableCode获取对应的表名
	 */
	@Override
	public String getDBTableName(int tableCode) {
		// Codes not listed here fall through to the base module's lookup.
		switch (tableCode) {
		case CODE_USER:
			return "users";
		case CODE_AUTHENTICATION:
			return "DNU_doctor_authen_table";
		case CODE_INTRODUCTION:
			return "DNU_doctor_introduction_table";
		case CODE_SAFE_INFO:
			return "safe_info";
		case CODE_DOC_ADVISORY_INFO:
			return "doc_advisory_info";
		case CODE_PIC_INFO:
			return "pic_info";
		case CODE_USERINFO:
			return "user_info";
		default:
			break;
		}
		return super.getDBTableName(tableCode);
	}

	@Override
	public com.mirelor.common.module.ActivityRouter getRouter(Context context) {
		// 返回动作路由对象
		return ActivityRouter.getInstance(context);
	}

	@Override
	public ArrayList<ModuleUriMatcher> getUriMatchers() {
		// Appends to the base module's matchers instead of replacing them.
		ArrayList<ModuleUriMatcher> items = super.getUriMatchers();
		// 添加配置
		items.add(new ModuleUriMatcher("user", CODE_USER));
		items.add(new ModuleUriMatcher("DNU_doctor_authen_table",
				CODE_AUTHENTICATION));
		items.add(new ModuleUriMatcher("safe_info", CODE_SAFE_INFO));
		items.add(new ModuleUriMatcher(
				"DNU_doctor_introduction_table", CODE_INTRODUCTION));
		items.add(new ModuleUriMatcher("doc_advisory_info",
				CODE_DOC_ADVISORY_INFO));
		items.add(new ModuleUriMatcher("doc_advisory_info",
				CODE_DOC_ADVISORY_INFO));
		items.add(new ModuleUriMatcher("pic_info", CODE_PIC_INFO));
		items.add(new ModuleUriMatcher("user_info", CODE_USERINFO));
		return items;
	}

	/**
	 * 初始化模块，用户主模块<br>
	 * 将加载当前登陆的账户信息
	 */
	@Override
	public void onAppInit(AppContext ctx) {
		// Puts the stored active user into the app context, which is where onDoWorker and
		// onReceiveMessage read it later.
		if (accountResolver.getInstance(ctx) != null) {
			ctx.setActiveUser(accountResolver.getInstance(ctx).getActiveUser());
		}
	}

	/**
	 * 创建表<br>
	 * 每个注册了的Code对应的Tab都在这里初始化
	 */
	@Override
	public boolean onDatabaseCreate(SQLiteDatabase db) {
		// A fresh install runs every upgrade step as well, so a new version-4 database gets the
		// same schema as an upgraded one. Any SQLException is logged and the method returns false.
		try {
			db.execSQL(User.getCreateSql());
			db.execSQL(DoctorAuthenticationInfoBean.getCreateSql());
			db.execSQL(DoctorIntroductionInfoBean.getCreateSql());
			db.execSQL(SafeInfo.getCreateSQL());
			createAdvisoryTable(db);
			// Alters the users table, so it must run after User.getCreateSql.
			addLoginTimeColumn(db);
			createTables(db);

			return true;
		} catch (SQLException e) {
			Log.d(TAG, "Create sql error!");
			Logger.printThrowable(e);
		}
		return false;
	}

	/**
	 * 更新数据表
	 */
	@Override
	public boolean onDatabaseUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// Each step raises version, so the later ifs also run and the steps chain. Example:
		// oldVersion 2 skips the first step, adds the login time column (3), creates the picture
		// and user info tables (4), and then matches newVersion 4.
		int version = oldVersion;

		if (version == 1) {
			createAdvisoryTable(db);
			version++;
		}

		if (version == 2) {
			addLoginTimeColumn(db);
			version++;
		}

		if (version == 3) {
			createTables(db);
			version++;
		}

		// An oldVersion outside 1 to 3, or a newVersion other than 4, ends here and throws.
		if (version != newVersion) {
			throw new IllegalStateException(
					"error upgrading the database to version " + newVersion);
		}
		return true;
	}

	/**
	 * 处理底层事件
	 */
	@Override
	public boolean onDoWorker(int event, String message, Bundle data) {
		// 事件2：检测当前用户的token
		if (event == 2) {
			// With no active user, nothing is checked; the event still goes on to the base module.
			User user = ((com.mirelor.app.AppContext) getContext()
					.getApplicationContext()).getActiveUser();
			if (user != null) {
				// 检测是否过期
				checkToken(user);
			}
		}
		return super.onDoWorker(event, message, data);
	}

	/**
	 * 处理推送消息
	 */
	@Override
	public boolean onReceiveMessage(Context context, String message,
			JSONObject object) {
		// Only the "KICK" action is handled here; every other message goes straight to the base
		// module.
		if (ACTION_KICK.equals(object.optString("action"))) {
			// 当前应用是否在后台运行
			boolean runBackground = AppManager
					.getAppManager().isRunBackground();

			// 消息中携带的SN
			String sn = object.optString("sn");
			// An empty or missing sn skips all kick handling.
			if (!StringUtils.isEmpty(sn)) {
				User activeUser = ((com.mirelor.app.AppContext) getContext())
						.getActiveUser();
				if (activeUser == null) {
					return super.onReceiveMessage(context, message, object);
				}
				// In the foreground it sends UI broadcast 1006, reports the push id and returns
				// true. In the background it posts notification 3000 and then still calls the base
				// module.
				if (!runBackground) {
					// 发送界面广播
					UIBroadcastReceiver.sendBroadcast(
							getContext(), 1006, null);

					String push_id = object.optString("push_id");
					if (push_id != null) {
						// 发送给服务器
						ApiClient client = ApiClient.getInstance(getContext());
						RequestParams params = new RequestParams();
						// Sends the active user's own sn, not the sn carried in the message.
						params.put("sn", activeUser.getSn());
						params.put("push_id", push_id);
						params.put("class", "2");
						// The post runs on its own thread so this message callback does not wait
						// on the network.
						new DoctorPushSaveThread(this, client, params).start();
					}
					return true;
				} else {
					// 在后台发送通知栏消息
					NotificationHelper.sendNotification(context,
							3000, object);
				}
			}
		}
		return super.onReceiveMessage(context, message, object);
	}

	/**
	 * 检测Token是否过期
	 */
	private void checkToken(final User user) {
		// 非临时帐户才验证
		if (!user.isTemp()) {
			RequestParams params = new RequestParams();
			// ctime is in seconds. The signature is MD5 of (MD5 of ctime plus token) plus the
			// fixed salt string. Temporary accounts skip the check entirely.
			String ctime = String.valueOf(System.currentTimeMillis() / 1000);
			String token = user.getAccessToken();
			params.put("ctime", ctime);
			params.put("token", token);
			String csign = StringUtils.MD5(StringUtils.MD5(ctime + token)
					+ "YOUR_SIGN_SALT");
			params.put("csign", csign);

			// 发送给服务器
			ApiClient client = ApiClient.getInstance(getContext());
			try {
				// postJSONObject returns the reply directly, so the calling thread waits for the
				// request to finish.
				JSONObject result = client.postJSONObject(
						UserApiUrls.USER_CHECK_TOKEN,
						params);
				Log.d(getClass().getName(), "检测token是否过期 ---> " + result);
				// The dispatcher routes the reply to success or error on TokenCheckCallback; its
				// error path can call refreshToken.
				ResponseDispatcher
						.requestComplete(
								result,
								new TokenCheckCallback(
										AccountModule.this, user));
			} catch (AppException e) {
				Logger.printThrowable(e);
			}
		}
	}

	/**
	 * 刷新token<br>
	 * token检测失败后调用
	 */
	void refreshToken(final User user) {
		// Package-visible so TokenCheckCallback can call it; the user passed in is the one updated
		// later on success.
		RequestParams params = new RequestParams();
		String ctime = String.valueOf(System.currentTimeMillis() / 1000);
		String token = user.getAccessToken();
		params.put("ctime", ctime);
		params.put("token", token);

		JSONObject object = new JSONObject();
		try {
			object.put("refresh", user.getRefreshToken());
		} catch (JSONException e) {
			Logger.printThrowable(e);
		}

		// cdata is the JSON object {"refresh": refresh token}. The signature builds the same
		// string between ctime and token, so both must come from the unchanged object.
		params.put("cdata", object.toString());
		String csign = StringUtils.MD5(StringUtils.MD5(ctime + object.toString() + token)
				+ "YOUR_SIGN_SALT");
		params.put("csign", csign);

		// 发送给服务器
		ApiClient client = ApiClient.getInstance(getContext());
		try {
			JSONObject result = client
					.postJSONObject(
							UserApiUrls.USER_REFRESH_TOKEN,
							params);
			ResponseDispatcher.requestComplete(result,
					new TokenRefreshCallback(AccountModule.this, user));
		} catch (AppException e) {
			Logger.printThrowable(e);
		}
	}

	private void addLoginTimeColumn(SQLiteDatabase db) {
		db.execSQL(com.mirelor.user.db.bean.User.addLoginTimeColumn());
	}
	
	private void createAdvisoryTable(SQLiteDatabase db){
		db.execSQL(DoctorAdvisoryInfo.getCreateSql());
	}
  /**
   * Adds three columns to user_info; it is called only from createTables, after that table is
   * created.
   */
  private void addUserInfoColumns(SQLiteDatabase db){
        db.execSQL(UserInfo.addTreatColumn());
        db.execSQL(UserInfo.addHospitalColumn());
        db.execSQL(UserInfo.addHealthColumn());
    }

	/**
	 * Used by both onDatabaseCreate and the version-3 upgrade step, so both paths build the same
	 * picture and user info tables.
	 */
	private void createTables(SQLiteDatabase db) {
		    db.execSQL(PicBeanInfo.getCreateSql());
	        db.execSQL(UserInfo.getCreateSql());
	        addUserInfoColumns(db);
	}
}
