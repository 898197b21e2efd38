/*
 * Runs an over-the-air upgrade of the device and shows its progress, its success or its failure.
 * onCreate builds the views, starts an OtaUpgrader on BLETestService's bootloader and posts
 * checkRunnable as a five-second timeout. The upgrader callbacks become messages on handler, which
 * updates the progress bar, shows the success button, or hands over to checkRunnable to stop the
 * upgrader and show the failure layout. The static BLETestService.OTA_NEW_VERSION flag is cleared
 * on success and in onDestroy, except after the user chose to retry.
 */
package com.mirelor.insulink1;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.app.AppContext;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.insulink.ConnectInsulinkActivity;
import com.mirelor.insulink.InsulinkRecoveryActivity;
import com.mirelor.mybledemo.insulink.upgrade.OtaUpgrader;
import com.mirelor.mybledemo.main.BLETestService;

import java.lang.ref.WeakReference;

//固件升级
public class UpdateInsulinkActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Delay before checkRunnable fires. Any progress above 0 cancels it, so getting no progress
	 * within five seconds counts as a failure.
	 */
	static int CHECK_TIME_INTERVL = 5*1000; //5秒

	private final String tag = "UpdateInsulinkActivity";
	CustomProgress customProgress;
	LinearLayout updatingLayout;
	LinearLayout failureLayout;
	Button successButton;
	ImageView updateIcon;
	TextView updateTip;
	private Button retryButton;
	private TextView questionText;
	AppContext app;

	int progress;
	boolean upgradeDone;
	boolean otaFlag;
	OtaUpgrader upgrader;
	GifView gifBanner;
	/**
	 * Created along with the activity on the main thread, so the messages from the upgrader
	 * callbacks update the views on that thread.
	 */
	Handler handler = new UpgradeHandler(this);

    /**
     * Set by the retry button so that onDestroy leaves OTA_NEW_VERSION unchanged.
     */
    private boolean userCancelled;

    /**
     * Static and holding only a weak reference, so pending messages don't keep a finished activity
     * alive; a message that arrives after the activity is gone is dropped.
     */
    private static class UpgradeHandler extends Handler{
        WeakReference<UpdateInsulinkActivity> outAct;
        public UpgradeHandler(UpdateInsulinkActivity act){
            outAct = new WeakReference<UpdateInsulinkActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            UpdateInsulinkActivity act = outAct.get();
            if(act != null){
                switch (msg.what) {
                    case 0:
                        // Shows the reported progress and schedules updateRunnable half a second
                        // later.
                        int progress = msg.arg1;
                        Logger.w(act.tag, "update" + progress);
                        act.customProgress.setProgress(progress);
                        act.handler.postDelayed(act.updateRunnable, 500);
                        break;
                    case 1:
                        // On success the screen is marked done, so back closes it directly, and
                        // the new-version flag is cleared.
                        act.updatingLayout.setVisibility(View.GONE);
                        act.successButton.setVisibility(View.VISIBLE);
                        act.upgradeDone = true;
                        BLETestService.OTA_NEW_VERSION = false;
                        break;

                    case 2:
                        // Counts one more try and reposts updateRunnable on timerHandler while
                        // there are fewer than 500 tries and OTA_NEW_VERSION is false; otherwise
                        // it shows the failure layout.
                        act.retryCount++;
                        if (act.retryCount < 500 && !BLETestService.OTA_NEW_VERSION) {
                            act.timerHandler.postDelayed(act.updateRunnable, 500);
                        } else {
                            act.updatingLayout.setVisibility(View.GONE);
                            act.failureLayout.setVisibility(View.VISIBLE);
                        }
                        break;

                    case 6:
                        // Starts a fresh upgrade with a new OtaUpgrader.
                        act.startUpgrade();
                        break;
                }
            }
        }
    }
    private void startUpgrade(){
        Logger.e(tag, "ota升级");
        upgrader = new OtaUpgrader();
        upgrader.setBootloaderProgressListener(new OtaUpgrader.BootloaderProgressListener() {
            @Override
            public void onProgress(int i) {
                progress = i;
                // The first real progress cancels the start-up timeout.
                if (i > 0) {
                    handler.removeCallbacks(checkRunnable);
                }
                Message msg = handler.obtainMessage(0);
                msg.arg1 = i;
                handler.sendMessageDelayed(msg, 500);
            }

            @Override
            public void onComplete() {
                // Pending progress polling and the timeout are cancelled before success is
                // reported, so neither can show failure afterwards.
                handler.removeCallbacks(updateRunnable);
                handler.removeCallbacks(checkRunnable);
                handler.sendEmptyMessage(1);

            }

            @Override
            public void onError(String s) {
                // An error runs the timeout check at once, which stops the upgrader and shows
                // failure; removing the pending check first leaves only one run.
                handler.removeCallbacks(checkRunnable);
                handler.post(checkRunnable);
            }
        });

        upgrader.start(BLETestService.getServiceBootloader(), this);
    }
    private void initViews(){
		updatingLayout = (LinearLayout)findViewById(R.id.ll_updating);
		customProgress = (CustomProgress)findViewById(R.id.custom_progress);
		updateTip = (TextView)findViewById(R.id.update_tip);
		updateIcon = (ImageView)findViewById(R.id.update_icon);
		gifBanner = (GifView)findViewById(R.id.update_banner);
		gifBanner.setGifImageType(GifView.GifImageType.SYNC_DECODER);
		gifBanner.setGifImage(R.drawable.insulink_upgrading_tip);
		
		
		
		successButton = (Button) findViewById(R.id.update_success);
		successButton.setOnClickListener(this);
		failureLayout = (LinearLayout)findViewById(R.id.ll_update_failure);
		retryButton = (Button) findViewById(R.id.btn_update_again);
		questionText = (TextView) findViewById(R.id.tv_nromal_question);
		retryButton.setOnClickListener(this);
		questionText.setOnClickListener(this);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_insulink);
		app = (AppContext)getApplicationContext();
        initViews();
        startUpgrade();

		// Posted after the upgrade starts and cancelled by the first progress above 0, by
		// completion, or by an error.
		handler.postDelayed(checkRunnable,CHECK_TIME_INTERVL);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // A retry leaves the flag set; every other exit clears it.
        if(!userCancelled){
		    BLETestService.OTA_NEW_VERSION = false;
        }
	}

	final void finishUpgradeFlow(){
		AppManager.getAppManager().finishActivity(InsulinkRecoveryActivity.class);
		AppManager.getAppManager().finishActivity(ConnectInsulinkActivity.class);
		finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_success:
			finishUpgradeFlow();
			break;
		case R.id.btn_update_again:
            // Stops the current upgrade and closes the earlier screens of the flow, then opens
            // screen 25016 with "from" set to "update".
            userCancelled = true;
            upgrader.stop();
			AppManager.getAppManager().finishActivity(InsulinkRecoveryActivity.class);
			AppManager.getAppManager().finishActivity(ConnectInsulinkActivity.class);
			finish();

			 Bundle bundle = new Bundle();
			 bundle.putString("from", "update");
			 ActivityLauncher.getInstance(this).showActivity(25016, bundle);
			break;
		case R.id.tv_nromal_question:
            ActivityLauncher.getInstance(this).showActivity(25011);
            break;
		}
	}

	private void showExitWarning() {
		NetworkUtils.showBottomDialog(this, "",
				getString(R.string.warning_content), getString(R.string.cancel),
				getString(R.string.continue_back),
				new NetworkUtils.LeftButtonListener() {
					@Override
					public void onLeftButtonClick(View view) {
						// The left button leaves the whole upgrade flow; the right button's
						// listener does nothing.
						finishUpgradeFlow();
					}
				}, new NetworkUtils.RightButtonListener() {
					@Override
					public void onRightButtonClick(View view) {

					}
				}, getString(R.string.warning), true);
	}

	@Override
	public void onBackClick() {
		// Once the upgrade has finished or failed the screen closes straight away; during an
		// upgrade the user is warned first.
		if (upgradeDone || failureLayout.getVisibility() == View.VISIBLE) {
			finishUpgradeFlow();
		} else {
			showExitWarning();
		}
	}

	@Override
	public void onBackPressed() {
		if (upgradeDone || failureLayout.getVisibility() == View.VISIBLE) {
			finishUpgradeFlow();
		} else {
			showExitWarning();
		}
	}

	Handler timerHandler = new Handler();
	int retryCount;
	
	Runnable updateRunnable = new Runnable() {

		@Override
		public void run() {
			timerHandler.sendEmptyMessage(2);

		}
	};
	//超时未开始升级时显示失败
	Runnable checkRunnable=new Runnable() {
		@Override
		public void run() {
			// Stops the polling and, if an upgrader was started, the upgrade itself before showing
			// the failure layout.
			timerHandler.removeCallbacks(updateRunnable);
			if(upgrader != null){
				upgrader.stop();
			}
			updatingLayout.setVisibility(View.GONE);
			failureLayout.setVisibility(View.VISIBLE);
		}
	};
}
