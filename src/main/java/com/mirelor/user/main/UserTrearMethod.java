/*
 * Treatment-method picker with five toggleable rows, where the fifth excludes the other four. The
 * choice is returned as a bit value when the user goes back. The incoming method extra seeds the
 * selection. onResume turns it back into visible marks by matching the row labels against the text
 * TreatMethod gives for that value. Selection lives only in the visibility of the check images,
 * and returnResult reads it from there.
 */
package com.mirelor.user.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.ui.activities.BaseBaseActivity;
import com.mirelor.message.db.bean.TreatMethod;

/**
 * 该activity是设置治疗方式的activity，<Br>
 * 共5种治疗方式，<BR>
 * 也可以多选<br>
 */
public class UserTrearMethod extends BaseBaseActivity implements View.OnClickListener {
    
    public static final String METHOD = "methods";
    
    private int[] ivIds = {R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4, R.id.iv_5};
    private int[] ivSelectedIds = {R.id.iv_selected_1, R.id.iv_selected_2,
            R.id.iv_selected_3, R.id.iv_selected_4, R.id.iv_selected_5};
    private int[] tvSelectedIds = {R.id.tv_selected_1, R.id.tv_selected_2,
            R.id.tv_selected_3, R.id.tv_selected_4, R.id.tv_selected_5};
    /**
     * Filled by bindViews; index i in each array is the same row as index i in the id arrays.
     */
    private LinearLayout[] methodLayouts = new LinearLayout[ivIds.length];
    private ImageView[] selectedImages = new ImageView[ivSelectedIds.length];
    private String[] methodNames = new String[tvSelectedIds.length];
    /**
     * -1 means no stored value; returnResult keeps the stored value when nothing is selected.
     */
    private int selectedMethods = -1;
    
    
    /***
     * 设置点击监听
     */
    private void setListeners() {
        for (int i = 0; i < methodLayouts.length; i++) {
            methodLayouts[i].setOnClickListener(this);
        }
    }
    
    /**
     * 切换指定项的选中状态，最后一项与其他项互斥
     * @param pos 选中一个索引
     */
    private void toggleSelection(int pos) {
        ImageView sv = selectedImages[pos];
        // Tapping a selected row clears it. Selecting the last row first clears all rows, and
        // selecting any other row clears only the last, so the last row is never marked together
        // with another.
        if(sv.getVisibility() == View.VISIBLE) {
            sv.setVisibility(View.GONE);
        } else {
            if(pos == ivSelectedIds.length - 1) {
                for (int i = 0; i < ivSelectedIds.length; i++) {
                    selectedImages[i].setVisibility(View.GONE);
                }
            } else {
                selectedImages[ivSelectedIds.length - 1].setVisibility(View.GONE);
            }
            sv.setVisibility(View.VISIBLE);
        }
    }
    
    private void bindViews() {
        for(int i=0; i<methodLayouts.length; i++) {
            methodLayouts[i] = (LinearLayout) findViewById(ivIds[i]);
        }
        for(int i=0; i<selectedImages.length; i++) {
            selectedImages[i] = (ImageView)findViewById(ivSelectedIds[i]);
        }
        for(int i=0; i<methodNames.length; i++) {
            // Labels are trimmed so onResume can find them inside the treatment string.
            methodNames[i] = ((TextView)findViewById(tvSelectedIds[i])).getText().toString().trim();
        }
    }
    
    private void returnResult() {
        Bundle bundle = new Bundle();
        int value = 0;
        // The last row alone gives 10000. Otherwise rows 0 to 3 set bits 4, 8, 0x20 and 0x40, so
        // rows 0 and 2 give 4 | 0x20 = 36. With nothing selected, value stays 0 and the earlier
        // selectedMethods, possibly -1, is returned.
        if(selectedImages[selectedImages.length - 1].getVisibility() == View.VISIBLE) {
            value = 10000;
        } else {
            // 按位组合所选的治疗方式
            if(selectedImages[0].getVisibility() == View.VISIBLE)
                value |= 4;
            if(selectedImages[1].getVisibility() == View.VISIBLE)
                value |= 8;
            if(selectedImages[2].getVisibility() == View.VISIBLE)
                value |= 0x20;
            if(selectedImages[3].getVisibility() == View.VISIBLE)
                value |= 0x40;
        }
        if(value > 0) {
            selectedMethods = value;
        }
        bundle.putInt(METHOD, selectedMethods);
        // The launching intent is reused to carry the result back with RESULT_OK before finishing.
        Intent back = getIntent(); 
        back.putExtras(bundle);
        setResult(RESULT_OK, back);
        this.finish();
    }
    
    @Override
    public void onBackClick() {
        returnResult();
    }

    @Override
    public void onClick(View view) {
        // Ids are the row layouts from ivIds, mapped to their index; any other id leaves pos at -1
        // and is ignored.
        int pos = -1;
        switch(view.getId()) {
            case R.id.iv_1:
                pos = 0;
                break;
            case R.id.iv_2:
                pos = 1;
                break;
            case R.id.iv_3:
                pos = 2;
                break;
            case R.id.iv_4:
                pos = 3;
                break;
            case R.id.iv_5:
                pos = 4;
                break;
        }
        if(pos != -1) {
            toggleSelection(pos);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_trear_method);
        setTitle(getString(R.string.user_info_treat));
        bindViews();
        setListeners();
        if (getIntent() != null) {
            selectedMethods = getIntent().getIntExtra("method", -1);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            returnResult();
        }
        // Returns false for every key, including back after returnResult, so no key is marked as
        // handled here.
        return false;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Only a positive stored value marks rows. Marks are added, never cleared, so rows toggled
        // before a pause keep their state.
        if(selectedMethods > 0) {
            String string = TreatMethod.getTreatString(this, selectedMethods);
            for(int i=0; i<tvSelectedIds.length; i++) {
                if(string.contains(methodNames[i])) {
                    selectedImages[i].setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
