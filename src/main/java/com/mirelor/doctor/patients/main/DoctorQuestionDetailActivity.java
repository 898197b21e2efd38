/*
 * Shows one patient consultation, its doctor replies and a reply box that can carry up to three
 * pictures. onCreate builds the views, reads the consultation from the launching intent and then
 * wires the click listeners. onResume renders any cached detail for the consultation id and then
 * requests fresh detail with a signed request, while pull gestures reload or page the comment
 * list. Network results arrive in separate callback classes that are handed this activity.
 * Pictures being attached live in the static lists of ImageUtils, which onActivityResult fills and
 * onDestroy empties.
 */
package com.mirelor.doctor.patients.main;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.app.AppContext;
import com.mirelor.askdoctor.main.ApiRequest;
import com.mirelor.askdoctor.main.addpicture.AddPictureGridView;
import com.mirelor.askdoctor.main.addpicture.FileUtils;
import com.mirelor.askdoctor.main.addpicture.ImageGridAdapter;
import com.mirelor.askdoctor.main.addpicture.ImageUtils;
import com.mirelor.askdoctor.main.addpicture.PictureGridAdapter;
import com.mirelor.askdoctor.main.bean.DoctorRelyItem;
import com.mirelor.askdoctor.main.views.UserCommentView;
import com.mirelor.common.keys.UiIdentifiers;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.CircleHeadImageView;
import com.mirelor.common.ui.views.DnuToast;
import com.mirelor.common.ui.views.IconTextView;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.DiskCacheManager;
import com.mirelor.common.utils.FileUploader;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.PhotoChooserDialog;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.account.api.AccountUrls;
import com.mirelor.doctor.information.api.ApiUrls;
import com.mirelor.doctor.message.bean.PatientConsultationBean;
import com.mirelor.doctor.patients.adapter.QuestionReplyAdapter;
import com.mirelor.doctor.patients.bean.QuestionDetailBean;
import com.mirelor.doctor.patients.navigation.PatientActivityRegistry;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.main.UserApiUrls;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also handles its own clicks, list item clicks and the pull-down and pull-up gestures of the
 * comment list.
 */
public class DoctorQuestionDetailActivity
        extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    private static final String TAG = "QuestionDetailActivity";

    /**
     * Page size sent as "per" both when paging comments and when fetching the question detail, and
     * also mixed into the detail signature.
     */
    private static final int COMMENT_PER = 10;

    /**
     * Adapter for the reply list, built in initData around replyList.
     */
    QuestionReplyAdapter commentAdapter;
    private RelativeLayout headRightLayout;
    private LinearLayout patientShowLayout;

    private GridView pictureGrid;
    private LinearLayout askLayout;
    private LinearLayout commentContainer;
    private LinearLayout commentsLayout;
    private TextView detailText;
    private CircleHeadImageView ownerHeadImage;
    private ImageView curUserHeadImage;
    private TextView titleText;
    private TextView asksText;
    private TextView noReplyText;
    private TextView userText;
    private TextView dateText;
    /**
     * Its list gets the detail header as a header view, so the question and the replies scroll
     * together.
     */
    PullToRefreshListView commentListView;

    private IconTextView addPictureIcon;
    AddPictureGridView pictureAddGrid;
    EditText replyEdit;
    private Button doReplyButton;
    private Button patientDataButton;
    private Button patientInfoButton;
    DiskCacheManager cacheUtils;
    QuestionDetailBean questionDetail;
    private UserCommentView.OnUserCommentClickListener commentListener;
    /**
     * List first handed to commentAdapter; addDoctorReplies puts its contents in front of each new
     * batch.
     */
    private ArrayList<DoctorRelyItem> replyList;
    /**
     * Guard against overlapping comment requests; loadComments sets it but never clears it.
     */
    boolean loadingComments;
    /**
     * Guard against overlapping detail requests; onActivityResult resets it before a forced
     * reload.
     */
    boolean loadingQuestion = false;
    /**
     * Text put in front of the reply to show who it addresses; sendReply strips it and onKeyDown
     * checks against it.
     */
    String replyPrefix = "";
    Gson gson = new Gson();

    /**
     * Page of comments last requested; starts at 1 and is reset or advanced by loadComments.
     */
    int pageNumber = 1;
    PictureGridAdapter pictureAdapter;
    User activeUser;
    private PhotoChooserDialog captureHelper;
    private AppContext appContext;
    /**
     * 咨询的信息
     */
    PatientConsultationBean consultation;

    /**
     * Id of the user the reply addresses; when set, sendReply adds "to" and "toact", and onKeyDown
     * clears it.
     */
    String replyToId = null;
    String replyToName = null;

    private final int doctorType = 2;
    private final int patientType = 1;
    /**
     * Sent as "type" in the detail request and part of its signature; initViews only switches it
     * to doctorType in the doctor branch.
     */
    private int userType = patientType;
    private static final int CAMERA_SELECT = 20;
    /**
     * Gets message 1 from loadQuestionDetail when a detail request is already running.
     */
    Handler handler = new QuestionDetailHandler(this);

    /**
     * Must run after initViews, because every view used here is looked up there and would
     * otherwise still be null.
     */
    private void setListeners() {
        patientDataButton.setOnClickListener(this);
        patientInfoButton.setOnClickListener(this);
        commentContainer.setOnClickListener(this);
        askLayout.setOnClickListener(this);
        doReplyButton.setOnClickListener(this);
        curUserHeadImage.setOnClickListener(this);
        ownerHeadImage.setOnClickListener(this);
        addPictureIcon.setOnClickListener(this);
    }

    /**
     * Reads the question's "pic" value as a JSON array of image URLs, e.g. ["a.jpg","b.jpg"] gives
     * a two-item grid, and hides the grid when the value is empty.
     */
    private void showPictures(QuestionDetailBean detail) {
        String pic = detail.getPic();
        ImageGridAdapter adapter = null;
        if (!StringUtils.isEmpty(pic)) {
            pictureGrid.setVisibility(View.VISIBLE);
            JSONArray picArray;
            try {
                picArray = new JSONArray(pic);
                List<String> urlList = new ArrayList<String>();
                for (int i = 0; i < picArray.length(); i++) {
                    String url = picArray.optString(i);
                    urlList.add(url);
                }
                adapter = new ImageGridAdapter(urlList, getBaseContext());
                pictureGrid.setOnItemClickListener(new PicturePreviewClickListener(this, pic));
            } catch (JSONException e) {
                Logger.printThrowable(e);
            }
        } else {
            pictureGrid.setVisibility(View.GONE);
        }
        if (adapter != null) {
            pictureGrid.setAdapter(adapter);
        }
    }

    /**
     * Returns quietly with no active user, since the request needs that user's access token.
     */
    final void sendReply(String pic) {
        AppContext mAppContext = (AppContext) getApplicationContext();
        User activeUser = mAppContext.getActiveUser();
        if (activeUser == null) return;
        String token = activeUser.getAccessToken();
        String text = replyEdit.getText().toString();
        // Strips the addressee prefix by length, e.g. prefix "Re Tom:" and text "Re Tom:ok" send
        // "ok"; with an empty prefix contains always holds and substring(0) keeps the whole text.
        String replyText = text.contains(replyPrefix) ? text.substring(replyPrefix.length()) : text;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("qaid", String.valueOf(consultation.getId()));
        // Leading and trailing spaces are trimmed only here, after the empty check in onClick has
        // already passed.
        params.put("content", replyText.trim());
        params.put("invisible", String.valueOf(0));
        params.put("class ", String.valueOf(0));
        params.put("pic", pic);
        if (replyToId != null) {
            params.put("to", replyToId);
            params.put("toact", String.valueOf(1));
        }
        VolleyNetClient.getClient(DoctorQuestionDetailActivity.this).requestJsonData(ApiUrls.ADD_COMMENTS,
                params,
                new ReplySubmitCallback(DoctorQuestionDetailActivity.this));
    }

    /**
     * When clear is true replyList is emptied first, so the adapter gets only the new batch;
     * otherwise whatever replyList holds is placed in front of datas.
     */
    final void addDoctorReplies(ArrayList<DoctorRelyItem> datas, boolean clear) {
        if (clear) {
            replyList.clear();
        }
        datas.addAll(0, replyList);
        commentAdapter.setData(datas);
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Skips the call while a request is marked running; the token is added only when someone is
     * signed in.
     */
    private void loadComments(boolean clear) {
        if (loadingComments)
            return;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("class", String.valueOf(0));
        if (appContext.getActiveUser() != null) {
            params.put("token", appContext.getActiveUser().getAccessToken());
        }
        params.put("per", String.valueOf(COMMENT_PER));
        params.put("qid", String.valueOf(consultation.getId()));

        // A refresh goes back to page 1, a load-more moves on, e.g. from page 2 to 3 with 10
        // comments per page.
        if (clear) {
            pageNumber = 1;
        } else {
            pageNumber++;
        }
        params.put("page", String.valueOf(pageNumber));
        DeviceBandwidthSampler.getInstance().startSampling();
        VolleyNetClient.getClient(appContext).requestJsonData(ApiUrls.GET_COMMENTSLIST,
                params,
                new QuestionListCallback(this, clear));
        // Set after the request is queued; until something resets it, later calls return at the
        // guard.
        loadingComments = true;
    }

    /**
     * Finishes the activity when the intent carries no "item" consultation, before any view is
     * filled from it.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            consultation = intent.getParcelableExtra("item");
            if (consultation == null) {
                finish();
                return;
            }
        }


        appContext = (AppContext) getApplicationContext();
        activeUser = appContext.getActiveUser();
        cacheUtils = DiskCacheManager.getInstance(this);
        captureHelper = new PhotoChooserDialog(this);

        userText.setText(consultation.getUser());
        titleText.setText(consultation.getSubject());
        dateText.setText(consultation.getPdate());
        // LoadingDialog is a shared instance, which is why callers check isShowing before showing
        // it again.
        loadingDialog = LoadingDialog.getInstance();
        replyList = new ArrayList<>();
        commentAdapter = new QuestionReplyAdapter(this, replyList, R.layout.doctor_questioned_layout);
        commentListView.setAdapter(commentAdapter);
        initPictureSelector();

    }

    /**
     * The grid of pictures being attached uses a transparent selector, delete handling and a click
     * listener that adds pictures.
     */
    private void initPictureSelector() {
        pictureAddGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        pictureAdapter = new PictureGridAdapter(this, false, true);
        pictureAdapter.setEditState(true);
        pictureAdapter.setHideLastPic(true);
        pictureAdapter.setListner(new PictureDeleteListener(this));
        pictureAddGrid.setAdapter(pictureAdapter);
        pictureAddGrid.setOnItemClickListener(new AddPictureClickListener(this));
    }

    /**
     * The question header is inflated separately and added to the list, so its views must be
     * looked up through detailHeader and not findViewById.
     */
    private void initViews() {
        View detailHeader = View.inflate(this, R.layout.activity_question_detail_head, null);
        replyEdit = (EditText) findViewById(R.id.ask_doctor_question_detail_rely_content);
        doReplyButton = (Button) findViewById(R.id.ask_doctor_question_detail_do_rely);
        commentListView = (PullToRefreshListView) findViewById(R.id.comments_listview);
        curUserHeadImage = (ImageView) findViewById(R.id.ask_doctor_question_detail_cur_user_head);
        addPictureIcon = (IconTextView) findViewById(R.id.itv_add);
        pictureAddGrid = (AddPictureGridView) findViewById(R.id.gv_comments_add_pic);

        ListView comments = commentListView.getRefreshableView();
        comments.addHeaderView(detailHeader);

        noReplyText = (TextView) detailHeader.findViewById(R.id.no_reply);
        detailText = (TextView) detailHeader.findViewById(R.id.question_detail_detail);
        titleText = (TextView) detailHeader.findViewById(R.id.question_detail_title);
        commentContainer = (LinearLayout) detailHeader.findViewById(R.id.ask_doctor_question_detail_comment_con);
        askLayout = (LinearLayout) detailHeader.findViewById(R.id.ask_doctor_question_detail_i_ask);
        asksText = (TextView) detailHeader.findViewById(R.id.ask_doctor_question_detail_asks);
        userText = (TextView) detailHeader.findViewById(R.id.ask_doctor_question_detail_user);
        dateText = (TextView) detailHeader.findViewById(R.id.ask_doctor_question_detail_date);
        pictureGrid = (GridView) detailHeader.findViewById(R.id.detail_picture_container);

        patientShowLayout = (LinearLayout) detailHeader.findViewById(R.id.patient_show);
        headRightLayout = (RelativeLayout) detailHeader.findViewById(R.id.head_right);
        patientInfoButton = (Button) detailHeader.findViewById(R.id.patient_info);
        patientDataButton = (Button) detailHeader.findViewById(R.id.patient_data);
        ownerHeadImage = (CircleHeadImageView) detailHeader.findViewById(R.id.ask_doctor_question_detail_owner_head);

        // With mode set to "mirelor" the else branch runs: the patient panel shows, the ask count
        // starts at 0 and userType stays patientType.
        String mode = "mirelor";
        if ("doctor".equals(mode)) {
            patientShowLayout.setVisibility(View.GONE);
            headRightLayout.setVisibility(View.VISIBLE);
            userType = doctorType;
        } else {
            headRightLayout.setVisibility(View.GONE);
            patientShowLayout.setVisibility(View.VISIBLE);
            asksText.setText(String.valueOf(0));
        }
        commentListView.setOnItemClickListener(this);
        // BOTH turns on pull-down refresh and pull-up loading; renderQuestion may switch it off
        // when there are no doctor replies.
        commentListView.setMode(PullToRefreshBase.Mode.BOTH);
        commentListView.setOnRefreshListener(this);

    }

    LoadingDialog loadingDialog;

    /**
     * Needs questionDetail to be set first; onResume sets it from the cache and the detail
     * callback is the other caller.
     */
    final void renderQuestion() {
        titleText.setText(questionDetail.getSubject());
        detailText.setText(questionDetail.getContent());
        if (StringUtils.isEmpty(questionDetail.getUser())) {
            userText.setText(R.string.ask_doctor_anony_user);
            userText.setTextColor(getResources().getColor(R.color.RGB_929292));
        } else {
            // The name comes from the consultation passed in the intent, not from the fetched
            // detail, which is only checked for emptiness.
            userText.setText(consultation.getUser());
        }
        showPictures(questionDetail);
        VolleyNetClient.getClient(this).loadImage(ownerHeadImage, UserApiUrls.getUserHeadPhotoUrl(questionDetail.getSn()));
        asksText.setText(String.valueOf(questionDetail.getCommentNum()));
        dateText.setText(DateUtils.getSmartTimeStr(this, questionDetail.getPdate()));
        ArrayList<DoctorRelyItem> datas = questionDetail.getDocReply();
        // With no doctor replies the "no reply" notice shows and pulling is turned off, so no
        // comment pages are requested.
        if (datas == null || datas.size() == 0) {
            noReplyText.setVisibility(View.VISIBLE);
            commentListView.setMode(PullToRefreshBase.Mode.DISABLED);
            noReplyText.setText(getResources().getString(R.string.ask_doctor_no_reply_doctor));
        } else {
            noReplyText.setVisibility(View.GONE);
            commentListView.setVisibility(View.VISIBLE);
            // true clears replyList, so replies left from an earlier render are dropped.
            addDoctorReplies(datas, true);
            commentListView.setMode(PullToRefreshBase.Mode.BOTH);
        }

        if (commentsLayout != null) {
            commentsLayout.removeAllViews();
            refreshCommentContainer();
        }
    }

    /**
     * Creates the reply click listener once and loads the signed-in user's own head photo next to
     * the reply box.
     */
    private void loadUserHead() {
        if (commentListener == null)
            commentListener = new ReplyClickListener(this);

        User user = ((AppContext) getApplicationContext()).getActiveUser();
        if (user != null) {
            String headUrl = ApiRequest.getUserHeadUrl(user.getSn());
            VolleyNetClient.getClient(this).loadImage(curUserHeadImage, headUrl);
        }
    }

    /**
     * When a request is already running, the handler gets message 1 instead of a second request
     * going out.
     */
    final void loadQuestionDetail() {

        if (loadingQuestion) {
            handler.sendEmptyMessage(1);
            return;
        }
        User activeUser = appContext.getActiveUser();
        if (activeUser == null)
            return;
        String token = activeUser.getAccessToken();
        // Server time is in seconds, e.g. 1500 ms since the epoch would give 1.
        long timestamp = System.currentTimeMillis() / 1000;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("qid", String.valueOf(consultation.getId()));
        params.put("per", String.valueOf(COMMENT_PER));
        params.put("timestamp", String.valueOf(timestamp));
        params.put("type", String.valueOf(userType));

        params.put("isClean", String.valueOf(userType));
        // The signature is the MD5 of timestamp, question id, page size and user type joined with
        // no separators and followed by a fixed suffix, e.g. timestamp 1000, id 42, per 10 and
        // type 1 give "10004210" plus the suffix.
        String sign = StringUtils.MD5(String.valueOf(timestamp) + String.valueOf(consultation.getId())
                + String.valueOf(COMMENT_PER) + String.valueOf(userType) + "" +
                "YOUR_SIGN_SECRET");
        params.put("sign", sign);
        VolleyNetClient.getClient(this).requestJsonData(ApiUrls.QUESTIONDETAIL,
                params,
                new QuestionDetailCallback(this));
        // Set only after the request is queued, so the early returns for a missing user leave it
        // false.
        loadingQuestion = true;
    }

    private void refreshCommentContainer() {
        if (questionDetail == null)
            return;
    }

    /**
     * False when nobody is signed in, so only a signed-in temporary user is blocked by the
     * callers.
     */
    private boolean isTempUser() {
        AppContext mAppContext = (AppContext) getApplicationContext();
        User user = mAppContext.getActiveUser();
        if (user != null) {
            return user.isTemp();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        Bundle data = new Bundle();
        switch (v.getId()) {
            // A reply needs text and a non-temporary user; temporary users get activity 2201 and a
            // hint instead.
            case R.id.ask_doctor_question_detail_do_rely:
                if (StringUtils.isEmpty(replyEdit.getText().toString())) {
                    Toast.makeText(getBaseContext(),
                            getString(R.string.ask_doctor_reply_empty_tips), Toast.LENGTH_LONG).show();
                    replyEdit.setText("");
                    return;
                } else if (isTempUser()) {
                    ActivityLauncher.getInstance(getBaseContext()).showActivity(2201);
                    Toast.makeText(getBaseContext(), getString(R.string.ask_doctor_reply_tips), Toast.LENGTH_LONG).show();
                    return;
                }
                MobclickAgent.onEvent(DoctorQuestionDetailActivity.this,
                        UiIdentifiers.ANSWERCONSULT);
                // The analytics event is logged before the upload starts, so it counts attempts
                // rather than successful replies.
                uploadPictures();
                break;
            case R.id.ask_doctor_question_detail_comment_con:
            case R.id.ask_doctor_question_detail_cur_user_head:
                break;
            case R.id.ask_doctor_question_detail_i_ask:
                if (isTempUser()) {
                    ActivityLauncher.getInstance(getBaseContext()).showActivity(2201);
                    Toast.makeText(getBaseContext(), getString(R.string.ask_doctor_reply_tips), Toast.LENGTH_LONG).show();
                    return;
                }
                break;
            case R.id.ask_doctor_question_detail_owner_head:
                break;
            case R.id.patient_info:
                // The patient's sn goes out as "uid" and the result comes back to onActivityResult
                // under request code 16002.
                data.putString("uid", consultation.getSn());
                data.putString("name", consultation.getUser());

                PatientActivityRegistry.getInstance(this).showActivityForResult(this,
                        16002, 16002, data);
                break;
            case R.id.patient_data:
                // The same sn goes out here under the key "did".
                data.putString("did", consultation.getSn());
                data.putString("name", consultation.getUser());
                PatientActivityRegistry.getInstance(this).showActivity(16004, data);
                break;
            case R.id.itv_add:
                captureHelper.showDialog(3);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must come before initData, because initData writes into the header views and
        // the comment list found there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail);
        initViews();
        initData();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        // The head image is released before the picture cache is cleared.
        if (ownerHeadImage != null) {
            ownerHeadImage.setImageResource(0);
            System.gc();
        }
        // ImageUtils keeps its picture lists in static state, so they are emptied here or the next
        // screen would start with this screen's pictures.
        clearPictureCache();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delete on an empty box, or one holding only part of the prefix, clears the box and drops
        // the addressee and consumes the key; "".contains checks show an empty box always passes.
        if (keyCode == KeyEvent.KEYCODE_DEL && replyEdit != null) {
            if (replyPrefix.contains(replyEdit.getText().toString())) {
                replyEdit.setText("");
                replyToId = null;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

        // Pull-down reloads from the first page and replaces the list.
        Log.i(TAG, "pull up");
        loadComments(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up asks for the next page.
        Log.i(TAG, "pull down");
        loadComments(false);
    }

    @Override
    protected void onRestart() {
        // The shared picture list may have changed while the activity was stopped, so the grid is
        // refreshed before the activity comes back.
        pictureAdapter.update();
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cached detail is keyed by the consultation id and holds the detail under "list"; it is
        // shown at once, before the network answer.
        String caches = cacheUtils.readCacheString(String.valueOf(consultation.getId()));
        try {
            JSONObject json = new JSONObject(caches);
            QuestionDetailBean detail = gson.fromJson(json.optString("list"), QuestionDetailBean.class);
            if (detail != null) {
                questionDetail = detail;
                renderQuestion();
            }
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        String message = getResources().getString(R.string.network_not_connected_tips);
        // Without a network only a toast shows and no detail request is made, but the user's head
        // photo is still loaded.
        if (NetworkUtils.isNetworkConnected(this)) {
            // 开启LoadingDialog
            if (!loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.show(this, getResources().getString(R.string.loading));
            }
            loadQuestionDetail();
        } else {
            ToastUtils.ToastMessage(this, message);
        }
        loadUserHead();

    }

    /**
     * Uploads every path in ImageUtils.drr; picList is sized to that count and handed to the
     * result callback to fill.
     */
    private void uploadPictures() {
        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show(this, getResources().getString(R.string.ask_doctor_submit));
        }
        String[] picList = new String[ImageUtils.drr.size()];
        FileUploader.uploadFile(appContext,
                AccountUrls.uploadPhoto_askquestion,
                ImageUtils.drr,
                new UploadResultCallback(this, picList));
    }

    /**
     * 清除图片缓存
     */
    final void clearPictureCache() {
        ImageUtils.drr.clear();
        ImageUtils.bmp.clear();
        ImageUtils.max = 0;
        FileUtils.deleteDir();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // A result of OK from these screens forces a fresh detail load by clearing the
            // in-flight flag first.
            case 10004:
            case 10005:
                if (resultCode == RESULT_OK) {
                    loadingQuestion = false;
                    loadQuestionDetail();
                }
                break;
            case 111:

                // Three pictures are the limit; at three a toast shows and the returned URI is
                // ignored.
                if (ImageUtils.drr.size() >= 3) {
                    DnuToast.showToast(this, getResources().getString(R.string.photo_selected_num_limit), DnuToast.DNUSHORT);
                } else {
                    if (data != null) {
                        ImageUtils.addImageUriToDrr(this, data.getData());
                        pictureAdapter.update();
                    }
                }
                pictureAddGrid.setVisibility(View.VISIBLE);
                break;
            case 222:

                // The camera path comes from the chooser dialog that started the capture, not from
                // the result intent.
                String capturePath = captureHelper.getCaptureURLString();
                if (!TextUtils.isEmpty(capturePath) && resultCode == RESULT_OK) {
                    try {
                        // The picture is compressed in place; a failure is logged and the path is
                        // still added.
                        ImageUtils.compressionImg(capturePath);
                    } catch (IOException e) {
                        Logger.printThrowable(e);
                    }
                    /** 避免重复添加**/
                    if (!ImageUtils.drr.contains(capturePath)) {
                        // The same three-picture limit applies, checked only for a path not
                        // already in the list.
                        if (ImageUtils.drr.size() >= 3) {
                            DnuToast.showToast(this, getResources().getString(R.string.photo_selected_num_limit), DnuToast.DNUSHORT);
                        } else {
                            ImageUtils.drr.add(capturePath);
                            pictureAdapter.update();
                        }
                    }
                }
                // The picture grid is shown even when nothing was added, e.g. when the capture was
                // cancelled.
                pictureAddGrid.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
