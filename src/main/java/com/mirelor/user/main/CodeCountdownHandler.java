/*
 * Drives the verification-code screen of AccountSecurityInputCodeActivity from handler messages.
 * Message 1 fills in a code read from SMS, message 0 advances the resend countdown, and message 2
 * closes the loading dialog.
 */
package com.mirelor.user.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mirelor.R;

class CodeCountdownHandler extends Handler {
	final AccountSecurityInputCodeActivity activity;
	
	CodeCountdownHandler(AccountSecurityInputCodeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		int msgId = msg.what;
        switch (msgId) {
        case 1:
        	//接收到短信
			String smsCode = (String) msg.obj;
			activity.codeEditText.setText(smsCode);//将读取的验证码放到EditText中
			// The observer is unregistered once a code arrives, so later SMS changes no longer
			// refill the field.
			activity.getContentResolver().unregisterContentObserver(activity.smsObserver);  //注销监听
			break;
		case 0: {
            /**
	         * countdown
	         */
			activity.countdown --;
			// Example: at 0 the decrement gives -1, so the counter resets to 60 and the button is
			// enabled again. At 10 it becomes 9, and the button stays disabled showing 9.
			if(activity.countdown < 0){ 
				activity.countdown = 60;
				activity.sureTextView.setEnabled(true);
				activity.sureTextView.setText(R.string.doctor_account_register_getCode_button); // Reset button text
			} else {

				activity.sureTextView.setText(activity.getString(R.string.get_check_code_again, activity.countdown));
				activity.sureTextView.setEnabled(false);
			} 

            // Checked after the reset, so it fires only on the tick that lands exactly on 45, such
            // as 46 becoming 45, and swaps in the telephone layout.
            if(activity.countdown == 45){
            	activity.doTelephoneLayout.setVisibility(View.VISIBLE);// set telephone layout visible
            	activity.telephoneIngLayout.setVisibility(View.GONE);
            }
			break;
		}
		
		case 2: {
			// The dialog is left alone once the activity is finishing.
			if (!activity.isFinishing()) {
				activity.loadingDialog.dismiss();	
			}
			break;
		}

		default:
			break;
        }
        
	}
}
