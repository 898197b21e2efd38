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
        if(fragment.loadingDialog != null){

            //隐藏
            if(fragment.loadingDialog.isShowing()){
                fragment.loadingDialog.dismiss();
            }
        }
        // With no latest data for the family SN, the family dialog is shown. Processing stops
        // there unless fromSource was set; in that case it is cleared and the user switch
        // continues.
        if( fragment.dataDao.getLastestData(fragment.loadSn) == null){
            fragment.showFamilyDialog(fragment.loadSn);
            if(fragment.fromSource == null){
                return;
            }
            fragment.fromSource =  null;
        }
        // getString needs the fragment attached to an activity, so the name is only built while
        // isAdded() is true.
        if(fragment.isAdded()){
            fragment.setCurrentUser(fragment.loadSn, fragment.getString(R.string.family)+fragment.loadName);
        }
        fragment.pendingReload = false;
        fragment.refreshWithState(2187);
        Log.d("checkstate", "check----->family2");
        fragment.saveFamilyInfo(fragment.loadSn, fragment.loadName);
        if(fragment.addDataLayout != null){
            fragment.addDataLayout.setClickable(false);
            fragment.addIcon.setVisibility(View.GONE);
        }
        Log.d("=======", "handler");
    }
}
