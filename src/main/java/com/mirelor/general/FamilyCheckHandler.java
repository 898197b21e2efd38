package com.mirelor.general;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.mirelor.R;

class FamilyCheckHandler extends Handler {
    final RecordFragment fragment;

    FamilyCheckHandler(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if(fragment.progressDialog != null){

            //隐藏
            if(fragment.progressDialog.isShowing()){
                fragment.progressDialog.dismiss();
            }
        }
        // With no latest data for the family SN, the family dialog is shown. Processing stops
        // there unless pendingFamilyData was set; in that case it is cleared and the user switch
        // continues.
        if( fragment.dataManager.getLastestData(fragment.familySn) == null){
            fragment.showFamilyDialog(fragment.familySn);
            if(fragment.pendingFamilyData == null){
                return;
            }
            fragment.pendingFamilyData =  null;
        }
        // getString needs the fragment attached to an activity, so the name is only built while
        // isAdded() is true.
        if(fragment.isAdded()){
            fragment.setCurrentUser(fragment.familySn, fragment.getString(R.string.family)+fragment.familyName);
        }
        fragment.checkingFamily = false;
        fragment.refreshWithState(2187);
        Log.d("checkstate", "check----->family2");
        fragment.saveFamilyInfo(fragment.familySn, fragment.familyName);
        if(fragment.addDataLayout != null){
            fragment.addDataLayout.setClickable(false);
            fragment.addIcon.setVisibility(View.GONE);
        }
        Log.d("=======", "handler");
    }
}
