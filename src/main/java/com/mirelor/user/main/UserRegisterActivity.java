/*
 * First registration step: the user enters a phone number and must have the terms toggle selected
 * before the number is sent to RegisterHelper.checkRegisterBody. The toggle starts selected. The
 * request result comes back through a DismissHandler, which onResume creates once. onClick tests
 * three things in order: agreement, a non-empty phone number, then network. The first check that
 * fails chooses the tips message shown. The terms line is built from HTML and its link span is
 * swapped for a ServiceLinkSpan, so a tap opens an in-app screen instead of following a URL.
 */
package com.mirelor.user.main;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
 * 用户注册界面
 */
public class UserRegisterActivity extends BaseBaseActivity implements View.OnClickListener {

    /**
     * Fetched in onCreate and again in onClick if null. On the request path it is left showing
     * after checkRegisterBody is called; this class dismisses it only when there is no network.
     */
    LoadingDialog loadingDialog; //等待对话框

    private EditWithIcon phoneEdit;//手机号码

    /**
     * Its selected state means the terms are accepted. Taps on itv_agree toggle it, and register
     * is refused while it is unselected.
     */
    private IconTextView agreeView; // 是否同意条款
    private TextView instructionView; // 服务条款说明

    /**
     * Set to this in onCreate and used for the loading dialog, tips dialogs and RegisterHelper.
     */
    private Context context;

    //用于处理UI相应的刷新
    private Handler handler = null;

    /**
     * 创建界面刷新用的Handler
     */
    private void initHandler() {

        // Created only once, so every onResume keeps the same handler that earlier requests were
        // given. The handler stays null until the first onResume, so clicks depend on onResume
        // having run.
        if (handler == null) {

            handler = new DismissHandler(UserRegisterActivity.this);
        }
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        setTitle(getResources().getString(R.string.user_register));
        setTitleColor(getResources().getColor(R.color.RGB_FFFFFF));
    }


    /**
     * 初始化界面
     */
    private void initViews() {
        phoneEdit = (EditWithIcon) findViewById(R.id.user_phone_register_edit);
        agreeView = (IconTextView) findViewById(R.id.itv_agree);
        instructionView = (TextView) findViewById(R.id.tv_show_instruction);
        // The anchor has an empty href. It only marks the range of the link text, and the loop
        // below replaces its target.
        instructionView.setText(Html.fromHtml("我已通过<a href=\"\">服务条款与隐私策略</a>"));

        // Without LinkMovementMethod, ClickableSpan.onClick would never receive taps on this
        // TextView.
        instructionView.setMovementMethod(LinkMovementMethod.getInstance());

        CharSequence text = instructionView.getText();

        // The span swap happens only when the view holds a Spannable; otherwise the original
        // URLSpan stays.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) instructionView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // clearSpans removes the copied URLSpans so the empty URL cannot be opened. Each old
            // span's start/end range is then covered by a ServiceLinkSpan, so the single anchor
            // yields one clickable range over the terms wording.
            style.clearSpans();

            for (URLSpan url : urls) {
                ServiceLinkSpan myURLSpan = new ServiceLinkSpan();
                style.setSpan(myURLSpan, sp.getSpanStart(url),
                        sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            instructionView.setText(style);
        }

    }

    /**
     * Draws the link in RGB_4A89DC without an underline and, on tap, opens screen 1005 through
     * ActivityLauncher.
     */
    private class ServiceLinkSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.RGB_4A89DC));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // Sets the tapped view's background to fully transparent ARGB before leaving.
            widget.setBackgroundColor(Color.parseColor("#00000000"));
            ActivityLauncher.getInstance(UserRegisterActivity.this).showActivity(1005);
        }
    }

    /**
     * 检查网络
     */
    private boolean checkNetwork() {
        return NetworkUtils.isNetworkConnected(getBaseContext());
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.user_register_button) {
            MobclickAgent.onEvent(this, "c188");
            // The msg variable is set by whichever check fails and shown once at the shared
            // TipsDialog call below.
            if (agreeView.isSelected()) {
                String phone = phoneEdit.getText().toString();
                String msg;
                if (!StringUtils.isEmpty(phone)) {
                    if (loadingDialog == null) {
                        loadingDialog = LoadingDialog.getInstance();
                    }
                    // The dialog is shown before the network test, so the offline branch must
                    // dismiss it again.
                    loadingDialog.show(context, null, false);

                    if (checkNetwork()) {
                        RegisterHelper.checkRegisterBody(context, phone, "typeRegister", handler);
                        // Returning here skips the tips dialog; the outcome is left to the handler
                        // passed to RegisterHelper.
                        return;

                    } else {
                        loadingDialog.dismiss();
                        msg = getResources().getString(R.string.network_not_connected_tips);
                    }
                } else {
                    phoneEdit.requestFocus();
                    msg = getResources().getString(R.string.phone_number_cannot_be_empty);
                }
                TipsDialog.showDialogTips(context, msg);

            } else {
                TipsDialog.showDialogTips(context, getString(R.string.please_read_servicer_list));
            }

        } else if (i == R.id.itv_agree) {
            // Each tap flips the agreement state.
            agreeView.setSelected(!agreeView.isSelected());

        } else if (i == R.id.user_login_button) {
            MobclickAgent.onEvent(this, "c189");
            // The login button opens screen 2201 with no extras.
            ActivityLauncher.getInstance(this).showActivity(2201, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_register_activity);
        // Assigned before the views are bound, so any click can use it.
        context = this;
        loadingDialog = LoadingDialog.getInstance();
        initViews();
        // 默认选中同意条款
        agreeView.setSelected(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is reapplied on every resume, not only at creation.
        initTitle();
        initHandler();
    }
}
