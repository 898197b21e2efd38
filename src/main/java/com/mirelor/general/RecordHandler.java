/*
 * Handler that drives the fragment's loading dialog and one toast by message code. Code 3 shows
 * the dialog, 4 hides it, and 8 shows the had_add_data toast. Any other code goes only to the base
 * handler.
 */
package com.mirelor.general;

import android.os.Handler;
import android.os.Message;

import com.mirelor.R;
import com.mirelor.common.utils.ToastUtils;

class RecordHandler extends Handler {
    final RecordFragment fragment;

    RecordHandler(RecordFragment recordFragment) {
        super();
        fragment = recordFragment;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 3:
                //显示等待框
                if (!fragment.loadingDialog.isShowing() &&
                        fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    fragment.loadingDialog.show(fragment.getActivity(), null);
                }
                break;
            case 4:
                //隐藏等待框
                if (fragment.loadingDialog.isShowing()) {
                    fragment.loadingDialog.dismiss();
                }
                break;
            case 8:
                ToastUtils.ToastMessage(fragment.context, R.string.had_add_data);
                break;
        }

        super.handleMessage(msg);
    }
}
