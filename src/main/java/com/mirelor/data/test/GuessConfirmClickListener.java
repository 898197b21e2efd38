/*
 * Confirms the value typed in the guess dialog. It clamps the value to a minimum for the current
 * unit, shows it on the main screen and stores it as guessValue. If the input is empty, it
 * restores the placeholder text and wave background. It then clears focus, toggles the keyboard
 * and closes the dialog, and finally shows a toast if the typed value was clamped.
 */
package com.mirelor.data.test;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mirelor.R;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.foodsport.db.model.GlucoseUnit;
import com.umeng.analytics.MobclickAgent;

class GuessConfirmClickListener implements View.OnClickListener {
    final TestActivity activity;
    final EditText editText;

    GuessConfirmClickListener(TestActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity.getBaseContext(), "c220");

        boolean errorInput =false;
        // Guess values are shown at 30sp, while the empty placeholder keeps its own size.
        if (!StringUtils.isEmpty(editText.getText().toString()) ) {

            //校验输入是否在合理范围 Limit guess numbers within range
            activity.glucoseUnit = activity.appSettings.getGlucoseUnit();
            if (activity.glucoseUnit == GlucoseUnit.GLUCOSE_UNIT_MOLE) {
                // In mmol only the exact text "1" is raised, to 1.1; other low values are expected
                // to have been caught by GlucoseInputWatcher already.
                if (editText.getText().toString().equals("1")) {
                    errorInput= true;
                    activity.setTextSizeSp(activity.guessNumberView, 30);
                    activity.guessNumberView.setText("1.1");
                    activity.guessValue = Float.valueOf(activity.guessNumberView.getText().toString());
                }
            } else {
                // For the other unit, anything below 20 is shown and stored as 20; for example, 15
                // becomes 20.
                if (Float.parseFloat(editText.getText().toString()) < 20){
                    errorInput= true;
                    activity.setTextSizeSp(activity.guessNumberView, 30);
                    activity.guessNumberView.setText("20");
                    activity.guessValue = Float.valueOf(activity.guessNumberView.getText().toString());
                }
            }
            // Valid input is shown exactly as typed and parsed into guessValue.
            if(!errorInput) {
                activity.setTextSizeSp(activity.guessNumberView, 30);
                activity.guessNumberView.setText(editText.getText().toString());
                activity.guessValue = Float.valueOf(editText.getText().toString());
            }

            // The wave background is hidden while a guess value is shown and made visible again
            // for the placeholder.
            activity.waveBackground.setVisibility(View.INVISIBLE);
        } else {
            // The placeholder text uses 15sp outside Chinese locales, where the guess label may
            // need more room.
            if (NetworkUtils.isNotChinese(activity)) {
                activity.setTextSizeSp(activity.guessNumberView, 15);
            }
            activity.guessNumberView.setText(activity.getResources().getString(R.string.guess));
            activity.waveBackground.setVisibility(View.VISIBLE);
        }
        editText.clearFocus();
        activity.switchSoftInput();
        activity.guessDialog.dismiss();
        // The field still holds the raw input, so the same checks are repeated to pick the toast.
        // glucoseUnit is refreshed only when there is input, so an empty confirm uses the unit
        // stored earlier. For example, an input of 15 shows "20" and the guess_number_error1
        // toast.
        if (activity.glucoseUnit == GlucoseUnit.GLUCOSE_UNIT_MOLE && editText.getText().toString().equals("1")) {
            ToastUtils.ToastMessage(activity, activity.getResources().getString(R.string.guess_number_error2),Toast.LENGTH_SHORT);

        } else if (!TextUtils.isEmpty(editText.getText().toString()) && activity.glucoseUnit == GlucoseUnit.GLUCOSE_UNIT_MG && Float.parseFloat(editText.getText().toString()) < 20) {

            ToastUtils.ToastMessage(activity, activity.getResources().getString(R.string.guess_number_error1),Toast.LENGTH_SHORT);

        }
    }
}
