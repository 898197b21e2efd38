/*
 * Adds a new test-notification contact or edits an existing one, storing it through NoticeDao.
 * onCreate picks the mode: a Parcelable "notice" extra switches to modify and prefills the inputs.
 * Otherwise a new contact is created for the active user's sn with type CONTACTS and notice
 * switched on. On save, the input is validated and duplicates are found by querying the same uid
 * and mobile. A successful save returns the contact and the action id to the caller as RESULT_OK.
 */
package com.mirelor.settings.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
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

public class SettingsAddContact extends BaseActivity implements View.OnClickListener {

    /**
     * Applied to the trimmed name, so 15 characters pass and 16 are rejected.
     */
    private static final int NAME_MAX_LENGTH = 15;  //联系人名字最大长度
    private AppContext appContext;
    private NoticeDao noticeDb;
    private EditWithIcon nameInput;
    private EditWithIcon mobileInput;
    private Button saveButton;
    /**
     * Non-null once onCreate finishes: either the contact passed in, or a new default one.
     */
    private ModelSettingNotice notice;
    // 联系人的请求编辑状态，如增加或修改
    private DataAction action = DataAction.DATA_ACTION_ADD;

    /**
     * 判断用户输入内容是否符合要求
     * 
     * @return true为填写的内容格式正确，否则为不正确
     */
    private boolean validateInput() {
        // Checks name then mobile and stops at the first failure, focusing that field. Name errors
        // appear inline on the field, while a malformed mobile is reported by a toast.
        if (StringUtils.isEmpty(nameInput.getText())) {
            nameInput.requestFocuse();
            nameInput.setError(getResources().getString(R.string.empty_is_inValid_name));
            return false;
        } else {
            if (nameInput.getText().trim().length() > NAME_MAX_LENGTH) {
                nameInput.requestFocuse();
                nameInput.setError(getResources().getString(R.string.user_over_length));
                return false;
            }
        }

        if (StringUtils.isEmpty(mobileInput.getText())) {
            mobileInput.requestFocuse();
            mobileInput.setError(getResources().getString(R.string.empty_is_inValid_phone));
            return false;
        } else {
            if (!StringUtils.isMobileNumber(mobileInput.getText().trim())) {
                mobileInput.requestFocuse();
                ToastUtils.ToastMessage(this, R.string.add_test_notify_contacts_number_format_worry);
                return false;
            }
        }

        return true;
    }

    /**
     * 相关控件的点击事件监听
     * 
     * @param v
     *            被点击的按钮
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 保存联系人
        case R.id.settings_save_add_contact:
            if (validateInput()) {
                // The trimmed values are stored, the same form that validateInput checked.
                String name = nameInput.getText().trim();
                String mobile = mobileInput.getText().trim();
                // Starts true so that a modify with no changes still counts as success and closes
                // the screen.
                boolean result = true;
                if (action == DataAction.DATA_ACTION_ADD) {
                    notice.setName(name);
                    notice.setMobile(mobile);
                    notice.markModify();
                    // A contact with the same uid and mobile already present blocks the insert and
                    // keeps the screen open.
                    ModelSettingNotice isNotice = noticeDb.queryNotice(notice.getUid(),notice.getMobile());
                    if (isNotice == null) {
                        // The save counts as failed unless insertNotice returns a value above 0.
                        result = noticeDb.insertNotice(notice) > 0;
                    }else{
                    	ToastUtils.ToastMessage(this, R.string.test_notify_contact_is_exist);
                        return;
                    }
                } else if (action == DataAction.DATA_ACTION_MODIFY) {
                    // 判断姓名和手机号码是否与原来相同，不相同才可以修改
                    if (!(notice.getName().equals(name) && notice.getMobile().equals(mobile))) {
                        // Only a changed mobile is checked against existing contacts. A duplicate
                        // returns before the name is set, leaving the screen open.
                        if (!notice.getMobile().equals(mobile)) {
                        	   ModelSettingNotice isNotice = noticeDb.queryNotice(notice.getUid(),mobile);
                               if (isNotice == null) {
                            	   
                            	   notice.setMobile(mobile);
                               }else{
                            	   ToastUtils.ToastMessage(this, R.string.test_notify_contact_is_exist);
                                   return;
                               }
                            
                        }
                        // The name is updated only when it differs; the mobile was handled just
                        // above.
                        if (!notice.getName().equals(name)) {
                            notice.setName(name);
                        }
                        notice.markModify();
                        // As with insert, success requires updateNotice to return a value above 0.
                        result = noticeDb.updateNotice(notice) > 0;
                    }
                } else {
                    // Any action other than add or modify reports failure.
                    result = false;
                }
                if (result) {
                    // 发送更改结果
                    Intent intent = new Intent();
                    intent.putExtra("notice", notice);
                    // The action id lets the caller tell an added contact from a modified one.
                    intent.putExtra("notice_action", action.getActionId());
                    setResult(RESULT_OK, intent);
                    // 弹出相应的提示
                    ToastUtils.ToastMessage(this,
                            action == DataAction.DATA_ACTION_ADD ? R.string.add_test_notify_contacts_success : R.string.save_succeed);
                    onBackClick();
                } else {
                    // 弹出相应的提示
                    ToastUtils.ToastMessage(this,
                            action == DataAction.DATA_ACTION_ADD ? R.string.add_test_notify_contacts_fail : R.string.save_failed);
                }
            }
            break;

        }
    }

    /**
     * 创建时初始化视图
     * 
     * @param savedInstanceState
     *            传递过来的数据包
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 加载视图
        View contentView = LayoutInflater.from(this).inflate(R.layout.setting_activity_settings_add_contact_layout, null);
        setContentView(contentView);
        NetworkUtils.setViewMargin(this, contentView);

        setTitle(getResources().getString(R.string.test_notify_add_contacts_edit_phone));

        appContext = (AppContext) getApplicationContext();

        noticeDb = NoticeDao.getInstance(this);

        nameInput = (EditWithIcon) findViewById(R.id.settings_add_contacts_name);

        mobileInput = (EditWithIcon) findViewById(R.id.settings_add_contacts_mobile);
        // Shows the phone keypad for the mobile field.
        mobileInput.setEditInputType(InputType.TYPE_CLASS_PHONE);
        saveButton = (Button) findViewById(R.id.settings_save_add_contact);
        saveButton.setOnClickListener(this);

        Bundle bundle = this.getIntent().getExtras();
        // Only a Parcelable under the key "notice" switches to modify mode. A null value falls
        // through to the add path below.
        if (bundle != null && bundle.containsKey("notice")) {
            //初始化联系人信息
            notice = bundle.getParcelable("notice");
            if (notice != null) {
                action = DataAction.DATA_ACTION_MODIFY;
                nameInput.setText(notice.getName());
                // Places the cursor at the end of the prefilled name.
                nameInput.setEditSelection(notice.getName().toString().length());
                mobileInput.setText(notice.getMobile());
            }
        }

        if (notice == null) {
            action = DataAction.DATA_ACTION_ADD;
            // 创建一个默认的联系人
            notice = new ModelSettingNotice();
            // The uid comes from the active user's sn, so the duplicate checks in onClick only
            // look at that user's contacts.
            notice.setUid(appContext.getActiveUser().getSn());
            notice.setType(NoticeType.CONTACTS);
            notice.setNotice(true);
        }
    }
}
