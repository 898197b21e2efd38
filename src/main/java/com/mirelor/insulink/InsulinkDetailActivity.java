/*
 * Shows one stored device record, found by the "uuid" extra and the active user's serial. It fills
 * labels with the insulin name, last update time, serial, firmware version and days since joining.
 * The update flag and the version and recovery clicks all compare the device version with the
 * stored latest version through NetworkUtils.compareVersion. loadData runs from initViews during
 * onCreate and again in onResume, so the labels are refreshed each time the screen comes back to
 * the foreground.
 */
package com.mirelor.insulink;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.app.AppContext;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.ImageWithText;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.insulink.bean.InsulinkVersion;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.insulink.db.InsulinkRecordDao;
import com.mirelor.insulink.db.VersionStore;

public class InsulinkDetailActivity extends BaseActivity implements View.OnClickListener {

	private ModelInsulink insulink = null;
	private TextView insulinNameView;
	private TextView insulinkNameView;
	private TextView insulinSnView;
	private ImageWithText planView;
	private TextView insulinTimeView;
	private ImageWithText versionView;
	private TextView joinTimeView;
	private ImageWithText recoveryView;
	private String insulinUuid;
	private Context context;
	private AppContext appContext;
	
	private InsulinkRecordDao insulinDbManager;
	private VersionStore versionManager;
	private InsulinkVersion latestVersion;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remove_bind);
		setTitle(getString(R.string.connect_insulink_title));

		initViews();
	}
	
	/**
	 * Views are bound before loadData is called because loadData writes straight into them;
	 * loadData runs here only when the extras hold a non-null "uuid".
	 */
	private void initViews () {
		insulinNameView = (TextView) findViewById(R.id.insulin_name);
		//胰岛仪
		insulinkNameView = (TextView) findViewById(R.id.insulink_name);
		//注射方案
		planView = (ImageWithText) findViewById(R.id.insulink_plan);
		planView.setOnClickListener(this);
		
		//最后更新时间
		insulinTimeView = (TextView) findViewById(R.id.insulink_time);
		insulinSnView = (TextView) findViewById(R.id.insulink_sn);
		//当前版本
		versionView = (ImageWithText) findViewById(R.id.insulink_version);
		versionView.setOnClickListener(this);
		//加入时间
		joinTimeView = (TextView) findViewById(R.id.join_time);
		//恢复出厂设置
		recoveryView = (ImageWithText) findViewById(R.id.insulink_recovery);
		recoveryView.setOnClickListener(this);

		context = this;
		insulinDbManager = InsulinkRecordDao.getInstance(context);
		versionManager = VersionStore.getInstance(context);
		appContext = (AppContext)context.getApplicationContext();

		//获得uuid
		Bundle data = getIntent().getExtras();
		if (data != null) {
			insulinUuid = data.getString("uuid");
			if (insulinUuid != null) {
				this.loadData();
			}
		}
	}

	/**
	 * If no record matches, it returns early and the views keep their layout defaults, while
	 * latestVersion may already be set or be null.
	 */
	private void loadData () {
		latestVersion = versionManager.queryInsulinkVerByUid();
		insulink = insulinDbManager.queryModelInsulinkByUUid(appContext.getActiveUser().getSn(), insulinUuid,false);
		if (insulink == null) {
			return ;
		}

		insulinNameView.setText(insulink.getInsulin());
		insulinkNameView.setText(this.getString(R.string.connect_insulink_title) + "(" + insulink.getInsulin() + ")");
		planView.setLeftText(getString(R.string.insulink_name_bind));
		planView.setRightText(insulink.getInsulin());
		// The stored time is in seconds; multiplying by 1000L gives milliseconds and keeps the
		// product in long, so large second counts cannot overflow int.
		insulinTimeView.setText(DateUtils.formatDate(insulink.getLastUpdateTime()*1000L, "yyyy.MM.dd HH:mm"));
		insulinSnView.setText(insulink.getUuid());
		// With no stored version info both versions stay "0.0.0", and the same comparisons still
		// run.
		String newVersion = "0.0.0";
		String minVersion = "0.0.0";
		if (latestVersion != null) {
			newVersion = latestVersion.getNewVersion();
			minVersion = latestVersion.getMin_ver();
		}
		
		versionView.setLeftText(getString(R.string.insulink_Version_bind,insulink.getBeVersion()));
		// The update flag needs two things: a newer published version, and a device version at or
		// above the minimum. The minimum check uses the same version comparison.
		boolean isUpdate =  NetworkUtils.compareVersion(newVersion,insulink.getBeVersion())&&!NetworkUtils.compareVersion(minVersion,insulink.getBeVersion());
		
		versionView.setRightFlag(isUpdate);

		// Whole days since joining, truncated by integer division: a join time 172800 seconds ago
		// gives 172800000 / 86400000 = 2, while 47 hours gives 1.
		int num = (int)((System.currentTimeMillis()- insulink.getTime()*1000L) / (1000*3600*24));
		// Only counts above 1 use the plural string; 0 and 1 use the singular one.
		if(num > 1){
			joinTimeView.setText(getString(R.string.join_times, num));  
		}else{
			joinTimeView.setText(getString(R.string.join_time, num));
		}
		
	}

	@Override
	public void onClick(View v) {
        // The bundle is built on every click but is filled and used only by the plan case.
        Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.insulink_plan:
			bundle.putString("uuid", insulinUuid);
			ActivityLauncher.getInstance(context).showActivity(25013, bundle);
			break;
		case R.id.insulink_version:
			// Without both the latest version info and the record, a version tap does nothing.
			if (latestVersion == null || insulink == null) {
				return ;
			}
			// Recomputed from the current fields with the same rule as the flag, so the dialog
			// appears exactly when the flag is shown.
			boolean isUpdate = NetworkUtils.compareVersion(latestVersion.getNewVersion(),insulink.getBeVersion())&&!NetworkUtils.compareVersion(latestVersion.getMin_ver(),insulink.getBeVersion());
			if(isUpdate){
				NetworkUtils.showBottomDialog(this, getString(R.string.update_version,latestVersion.getNewVersion()),  getString(R.string.update_changes,latestVersion.getNote())
						, getString(R.string.upgrade), getString(R.string.not_upgrade),new InsulinkUpdateConfirmListener(this),new InsulinkUpdateCancelListener(this),getString(R.string.update_title),true);
			}
			break;
		case R.id.insulink_recovery:
			if (latestVersion == null || insulink == null) {
				return ;
			}
			// Recovery screen 25016 opens only when this comparison is false, the same condition
			// as the second half of the update flag.
			if (!NetworkUtils.compareVersion(latestVersion.getMin_ver(),insulink.getBeVersion())) {
				ActivityLauncher.getInstance(context).showActivity(25016);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On first start this is the second loadData call, after the one made during onCreate.
		this.loadData();
	}
	

}
