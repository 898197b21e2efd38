/*
 * Shows one user's card to the signed-in doctor, along with actions on that user. onCreate reads
 * "uid" and "name" from the intent, takes the local PatientDao row, and overlays cached details
 * stored under the doctor's sn plus the uid plus "doc". It binds that to the views, then requests
 * fresh details through PatientDetailCallback. The fields patient, amICare, attentionIcon,
 * loadingDialog and patientDatabase are package-visible and shared with helper callbacks such as
 * SetCareCallback, which flips the care state after toggleCare's request. onResume rereads the
 * database row, so remark edits made elsewhere show up on the card.
 */
package com.mirelor.doctor.patients.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.UiIdentifiers;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.CircleHeadImageView;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.ui.views.TextWithIcon;
import com.mirelor.common.ui.views.UserCard;
import com.mirelor.common.utils.DiskCacheManager;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.patients.DMessageAction;
import com.mirelor.doctor.patients.bean.ModelPatient;
import com.mirelor.doctor.patients.bean.PatientApi;
import com.mirelor.doctor.patients.dao.PatientDao;
import com.mirelor.doctor.patients.navigation.PatientActivityRegistry;
import com.mirelor.doctor.patients.requester.PatientActionRequester;
import com.mirelor.message.main.MessageConversationActivity;
import com.mirelor.message.module.MessageActivityRouter;
import com.mirelor.rankinglist.bean.RankingApi;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生端关注用户界面的实现
 *
 */
public class DoctorRankingUserActivity extends BaseActivity implements
        View.OnClickListener {

    private static final String TAG = "DoctorRankingUser";
    AppContext appContext;

    LoadingDialog loadingDialog;

    Handler dataHandler;

    /**
     * Comes from the intent's "uid" extra. It is the database and cache key, the sn and fusn
     * request value, and the conversation target.
     */
    String patientUid;
    /**
     * Comes from the intent's "name" extra. It is the fallback display name and the delete-dialog
     * name, and the send-message branch overwrites it with the remark or the name.
     */
    String patientName;
    PatientDao patientDatabase;
    // 医生与病人关系数据对象
    ModelPatient patient;
    AlertDialog.Builder deleteDialogBuilder;
    /**
     * Copied from the patient in bindPatient and toggleCare, and inverted by SetCareCallback when
     * the server answers -200.
     */
    boolean amICare;// 医生是否关注了病人
    DiskCacheManager cacheHelper;

    /**
     * 病人操作类
     */
    PatientActionRequester patientHelper;

    /**
     * 移除关注
     */
    private Button removeButton;

    /**
     * 发送消息按钮
     */
    private Button sendMessageButton;

    /**
     * 备注数据项
     */
    private TextWithIcon remarkView;

    /**
     * 关注数据项
     */
    private RelativeLayout attentionLayout;

    /**
     * 关注数据项Icon
     */
    ImageView attentionIcon;

    /**
     * 详情信息布局
     */
    private LinearLayout detailMessageLayout;

    /**
     * 备注名称
     */
    private String remarkText;

    /**
     * 用户数据信息
     */
    private UserCard userCard;

    /**
     * 用户显示名称
     */
    private String displayName;

    /**
     * Uses the non-empty remark, otherwise the name. It does nothing while patient is null. It is
     * package-visible so SetCareCallback can retitle the screen after a toggle.
     */
    final void refreshTitle() {
        if (patient != null) {
            String name = TextUtils.isEmpty(patient.getRemarks()) ? patient
                    .getName() : patient.getRemarks();
            setTitle(name);
        }
    }

    private void initHandler() {
        dataHandler = new DoctorRankingUserHandler(this);
    }

    /**
     * 显示移除病人对话框
     */
    private void showDeleteDialog() {
        // A new builder is made on each call. The cancel button has no listener, so it only closes
        // the dialog, and the confirm button hands off to DeleteRankingUserListener.
        deleteDialogBuilder = new AlertDialog.Builder(DoctorRankingUserActivity.this);
        deleteDialogBuilder.setTitle(R.string.delete);
        // The hint string is read as HTML, with patientName filled into its format argument.
        deleteDialogBuilder.setMessage(Html.fromHtml(getResources().getString(
                R.string.message_patient_operation_delete_hint,
                patientName)));
        deleteDialogBuilder.setNegativeButton(R.string.cancel, null);
        deleteDialogBuilder.setPositiveButton(R.string.enter,
                new DeleteRankingUserListener(this));
        deleteDialogBuilder.show();
    }

    // ------------------------Activity
    // Life--------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_message_user_card);
        // Result 16002, carrying the launching intent, is set before anything else, so the caller
        // receives it however this screen closes.
        setResult(16002, getIntent());
        appContext = (AppContext) getApplicationContext();
        patientDatabase = PatientDao.getInstance(this);
        // In a fresh onCreate the field is still null, so the shared LoadingDialog instance is
        // fetched and shown while data loads.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.getInstance();
        } else {
            loadingDialog.dismiss();
        }
        loadingDialog.show(this, getString(R.string.loading));
        // Order matters here. Views must exist before loadPatientData, because cached details are
        // bound to them at once. initTitleBar runs last, so its patientName title replaces any
        // remark title bindPatient set from the cache.
        initHandler();
        initViews();
        loadPatientData();
        initTitleBar();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // patient is replaced by the database row on every resume, so a remark changed on another
        // screen shows in the card and title. When no row exists, patient keeps the cached or
        // fetched details and the card keeps its current text.
        MobclickAgent.onEvent(this, UiIdentifiers.Check_Patient_Detail);
        // Keyed on the active user's sn and the patient uid, the same pair loadPatientData and
        // toggleCare use.
        ModelPatient stored = patientDatabase.queryPatient(appContext.getActiveUser()
                .getSn(), patientUid);
        if (stored != null) {
            patient = stored;
            if (!StringUtils.isEmpty(patient.getRemarks())) {
                userCard.setName(patient.getRemarks());
                setTitle(patient.getRemarks());
            } else {
                userCard.setName(patient.getName());
                setTitle(patient.getName());
            }
        }

    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // 设置标题
        setTitle(patientName);

        // For users who are not patients, bindPatient later calls hiddenRightIcon(true).
        setRightText(getResources().getString(R.string.patient_more_info),
                true, new RankingUserClickListener(this));

        clearLeftIcon();

    }

    /**
     * 从数据库和缓存加载病人数据
     */
    private void loadPatientData() {
        // The launching intent must carry extras holding "uid", since the bundle is used without a
        // null check. "name" may be absent.
        Bundle bundle = getIntent().getExtras();
        patientUid = bundle.getString("uid");
        patientName = bundle.getString("name");
        if (!StringUtils.isEmpty(patientName)) {
            setTitle(patientName);
        }
        patient = patientDatabase.queryPatient(appContext.getActiveUser()
                .getSn(), patientUid);

        cacheHelper = DiskCacheManager.getInstance(appContext);
        // The key joins sn, uid and "doc". For example, sn "d1" and uid "p9" give "d1p9doc", so
        // each doctor-patient pair has its own cached text.
        String userDoc = cacheHelper.readCacheString(appContext.getActiveUser()
                .getSn()
                + patientUid + "doc");
        if (userDoc != null) {
            try {
                JSONObject json = new JSONObject(userDoc);
                // A database row, when present, is kept and overlaid with the cached details.
                // Without one, a new ModelPatient is made, so patient is non-null after a
                // successful parse.
                if (patient == null) {
                    patient = new ModelPatient();
                }
                patient.getDetailsValuesFromJson(json);
                // The id is forced to the requested uid whatever the JSON held, and an empty
                // cached name falls back to the intent name.
                patient.setDid(patientUid);
                if (StringUtils.isEmpty(patient.getName())) {
                    patient.setName(patientName);
                }
                bindPatient(patient);
            } catch (JSONException e) {
                Logger.printThrowable(e);
            }
        }

        // The fetch runs on every create, whether or not the cache hit.
        fetchPatientInfo(patientUid);
    }

    private void fetchPatientInfo(String friendSn) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The patient uid is sent as "sn", and is_Doc is sent as the string "1".
        params.put("sn", friendSn);
        params.put("is_Doc", String.valueOf(1));
        VolleyNetClient.getClient(this).requestJsonDataNew(
                RankingApi.RANKING_USER,
                params,
                true,
                new PatientDetailCallback(this, friendSn)
        );
    }

    /**
     * 绑定病人数据项
     */
    final void bindPatient(ModelPatient mModelPatient) {

        // Package-visible so callbacks in this package can rebind. The display name is chosen in
        // this order: a non-empty remark, then the model name, then patientName when the name is
        // empty or equals the ranking_list_no_info text. For example, remark "" with name "" gives
        // patientName, and remark "A" gives "A".
        CircleHeadImageView headImageView = userCard.getImageView();
        VolleyNetClient.getClient(this).loadImage(headImageView, RankingApi
                .getBaseHeadUrl(mModelPatient.getDid()));

        displayName = mModelPatient.getName();
        if (StringUtils.isEmpty(displayName) || getResources().getString(R.string.ranking_list_no_info).equals(displayName)) {
            displayName = patientName;
        }

        if (!StringUtils.isEmpty(mModelPatient.getRemarks())) {
            displayName = mModelPatient.getRemarks();
        }

        userCard.setName(displayName);
        userCard.setSign(mModelPatient.getSignature());
        // The level is dereferenced directly, so the model must carry one.
        userCard.setLevel(mModelPatient.getLevel().getResString(this));
        userCard.setIcon(mModelPatient.getLevel().getIconString(this));

        setTitle(displayName);

        // The copied value drives the switch icon: the _p drawable when cared for, the _n drawable
        // otherwise.
        amICare = mModelPatient.isAmICare();

        if (amICare) {
            attentionIcon.setBackgroundResource(R.drawable.news_user_ico_switch_p);
        } else {
            attentionIcon.setBackgroundResource(R.drawable.news_user_ico_switch_n);
        }

        // remarkText is what the remark editor is opened with, so it becomes "" when there is no
        // remark. The remark row's text is only set when a remark exists.
        if (!TextUtils.isEmpty(mModelPatient.getRemarks())) {
            remarkText = mModelPatient.getRemarks();
            remarkView.setSubViewStr(mModelPatient.getRemarks());
        } else {
            remarkText = "";
        }


        // Patients get the send-message label and visible attention and detail sections. Anyone
        // else gets the add-patient label, hidden sections and a hidden title-bar right icon.
        if (mModelPatient.isPatient()) {
            sendMessageButton.setText(R.string.doctor_message_patients_user_send_message);
            attentionLayout.setVisibility(View.VISIBLE);
            detailMessageLayout.setVisibility(View.VISIBLE);
        } else {
            sendMessageButton.setText(R.string.doctor_message_patients_user_add_patient);
            attentionLayout.setVisibility(View.GONE);
            detailMessageLayout.setVisibility(View.GONE);
            hiddenRightIcon(true);
        }

    }

    /**
     * 初始化视图控件
     */
    private void initViews() {
        // Each of these three rows is cast to TextWithIcon, routed to this activity's onClick and
        // made visible.
        int[] viewId = new int[]{R.id.doctor_ranking_user_data,
                R.id.doctor_ranking_user_account,
                R.id.doctor_ranking_user_remark};
        TextWithIcon[] views = new TextWithIcon[viewId.length];
        for (int i = 0; i < viewId.length; i++) {
            views[i] = (TextWithIcon) findViewById(viewId[i]);
            views[i].setOnClickListener(this);
            views[i].setVisibility(View.VISIBLE);
        }

        removeButton = (Button) findViewById(R.id.doctor_ranking_remove);
        removeButton.setOnClickListener(this);

        sendMessageButton = (Button) findViewById(R.id.doctor_ranking_send_message);
        sendMessageButton.setOnClickListener(this);

        userCard = (UserCard) findViewById(R.id.doctor_message_user_self_card);
        userCard.setOnClickListener(this);

        remarkView = (TextWithIcon) findViewById(R.id.doctor_ranking_user_remark);
        attentionLayout = (RelativeLayout) findViewById(R.id.doctor_ranking_user_special_attention);
        attentionIcon = (ImageView) findViewById(R.id.special_attention_icon);

        // The remark row was made visible by the loop above. It is hidden again here, so only the
        // data and account rows show.
        remarkView.setVisibility(View.GONE);
        attentionLayout.setOnClickListener(this);
        // Visible by default. bindPatient hides it for users who are not patients.
        attentionLayout.setVisibility(View.VISIBLE);

        detailMessageLayout = (LinearLayout) findViewById(R.id.ll_detail_message);

    }


    /**
     * 处理修改备注后的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only resultCode 16005 from the remark editor is handled, whatever the requestCode, and
        // data must be non-null then. A returned remark is trimmed, and a null remark clears the
        // row. remarkText and patient are not touched here; the onResume that follows rereads the
        // database row for the card name and title.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 16005) {

            String remarkName = data.getStringExtra(
                    DMessageAction.ACTION_REMARK.getActionName());// 返回改变备注后病人名称

            if (remarkName != null) {
                remarkView.setSubViewStr(remarkName.trim());
            } else {
                remarkView.setSubViewStr("");
            }

        }
    }

    /**
     * 切换病人关注状态事件
     */
    private void toggleCare() {
        // The waiting dialog goes up first. Every later path either dismisses it directly or sends
        // the request, and SetCareCallback dismisses it on both success and error.
        if (loadingDialog != null) {
            loadingDialog.show(this, getString(R.string.waiting));
        }

        // Falls back to the database row when neither the cache nor a reply has set patient yet.
        if (patient == null) {
            patient = patientDatabase.queryPatient(appContext.getActiveUser()
                    .getSn(), patientUid);
        }
        // No row, no cached details and no reply yet: the current state is unknown, so nothing is
        // sent and the waiting dialog closes.
        if (patient == null) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            return;
        }
        // 读取当前关注状态，请求设置为相反状态
        amICare = patient.isAmICare();

        // The server's care value is "2" to turn caring off and "1" to turn it on. For example,
        // when amICare is true, care=2 is sent, and a -200 reply makes SetCareCallback set amICare
        // to false.
        String care = "";
        if (amICare) {
            care = "2";
        } else {
            care = "1";
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("fusn", patientUid);
        // The token is added only when an active user exists. fusn carries the patient uid.
        if (appContext.getActiveUser() != null) {
            params.put("token", appContext.getActiveUser().getAccessToken());
        }
        params.put("care", care);

       VolleyNetClient.getClient(this).requestJsonDataNew(PatientApi.SET_CARE,
               params, true, new SetCareCallback(this));
    }


    @Override
    public void onClick(View view) {
        // One Bundle per click, filled by the branch whose id matches. Ids with no case, such as
        // the user card's, do nothing.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.doctor_ranking_user_data:
                MobclickAgent.onEvent(this, UiIdentifiers.Check_Patient_Data);
                // Opens registry screen 16004 with the keys "did" and "name".
                bundle.putString("did", patientUid);
                bundle.putString("name", patientName);
                PatientActivityRegistry.getInstance(this).showActivity(
                        16004, bundle);
                break;

            case R.id.doctor_ranking_user_account: // 用户帐号
                MobclickAgent.onEvent(this, UiIdentifiers.Check_Patient_HealthInfo);
                bundle.putString("uid", patientUid);
                bundle.putString("name", patientName);
                // The ACTION_FROM extra uses its action name as both key and value. The account
                // row goes through the message router as screen 4004.
                bundle.putString(DMessageAction.ACTION_FROM.getActionName(), DMessageAction.ACTION_FROM.getActionName());
                MessageActivityRouter.getInstance(this).showActivity(
                        4004, bundle);
                break;

            case R.id.doctor_ranking_user_remark:
                MobclickAgent.onEvent(this, UiIdentifiers.Set_Remark);

                bundle.putString("uid", patientUid);
                // The editor gets remarkText, not the displayed name, and is started for result
                // 16005, which onActivityResult checks.
                bundle.putString("name", remarkText);

                PatientActivityRegistry.getInstance(this).showActivityForResult(this,
                        16005,
                        16005, bundle);
                break;

            case R.id.doctor_ranking_send_message: // 发送信息
                // Nothing happens while patient is null. A patient opens a private conversation
                // whose URI carries targetId=uid and title=remark-or-name. This also overwrites
                // patientName, which the delete dialog and the other rows read later. A
                // non-patient is passed as a Parcelable to registry screen 16003.
                if (patient != null) {
                    if (patient.isPatient()) {
                        //如果备注有值，则作为发送消息的用户名
                        patientName = !StringUtils.isEmpty(patient.getRemarks()) ? patient.getRemarks() : patient.getName();

                        MobclickAgent.onEvent(this, UiIdentifiers.Send_Message);
                        Intent mIntent = new Intent(this, MessageConversationActivity.class);
                        Uri uri = Uri.parse("rong://com.mirelor").buildUpon()
                                .appendPath("conversation")
                                .appendPath("private")
                                .appendQueryParameter("targetId", patientUid)
                                .appendQueryParameter("title", patientName).build();
                        mIntent.setData(uri);
                        startActivity(mIntent);
                    } else {
                        bundle.putParcelable("patient_key", patient);
                        PatientActivityRegistry.getInstance(this).showActivity(16003, bundle);
                    }
                }
                break;

            case R.id.doctor_ranking_remove:// 移除病人
                // 判定网络状态
                if (NetworkUtils.isNetworkConnected(this)) {
                    showDeleteDialog();
                } else {
                    ToastUtils.ToastMessage(this, R.string.network_not_connected);
                }
                break;
            case R.id.doctor_ranking_user_special_attention:// 切换特别关注状态
                // The analytics event is logged even when the toggle is then refused for lack of
                // network.
                MobclickAgent.onEvent(this, UiIdentifiers.Set_Attention);
                if (NetworkUtils.isNetworkConnected(this)) {
                    toggleCare();
                } else {
                    ToastUtils.ToastMessage(this, getResources().getString(R.string.network_not_connected));
                }
                break;
        }
    }


}
