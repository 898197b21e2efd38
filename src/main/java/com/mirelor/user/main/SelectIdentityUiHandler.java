/*
 * Plays the identity screen's scripted intro by message code. Codes 2 and 4 each show a GIF and
 * post code 3 or 5 to the activity's responseHandler with a 1000 ms delay. Codes 1, 3 and 5 hide a
 * GIF and show its face and reply text; code 5 also swaps the family button for the patient
 * button.
 */
package com.mirelor.user.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class SelectIdentityUiHandler extends Handler {

    final ENUserSelectIdentity activity;

    SelectIdentityUiHandler(ENUserSelectIdentity selectIdentity) {
        activity = selectIdentity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1://第1个GIF完成，显示人脸和对话框文字
                activity.gifView1.setVisibility(View.GONE);
                activity.text1.setVisibility(View.VISIBLE);
                activity.monkeyImage1.setVisibility(View.VISIBLE);
                activity.response1Text.setVisibility(View.VISIBLE);
                break;
            case 2://显示文字和第2个GIF，1秒后结束第2个GIF，并滚动屏幕
                activity.headImage2.setVisibility(View.VISIBLE);
                activity.gifView2.setVisibility(View.VISIBLE);
                Message gif2Done = activity.responseHandler.obtainMessage(3);
                activity.responseHandler.sendMessageDelayed(gif2Done, 1000L);
                // Each scrollBy moves the scroll view a further 500 pixels down, bringing newly
                // shown content into view.
                activity.scrollView.scrollBy(0, 500);
                break;
            case 3://第2个GIF完成，显示人脸和对话框文字并滚动屏幕
                activity.gifView2.setVisibility(View.GONE);
                activity.text3.setVisibility(View.VISIBLE);
                activity.monkeyImage2.setVisibility(View.VISIBLE);
                activity.response2Text.setVisibility(View.VISIBLE);
                activity.scrollView.scrollBy(0, 500);
                break;
            case 4://显示文字和第3个GIF，1秒后结束第3个GIF，并滚动屏幕
                activity.headImage3.setVisibility(View.VISIBLE);
                activity.gifView3.setVisibility(View.VISIBLE);
                Message gif3Done = activity.responseHandler.obtainMessage(5);
                activity.responseHandler.sendMessageDelayed(gif3Done, 1000L);
                activity.scrollView.scrollBy(0, 500);
                break;
            case 5://第3个GIF完成，显示人脸和对话框文字
                activity.gifView3.setVisibility(View.GONE);
                activity.text5.setVisibility(View.VISIBLE);
                activity.monkeyImage3.setVisibility(View.VISIBLE);
                activity.familyButton.setVisibility(View.GONE);
                activity.patientButton.setVisibility(View.VISIBLE);
                // Codes outside 1 to 5 are ignored, and this handler never calls the default
                // handleMessage.
                break;
        }
    }
}
