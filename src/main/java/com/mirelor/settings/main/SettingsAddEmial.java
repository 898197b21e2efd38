/*
 * Lets the user add a new email contact for notifications or edit one passed in by the caller.
 * onCreate picks the mode: a non-null "notice" parcelable in the intent means modify, with the
 * fields prefilled; otherwise a fresh EMAIL notice is built for the active user. On save, onClick
 * runs validateInput and then, per mode, checks for a duplicate email under the same uid before
 * writing through NoticeDao. On success it returns the notice and the action id to the caller with
 * RESULT_OK and leaves; on failure it shows a toast and stays open.
 */
package com.mirelor.settings.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.EditWithIcon;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.data.common.DataAction;
import com.mirelor.settings.db.NoticeDao;
import com.mirelor.settings.db.bean.ModelSettingNotice;
import com.mirelor.settings.db.bean.NoticeType;

import java.util.regex.Pattern;

/**
 * <h2>新增邮箱通知设置类</h2>
 */
public class SettingsAddEmial extends BaseActivity implements OnClickListener {
    /** 验证E-mail合法性使用的正则表达式 */
    public final static String REGEX_EMAIL = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
    private static final int NAME_MAX_LENGTH = 15;

    /**
     * Record being added or edited; onCreate always leaves it non-null, and onClick fills it and
     * sends it back in the result.
     */
    private ModelSettingNotice notice;
    /**
     * Starts as ADD and becomes MODIFY only when onCreate receives a notice; it picks the onClick
     * branch, the toast text and the action id returned.
     */
    private DataAction action = DataAction.DATA_ACTION_ADD;

    private EditWithIcon nameEdit;
    private EditWithIcon emailEdit;
    private Button saveButton;

    private AppContext appContext;
    private NoticeDao noticeDb;

    private boolean validateInput() {
        if (StringUtils.isEmpty(nameEdit.getText())) {
            nameEdit.requestFocuse();
            nameEdit.setError(getResources().getString(
                    R.string.empty_is_inValid_name));
            return false;
        } else if (!Pattern.matches(REGEX_EMAIL, emailEdit.getText())) {
            emailEdit.requestFocuse();
            emailEdit.setError(getResources().getString(
                    R.string.empty_is_inValid_email));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the save button registers this listener.
        switch (v.getId()) {
            case R.id.settings_save_add_contact:
                // 验证数据是否合法
                if (validateInput()) {
                    // Values are trimmed only after validation, and these trimmed forms are what
                    // get stored and compared.
                    String sName = nameEdit.getText().trim();
                    String sEmail = emailEdit.getText().trim();
                    boolean isSucc = false;
                    if (action == DataAction.DATA_ACTION_ADD) {
                        notice.setName(sName);
                        notice.setEmail(sEmail);
                        notice.markModify();

                        // The lookup uses the owner's uid and the new email. On a hit it returns
                        // before inserting, so the screen stays open for correction even though
                        // the in-memory notice already holds the typed values.
                        ModelSettingNotice vailm = noticeDb.queryNoticeByEmail(notice.getUid(), notice.getEmail());
                        if (vailm != null) {
                            ToastUtils.ToastMessage(this, R.string.test_notify_emailt_is_exist);
                            return;
                        } else if (noticeDb.insertNotice(notice) > 0) {
                            isSucc = true;
                        }
                    } else if (action == DataAction.DATA_ACTION_MODIFY) {
                        // Writes only when the name or email differs. Example: a changed name with
                        // the same email skips the lookup, sets the name and updates.
                        if ((!notice.getName().equals(sName)) || (!notice.getEmail().equals(sEmail))) {
                            // The duplicate lookup runs only when the email changed, so keeping
                            // the current address never matches its own row. On a hit the name is
                            // left as it was.
                            if (!notice.getEmail().equals(sEmail)) {
                                ModelSettingNotice vailm = noticeDb.queryNoticeByEmail(notice.getUid(), sEmail);
                                if (vailm != null) {
                                    ToastUtils.ToastMessage(this, R.string.test_notify_emailt_is_exist);
                                    return;
                                } else {
                                    notice.setEmail(sEmail);
                                }
                            }
                            if (!notice.getName().equals(sName))
                                notice.setName(sName);
                            notice.markModify();
                            // Success again means a positive row result from the update.
                            if (noticeDb.updateNotice(notice) > 0) {
                                isSucc = true;
                            }
                        } else {
                            // 未做修改，视为保存成功
                            isSucc = true;
                        }
                    }
                    // The caller reads "notice" and "notice_action" to tell an added contact from
                    // an edited one.
                    if (isSucc) {
                        Intent intent = new Intent();
                        intent.putExtra("notice",  notice);
                        intent.putExtra("notice_action", action.getActionId());
                        setResult(Activity.RESULT_OK, intent);
                        ToastUtils.ToastMessage(
                                this,
                                action == DataAction.DATA_ACTION_ADD ? R.string.add_test_notify_contacts_success
                                        : R.string.save_succeed);
                        // setResult runs before leaving so the caller receives the data.
                        onBackClick();
                    } else {
                        // Failure leaves the activity open with the user's input intact.
                        ToastUtils.ToastMessage(
                                this,
                                action == DataAction.DATA_ACTION_ADD ? R.string.add_test_notify_contacts_fail
                                        : R.string.save_failed);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(this).inflate(R.layout.setting_activity_settings_add_email_layout, null);
        setContentView(rootView);
        NetworkUtils.setViewMargin(this, rootView);
        setTitle(getResources().getString(R.string.test_notify_add_contacts_edit_emial));
        appContext = (AppContext) getApplicationContext();
        noticeDb = NoticeDao.getInstance(this);

        nameEdit = (EditWithIcon) findViewById(R.id.settings_add_contacts_name);
        emailEdit = (EditWithIcon) findViewById(R.id.settings_add_contacts_email);
        // Shows an email-style keyboard for the address field.
        emailEdit.setEditInputType(EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        saveButton = (Button) findViewById(R.id.settings_save_add_contact);
        saveButton.setOnClickListener(this);
        // getExtras is null when the activity is started without extras, hence the check.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("notice")) {
                notice = bundle.getParcelable("notice");
                if (notice != null) { // 编辑邮箱联系人
                    action = DataAction.DATA_ACTION_MODIFY;
                    nameEdit.setText(notice.getName());
                    // Puts the cursor after the existing name.
                    nameEdit.setEditSelection(notice.getName().toString()
                            .length());
                    emailEdit.setText(notice.getEmail());
                }
            }
        }
        // Covers no extras, no "notice" key, or a null parcel: a new record owned by the active
        // user's sn, of EMAIL type, with notification switched on.
        if (notice == null) {
            action = DataAction.DATA_ACTION_ADD;
            notice = new ModelSettingNotice();
            notice.setUid(appContext.getActiveUser().getSn());
            notice.setType(NoticeType.EMAIL);
            notice.setNotice(true);
        }
    }
}
