/*
 * Edits the remark a doctor keeps for one patient, who is identified by the uid and name extras.
 * onCreate fills the field with the name, then replaces it with the stored remark when the local
 * patient DAO finds a record for the active user's sn and that uid. Saving from the keyboard
 * action here, or from the title-bar save icon, hands the patient id and trimmed text to
 * PatientRemarkRequester along with the shared loading dialog and the handler. createHandler must
 * therefore run before any save.
 */
package com.mirelor.doctor.patients.main;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.doctor.patients.bean.ModelPatient;
import com.mirelor.doctor.patients.dao.PatientDao;
import com.mirelor.doctor.patients.requester.PatientRemarkRequester;

public class DoctorPatientsRemarkActivity extends BaseActivity implements TextView.OnEditorActionListener {
    private final String TAG = "DoctorPatientsRemarkActivity";
    private AppContext appContext;
    CharSequence inputText;
    PatientDao patientManager;
    int selectionEnd;
    int selectionStart;
    EditText remarkEdit;
    Handler handler;
    PatientRemarkRequester remarkTask;
    LoadingDialog loadingDialog;
    ModelPatient patient;
    String patientId;
    String patientName;
    TextView remarkCountView;

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initTitleBar() {
        hiddenBack(false);
        setTitle(getResources().getString(R.string.doctor_message_patients_user_remark_title));
        setRightIcon(R.string.icon_string_save, new RemarkSaveClickListener(this), true);
    }

    public void createHandler() {
        this.handler = new RemarkHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_patients_user_cart_remark);
        this.patientManager = PatientDao.getInstance(this);
        this.appContext = (AppContext) getApplicationContext();
        this.remarkEdit = (EditText) findViewById(R.id.doctor_patients_remark_edit);
        this.remarkEdit.setOnEditorActionListener(this);
        this.remarkCountView = (TextView) findViewById(R.id.tv_remark_count);
        this.patientId = getIntent().getExtras().getString("uid");
        this.patientName = getIntent().getExtras().getString("name");
        this.remarkEdit.setText(this.patientName);
        // The lookup needs both a logged-in user and a uid; without either, the name stays as the
        // field text.
        if (!(this.appContext.getActiveUser() == null || this.patientId == null)) {
            this.patient = this.patientManager.queryPatient(this.appContext.getActiveUser().getSn(), this.patientId);
            if (this.patient != null) {
                this.remarkEdit.setText(this.patient.getRemarks());
                // The watcher is attached only after the stored remark is set, so filling the
                // field does not reach it, and only when a record exists.
                this.remarkEdit.addTextChangedListener(new RemarkTextWatcher(this));
            }
        }
        createHandler();
        initTitleBar();
    }

    // Saves the remark when the keyboard action is unspecified or "done".
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_UNSPECIFIED:
            case EditorInfo.IME_ACTION_DONE:
                String patientRemark = this.remarkEdit.getText().toString().trim();
                if (this.patientId != null) {
                    // The dialog is fetched and shown only on the first save, and later saves pass
                    // that same instance to a new requester.
                    if (this.loadingDialog == null) {
                        this.loadingDialog = LoadingDialog.getInstance();
                        this.loadingDialog.show(this, "");
                    }
                    this.remarkTask = new PatientRemarkRequester(this, this.loadingDialog, this.handler);
                    this.remarkTask.execute(this.patientId, patientRemark);
                    break;
                }
                break;
        }
        // Returns true for every action id, so the editor's default handling never runs, even for
        // actions that do not save.
        return true;
    }
}
