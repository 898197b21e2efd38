/*
 * Lists one account's pictures flagged "physicalreport": the owner can add them from camera or
 * album and delete them, while another account's list opens read-only. onCreate sets context,
 * appContext, database and loadingDialog, then calls initView. initView takes sn from a "did"
 * extra (read-only) or from the active user, and binds PhysicalReportAdapter. Adding starts at
 * showPickDialog. onActivityResult sends a camera or album image to a preview screen and passes
 * the preview's result to uploadPic, which stores the record, starts the upload and appends the
 * record to the list. onResume and the preview-return case re-query the database and refresh the
 * adapter.
 */
package com.mirelor.user.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.adapter.BaseListAdapter;
import com.mirelor.common.adapter.ViewHolder;
import com.mirelor.common.bean.UploadRequest;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.ui.views.RoundCornerImageView;
import com.mirelor.common.utils.DiskCacheManager;
import com.mirelor.common.utils.FileUploader;
import com.mirelor.common.utils.IdUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.message.main.MessageUrls;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.PicBeanInfo;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.db.bean.UserInfo;
import com.mirelor.user.navigation.ActivityRouter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description： 糖化血红蛋白页面
 * 
 */
public class GlycosylatedActivity extends BaseActivity {

	private Context context;
	private AppContext appContext;
	
	private LinearLayout noDataLayout;// 没有数据显示提示
	private LinearLayout noContentLayout;// 已读状态下没有数据
	private Button uploadButton; // 上传按钮

	/**
	 * Shared instance from LoadingDialog.getInstance, shown while uploadPic starts an upload.
	 */
	LoadingDialog loadingDialog;

	ListView listView;
	PhysicalReportAdapter reportAdapter;
	
	UserDbManager database = null;
	/**
	 * Records for sn; each re-query replaces the list, so the adapter has to get it again through
	 * setData.
	 */
	ArrayList<PicBeanInfo> reports;

	String sn;// 账户对应的sn
	
	private boolean isReadOnly;	//判断是否通过他人页面进入

	private Dialog wheelDialog;

	/**
	 * Disk cache folder in which createTempFile names camera capture files.
	 */
	private File cacheDir;

	/**
	 * The four request codes choose the branch taken in onActivityResult.
	 */
	static final int REQUEST_CODE_PICK_IMAGE_FROM_CAMERA = 0;
	static final int REQUEST_CODE_PICK_IMAGE_FROM_ALBUM = 1;
	private static final int REQUEST_CODE_PICK_IMAGE_CROP = 2;
	private static final int REQUEST_CODE_PREVIEW_PIC = 3;
	/**
	 * File whose existence marks a finished camera capture in onActivityResult; a new one is made
	 * after each capture.
	 */
	File tempFile;

	/**
	 * Receives the what=1 messages posted by sendRefreshMessage.
	 */
	private Handler handler = new GlycosylatedHandler(this);
	
	/**
	 * Reuses the nickname dialog layout with its edit field hidden, as a prompt to confirm
	 * deleting the item at position.
	 */
	void showDeleteDialog(final int position) {

		final Dialog waringDialog = new Dialog(context, R.style.nextDialog);
		waringDialog.setContentView(R.layout.dialog_change_nickname);

		final Button btnRefuse = (Button) waringDialog
				.findViewById(R.id.two_button_dialog_left_button_id);
		btnRefuse.setText(getResources().getString(R.string.cancel));

		final Button btnConfirm = (Button) waringDialog
				.findViewById(R.id.two_button_dialog_right_button_id);
		btnConfirm.setText(getResources().getString(R.string.sure));

		LinearLayout editLL = (LinearLayout) waringDialog.findViewById(R.id.ll_edit_bg);
		TextView textView = (TextView) waringDialog.findViewById(R.id.two_button_dialog_cotent_id);
		textView.setText(getResources().getString(R.string.account_delete_test));
		editLL.setVisibility(View.GONE);

		// Cancel gets only the dialog; confirm also gets position, which it passes on to
		// GlycosylatedDeleteConfirmListener.
		btnRefuse.setOnClickListener(new GlycosylatedDismissListener(this,
				waringDialog));
		btnConfirm.setOnClickListener(new GlycosylatedDeleteConfirmListener(
				this, waringDialog, position));

		// The dialog is not shown when the activity is already finishing.
		if(!waringDialog.isShowing() && !isFinishing()){
			waringDialog.show();
		}
		
		//设置对话框的宽
		waringDialog.getWindow().setLayout(NetworkUtils.getScreenWidth(this)
				- (NetworkUtils.getScreenWidth(this) - 570) / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void uploadPic(String filePath) {
		// With no network connection, nothing is stored and only a toast is shown.
		if (NetworkUtils.isNetworkConnected(context)) {
			PicBeanInfo info = new PicBeanInfo();
			info.setSn(sn);
			info.setLocalPath(filePath);
			Long currentTime = System.currentTimeMillis();
			// The date is stored as whole seconds, e.g. 12345678 ms becomes "12345"; formatData
			// multiplies by 1000 to read it back.
			info.setDate(String.valueOf(currentTime / 1000));
			info.setFlag("physicalreport");

			// The did is made by IdUtils, tagged with the flag, and identifies the record both in
			// the database row and in the upload fields.
			String did = IdUtils.newIdWithTag(info.getFlag());
			info.setDid(did);
			// The row is written before the upload starts.
			database.addPicInfo(info);

			if(!loadingDialog.isShowing() && !isFinishing()){
				loadingDialog.show(context,
						getString(R.string.uploading_image));
			}
			

			// The upload fields sn, did and time mirror the record, and the file is given by its
			// localPath.
			HashMap<String, String> infos = new HashMap<String, String>();
			infos.put("sn", info.getSn());
			infos.put("did", info.getDid());
			infos.put("time", info.getDate());

			UploadRequest request = new UploadRequest(appContext,
					MessageUrls.UPLOAD_REPORT, infos, info.getLocalPath());
			// GlycosylatedUploadResultListener receives the same info so it can act on the
			// outcome.
			FileUploader.uploadFile(request, new GlycosylatedUploadResultListener(this, info));

			// The new record joins the shown list at once, without waiting for the upload result.
			reports.add(info);
			reportAdapter.setData(reports);
			listView.setSelection(0);
		} else {
			ToastUtils.ToastMessage(context, getString(R.string.network_not_connected));
		}
	}

	/**
	 * Returns true, after a toast, when offline, so a caller can bail out with a single check.
	 */
	final boolean checkNetworkUnavailable() {
		if (!NetworkUtils.isNetworkConnected(this)) {
			ToastUtils.ToastMessage(this, getString(R.string.network_not_connected));
			return true;
		}
		return false;
	}

	/**
	 * 初始化布局组件
	 */
	private void initView() {
		listView = (ListView) findViewById(R.id.lv_data_listview);
		noDataLayout = (LinearLayout) findViewById(R.id.ll_nohave_data);
		noContentLayout = (LinearLayout) findViewById(R.id.ll_no_content);
		
		// noDataLayout appears on its own whenever the adapter is empty.
		listView.setEmptyView(noDataLayout);
		
		//上传按钮及其宽度设置
		uploadButton = (Button) findViewById(R.id.upload_physical_report);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		// The upload button takes half the screen width in pixels, e.g. 540 on a 1080-pixel
		// display.
		uploadButton.setWidth(screenWidth/2);
		
		
		Bundle bundle = this.getIntent().getExtras();
		// A non-empty "did" extra means another account's list, so long-press delete and the add
		// icon are turned off.
		if(bundle != null && !TextUtils.isEmpty(bundle.getString("did")) ){
			sn = bundle.getString("did");
			listView.setOnItemLongClickListener(null);
			hiddenRightIcon(true);
			isReadOnly = true;
			//糖化血红蛋白数据
			reports = database.queryPicInfoBySNAndFlag(sn, "physicalreport");

			// An empty foreign list shows noContentLayout instead.
			if ( reports.size() < 1) {
				noContentLayout.setVisibility(View.VISIBLE);
			}
		}else{
			isReadOnly = false;
			//糖化血红蛋白数据
			
			User user = appContext.getActiveUser();
			// Without an active user, sn stays null.
			if(user != null){
				sn = user.getSn();
			}
			// Only the owner's list gets long-press delete and the add icon.
			listView.setOnItemLongClickListener(new GlycosylatedItemLongClickListener(this));
			setRightIcon(R.string.icon_string_add_circle, new GlycosylatedClickListener(this), false);
			// In this branch, updateEmptyView is what loads reports, before the adapter is built
			// below.
			updateEmptyView();
		}
		
		// Item clicks work in both modes.
		listView.setOnItemClickListener(new GlycosylatedItemClickListener(this));

		//设置对应适配器
		reportAdapter = new PhysicalReportAdapter(context, reports,
				R.layout.user_activity_user_physical_report_item);
		listView.setAdapter(reportAdapter);

		cacheDir = DiskCacheManager.getInstance(context).getDiskCacheDir(context);
		// A first capture file is prepared up front so that a camera result can be checked against
		// it.
		createTempFile();
		wheelDialog = new Dialog(context, R.style.WheelDialog);
		//上传的监听事件
		uploadButton.setOnClickListener(new GlycosylatedRetryClickListener(this));
	}

	private void createTempFile() {
		// Each name uses the current millisecond time, so each capture gets a new file in
		// cacheDir.
		tempFile = new File(cacheDir, "temp" + System.currentTimeMillis());
	}

	/**
	 * 更新
	 */
	final void updateEmptyView() {
		// Also reloads reports from the database, which initView depends on for the owner's list.
		reports = database.queryPicInfoBySNAndFlag(sn, "physicalreport");
		if (!isReadOnly) {
			// An empty own list hides the add icon and shows the no-data hint.
			if ( reports.size() < 1) {
				hiddenRightIcon(true);
				noDataLayout.setVisibility(View.VISIBLE);
			} else {
				hiddenRightIcon(false);
				noDataLayout.setVisibility(View.GONE);
			}
		}else{
			// The read-only view never shows the add icon or noDataLayout; noContentLayout covers
			// the empty case there.
			hiddenRightIcon(true);
			noDataLayout.setVisibility(View.GONE);
			reports.size();
		}
	}

	final void sendRefreshMessage() {

		Message msg = handler.obtainMessage();
		// Refreshes go through GlycosylatedHandler as a what=1 message rather than being done
		// directly.
		msg.what = 1;
		handler.sendMessage(msg);
	}

	final void showPickDialog() {
		final Dialog dialog = new Dialog(context,
				R.style.buttomDialog);
		dialog.getWindow().getAttributes().y = getWindowManager()
					.getDefaultDisplay().getHeight();
		dialog.setContentView(R.layout.bottom_dialog_whit_button);
		final Button btUploadFromAlbum = (Button) dialog
				.findViewById(R.id.two_button_dialog_top_button);
		btUploadFromAlbum.setText(getResources().getString(
				R.string.user_card_head_photo_dialog_from_album));

		// The center button is the camera option, wired to CameraPickClickListener.
		final Button btnCamera = (Button) dialog
				.findViewById(R.id.two_button_dialog_center_button);
		btnCamera.setVisibility(View.VISIBLE);
		btnCamera.setText(getResources().getString(
				R.string.user_card_head_photo_dialog_from_camera));

		final Button btnCancel = (Button) dialog
				.findViewById(R.id.two_button_dialog_blood_button);
		btnCancel.setText(getResources().getString(R.string.cancel));
		// Each of the three listeners receives the dialog along with this activity.
		btUploadFromAlbum.setOnClickListener(new AlbumPickClickListener(this, dialog));
		btnCamera.setOnClickListener(new CameraPickClickListener(this, dialog));
		btnCancel.setOnClickListener(new GlycosylatedDialogDismissListener(this, dialog));
		if (!dialog.isShowing() && !isFinishing()) {
			dialog.show();
		}
		// The layout is set after show, so the dialog spans the full screen width.
		dialog.getWindow().setLayout(NetworkUtils.getScreenWidth(this),
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri uri;
		// One name built from the current milliseconds is passed to the preview as picName, for
		// both sources.
		String cameraFileName = String.valueOf(System.currentTimeMillis());
		switch (requestCode) {
		case REQUEST_CODE_PICK_IMAGE_FROM_CAMERA:
			// A cancelled camera keeps the current tempFile for reuse.
			if (resultCode == RESULT_CANCELED) {
				return;
			}
			// The capture counts only if tempFile exists.
			if (tempFile != null && tempFile.exists()) {
				
				Bundle bundle = new Bundle();
				bundle.putString("picName", cameraFileName);
				bundle.putString("capture_image_path", tempFile.getAbsolutePath());
				bundle.putBoolean("isPreview", true);
				
				// Both sources open the same routed screen for a result under
				// REQUEST_CODE_PICK_IMAGE_CROP, passing the image path as capture_image_path.
				ActivityRouter.getInstance(context).showActivityForResult(
					this, 2218, REQUEST_CODE_PICK_IMAGE_CROP, bundle);
				
				// A new tempFile is made once the current one is handed off, so the next capture
				// gets its own name.
				createTempFile();
			}
			break;
		case REQUEST_CODE_PICK_IMAGE_FROM_ALBUM:
			// With no data, nothing is opened.
			if (data != null) {
				uri = data.getData();
				
				Bundle bundle = new Bundle();
				bundle.putString("picName", cameraFileName);
				bundle.putBoolean("isPreview", true);
				bundle.putString("capture_image_path", BitmapFileUtils.getRealFilePath(context, uri));

				ActivityRouter.getInstance(context).showActivityForResult(
						this, 2218, REQUEST_CODE_PICK_IMAGE_CROP, bundle);
			}
			
			break;

		case REQUEST_CODE_PICK_IMAGE_CROP:

			if (data != null) {
				// The preview returns the chosen image as a File extra.
				if (resultCode == RESULT_OK) {
					File imgFile = (File) data
							.getSerializableExtra("capture_image_file");
					
					// The returned file's path goes to uploadPic, which checks connectivity
					// itself.
					uploadPic(imgFile.getPath());
					// Records the upload as an analytics event.
					MobclickAgent.onEvent(GlycosylatedActivity.this, "c249");
				} else {
					// Any result other than OK that carries data shows the deleted-picture toast.
					ToastUtils.ToastMessage(context,
							getResources().getString(R.string.user_card_head_photo_dialog_deleted),
							0);
				}
			}
			break;

		case REQUEST_CODE_PREVIEW_PIC:
			// Coming back from the preview screen reloads reports and refreshes both the empty
			// state and the list.
			reports = database.queryPicInfoBySNAndFlag(sn, "physicalreport");
			updateEmptyView();
			reportAdapter.setData(reports);
			reportAdapter.notifyDataSetChanged();
			listView.setSelection(0);
			
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View rootView = LayoutInflater.from(this).inflate(
				R.layout.activity_glycosylate_layout, null);
		setContentView(rootView);
		NetworkUtils.setViewMargin(this, rootView);
		// context, appContext and database have to be set before initView, which uses each of
		// them.
		context = this;
		appContext = (AppContext) context.getApplicationContext();
		
		
		database = UserDbManager.getInstance(context);
		loadingDialog = LoadingDialog.getInstance();

		initView();

	}

	@Override
	protected void onResume() {

		// Reloads on every resume, after initView has set sn, so database changes show up.
		reports = database.queryPicInfoBySNAndFlag(sn, "physicalreport");
		updateEmptyView();
		reportAdapter.setData(reports);
		reportAdapter.notifyDataSetChanged();
		super.onResume();
	}
	
	public void updateUserInfo() {
		UserInfo userInfo = new UserInfo();
		userInfo.setSn(sn);
		// Records of every flag for sn become {did, url, time} objects; one that fails JSON
		// encoding is logged and left out, and the rest are stored as the health field.
		ArrayList<PicBeanInfo> tempData = database.queryPicBySn(sn);
		JSONArray mJsonArray = new JSONArray();
		for (PicBeanInfo bean : tempData) {
			try {
				JSONObject mJsonObject = new JSONObject();
				mJsonObject.put("did", bean.getDid());
				mJsonObject.put("url", bean.getNetworkPath());
				mJsonObject.put("time", bean.getDate());
				mJsonArray.put(mJsonObject);
			} catch (JSONException e) {
				Logger.printThrowable(e);
			}
		}
		userInfo.setHealth(mJsonArray.toString());
		database.updateUserInfoHeal(userInfo);
	}
	
	/**
	 * The two-argument constructor leaves context and appContext null.
	 * deletePicFromNetwork and updateUserInfo need the three-argument one.
	 */
	class PhysicalReportAdapter extends BaseListAdapter<PicBeanInfo> {
		final GlycosylatedActivity activity = GlycosylatedActivity.this;
		private static final String TAG = "PhyscialReportAdapter";

		Context context;
		UserDbManager database = null;

		private AppContext appContext;

		public PhysicalReportAdapter(Context context, int itemLayoutResId) {
			super(context, null, itemLayoutResId);
			database = UserDbManager.getInstance(context.getApplicationContext());
		}

		public PhysicalReportAdapter(Context context,
				ArrayList<PicBeanInfo> datas, int itemLayoutResId) {
			super(context, datas, itemLayoutResId);
			this.context = context;
			appContext = (AppContext) context.getApplicationContext();
			database = UserDbManager.getInstance(context.getApplicationContext());
		}

		/**
		 * 转换为显示时间
		 */
		public String formatData(String date) {
			// date is read as whole seconds; a value that Long.valueOf can't parse falls back to
			// the current time, e.g. "abc" shows now.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Long time;
			try {
				time = Long.valueOf(date) * 1000;
			} catch (Exception e) {
				time = System.currentTimeMillis();
			}
			return sdf.format(time);
		}

		@Override
		protected void convert(ViewHolder viewHolder, PicBeanInfo data,
				int position) {

			String date = data.getDate();
			if (date != null) {
				// 数据格式变化中
				String newDate = formatData(date);
				// Only the part before the space (yyyy-MM-dd) is shown, and the time of day is
				// dropped.
				String showDate = newDate.split(" ")[0];
				viewHolder.setText(R.id.upload_date, showDate);
			}

			RoundCornerImageView reportImg = (RoundCornerImageView) viewHolder
					.getView(R.id.report_image);
			// Image load errors are logged, so one row cannot stop the list from drawing.
			try {
				VolleyNetClient.getClient(context).loadImage(reportImg,
						data.getNetworkPath(), R.drawable.treasure_default,
						R.drawable.treasure_default);
			} catch (Exception e) {
				Logger.printThrowable(e);
			}
		}

		/**
		 * 删除网络数据
		 * 
		 * @param position
		 *            删除文件在集合中的位置
		 */
		public void deletePicFromNetwork(final PicBeanInfo info,
				final int position) {
			// 网络地址删除报告
			if (info.getNetworkPath() != null
					&& !info.getNetworkPath().equals("")) {
				// Server deletion sends the record's did plus the active user's token when there
				// is one; PicDeleteRequestListener receives this adapter and the record.
				HashMap<String, String> params = new HashMap<String, String>();

				params.put("did", info.getDid());

				if (appContext.getActiveUser() != null) {
					params.put("token", appContext.getActiveUser()
							.getAccessToken());
				}

				VolleyNetClient.getClient(context).requestJsonData(
						MessageUrls.DELETE_REPORT, params,
						new PicDeleteRequestListener(this, info));
			} else {// 本地删除报告
				// A local-only record is deleted from the database and from the shown list at
				// once.
				database.deletePicInfo(info);
				// position must index the list currently shown.
				datas.remove(position);
				notifyDataSetChanged();
			}
		}

		public void updateUserInfo() {
			// Unlike the activity's method, this uses the active user's sn rather than the list's
			// sn, and does nothing when there is no active user.
			User benginUser = ((AppContext) context.getApplicationContext())
					.getActiveUser();
			if (benginUser != null) {
				String usersn = benginUser.getSn();
				UserInfo userInfo = new UserInfo();
				userInfo.setSn(usersn);
				ArrayList<PicBeanInfo> tempData = database.queryPicBySn(usersn);
				JSONArray mJsonArray = new JSONArray();
				for (PicBeanInfo bean : tempData) {
					try {
						JSONObject mJsonObject = new JSONObject();
						mJsonObject.put("did", bean.getDid());
						mJsonObject.put("url", bean.getNetworkPath());
						mJsonObject.put("time", bean.getDate());
						mJsonArray.put(mJsonObject);
					} catch (JSONException e) {
						Logger.printThrowable(e);
					}
				}
				userInfo.setHealth(mJsonArray.toString());
				database.updateUserInfoHeal(userInfo);
			}
		}
	}
}
