/*
 * Reveals the identity screen's content step by step, with one message code per step. Codes 1, 3
 * and 5 hide a loading gif and show a text, an image and the next set of reply views. Codes 2 and
 * 4 show a head image and a loading gif, then queue code 3 or 5 on responseHandler one second
 * later. Codes 2, 3 and 4 also scroll the page down. Unknown codes do nothing.
 */
package com.mirelor.user.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 *         身份选择，控制控件显示
 *
 */
class IdentityVisibilityHandler extends Handler {
    final UserSelectIdentity activity;

    IdentityVisibilityHandler(UserSelectIdentity activity){
        this.activity = activity;
    }
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:// 显示第一个动画
                activity.loadingGif1.setVisibility(View.GONE);
                activity.textView1.setVisibility(View.VISIBLE);
                activity.monkeyImage1.setVisibility(View.VISIBLE);
                activity.responseView2.setVisibility(View.VISIBLE);
                break;
            case 2:// 显示选中动画
                activity.headImage2.setVisibility(View.VISIBLE);
                activity.loadingGif2.setVisibility(View.VISIBLE);
                // The 1000 ms delay keeps loadingGif2 visible for about a second before message 3
                // is delivered.
                activity.responseHandler.sendMessageDelayed(activity.responseHandler.obtainMessage(3), 1000);
                // scrollBy moves relative to the current position, so the offsets add up: after
                // codes 2, 3 and 4 the view has moved 1500 pixels further down.
                activity.scrollView.scrollBy(0, 500);
                break;
            case 3:// 显示第二个动画
                activity.loadingGif2.setVisibility(View.GONE);
                activity.textView3.setVisibility(View.VISIBLE);
                activity.monkeyImage2.setVisibility(View.VISIBLE);
                activity.responseView1.setVisibility(View.VISIBLE);
                activity.scrollView.scrollBy(0, 500);
                break;
            case 4:// 显示选中动画
                activity.headImage3.setVisibility(View.VISIBLE);
                activity.loadingGif3.setVisibility(View.VISIBLE);
                activity.responseHandler.sendMessageDelayed(activity.responseHandler.obtainMessage(5), 1000);
                activity.scrollView.scrollBy(0, 500);
                break;
            case 5:// 显示第三个动画
                activity.loadingGif3.setVisibility(View.GONE);
                activity.textView5.setVisibility(View.VISIBLE);
                activity.monkeyImage3.setVisibility(View.VISIBLE);
                activity.familyView.setVisibility(View.VISIBLE);
                activity.patientView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
