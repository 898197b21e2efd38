/*
 * Limits the remark field to 10 characters and shows how many remain. onTextChanged stores the new
 * text in inputText before afterTextChanged runs, so the length check sees the current text.
 */
package com.mirelor.doctor.patients.main;

import android.text.Editable;
import android.text.TextWatcher;

class RemarkTextWatcher implements TextWatcher {
    final DoctorPatientsRemarkActivity activity;

    RemarkTextWatcher(DoctorPatientsRemarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Remaining count; for example, 7 typed characters show 3.
        int number = 10 - s.length();
        activity.remarkCountView.setText("" + number);
        activity.selectionStart = activity.remarkEdit.getSelectionStart();
        activity.selectionEnd = activity.remarkEdit.getSelectionEnd();

        if (activity.inputText.length() > 10) {
            // Over the limit, the character just before the cursor is cut; for example, typing an
            // 11th character at the end removes the range 10 to 11.
            s.delete(activity.selectionStart - 1, activity.selectionEnd);
            int tempSelection = activity.selectionStart;
            activity.remarkEdit.setText(s);
            activity.remarkEdit.setSelection(tempSelection);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.inputText = s;
    }
}
