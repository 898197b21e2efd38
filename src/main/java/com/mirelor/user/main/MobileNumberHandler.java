/*
 * Refreshes the phone section of ChangeBoundPhone. When safeInfo holds a non-empty mobile number,
 * it shows that number through the user_now_number format string and labels the button for
 * changing it. Otherwise it shows the no-number text and labels the button for binding.
 */
package com.mirelor.user.main;

import android.os.Handler;
import android.os.Message;

import com.mirelor.R;
import com.mirelor.common.utils.StringUtils;

import java.util.Locale;

class MobileNumberHandler extends Handler {
    final ChangeBoundPhone phone;

    MobileNumberHandler(ChangeBoundPhone changeBoundPhone) {
        phone = changeBoundPhone;
    }

    @Override
    public void handleMessage(Message message) {
        // Only what == 1 is handled, and SafeInfoCallback posts 1 on both error and success.
        if (message.what == 1) {
            String phoneText = phone.getResources().getString(R.string.user_now_number);
            String noNumberText = phone.getResources().getString(R.string.user_now_no_number);
            if (phone.safeInfo != null && !StringUtils.isEmpty(phone.safeInfo.getMobile_number())) {
                phone.phoneNumberText.setText(String.format(Locale.US, phoneText, phone.safeInfo.getMobile_number()));
                phone.changeButton.setText(phone.getResources().getString(R.string.user_change_number));
            } else {
                phone.phoneNumberText.setText(noNumberText);
                phone.changeButton.setText(phone.getResources().getString(R.string.user_bound_number));
            }
        }
    }
}
