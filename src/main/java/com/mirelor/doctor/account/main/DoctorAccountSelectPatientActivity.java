/*
 * Shows the active doctor's patients as a checkable list and keeps a "check all" box in step with
 * the rows. onCreate reads the optional "from" extra for the title and wires the views. If the
 * active user exists and is not temporary, it loads that user's patients off the UI thread with
 * PatientLoadTask. Otherwise it shows a token-invalid toast. Once loaded, every patient is
 * unchecked and bound to PatientSelectAdapter, which reports each row's checkbox change back
 * through setCheckedState.
 */
package com.mirelor.doctor.account.main;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.AsyncTask;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.patients.adapter.PatientSelectAdapter;
import com.mirelor.doctor.patients.adapter.PatientSelectAdapter.OnCheckBoxCheckedListener;
import com.mirelor.doctor.patients.bean.ModelPatient;
import com.mirelor.doctor.patients.dao.PatientDao;
import com.mirelor.user.db.bean.User;

import java.util.ArrayList;
import java.util.List;

public class DoctorAccountSelectPatientActivity extends BaseActivity implements OnCheckBoxCheckedListener{

    /** 选定的病患 */
    public static final String SELECTED = "selected";

    private Context context;

    private ListView patientListView;
    private RelativeLayout checkAllLayout;
    CheckBox checkAllBox;

    private User user = null;
    private AppContext appContext;
    private PatientDao patientDao = null;

    /**
     * Loaded by PatientLoadTask and null until then; the adapter is built on this same list, so
     * adapter positions index into it.
     */
    List<ModelPatient> patients;

    PatientSelectAdapter adapter;

    /**
     * Created empty in onCreate for each new screen.
     */
    ArrayList<ModelPatient> selectedPatients;

    /**
     * Value of the "from" extra; it stays null when the intent has no extras or no such key, and
     * then no title is set.
     */
    String from;

    boolean flag = false;

    /**
     * 初始化控件
     */
    private void initViews() {

        // 初始化内容
        patientListView = (ListView) findViewById(R.id.lv_patient_sel_list);
        
        checkAllLayout = (RelativeLayout) findViewById(R.id.rl_doctor_check_all);
        checkAllBox = (CheckBox) findViewById(R.id.cb_patient_list_check_all);
        // setChecked calls from setCheckedState also fire this listener whenever the box's state
        // actually changes.
        checkAllBox.setOnCheckedChangeListener(new PatientCheckAllListener(DoctorAccountSelectPatientActivity.this));
        checkAllLayout.setOnClickListener(new SelectAllClickListener(DoctorAccountSelectPatientActivity.this));

        patientListView.setOnItemClickListener(new PatientItemClickListener(DoctorAccountSelectPatientActivity.this));

    }

    private void initTitle(){
        if(from != null){
            // For example, from = "notice" picks the notice title, and any other non-null value
            // picks the select-patient title.
            setTitle(from.equals("notice")?R.string.doctor_account_active_notice:R.string.doctor_account_active_select_patient);
        }
        setTitleColor(Color.WHITE);
        this.setRightText(getString(R.string.finish),true, new SelectPatientSubmitListener(this));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_select_patient);

        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null){
            from = bundle.getString("from");
        }

        // initTitle depends only on from, so the extra must be read before this call.
        initTitle();

        initViews();

        // Set before the load task starts, because onPostExecute hands it to the adapter.
        context = this;

        appContext = (AppContext) getApplicationContext();
        patientDao = PatientDao.getInstance(this);

        user = this.appContext.getActiveUser();

        selectedPatients = new ArrayList<ModelPatient>();

        // With no user or a temporary one, nothing is loaded, patients stays null, and the null
        // checks in setCheckedState keep later callbacks harmless.
        if (user != null && !user.isTemp()) {
            PatientLoadTask loadTask = new PatientLoadTask();
            // The user's serial reaches doInBackground as params[0].
            loadTask.execute(user.getSn());

        } else {
            ToastUtils.ToastMessage(this, R.string.user_login_token_invalid);
        }
    }

    class PatientLoadTask extends AsyncTask<String, Void, List<ModelPatient>> {
        @Override
        protected List<ModelPatient> doInBackground(String... params) {

            return patientDao.queryPatients(params[0], false);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<ModelPatient> result) {
            super.onPostExecute(result);
            // Every check flag is reset so the screen always opens with nothing selected, whatever
            // state the stored models carried.
            patients = result;

            for(ModelPatient model : patients)
                model.setIsChecked(false);

            if(patients != null)
            {
                // The adapter is built only on the first successful load and reused afterwards.
                if (adapter == null) {
                    adapter = new PatientSelectAdapter(context, patients);
                }
                // Registering the activity routes each row checkbox change to setCheckedState.
                adapter.setOnCheckBoxCheckedListener(DoctorAccountSelectPatientActivity.this);
                patientListView.setAdapter(adapter);

            }
        }
    }


    @Override
    public void setCheckedState(int position ,boolean isChecked) {

        // position must be a valid index into patients, as given by the adapter.
        if(patients != null && patients.size() > 0) {

            ModelPatient patient =  patients.get(position);
            if(isChecked) {
                patient.setIsChecked(true);
            } else {
                patient.setIsChecked(false);
            }
        }

        // The count is recomputed over the whole list on every change rather than kept
        // incrementally.
        int count = 0;

        if(patients != null) {
            for(ModelPatient model : patients) {
                if(model.isChecked())
                    count ++;
            }
        }

        if(patients != null) {
            // With 5 patients, 4 checked turns the check-all box off and 5 checked turns it on; an
            // empty list gives 0 == 0, so the box is checked.
            if (count < patients.size()) {
                checkAllBox.setChecked(false);
            } else if(count == patients.size()) {
                checkAllBox.setChecked(true);
            }
        }
    }
}
