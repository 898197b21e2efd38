/*
 * Screen for writing a new item, with a text field, a publish button and a row that opens a
 * patient picker (route 18224) for a result with request code 10. The picker receives the active
 * user, and only a logged-in, non-temporary user may open it. onResume writes patientNum into the
 * row's count label using a format string resource.
 */
package com.mirelor.doctor.account.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.account.route.ActivityRouter;
import com.mirelor.user.db.bean.User;

public class DoctorAccountNewActiveActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed to showActivityForResult, so the picker's result returns to onActivityResult with
     * this code.
     */
    private final static int REQUEST_CODE_SELECT_PATIENT = 10;
    private EditText infoEdit;
    private TextView patientNumText;
    private User activeUser;
    /**
     * Starts at 0, so onResume shows a count of 0 until something sets it.
     */
    private int patientNum;


    private void initViews() {
        Button publish      = (Button) findViewById(R.id.btn_doctor_active_production);
        RelativeLayout rlPatientNum       = (RelativeLayout) findViewById(R.id.rl_doctor_active_notice_patient);
        patientNumText      = (TextView) findViewById(R.id.tv_doctor_notice_patient_num);
        infoEdit = (EditText) findViewById(R.id.et_doctor_new_active_info);

        publish.setOnClickListener(this);
        rlPatientNum.setOnClickListener(this);
        // The touch listener receives the activity rather than the view.
        infoEdit.setOnTouchListener(new ActiveInfoTouchListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_new_active);
        AppContext appContext = (AppContext) getApplicationContext();
        activeUser = appContext.getActiveUser();
        setTitle(R.string.doctor_account_active_new_active);
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_doctor_active_production:
                break;
            case R.id.rl_doctor_active_notice_patient:
                // A missing or temporary user gets a token-invalid toast and the picker is not
                // opened.
                if (activeUser == null || activeUser.isTemp()) {
                    ToastUtils.ToastMessage(this, R.string.user_login_token_invalid);
                    return;
                }
                Bundle bundle = new Bundle();
                // The picker receives the active user as a parcelable under the key "user".
                bundle.putParcelable("user", activeUser);
                ActivityRouter.getInstance(this).showActivityForResult(DoctorAccountNewActiveActivity.this
                        ,18224,REQUEST_CODE_SELECT_PATIENT, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The resource's format placeholder takes the integer count, using the default locale.
        patientNumText.setText(String.format(getString(R.string.doctor_account_active_new_notice_patient_num), patientNum));
    }
}
