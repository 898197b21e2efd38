/*
 * Wraps the RongCloud IM kit for the app. It registers itself as the kit's user-info provider,
 * conversation listener, send listener, receive listener and connection-status listener. Incoming
 * contact and command notifications become rows in the local friend or patient tables, followed by
 * UI broadcasts. A session runs init, then connect, which uses a stored token or asks the server
 * for one; connectState and an optional CallConnectListener follow the steps NONE, CHANGE, HAVE
 * and RESULT. retryTimes decides whether a lost connection leads to a reconnect, a wait or a new
 * token request. Group sending is staged by storing a recipient list that onSend later sends to
 * one by one.
 */
package com.mirelor.third.rongcloud;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.View;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.app.AppDebugMode;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.keys.UiIdentifiers;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.messager.CallConnectListener;
import com.mirelor.common.messager.ConnectCallback;
import com.mirelor.common.messager.ConnectNoneCallback;
import com.mirelor.common.messager.ConnectState;
import com.mirelor.common.messager.MessageSendCallback;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseBaseActivity;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.doctor.patients.bean.ModelPatient;
import com.mirelor.doctor.patients.dao.PatientDao;
import com.mirelor.message.db.FriendDao;
import com.mirelor.message.db.bean.FriendType;
import com.mirelor.message.db.bean.MessageType;
import com.mirelor.message.db.bean.ModelFriend;
import com.mirelor.message.main.MessageUrls;
import com.mirelor.message.main.MessageWebViewActivity;
import com.mirelor.message.main.PhotoActivity;
import com.mirelor.rankinglist.bean.RankingApi;
import com.mirelor.settings.db.NoticeDao;
import com.mirelor.settings.db.bean.ModelSettingNotice;
import com.mirelor.settings.db.bean.NoticeType;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.main.UserApiUrls;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandNotificationMessage;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.PublicServiceMultiRichContentMessage;
import io.rong.message.PublicServiceRichContentMessage;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于实例化 融云服务
 */
public class RongCloudManager implements RongIM.ConversationBehaviorListener,
		RongIM.OnSendMessageListener, RongIM.UserInfoProvider,
		RongIMClient.ConnectionStatusListener, RongIMClient.OnReceiveMessageListener {

	private static final int SENDMESAGEERROR = 1;
	/**
	 * Read by connectNoneAndTokenNone to choose its reaction. It is set back to 0 when connect
	 * finds no usable token and in notifyConnectResult.
	 */
	int retryTimes;

	private Context context;
	/**
	 * Starts as null until init sets NONE, so a connect before init counts as a change and fires
	 * onChange.
	 */
	private ConnectState connectState;
	/**
	 * Header of the last error report, the part before the general information. buildErrorReport
	 * compares against it, so an unchanged status, carrier and network is reported once in a row.
	 */
	private String lastConnectionInfo;
	private FriendDao friendDatabase;
	private PatientDao patientDatabase;

	/**
	 * Read once through NetworkUtils.getMetaValue under the key RONG_CLOUD_SRV_ID. getUserInfo and
	 * startCustomerServiceChat both use it as the customer-service target id.
	 */
	private String customerServiceId;// 融云客服id;
	private RongCloudMessageClient.UserHeadPhotoListener userHeadPhotoListener;
	/**
	 * Holds the last non-empty token that connect read, even the text "null", which connect itself
	 * treats as missing.
	 */
	private String rongToken;

	private CallConnectListener callConnectListener;
	/**
	 * Recipient list stored by sendGroupMessage and read by onSend when a message targets
	 * "-10000". It is held by reference, not copied.
	 */
	private List<String> groupUserSn;

	/**
	 * Identifies the app to the kit; in this class it only feeds the customer-service portrait URL
	 * built in getUserInfo.
	 */
	private final String rongAppKey = "59fd22db1bfef2050d23386012329eec";

	AppSettings preferences;
	AppContext appContext;

	/**
	 * The application context must be an AppContext, or the cast below fails. The friend DAO,
	 * patient DAO and settings are all fetched through getInstance on the given context.
	 */
	public RongCloudManager(Context context) {
		this.context = context;
		customerServiceId = NetworkUtils
				.getMetaValue(context, "RONG_CLOUD_SRV_ID");
		this.friendDatabase = FriendDao.getInstance(context);
		this.patientDatabase = PatientDao.getInstance(context);
		appContext = (AppContext) this.context.getApplicationContext();
		preferences = AppSettings.getInstance(this.context);
	}

	/**
	 * Handler built with this manager; getTotalUnreadCount posts its delayed count task here.
	 */
	Handler handler = new RongHandler(this);

	/**
	 * Builds a "Request" contact notification from the active user's sn to did, with the user's
	 * name in the extra field; the request text travels as the message. Empty text, or text equal
	 * to the default operation prompt, is sent as an empty string; any other text is trimmed.
	 * Returns null when no user is logged in.
	 */
	private MessageContent createFriendRequestContent(String did, String extra) {
		// 监测extra 是否为空
		if (StringUtils.isEmpty(extra)
				|| extra.equals(context.getResources().getString(
						R.string.message_friend_operation_content))) {
			extra = "";
		} else {
			extra = extra.trim();
		}
		User user = appContext.getActiveUser();
		if (user != null) {
			String name = user.getName();
			ContactNotificationMessage contactNotificationMessage = ContactNotificationMessage
					.obtain("Request", user.getSn(), did, extra);
			if ("doctor".equals("mirelor")) {
				name = context.getString(R.string.message_friends_type_doctor)
						+ ":" + name;
			}
			contactNotificationMessage.setExtra(name);
			return contactNotificationMessage;
		}
		return null;
	}

	/** 获取当前网络类型 */
	@SuppressWarnings("deprecation")
	private String getNetworkType(Context context) {
		// No active network gives the no-network label. A mobile network whose extra info is
		// "cmnet" in any case gives the net label, and any other mobile network the wap label.
		// Wi-Fi gets its own label, and any other type, such as Ethernet, keeps the no-network
		// label.
		String netType = "无网络";
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info == null) {
			return netType;
		}
		int nType = info.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			if (info != null
					&& !TextUtils.isEmpty(info.getExtraInfo())
					&& info.getExtraInfo().toLowerCase()
							.equals("cmnet")) {
				netType = "net网络";
			} else {
				netType = "wap网络";
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			// WIFI
			netType = "WIFI网络";
		}
		return netType;
	}

	// --------辅助信息------------- \\

	/**
	 * 保存错误日志
	 */
	@SuppressWarnings("deprecation")
	private String saveCrashLog(Context context, String info) {
		String fileName = null;
		FileWriter writer = null;
		try {
			// The clock is read in the GMT+8 zone.
			Time t = new Time("GMT+8");
			t.setToNow(); // 取得系统时间。
			// Year, month and day are packed as decimal digits; Time.month counts from 0, so the
			// month part is one below the calendar month.
			int date = t.year * 10000 + t.month * 100 + t.monthDay;
			// There is no padding: 9:05:07 gives 9*10000+5*100+7 = 90507, while 14:30:00 gives
			// 143000, so the time part has five or six digits.
			int time = t.hour * 10000 + t.minute * 100 + t.second;

			// The file goes to the app's private files directory. The name is returned, or null if
			// writing failed.
			fileName = "crash-" + date + "-" + time + ".cr";

			File d = new File(context.getFilesDir(), fileName);
			writer = new FileWriter(d);
			writer.write(info);
		} catch (Exception e) {
			fileName = null;
			Log.e(TAG, "an error occured while writing report file...", e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e1) {
					Logger.printThrowable(e1);
				}
			}
		}
		return fileName;
	}

	/**
	 * 构造错误信息
	 */
	private String buildErrorReport(String message,
			RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
		// The header holds the status with its message and value, plus the carrier, network type
		// and user sn.
		StringBuilder reportBuilder = new StringBuilder(message);
		reportBuilder.append("\nRong_IMKit : 2.6.3");
		reportBuilder.append("\nconnectionStatus : " + connectionStatus.toString());
		reportBuilder.append("\nconnectionStatus－message : "
				+ connectionStatus.getMessage());
		reportBuilder.append("\nconnectionStatus－value : "
				+ connectionStatus.getValue());
		reportBuilder.append("\n运营商 : " + getCarrierName(appContext));
		reportBuilder.append("\n网络状态 : " + getNetworkType(appContext));
		reportBuilder.append("\nUser_Sn : "
				+ appContext.getActiveUser().getSn());
		// Only a header that differs from the previous one is sent or saved; a repeat returns the
		// header alone and reports nothing. Example: two NETWORK_UNAVAILABLE callbacks on the same
		// network give one report, while a switch from Wi-Fi to mobile changes the network line
		// and gives a second.
		if (TextUtils.isEmpty(lastConnectionInfo)
				|| !lastConnectionInfo.equals(reportBuilder.toString())) {
			lastConnectionInfo = reportBuilder.toString();
			reportBuilder.append("\n\nGeneral information : ");
			reportBuilder.append("\n========");
			reportBuilder.append("\n" + buildAppInfo(appContext));
			// With a connection, SendBugTask gets the builder on a new thread; without one, the
			// full report is written to a crash file instead.
			if (NetworkUtils.isNetworkConnected(appContext)) {
				new Thread(new SendBugTask(this, reportBuilder)).start();
			} else {
				saveCrashLog(appContext, reportBuilder.toString());
			}
		}
		return reportBuilder.toString();
	}

	private void logRongInitSuccess() {
		Logger.d(TAG, "初始化融云完成 -- ");
	}

	// request to fetch user information if didn't exists.
	private void fetchUserInfo(Context context, final String fsn,
			final int isDoc) {
		// Asks the ranking user endpoint for the profile of fsn, sending isDoc as "1" or "0" under
		// is_Doc. The answer arrives later in UserInfoRequestListener, so getUserInfo returns null
		// on this call.
		HashMap<String, String> params = new HashMap<>();
		params.put("sn", fsn);
		params.put("is_Doc", String.valueOf(isDoc));

		VolleyNetClient.getClient(context).requestJsonDataNew(
				RankingApi.RANKING_USER,
				params,
				true,
				new UserInfoRequestListener(this,fsn));
	}

	private void handleFriendRequest(Message message) {
		ContactNotificationMessage contactMessage = (ContactNotificationMessage) message
				.getContent();
		String name = contactMessage.getExtra();
		boolean isDoctor = false;
		boolean isSuccess = false;
		// The sender's name may carry the patient or doctor label followed by a colon. The label
		// is stripped, and a doctor label marks the sender as a doctor. Example: "<doctor
		// label>:X" becomes "X" with isDoctor true; a name with neither label stays as it is, with
		// isDoctor false.
		if (name.contains(context.getString(R.string.message_friends_type_patient)
				+ ":")) {
			name = name.replace(
					context.getString(R.string.message_friends_type_patient)
							+ ":", "");
			isDoctor = false;
		} else if (name.contains(context
				.getString(R.string.message_friends_type_doctor) + ":")) {
			isDoctor = true;
			name = name.replace(
					context.getString(R.string.message_friends_type_doctor)
							+ ":", "");
		}
		contactMessage.setExtra(name);

		Logger.d(TAG, "接收到好友请求 ---> " + contactMessage.getExtra());
		String exterUrl = contactMessage.getSourceUserId();

		// The private conversation with the requester is removed before the request is stored.
		removeMessage(exterUrl);
		User user = appContext.getActiveUser();
		if (user != null) {
			ModelFriend friend = friendDatabase.queryFriend(user.getSn(),
					exterUrl);
			// An existing row keeps its type, name and doctor flag and only takes the new request
			// text. A new row starts as a stranger with the stripped name.
			if (friend != null) {
				friend.setId(friend.getId());
				friend.setExtra(contactMessage.getMessage());
			} else {
				friend = new ModelFriend();
				friend.setUid(user.getSn());
				friend.setDid(exterUrl);
				friend.setName(contactMessage.getExtra());
				friend.setExtra(contactMessage.getMessage());
				friend.setFriendType(FriendType.STRANGER);
				friend.setDoctor(isDoctor);
			}

			// Requests from confirmed friends who are not deleted are not recorded again.
			// Otherwise the row is reset to an undeleted stranger marked as a pending request.
			if (friend.getFriendType() == FriendType.STRANGER
					|| friend.isDeleted()) {
				friend.setFriendType(FriendType.STRANGER);
				friend.setDeleted(false);
				friend.setIsRequest(true);
				isSuccess = friendDatabase.updateFriend(friend) > 0;

				Logger.d(TAG, "修改或添加好友请求 -- " + isSuccess);
				if (isSuccess) {
					Bundle bundle = new Bundle();
					bundle.putParcelable("friend_key", friend);
					UIBroadcastReceiver.sendBroadcast(context,
							UIBroadcastReceiver.BROADCAST_ACTION_FRIEND_REQUEST,
							bundle);
				}
			}
			// The request-count broadcast goes out whenever a user is logged in, even when nothing
			// was stored.
			UIBroadcastReceiver.sendBroadcast(context,
					UIBroadcastReceiver.BROADCAST_ACTION_FRIEND_REQUEST_NUM, null);
		}
	}

	/**
	 * Saves a public service account as a SYSTEM friend. A null profile stores the built-in DMTalk
	 * account with names from resources. Otherwise the profile's id, name and introduction are
	 * used, and its portrait URI is kept in settings under its target id, where getUserInfo looks
	 * up the DMTalk portrait. The uid stays unset when no user is logged in.
	 */
	void updatePublicService(PublicServiceProfile info) {
		ModelFriend friend = new ModelFriend();
		if (appContext.getActiveUser() != null) {
			friend.setUid(appContext.getActiveUser().getSn());
		}
		friend.setFriendType(FriendType.SYSTEM);
		if (info == null) {
			friend.setDid("DMTalk");
			friend.setName(context.getResources().getString(
					R.string.public_servie_name));
			friend.setExtra(context.getResources().getString(
					R.string.public_servie_des));
		} else {
			friend.setDid(info.getTargetId());
			friend.setName(info.getName());
			friend.setExtra(info.getIntroduction());
			AppSettings.getInstance(context).setPortraitUri(
					info.getTargetId(), info.getPortraitUri().toString());
		}

		friendDatabase.updateFriend(friend);
	}

	// --------请求相关------------ \\
	void requestRongToken(final boolean connect, final String sn,
			final ConnectCallback l) {
		// Posts user_sn to the token endpoint. RongTokenResponseListener gets the answer along
		// with sn, the connect flag and the caller's callback, which may be null.
		HashMap<String, String> params = new HashMap<>();
		params.put("user_sn", sn);

		VolleyNetClient.getClient(context).requestJsonDataNew(MessageUrls.GET_TOKEN,
				params, false,
				new RongTokenResponseListener(
						this,sn,connect,l));
	}

	private String getCarrierName(Context context) {
		String carrierName = "未知";
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The carrier is chosen by the leading digits of the subscriber id, matched against the
		// prefixes below. An empty id or any other prefix gives the unknown label.
		String operator = telephonyManager.getSubscriberId();

		if (TextUtils.isEmpty(operator)) {
			return carrierName;
		}
		System.out.println(operator);
		if (operator.startsWith("46000") || operator.startsWith("46002")
				|| operator.startsWith("46007")) {
			carrierName = "中国移动";
		} else if (operator.startsWith("46001") || operator.startsWith("46006")) {
			carrierName = "中国联通";
		} else if (operator.startsWith("46003") || operator.startsWith("46005")) {
			carrierName = "中国电信";
		}
		return carrierName;
	}

	private void configureRongIM() {
		// The true flag asks the kit to cache the user info that getUserInfo returns.
		RongIM.setUserInfoProvider(this, true);
		RongIM.setConversationBehaviorListener(this);
		// One array of camera and image providers replaces the input extensions in private,
		// customer-service and public-service chats alike.
		InputProvider.ExtendProvider[] provider = {
				new CameraInputProvider(RongContext.getInstance()),
				new ImageInputProvider(RongContext.getInstance())
		};
		RongIM.resetInputExtensionProvider(
				Conversation.ConversationType.PRIVATE, provider);
		RongIM.resetInputExtensionProvider(
				Conversation.ConversationType.CUSTOMER_SERVICE, provider);
		RongIM.resetInputExtensionProvider(
				Conversation.ConversationType.PUBLIC_SERVICE, provider);
	}

	private void handlePatientRequest(Message message) {
		ContactNotificationMessage contactMessage = (ContactNotificationMessage) message
				.getContent();
		Logger.d(TAG, "接收到好友请求 ---> " + contactMessage.getExtra());
		String exterUrl = contactMessage.getSourceUserId();

		// The requester's conversation is removed even when the patient is already stored.
		removeMessage(exterUrl);
		User user = appContext.getActiveUser();
		if (user != null) {
			ModelPatient patient = patientDatabase.queryPatient(user.getSn(),
					exterUrl);
			// A known patient ends the method here, so neither the request broadcast nor the
			// apply-count broadcast is sent.
			if (patient != null) {
				// 如果已经存在不添加
				return;
			} else {
				patient = new ModelPatient();
				patient.setUid(user.getSn());
				patient.setDid(exterUrl);
				// Both the from-doctor and from-patient labels are removed from the sender's name,
				// wherever they appear.
				patient.setName(contactMessage.getExtra()
						.replace(
								appContext
										.getResources()
										.getString(
												R.string.doctor_message_from_doctor),
								"")
						.replace(
								appContext
										.getResources()
										.getString(
												R.string.doctor_message_from_patient),
								""));
				patient.setRemarks("");
				patient.setExtra(contactMessage.getMessage());

				// 表明是医生发给病人的请求
				patient.setIsPatient(false);

				// Only a positive insert result triggers the request broadcast, while the
				// apply-count broadcast follows any new patient.
				long isSuccess = patientDatabase.insertPatient(patient);

				if (isSuccess > 0) {
					Bundle bundle = new Bundle();
					bundle.putParcelable("patient_key", patient);
					UIBroadcastReceiver.sendBroadcast(context,
							UIBroadcastReceiver.BROADCAST_ACTION_PATIENT_REQUEST,
							bundle);
				}
				UIBroadcastReceiver.sendBroadcast(context,
						UIBroadcastReceiver.BROADCAST_ACTION_DOCTOR_MESSAGE_APPLY_NUM, null);
			}
		}
	}

	// --------工具类------------ \\

	private String buildAppInfo(Context context) {
		// Builds the general-information block of an error report: time, user name, package, the
		// device line, version name and code, and whether the build runs in developer or release
		// mode. The name falls back to "temp" with no user or no name.
		PackageInfo pi = ((AppContext) context.getApplicationContext())
				.getPackageInfo();
		String userName = "temp";
		User user = ((AppContext) context.getApplicationContext())
				.getActiveUser();
		if (user != null) {
			if (user.getName() != null) {
				userName = user.getName();
			}
		}
		StringBuffer sb = new StringBuffer();
		sb.append("dattime: " + new Date() + "\n");
		sb.append("name: " + userName + "\n");
		sb.append("appid: " + pi.packageName + "\n");
		sb.append(getDeviceInfo());
		sb.append("Version: " + pi.versionName + "(" + pi.versionCode + ")\n");
		sb.append("Service:" + (AppDebugMode.isDevelopeMode() ? "developer" : "release"));
		return sb.toString();
	}

	/**
	 * Clears retryTimes, so the next connectNoneAndTokenNone starts over with connect, and sets
	 * RESULT before telling the listener.
	 */
	final void notifyConnectResult() {
		retryTimes = 0;
		connectState = ConnectState.RESULT;
		if (callConnectListener != null) {
			callConnectListener.onResult();
		}
	}

	private void handlePatientCommand(Message message) {
		CommandNotificationMessage commandNotificationMessage = (CommandNotificationMessage) message
				.getContent();
		Logger.d(TAG,
				"接收到同意或拒绝请求 ---> " + commandNotificationMessage.getName());
		try {
			User user = appContext.getActiveUser();
			// The command data is JSON with did and name. optString gives "" for a missing key, so
			// an object without did stores an empty did rather than failing. Text that is not JSON
			// ends in the catch below, with nothing stored or removed.
			JSONObject json = new JSONObject(
					commandNotificationMessage.getData());

			ModelPatient patient = new ModelPatient();

			if (user != null) {
				patient.setUid(user.getSn());
			}

			patient.setDid(json.optString("did"));
			patient.setName(json.optString("name"));

			// The conversation is removed before the command name is checked, so an unknown
			// command still clears it.
			removeMessage(json.optString("did"));
			boolean isSuccess = false;
			// "apply" inserts the patient as accepted and flags it as not yet clicked for the
			// current user. "refuse" deletes the row, and any other name changes nothing more.
			if (commandNotificationMessage.getName().equals("apply")) {
				patient.setIsPatient(true);
				isSuccess = patientDatabase.insertPatient(patient) > 0;
				if (isSuccess) {

					AppSettings.getInstance(appContext).setNotClicked(patient.getDid(), appContext
							.getActiveUser().getSn(), true);

					Bundle bundle = new Bundle();
					bundle.putParcelable("patient_key", patient);
					UIBroadcastReceiver.sendBroadcast(context,
							UIBroadcastReceiver.BROADCAST_ACTION_PATIENT_APPLY, bundle);
				}
			} else if (commandNotificationMessage.getName().equals("refuse")) {
				patient.setIsPatient(false);
				isSuccess = patientDatabase.deletePatient(patient) > 0;
				if (isSuccess) {
					Bundle bundle = new Bundle();
					bundle.putParcelable("patient_key", patient);
					UIBroadcastReceiver.sendBroadcast(context,
							UIBroadcastReceiver.BROADCAST_ACTION_PATIENT_REFUSE, bundle);
				}
			}

		} catch (JSONException e) {
			Logger.printThrowable(e);
		}
	}

	/**
	 * Subscribes to the DMTalk public service; the outcome goes to FollowCallback.
	 */
	final void subscribePublicService() {
		RongIMClient rongIMClient = RongIMClient.getInstance();
		if (rongIMClient != null && rongIMClient != null) {
			rongIMClient.subscribePublicService(Conversation.PublicServiceType.PUBLIC_SERVICE, "DMTalk",
					new FollowCallback(this));
		}
	}

	private void handleFriendCommand(Message message) {
		CommandNotificationMessage commandNotificationMessage = (CommandNotificationMessage) message
				.getContent();
		Logger.d(TAG,
				"接收到同意或拒绝请求 ---> " + commandNotificationMessage.getName());
		try {
			User user = appContext.getActiveUser();
			// With no logged-in user the command is ignored entirely, including the conversation
			// removal.
			if (user != null) {
				JSONObject json = new JSONObject(
						commandNotificationMessage.getData());

				ModelFriend friend = new ModelFriend();

				friend.setUid(user.getSn());
				friend.setDid(json.optString("did"));
				friend.setName(json.optString("name"));
				String type = json.optString("type");
				removeMessage(json.optString("did"));

				boolean isSuccess = false;

				// Acceptance turns the row into a FRIEND with cleared request text and flags it as
				// a doctor when type is "doc". The row is updated by sn, and the broadcast follows
				// only a changed row.
				if (commandNotificationMessage.getName().equals("apply")) {
					friend.setExtra(null);
					friend.setFriendType(FriendType.FRIEND);
					if ("doc".equals(type)) {
						friend.setDoctor(true);
					}
					isSuccess = friendDatabase.updateFriendWithSn(friend) > 0;
					if (isSuccess) {
						Bundle bundle = new Bundle();
						bundle.putParcelable("friend_key", friend);
						UIBroadcastReceiver.sendBroadcast(context,
								UIBroadcastReceiver.BROADCAST_ACTION_FRIEND_APPLY,
								bundle);
					}

					// A family friend is also saved as a push notice, enabled and not modified.
					// This happens only when the notice has a uid and either a mobile number for a
					// CONTACTS notice or a did for a FRIEND notice.
					if (friend.isFamily()) {
						// 如果是家人，添加家人到推送列表
						ModelSettingNotice notice = friend.getNoticeFromFriend();
						notice.setModified(false);
						notice.setNotice(true);
						notice.setDeleted(friend.isDeleted());
						if (notice.getUid() != null && ((notice.getType() == NoticeType.CONTACTS && notice.getMobile() != null) ||
								(notice.getType() == NoticeType.FRIEND && notice.getDid() != null))) {
							NoticeDao.getInstance(appContext).updateNotice(notice);
						}
					}
				} else if (commandNotificationMessage.getName()
						.equals("refuse")) {
					// A refusal deletes the row and broadcasts only when a row was removed.
					isSuccess = friendDatabase.deleteFriend(friend) > 0;

					if (isSuccess) {
						Bundle bundle = new Bundle();
						bundle.putParcelable("friend_key", friend);
						UIBroadcastReceiver.sendBroadcast(context,
								UIBroadcastReceiver.BROADCAST_ACTION_FRIEND_REFUSE,
								bundle);
					}
				}
			}
		} catch (JSONException e) {
			Logger.printThrowable(e);
		}
	}

	private static final String TAG = "rclog";

	/**
	 * Returns null instead of failing when the application context is missing; getUserInfo and
	 * onReceived rely on this.
	 */
	private User getActiveUserSafely() {
		if (appContext != null) {
			return appContext.getActiveUser();
		}
		return null;
	}

	/**
	 * 设备信息
	 *
	 * @return
	 */
	private String getDeviceInfo() {
		// One line of space-separated key:value pairs from android.os.Build. It ends in a newline
		// so that the version line in buildAppInfo starts on its own line.
		StringBuffer sb = new StringBuffer();
		sb.append(" android:");
		sb.append(android.os.Build.VERSION.RELEASE);
		sb.append(" manufacturer:");
		sb.append(android.os.Build.MANUFACTURER);
		sb.append(" model:");
		sb.append(android.os.Build.MODEL);
		sb.append(" brand:");
		sb.append(android.os.Build.BRAND);
		sb.append(" device:");
		sb.append(android.os.Build.DEVICE);
		sb.append(" hardware:");
		sb.append(android.os.Build.HARDWARE);
		sb.append(" display:");
		sb.append(android.os.Build.DISPLAY);
		sb.append("\n");
		return sb.toString();
	}

	/**
	 * 连接融云服务器
	 *
	 * @param sn
	 */
	public void connect(final String sn) {
		// Same as connect with no callback.
		connect(sn,null);
	}

	public void connect(final String sn,final ConnectCallback l) {
		Logger.d(TAG, "connectRongCloud: sn :" + sn);

		// Any state other than NONE, including the initial null, becomes CHANGE before the new
		// attempt starts.
		if(connectState != ConnectState.NONE){
			connectState = ConnectState.CHANGE;
			if(callConnectListener != null){
				callConnectListener.onChange();
			}
		}

		String token = preferences.getRongToken(sn,
				"rong_token");
		if (!TextUtils.isEmpty(token)) {
			rongToken = token;
		}
		// A missing token, or the literal text "null", sends the flow to the server for a new
		// token with the connect flag set, and retryTimes starts again at 0.
		if (TextUtils.isEmpty(token) || "null".equals(token)) {
			Logger.e(TAG, "connectRongCloud: token error, get from server");
			retryTimes = 0;
			requestRongToken(true, sn, l);
		} else {
			try {
				Logger.d(TAG, " 调用 connect 方法");
				// RongConnectCallback handles the kit's result with the token, sn and callback.
				// The state becomes HAVE as soon as the call returns, before any result. An
				// exception is only logged and leaves the earlier state in place.
				RongIM.connect(token, new RongConnectCallback(this,token,sn,l));
				connectState = ConnectState.HAVE;
				if(callConnectListener != null){
					callConnectListener.onCalling();
				}
			} catch (Exception e) {
				Logger.printThrowable(e);
			}
		}
	}

	public void connectNoneAndTokenNone(ConnectNoneCallback l){
		User user = appContext.getActiveUser();
		if(user == null) return;

		// retryTimes picks the reaction. A value of 0 reconnects with the stored token and reports
		// getTokenNone, and 1 to 4 only report getTokening. A value of 5 requests a new token and
		// reports reGetToken, and any other value does nothing. Example: retryTimes 3 leads
		// straight to getTokening. With no logged-in user nothing is reported.
		if (retryTimes == 0) {
			connect(user.getSn());
			l.getTokenNone();
		} else {
			if (retryTimes > 0 && retryTimes < 5) {
				// 获取服务器token中
				l.getTokening();
				return;
			}
			if (retryTimes == 5) {
				// 重新获取服务器token
				requestRongToken(true, user.getSn(),null);
				l.reGetToken();
			}
		}
	}

	/**
	 * 断开融云连接
	 */
	public void disconnect() {
		if (RongIM.getInstance() != null) {
			RongIM.getInstance().logout();
		}
	}

	public ConnectState getConnectState() {
		return connectState;
	}

	public Fragment getConversationFragment() {
		// Returns null while the kit or its client is not ready.
		if (RongIM.getInstance() != null
				&& RongIM.getInstance().getRongIMClient() != null) {
			ConversationListFragment fragment = new ConversationListFragment();

			Uri mUri = Uri.parse("rong://"
					+ context.getApplicationInfo().packageName)
					.buildUpon()
					.appendPath("conversationlist")
					.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(),
							"false") //设置私聊会话，非聚合显示
					.appendQueryParameter(Conversation.ConversationType.GROUP.getName(),
							"true") //设置群组会话，聚合显示
					.appendQueryParameter(
							Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")
					.appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(),
							"false")
					.appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(),
							"true")
					.build();

			fragment.setUri(mUri);
			// Clears the private conversation with target "-10000", the id onSend treats as a
			// group send, each time the list is built.
			removeMessage("-10000");
			return fragment;
		} else {
			return null;
		}
	}

	/**
	 * Returns the very list given to sendGroupMessage, or null before any was set.
	 */
	public List<String> getGroupUserSn() {
		return groupUserSn;
	}

	public int getRetryGetRongTokenTimes() {
		return retryTimes;
	}

	/**
	 * The count runs 500 ms later on the handler; with no client, the callback is never invoked.
	 */
	public void getTotalUnreadCount(final LoggingCallback resultCallback) {
		final RongIMClient rongIMClient = RongIMClient.getInstance();
		if(rongIMClient != null){
			handler.postDelayed(new UnreadCountTask(this,rongIMClient,resultCallback), 500);
		}
	}

	/**
	 * Counts unread messages in private chats only; no client or any exception gives 0.
	 */
	public int getUnreadConut() {

		try{
			final RongIMClient rongIMClient = RongIMClient.getInstance();
			if (rongIMClient != null && rongIMClient != null) {
				return rongIMClient.getUnreadCount(Conversation.ConversationType.PRIVATE);
			}

		}catch (Exception e){
			Logger.printThrowable(e);
			Logger.i(TAG,"获取未读消息数目失败");
		}

		return 0;
	}

	@Override
	public UserInfo getUserInfo(String sn) {

		// Lookup order: customer service, then the DMTalk account, then null for a missing or
		// temporary user, then the user's own entry, and finally the local table. An empty sn
		// returns null.
		if (!TextUtils.isEmpty(sn)) {
			if (customerServiceId.equals(sn)) {
				// The customer-service portrait URL is built from the app key rather than from an
				// sn.
				return new UserInfo(customerServiceId, context.getString(R.string.ke_fu), Uri
						.parse(UserApiUrls.getBaseHeadUrl(rongAppKey)));
			} else if ("DMTalk".equals(sn)) {
				return new UserInfo("DMTalk", context
						.getString(R.string.public_servie_name), Uri
						.parse(preferences.getPortraitUri("DMTalk")));
			}

			User user = getActiveUserSafely();

			// 如果用户尚未登录，那么不进行查询,直接返回null.
			if (user == null || user.isTemp()) {
				return null;
			}

			// 返回用户本身头像
			if (sn.equals(user.getSn())) {
				return new UserInfo(user.getSn(), user.getName(), Uri
						.parse(UserApiUrls.getBaseHeadUrl(user.getSn())));
			}

			// 如果为医生版本
			if ("doctor".equals("mirelor")) {
				ModelPatient patient = patientDatabase.queryPatient(
						user.getSn(), sn);

				if (patient != null) {
					String name = patient.getName();
					// Remarks, when set, take the place of the patient's name.
					if (!StringUtils.isEmpty(patient.getRemarks())) {
						name = patient.getRemarks();
					}
					return new UserInfo(patient.getDid(), name, Uri.parse(
							UserApiUrls.getBaseHeadUrl(patient.getDid())));
				}
				fetchUserInfo(context, sn, 1);
				return null;
			} else {
				// A known friend gives its stored name and a portrait URL built from its did. An
				// unknown sn starts a server fetch and returns null for now.
				ModelFriend friend = friendDatabase.queryFriend(user.getSn(),
						sn);

				if (friend != null) {
					return new UserInfo(friend.getDid(), friend.getName(), Uri
							.parse(UserApiUrls
									.getBaseHeadUrl(friend.getDid())));
				} else {
					fetchUserInfo(context, sn, 0);
					return null;
				}
			}
		}

		return null;
	}

	public void handleFriendMessage(boolean yesOrNo, String did,
			 String messageId,
			final MessageSendCallback l) {
		// Sends an "apply" or "refuse" command to did, with messageId as its data, through the
		// normal private send path.
		MessageContent content = CommandNotificationMessage.obtain(yesOrNo ? "apply"
				: "refuse", messageId);
		sendMessage(did, content, l);
	}

	public boolean hasConversationList() {
		// True only when the client returns a non-empty conversation list.
		RongIMClient rongIMClient = RongIMClient.getInstance();
		if (rongIMClient != null) {
			List<Conversation> conversations = rongIMClient
					.getConversationList();
			return conversations != null && conversations.size() > 0;
		}
		return false;
	}

	/**
	 * Registers the provider, the behavior listener and the input extensions, then resets the
	 * state to NONE. Run before connect, this keeps the first connect from counting as a change.
	 */
	public void init(){
		logRongInitSuccess();
		configureRongIM();
		connectState= ConnectState.NONE;
		if(callConnectListener != null){
			callConnectListener.onNone();
		}
	}

	public boolean isInit() {
		return (RongIM.getInstance() != null && RongIM.getInstance()
				.getRongIMClient() != null);
	}

	/**
	 * 连接状态回调
	 */
	@Override
	public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {

		String msg = null;

		Log.e("connectionStatus",connectionStatus.toString());

		// Only DISCONNECTED and NETWORK_UNAVAILABLE get a message; any other status is logged and
		// otherwise ignored.
		switch (connectionStatus) {
		case DISCONNECTED:
			msg = "断开连接";
			break;
		case NETWORK_UNAVAILABLE:
			msg = "网络不可用";
			break;
		}
		// A report is built only when the user's send-error setting is on and the status produced
		// a message.
		if (preferences.getSendRongError(appContext.getActiveUser().getSn())) {
			Logger.e(TAG, "SendRongError");

			if (!TextUtils.isEmpty(msg)) {
				buildErrorReport(msg, connectionStatus);
			}
		}

	}

	@Override
	public boolean onMessageClick(Context context, View view, Message message) {
		String objectName = message.getObjectName();
		User user = appContext.getActiveUser();
		if ("mirelor".equals("doctor")) {
			MobclickAgent.onEvent(appContext, UiIdentifiers.Message_Select);
		}
		// Returning true tells the kit the click was handled here. Rich content opens the web view
		// on its URL, titled with the sender's friend name when known.
		if (message.getContent() instanceof PublicServiceRichContentMessage) {
			PublicServiceRichContentMessage msg = (PublicServiceRichContentMessage) message
					.getContent();
			Intent intent = new Intent(context, MessageWebViewActivity.class);
			if (user != null) {
				ModelFriend friend = friendDatabase.queryFriend(
						user.getSn(), message.getTargetId());
				if (friend != null) {
					intent.putExtra("title", friend.getName());
				}
			}
			intent.putExtra("url", msg.getMessage().getUrl());
			context.startActivity(intent);
			return true;
		} else if (message.getContent() instanceof PublicServiceMultiRichContentMessage) {
			PublicServiceMultiRichContentMessage multiMessage = (PublicServiceMultiRichContentMessage) message
					.getContent();
			Intent intent = new Intent(context, MessageWebViewActivity.class);
			if (user != null) {
				ModelFriend friend = friendDatabase.queryFriend(
						user.getSn(), message.getTargetId());
				if (friend != null) {
					intent.putExtra("title", friend.getName());
				}
			}
			// A multi-article message opens only its first article.
			intent.putExtra("url", multiMessage.getMessages().get(0).getUrl());
			context.startActivity(intent);
			return true;
		} else if (MessageType.IMAGE_MESSAGE.getName().equals(objectName)) {
			Intent intent = new Intent(context, PhotoActivity.class);
			intent.putExtra("message", message);
			context.startActivity(intent);
			return true;
		}else {
			return false;
		}
	}

	@Override
	public boolean onMessageLinkClick(Context context, String url) {
		return false;
	}

	@Override
	public boolean onMessageLongClick(Context context, View view, Message message) {
		return false;
	}

	/**
	 * 消息接收的回调
	 */
	@Override
	public boolean onReceived(final Message message, int i) {

		// Command and contact notifications go to the patient or friend handlers. Any other
		// message, when a real user is logged in, triggers a new-message broadcast and marks the
		// connection RESULT if it was not already.
		if (message.getContent() instanceof CommandNotificationMessage) {
			if ("doctor".equals("mirelor")) {
				handlePatientCommand(message);
			} else {
				handleFriendCommand(message);
			}
		} else if (message.getContent() instanceof ContactNotificationMessage) {
			if ("doctor".equals("mirelor")) {
				handlePatientRequest(message);
			} else {
				handleFriendRequest(message);
			}
		} else {
			User user = getActiveUserSafely();
			if (user == null || user.isTemp()) {
				return false;
			} else {
				UIBroadcastReceiver.sendBroadcast(
						context,
						UIBroadcastReceiver.BROADCAST_ACTION_FRIEND_MESSAGE, null);
				if (connectState != ConnectState.RESULT) {
					connectState = ConnectState.RESULT;
					if(callConnectListener != null){
						callConnectListener.onResult();
					}
				}
			}
		}
		// Always false, for every message type.
		return false;
	}

	/**
	 * 消息发送前监听，可如下处理
	 * The kit calls this on the thread that sends, the UI thread for the send button, so a group
	 * message goes to its recipients, 200 ms apart, on a thread of its own.
	 */
	@Override
	public Message onSend(final Message message) {
		if ("mirelor".equals("doctor")) {
			MobclickAgent.onEvent(appContext, UiIdentifiers.Mass_Send);
		}
		// The group path needs the "-10000" target and a non-empty list set by sendGroupMessage.
		if ("-10000".equals(message.getTargetId()) && groupUserSn != null
				&& groupUserSn.size() > 0) {
			// The loop reads the list captured here. Each recipient gets the same content through
			// sendMessage with no callback. Example: three recipients are sent at roughly 0, 200
			// and 400 ms.
			final List<String> recipients = groupUserSn;
			new Thread(new Runnable() {
				@Override
				public void run() {
					for (int i = 0, len = recipients.size(); i < len; i++) {
						sendMessage(recipients.get(i), message.getContent(), null);
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
			// The original message goes back unchanged, so the kit still sends it to "-10000" as
			// well.
			return message;

		} else {
			return message;
		}

	}

	/**
	 * 消息发送后结果回调
	 */
	@Override
	public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {

		// Returning false leaves sent-message handling to the kit.
		return false;
	}

	@Override
	public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo info) {
		// Without a listener, false leaves the portrait click to the kit.
		if(userHeadPhotoListener != null){
			return userHeadPhotoListener.onUserHeadPhotoClick(conversationType,info);
		}
		return false;
	}

	@Override
	public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo info) {
		Logger.d(TAG,"onUserPortraitLongClick");
		return false;
	}

	public void refreshUserInfoCache(UserInfo userInfo) {
		RongIM.getInstance().refreshUserInfoCache(userInfo);
	}

	public void removeMessage(String did) {
		// Removes the private conversation with did when a client exists; the outcome is only
		// logged.
		RongIMClient rongIMClient = RongIMClient.getInstance();
		if (rongIMClient != null && rongIMClient != null) {
			rongIMClient.removeConversation(Conversation.ConversationType.PRIVATE,
					did, new LoggingCallback(
							"CommandNotificationMessage  removeConversation"));
		}
	}

	public void sendAddFriendMessage(String did, String message,
			final MessageSendCallback l) {
		// With no logged-in user the content is null, and that null is passed on to sendMessage.
		MessageContent content = createFriendRequestContent(did, message);
		sendMessage(did, content, l);
	}

	public void sendGroupMessage(List<String> did) {
		// Only stores the recipients; nothing is sent until a message to "-10000" passes through
		// onSend.
		groupUserSn = did;
	}

	public void sendMessage(String did, com.mirelor.common.messager.MessageType type, String textContent,
			final MessageSendCallback l) {
		com.mirelor.common.messager.MessageType messageType = com.mirelor.common.messager.MessageType.PRIVATE;
	}

	public void sendMessage(String did, MessageContent content,
			final MessageSendCallback l) {
		// Sends as a private message with no push text or push data. RongSendMessageCallback gets
		// the outcome with did and the caller's callback. Without a client nothing is sent and l
		// is never called.
		RongIMClient rongIMClient = RongIMClient.getInstance();
		if (rongIMClient != null && rongIMClient != null) {
			Logger.i(TAG, "sendMessage Thread " + Thread.currentThread().getId()
					+ " : " + Thread.currentThread().getName());
			rongIMClient.sendMessage(
					Conversation.ConversationType.PRIVATE, did, content,
					null, null, new RongSendMessageCallback(
							this,did,l));
		}
	}

	public void setCallConnectListener(CallConnectListener l){
		callConnectListener = l;
	}

	public void setConnectSuccessListener() {

		RongIM.getInstance();
		// Registers this manager as the kit's receive listener, send listener and
		// connection-status listener.
		RongIM.setOnReceiveMessageListener(this);
		RongIM.getInstance().setSendMessageListener(this);
		RongIM.getInstance().getRongIMClient();
		RongIMClientWrapper.setConnectionStatusListener(this);
	}

	public void setPublicServices() {
		RongIMClient rongIMClient = RongIMClient.getInstance();
		if (rongIMClient != null && rongIMClient != null) {
			// Requests the public service list; PublicServiceListCallback gets the answer along
			// with this manager.
			rongIMClient.getPublicServiceList(new PublicServiceListCallback(this));
		}
	}

	public void setUserHeadPhotoListener(RongCloudMessageClient.UserHeadPhotoListener l) {
		this.userHeadPhotoListener = l;
	}

	public void startCustomerServiceChat(BaseBaseActivity context, String clickMessage) {
		// Opens the customer-service chat with the id read at construction; any failure is only
		// logged.
		try {
			RongIM instance = RongIM.getInstance();
			if (instance != null) {
				instance.startCustomerServiceChat(context, customerServiceId, clickMessage, null);
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
		}
	}

	/**
	 * Pairs a target id with the kit error code reported for it.
	 */
	class ErrorInfo {
		private String did;
		private RongIMClient.ErrorCode errorCode;

		public ErrorInfo(String did, RongIMClient.ErrorCode errorCode) {
			this.did = did;
			this.errorCode = errorCode;
		}

		public String getDid() {
			return did;
		}

		public RongIMClient.ErrorCode getErrorCode() {
			return errorCode;
		}
	}

	/**
	 * Result callback that only logs the label it was given, under its own tag, together with the
	 * error code or the result.
	 */
	public class LoggingCallback<T> extends RongIMClient.ResultCallback<T> {

		private static final String TAG = "ResultCallback";
		private String tag;

		public LoggingCallback(String tag) {
			this.tag = tag;
		}

		@Override
		public void onError(RongIMClient.ErrorCode errorCode) {
			Logger.e(TAG, tag + "-> errorCode :" + errorCode);
		}

		@Override
		public void onSuccess(T t) {
			Logger.e(TAG, tag + "-> onSuccess :" + t.toString());
		}

	}

}
