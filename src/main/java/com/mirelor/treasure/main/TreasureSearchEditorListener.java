/*
 * Handles the search key or Enter in the fragment's input field. It starts
 * TreasureSearchFragment.search and switches between the progress bar and the list.
 */
package com.mirelor.treasure.main;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;

class TreasureSearchEditorListener implements TextView.OnEditorActionListener {
    final TreasureSearchFragment fragment;
    TreasureSearchEditorListener(TreasureSearchFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Accepts either the IME search action or an Enter key event; event is null for some IME
        // actions, hence the check.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

            String keyword = fragment.searchInput.getText().toString();
            // An empty keyword only shows a toast and hides the keyboard.
            if (StringUtils.isEmpty(keyword)) {
                ToastUtils.ToastMessage(fragment.context, fragment.getResources().getString(R.string.message_search_key_error));
                fragment.hideKeyboard();
                return false;
            }
            fragment.search(keyword);
            // search is asynchronous, so hasResults still reflects the previous response. On a
            // first search it is false, so the loading bar shows and the list hides.
            if (fragment.hasResults) {
                fragment.loadingBar.setVisibility(View.GONE);
                fragment.resultList.setVisibility(View.VISIBLE);
            } else {
                fragment.loadingBar.setVisibility(View.VISIBLE);
                fragment.resultList.setVisibility(View.GONE);
            }


        }
        // Returns false on every path, so the editor's default handling still runs.
        return false;
    }
}
