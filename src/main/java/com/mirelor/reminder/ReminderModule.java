/*
 * Connects reminder storage, server sync and alarms to the app's module framework. It maps URI
 * codes to the reminder tables, creates and upgrades the module's SQLite schema, and handles sync
 * and worker requests that arrive as integer type codes. Sync downloads monitor and drug plans
 * from the server and uploads locally modified ones, using per-user update ids kept in AppSettings
 * as cursors. After a full sync (type 1) succeeds, every alarm is cleared and the nearest reminder
 * is armed again. onMigrate copies monitor and drug plans from a legacy database into the new
 * reminder tables.
 */
package com.mirelor.reminder;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import com.mirelor.R;
import com.mirelor.app.AppException;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.module.ActivityRouter;
import com.mirelor.common.module.AppModule;
import com.mirelor.common.module.ModuleUriMatcher;
import com.mirelor.common.net.api.ApiClient;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.foodsport.db.bean.ModelDrug;
import com.mirelor.foodsport.db.model.DrugType;
import com.mirelor.foodsport.db.model.FromType;
import com.mirelor.foodsport.db.model.ToType;
import com.mirelor.oldVersion.legacydb.OldDbReader;
import com.mirelor.oldVersion.model.DrugPlan;
import com.mirelor.oldVersion.model.MonitorPlan;
import com.mirelor.oldVersion.model.MonitorProject;
import com.mirelor.oldVersion.model.TimeSlot;
import com.mirelor.reminder.alarm.AlarmScheduler;
import com.mirelor.reminder.db.ReminderManager;
import com.mirelor.reminder.db.bean.ModelDrugPlan;
import com.mirelor.reminder.db.bean.ModelMonitorPlan;
import com.mirelor.reminder.db.bean.ModelReminder;
import com.mirelor.reminder.db.bean.MonitorMethod;
import com.mirelor.reminder.db.bean.ReminderType;
import com.mirelor.reminder.main.ReminderUrls;
import com.mirelor.reminder.route.ReminderRouter;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.User;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReminderModule extends AppModule {

	private static final String TAG = "com.mirelor.reminder.a";
	/**
	 * These URI codes sit inside the 9000–9999 band that onDoSync and onDoWorker accept.
	 * CODE_REMINDER has no case in getDBTableName, so the base class resolves its table.
	 */
	public static final int CODE_REMINDER = 9000;
	public static final int CODE_REMINDER_MONITOR_PLAN = 9001;
	public static final int CODE_REMINDER_DRUG_PLAN = 9002;
	public static final int CODE_REMINDER_DRUG = 9003;
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static ReminderModule sSingleton;
    /**
     * onDatabaseUpgrade only knows the step from 1 to 2. Raising this value without adding a
     * matching step makes the upgrade throw.
     */
    private static final int DB_VER = 2;

	/**
	 * Field initializers run after the AppModule constructor returns, so getContext() must already
	 * be usable by then for these two lookups.
	 */
	ReminderManager reminderDb = ReminderManager.getInstance(getContext());
	AppSettings planCache = AppSettings.getInstance(getContext());

	/**
	 * Keeps the application context rather than the caller's, so the long-lived singleton never
	 * holds on to an activity.
	 */
	public static ReminderModule getInstance(Context context) {
		if (sSingleton == null) {
			sSingleton = new ReminderModule(context.getApplicationContext());
		}
		return sSingleton;
	}

	private ReminderModule(Context context) {
		super(context, "reminder", DB_VER);
	}

	/**
	 * Adds the stamp column to drug_plan. It is used both on fresh creation and on the upgrade
	 * from version 1, so both paths end with the same schema. uploadDrugPlans sends the column's
	 * value for non-repeating plans.
	 */
	public static String addStampColumnSql() {
		return "ALTER TABLE drug_plan ADD stamp TEXT;";
	}

	@Override
	public ActivityRouter getRouter(Context context) {
		return ReminderRouter.getInstance(context.getApplicationContext());
	}

	@Override
	public ArrayList<ModuleUriMatcher> getUriMatchers() {
		// Starts from the base class list so its matchers stay registered, then appends this
		// module's four codes.
		ArrayList<ModuleUriMatcher> uriMatchers = super.getUriMatchers();
		uriMatchers.add(new ModuleUriMatcher("reminder", CODE_REMINDER));
		uriMatchers.add(new ModuleUriMatcher(
				"monitor_plan", CODE_REMINDER_MONITOR_PLAN));
		uriMatchers.add(new ModuleUriMatcher("drug_plan",
				CODE_REMINDER_DRUG_PLAN));
		uriMatchers.add(new ModuleUriMatcher("drug_table",
				CODE_REMINDER_DRUG));

		return uriMatchers;
	}

	@Override
	public String getDBTableName(int uriCode) {
		switch (uriCode) {
		case CODE_REMINDER_MONITOR_PLAN:
			return "monitor_plan";
		case CODE_REMINDER_DRUG_PLAN:
			return "drug_plan";
		case CODE_REMINDER_DRUG:
			return "drug_table";
		}
		return super.getDBTableName(uriCode);
	}

	@Override
	public boolean onDatabaseCreate(SQLiteDatabase db) {
		try {
			db.execSQL(ModelMonitorPlan.getCreateSql());
			Log.d(TAG, " ------> " + ModelMonitorPlan.getCreateSql());
			db.execSQL(ModelDrugPlan.getCreateSql());
			Log.d(TAG, " ------> " + ModelDrugPlan.getCreateSql());
			db.execSQL(ModelDrug.getCreateSql());
			Log.d(TAG, " ------> " + ModelDrug.getCreateSql());
			addStampColumn(db);
			return true;
		} catch (SQLException e) {
			Logger.printThrowable(e);
		}
		return false;
	}

	private void addStampColumn(SQLiteDatabase db) {
		db.execSQL(addStampColumnSql());
	}

	@Override
	public boolean onDatabaseUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// Upgrades are applied one version at a time. For example, old 1 to new 2 adds stamp,
		// bumps oldVersion to 2 and passes the check. Old 2 to new 3 matches no step and throws.
		if (oldVersion == 1) {
			addStampColumn(db);
			oldVersion++;
		}

		if (oldVersion != newVersion)
			throw new IllegalStateException(
					"error upgrading the database to version " + newVersion);
		return true;
	}

	@Override
	public boolean onDoSync(int syncType, String userSn, boolean isAutoSync, boolean isForcibleSync) {
		Log.d(TAG, "onDoSync thread:" + Thread.currentThread().getName());
		// Only type 1 or types 9000–9999 get past this filter. A type that passes but has no case,
		// such as 9000, still returns false at the default branch.
		if (syncType != 1
				&& (syncType < 9000 || syncType > 9999)) {
			return false;
		}
		switch (syncType) {
		case 1:
			// Type 1 is the only case whose failure is reported: it sends broadcast 43 and returns
			// false. Every other listed case returns true whatever its helper returned. Type 9001
			// runs the same full sync but ignores its result.
			if(!syncReminders(syncType, userSn, isAutoSync, isForcibleSync) ){
				Log.i("reminderMod", "用药提醒同步失败");
				UIBroadcastReceiver.sendBroadcast(getContext(), 43, null);
				Log.e("SYNC_EVENT_FAIL", "syncRemind");
				return false;
			}
			break;
		case 9001:
			syncReminders(syncType, userSn, isAutoSync, isForcibleSync);
			break;
		case 9002:
			syncUploads(syncType, userSn, isAutoSync, isForcibleSync);
			break;
		case 9003:
			syncDownloads(syncType, userSn, isAutoSync, isForcibleSync);
			break;
		case 9011:
			syncMonitorPlans(syncType, userSn, isAutoSync, isForcibleSync);
			break;
		case 9012:
			uploadMonitorPlans(syncType, userSn, isAutoSync, isForcibleSync);
			break;
		case 9013:
			downloadMonitorPlans(syncType, userSn, isAutoSync, isForcibleSync);
			break;
		case 9021:
			syncDrugPlans(syncType, userSn, isAutoSync, isForcibleSync);
			break;
		case 9022:
			uploadDrugPlans(syncType, userSn, isAutoSync, isForcibleSync);
			break;
		case 9023:
			downloadDrugPlans(syncType, userSn, isAutoSync, isForcibleSync);
			break;
		default:
			return false;
		}
		return true;
	}

	private boolean syncReminders(int reminderType, String uid, boolean isAutoSync, boolean isForcibleSync) {
		// &= does not short-circuit, so drug plans are synced even when monitor plans fail. Alarms
		// are reset only when both sides succeed: first all alarms are cancelled, then the nearest
		// one is enabled.
		boolean result = syncMonitorPlans(reminderType, uid, isAutoSync, isForcibleSync);
		result &= syncDrugPlans(reminderType, uid, isAutoSync, isForcibleSync);

		if(result){
			cancelAllAlarms(reminderType, uid, null);
			Log.e("REMIND_TEMP_TAG", "490");
			enableLatestAlarm(reminderType, uid, null);
			return true;
		}
		return false;
	}

	/**
	 * Uploads both plan kinds and discards their results. The caller therefore cannot tell whether
	 * anything failed.
	 */
	private void syncUploads(int reminderType, String uid, boolean isAutoSync, boolean isForcibleSync) {
		uploadMonitorPlans(reminderType, uid, isAutoSync, isForcibleSync);
		uploadDrugPlans(reminderType, uid, isAutoSync, isForcibleSync);

	}

	/**
	 * Downloads both plan kinds and discards their results.
	 */
	private void syncDownloads(int reminderType, String uid, boolean isAutoSync, boolean isForcibleSync) {
		downloadMonitorPlans(reminderType, uid, isAutoSync, isForcibleSync);
		downloadDrugPlans(reminderType, uid, isAutoSync, isForcibleSync);

	}

	/**
	 * Sends a progress broadcast (code 13) carrying the sync_test_reminder text, then downloads
	 * before uploading. Both steps always run, and the result is true only if both return true.
	 */
	private boolean syncMonitorPlans(int reminderType, String uid,
			boolean isAutoSync, boolean isForcibleSync) {
		Bundle bundle = new Bundle();
		bundle.putString("message",
				getContext().getString(R.string.sync_test_reminder));
		UIBroadcastReceiver.sendBroadcast(getContext(),
				13, bundle);

		boolean result = downloadMonitorPlans(reminderType, uid, isAutoSync, isForcibleSync);
		result &= uploadMonitorPlans(reminderType, uid, isAutoSync, isForcibleSync);
		return result;
	}

	/**
	 * Calls cancelAlarm with no type. cancelLaunchAlarm instead passes the Launch type id to
	 * remove only that one alarm.
	 */
	private void cancelAllAlarms(int codeInt, String uid, Bundle bundle) {
		AlarmScheduler scheduler = new AlarmScheduler(getContext());
		scheduler.cancelAlarm();
		Log.d(TAG, "---->   清除所有的闹钟提醒");
	}

	/**
	 * Looks up the nearest reminder for the user with queryReminder(uid, null) and hands it to
	 * enableAlarm.
	 */
	private void enableLatestAlarm(int codeInt, String uid, Bundle bundle) {
		Log.d(TAG, "---->   设置最近的闹钟提醒");

		// 设定提醒闹钟
		ModelReminder remind = reminderDb.queryReminder(uid, null);
		AlarmScheduler scheduler = new AlarmScheduler(getContext());
		scheduler.enableAlarm(remind);

	}

	/**
	 * Returns false only for a temp user or an AppException. With no active user it returns true
	 * without sending anything. A reply without s == -200 also returns true and leaves the
	 * modified flags set, so a later sync sends the plans again.
	 */
	private boolean uploadMonitorPlans(int reminderType, String uid,
			boolean isAutoSync, boolean isForcibleSync) {
		// 如果是临时用户，直接返回失败
		User tmp = null;
		if(UserDbManager.getInstance(getContext())!=null){
			tmp=UserDbManager.getInstance(getContext()).getActivedUser();
		}
		if (tmp != null) {
			if (tmp.isTemp()) {
				return false;
			}

			// 检测是否需要上传
			ArrayList<ModelMonitorPlan> plans = reminderDb.queryMonitorPlan(uid);
			// Any single modified plan triggers an upload of every plan in one request. The loop
			// keeps scanning after the first hit, which does not change the outcome.
			boolean temp = false;
			for (ModelMonitorPlan plan : plans) {
				if (plan.isModified()) {
					temp = true;
				}
			}

			if (temp || isForcibleSync) {
				Log.d(TAG, "监测计划有修改 --->" + " 开始上传");

				// 组织上传数据
				JSONObject cdata = new JSONObject();

				// Each plan becomes an entry keyed by its time point id. For example, point id 3
				// produces the key "time3" holding repeated, enable, hour and minute.
				for (ModelMonitorPlan plan : plans) {
					JSONObject body = new JSONObject();
					try {
						body.put("repeated", plan.getRepeated());
						body.put("enable", plan.getEnable());
						body.put("hour", plan.getHour());
						body.put("minute", plan.getMinute());
						cdata.put("time" + plan.getTimePoint().getPointId(), body);
					} catch (JSONException e) {
						Logger.printThrowable(e);
					}
				}

				// 构造post传输对象
				RequestParams params = new RequestParams();
				params.put("token", tmp.getAccessToken());

				JSONObject postbody = new JSONObject();
				try {
					// mps is 1 or 0 from the cached monitor-enable setting, dps is always "1", and
					// mpc is the cached monitor method id. mpi carries the per-time map as a JSON
					// string nested inside cdata, not as an object.
					postbody.put("mps", String.valueOf(planCache.getMonitorEnable(uid,"mps")?1:0));
						postbody.put("dps", "1");
						postbody.put("mpc", String
								.valueOf(planCache.getMonitorMethod(uid,"mpc")));
					postbody.put("mpi",
							cdata.toString());
				} catch (JSONException e) {
					Logger.printThrowable(e);
				}
				params.put("cdata", postbody.toString());

				// 尝试发送
				ApiClient api = ApiClient.getInstance(getContext());
				JSONObject response;
				try {
					response = api.postJSONObject(ReminderUrls.REMINDER_MONITOR_UPLOAD,
							params);
					// Only s == -200 counts as success. The new _up cursor is then saved, and each
					// plan is cleared and written back. If d is missing, the JSONException is
					// logged and the flags stay set.
					if (response != null && response.has("s")
							&& response.optInt("s") == -200) {
						Log.e(TAG, "上传监测计划 ---> " + response);

						// 设置成功后的处理, 更新_up
						try {
							long _up = response.getJSONObject("d").optLong("_up");
							planCache.setMonitorUpId(uid,"_up",_up);

							for (ModelMonitorPlan plan : plans) {
								plan.setModified(false);
								reminderDb.updateMonitorPlan(plan);
							}
						} catch (JSONException e) {
							Logger.printThrowable(e);
						}
					}
				} catch (AppException e1) {
					Logger.printThrowable(e1);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Sends the stored _up cursor and hands the raw response, together with the local plans
	 * queried before the request, to MonitorPlanCallback through ResponseDispatcher. Only an
	 * AppException or a temp user makes it return false.
	 */
	private boolean downloadMonitorPlans(int reminderType, String uid,
			boolean isAutoSync, boolean isForcibleSync) {
		// 如果是临时用户，直接返回失败
		User tmp = null;
		if(UserDbManager.getInstance(getContext())!=null){
			tmp=UserDbManager.getInstance(getContext()).getActivedUser();
		}
		if (tmp != null) {
			if (tmp.isTemp()) {
				return false;
			}

			// 下载服务器的计划
			ArrayList<ModelMonitorPlan> plans = reminderDb.queryMonitorPlan(uid);
			// This is the cursor that uploadMonitorPlans saves after a successful upload, stored
			// per user under the "_up" key.
			long _up = planCache.getMonitorUpId(uid,"_up");

			// 构造post传输对象
			RequestParams params = new RequestParams();
			params.put("token", tmp.getAccessToken());

			JSONObject postbody = new JSONObject();
			try {
				postbody.put("_up", String.valueOf(_up));
			} catch (JSONException e) {
				Logger.printThrowable(e);
			}
			params.put("cdata", postbody.toString());

			// 尝试发送
			ApiClient api = ApiClient.getInstance(getContext());
			JSONObject response;
			try {
				response = api.postJSONObject(ReminderUrls.REMINDER_MONITOR_DOWNLOAD,
						params);
				Log.d(TAG, "下载监测计划 ---> " + response);

				// 执行回调
				ResponseDispatcher.requestComplete(response,
						new MonitorPlanCallback(this, uid, plans));
			} catch (AppException e1) {
				Logger.printThrowable(e1);
				return false;
			}
		}
		return true;
	}

	private boolean syncDrugPlans(int reminderType, String uid,
								  boolean isAutoSync, boolean isForcibleSync) {
		// Same order and non-short-circuit combination as syncMonitorPlans: download first, then
		// upload.
		boolean result = downloadDrugPlans(reminderType, uid, isAutoSync, isForcibleSync);
		result &= uploadDrugPlans(reminderType, uid, isAutoSync, isForcibleSync);
		return result;
	}

	private boolean uploadDrugPlans(int reminderType, String uid,
			boolean isAutoSync, boolean isForcibleSync) {
		// Sends the same progress broadcast code as the monitor sync, this time with the
		// sync_drug_reminder text.
		Bundle bundle = new Bundle();
		bundle.putString("message",
				getContext().getString(R.string.sync_drug_reminder));
		UIBroadcastReceiver.sendBroadcast(getContext(),
				13, bundle);

		User tmp = UserDbManager.getInstance(getContext()).getActivedUser();
		if (tmp != null) {
			if (tmp.isTemp()) {
				return false;
			}

			// 检测是否需要上传
			ArrayList<ModelDrugPlan> plans = reminderDb.queryDrugPlan(uid, true);

			ApiClient api = ApiClient.getInstance(getContext());

			// 遍历每一个
			for (ModelDrugPlan plan : plans) {

				if (plan.isModified()) {
					// 构造post传输对象
					RequestParams params = new RequestParams();
					JSONObject postbody = new JSONObject();
					params.put("token", tmp.getAccessToken());

					try {
						postbody.put("id", plan.getDid());
						postbody.put("repeat",
								String.valueOf(plan.getRepeated()));
						// The stamp is sent only for non-repeating plans (repeat 0).
						if(plan.getRepeated() ==0)
							postbody.put("stamp",plan.getStamp());
						postbody.put("del",
								String.valueOf(plan.isDeleted() ? 1 : 0));
						postbody.put("sound",
								String.valueOf(plan.isEnable() ? 1 : 0));

						// 转换时间格式为 "HHMM"
						StringBuffer temp = new StringBuffer();
						if (plan.getHour() < 10) {
							temp.append("0");
						}
						temp.append(plan.getHour());

						if (plan.getMinute() < 10) {
							temp.append("0");
						}
						temp.append(plan.getMinute());

						postbody.put("time",
								temp.toString());

						// The drug list is serialized to a string inside cdata. The unit is the
						// localized text from the drug type's resource, and place is always "0".
						JSONArray drug = new JSONArray();
						for (ModelDrug ModelDrug : plan.getDrugList()) {
							JSONObject drug_info = new JSONObject();
							try {
								drug_info.put("name",
										ModelDrug.getName());
								drug_info.put(
										"unit",
										ModelDrug.getDrugType().getResUnitString(
												getContext()));
								drug_info.put(
										"num",
										String.valueOf(ModelDrug.getCount()));

								drug_info
										.put("category",
												ModelDrug.getDrugType()
														.getTypeId());
								drug_info
										.put("place",
												String.valueOf(0));

								drug.put(drug_info);
							} catch (JSONException e) {
								Logger.printThrowable(e);
							}
						}

						postbody.put("drug",
								drug.toString());

					} catch (JSONException e) {
						Logger.printThrowable(e);
					}
					params.put("cdata", postbody.toString());

					Log.d(TAG, "上传用药计划 ---> " + postbody.toString());

					// 尝试发送
					try {
						JSONObject response = api.postJSONObject(
								ReminderUrls.REMINDER_DRUG_UPLOAD, params);
						Log.d(TAG, "上传用药计划 ---> " + response);
						if (response != null && response.has("s")
								&& response.optInt("s") == -200) {

							// 设置成功后的处理, 更新upid
							long _upid = response.getJSONObject(
									"d").optLong(
									"_upid");
							planCache.setDrugPlanUpId(uid,"upid",_upid);
                            plan.setModified(false);
                            reminderDb.updateDrugPlan(plan);
						}
					} catch (Exception e1) {
						Logger.printThrowable(e1);
						return false;
					}
				}
			}
		}
		return true;
	}

	private boolean downloadDrugPlans(int reminderType, String uid,
			boolean isAutoSync, boolean isForcibleSync) {
		// Downloading runs only on Wi-Fi unless the sync is forced. Otherwise it returns true
		// without contacting the server.
		boolean result = NetworkUtils.isWifi(getContext()) || isForcibleSync;
		if (result) {
			User tmp = UserDbManager.getInstance(getContext()).getActivedUser();
			if (tmp != null) {
				if (tmp.isTemp()) {
					return false;
				}
				long _up = planCache.getDrugPlanUpId(uid,"upid");

				// 组织上传数据
				JSONObject paramsMpi = new JSONObject();

				// 构造post传输对象
				RequestParams params = new RequestParams();
				params.put("token", tmp.getAccessToken());

				JSONObject postbody = new JSONObject();
				try {
					// Sends the stored upid cursor, the cached method id, an empty mpi object
					// ("{}") and a fixed dps "1".
					postbody.put("upid", String.valueOf(_up));
					postbody.put("mpc",
							String.valueOf(planCache.getMonitorMethod(uid,"mpc")));
					postbody.put("mpi",
							paramsMpi.toString());
					postbody.put("dps", "1");
				} catch (JSONException e) {
					Logger.printThrowable(e);
				}
				params.put("cdata", postbody.toString());

				// 尝试发送
				ApiClient api = ApiClient.getInstance(getContext());
				JSONObject response;
				try {
					response = api.postJSONObject(ReminderUrls.REMINDER_DRUG_DOWNLOAD,
							params);
					Log.d(TAG, "下载用药计划 ---> " + response);

					// 执行实际数据更新
					try {
						JSONObject data = response.getJSONObject("d");
						// Items are applied only when d carries a positive upid. The cursor is
						// saved before the items are processed.
						if (data != null && data.has("upid")
								&& data.optLong("upid") > 0) {
							planCache.setDrugPlanUpId(uid,"upid",data.optLong("upid"));

							// 获取列表
							JSONArray lists = data.optJSONArray("l");
							// Measured once, before any item is written. For example, with no
							// local plans, an item with isdel 1 is skipped; with at least one
							// local plan, the same item is saved as a deleted plan.
							boolean isDrugPlanEmpty = reminderDb.queryDrugPlan(uid,true).isEmpty();
							if (lists != null) {
								for (int i = 0; i < lists.length(); i++) {
									JSONObject item = lists.optJSONObject(i);
									if (item == null){
										continue;
									}
									int isdel = item.optInt("isdel");
									if (!(isdel ==1 && isDrugPlanEmpty)) {
										// 实际处理
										NetworkUtils
												.writeToSd("885 - ");
										ModelDrugPlan plan = new ModelDrugPlan();
										plan.setUid(tmp.getSn());
										plan.setDid(item.optString("id"));
										plan.setRepeated(item.optInt("repeat"));
										plan.setEnable(item.optInt("sound") > 0);
										plan.setDeleted(item.optInt("isdel") > 0);
										plan.setStamp(item.optString("stamp"));
										String time = item.optString("time");
										// The HHMM text is split numerically. "1430" parses to
										// 1430, giving hour 14 and minute 30; "0705" gives 7 and
										// 5.
										plan.setHour(Integer.parseInt(time) / 100);
										plan.setMinute(Integer.parseInt(time) % 100);
										String drugs = item.optString("drugs");
										if (drugs != null) {
											try {
												// Each downloaded drug takes the plan's uid and did
												// and is typed as a plan drug coming from the
												// default source. Its modified flag is cleared so it
												// is not uploaded back.
												JSONArray drug = new JSONArray(drugs);
												for (int j = 0; j < drug.length(); j++) {
													JSONObject json = drug.optJSONObject(j);
													ModelDrug ModelDrug = new ModelDrug();
													ModelDrug.setUid(tmp.getSn());
													ModelDrug.setDid(plan.getDid());
													ModelDrug.setName(json.optString("name"));
													ModelDrug.setCount((float) json.optDouble("num"));
													ModelDrug
															.setDrugType(DrugType.getTypeByTypeId(json
																	.optInt("category")));
													// 把云端同步数据设置为 计划药品
													ModelDrug.setToType(ToType.To_Plan);
													ModelDrug.setFromType(FromType.Default);
													ModelDrug.setModified(false);
													plan.getDrugList().add(
															ModelDrug);
												}
											} catch (JSONException e) {
												Logger.printThrowable(e);
											}
										}
										plan.setModified(false);
										// Acts as an upsert: the plan is updated first and
										// inserted only when no row was affected.
										if (reminderDb.updateDrugPlan(plan) <= 0) {
											reminderDb.insertDrugPlan(plan);
										}
									}
								}
							}
						}
					} catch (JSONException e) {
						Logger.printThrowable(e);
					}
				} catch (AppException e1) {
					Logger.printThrowable(e1);
					return false;
				}
			}
		}
		return true;
	}


	/**
	 * Runs in two blocks, monitor plans first and then drug plans, reading every old row from the
	 * legacy database db.
	 */
	@Override
	public boolean onMigrate(SQLiteDatabase db, int userId,
			SQLiteDatabase execute) {

        Log.d(TAG, "-------------> 迁移监测计划");
        {
			// An old project name's position in this array is the id passed to
			// MonitorMethod.getMethodById, so reordering the entries changes the method each old
			// name maps to.
			String[] names_old_plan = new String[] { "随机/自定义方案",
					"血糖监测7点法", "血糖监测5点法", "血糖监测三餐纠错法", "空腹高血糖监测法", "进餐影响监测法",
					"无症状性低血糖监测法" };

			List<String> plan_list = new ArrayList<String>();
			for (String item : names_old_plan) {
				plan_list.add(item);
			}

			// 遍历所有的旧数据
            List<MonitorProject> oldPlans = OldDbReader.getAllMonitorProjectFromOldDb(db);
			for (MonitorProject old : oldPlans) {
				// 1. 根据uid获取userSn
				String uid = null;
				// Temp users map to the current temp user's sn. Other users map to the MD5 of
				// their id padded to ten digits, e.g. 42 becomes MD5 of "0000000042". Drug
				// migration below uses the same mapping.
				if (OldDbReader.isTempUserFromOldDb(old.getUid(), db)) {
					uid = UserDbManager.getInstance(getContext()).getTempUser().getSn();
				} else {
					long oldUserId = old.getUid();
					uid = StringUtils.MD5(String.format("%1$010d", oldUserId));
				}

				// 1.5 如果NULL，则跳过
				if (uid == null) {
					continue;
				}

				// 2. 构造基础实体集合
				ArrayList<ModelMonitorPlan> plans = reminderDb.queryMonitorPlan(uid);

				// 3. 找出计划方案
				int oldPlanIndex = plan_list.indexOf(old.getProject());
				// A project name not found in the array gives -1, and that old project is skipped
				// entirely.
				if (oldPlanIndex >= 0) {
					MonitorMethod method = MonitorMethod
							.getMethodById(oldPlanIndex);

					// 4. 保存监测方案
					planCache.setMonitorMethod(uid,"mpc",method.getId());

					// 5. 基础实体填充具体方案
					for (ModelMonitorPlan plan : plans) {
						plan.setUid(uid);
						method.setMethod(plan);

						// 5.5 获取时间
						int timeEntry;
						// Each time point reads its own old time entry. The hour is taken here and
						// the minute afterwards from the same entry. An unrecognised point
						// continues the loop and is left unchanged.
						switch (plan.getTimePoint()) {
						case Time_Breakfast_Before:
							timeEntry = old.getBefore_breakfast_time();
							plan.setHour(old.getHour(old
									.getBefore_breakfast_time()));
							break;
						case Time_Breakfast_After:
							timeEntry = old.getAfter_breakfast_time();
							plan.setHour(old.getHour(old
									.getAfter_breakfast_time()));
							break;
						case Time_Lunch_Before:
							timeEntry = old.getBefore_lunch_time();
							plan.setHour(old.getHour(old.getBefore_lunch_time()));
							break;
						case Time_Lunch_After:
							timeEntry = old.getAfter_lunch_time();
							plan.setHour(old.getHour(old.getAfter_lunch_time()));
							break;
						case Time_Supper_Before:
							timeEntry = old.getBefore_dinner_time();
							plan.setHour(old.getHour(old.getBefore_dinner_time()));
							break;
						case Time_Supper_After:
							timeEntry = old.getAfter_dinner_time();
							plan.setHour(old.getHour(old.getAfter_dinner_time()));
							break;
						case Time_Night:
							timeEntry = old.getBefore_sleep_time();
							plan.setHour(old.getHour(old.getBefore_sleep_time()));
							break;
						case Time_Dawn:
							timeEntry = old.getBefore_dawn_time();
							plan.setHour(old.getHour(old.getBefore_dawn_time()));
							break;
						default:
							continue;
						}

						// 6. 获取到分钟条目
						plan.setMinute(old.getMinute(timeEntry));
					}

					// 7. 如果是自定义方案，则还要找出List<MonitorPlan>进行iterator
					if (method == MonitorMethod.Monitor_Method_DIY) {
						// 7.1 从数据库读出MonitorPlan
						List<MonitorPlan> daylist = OldDbReader.getAllMonitorPlanFromOldDb(old.getId(), db);

						// 7.2 遍历设置
						for (ModelMonitorPlan plan : plans) {
							for (MonitorPlan daynode : daylist) {
								if (plan.getTimePoint().getPointId() == daynode
										.getTest_type()) {
									// 7.3 将方案置入
									plan.setRepeated(daynode.getRepeated());
									plan.setEnable(daynode.getEnable());
									plan.setDeleted(daynode.isDeleted());
									plan.setModified(daynode.isModified());
									plan.setModifyTime(daynode.getModifyTime()/1000L);
								}
							}

						}
					}

					// 8. 保存至数据库
					for (ModelMonitorPlan plan : plans) {
						reminderDb.updateMonitorPlan(plan);
					}
				}
			}
		}

        Log.d(TAG, "-------------> 迁移用药计划");
		{
			// 1. 构造基础SQL
			db.execSQL(DrugPlan.getCreateView());
            Log.d(TAG, "------->创建关联视图");
			// 2. 用药计划数据迁移： 遍历所有用户
			List<Long> uids = OldDbReader.getAllUserDrugPlanFromOldDb(db);
			for (long uid : uids) {
				// 3. uid 转换插入至新用药
				String userSn = null;
				if (OldDbReader.isTempUserFromOldDb(uid, db)) {
					userSn = UserDbManager.getInstance(getContext()).getTempUser().getSn();
				} else {
					userSn = StringUtils.MD5(String.format("%1$010d", uid));
				}

				// 4. 继续判空
				if (userSn == null) {
					continue;
				}

				// 5. 遍历并填充数据
				List<TimeSlot> slots = OldDbReader.getAllTimeInfoFromOldDb(uid, db);
				// All old drug rows sharing one slot's hour and minute are merged into a single
				// new plan.
				for (TimeSlot slot : slots) {
					// 6. 构建数据包
					int dpr = 0;
					boolean del = false;
					ArrayList<ModelDrug> drugs = new ArrayList<ModelDrug>();
					ArrayList<String> drugnames = new ArrayList<String>();

                    List<DrugPlan> oldplanDrugs = OldDbReader
							.getAllPlanDrugs(uid, slot.getHour(), slot.getMinute(), db);
					int del_num = 0;
					//当前时间段有相同药品的情况下的处理
					boolean dpdups = false;
					// Rows with an empty drug name are skipped. A name seen twice in the same slot
					// sets dpdups.
					for (DrugPlan oldDrugPlan : oldplanDrugs) {
						if (StringUtils.isEmpty(oldDrugPlan.getDrugName()))
							continue;
						// 记录当前时间段内重复的药品
						if(drugnames.contains(oldDrugPlan.getDrugName())){
							dpdups = true;
						}else{
							drugnames.add(oldDrugPlan.getDrugName());
						}
						// 汇总未删除药品的重复与开关状态
						if (!oldDrugPlan.isDtDeleted()
								&& !oldDrugPlan.isDrDeleted()
								&& !oldDrugPlan.isDiDeleted()) {
							// Only drugs not deleted under any of the three flags contribute.
							// Their repeat values are ORed (e.g. 3 | 4 = 7), and their enable
							// flags are ORed into del, which becomes the plan's enable state.
							dpr |= oldDrugPlan.getRepeated();
							del |= oldDrugPlan.isEnable();
						}
						// del_num counts rows deleted by the Di flag. Empty-name rows skipped
						// above still count in delcount, so their presence keeps the plan from
						// being marked deleted.
						if (oldDrugPlan.isDiDeleted()) {
							del_num++;
						}

						ModelDrug ModelDrug = new ModelDrug();
						ModelDrug.setUid(userSn);
						ModelDrug.setName(oldDrugPlan.getDrugName());
						ModelDrug.setModified(oldDrugPlan.isDiModifiied());
						ModelDrug.setModifyTime(oldDrugPlan.getDiModifyTime());
						ModelDrug.setDeleted(oldDrugPlan.isDiDeleted());
						// 把本地数据设置为 计划药品
						ModelDrug.setToType(ToType.To_Plan);

						float amount = 0.0f;
						// An amount containing 单位 is typed as insulin. Any other amount is
						// hypoglycemic, and a known unit suffix is stripped before parsing. Other
						// text loses its last character, e.g. "3粒" becomes "3" and parses to 3.0.
						// A parse failure is logged and leaves the amount at 0.
						if (oldDrugPlan.getDrugAmount().contains("单位")) {
							String amountstr = oldDrugPlan.getDrugAmount()
									.replace("单位", "");
							ModelDrug.setDrugType(DrugType.Insulin);
							try {
								amount = Float.parseFloat(amountstr);
							} catch (NumberFormatException e) {
								Logger.printThrowable(e);
							}
						} else {
							ModelDrug.setDrugType(DrugType.Hypoglycemic);
							if (oldDrugPlan.getDrugAmount().contains("片")) {

								String amountstr = oldDrugPlan.getDrugAmount()
										.replace("片", "");
								try {
									amount = Float.parseFloat(amountstr);
								} catch (NumberFormatException e) {
									Logger.printThrowable(e);
								}
							} else if (oldDrugPlan.getDrugAmount().contains("胶囊")) {
								String amountstr = oldDrugPlan.getDrugAmount()
										.replace("胶囊", "");
								try {
									amount = Float.parseFloat(amountstr);
								} catch (NumberFormatException e) {
									Logger.printThrowable(e);
								}
							} else {
								try {
									String amountstr = oldDrugPlan.getDrugAmount()
											.substring(0, oldDrugPlan.getDrugAmount().length() - 1);
									amount = Float.parseFloat(amountstr);
								} catch (NumberFormatException e) {
									Logger.printThrowable(e);
								}
							}
						}
						ModelDrug.setCount(amount);
						ModelDrug.isDeleted();
						drugs.add(ModelDrug);
					}

					//将新的用药计划 插入数据库
					if(dpdups){
						del = false;
					}
					int delcount = oldplanDrugs.size();

					if (drugs.size() > 0) {
						ModelDrugPlan plan = new ModelDrugPlan();
						plan.setUid(userSn);
						//用户uid+时间（小时+分钟）作为药品计划的did
						plan.setDid(uid+"_"+String.format("%1$02d",slot.getHour())+"_"+slot.getMinute());
						plan.setRepeated(dpr);
						plan.setEnable(del);
						plan.setHour(slot.getHour());
						plan.setMinute(slot.getMinute());
						plan.setDrugList(drugs);
						plan.markModify();
						// The plan is marked deleted only when every old row in the slot was
						// Di-deleted. For example, 3 rows with 3 deleted marks it deleted; 3 rows
						// with 2 deleted does not.
						if (del_num == delcount) {
							plan.setDeleted(true);
						}
						// A single failed insert aborts the whole migration with false. Plans
						// inserted earlier remain.
						if (reminderDb.insertDrugPlan(plan) <= 0) {
							return false;
						}
					}
				}
			}
		}

		return true;
	}

	@Override
	public boolean onMigrateFinish() {
		return true;
	}

	@Override
	public boolean onDoWorker(int workType, String userSn, Bundle bundle) {
		Log.d(TAG, "onDoWorker thread:" + Thread.currentThread().getName());
		// Types 1, 2, 3 and 9000–9999 pass this filter, but every branch below returns false.
		if (workType != 1
				&& workType != 2
				&& workType != 3
				&& (workType < 9000 || workType > 9999)) {
			return false;
		}
		switch (workType) {
		case 2:
		case 3:
			break;
		// 9031 arms the nearest reminder, 9041 cancels all alarms, and 9051 and 9052 set or cancel
		// the seven-day launch alarm.
		case 9031:
			Log.e("REMIND_TEMP_TAG", "464");
			enableLatestAlarm(workType, userSn, bundle);
			break;
		case 9041:
			cancelAllAlarms(workType, userSn, bundle);
			return false;
		case 9051:
			scheduleLaunchAlarm();
			return false;
		case 9052:
			cancelLaunchAlarm();
			return false;
		default:
			return false;
		}
		return false;
	}

	/**
	 * 设置7天后提醒开启程序的闹钟
	 */
	private void scheduleLaunchAlarm() {
		// The alarm is registered under the Launch type id, so cancelLaunchAlarm can remove it
		// without touching reminder alarms.
		long nextLaunchTime = DateUtils.get7DayLaunchTime();
		Log.d(TAG, "---->  下次提醒开启程序时间"
				+ nextLaunchTime);

		AlarmScheduler scheduler = new AlarmScheduler(getContext());
		Log.e("REMIND_TEMP_TAG", "922");
		scheduler.setAlarm(
				nextLaunchTime,
				ReminderType.Launch.getTypeId());
	}

	private void cancelLaunchAlarm() {
		AlarmScheduler scheduler = new AlarmScheduler(getContext());
		scheduler.cancelAlarm(ReminderType.Launch.getTypeId());
	}

}
