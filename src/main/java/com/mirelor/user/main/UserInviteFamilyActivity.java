/*
 * Shows one message-center entry about a family link, chosen by the "to" extra:
 * "family_invite_request" shows an invitation the user can accept, and "family_data" reports new
 * data from a family member. onCreate reads the MessageBean from the "bound_request" extra. On
 * each resume fillContent parses its content and link into the inviter's name, sn and invite id,
 * highlights the name and loads the head image, and for invitations the server is then asked for
 * the invite's status. The single button either sends an accept request or, for data messages,
 * opens MainActivity for that member when the local friend table marks them as family.
 */
package com.mirelor.user.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.net.ApiConfig;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseBaseActivity;
import com.mirelor.common.ui.views.CircleHeadImageView;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.main.ui.MainActivity;
import com.mirelor.message.db.FriendDao;
import com.mirelor.message.db.bean.ModelFriend;
import com.mirelor.user.db.bean.MessageBean;
import com.mirelor.user.db.bean.User;

import java.util.HashMap;
import java.util.Map;

public class UserInviteFamilyActivity extends BaseBaseActivity implements OnClickListener {

    /**
     * Static, so the value is shared by all instances. onCreate and onResume overwrite it from the
     * intent, and onResume and onClick read it.
     */
    private static String TO = "to";

    /**
     * Values sent as "action" to the process-invite API.
     */
    private static final String ACTION_AGREE = "1";
    private static final String ACTION_REFUSE = "2";

    private String contentText;
    private String link;
    String inviterName;
    CircleHeadImageView connectImage;
    Button agreeButton;
    private MessageBean messageBean;
    String inviterSn;
    private AppContext appContext;

    private TextView introduceView;
    private User activeUser;
    private TextView contentView;
    private CircleHeadImageView headImage;
    private Bundle extras;
    FriendDao messageDb;

    private void initViews() {

        contentView = (TextView) findViewById(R.id.content);
        headImage = (CircleHeadImageView) findViewById(R.id.user_icon);
        connectImage = (CircleHeadImageView) findViewById(R.id.connect);
        agreeButton = (Button) findViewById(R.id.btn_agree);
        introduceView = (TextView) findViewById(R.id.tv_intrduce);

        agreeButton.setOnClickListener(this);
    }

    /**
     * 设置连接按钮的状态
     * @param state 0：未连接（接受邀请）；1：已连接；2：已拒绝
     */
    void updateButtonState(int state) {
        // State 0 leaves the button enabled for accepting; states 1 and 2 disable it, and only
        // state 1 also marks it selected. Any other value changes nothing.
        switch (state) {
            case 0:
                connectImage.setImageDrawable(getResources().getDrawable(R.drawable.more_message_center_icon_not_connect));
                agreeButton.setText(getString(R.string.agree_invite));

                break;
            case 1:
                connectImage.setImageDrawable(getResources().getDrawable(R.drawable.more_message_center_icon_connect));
                agreeButton.setText(getString(R.string.agree));
                agreeButton.setEnabled(false);
                agreeButton.setSelected(true);
                break;
            case 2:
                connectImage.setImageDrawable(getResources().getDrawable(R.drawable.more_message_center_icon_not_connect));
                agreeButton.setText(getString(R.string.refused));
                agreeButton.setEnabled(false);
                break;
        }
    }

    /**
     * Set only by fillContent for invitation messages, taken from the link; processInvite and
     * checkBindInvite send it, so they depend on fillContent having run first, which onResume
     * ensures.
     */
    private String inviteId;


    /**
     * 同意/拒绝共享请求
     * @param action
     */
    private void processInvite(String action) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", action);
        params.put("invite_id", inviteId);
        VolleyNetClient.getClient(getApplicationContext()).requestJsonDataNew(
                UserApiUrls.PROCESS_FAMILY_INVITED, params, true,
                new InviteAcceptCallback(UserInviteFamilyActivity.this));
    }

    /**
     * 向服务器检查对象邀请的状态
     */
    private void checkBindInvite() {
        // When offline no status request is made and no message is shown.
        if(NetworkUtils.isNetworkConnected(this)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("invite_id", inviteId);
            VolleyNetClient.getClient(getApplicationContext()).requestJsonDataNew(
                    UserApiUrls.GET_BIND_INVITE, params, true, new FamilyStatusCallback(UserInviteFamilyActivity.this));
        }
    }

    /**
     * 填充邀请信息
     */
    private void fillContent() {

        contentText = messageBean.getcontent();
        contentView.setText(contentText);
        link = messageBean.getLink();

        // The span is built over the text just set, so the indices below are computed from
        // contentText.
        SpannableStringBuilder style = new SpannableStringBuilder(contentView.getText().toString());
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#4a89dc"));
        if (TO.equals("family_invite_request")) {
            // Highlights everything before the last "申请"; the same prefix becomes inviterName.
            style.setSpan(colorSpan,0,contentText.lastIndexOf("申请"),18);
            contentView.setText(style);

            inviterName = contentText.substring(0, contentText.lastIndexOf("申请"));
            // For a link such as "a:42&sn=7", inviterSn is the text after the last '=' ("7") and
            // inviteId the text between the last ':' and the last '&' ("42").
            inviterSn = link.substring(link.lastIndexOf('=') + 1, link.length());
            inviteId = link.substring(link.lastIndexOf(':') + 1, link.lastIndexOf('&'));

        } else if (TO.equals("family_data")) {

            // Highlights from just after the first "人" up to "有新的血糖数据"; the member's sn is
            // whatever follows the last ':' in the link.
            style.setSpan(colorSpan,contentText.indexOf("人") + 1,contentText.indexOf("有新的血糖数据"),18);
            contentView.setText(style);

            connectImage.setImageDrawable(getResources().getDrawable(R.drawable.more_message_center_icon_connect));
            inviterSn = link.substring(link.lastIndexOf(':') + 1);
            agreeButton.setText(getString(R.string.check_data));
            introduceView.setVisibility(View.INVISIBLE);
        }
        // The head image URL is built from the inviterSn set by the branch above.
        VolleyNetClient.getClient(this).loadImage(headImage, ApiConfig.getBaseHeadUrl(inviterSn));
    }

    /**
     * 修改自定义标题栏的返回事件
     */
    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_agree:
                if (!NetworkUtils.isNetworkConnected(this)) {
                    ToastUtils.ToastMessage(this, getString(R.string.network_not_connected));
                    return;
                }
                // Invitations are accepted through the server; any other message type checks the
                // local friend table instead.
                if (TO.equals("family_invite_request")) {
                    processInvite(ACTION_AGREE);
                } else {
                    appContext = (AppContext) getApplicationContext();
                    activeUser = appContext.getActiveUser();
                    messageDb = FriendDao.getInstance(this.getApplicationContext());
                    if (activeUser != null) {
                        ModelFriend friend = messageDb.queryFriend(activeUser.getSn(), inviterSn);
                        // Only a friend row marked as family opens that member's page; otherwise a
                        // two-button dialog says the user is not family.
                        if (friend != null && friend.isFamily()) {

                            //已是家庭成员，进入对应的家庭成员页面
                            Intent familyDataIntent = new Intent(UserInviteFamilyActivity.this,MainActivity.class);
                            familyDataIntent.putExtra("sn",inviterSn);
                            familyDataIntent.putExtra("from","messagecenter");
                            startActivity(familyDataIntent);
                            finish();
                        } else {

                            NetworkUtils.showTwoButtonDialog(this, getString(R.string.not_family), new EmptyRightButtonListener(UserInviteFamilyActivity.this));
                        }
                    }
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_family);

        setTitle(getString(R.string.user_invite_family_message));

        extras = getIntent().getExtras();
        if (extras != null) {
            messageBean = extras.getParcelable("bound_request");
        }
        // Overwrites the shared static TO with this instance's intent value.
        TO = getIntent().getStringExtra("to");
        initViews();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen; returning false for every key lets other handling continue.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on resume because TO is static and another instance may have overwritten it
        // in the meantime.
        TO = getIntent().getStringExtra("to");

        fillContent();
        if (TO.equals("family_invite_request")) {
            checkBindInvite();
        }

    }
}
