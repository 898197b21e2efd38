/*
 * Edits the injection plan of one device record: pen type, insulin type and a list of rows, each
 * with a time point and dose. It opens in one of two ways. With from="connect" the record comes as
 * a parcelable, its insulin is cleared, the pen dialog opens at once and the back key is blocked.
 * Otherwise the record is looked up by "uuid" and its saved plan rows are loaded. availableTimes
 * tracks time points not yet used by a row. Confirm checks every row, stores the rows as a JSON
 * array in the record's dose, saves it, then syncs or warns and broadcasts before finishing.
 */
package com.mirelor.insulink;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.IconWithTextbg;
import com.mirelor.common.ui.views.WheelColumn;
import com.mirelor.common.ui.views.WheelPickerDialog;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.TipsDialog;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.insulink.adapter.InsulinkPlanAdapter;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.insulink.bean.ModelInsulinkPlan;
import com.mirelor.insulink.db.InsulinkRecordDao;
import com.mirelor.sync.SyncEvents;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class InsulinkPlanActivity extends BaseActivity implements View.OnClickListener
		,InsulinkPlanAdapter.LeftClickListener {

	ListView planList;
	InsulinkPlanAdapter planAdapter;
	Button addPlanButton;
	private Dialog penDialog;
	private IconWithTextbg penView;
	private IconWithTextbg insulinView;
	private Button confirmButton;
	AppContext appContext;

	ModelInsulink insulink = null;
	private List <String> insulinTypeOptions;
	private String insulinUuid = null;
	/**
	 * Rows shown by the adapter; initData makes sure it holds at least one row.
	 */
	List<ModelInsulinkPlan> plans = new ArrayList<ModelInsulinkPlan>();
	/**
	 * Time points still free for a new row; timeOptions keeps the full list so the screen can tell
	 * when every point is taken.
	 */
	List<String> availableTimes = new ArrayList<String>();
	List<String> timeOptions = new ArrayList<String>();
	private String [] penModes;
	private String [] insulinTypes;
	private String [] timePoints;
	private WheelPickerDialog optionDialog;
	/**
	 * Passed to the picker listener to tell whether the picked value is a time point or an insulin
	 * type.
	 */
	private static final int TIME_FLAG = 1;
	private static final int INSULIN_FLAG = 0;
	/**
	 * True only when opened with from="connect"; onKeyDown then swallows the back key.
	 */
	private boolean fromConnect = false;
	private Context context;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insulin_plan);
		this.setTitle(getString(R.string.set_insulink_plan));
		// Must exist before initData, which appends the insulin types to it.
		insulinTypeOptions = new ArrayList<String>();
		// initViews runs first because initData writes into penView, insulinView and planList.
		initViews();
		initData();
	}
	
	private void initData () {
		penModes = getResources().getStringArray(R.array.pen_mode);
		insulinTypes = getResources().getStringArray(R.array.insulin_type);
		timePoints = getResources().getStringArray(R.array.time_point_array);
		
		// Both lists start with every time point; availableTimes is pruned later by the rows in
		// use.
		for(int i = 0; i < timePoints.length; i ++) {
			availableTimes.add(timePoints[i]);
			timeOptions.add(timePoints[i]);
		}

		for(int i = 0; i < insulinTypes.length; i ++) {
			insulinTypeOptions.add(insulinTypes[i]);
		}
		
		context = this;
		appContext = (AppContext)context.getApplicationContext();
		Bundle data = getIntent().getExtras();
		if (data != null) {
			insulinUuid = data.getString("uuid");
			if (insulinUuid != null) {
				insulink = InsulinkRecordDao.getInstance(this).queryModelInsulinkByUUid(appContext.getActiveUser().getSn(), insulinUuid,false);
			}
			
			String fromDate = data.getString("from");
			// Connect path: the parcelable record replaces any record found by uuid, and its
			// insulin is blanked so one must be picked before confirm will save.
			if (!StringUtils.isEmpty(fromDate) && fromDate.equals("connect")) {
				fromConnect = true;
				hiddenBack(true);
				this.showPenDialog();
				insulink = data.getParcelable("insulink");
				insulink.setInsulin("");
				penView.setTextViewText(context.getString(R.string.select_mode_pen));
				penView.setTextViewColor(context.getResources().getColor(R.color.RGB_AAB2BD));
				insulinView.setTextViewText(context.getString(R.string.select_insulin));
				insulinView.setTextViewColor(context.getResources().getColor(R.color.RGB_AAB2BD));
			}else {
				// With no record there is nothing to edit, so the screen closes and the adapter
				// setup below is skipped.
				if (insulink == null) {
					finish();
					return ;
				}
				// Type 0 means no pen chosen; types 1 and 2 map to penModes[0] and penModes[1],
				// matching the two rows of the pen dialog.
				if (insulink.getType() != 0) {
					penView.setTextViewText(penModes[insulink.getType()-1]);
				}
				insulinView.setTextViewText(insulink.getInsulin());
				if (StringUtils.isEmpty(insulink.getInsulin())) {
					insulinView.setTextViewText(context.getString(R.string.select_insulin));
					insulinView.setTextViewColor(context.getResources().getColor(R.color.RGB_AAB2BD));
				}
				if (insulink.getDose() !="1") {
					plans = ModelInsulinkPlan.fromJSONArray(insulink.getDose());
				}
			}
			
		}
		// An empty row is added so the list is never empty and the user has a row to fill in.
		if (plans.size() == 0 ) {
			ModelInsulinkPlan oneplan = new ModelInsulinkPlan();
			plans.add(oneplan);
		}
		
		planAdapter = new InsulinkPlanAdapter(context, plans, insulink);
		planList.setAdapter(planAdapter);
		planAdapter.setLeftClick(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		// The add button lives in the list footer, so it exists only after this inflate.
		View footView = inflater.inflate(R.layout.insulinkplan_item_botton, null);
		addPlanButton = (Button) footView.findViewById(R.id.add_plan);
		planList.addFooterView(footView);
        addPlanButton.setOnClickListener(this);
		NetworkUtils.setListViewHeightBasedOnChildren(planList);
		planAdapter.notifyDataSetChanged();
		planList.setOnItemLongClickListener(new InsulinkPlanLongClickListener(this));
		// Takes out time points used by existing rows; for example, four points with two rows in
		// use leave two. A row with no point name removes nothing.
		for (int i = 0; i < plans.size(); i++) {
			availableTimes.remove(plans.get(i).getPointName());
		}
		// When the rows already cover every time point, the add button is greyed out at once.
		if (planAdapter.getDatas().size() == timeOptions.size()) {
			addPlanButton.setTextColor(this.getResources().getColor(R.color.RGB_AAB2BD));
		}
	}
	
    /**
     * The int is the row index and is passed unchanged to InsulinkPlanRemoveListener.
     */
    final void showDeleteConfirm(int plan){
    	NetworkUtils.showTwoButtonDialog(context, getResources().getString(R.string.account_delete_test),new InsulinkPlanRemoveListener(this, plan));
    }
	
	/**
	 * The picked value is handled by InsulinkPlanPointSelectListener, which receives the target
	 * text view, the flag, the row index, the previous text and the option list.
	 */
	private void showOptionPicker(List<String> options, TextView showText, String text, int flag, ModelInsulinkPlan plan, int index) {
		WheelColumn column = new WheelColumn(options, text, 1, null);
		optionDialog = new WheelPickerDialog(context, column, false,
				new InsulinkPlanPointSelectListener(this, showText, flag, index, text, options));
		optionDialog.show();
	}

	private void initViews () {
		planList = (ListView) findViewById(R.id.list_container);
		insulinView = (IconWithTextbg) findViewById(R.id.select_insulin);
		insulinView.setOnClickListener(this);
		penView = (IconWithTextbg) findViewById(R.id.select_pen);
		penView.setOnClickListener(this);
		penView.setLeftSTyle(2);
		insulinView.setLeftSTyle(2);
		penView.setLeftIconVisible(false);
		confirmButton = (Button) findViewById(R.id.confirmButton);
		confirmButton.setOnClickListener(this);
	}
	
	private void showPenDialog() {
		penDialog = new Dialog(context, R.style.WheelDialog2);
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.select_pen_dialog, null);
		penDialog.setContentView(view);
		
		Window window = penDialog.getWindow();
		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Offsets the dialog window by the full display height.
		window.getAttributes().y = m.getDefaultDisplay().getHeight();
		
		RelativeLayout typeOne = (RelativeLayout) view.findViewById(R.id.type_one);
		typeOne.setOnClickListener(this);
		RelativeLayout typeTwo = (RelativeLayout) view.findViewById(R.id.type_two);
		typeTwo.setOnClickListener(this);
		
		// Outside taps cannot close it, so a pen type is chosen by tapping one of the two rows.
		penDialog.setCanceledOnTouchOutside(false);
		penDialog.show();
		// The width is set after show so the dialog spans the full screen width.
		penDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}
	
	@Override
	public void leftclick(IconWithTextbg planText, int position) {
	    // With every time point taken there is nothing to pick, so no picker is shown.
	    if (availableTimes == null || availableTimes.size() == 0) {
	    	return ;
	    }
	    showOptionPicker(availableTimes, planText.getTextView(), planText.getTextViewText(), TIME_FLAG, planAdapter.getDatas().get(position), position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_plan:
			// A row may be added only when every existing row has a time point and a non-zero
			// dose; the first bad row shows a tip and stops.
			for (ModelInsulinkPlan plan: planAdapter.getDatas()) {
				if (StringUtils.isEmpty(plan.getPointName())) {
					TipsDialog.showDialogTips(context, getResources().getString(R.string.not_input_time));
					return;
				}
				if ((plan.getDoseDose()==0)) {
					TipsDialog.showDialogTips(context, getResources().getString(R.string.not_input_dose));
					return;
				}
			}

			// With no free time point left, the button is greyed and no row is added.
			if (availableTimes.size() == 0) {
				addPlanButton.setTextColor(this.getResources().getColor(R.color.RGB_AAB2BD));
				return ;
			}
			
			ModelInsulinkPlan newplan = new ModelInsulinkPlan();
			newplan.setUuid(insulinUuid);
			plans.add(newplan);
			planAdapter.setDatas(plans);
			planAdapter.notifyDataSetChanged();
			NetworkUtils.setListViewHeightBasedOnChildren(planList);
			break;
		case R.id.select_insulin: 
			showOptionPicker(insulinTypeOptions, insulinView.getTextView(), insulinView.getTextViewText(), INSULIN_FLAG, null, -1);
			break;
		case R.id.select_pen:
			this.showPenDialog();
			break;
		case R.id.type_one:
			// Acts only while the pen dialog is open; marking the record modified makes confirm
			// save it.
			if(penDialog!=null&&penDialog.isShowing()){
				penView.setTextViewText(penModes[0]);
				insulink.setType(1);
				penDialog.dismiss();
				insulink.setModified(true);
			}
			break;
	   case R.id.type_two:
			if(penDialog!=null&&penDialog.isShowing()){
				penView.setTextViewText(penModes[1]);
				insulink.setType(2);
				penDialog.dismiss();
				insulink.setModified(true);
			}
			break;
	   // Confirm checks rows with the same rules as adding a row.
	   case R.id.confirmButton:
		   
		   //胰岛素点
		   for (ModelInsulinkPlan plan: planAdapter.getDatas()) {
			   
			    if (StringUtils.isEmpty(plan.getPointName())) {
			    	TipsDialog.showDialogTips(context, getResources().getString(R.string.not_input_time));
					return;
				}
				if ((plan.getDoseDose()==0)) {
					TipsDialog.showDialogTips(context, getResources().getString(R.string.not_input_dose));
					return;
				}
		   }

		 		// An insulin must be chosen before anything is saved; an unmodified record just
		 		// closes the screen without saving.
		 		if (!StringUtils.isEmpty(insulink.getInsulin())) {
		 				if (insulink.isModified()) {
		 					JSONArray jsonArr = new JSONArray();
		 					for (ModelInsulinkPlan plan: plans) {
		 						jsonArr.put(ModelInsulinkPlan.getJsonStr(plan));
		 					}
		 					// Rows are stored as JSON array text in dose, which
		 					// ModelInsulinkPlan.fromJSONArray reads back when the screen opens by
		 					// uuid.
		 					String dose = jsonArr.toString().toString();
		 	 				insulink.setDose(dose);
		 	 				InsulinkRecordDao.getInstance(context).insertModelInsulink(appContext.getActiveUser().getSn(), insulink);
		 	 				// The record is already saved locally; sync event 4 is sent only with
		 	 				// a network connection, otherwise a toast says it was not synced.
		 	 				if(NetworkUtils.isNetworkConnected(context)){
		 	 					SyncEvents.sendSyncEvent(context, 4, appContext.getActiveUser().getSn(), true, false);
		 	 				}else{
		 	 					ToastUtils.ToastMessage(context, getResources().getString(R.string.not_sync_tip));
		 	 				}
		 	 				// Broadcast 68 goes out after every save, whether or not a sync was
		 	 				// sent.
		 	 				UIBroadcastReceiver.sendBroadcast(appContext, 68, null);
		 				}
		 				this.finish();
		 		} else {
		 			TipsDialog.showDialogTips(context, getResources().getString(R.string.select_insulin));
		 		}
			break;

		}
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In connect mode back is consumed, so the screen can be left only through confirm.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(fromConnect){
                return true;
            }else{
                return super.onKeyDown(keyCode,event);
            }
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
}
