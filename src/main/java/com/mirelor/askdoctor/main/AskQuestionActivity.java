/*
 * Lets the user write a question with a title, a description, an anonymous flag and pictures, then
 * submits it. A picked picture's URI is added to the static ImageUtils.drr list. A submit tap
 * checks the network and canSubmit first. validateAndSubmit then checks the texts and profile
 * completeness, uploadPicturesAndSubmit hands any pictures to FileUploader, and submitQuestion
 * sends the signed request. On back, an empty form clears the draft cache and a filled one offers
 * to save it as JSON under cacheId, which restoreDraft reads back at the end of onCreate.
 */
package com.mirelor.askdoctor.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.app.AppContext;
import com.mirelor.askdoctor.main.addpicture.AddPictureGridView;
import com.mirelor.askdoctor.main.addpicture.FileUtils;
import com.mirelor.askdoctor.main.addpicture.ImageUtils;
import com.mirelor.askdoctor.main.addpicture.PictureGridAdapter;
import com.mirelor.askdoctor.navigation.ActivityRouter;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.CustomToast;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.DiskCacheManager;
import com.mirelor.common.utils.FileUploader;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.PhotoChooserDialog;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.account.api.AccountUrls;
import com.mirelor.user.db.bean.User;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AskQuestionActivity extends BaseActivity implements View.OnClickListener {

    /** 提问所需的最低资料完成度 */
    public static final float LEAST_PERCENT = 0.3F;
    final String className = AskQuestionActivity.class.getSimpleName();
    /**
     * Compared with the completion percent formatted to one decimal in onResume, so it must keep
     * exactly this form.
     */
    private final String fullPercent = "100.0";

    /** 标题输入框不能超过的最大字符数 */
    private final int titleMaxLength = 30;
    /** 详细说明输入框允许的最大字符数 */
    private final int detailMaxLength = 480;

    private boolean isSubmitting = false;

    private boolean isDraftLoaded = true;
    /** 问题图片列表 */
    private AddPictureGridView pictureGrid;
    /** 图片适配器 */
    PictureGridAdapter pictureAdapter;
    private final int captureRequestCode = 1;
    private final int galleryRequestCode = 2;
    private EditText titleEdit;
    EditText detailEdit;
    private CheckBox anonymousCheck;
    private CheckBox myDoctorCheck;
    private CheckBox expertTeamCheck;
    private LinearLayout myDoctorLayout;
    private LinearLayout expertTeamLayout;

    private TextView myDoctorText;
    private boolean hasMyDoctor;
    private String doctorName;
    DiskCacheManager cacheFile;
    LoadingDialog loadingDialog;
    PhotoChooserDialog imageCapture;
    /**
     * Cleared once a submit request has been dispatched; while false, a submit tap only shows a
     * tip toast.
     */
    boolean canSubmit = true;
    Handler uploadHandler = new AskQuestionHandler(this);

    /**
     * docId默认为22
     */
    private String docId = "22";

    /**
     * 提交后台接口的doctor对象
     */
    private String submitDocId = "22";

    /**
     * Key of the single draft slot in the disk cache; saveDraft, restoreDraft and
     * handleBackPressed all use it.
     */
    final String cacheId = AskQuestionActivity.class.getSimpleName() + "_CACHE_ID";

    /** 从相册选择图片或拍照后的回调 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        // Only the album and camera codes of PhotoChooserDialog are handled; any other request
        // code is ignored.
        switch (requestCode) {
            case PhotoChooserDialog.GETIMAGE_FROM_ALBUM:
                // 选择图片
                if (null == returnIntent)  return;
                // A cancelled album pick gives a null intent and is skipped above; otherwise the
                // picked URI is appended to the shared picture list.
                ImageUtils.addImageUriToDrr(this, returnIntent.getData());
                break;
            case PhotoChooserDialog.GETIMAGE_FROM_PHOTO:
                // 拍照，没有拍照结果时不处理
                if (imageCapture.getCaptureUri() == null || resultCode != Activity.RESULT_OK) return;
                // The camera writes to the URI prepared by imageCapture, so that URI is added, not
                // the intent's data, and only after RESULT_OK.
                ImageUtils.addImageUriToDrr(this, imageCapture.getCaptureUri());
                break;
        }
    }

    /**
     * 校验标题、说明和资料完成度，通过后提交问题
     */
    private void validateAndSubmit() {
        // 判断标题或者说明是否为空
        if (StringUtils.isEmpty(titleEdit.getText().toString())) {
            // Each failed check shows a toast, focuses the empty field and returns before anything
            // is uploaded or sent.
            ToastUtils.ToastMessage(this, getResources().getString(R.string.ask_doctor_title_empty));
            titleEdit.requestFocus();
            return;
        }

        if (StringUtils.isEmpty(detailEdit.getText().toString())) {
            ToastUtils.ToastMessage(this, getResources().getString(R.string.ask_doctor_detail_empty));
            detailEdit.requestFocus();
            return;
        }

        // 判断当前用户的完善度是否达到30%，否则提示用户
        float percent = NetworkUtils.getHealthInfoPercent(this);
        // The percent is on a 0 to 100 scale, so the limit becomes 30.0; for example 29.9 is
        // rejected and the toast shows "30.0%".
        if ((percent < LEAST_PERCENT * 100)) {
            ToastUtils.ToastMessage(this, getResources().getString(
                    R.string.ask_doctor_data_completion_not_enough,
                    String.format(Locale.US, "%.1f", LEAST_PERCENT * 100) + "%"));
            return;
        }

        // 友盟统计
        MobclickAgent.onEvent(this, "c60");
        // Reached only when title, detail and completeness all pass.
        uploadPicturesAndSubmit();
    }

    /**
     * 提交问题。
     *
     * @param uploadedPictures 已上传的图片，没有图片时为null。
     */
     final void submitQuestion(String[] uploadedPictures) {

        AppContext context = (AppContext) this.getApplicationContext();
        User user = context.getActiveUser();
        // Without an active user the method returns without sending anything and leaves canSubmit
        // unchanged.
        if (user == null) {
            return;
        }
        // The dialog may already be up from the picture upload step, so it is shown only when not
        // showing and never on a finishing activity.
        if ((!loadingDialog.isShowing()) && (!AskQuestionActivity.this.isFinishing())) {
            loadingDialog.show(this, this.getResources().getString(R.string.ask_doctor_submit), false);
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // 生成签名
        String ctime = String.valueOf(System.currentTimeMillis() / 1000);
        String token = user.getAccessToken();

        // ctime is in whole seconds, e.g. 12345678 ms gives "12345", and the same string goes into
        // both the params and the signature.
        params.put("token", token);
        params.put("ctime", ctime);

        // 设置其它参数
        JSONObject cdataJSON = new JSONObject();
        try {
            cdataJSON.put("subject", titleEdit.getText().toString());
            // All whitespace, line breaks included, is removed, so "a b" followed by a new line
            // and "c" is sent as "abc".
            cdataJSON.put("content", detailEdit.getText().toString().replaceAll("\\s*", ""));
            // The anonymous flag is sent as the string "1" or "0".
            cdataJSON.put("invisible", String.valueOf(anonymousCheck.isChecked() ? 1 : 0));
            cdataJSON.put("docId", submitDocId);
            if (uploadedPictures != null) {
                // The picture list is encoded as a JSON array string and nested as a single string
                // value inside cdata.
                cdataJSON.put("pic", new Gson().toJson(uploadedPictures));
            }
        } catch (JSONException e1) {
            // On a JSONException the error is only logged, and cdata is still sent with the fields
            // put before the failure.
            Logger.printThrowable(e1);
        }

        params.put("cdata", cdataJSON.toString());
        // The signature hashes ctime, the exact cdata text and the token, then hashes that digest
        // again with a fixed suffix; changing cdata after this line would make the signature not
        // match it.
        String sign = StringUtils.MD5(StringUtils.MD5(ctime + cdataJSON.toString() + token) + "YOUR_SIGN_KEY");
        params.put("csign", sign);

        // The reply is handled by QuestionUploadCallback, which gets this activity; canSubmit is
        // cleared right after dispatch, so another tap while this request is pending shows only
        // the tip toast.
        VolleyNetClient.getClient(context).requestJsonData(ApiRequest.QUESTION_ASKDOCTOR,
                params, new QuestionUploadCallback(this));

        // 正在提交问题的时候，是不能够再提交问题。
        canSubmit = false;
    }

    /**
     * 没有图片时直接提交问题，有图片时先上传图片
     */
    private void uploadPicturesAndSubmit() {
        // ImageUtils.drr is static state shared across the page. onDestroy clears it.
        if (ImageUtils.drr.size() == 0) {
            // With no pictures the question is sent at once with a null array, so cdata carries no
            // pic field.
            submitQuestion(null);
            return;
        }
        if ((!loadingDialog.isShowing()) && (!AskQuestionActivity.this.isFinishing())) {
            loadingDialog.show(this, this.getResources().getString(R.string.ask_doctor_asking_upload_pic), false);
        }
        AppContext context = (AppContext) this.getApplicationContext();

        // One slot per selected picture, handed with this activity to UploadResultListener, which
        // receives the upload results.
        String[] resultArray = new String[ImageUtils.drr.size()];
        FileUploader.uploadFile(
                context,
                AccountUrls.uploadPhoto_askquestion,
                ImageUtils.drr,
                new UploadResultListener(this, resultArray));
    }

    /**
     * 退出当前的Activity.
     */
    final void exitActivity() {
        // Calls the base onBackPressed directly; calling this class's override would run
        // handleBackPressed again and reopen the save dialog.
        super.onBackPressed();
    }

    /**
     * 处理返回：没有内容时清除草稿并退出，否则询问是否保存草稿
     */
    private void handleBackPressed() {
        // The form counts as empty only with no pictures, both texts empty and anonymous
        // unchecked; then the draft is overwritten with an empty string, which restoreDraft treats
        // as no draft, and the page exits.
        if (ImageUtils.drr.isEmpty()
                && TextUtils.isEmpty(detailEdit.getText())
                && TextUtils.isEmpty(titleEdit.getText())
                && (!anonymousCheck.isChecked())) {

            // 没有内容时清除草稿
            cacheFile.writeCacheString("" ,cacheId);
            exitActivity();
        } else {
            showSaveDraftDialog();
        }
    }

    private void showSaveDraftDialog() {
        NetworkUtils.showTwoButtonDialog(this, buildDraftTipText(), new LeftButtonClickListener(this),
                new RightButtonClickListener(this));
    }

    /**
     * Serialises the current form to JSON under cacheId and only then exits, so the draft is
     * stored before the activity finishes.
     */
    final void saveDraft() {
        Gson gson = new Gson();

        DraftQuestion draftQuestion = new DraftQuestion();
        // 以下为添加的数据
        draftQuestion.setContent(detailEdit.getText().toString().replaceAll("\\s*", ""));
        draftQuestion.setSubject(titleEdit.getText().toString());
        draftQuestion.setInvisible(this.anonymousCheck.isChecked() ? 1 : 0);
        if (this.anonymousCheck.isChecked()) {
            MobclickAgent.onEvent(this, "c237");
        }
        // The draft holds the shared list itself, but Gson serialises it on the write below,
        // before onDestroy clears it.
        draftQuestion.setPics(ImageUtils.drr);

        cacheFile.writeCacheString(gson.toJson(draftQuestion), cacheId);

        // 保存完数据后才退出
        exitActivity();
    }

    /**
     * @return 保存草稿对话框的提示内容
     */
    private Spanned buildDraftTipText() {
        // Html.fromHtml renders the first message bold, then a line break, then the save-drafts
        // message.
        String content = "<b>"
                + getResources().getString(R.string.sava_dafault_data_tip)
                + "</b>" + "<br>";
        return Html.fromHtml(content
                + getResources().getString(R.string.ask_doctor_save_drafts));
    }

    private void restoreDraft() {
        // An empty string, as written by handleBackPressed for an empty form, means there is no
        // draft.
        String content = cacheFile.readCacheString(cacheId);
        if (TextUtils.isEmpty(content)) return;
        Gson gson = new Gson();

        DraftQuestion one = gson.fromJson(content, DraftQuestion.class);
        if (one == null) return;

        detailEdit.setText(one.getContent());
        titleEdit.setText(one.getSubject());
        // An invisible value of 1 restores the anonymous box as checked; any other value leaves it
        // unchecked.
        anonymousCheck.setChecked(one.getInvisible() == 1);

        if (one.getPics() == null || one.getPics().isEmpty()) return;

        // The saved path list replaces the shared static list and the adapter is refreshed; a
        // draft without pictures leaves the current list as it is.
        ImageUtils.drr = one.getPics();
        pictureAdapter.update();
    }

    /** 判断网络连接是否可用 */
    private boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkConnected(this.getBaseContext());
    }

    @Override
    public void onBackClick() {
        // Both the title-bar back button and the hardware back key go through handleBackPressed.
        handleBackPressed();
    }

    /**
     * 按back键，询问是否保存草稿
     */
    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Router codes map as 10012 DoctorInformationActivity, 10009 CooperationDoctorListActivity
        // and 10011 ExpertTeamActivity; 2206 goes through ActivityLauncher.
        int i = v.getId();
        if (i == R.id.user_info) {
            ActivityLauncher.getInstance(this.getBaseContext()).showActivity(2206);

        } else if (i == R.id.new_question) {
            // 判断网络
            if (!isNetworkAvailable()) {
                // Without a network the submit tap only shows a toast.
                CustomToast.showToast(this.getBaseContext(), R.string.network_not_connected_tips, CustomToast.DNUSHORT);
                return;
            }

            if (canSubmit) {
                validateAndSubmit();
            } else {
                CustomToast.showToast(this.getBaseContext(), R.string.ask_doctor_commit_new_question_tips, CustomToast.DNUSHORT);
            }

        } else if (i == R.id.ll_my_doc) {
            if (hasMyDoctor) {
                // When hasMyDoctor is true the doctor's id and name go in the bundle; otherwise
                // the doctor list opens instead.
                Bundle bundle = new Bundle();
                bundle.putString("docId", docId);
                bundle.putString("docName", doctorName);
                ActivityRouter.getInstance(this.getBaseContext()).showActivity(10012, bundle);
            } else {
                ActivityRouter.getInstance(this.getBaseContext()).showActivity(10009);
            }

        } else if (i == R.id.ll_expert_team) {
            ActivityRouter.getInstance(this.getBaseContext()).showActivity(10011);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ask_doctor_ask_question);

        // The cache and loading dialog must exist before restoreDraft and any submit, which both
        // use them.
        cacheFile = DiskCacheManager.getInstance(this);
        loadingDialog = LoadingDialog.getInstance();

        /* 提交按钮 */
        Button addQuestion = (Button) findViewById(R.id.new_question);
        addQuestion.setOnClickListener((this));

        /* 完善度点击图标 */
        findViewById(R.id.user_info).setOnClickListener(this);

        /* 添加图片适配器 */
        pictureGrid = (AddPictureGridView) findViewById(R.id.add_picture_container);

        /*移除选择时候的背景 防止滑动时候出现背景*/
        pictureGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        pictureGrid.setOnTouchInvalidPositionListener(new PictureGridTouchListener(this));
        pictureAdapter = new PictureGridAdapter(this, true);
        pictureAdapter.update();

        pictureAdapter.setListner(new PictureDeleteListener(this));

        pictureGrid.setAdapter(pictureAdapter);
        pictureGrid.setOnItemClickListener(new PictureItemClickListener(this));

        anonymousCheck = (CheckBox) findViewById(R.id.anony_ask);

        myDoctorLayout = (LinearLayout) findViewById(R.id.ll_my_doc);
        myDoctorText = (TextView) findViewById(R.id.tv_my_doc);
        expertTeamLayout = (LinearLayout) findViewById(R.id.ll_expert_team);
        expertTeamLayout.setOnClickListener(this);
        myDoctorLayout.setOnClickListener(this);
        myDoctorCheck = (CheckBox) findViewById(R.id.cb_my_doc);
        expertTeamCheck = (CheckBox) findViewById(R.id.cb_mirelor_expert_team);

        titleEdit = (EditText) findViewById(R.id.ask_question_title);
        detailEdit = (EditText) findViewById(R.id.ask_question_detail);

        // Each field has its own watcher and limit: 30 characters for the title, 480 for the
        // detail.
        titleEdit.addTextChangedListener(new LengthLimitWatcher(titleEdit, titleMaxLength));
        detailEdit.addTextChangedListener(new LengthLimitWatcher(detailEdit, detailMaxLength));

        detailEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //触摸时禁止父布局拦截，让EditText自身可以滚动
                ((EditText)v.findViewById(R.id.ask_question_detail)).getParent().requestDisallowInterceptTouchEvent(true);
                // The parent was just told not to intercept, so the detail box scrolls its own
                // text; on ACTION_SCROLL or ACTION_UP the parent may intercept again.
                switch(event.getAction()&MotionEvent.ACTION_MASK){
                    case MotionEvent.ACTION_SCROLL:
                        ((EditText)v.findViewById(R.id.ask_question_detail)).getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    case MotionEvent.ACTION_UP:
                        ((EditText)v.findViewById(R.id.ask_question_detail)).getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Returning false lets the EditText still handle the touch itself.
                return false;
            }
        });

        // Runs last because it fills the fields, checkbox and adapter created above.
        restoreDraft();
    }

    /* 清理已选图片和临时文件 */
    @Override
    protected void onDestroy() {
        ImageUtils.drr.clear();
        ImageUtils.bmp.clear();
        ImageUtils.max=0;
        FileUtils.deleteDir();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 显示资料完成度，并刷新图片列表
     */
    @Override
    protected void onResume() {
        // 资料完成度达到100%时隐藏右上角的完成度按钮
        if (fullPercent.equals(String.format(Locale.US, "%.1f", NetworkUtils.getHealthInfoPercent(this)).trim())) {
            // Locale.US keeps a dot separator so the text can equal "100.0"; one decimal rounds,
            // so 99.96 also hides the button.
            findViewById(R.id.user_info).setVisibility(View.INVISIBLE);
        } else {
            ((TextView)findViewById(R.id.user_info_completion_percent_textview)).setText(
                    this.getString(R.string.ask_doctor_data_completion, NetworkUtils.getHealthInfoPercent(this)));
        }

        if (pictureAdapter != null) {
            // Refreshes the grid on return, since onActivityResult runs before onResume and may
            // have added pictures.
            pictureAdapter.update();
        }

        super.onResume();
    }


    /**
     * 草稿问题内容<br>
     * 使用GSON进行编码解码。
     *
     */
    private class DraftQuestion {
        /**
         * Gson maps these field names to JSON keys, so renaming one drops that value from drafts
         * saved before.
         */
        private String subject;
        private String content;
        private int invisible;
        private List<String> pics;

        public String getContent() {
            return content;
        }

        public int getInvisible() {
            return invisible;
        }

        public List<String> getPics() {
            return pics;
        }

        public String getSubject() {
            return subject;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setInvisible(int invisible) {
            this.invisible = invisible;
        }

        public void setPics(List<String> pics) {
            this.pics = pics;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }
    }


    /**
     * 长度限制监听。
     */
    private class LengthLimitWatcher implements TextWatcher {
        private EditText editText;
        private int maxLength;

        LengthLimitWatcher(EditText editText, int maxLength) {
            this.editText = editText;
            this.maxLength = maxLength;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * 超过最大长度时提示并截断文本
         *
         * @param s     文本
         * @param start 开始位置
         * @param before before
         * @param count 数量
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Editable editable = editText.getText();
            int length = editable.length();

            // Over the limit the head of the text is kept: with a limit of 30 and 35 characters
            // after a paste with the cursor at 35, the text becomes the first 30 and the cursor
            // moves to 30.
            if (length > maxLength) {
                ToastUtils.ToastMessage(AskQuestionActivity.this,
                        AskQuestionActivity.this.getResources().getString(R.string.ask_doctor_exceed_amount, maxLength));
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                String newStr = str.substring(0, maxLength);
                // setText fires this watcher again, but the new length is at most maxLength, so it
                // stops there.
                editText.setText(newStr);
                editable = editText.getText();

                int newLen = editable.length();
                // The old cursor end is clamped to the new length so setSelection never points
                // past the text.
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }

                Selection.setSelection(editable, selEndIndex);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

}
