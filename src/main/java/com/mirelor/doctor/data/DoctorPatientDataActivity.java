/*
 * Hosts the shared data screen as a full activity: onCreate puts a DataFragment into the
 * doctor_patients_data_contain container and passes the launching intent's extras to it unchanged
 * as its arguments.
 */
package com.mirelor.doctor.data;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.mirelor.R;
import com.mirelor.data.main.DataFragment;
import com.mirelor.main.ui.MainActivity;

public class DoctorPatientDataActivity extends MainActivity {

    private static final String TAG = "DoctorPatientData";

    private DataFragment dataFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_patient_data_layout);

        dataFragment = new DataFragment();

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        Bundle bundle = getIntent().getExtras();
        dataFragment.setArguments(bundle);

        fragmentTransaction.add(R.id.doctor_patients_data_contain, dataFragment);
        // With commitAllowingStateLoss the add is still committed if the activity's state has
        // already been saved, where commit would throw.
        fragmentTransaction.commitAllowingStateLoss();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // finish() runs only for the back key, so a back press closes this screen
        // before the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
