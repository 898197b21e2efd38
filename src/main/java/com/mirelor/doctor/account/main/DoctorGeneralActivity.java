/*
 * Web screen that, after the base class's setup, loads the "url" intent extra into the inherited
 * webView, leaving it blank when the extra is absent.
 */
package com.mirelor.doctor.account.main;

import android.os.Bundle;

import com.mirelor.doctor.information.main.WebBaseActivity;

public class DoctorGeneralActivity extends WebBaseActivity {

    private  void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        String url = extras != null ? extras.getString("url") : null;
        if(url != null){
            webView.loadUrl(url);
        }
        initData();
    }
}
