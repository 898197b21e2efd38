/*
 * Starts a new search when the search action or the Enter key fires in the search box. A non-empty
 * query resets paging and empties the shown list before the activity requests the first page. The
 * pending flag then decides whether the loading bar or the list is shown.
 */
package com.mirelor.doctor.information.main;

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
         // event is null for IME actions, hence the null check before its key code is read.
         if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
     String key = activity.searchInput.getText().toString();
             // An empty query only shows a toast and hides the keyboard. No request is sent.
             if (StringUtils.isEmpty(key)) {
     ToastUtils.ToastMessage(activity.context, activity.getResources().getString(R.string
     .message_search_key_error));

                 activity.hideKeyboard();
                 return false;
             }
             // Resetting pageNumber to 0 makes the result callback treat the next reply as page 1
             // and rebuild the adapter.
             activity.pageNumber = 0;
             activity.articles.clear();
             if (activity.adapter != null) {
                 activity.adapter.notifyDataSetChanged();
             }
             activity.requestSearch(key);
             // pending is true only after a search returned results, so earlier results stay
             // visible; otherwise the loading bar covers the list.
             if (activity.pending) {
                 activity.loadingBar.setVisibility(View.GONE);
                 activity.listView.setVisibility(View.VISIBLE);
             } else {
                 activity.loadingBar.setVisibility(View.VISIBLE);
                 activity.listView.setVisibility(View.GONE);
             }
         }
     // Returning false leaves the action unconsumed, both after a search and after an empty query.
     return false;
     }
}
