/*
 * Opens screen 21004 through the module registry. Nothing happens once the fragment is detached.
 */
package com.mirelor.doctor.information.main;

import android.view.View;

import com.mirelor.doctor.information.module.InfoModuleRegistry;

/**
 * Opens the article search.
 */
class InfoSearchClickListener implements View.OnClickListener {
    final DocInfo_InfoFragment fragment;

    InfoSearchClickListener(DocInfo_InfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getActivity() != null) {
            InfoModuleRegistry.getInstance(fragment.getActivity()).showActivity(21004);
        }
    }
}
