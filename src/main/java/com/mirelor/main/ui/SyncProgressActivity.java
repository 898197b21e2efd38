/*
 * Screen that runs a full data sync for the active user and closes itself when it ends. onCreate
 * starts either a manual sync or the active-user path, which may first ask whether temporary-user
 * data should be merged; the dialog listeners then call mergeTempData or syncUser, and both lead
 * to startSync. Sync events arrive as action codes in onActionReceive, which drives the shared
 * progress dialog, counts failures and picks the closing toast. A three-minute timer started in
 * onCreate also finishes the screen.
 */
package com.mirelor.main.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.data.main.DataUrls;
import com.mirelor.data.migration.UserDataMigrator;
import com.mirelor.sync.SyncEvents;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.interf.UserUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步进度界面
 */
public class SyncProgressActivity extends BaseActivity {


    /**
     * Number of failure events (action 43) seen by this screen; it is never reset, so a single
     * failure makes onSyncFinished show the error toast instead of the success toast.
     */
    private int syncFailCount;

    /**
     * 进度框
     */
    LoadingDialog progressDialog = new LoadingDialog();

    /**
     * 只有完全同步的过程中才需要更新进度条，这个变量标记是否需要进度条。
     */
    private boolean merging;

    /**
     * 超时时间
     */
    private final int timeoutMillis = 3 * 60;

    /**
     * Starts a background thread that waits three minutes and then posts to a handler that closes
     * this screen.
     */
    private void startTimeout() {
        // The handler is built on the calling thread, so handleMessage runs there while the worker
        // thread only sleeps and sends.
        final Handler handler = new SyncTimeoutHandler(this);
        new Thread(new SyncTimeoutRunnable(this, handler)).start();
    }

    /**
     * Shows the "message" string of a progress event: it updates the text of a visible dialog or
     * opens the dialog with that text; nothing happens once onDestroy has cleared the dialog.
     */
    private void updateProgressMessage(Bundle b) {
        String message = b.getString("message");
        Log.d("ygc", "update:"+message);
        if(progressDialog != null) {
            Log.d("ygc", "update2:"+progressDialog.isShowing());
            if(progressDialog.isShowing()) {
                progressDialog.setMessage(message);
            } else {
                progressDialog.show(this, message, false);
            }
        }
    }

    /**
     * Set by the merge and not-merge buttons and read by the dialog's cancel and dismiss listeners
     * to choose between mergeTempData and syncUser; the merge path resets it to false.
     */
    boolean mergeChosen = false;

    /**
     * Closes any visible progress dialog and marks a full sync as running, then either shows the
     * merge question when the temporary user holds data or syncs the user at once.
     */
    private void handleActiveUser(final User user) {

        if(progressDialog == null) {
            progressDialog = new LoadingDialog();
        }
        if(progressDialog != null) {
            //如果正在显示progressDialog，先关闭，然后启动同步
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        merging = true;

        if(UserDataMigrator.tempUserHasData(this)) {
            Dialog dialog = new Dialog(this, R.style.WheelDialog);
            dialog.setContentView(R.layout.dialog_change_nickname);
            Button leftButton = (Button) dialog.findViewById(R.id.two_button_dialog_left_button_id);
            leftButton.setText(getResources().getString(R.string.merge));
            Button rightButton = (Button) dialog.findViewById(R.id.two_button_dialog_right_button_id);
            rightButton.setText(getResources().getString(R.string.not_merge));

            // Back presses and outside taps cannot close the dialog, so the user has to choose one
            // of the two buttons.
            dialog.setCancelable(false);

            TextView content = (TextView) dialog.findViewById(R.id.two_button_dialog_cotent_id);
            content.setText(getResources().getString(R.string.merge_temp_data_alert));

            LinearLayout editArea = (LinearLayout) dialog.findViewById(R.id.ll_edit_bg);
            editArea.setVisibility(View.GONE);

            leftButton.setOnClickListener(new MergeClickListener(this, dialog));
            rightButton.setOnClickListener(new NotMergeClickListener(this, dialog));

            // Both buttons call dismiss, so the dismiss listener is what moves the flow on; the
            // cancel listener applies the same choice if the dialog is cancelled.
            dialog.setOnCancelListener(new SyncCancelListener(this, user));
            dialog.setOnDismissListener(new SyncDismissListener(this, user));

            dialog.show();
        } else {
            syncUser(user);
        }
    }

    /**
     * With a network connection, it shows the sync-start dialog if none is visible and sends sync
     * event 1 for the uid with the full-sync flag; without one, it shows a toast and finishes the
     * screen.
     */
    private void startSync(String uid, boolean all) {
        if(NetworkUtils.isNetworkConnected(getBaseContext())) {
            //如果没有显示progressDialog，先显示，然后启动同步
            if(progressDialog == null) {
                progressDialog = new LoadingDialog();
            }
            if(progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show(this, getString(R.string.sync_start), false);
            }
            }
            //发送启动同步的消息。可以设置标记，开启完全同步。
            SyncEvents.sendSyncEvent(getBaseContext(), 1, uid, false, all);
        } else {
            //说明没网。提示，退出
            Toast.makeText(getBaseContext(), getString(R.string.network_not_connected_tips), Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    /**
     * Asks the server to move the temporary user's data to the signed-in user; with no temporary
     * user it goes straight to syncUser. Offline, it only shows a toast and neither syncs nor
     * finishes.
     */
    final void mergeTempData(final User user) {
        if (NetworkUtils.isNetworkConnected(getBaseContext())) {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog();
            }

            if (progressDialog != null) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show(this, getString(R.string.merging), false);
                }
            }

            User tempUser = UserUtils.getTempUser(this);

            if (tempUser != null) {
                String url = DataUrls.MIGRATE_TEMP_USER_DATA;
                HashMap<String, String> params = new HashMap<String, String>();
                // Request time in whole seconds, e.g. 1234567 ms gives "1234"; the same string is
                // sent as ctime and used in the signature.
                String t = String.valueOf(System.currentTimeMillis()/1000);
                params.put("ctime", t);
                JSONObject data = new JSONObject();
                try {
                    data.put("token_from", tempUser.getAccessToken());
                    data.put("token_to", user.getAccessToken());
                } catch (JSONException e) {
                    Logger.printThrowable(e);
                }
                params.put("cdata", data.toString());
                // csign is the MD5 of (the MD5 of ctime followed by the cdata text) joined with a
                // fixed string, so any change to ctime or cdata changes it.
                String sign = StringUtils.MD5(StringUtils.MD5(t + data.toString()) + "YOUR_SIGN_SALT");
                params.put("csign", sign);
                // MigrateTempDataCallback calls syncUser on both success and error, so a sync
                // follows the merge request either way.
                VolleyNetClient.getClient(this).requestJsonData(url, params, new MigrateTempDataCallback(this, tempUser, user));

            } else {
                syncUser(user);
            }
        } else {
            Toast.makeText(getBaseContext(), getString(R.string.network_not_connected_tips), Toast.LENGTH_SHORT).show();
        }
    }

    final void syncUser(User user) {
        String uid = user.getSn();
        startSync(uid, true);
    }

    /**
     * Runs once per sync: merging gates it and is cleared first, so a repeated finish event does
     * nothing. Offline gives the network error toast, any counted failure gives the sync error
     * toast, otherwise the success toast; then the screen finishes.
     */
    private void onSyncFinished() {
        if (merging) {
            merging  = false;
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            int messageResId;
            if(NetworkUtils.isNetworkConnected(getBaseContext())) {
                if(syncFailCount > 0 ) {//有失败的不提示成功
                    messageResId = R.string.sync_event_error;
                }else{
                    messageResId = R.string.sync_finish;
                }
            } else {
                messageResId = R.string.sync_net_error;
            }
            ToastUtils.ToastMessage(getBaseContext(), getString(messageResId));
            //同步完成后finish。
            finish();
        }
    }

    private void startManualSync() {
        merging = true;
        User user = ((AppContext) getApplicationContext()).getActiveUser();
        syncUser(user);
    }

    /**
     * Dispatches sync broadcast actions by code: 43 counts a failure, 16 starts a manual sync, 13
     * reports progress, 15 means finished and 2 means a user became active.
     */
    @Override
    public void onActionReceive(int action, Bundle b) {
        switch (action) {
            case 43: {    //同步事件失败
                syncFailCount++;
                Log.e("SYNC_EVENT_FAIL", "fail = "+syncFailCount);
                //数据同步失败
                break;
            }
            case 16: {  // 收到点击START SYNC，需要初始化一次性全量同步
                 startManualSync();
                break;
            }
                case 13: {
                    //同步中，更新进度
                    User user = ((AppContext)getApplicationContext()).getActiveUser();
                    // When the user's once-all-sync flag is already set, the screen finishes on
                    // this progress event; the dialog text may still be updated below.
                    boolean isOnceAllSync = AppSettings.getInstance(this).isOnceAllSync(user.getSn());
                    if (isOnceAllSync) {
                        finish();
                    }

                    if(merging) {
                        updateProgressMessage(b);
                    }
                }break;
            case 15:{
                //同步完成
                if(isCreated()) {
                    onSyncFinished();
                }
            }break;
            case 2: {
                //用户激活
                User user = ((AppContext)getApplicationContext()).getActiveUser();
                // Temporary users are skipped, so only a real signed-in account reaches the merge
                // question or the sync.
                if (user != null && !user.isTemp()) {
                    handleActiveUser(user);
                }
                break;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
        }

        ActionBar ab = getSupportActionBar();
        if(ab != null) {
            ab.hide();
        }

        setNeedBroadcast(true);

        Intent i = getIntent();
        boolean manual = false;
        if(i != null) {
            // An extra "man" set to true selects the manual sync; without it, or with no intent,
            // the active-user path with its possible merge question is taken.
            manual = i.getBooleanExtra("man", false);
        }
        AppContext context = (AppContext) getApplicationContext();
        if(manual) {
            startManualSync();
        } else {
            handleActiveUser(context.getActiveUser());
        }

        //启动超时计时，超时后提示并退出
        startTimeout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cleared so later callbacks, such as the timeout handler or progress updates, skip dialog
        // work through their null checks.
        progressDialog = null;
    }
}
