/*
 * Shows one doctor's profile card and lets the user open details, consultation schedules or a
 * private chat, or unbind the doctor. onCreate reads docId and docName from the intent, builds the
 * views and calls loadDoctorDetail. That method binds any cached DoctorDetail at once, then
 * requests fresh data whose response goes to DoctorInformationCallback. The doctorData field,
 * filled from the cache, gates every click: until it is non-null, onClick does nothing. Unbinding
 * goes through the popup from showUnbindPopup, then a confirm dialog for an existing friend, then
 * deleteFriend, whose result reaches unbindHandler.
 */
package com.mirelor.askdoctor.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.askdoctor.main.bean.DoctorDetail;
import com.mirelor.askdoctor.navigation.ActivityRouter;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.IconTextView;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.ui.views.TextWithIcon;
import com.mirelor.common.ui.views.UserCard;
import com.mirelor.common.utils.DiskCacheManager;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.message.MessageAction;
import com.mirelor.message.db.FriendDao;
import com.mirelor.message.db.bean.ModelFriend;
import com.mirelor.message.main.MessageConversationActivity;
import com.mirelor.message.search.FriendOperationHelper;
import com.mirelor.user.db.bean.User;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 描述：医生个人信息的详细信息
 *
 */
public class DoctorInformationActivity extends BaseActivity implements View.OnClickListener{
    static final String TAG = DoctorInformationActivity.class.getSimpleName();
    private String docId;
    private String docName;
    private Button sendMsgButton;
    private UserCard userCard;
    private TextWithIcon doctorDetailsItem,consultationTimeItem,serviceTimeItem;

    //弹出popupwindow
    PopupWindow unbindPopup;

    DoctorDetail doctorDetail;
    DiskCacheManager cacheUtils;
    private final String cacheKey = "DOCTORINFORMATIONACTIVITY_FILE_NAME";
    LoadingDialog progressDialog;
    FriendOperationHelper deleteFriendTask;

    /**
     * Message code posted to unbindHandler when deleteFriend is given no friend.
     */
    private static final int USER_HAD_DELETE = 10;
    public static final int DEL_DOC_SUCCESS = 101;

    //删除成功操作handler
    Handler unbindHandler = new DoctorUnbindHandler(DoctorInformationActivity.this);
    /**
     * 加载图片
     * @param imageView
     * @param docId
     */
    private void loadHeadImage(ImageView imageView,String docId){

        // The head image URL is derived from the doctor's id, and the shared network client loads
        // it into the given view.
        String avtar = ApiRequest.getUserHeadUrl(docId);
        VolleyNetClient.getClient(this).loadImage(imageView, avtar);
    }
    /**
     * Doctor payload used by every click branch. While it is null, onClick ignores all clicks.
     */
    DoctorDetail.Data doctorData;
    /**
     * 显示医生详细信息
     * @param doctorData
     */
    private void openDoctorInfo(DoctorDetail.Data doctorData){
        Bundle bundle = new Bundle();
        // Copies the profile fields into a parcelable ModelFriend, which the target screen
        // receives under the "doctor_info" key.
        ModelFriend modelDoctor = new ModelFriend();
        modelDoctor.setAcademic(doctorData.getDocAchimt());
        modelDoctor.setDepartment(doctorData.getDocDepart());
        modelDoctor.setTitle(doctorData.getDocTitle());
        modelDoctor.setSignature(doctorData.getDocSign());
        modelDoctor.setField(doctorData.getDocSkill());
        modelDoctor.setIntroduction(doctorData.getDocBak());
        modelDoctor.setHospital(doctorData.getDocHos());

        bundle.putParcelable("doctor_info", modelDoctor);
        ActivityRouter.getInstance(this).showActivity(10016, bundle);

    }
    /**
     * 处理医生详细信息
     * @param doctorDetail
     */
    void bindDoctorDetail(DoctorDetail doctorDetail){
        // A null detail or null data leaves the card unchanged. Otherwise the card shows the head
        // image, name and signature, with the doctor badge on and the level view hidden.
        if(doctorDetail != null){
            DoctorDetail.Data doctorData = doctorDetail.getData();
            if(doctorData != null){
                loadHeadImage(userCard.getImageView(),doctorData.getDocSn());
                userCard.setName(doctorData.getDocName());
                userCard.setSign(doctorData.getDocSign());
                userCard.showDoctorIdentify(true);
                userCard.setLevelViewVisiable(false);
            }
        }
    }

    /**
     * 删除好友
     */
    void deleteFriend(ModelFriend friend){
        // A null friend skips the request and reports USER_HAD_DELETE through unbindHandler instead.
        if(friend != null){
            // The loading dialog is reused: an existing one is dismissed before it is shown again
            // with the deleting message.
            if(progressDialog == null){
                progressDialog = LoadingDialog.getInstance();
            }else{
                progressDialog.dismiss();
            }
            progressDialog.show(DoctorInformationActivity.this, getString(R.string.message_friend_operation_deleting));
            // Any earlier delete task is cancelled before a new one is created, so
            // deleteFriendTask holds only the latest task.
            if(deleteFriendTask != null){
                deleteFriendTask.cancel();
            }
            deleteFriendTask = new FriendOperationHelper(this, unbindHandler,null);
            // The delete action carries the doctor's sn taken from doctorData. unbindHandler,
            // passed into the helper, is where the result is delivered.
            deleteFriendTask.execute(MessageAction.ACTION_DELETE.getActionName(),doctorData.getDocSn());
        }else{
            unbindHandler.sendEmptyMessage(USER_HAD_DELETE);
        }
    }

    /**
     * 打开咨询界面
     * @param docId
     * @param name
     */
    private void openConsultation(String docId,String name,String type){
        // The class value is "1" for free consultation times and "2" for outpatient service times,
        // as chosen in onClick.
        Bundle bundle = new Bundle();
        bundle.putString("docId",docId);
        bundle.putString("docName",name);
        bundle.putString("class",type);
        ActivityRouter.getInstance(this.getBaseContext()).showActivity(10013, bundle);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ask_doctor_doctor_information_activity);

        // Without extras, docId and docName stay null: the title is set from null, and
        // loadDoctorDetail stops before any request because docId is empty.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            docId = bundle.getString("docId");
            docName = bundle.getString("docName");
        }

        setTitle(docName);

        cacheUtils = DiskCacheManager.getInstance(this);
        initViews();
        loadDoctorDetail();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * 初始化基本空间
     */
    private void initViews(){
        //设置右上角操作按钮
        setRightNormalText(R.string.ask_doctor_more,
                new DoctorInformationClickListener(this), true);

        sendMsgButton =  (android.widget.Button)findViewById(R.id.bt_sendmsg);

        userCard = (com.mirelor.common.ui.views.UserCard)findViewById(R.id.user_card);
        doctorDetailsItem = (com.mirelor.common.ui.views.TextWithIcon)findViewById(R.id.twi_doctor_details);
        consultationTimeItem = (com.mirelor.common.ui.views.TextWithIcon)findViewById(R.id.twi_free_consultation_time);
        serviceTimeItem = (com.mirelor.common.ui.views.TextWithIcon)findViewById(R.id.twi_outpatient_service_time);

        // The activity is the single click listener for these items and for the popup's buttons;
        // onClick dispatches them by view id.
        sendMsgButton.setOnClickListener(this);
        doctorDetailsItem.setOnClickListener(this);
        consultationTimeItem.setOnClickListener(this);
        serviceTimeItem.setOnClickListener(this);

    }

    /**
     * 弹出解绑popupwindow
     */
    final void showUnbindPopup() {

        LayoutInflater inflater = (LayoutInflater)getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View layout=inflater.inflate(R.layout.ask_doc_unbind_popupwindow,
                null);
        // A width and height of -1 mean MATCH_PARENT, so the popup covers the whole window. The
        // true argument makes it focusable.
        unbindPopup = new PopupWindow(layout, -1,-1, true);
        // A background drawable is set so the popup window reacts to outside touches and the back
        // key.
        unbindPopup.setBackgroundDrawable(new BitmapDrawable());
        unbindPopup.setAnimationStyle(R.style.popupAnimation);

        IconTextView confirmButton = (com.mirelor.common.ui.views.IconTextView) layout.findViewById(R.id.confirmButton);
        confirmButton.setOnClickListener(this);

        IconTextView cancleButton = (com.mirelor.common.ui.views.IconTextView) layout.findViewById(R.id.cancleButton);
        cancleButton.setIconBg(100, R.color.RGB_AAB2BD);
        cancleButton.setOnClickListener(this);

        // The full-screen root also closes the popup, so tapping outside the dialog content
        // cancels the unbind.
        RelativeLayout rl_popwindow = (RelativeLayout) layout.findViewById(R.id.rl_popunwindow);
        rl_popwindow.setOnClickListener(this);
        unbindPopup.showAtLocation(confirmButton, Gravity.CENTER, 0, 0);
    }

    private void loadDoctorDetail(){
        //从缓存文件中读取数据
        String doctorDetialStr = cacheUtils.readCacheString(cacheKey);
        Gson gson = new Gson();
        // Cached detail is bound first, so the card shows data before the network answers or when
        // it is offline. Of the code shown, this is the only place that assigns doctorData.
        doctorDetail = gson.fromJson(doctorDetialStr, DoctorDetail.class);
        if (doctorDetail != null) {
            doctorData = doctorDetail.getData();
            bindDoctorDetail(doctorDetail);
        }

        //判断网络是否可用，若不可用则提示
        if(!com.mirelor.common.utils.NetworkUtils.isNetworkConnected(this)){
            // When offline, the cached data stays on screen and no request is made.
            com.mirelor.common.utils.ToastUtils.ToastMessage(this, getResources().getString(R.string.network_not_connected_tips));
            return;
        }

        User activeUser = ((AppContext) getApplicationContext()).getActiveUser();
        if (activeUser == null) {
            return;
        }

        if(TextUtils.isEmpty(docId)){
            return;
        }
        showProgress();
        HashMap<String,String> params = new HashMap<String, String>();
        // Seconds since the epoch. The same string is sent and used in the signature.
        String ctime = String.valueOf(System.currentTimeMillis() / 1000);
        String token = activeUser.getAccessToken();
        params.put("ctime", ctime);
        params.put("token", token);

        JSONObject cdata = new JSONObject();
        try {
            cdata.put("docid", docId);
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }

        params.put("cdata", cdata.toString());
        // Uses the same double-MD5 signature as the list screens: MD5(MD5(ctime + cdata + token) +
        // sign key), computed over the exact cdata string placed in params.
        String csign = StringUtils.MD5(StringUtils.MD5(ctime + cdata.toString() + token) + "YOUR_SIGN_KEY");
        params.put("csign", csign);

        VolleyNetClient.getClient(this).requestJsonData(ApiRequest.QUESTION_DOCTORDETAIL,params,
                new DoctorInformationCallback(this));
    }

    /**
     * 显示加载进度对话框
     *
     */
    private void showProgress(){
        if(progressDialog == null){
            progressDialog = new LoadingDialog();
        }
        progressDialog.show(this,"");
    }

    /**
     * 隐藏加载进度对话框
     *
     */
    final void dismissProgress(){
        if(progressDialog != null){
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch is skipped until doctorData is set, including the popup's confirm and
        // cancel buttons.
        if(this.doctorData == null){
            return;
        }
        switch (v.getId()) {
            case R.id.twi_doctor_details:
                openDoctorInfo(doctorData);
                break;
            case R.id.twi_free_consultation_time:
                openConsultation(docId, doctorData.getDocName(), "1");
                break;
            case R.id.twi_outpatient_service_time:
                if(doctorData != null){
                    openConsultation(docId, doctorData.getDocName(), "2");
                }
                break;
            case R.id.bt_sendmsg:
                Intent intent = new Intent(this, MessageConversationActivity.class);
                // Builds a private-conversation URI that carries the doctor's sn as targetId and
                // the name as title, and opens MessageConversationActivity with it.
                intent.setData(Uri.parse("rong://com.mirelor").buildUpon()
                        .appendPath("conversation").appendPath("private")
                        .appendQueryParameter("targetId", doctorDetail.getData().getDocSn())
                        .appendQueryParameter("title", doctorDetail.getData().getDocName()).build());
                startActivity(intent);
                break;
            case R.id.confirmButton:
                AppContext appContext = ((AppContext) this.getApplicationContext());
                // Stays null for a temporary user, who only gets a not-logged-in toast, so no
                // dialog opens.
                ModelFriend minding = null;
                User curUser = appContext.getActiveUser();
                if(curUser == null){
                    return;
                }
                if(curUser.isTemp()){
                    com.mirelor.common.utils.ToastUtils.ToastMessage(this, getResources().getString(R.string.message_user_unlogin));
                }else{
                    FriendDao friendDao = FriendDao.getInstance(this);
                    // Looks up the doctor in the current user's local friend table by both sns. A
                    // null result means no dialog is shown.
                    minding = friendDao.queryFriend(curUser.getSn(), doctorData.getDocSn());
                }
                // For an existing friend, a two-button dialog names that friend. Its right-button
                // listener receives the ModelFriend to delete.
                if(minding != null){
                    //已经添加
                    com.mirelor.common.utils.NetworkUtils.showTwoButtonDialog(this, Html.fromHtml(getString(R.string.message_patient_operation_delete,minding.getName())), new DoctorInfoRightButtonListener(this, minding));
                }
                break;
            // Both the cancel button and the popup background close the popup without unbinding.
            case R.id.cancleButton:
                //取消解绑
                unbindPopup.dismiss();
                break;
            case R.id.rl_popunwindow:
                //取消解绑
                unbindPopup.dismiss();
                break;
            default:
                break;
        }
    }

}
