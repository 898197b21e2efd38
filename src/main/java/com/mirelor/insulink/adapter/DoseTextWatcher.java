/*
 * Checks the dose typed into one row of InsulinkPlanAdapter and writes it into that row's
 * ModelInsulinkPlan, then flags the adapter's ModelInsulink as modified. The watcher removes
 * itself before it rewrites the field, so its own setText calls do not re-enter afterTextChanged,
 * and attaches itself again afterwards. The unit label is shown when a dose is read from a
 * non-empty field and hidden when the field is emptied.
 */
package com.mirelor.insulink.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.mirelor.common.utils.StringUtils;
import com.mirelor.insulink.bean.ModelInsulinkPlan;

class DoseTextWatcher implements TextWatcher {
    final DoseFocusListener listener;

    DoseTextWatcher(DoseFocusListener listener) {
        this.listener = listener;
    }

    // Normalizes the typed dose (leading zero, upper limit, one decimal place) and stores it in the plan
    @Override
    public void afterTextChanged(Editable editable)
    {
        // Builds point0 = "0.0", the one-decimal zero that is replaced further down.
        String point = "";
        for (int i = 0; i < 1; i++)
        {
            point = point + "0";
        }
        String point0 = "0." + point;
        listener.holder.rightLayout.getmEdit().removeTextChangedListener(
                this);
        String str = editable.toString();
        float value = 0.0f;
        // An emptied field stores a dose of 0, which InsulinkPlanAdapter.getView then shows as the
        // hint.
        if (TextUtils.isEmpty(str))
        {
            listener.adapter.plans.get(listener.position)
                    .setDoseDose(value);
            listener.holder.rightLayout.getUnitText().setVisibility(
                    View.GONE);
            listener.adapter.insulink.setModified(true);
            listener.holder.rightLayout.getmEdit().addTextChangedListener(this);
        }
        else
        {
            // Example: "05" becomes "5" with a dose of 5.0, while "0" and "0.5" go on to the
            // branch below.
            if (str.startsWith("0") && !str.startsWith("0.")
                    && str.length() > 1)
            {
                listener.holder.rightLayout.getmEdit().setText(
                        str.substring(1, str.length()) + "");
                listener.adapter.plans.get(
                        listener.position).setDoseDose(Float.valueOf(str
                        .substring(1, str.length())));
                listener.holder.rightLayout.getUnitText().setVisibility(
                        View.VISIBLE);
                listener.adapter.insulink.setModified(true);
                listener.holder.rightLayout.getmEdit().addTextChangedListener(this);
            }
            else
            {
                // "." or "0.0" is replaced by "0.1", the smallest one-decimal dose.
                if (str.equals(".") || str.equals(point0))
                {
                    listener.holder.rightLayout.getmEdit().setText(
                            0.1 + "");

                }
                else
                {
                    // Values above 99.9 are clamped, so "120" becomes "99.9".
                    if (Float.parseFloat(str) > 99.9)
                    {
                        listener.holder.rightLayout.getmEdit().setText(
                                99.9 + "");
                    }
                    else
                    {
                        // Keeps one decimal place by dropping the last character when more than
                        // one digit follows the point: typing 4 after "12.3" gives "12.34" (length
                        // 5 > index 2 + 2), which is cut back to "12.3".
                        if (str.contains("."))
                            if (str.length() > str.indexOf('.')
                                    + 1 + 1)
                            {

                                listener.holder.rightLayout.getmEdit().setText(
                                        str.substring(0, str.length() - 1) + "");
                            }
                    }
                }
                listener.holder.rightLayout.getmEdit().addTextChangedListener(this);
                // The dose is read back from the field rather than from str, so it reflects any
                // rewrite above, for example 99.9 rather than 120.
                if (!StringUtils.isEmpty(listener.holder.rightLayout.getmEdit().getText()
                        .toString()) && !listener.holder.rightLayout.getmEdit().getText().toString()
                        .equals(""))
                {
                    String dose = listener.holder.rightLayout.getmEdit().getText().toString()
                            .replace("", "");
                    listener.adapter.plans.get(listener.position)
                            .setDoseDose(Float.valueOf(dose));
                    listener.holder.rightLayout.getUnitText().setVisibility(View.VISIBLE);
                }
                else
                {
                    listener.adapter.plans.get(listener.position)
                            .setDoseDose(value);
                }
                listener.adapter.insulink.setModified(true);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
