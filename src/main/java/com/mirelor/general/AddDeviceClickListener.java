/*
 * Click handler that opens the add-device screen through ActivityLauncher, passing a bundle whose
 * from key is add_device.
 */
package com.mirelor.general;

import android.os.Bundle;
import android.view.View;

import com.mirelor.app.ActivityLauncher;

class AddDeviceClickListener implements View.OnClickListener {
    final RecordFragment fragment;

    AddDeviceClickListener(RecordFragment recordFragment) {
        fragment = recordFragment;
    }

    /**
     * 按钮监听事件
     * @param view 触发视图
     */
    @Override
    public void onClick(View view) {
        //添加设备
        Bundle bundle = new Bundle();
        bundle.putString("from","add_device");
        // 25009 is the screen code given to the launcher. The launcher is obtained from the
        // fragment's context field.
        ActivityLauncher.getInstance(fragment.context).showActivity(25009, bundle);
    }
}
