/*
 * Starts a knowledge search from the keyboard's search action or an Enter key. A blank query shows
 * an error toast and hides the keyboard. Otherwise search runs, and the loading bar or the result
 * list is shown depending on hasResults.
 */
package com.mirelor.treasure.main;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;

class SearchEditorActionListener implements TextView.OnEditorActionListener{
    final TreasureSearch searchActivity;
    SearchEditorActionListener(TreasureSearch treasureSearch){
        this.searchActivity = treasureSearch;
    }
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // event is null for plain IME actions, so it is checked before use.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event !=null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            String query = searchActivity.searchInput.getText().toString();
            if(StringUtils.isEmpty(query)){
                ToastUtils.ToastMessage(searchActivity.getBaseContext(),searchActivity.getResources().getString(R.string.message_search_key_error));
                searchActivity.hideKeyboard();
            }else{
                searchActivity.search(query, true);
                // Read right after search returns, so it holds whatever value the activity has at
                // that moment; when false, the loading bar replaces the list.
                if (searchActivity.hasResults) {
                    searchActivity.loadingBar.setVisibility(View.GONE);
                    searchActivity.resultList.setVisibility(View.VISIBLE);
                } else {
                    searchActivity.loadingBar.setVisibility(View.VISIBLE);
                    searchActivity.resultList.setVisibility(View.GONE);
                }
            }
        }
        // handled is never set, so false is returned on every path and the action is not reported
        // as consumed.
        return handled;
    }
}
