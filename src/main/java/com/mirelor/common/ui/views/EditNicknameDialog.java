/*
 * Shows a text-entry dialog with a message, cancel and confirm buttons, and an edit field
 * prefilled with the initial text. A hint and a length limit may be set; initViews reads them
 * during onCreate, so those setters only take effect if called before the dialog is first shown.
 * Button clicks go to CancelClickListener and SureClickListener, and ShowSoftInputListener opens
 * the keyboard once the dialog appears. These helpers read the package-private listener and
 * nicknameEdit fields.
 */
package com.mirelor.common.ui.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;

/**
 * 修改昵称对话框
 */

public class EditNicknameDialog extends Dialog {

    private Button leftButton;
    private Button rightButton;
    private TextView contentView;
    private String content;
    private Activity activity;
    /**
     * Read by SureClickListener; when null, confirm only dismisses.
     */
    SureListener listener;
    EditText nicknameEdit;
    private LinearLayout editBackground;
    private String initialText;
    private String hint;
    /**
     * Zero, the default, means no length filter is installed.
     */
    private int maxLength;

    public EditNicknameDialog(Activity context, String content, String initialText, SureListener listener) {
        super(context, R.style.nextDialog);
        this.activity = context;
        this.listener = listener;
        this.content = content;
        this.initialText = initialText;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setMaxLen(int len){
        maxLength=len;
    }

    private void initViews() {
        contentView = (TextView) findViewById(R.id.two_button_dialog_cotent_id);
        leftButton = (Button) findViewById(R.id.two_button_dialog_left_button_id);
        rightButton = (Button) findViewById(R.id.two_button_dialog_right_button_id);
        nicknameEdit = (EditText) findViewById(R.id.et_edit_nickname);
        editBackground = (LinearLayout) findViewById(R.id.ll_edit_bg);

        // setFilters replaces any filters the layout had set on the field.
        if(maxLength!=0){
            nicknameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});//限制长度
        }
        if(!TextUtils.isEmpty(hint)){
            nicknameEdit.setHint(hint);
        }

        contentView.setText(content);

        leftButton.setText(activity.getResources().getString(
                R.string.cancel));
        rightButton.setText(activity.getResources().getString(
                R.string.sure));
        if (!StringUtils.isEmpty(initialText)) {
            nicknameEdit.setText(initialText);
        }
        // Places the cursor after the prefilled text, or at 0 when the field is empty.
        nicknameEdit.setSelection(nicknameEdit.getText().length());
        nicknameEdit.setFocusable(true);
        nicknameEdit.setFocusableInTouchMode(true);
        nicknameEdit.requestFocus();

        nicknameEdit.setVisibility(View.VISIBLE);
        editBackground.setVisibility(View.VISIBLE);

        leftButton.setOnClickListener(new CancelClickListener(this));
        rightButton.setOnClickListener(new SureClickListener(this));

        // The keyboard request waits for the show event, when the window is visible.
        setOnShowListener(new ShowSoftInputListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_nickname);

        initViews();

        // The width is the screen width minus half of what exceeds 570, so a 1080-wide screen
        // gives 1080 - 255 = 825.
        getWindow().setLayout(NetworkUtils.getScreenWidth(activity) - (NetworkUtils.getScreenWidth(activity) - 570) / 2,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface SureListener {
        void onClickSureListen(String str);
    }
}
