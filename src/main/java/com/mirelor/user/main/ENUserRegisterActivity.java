/*
 * Starts email registration: the user enters an address and must keep the terms box ticked. The
 * address is then sent to RegisterHelper.checkRegisterBody with the "typeRegister" page type and a
 * RegisterHandler. The terms box starts ticked and each tap toggles it. The link inside the
 * agreement line is rewritten so that a tap opens an in-app screen through ActivityLauncher
 * instead of following the HTML anchor. The handler is built in onResume, which runs before the
 * user can tap, so a set handler is what reaches checkRegisterBody.
 */
package com.mirelor.user.main;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.common.ui.activities.BaseBaseActivity;
import com.mirelor.common.ui.views.EditWithIcon;
import com.mirelor.common.ui.views.IconTextView;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.TipsDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 免费注册界面
 */
public class ENUserRegisterActivity extends BaseBaseActivity implements View.OnClickListener {
    private Context context;

    private EditWithIcon emailInput;
    LoadingDialog loadingDialog;
    private IconTextView agreeCheck;
    private TextView instructionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.en_user_register_activity);
        context = this;

        loadingDialog = LoadingDialog.getInstance();
        // 加载View
        initViews();
        // 默认选中用户协议
        agreeCheck.setSelected(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 更新Title
        updateTitle();

        initHandler();
    }

    private Handler handler = null;

    private void initHandler() {
        if (handler == null) {
            handler = new RegisterHandler(this);
        }
    }

    /**
     * 更新标题
     */
    private void updateTitle() {
        setTitle(getResources().getString(R.string.user_register));
        setTitleColor(getResources().getColor(R.color.RGB_FFFFFF));
    }

    /**
     * 界面初始化处理
     */
    private void initViews() {
        emailInput = (EditWithIcon) findViewById(R.id.user_phone_register_edit);
        agreeCheck = (IconTextView) findViewById(R.id.itv_agree);
        instructionText = (TextView) findViewById(R.id.tv_show_instruction);
        // Html.fromHtml turns the anchor into a URLSpan; the block below replaces each URLSpan
        // with an AgreementSpan over the same range, so a tap runs AgreementSpan.onClick rather
        // than opening the empty link.
        instructionText.setText(Html.fromHtml("I agree <a href=\"\">the Terms of Service and " + " Privacy Policy</a>"));
        // LinkMovementMethod is what lets clickable spans in this TextView receive taps.
        instructionText.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = instructionText.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) instructionText.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // The copy keeps the old URLSpans as well as the text, so they are cleared before the
            // new spans go on; otherwise both kinds of span would cover the link.
            style.clearSpans();// should clear old spans
            for (URLSpan url : urls) {
                AgreementSpan myURLSpan = new AgreementSpan();
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            instructionText.setText(style);
        }
    }

    private boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkConnected(getBaseContext());
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.user_login_button:
                // 立即登录
                MobclickAgent.onEvent(this, "c189");
                ActivityLauncher.getInstance(this).showActivity(2201, null);
                break;

            case R.id.itv_agree:
                agreeCheck.setSelected(!agreeCheck.isSelected());
                break;

            case R.id.user_register_button:
                MobclickAgent.onEvent(this, "c188");
                // 注册
                if (!agreeCheck.isSelected()) {
                    // Without the box ticked, nothing else runs: no email check, no dialog and no
                    // request.
                    TipsDialog.showDialogTips(context, getString(R.string.please_read_servicer_list));
                    break;
                }
                String phoneNumber = emailInput.getText().toString();
                if (!StringUtils.isEmpty(phoneNumber)) {

                    if (loadingDialog == null) {
                        loadingDialog = LoadingDialog.getInstance();
                    }

                    // The dialog is shown before the network check, and the offline branch
                    // dismisses it again so it is not left open.
                    loadingDialog.show(context, null, false);

                    if (isNetworkAvailable()) {
                        // The entered address goes on as phoneNumber; the reply comes back through
                        // handler.
                        RegisterHelper.checkRegisterBody(context, phoneNumber, "typeRegister", handler);
                    } else {
                        loadingDialog.dismiss();
                        TipsDialog.showDialogTips(context, getResources().getString(R.string.network_not_connected_tips));
                    }

                } else {
                    emailInput.requestFocus();
                    TipsDialog.showDialogTips(context, getResources().getString(R.string.email_cannot_be_empty));
                }
                break;
            default:
                break;
        }

    }

    /**
     * 用户协议点击
     */
    private class AgreementSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            // Clears the widget background to fully transparent, then opens screen 1005 through
            // ActivityLauncher.
            widget.setBackgroundColor(Color.parseColor("#00000000"));
            ActivityLauncher.getInstance(ENUserRegisterActivity.this).showActivity(1005);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the link in the RGB_4A89DC colour without an underline, replacing
            // ClickableSpan's default look.
            ds.setColor(getResources().getColor(R.color.RGB_4A89DC));
            ds.setUnderlineText(false); // 去除超链接的下划线
        }

    }

}
