/*
 * Watches a row's dose field and rewrites its text when it is out of form: a leading dot is
 * completed, unparseable text becomes minDose, and values above maxDose become maxDose.
 */
package com.mirelor.general.adapter;

import android.text.Editable;
import android.text.TextWatcher;

class DoseTextWatcher implements TextWatcher {
    final InsulinkPlanAdapter adapter;
    final InsulinkPlanAdapter.ViewHolder holder;

    DoseTextWatcher(InsulinkPlanAdapter adapter, InsulinkPlanAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typing "." into an empty field leaves one character starting with a dot, so the text
        // becomes minDose, for example "0.1", and the cursor moves to start + 1.
        if (holder.value.getText().toString() != null
                && holder.value.getText().toString().length() == 1
                && s.toString().startsWith(".")) {
            holder.value.setText(String.valueOf(adapter.minDose));
            holder.value.setSelection(start + 1);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text such as ".5" is parsed and written back as "0.5", and this pass skips the range
        // checks.
        if (s.toString().startsWith(".") && s.toString().length() > 1) {
            String valueStr = holder.value.getText().toString();
            float doseDose = Float.parseFloat(valueStr);
            holder.value.setText(String.valueOf(doseDose));
            return;
        }
        float dose = 0;
        if (null != s && !s.equals("") && s.length() != 0) { // 注射剂量，如果不为空
            if (adapter.minDose != -1 && adapter.maxDose != -1) { // -1代表不进行剂量的检查
                try {
                    dose = Float.parseFloat(s.toString());
                } catch (NumberFormatException e) {
                    holder.value.setText(String.valueOf(adapter.minDose)); // 判断输入值不是一个正确的数值的时候，强制改为最小值
                    dose = 0;
                }
                // With the default maxDose, typing 120 makes the text "99.9". Values below minDose
                // are left as typed here.
                if (dose > adapter.maxDose) { // 控制剂量的最大值，大于最大值时强制置为maxdose
                    holder.value.setText(String
                            .valueOf(adapter.maxDose));
                }
            }
        }
    }
}
