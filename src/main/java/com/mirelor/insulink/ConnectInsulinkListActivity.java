/*
 * Lists the active user's bound devices and shows how many syncs they have. onCreate loads the
 * devices and stored firmware version info into the adapter. onResume reloads the list and calls
 * refreshSyncSummary, which adds up per-device sync counts, picks a text by device count and sync
 * total, and closes the screen once no device remains. A row's delete request opens a bottom
 * dialog whose buttons receive the row position; adding a device is refused at three.
 */
package com.mirelor.insulink;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.app.AppContext;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.insulink.adapter.InsulinkListAdapter;
import com.mirelor.insulink.bean.InsulinkVersion;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.insulink.db.InsulinkPlanDao;
import com.mirelor.insulink.db.InsulinkRecordDao;
import com.mirelor.insulink.db.VersionStore;
import com.mirelor.user.main.view.AccountListView;

import java.util.ArrayList;

public class ConnectInsulinkListActivity extends BaseActivity implements
        View.OnClickListener, InsulinkListAdapter.OnDeleteListener {
    Context context;
    private TextView syncTextView;
    private LinearLayout addContinueLayout;
    AccountListView accountList;
    AppContext appContext;
    InsulinkListAdapter adapter;
    /**
     * Replaced by every reload. onClick reads its size to enforce the three-device limit.
     */
    ArrayList<ModelInsulink> insulinks = new ArrayList<>();
    private InsulinkRecordDao insulinkDao;
    private InsulinkPlanDao syncManager;
    private InsulinkVersion versionInfo;
    /**
     * Running sync total, reset to 0 at the start of each refresh.
     */
    private int syncCount = 0;
    private String userSn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insulinklist);
        accountList = (AccountListView) findViewById(R.id.insulink_list);
        syncTextView = (TextView) findViewById(R.id.synchronize_text);
        addContinueLayout = (LinearLayout) findViewById(R.id.add_continue);
        addContinueLayout.setOnClickListener(this);
        setTitle(getString(R.string.connect_insulink_title));
        context = this;
        insulinkDao = InsulinkRecordDao.getInstance(context);
        syncManager = InsulinkPlanDao.getInstance(context);
        appContext = (AppContext) context.getApplicationContext();
        userSn = appContext.getActiveUser().getSn();
        versionInfo = VersionStore.getInstance(context).queryInsulinkVerByUid();
        insulinks = insulinkDao.queryModelInsulinkBySN(userSn);
        // Both versions stay "0.0.0" when no version record is stored.
        String version = "0.0.0";
        String mimVer = "0.0.0";
        if (versionInfo != null) {
        	version = versionInfo.getNewVersion();
        	mimVer = versionInfo.getMin_ver();
        }
        adapter = new InsulinkListAdapter(insulinks, context,version,mimVer);
        accountList.setAdapter(adapter);
        adapter.setOnDeleteDialogShow(this);
        initRightIcon();

    }

    /**
     * Re-queries the devices and sums getSyncCount over them. For example, two devices with 1 and
     * 2 syncs give 3, which shows insulink_detail with (3, 2); one device with 1 sync shows
     * insulink_detail3 with (1, 1).
     */
    final void refreshSyncSummary() {
        syncCount = 0;
        insulinks = insulinkDao.queryModelInsulinkBySN(userSn);
        // No devices left: show a zero summary and close the screen.
        if (insulinks == null || insulinks.size() <= 0) {
            syncTextView.setText(context.getResources().getString(R.string.insulink_detail3, 0, 0));
            finish();
        } else {
            int i;
            for (i = 0; i < insulinks.size(); i++) {
                syncCount += syncManager.getSyncCount(userSn, insulinks.get(i).getUuid());
            }
            // The device count and whether the total is above one choose among the four texts.
            if (insulinks.size() > 1) {
                if (syncCount > 1) {
                    syncTextView.setText(context.getResources().getString(
                            R.string.insulink_detail, syncCount, insulinks.size()));
                } else {
                    syncTextView.setText(context.getResources().getString(
                            R.string.insulink_detail1, syncCount, insulinks.size()));
                }
            } else {
                if (syncCount > 1) {
                    syncTextView.setText(context.getResources().getString(
                            R.string.insulink_detail2, syncCount, insulinks.size()));
                } else {
                    syncTextView.setText(context.getResources().getString(
                            R.string.insulink_detail3, syncCount, insulinks.size()));
                }
            }
        }
    }

    /**
     * position is the adapter position from delete(), handed to both button listeners along with
     * the dialog so they can close it.
     */
    private void showDeleteDialog(int position) {
        Dialog dialog = new Dialog(context, R.style.WheelDialog2);
        View dialogView = LayoutInflater.from(context).inflate(
                R.layout.remove_dialog_insulink, null);
        dialog.setContentView(dialogView);
        ((Button) dialogView.findViewById(R.id.synchronize_button))
                .setOnClickListener(new InsulinkOpenListener(this, position, dialog));

        ((Button) dialogView.findViewById(R.id.unbind_button))
                .setOnClickListener(new InsulinkDeleteListener(this, position, dialog));

        Window window = dialog.getWindow();
        WindowManager mWinManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        android.view.WindowManager.LayoutParams layoutParams = window
                .getAttributes();
        // y is set to the display height, then after show() the dialog is widened to full width
        // with its height wrapping the content.
        layoutParams.y = mWinManager.getDefaultDisplay().getHeight();
        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return;
    }

    private void initRightIcon() {
        setRightIconWithText(R.string.icon_string_caixietangshuoming,
                getString(R.string.faq),
                new ConnectInsulinkListAddListener(this), true);
    }

    /**
     * Reuses the delete layout: hides the sync button, replaces the tip with over_count, and turns
     * the unbind button into a confirm button that only closes the dialog.
     */
    private void showOverLimitDialog() {
        Dialog dialog = new Dialog(context, R.style.WheelDialog2);
        View dialogView = LayoutInflater.from(context).inflate(
                R.layout.remove_dialog_insulink, null);
        dialog.setContentView(dialogView);
        ((Button) dialogView.findViewById(R.id.synchronize_button)).setVisibility(View.GONE);
        ((TextView) dialogView.findViewById(R.id.dialog_tip)).setText(getString(R.string.over_count));
        Button button = (Button) dialogView.findViewById(R.id.unbind_button);
        button.setText(getString(R.string.sure));
        button.setOnClickListener(new DialogDismissListener(this, dialog));
        Window window = dialog.getWindow();
        WindowManager mWinManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        android.view.WindowManager.LayoutParams layoutParams = window
                .getAttributes();
        layoutParams.y = mWinManager.getDefaultDisplay().getHeight();
        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

    }

    @Override
    public void delete(int position) {
        showDeleteDialog(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_continue:
                // Three or more devices open the limit dialog. Below that, the add screen opens
                // with "from" = "add_device", which makes the connect screen set the binding flag.
                if (insulinks.size() >= 3) {
                    showOverLimitDialog();
                    return;
                }
                Bundle mBundle = new Bundle();
                mBundle.putString("from", "add_device");
                ActivityLauncher.getInstance(context).showActivity(
                        25009, mBundle);
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so devices bound or unbound on other screens show here.
        // refreshSyncSummary queries once more for the summary.
        insulinks = insulinkDao.queryModelInsulinkBySN(userSn);
        // The adapter gets the new list before the view is told to redraw.
        adapter.setList(insulinks);
        accountList.notifyChange();
        refreshSyncSummary();
    }
}
