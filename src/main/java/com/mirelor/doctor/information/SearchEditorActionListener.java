/*
 * Starts a search when the input box sends the search action or Enter. An empty key shows a
 * message and hides the keyboard instead of searching.
 */
package com.mirelor.doctor.information;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;

class SearchEditorActionListener implements TextView.OnEditorActionListener {


    final DoctorSearchInfoActivity activity;
    SearchEditorActionListener(DoctorSearchInfoActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            String key = activity.searchInput.getText().toString();
            if (StringUtils.isEmpty(key)) {
                ToastUtils.ToastMessage(activity.context, activity.getResources().getString(R.string
                        .message_search_key_error));
                activity.hideKeyboard();
                return false;
            }
            activity.search(key, true);
            // hasResults still holds the outcome of the previous search, since the reply arrives
            // later. So a first search shows the loading bar, while later ones keep the old list
            // visible.
            if (activity.hasResults) {
                activity.loadingBar.setVisibility(View.GONE);
                activity.resultList.setVisibility(View.VISIBLE);
            } else {
                activity.loadingBar.setVisibility(View.VISIBLE);
                activity.resultList.setVisibility(View.GONE);
            }
        }
        // Returning false lets the default editor action handling run as well.
        return false;
    }
}
