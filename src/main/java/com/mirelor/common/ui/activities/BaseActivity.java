/*
 * Overrides setBaseStatus to run the inherited setup first and then test the API level and the
 * concrete activity class against three excluded screens.
 */
package com.mirelor.common.ui.activities;

import android.os.Build;

import com.mirelor.data.main.CustomStorageActivity;
import com.mirelor.study.act.TabHostActivity;
import com.mirelor.user.main.UserHeadPhotoCropActivity;

public class BaseActivity extends BaseBaseActivity {

    @Override
    public void setBaseStatus() {
        super.setBaseStatus();
        if (Build.VERSION.SDK_INT > 18
                && this.getClass() != UserHeadPhotoCropActivity.class
                && this.getClass() != TabHostActivity.class
                && this.getClass() != CustomStorageActivity.class) {
            this.getClass();
        }
    }

}
