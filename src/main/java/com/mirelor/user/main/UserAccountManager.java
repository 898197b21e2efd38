/*
 * Shows the signed-in user's account security state and lets the user start password, username,
 * phone, email and third-party binding changes. onResume asks the server for fresh data through
 * loadSafeLevel. It also loads the cached SafeInfo for the active user from UserDbManager and
 * paints it with refreshBindState. Until that SafeInfo exists, taps on the rows and platform
 * buttons do nothing. Third-party binding runs from onClick, through the login SDK callback
 * onComplete, into bindThirdParty, which posts a signed request; toggleThirdBinding flips the
 * local flag and stores it. The fields thirdPartyType, unbinding and safeInfo carry state between
 * these steps, so onClick must set them before the later steps read them.
 */
package com.mirelor.user.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.app.AppContext;
import com.mirelor.common.login.LoginClientFactory;
import com.mirelor.common.login.LoginService;
import com.mirelor.common.login.db.LoginEnum;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.ui.views.TextItemWithHint;
import com.mirelor.common.ui.views.ToastUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.third.login.platform.callback.LoginCallback;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.SafeInfo;
import com.mirelor.user.db.bean.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户账户管理主界面，管理重置密码/用户名、第三方绑定、手机和邮箱绑定等
 */
public class UserAccountManager extends BaseActivity implements View.OnClickListener, LoginCallback {

    private TextItemWithHint resetPasswordItem;
    private TextItemWithHint resetUsernameItem;
    private TextItemWithHint boundPhoneItem;
    private TextItemWithHint boundEmailItem;
    private ImageButton qqButton;
    private ImageButton sinaButton;
    private ImageButton miaoButton;
    private ImageButton jdButton;
    private TextView qqText;
    private TextView sinaText;
    private TextView miaoText;
    private TextView jdText;
    private final int bindRequestCode = 100;
    private final int unbindRequestCode = 200;
    /**
     * Security flags for the active user; stays null until onResume finds a cached row, and
     * onClick ignores taps while it is null.
     */
    SafeInfo safeInfo = null;
    UserDbManager safeInfoDao;
    Context context;
    /**
     * True when the chosen platform is already bound, which makes bindThirdParty send the unbind
     * request instead of the bind one; onClick sets it before either path starts.
     */
    boolean unbinding = false;
    AppContext appContext;
    LoadingDialog loadingDialog;
    Handler handler = new UserAccountHandler(this);
    /**
     * Platform code ("QQ" or "WEIBO" as set in onClick); bindThirdParty sends it as the class
     * value on unbind, and toggleThirdBinding uses it to pick which flag to flip.
     */
    private String thirdPartyType;

    /**
     * Looks up every account row and platform button and makes this activity their click listener.
     * It also sets context and appContext, which onCreate's DAO lookup and the request methods
     * rely on; the cast requires the application object to be an AppContext.
     */
    private void initViews() {
        context = this;
        appContext = (AppContext) context.getApplicationContext();
        resetPasswordItem = (TextItemWithHint) findViewById(R.id.user_account_reset_password);
        resetUsernameItem = (TextItemWithHint) findViewById(R.id.user_account_reset_username);
        boundPhoneItem = (TextItemWithHint) findViewById(R.id.user_account_bound_phone);
        boundEmailItem = (TextItemWithHint) findViewById(R.id.user_account_bound_email);
        resetPasswordItem.setOnClickListener(this);
        resetUsernameItem.setOnClickListener(this);
        boundPhoneItem.setOnClickListener(this);
        boundEmailItem.setOnClickListener(this);
        qqButton = (ImageButton) findViewById(R.id.user_bound_qq_button);
        sinaButton = (ImageButton) findViewById(R.id.user_bound_sina_button);
        miaoButton = (ImageButton) findViewById(R.id.user_bound_miao_button);
        jdButton = (ImageButton) findViewById(R.id.user_bound_jd_button);
        jdButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        miaoButton.setOnClickListener(this);
        sinaButton.setOnClickListener(this);
        qqText = (TextView) findViewById(R.id.user_bound_qq_text);
        sinaText = (TextView) findViewById(R.id.user_bound_sina_text);
        miaoText = (TextView) findViewById(R.id.user_bound_miao_text);
        jdText = (TextView) findViewById(R.id.user_bound_jd_text);
    }

    /**
     * Paints all rows from the given SafeInfo, which must be non-null. Each reset row shows the
     * "already" text in the normal color once done, otherwise the "now" text in the accent blue.
     */
    void refreshBindState(SafeInfo safeInfo) {
        if (safeInfo.isPass_reset()) {
            resetPasswordItem.setContentText(getResources().getString(R.string.user_account_rewrite_already));
            resetPasswordItem.setContentColor(getResources().getColor(R.color.data_normal));
        } else {
            resetPasswordItem.setContentText(getResources().getString(R.string.user_account_rewrite_now));
            resetPasswordItem.setContentColor(getResources().getColor(R.color.RGB_4A89DC));
        }
        if (safeInfo.isName_reset()) {
            resetUsernameItem.setContentText(getResources().getString(R.string.user_account_rewrite_already));
            resetUsernameItem.setContentColor(getResources().getColor(R.color.data_normal));
        } else {
            resetUsernameItem.setContentText(getResources().getString(R.string.user_account_rewrite_now));
            resetUsernameItem.setContentColor(getResources().getColor(R.color.RGB_4A89DC));
        }
        // Phone and email each have three states: an empty value gives "bind now", a set and
        // checked value gives "already bound", and a set but unchecked value gives "wait check" in
        // blue.
        if (!StringUtils.isEmpty(safeInfo.getMobile_number())) {
            if (safeInfo.isMobile_checked()) {
                boundPhoneItem.setContentText(getResources().getString(R.string.user_account_bound_already));
                boundPhoneItem.setContentColor(getResources().getColor(R.color.data_normal));
            } else {
                boundPhoneItem.setContentText(getResources().getString(R.string.user_account_bound_wait_check));
                boundPhoneItem.setContentColor(getResources().getColor(R.color.RGB_4A89DC));
            }
        } else {
            boundPhoneItem.setContentText(getResources().getString(R.string.user_account_bound_now));
            boundPhoneItem.setContentColor(getResources().getColor(R.color.RGB_4A89DC));
        }
        if (!StringUtils.isEmpty(safeInfo.getEmail_address())) {
            if (safeInfo.isEmail_checked()) {
                boundEmailItem.setContentText(getResources().getString(R.string.user_account_bound_already));
                boundEmailItem.setContentColor(getResources().getColor(R.color.data_normal));
            } else {
                boundEmailItem.setContentText(getResources().getString(R.string.user_account_bound_wait_check));
                boundEmailItem.setContentColor(getResources().getColor(R.color.RGB_4A89DC));
            }
        } else {
            boundEmailItem.setContentText(getResources().getString(R.string.user_account_bound_now));
            boundEmailItem.setContentColor(getResources().getColor(R.color.RGB_4A89DC));
        }
        // Platform buttons use the bright icon and a black label when bound, and the dark icon and
        // a grey label when not.
        if (safeInfo.isBound_qq()) {
            qqButton.setImageResource(R.drawable.login_qq);
            qqText.setTextColor(getResources().getColor(R.color.RGB_000000));
        } else {
            qqButton.setImageResource(R.drawable.login_qq_dark);
            qqText.setTextColor(getResources().getColor(R.color.RGB_929292));
        }
        if (safeInfo.isBound_sina()) {
            sinaButton.setImageResource(R.drawable.login_weibo);
            sinaText.setTextColor(getResources().getColor(R.color.RGB_000000));
        } else {
            sinaButton.setImageResource(R.drawable.login_weibo_dark);
            sinaText.setTextColor(getResources().getColor(R.color.RGB_929292));
        }
        if (safeInfo.isBound_miao()) {
            miaoButton.setImageResource(R.drawable.login_miao);
            miaoText.setTextColor(getResources().getColor(R.color.RGB_000000));
        } else {
            miaoButton.setImageResource(R.drawable.login_miao_dark);
            miaoText.setTextColor(getResources().getColor(R.color.RGB_929292));
        }
        if (safeInfo.isBound_jd()) {
            jdButton.setImageResource(R.drawable.login_jd);
            jdText.setTextColor(getResources().getColor(R.color.RGB_000000));
        } else {
            jdButton.setImageResource(R.drawable.login_jd_dark);
            jdText.setTextColor(getResources().getColor(R.color.RGB_929292));
        }
    }

    /**
     * Two-button dialog whose text is the bound_phone_change template filled with the bound
     * number; the left button carries the change action and the right one cancels.
     */
    private void showChangePhoneDialog(String mobile) {
        Dialog warndialog = new Dialog(context, R.style.WheelDialog);
        warndialog.setContentView(R.layout.common_dialog_with_two_button);
        Button leftbtn = (Button) warndialog.findViewById(R.id.two_button_dialog_left_button_id);
        leftbtn.setText(getResources().getString(R.string.bound_changed));
        Button rightbtn = (Button) warndialog.findViewById(R.id.two_button_dialog_right_button_id);
        rightbtn.setText(getResources().getString(android.R.string.cancel));
        TextView textView = (TextView) warndialog.findViewById(R.id.two_button_dialog_cotent_id);
        String content = getResources().getString(R.string.bound_phone_change);
        // Locale.US keeps the formatting of the filled-in value independent of the device locale.
        textView.setText(String.format(Locale.US, content, mobile));
        leftbtn.setOnClickListener(new DialogOpenActivityClickListener(this, warndialog));
        rightbtn.setOnClickListener(new DialogCancelClickListener(this, warndialog));
        // Shows only when not already showing and the activity is not finishing, since showing a
        // dialog over a finishing activity can fail for lack of a valid window.
        if (!warndialog.isShowing() && !isFinishing()) {
            warndialog.show();
        }
        // Width is the screen width minus 100, e.g. 1080 gives 980, with height wrapping the
        // content; it is set after show() so it applies to the window the dialog has created.
        warndialog.getWindow().setLayout(NetworkUtils.getScreenWidth(this) - 100, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.user_activity_user_account_manager_layout, null);
        setContentView(view);
        NetworkUtils.setViewMargin(this, view);
        setTitle(getResources().getString(R.string.user_account_manager));
        // initViews must run before the DAO lookup below, because that lookup reads the context
        // field that initViews sets.
        initViews();
        // Shared loading dialog that bindThirdParty shows while a bind request is in flight.
        loadingDialog = LoadingDialog.getInstance();
        safeInfoDao = UserDbManager.getInstance(context.getApplicationContext());
    }

    @Override
    public void onClick(View view) {
        // The network check comes first, so with no connection every tap only shows the toast.
        if (!isNetworkAvailable()) {
            ToastUtils.showToast(getBaseContext(), R.string.network_not_connected_tips, ToastUtils.DNUSHORT);
            return;
        }
        // Before onResume has found a cached SafeInfo, every tap falls through here and does
        // nothing.
        if (safeInfo != null) {
            LoginService client;
            switch (view.getId()) {
                case R.id.user_account_reset_password: // 修改登录密码
                    // The codes 2208 to 2211 are handed to ActivityLauncher as they stand, one per
                    // account row.
                    ActivityLauncher.getInstance(context).showActivity(2208);
                    break;
                case R.id.user_account_reset_username: // 修改用户名
                    ActivityLauncher.getInstance(context).showActivity(2209);
                    break;
                case R.id.user_account_bound_phone: // 绑定手机
                    // An empty number opens the bind screen; a number that is set and checked
                    // offers to change it.
                    if (!StringUtils.isEmpty(safeInfo.getMobile_number())) {
                        if (safeInfo.isMobile_checked()) { // 如果当前手机号已经验证了
                            showChangePhoneDialog(safeInfo.getMobile_number());
                        }
                    } else {
                        ActivityLauncher.getInstance(context).showActivity(2210);
                    }
                    break;
                case R.id.user_account_bound_email: // 绑定邮箱
                    // A checked email offers to change it; an unchecked one opens the three-button
                    // dialog, which can also resend the check mail.
                    if (!StringUtils.isEmpty(safeInfo.getEmail_address())) {
                        if (safeInfo.isEmail_checked()) {
                            showChangeEmailDialog(safeInfo.getEmail_address()); // 邮箱已经验证了，popup绑定对话框
                        } else {
                            showCheckEmailDialog(safeInfo.getEmail_address());
                        }
                    } else {
                        ActivityLauncher.getInstance(context).showActivity(2211);
                    }
                    break;
                case R.id.user_bound_qq_button:// 绑定QQ
                    // busy blocks starting another bind or unbind while it is set.
                    if (!busy) {
                        // thirdPartyType must be set before the login starts, because onComplete
                        // and bindThirdParty read it when the SDK answers.
                        thirdPartyType = "QQ";
                        // If the platform is already bound, the tap means unbind: the confirmation
                        // dialog is shown and the login is skipped.
                        unbinding = safeInfo.isBound_qq();
                        if (unbinding) {
                            showUnbindConfirmDialog();
                            return;
                        }
                        // The login answer comes back through this activity's LoginCallback
                        // methods; on success onComplete starts the bind request.
                        loginClient = LoginClientFactory.getClient(this);
                        client = loginClient;
                        client.dologin(LoginEnum.QQ, this);
                    }
                    break;
                case R.id.user_bound_sina_button: // 绑定新浪微博
                    if (!busy) {
                        // Same flow as QQ, with the platform code "WEIBO" and the SinaWeibo login
                        // type.
                        thirdPartyType = "WEIBO";
                        unbinding = safeInfo.isBound_sina();
                        if (unbinding) {
                            showUnbindConfirmDialog();
                            return;
                        }
                        // 授权，微博授权
                        loginClient = LoginClientFactory.getClient(this);
                        client = loginClient;
                        client.dologin(LoginEnum.SinaWeibo, this);

                    }
                    break;
                case R.id.user_bound_miao_button:
                    break;
                case R.id.user_bound_jd_button:
                    break;
            }
        }
    }

    /**
     * Same layout as the phone dialog, filled with the bound_email_change template and the bound
     * address.
     */
    private void showChangeEmailDialog(String email) {
        Dialog warndialog = new Dialog(context, R.style.WheelDialog);
        warndialog.setContentView(R.layout.common_dialog_with_two_button);
        Button leftbtn = (Button) warndialog.findViewById(R.id.two_button_dialog_left_button_id);
        leftbtn.setText(getResources().getString(R.string.bound_changed));
        Button rightbtn = (Button) warndialog.findViewById(R.id.two_button_dialog_right_button_id);
        rightbtn.setText(getResources().getString(android.R.string.cancel));
        TextView textView = (TextView) warndialog.findViewById(R.id.two_button_dialog_cotent_id);
        String content = getResources().getString(R.string.bound_email_change);
        textView.setText(String.format(Locale.US, content, email));
        leftbtn.setOnClickListener(new DialogOpenActivityThenDismissListener(this, warndialog));
        rightbtn.setOnClickListener(new DialogCloseClickListener(this, warndialog));
        if (!warndialog.isShowing() && !isFinishing()) {
            warndialog.show();
        }
        warndialog.getWindow().setLayout(NetworkUtils.getScreenWidth(this) - 100, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Three-button dialog in the CustomDialog style for an unchecked email: change the address,
     * send the check mail again, or cancel.
     */
    private void showCheckEmailDialog(String email) {
        Dialog warndialog = new Dialog(context, R.style.CustomDialog);
        warndialog.setContentView(R.layout.common_dialog_with_three_button);
        Button button1 = (Button) warndialog.findViewById(R.id.three_button_dialog_left_button);
        button1.setText(getResources().getString(R.string.bound_changed));
        Button button2 = (Button) warndialog.findViewById(R.id.three_button_dialog_right_button);
        button2.setText(getResources().getString(R.string.bound_email_send_again));
        Button button3 = (Button) warndialog.findViewById(R.id.three_button_dialog_bottom_button);
        button3.setText(getResources().getString(android.R.string.cancel));
        TextView textView = (TextView) warndialog.findViewById(R.id.three_button_dialog_content_id);
        String string = getResources().getString(R.string.bound_meail_send_check_);
        textView.setText(String.format(Locale.US, string, email));
        button1.setOnClickListener(new DialogOpenSecondActivityListener(this, warndialog));
        button2.setOnClickListener(new DialogConfirmClickListener(this, warndialog));
        button3.setOnClickListener(new UserAccountDismissListener(this, warndialog));
        if (!warndialog.isShowing() && !isFinishing()) {
            warndialog.show();
        }
        warndialog.getWindow().setLayout(NetworkUtils.getScreenWidth(this) - 100, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Asks the server to send the check mail again for the address in safeInfo, which must be
     * non-null. ctime is Unix seconds (1234567 ms gives "1234"), token is the active user's access
     * token, and cdata is the JSON {"email": ...}. csign is the MD5 of (the MD5 of ctime + cdata +
     * token) followed by a fixed salt string. The reply goes to SendCheckEmailCallback, and the
     * method is package-private, so other classes in this package can call it.
     */
    final void sendCheckEmail() {
        Map<String, String> map = new HashMap<String, String>();
        long ctimeLong = System.currentTimeMillis();
        long ctime = ctimeLong / 1000;
        String ctimeStr = String.valueOf(ctime);
        User curUser = appContext.getActiveUser();
        // Without an active user, the map stays empty and the request is still sent with no
        // parameters.
        if (curUser != null) {
            String token = curUser.getAccessToken();
            map.put("ctime", ctimeStr);
            map.put("token", token);
            JSONObject js = new JSONObject();
            try {
                // A JSON failure here is only logged, and cdata is sent with whatever the object
                // holds.
                js.put("email", safeInfo.getEmail_address());
            } catch (JSONException e) {
                Logger.printThrowable(e);
            }
            map.put("cdata", js.toString());
            String strToSign = StringUtils.MD5(StringUtils.MD5(ctimeStr + js.toString() + token)
                    + "YOUR_SIGN_SALT");
            map.put("csign", strToSign);
        }
        VolleyNetClient.getClient(appContext).requestJsonData(UserApiUrls.sendCheckEmail, map, new SendCheckEmailCallback(this));
    }

    /**
     * Requests the user's current security info. The signature has no cdata part: csign is the MD5
     * of (the MD5 of ctime + token) plus the salt. The reply goes to SafeInfoLoadCallback.
     */
    private void loadSafeLevel() {
        Map<String, String> map = new HashMap<String, String>();
        long ctimeLong = System.currentTimeMillis();
        long ctime = ctimeLong / 1000;
        String ctimeStr = String.valueOf(ctime);
        User curUser = appContext.getActiveUser();
        if (curUser != null) {
            String token = curUser.getAccessToken();
            map.put("ctime", ctimeStr);
            map.put("token", token);
            String strToSign = StringUtils.MD5(StringUtils.MD5(ctimeStr + token) + "YOUR_SIGN_SALT");
            map.put("csign", strToSign);
        }
        VolleyNetClient.getClient(appContext).requestJsonData(UserApiUrls.loadSafeLevel, map, new SafeInfoLoadCallback(this));
    }

    private boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkConnected(getBaseContext());
    }

    /**
     * Runs on each resume, so returning from any screen launched by a row repaints the rows. The
     * server refresh is asynchronous; the cached row is painted right away, and safeInfo is
     * replaced only when a row exists for the user's sn.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (NetworkUtils.isNetworkConnected(context)) {
            loadSafeLevel();
        }
        User curUser = appContext.getActiveUser();
        if (curUser != null) {
            SafeInfo result = safeInfoDao.getSafeInfoBySn(curUser.getSn());
            if (result != null) {
                safeInfo = result;
                refreshBindState(safeInfo);
            }
        }
    }

    /**
     * Called when the user backs out of third-party authorization; it only shows a toast and
     * leaves the binding state unchanged.
     */
    @Override
    public void onCancel(int plat) {
        ToastUtils.showToast(getBaseContext(), R.string.user_authorize_cancel,
                ToastUtils.DNUSHORT);
    }

    /**
     * Collects [platform, uid, name] from the SDK result. If uid or name is missing, the list has
     * fewer than three entries and no bind is sent; e.g. a result holding only uid gives size 2
     * and returns here.
     */
    @Override
    public void onComplete(HashMap<String, Object> data) {
        ArrayList<String> clas = new ArrayList<>();
        clas.add(thirdPartyType);
        Object object = data.get("uid");
        if (object != null) {
            clas.add(object.toString());
        }
        object = data.get("name");
        if (object != null) {
            clas.add(object.toString());
        }
        if (clas.size() < 3) {
            return;
        }
        bindThirdParty(clas);
    }

    @Override
    public void onError(int plat, Throwable error) {
    }

    /**
     * Holds the login client created by the latest bind tap in onClick.
     */
    private LoginService loginClient = null;

    /**
     * onClick starts a bind or unbind only while this is false.
     */
    boolean busy = false;

    /**
     * Posts the bind or unbind request chosen by unbinding. A bind sends cdata {class, value,
     * info} from info[0], info[1] and info[2], which are the platform, uid and name as built by
     * onComplete. An unbind sends only {class} from thirdPartyType and ignores info. ctime, token
     * and csign are built as in sendCheckEmail, and AccountBindCallback receives the reply.
     */
    void bindThirdParty(ArrayList<String> info) {
        loadingDialog.show(context, getString(R.string.user_bounding));
        User cur = appContext.getActiveUser();
        String url = null;
        if (cur == null) {
            return;
        }
        Map<String, String> data = new HashMap<>();
        long ctimeLong = System.currentTimeMillis();
        long ctime = ctimeLong / 1000;
        String ctimeStr = String.valueOf(ctime);
        String token = cur.getAccessToken();
        data.put("ctime", ctimeStr);
        data.put("token", token);
        JSONObject js = new JSONObject();
        try {
            if (unbinding) {
                url = UserApiUrls.thirdUnBound;
                js.put("class", thirdPartyType);
            } else {
                url = UserApiUrls.thirdBound;
                js.put("class", info.get(0));
                js.put("value", info.get(1));
                js.put("info", info.get(2));
            }
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        data.put("cdata", js.toString());
        String strToSign = StringUtils.MD5(StringUtils.MD5(ctimeStr + js.toString() + token)
                + "YOUR_SIGN_SALT");
        data.put("csign", strToSign);
        VolleyNetClient.getClient(appContext).requestJsonData(url, data,
                new AccountBindCallback(this));
    }

    /**
     * 切换绑定或解除绑定状态
     */
    final void toggleThirdBinding() {
        // Flips the flag named by thirdPartyType in safeInfo and repaints that one button the way
        // refreshBindState would; e.g. QQ while bound gives the dark icon, the grey label and a
        // false flag. A type that matches none of the branches changes nothing, but the row is
        // still written back.
        if (thirdPartyType.equals("QQ")) {
            if (safeInfo.isBound_qq()) { // 如果已经绑定了
                qqButton.setImageResource(R.drawable.login_qq_dark);
                qqText.setTextColor(getResources().getColor(R.color.RGB_929292));
                safeInfo.setBound_qq(false);
            } else {
                qqButton.setImageResource(R.drawable.login_qq);
                qqText.setTextColor(getResources().getColor(R.color.RGB_000000));
                safeInfo.setBound_qq(true);
            }
        } else if (thirdPartyType.equals("WEIBO")) {
            if (safeInfo.isBound_sina()) { // 如果已经绑定了
                sinaButton.setImageResource(R.drawable.login_weibo_dark);
                sinaText.setTextColor(getResources().getColor(R.color.RGB_929292));
                safeInfo.setBound_sina(false);
            } else {
                sinaButton.setImageResource(R.drawable.login_weibo);
                sinaText.setTextColor(getResources().getColor(R.color.RGB_000000));
                safeInfo.setBound_sina(true);
            }
        } else if (thirdPartyType.equals("MIAO")) {
            if (safeInfo.isBound_miao()) { // 如果已经绑定了
                miaoButton.setImageResource(R.drawable.login_miao_dark);
                miaoText.setTextColor(getResources().getColor(R.color.RGB_929292));
                safeInfo.setBound_miao(false);
            } else {
                miaoButton.setImageResource(R.drawable.login_miao);
                miaoText.setTextColor(getResources().getColor(R.color.RGB_000000));
                safeInfo.setBound_miao(true);
            }
        } else if (thirdPartyType.equals("JD")) {
            if (safeInfo.isBound_jd()) { // 如果已经绑定了
                jdButton.setImageResource(R.drawable.login_jd_dark);
                jdText.setTextColor(getResources().getColor(R.color.RGB_929292));
                safeInfo.setBound_jd(false);
            } else {
                jdButton.setImageResource(R.drawable.login_jd);
                jdText.setTextColor(getResources().getColor(R.color.RGB_000000));
                safeInfo.setBound_jd(true);
            }
        }
        // Stores the flipped flag, so the cached row that onResume reads matches the screen.
        safeInfoDao.updateSafeInfo(safeInfo);
    }

    /**
     * Asks the user to confirm an unbind. Here cancel sits on the left and the confirm button on
     * the right, the reverse of the change dialogs.
     */
    private void showUnbindConfirmDialog() {
        Dialog warndialog = new Dialog(context, R.style.WheelDialog);
        warndialog.setContentView(R.layout.common_dialog_with_two_button);
        Button leftbtn = (Button) warndialog.findViewById(R.id.two_button_dialog_left_button_id);
        leftbtn.setText(getResources().getString(R.string.cancel));
        Button rightbtn = (Button) warndialog.findViewById(R.id.two_button_dialog_right_button_id);
        rightbtn.setText(getResources().getString(R.string.sure));
        TextView textView = (TextView) warndialog.findViewById(R.id.two_button_dialog_cotent_id);
        textView.setText(getResources().getString(R.string.user_sure_unbound_third));
        leftbtn.setOnClickListener(new UnbindCancelListener(this, warndialog));
        rightbtn.setOnClickListener(new DialogDismissAndClearListener(this, warndialog));
        if (!warndialog.isShowing() && !isFinishing()) {
            warndialog.show();
        }
        warndialog.getWindow().setLayout(NetworkUtils.getScreenWidth(this) - 100, LayoutParams.WRAP_CONTENT);
    }
}
