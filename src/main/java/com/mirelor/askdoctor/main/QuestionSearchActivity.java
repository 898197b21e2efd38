/*
 * Search screen that swaps the action bar for a search bar and, when the keyboard's search action
 * fires, shows a QuestionListFragment for the typed keyword in main_layout. The fragment gets type
 * FROM_DEL_MY, which makes it skip the list cache, and the keyword, which makes it use the search
 * request. The cancel button appears once text is typed; tapping it hides the button, clears the
 * text and removes the shown results.
 */
package com.mirelor.askdoctor.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.DiskCacheManager;
import com.mirelor.common.utils.ToastUtils;

/**
 * 搜索问题
 */
public class QuestionSearchActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener{
    private static final String TAG = "QuestionSearchActivity";
    private final int type = QuestionListFragment.FROM_DEL_MY;
    ImageButton cancelButton;
    // 搜索输入框
    private EditText searchEdit;
    private QuestionListFragment listFragment;


    // 开始搜索
    private void doSearch() {
        // Empty input shows an error toast and keeps the current results; each valid search builds
        // a new fragment that replaces the previous one.
        String key = searchEdit.getText().toString();
        if(TextUtils.isEmpty(key)) {
            ToastUtils.ToastMessage(this, R.string.message_search_key_error);
            return;
        }
        hideSoftInput();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("keyword", key);
        listFragment = (QuestionListFragment)
                Fragment.instantiate(this, QuestionListFragment.class.getName(), bundle);
        // Set before the transaction so the fragment has its cache manager when onCreateView runs.
        listFragment.setCacheFile(DiskCacheManager.getInstance(this));
        getSupportFragmentManager().beginTransaction().replace(R.id.main_layout, listFragment).commit();
    }

    //清空搜索结果
    private void clearSearch(){
        hideSoftInput();
        ((FrameLayout)findViewById(R.id.main_layout)).removeAllViews();
    }

    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.ib_cancel: // 清空输入框
                clearSearch();
                cancelButton.setVisibility(View.INVISIBLE);
                searchEdit.setText("");
                break;
            case R.id.message_search_friend_btn: // 返回
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ask_doctor_search_activity);

        // The default action bar content is removed and replaced by the search layout; the cancel
        // button and search box are looked up only after it is added.
        actionBarParent.removeAllViews();
        View view = View.inflate(this, R.layout.ask_doctor_search_layout, null);
        actionBarParent.addView(view);

        cancelButton = (ImageButton) findViewById(R.id.ib_cancel);
        searchEdit = (EditText) findViewById(R.id.message_search_friend_search);
        searchEdit.setOnEditorActionListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Only shows the cancel button; clearing the text does not hide it, which happens
                // in onClick instead.
                if (!TextUtils.isEmpty(s)) {
                    cancelButton.setVisibility(View.VISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {}

            public void afterTextChanged(Editable s) {}
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Both the search key code and IME_ACTION_SEARCH start a search and consume the event; any
        // other action falls through to default handling.
        switch (actionId) {
            case KeyEvent.KEYCODE_SEARCH:
            case EditorInfo.IME_ACTION_SEARCH: // 开始搜索
                doSearch();
                return true;
        }
        return false;
    }

}
