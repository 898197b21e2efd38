/*
 * Shows one question with its text, pictures and two tabbed lists, doctor answers and user
 * comments, in a single pull-to-refresh list whose header holds the question. onCreate reads the
 * question from the intent and builds the header, listeners, adapters and picture grid. onResume
 * loads the detail and the active list from the server, or from the disk cache when offline.
 * currentType picks the active tab, which decides the page counter, request class and adapter
 * used. The detailLoading and commentsLoaded flags gate requests, and results go to callback
 * objects that receive this activity. Replies with pictures are uploaded first and then posted
 * with signed parameters.
 */
package com.mirelor.askdoctor.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.app.AppContext;
import com.mirelor.askdoctor.main.addpicture.FileUtils;
import com.mirelor.askdoctor.main.addpicture.ImageGridAdapter;
import com.mirelor.askdoctor.main.addpicture.ImageUtils;
import com.mirelor.askdoctor.main.addpicture.PictureGridAdapter;
import com.mirelor.askdoctor.main.adapter.CommentListAdapter;
import com.mirelor.askdoctor.main.adapter.QuestionedAdapter;
import com.mirelor.askdoctor.main.bean.QuestionDetailResult;
import com.mirelor.askdoctor.main.bean.QuestionListItem;
import com.mirelor.askdoctor.main.bean.UserCommentResult;
import com.mirelor.askdoctor.main.views.DoctorQuestionedView;
import com.mirelor.askdoctor.main.views.UserCommentView;
import com.mirelor.common.net.request.NetClient;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.CircleHeadImageView;
import com.mirelor.common.ui.views.CustomToast;
import com.mirelor.common.ui.views.IconTextView;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.ui.views.NoteContentEditText;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.DiskCacheManager;
import com.mirelor.common.utils.FileUploader;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.PhotoChooserDialog;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.common.logger.Logger;
import com.mirelor.doctor.account.api.AccountUrls;
import com.mirelor.doctor.patients.DMessageAction;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.main.UserApiUrls;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题详细信息
 */
public class QuestionDetailActivity extends BaseActivity{

	/**
	 * Inflated header that is added to the list. It holds the question title, text, pictures and
	 * both tab labels, and clicks on it hide the keyboard.
	 */
	LinearLayout headerView;
	private CircleHeadImageView headImage;
	private TextView userNameText;
	private TextView dateText;
	private TextView titleText;
	private TextView detailText;
	private GridView questionPicGrid;
	/**
	 * Tab label that fillQuestionDetail fills with the doctor-answer count. Its color switches
	 * with the active tab.
	 */
	TextView doctorAnswerText;
	private LinearLayout doctorAnswerTab;
	TextView commentText;
	private LinearLayout commentTab;
	private TextView emptyTipText;

	/**
	 * One list serves both tabs. Switching tabs swaps its adapter instead of using a second list.
	 */
	PullToRefreshListView listView;

	QuestionedAdapter doctorAnswerAdapter;
	CommentListAdapter commentAdapter;

	private LinearLayout bottomLayout;
	NoteContentEditText replyEdit;
	private IconTextView addPicIcon;
	private Button replyButton;
	/**
	 * Hidden when the comments tab opens. It is shown again whenever a photo result returns in
	 * onActivityResult.
	 */
	GridView addPicGrid;

	PictureGridAdapter addPicAdapter;
	PhotoChooserDialog captureHelper;

	/**
	 * Read only in onResume when offline. The keys are the question id followed by DETAIL_CACHEKEY
	 * or COMMENT_CACHEFILE.
	 */
	DiskCacheManager cacheHelper;

	/**
	 * Passed in the "item" extra. The activity finishes before inflating anything if it is
	 * missing.
	 */
	QuestionListItem question;
	/**
	 * Stays null until server or cache data arrives. fillQuestionDetail returns early while it is
	 * null.
	 */
	QuestionDetailResult questionDetail;

	LoadingDialog loadingDialog;
	/**
	 * Makes fromType 1 switch to the comments tab only on the first onResume, not on every resume.
	 */
	private boolean autoLoaded;

	/**
	 * Removed from the start of the reply text in submitComment. onKeyDown clears it when delete
	 * is pressed inside it.
	 */
	String replyPrefix;	//回复的用户的前缀
	String replyToName;	//回复用户的名称
	String replyToSn;	//回复用户的SN
	String replyToUid;	//回复用户的UID（评论是名称、UID;问题是名称、sn）

	/**
	 * JSON array text of the picture paths last sent by submitComment. It keeps that value between
	 * submissions.
	 */
	String picJson;

	/**
	 * loadComments returns at once while this is true, so it must be cleared before another
	 * comment page can be requested.
	 */
	boolean commentsLoaded;	//是否已经加载过用户的评论

	/**
	 * Also set by loadComments on the doctor tab. While it is true, loadQuestionDetail only posts
	 * message 1 to uiHandler and loadComments returns. switchToComments clears it.
	 */
	boolean detailLoading;	//问题详细信息是否正在加载

	/**
	 * Read from the "type" extra, which is 0 when absent. A value of 1 opens the comments tab on
	 * the first resume.
	 */
	private int fromType;

	/**
	 * Seeded from the list item in onCreate, before any detail data arrives.
	 */
	int commentCount;

	//评论或者是子评论的数量
	int commentNum;
	/**
	 * Taken from the detail result in fillQuestionDetail and shown in the doctor-answer tab label.
	 */
	int docReplyCount;
	/**
	 * Seeded from the list item's read count in onCreate.
	 */
	int readNum;

	private boolean isAnonymous;

    public static final String ASKED = "ASKED";
	/**
	 * Also sent as the action-from extra when a chat screen is opened.
	 */
	public static final String TAG = QuestionDetailActivity.class.getSimpleName();
	private static final int CAMERA_SELECT = 20;	//拍照、选择照片页面跳转标识

    /**
     * Page size sent as "per" for comment pages. DOC_ANSWER_PER is used for doctor-answer pages in
     * loadComments.
     */
    private static final int COMMENT_PER = 15;
    private static final int DOC_ANSWER_PER = 15;

    /**
     * Attached to both the header view and the action bar parent, so tapping either closes the
     * keyboard.
     */
    private class HideKeyboardClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            hideSoftInput();
        }
    }

	/**
	 * currentType holds one of these. submitComment sends it unchanged as "class", so comments
	 * send "1" and doctor answers send "2".
	 */
	private final String typeComment="1",typeDoctorAnswer="2";

	String currentType=typeDoctorAnswer;//记录当前查看的tab，默认是医师回复列表

	/**
	 * Serializes picture path lists and parses the cached detail and comment JSON.
	 */
	Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getInt returns 0 when "type" is absent. A missing "item" ends the activity before the
		// layout is set.
		Intent intent=this.getIntent();
		if(intent!=null){
			question=(QuestionListItem) intent.getParcelableExtra("item");
			fromType = intent.getExtras().getInt("type");
			if (question==null){
				finish();
				return;
			}
		}
		// The layout must be set before initHeaderViews looks up the list and the bottom bar.
		setContentView(R.layout.ask_doctor_question_detail_activity);
		cacheHelper = DiskCacheManager.getInstance(this);

		loadingDialog = LoadingDialog.getInstance();
		captureHelper = new PhotoChooserDialog(this);

		// Counters come from the list item until fillQuestionDetail replaces them with the detail
		// result.
		readNum = question.getReadNum();
		commentCount = question.getComments();

		// Order matters here. initHeaderViews finds replyEdit and replyButton, which initListeners
		// then wires, and showQuestionPictures needs questionPicGrid from the header.
		initHeaderViews();

		initListeners();

		showQuestionPictures();

		initAddPicture();
    }

	private void initHeaderViews(){
        // Header widgets are looked up inside the inflated header, while the list and bottom bar
        // come from the activity layout.
        headerView = (LinearLayout) View.inflate(this, R.layout.ask_doctor_question_detail_head, null);

        headImage = (CircleHeadImageView) headerView.findViewById(R.id.img_user_head);
        userNameText = (TextView) headerView.findViewById(R.id.tv_user_name);
        dateText = (TextView) headerView.findViewById(R.id.tv_date);
        titleText = (TextView) headerView.findViewById(R.id.tv_question_title);
        detailText = (TextView) headerView.findViewById(R.id.tv_question_detail);
        doctorAnswerText = (TextView) headerView.findViewById(R.id.tv_doctor_answer);

        commentText = (TextView) headerView.findViewById(R.id.tv_comment);
        emptyTipText= (TextView) headerView.findViewById(R.id.tv_no_list_tip);
        questionPicGrid = (GridView) headerView.findViewById(R.id.gv_question_pic);

        doctorAnswerTab = (LinearLayout) headerView.findViewById(R.id.ll_doctor_answer);
        commentTab = (LinearLayout) headerView.findViewById(R.id.ll_comment);

		listView = (PullToRefreshListView) findViewById(R.id.lv);
        // On older Android versions a ListView accepts header views only before setAdapter, so the
        // header is added first.
        listView.getRefreshableView().addHeaderView(headerView);
        //listView默认是加载的问题详情tab，所以这里设置默认为doctorAnswerAdapter
		listView.setAdapter(doctorAnswerAdapter);

        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        replyEdit = (NoteContentEditText) findViewById(R.id.et_reply);
        addPicIcon = (IconTextView)  findViewById(R.id.itv_add);
        replyButton = (Button) findViewById(R.id.bt_reply);

        addPicGrid = (GridView) findViewById(R.id.gv_add_pic);
        addPicGrid.setOnScrollListener(new AddPicScrollListener(this));
        // Markup is stripped only when the subject contains a font tag; the regex then removes
        // every tag. For example "<font color='red'>Cough</font> at night" becomes "Cough at
        // night".
        if (question.getSubject().contains("<font")){
            // 正则表达式
            String tagRegex = "<[^>]+>";
            Pattern pattern = Pattern.compile(tagRegex,Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(question.getSubject());
            titleText.setText(matcher.replaceAll(""));
        }else {
            titleText.setText(question.getSubject());
        }
        // The list item's date is shown until fillQuestionDetail sets the detail's date.
        dateText.setText(DateUtils.getSmartTimeStr(this, question.getPdate()));
        // BOTH allows pulling down to refresh and pulling up to load more.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new QuestionRefreshListener(this));
        headerView.setOnClickListener(new HideKeyboardClickListener());
        actionBarParent.setOnClickListener(new HideKeyboardClickListener());
    }

	private void initListeners(){
        // Each listener is created only once, so repeated calls reuse the same instances.
        if (this.doctorUserListener==null)
			this.doctorUserListener=new DoctorViewClickListener(this);

		if(this.commentUserListener==null)
			this.commentUserListener=new UserCommentClickListener(this);
		//医师或者用户评论EditText焦点获取
		replyEdit.setOnClickListener(new ReplyCursorClickListener(this));
		replyEdit.setOnSelectionChanged(new ReplyTextChangeListener(this));
		replyEdit.addTextChangedListener(new ReplyTextWatcher(this));
		//提交回复
		replyButton.setOnClickListener(new QuestionReplyClickListener(this));

        // Both adapters are bound to the question's sn. The delete callback and user-click
        // listeners are attached only to the relevant adapter.
        doctorAnswerAdapter = new QuestionedAdapter(this, question.getSn());

        commentAdapter = new CommentListAdapter(this);
        commentAdapter.setQuestionSn(question.getSn());
        commentAdapter.setDelItemListener(new CommentDeleteCallback(this));
        commentAdapter.setUserClickListener(commentUserListener);

        doctorAnswerAdapter.setUserClickListener(doctorUserListener);
    }

	/**
	 * Called again after onStop has removed the listener.
	 */
	final void setDetailScrollListener() {
        listView.setOnScrollListener(new DetailScrollListener(this));
    }

	/**
	 * 跳转到聊天界面
	 * @param uid	用户SN
	 * @param nickName	用户名
	 */
	void startChatWithUser(String uid,String nickName){
		// Does nothing without an active user. Tapping your own entry, matched by sn ignoring
		// case, only shows a toast.
		User user=((AppContext)this.getApplicationContext()).getActiveUser();
		if(user == null)
			return;
		if(user.getSn().equalsIgnoreCase(uid)){
			Toast.makeText(this.getBaseContext(), R.string.ask_doctor_reply_click_same,Toast.LENGTH_SHORT).show();
		}else{
			// Chat is blocked when both uid and name are empty. On the doctor tab it is also
			// blocked when the adapter is anonymous and uid is not 16 characters long; for
			// example, uid "abc" gives the anonymity toast.
			if((TextUtils.isEmpty(uid)&&TextUtils.isEmpty(nickName))
					||(currentType.equals(typeDoctorAnswer)&&uid.length()!=16&&(doctorAnswerAdapter.getAnony()))){
				Toast.makeText(this.getBaseContext(), R.string.ask_doctor_anonymity_tip,Toast.LENGTH_SHORT).show();
				return;
			}

            // The target uid, name and this screen's TAG are passed to the launcher with id 9001.
            Bundle bundle = new Bundle();
            bundle.putString("uid",uid);
            bundle.putString("name",nickName);
            bundle.putString(DMessageAction.ACTION_FROM.getActionName(), TAG);
            ActivityLauncher.getInstance(this.getBaseContext()).showActivity(9001, bundle);
		}
	}

	/**
	 * 加载评论列表
	 * @param refresh 是否刷新
	 */
	void loadComments(final boolean refresh){
		// Both flags block the request, so a comment page cannot start while a detail request is
		// marked as loading.
		if(commentsLoaded){
			return;
		}
		if(detailLoading){
			return;
		}

		if(!NetworkUtils.isNetworkConnected(this)){
			listView.onRefreshComplete();
			ToastUtils.ToastMessage(this,getResources().getString(R.string.network_not_connected_tips));
			return;
		}

		AppContext appContext=(AppContext)this.getApplicationContext();
		User user=appContext.getActiveUser();
		if(user==null){
			return;
		}

		Map<String,String> params=new HashMap<>();
		// ctime is in seconds since the epoch and appears in both the params and the signature.
		String ctime=String.valueOf(System.currentTimeMillis()/1000);
		String token=user.getAccessToken();

		params.put("ctime", ctime);
		params.put("token", token);

		JSONObject json=new JSONObject();
		try {
			// Both tabs use the same endpoint; "class" 1 asks for comments and "class" 0 asks for
			// doctor answers.
			json.put("qid", String.valueOf(question.getId()));
			//如果加载的是用户评论
			if(currentType.equals(typeComment)){
				// A refresh restarts the active tab's page counter at 1. The empty tip is hidden
				// before the comment request goes out.
				if(refresh){
					commentPage=1;
				}
				showCommentEmptyTip(false);
				json.put("page", String.valueOf(commentPage));
				json.put("per", String.valueOf(COMMENT_PER));//每页大小
				json.put("class", "1");
			}else{
				if(refresh){
					docReplyPage=1;
				}
				json.put("per", String.valueOf(DOC_ANSWER_PER));//每页大小
				json.put("page", String.valueOf(docReplyPage));
				json.put("class", "0");
			}
		} catch (JSONException e) {
			Logger.printThrowable(e);
		}

		params.put("cdata", json.toString());

		// The signature is MD5 of ctime, the cdata text and the token, then MD5 again with a fixed
		// suffix. The cdata JSON must not change after this point or the signature will not match.
		String signSource=ctime+ json+token;
		String md5 = StringUtils.MD5(StringUtils.MD5(signSource)+"YOUR_SIGN_SALT");
		params.put("csign", md5);

		NetClient client=VolleyNetClient.getClient(this);
		client.requestJsonData(ApiRequest.QUESTION_GETCOMMENTSLIST,
				params, new CommentLoadCallback(this, refresh));

		// The flag is set after the request is issued. On the doctor tab this marks detailLoading,
		// which also blocks loadQuestionDetail until it is cleared.
		if(currentType.equals(typeComment)){
			commentsLoaded=true;
		}else{//doctorAnswer
			detailLoading=true;
		}
	}
	
	/**
	 * 显示医师回复或者用户评论为空的提示
	 * @param isShow 是否显示
     * @param isComment 是不是用户评论
     */
	private void updateEmptyTip(boolean isShow, boolean isComment) {
		// Visibility is changed only when it differs from the current state. The text follows the
		// tab.
		if (isShow) {
			if (emptyTipText.getVisibility() != View.VISIBLE) {
				emptyTipText.setVisibility(View.VISIBLE);
			}

            emptyTipText.setText(isComment ? R.string.ask_doctor_no_comment
                    : R.string.ask_doctor_no_doctor_answer);
		} else {
			if (emptyTipText.getVisibility() != View.GONE) {
				emptyTipText.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 发表评论
	 * @param pics 图片
	 */
	void submitComment(String[] pics){
		
		// The loading dialog is shown only if it is not already showing and the activity is still
		// alive.
		if(!loadingDialog.isShowing()&&!this.isFinishing()){
			loadingDialog.show(this, this.getResources().getString(R.string.ask_doctor_submit));
		}	
		String musubject = replyEdit.getText().toString();
		//将标签信息去除
		if(!TextUtils.isEmpty(replyPrefix)){
			if(musubject.contains(replyPrefix)){
				musubject = musubject.substring(replyPrefix.length());
			}
		}

		Map<String,String> params=new HashMap<>();
		String ctime=String.valueOf(System.currentTimeMillis()/1000);
		// Unlike loadComments, the post is still sent with an empty token when there is no active
		// user.
		String token="";
		AppContext appContext=(AppContext)this.getApplicationContext();
		User user=appContext.getActiveUser();
		if(user!=null){
			token=user.getAccessToken();
		}
		params.put("ctime", ctime);
		params.put("token", token);
		
		JSONObject json=new JSONObject();
		try {
			json.put("qaid", String.valueOf(question.getId()));//问题ID
			json.put("content", musubject.trim());//内容
			json.put("invisible", String.valueOf(0));//是否不可见
			json.put("toact", String.valueOf(1));//转给医师
			json.put("class", currentType);//用户（1）评论还是医师（0）回复
			// On the comments tab a missing target is sent as the literal "<null>". On the doctor
			// tab "to" is left out when replyToSn is null.
			if("1".equals(currentType)){
				if(replyToUid==null){
					replyToUid = "<null>";
				}
				json.put("to", replyToUid);//名称或者UID
			}else{
				if(replyToSn!=null){//如果是问题
					json.put("to", replyToSn);//名称或者SN
				}
			}

			// Empty paths are dropped. The rest are serialized to a JSON array string and stored
			// as a string value under "pic".
			if(pics != null && pics.length>0){
				ArrayList<String> picPaths = new ArrayList<>();
				for(String s : pics){
					if(!TextUtils.isEmpty(s)){
						picPaths.add(s);
					}
				}
				picJson = gson.toJson(picPaths);
				json.put("pic", picJson);
			}
		} catch (JSONException e) {
			Logger.printThrowable(e);
		}
		
		params.put("cdata", json.toString());
		
		// This uses the same double-MD5 signing as loadComments, over this request's cdata.
		String signSource=ctime+json+token;
		String md5 = StringUtils.MD5(StringUtils.MD5(signSource) + "YOUR_SIGN_SALT");
		params.put("csign", md5);

		VolleyNetClient.getClient(this).requestJsonData(ApiRequest.QUESTION_ADDCOMMENTS,
                params, new PostCommentCallback(this));
	}
	
	/**
	 * Page counters start at 1 and are reset by refreshes. switchToComments treats commentPage 1
	 * as "comments not loaded yet".
	 */
	int commentPage=1,docReplyPage=1;

    /**
     * 加载问题详细信息（会加载医师回复列表）
     * @param refresh 是否刷新
     */
	void loadQuestionDetail(boolean refresh){//加载问题详情和医师回复
		// A second call while loading only posts message 1 to uiHandler and sends no new request.
		if(detailLoading){
			uiHandler.sendEmptyMessage(1);
			return;
		}

		if(!NetworkUtils.isNetworkConnected(this)){
			listView.onRefreshComplete();
			ToastUtils.ToastMessage(this,getResources().getString(R.string.network_not_connected_tips));
			return;
		}


		AppContext appContext=(AppContext)this.getApplicationContext();
		User user=appContext.getActiveUser();
		if(user==null){//如果用户为空
			return;
		}

		// Unlike the comment calls, these params are plain and unsigned, and they go through
		// requestJsonDataNew. The literal 15 is the same page size as DOC_ANSWER_PER.
		Map<String,String> params=new HashMap<>();
		String questionId = String.valueOf(question.getId());
		params.put("qaid", questionId);
		params.put("qid", questionId);
		if(refresh){
			docReplyPage=1;
		}
		params.put("per", String.valueOf(15));
		params.put("page", String.valueOf(docReplyPage));
		params.put("type", "1");
		params.put("isClean", "1");

		NetClient client=VolleyNetClient.getClient(this);
		client.requestJsonDataNew(ApiRequest.QUESTION_QUESTIONDETAIL, params,true, new DetailLoadCallback(this, refresh));
		// detailLoading stays true until something clears it; switchToComments is one place that
		// does.
		detailLoading=true;
	}

	private final int typeFlagZero=0,typeFlagOne=1,typeFlagTwo=2,typeFlagThree=3,requestCode = 1111;

	/**
	 * Receives message 1 from loadQuestionDetail and message 3, posted 500 ms after each onResume.
	 */
	Handler uiHandler = new QuestionDetailUiHandler(this);

	final void showCommentEmptyTip(boolean isShow) {
		updateEmptyTip(isShow, true);
	}

	/**
	 * EditText获取焦点
	 */
	final void focusReplyEdit() {
		// The view is made focusable first, because requestFocus has no effect on a view that
		// cannot take focus.
		if (!replyEdit.hasFocus()) {
			replyEdit.setFocusable(true);
			replyEdit.setFocusableInTouchMode(true);
			replyEdit.requestFocus();
		}
	}

	final void showDoctorAnswerEmptyTip(boolean isShow) {
		updateEmptyTip(isShow, false);
	}

	private void showQuestionPictures(){//展示图片
		// The pictures arrive as a JSON array string. An empty value or "[]" leaves the grid
		// hidden.
		String string = question.getPic();
		if(StringUtils.isEmpty(string)||"[]".equals(string)){//图片信息为空则不显示
			return;
		}
		this.questionPicGrid.setVisibility(View.VISIBLE);

		try {
			JSONArray array = new JSONArray(string);
			List<String> picList = new ArrayList<>();
			for( int i= 0; i< array.length(); i++){
				picList.add(array.optString(i));
			}

			ImageGridAdapter adapter = new ImageGridAdapter(picList, this.getBaseContext());
			this.questionPicGrid.setAdapter(adapter);
			// The click listener gets the raw JSON string, not the parsed list.
			this.questionPicGrid.setOnItemClickListener(new QuestionPicItemClickListener(this,string));

		} catch (JSONException e) {
			Logger.printThrowable(e);
		}
	}

    /**
     * Created once in initListeners and shared with the adapters.
     */
    private DoctorQuestionedView.OnDoctorUserClickListener doctorUserListener;
    private UserCommentView.OnUserCommentClickListener commentUserListener;

	final void sendRefreshBroadcast() {
        // Broadcast action with refresh_action_from set to 2.
        Intent intent = new Intent("com.mirelor.after.question");
        intent.putExtra("refresh_action_from", 2);
        this.sendBroadcast(intent);
    }

	final void switchToDoctorAnswer() {
        currentType = typeDoctorAnswer;
        // Both tabs share the comment-list endpoint, so this cancels any pending page request for
        // either tab.
        VolleyNetClient.getClient(this).cancelRequest(ApiRequest.QUESTION_GETCOMMENTSLIST);
        listView.onRefreshComplete();
        doctorAnswerText.setTextColor(this.getResources().getColor(R.color.RGB_333333));
        commentText.setTextColor(this.getResources().getColor(R.color.RGB_929292));
        doctorAnswerTab.setBackgroundResource(R.drawable.ask_dpctor_up_arrow);
        commentTab.setBackgroundResource(R.drawable.ask_doctor_bottom_line);

        // This reads the active user and questionDetail without null checks, so it may run only
        // after the detail has loaded and while a user is signed in.
        String userSn = ((AppContext)this.getApplicationContext()).getActiveUser().getSn();
        // The reply bar appears only for the question's author, matched against either the detail
        // sn or the list item sn, ignoring case.
        if(userSn.equalsIgnoreCase(questionDetail.getSn()) || userSn.equalsIgnoreCase(question.getSn())){
            bottomLayout.setVisibility(View.VISIBLE);
            addPicIcon.setVisibility(View.VISIBLE);
            replyEdit.setHint(R.string.ask_doctor_input_my_asked);
            replyEdit.setText("");
        }else{
            bottomLayout.setVisibility(View.GONE);
        }
        hideSoftInput();

        listView.setAdapter(doctorAnswerAdapter);
        // An adapter count of 1 or less is treated as an empty list.
        showDoctorAnswerEmptyTip(doctorAnswerAdapter.getCount() <= 1);

    }

	final void switchToComments() {

        currentType = typeComment;
        VolleyNetClient.getClient(this).cancelRequest(ApiRequest.QUESTION_GETCOMMENTSLIST);
        listView.onRefreshComplete();
        // detailLoading is cleared so that loadComments is not blocked by a detail request still
        // marked as pending.
        this.detailLoading = false;
        // The first page is loaded only while commentPage is still 1, meaning no later page has
        // been fetched yet.
        if (commentPage == 1) {
            loadComments(true);
        }
        commentText.setTextColor(this.getResources().getColor(R.color.RGB_333333));
        doctorAnswerText.setTextColor(getResources().getColor(R.color.RGB_929292));
        commentTab.setBackgroundResource(R.drawable.ask_dpctor_up_arrow);
        doctorAnswerTab.setBackgroundResource(R.drawable.ask_doctor_bottom_line);

        bottomLayout.setVisibility(View.VISIBLE);

        addPicGrid.setVisibility(View.GONE);

        addPicIcon.setVisibility(View.GONE);

        replyEdit.setHint(R.string.ask_doctor_input_my_comments);
        replyEdit.setText("");

        hideSoftInput();
        listView.setAdapter(commentAdapter);
        // When commentPage is 1, loadComments has just hidden the tip, so the tip is updated only
        // after paging has moved on.
        if (commentPage != 1) {
            showCommentEmptyTip(commentAdapter.getCount()<=1?true:false);
        }
    }

	final void fillQuestionDetail() {
		if (questionDetail == null) {
			return;
		}
        titleText.setText(questionDetail.getSubject());
        detailText.setText(questionDetail.getContent());

        // An empty user name marks the question as anonymous. The doctor adapter is given that
        // flag, which startChatWithUser checks.
        if (StringUtils.isEmpty(questionDetail.getUser())) {
            isAnonymous = true;
            userNameText.setText(R.string.ask_doctor_anony_user);
            userNameText.setTextColor(this.getResources().getColor(R.color.RGB_929292));
        } else {
            isAnonymous = false;
            userNameText.setText(questionDetail.getUser());
        }
        if (doctorAnswerAdapter != null) {
            doctorAnswerAdapter.setAnony(isAnonymous);
        }

        headImage.setOnClickListener(new NetworkCheckedClickListener(this));
        // The head photo loads only when isInvisible is 0. It uses the detail's sn and falls back
        // to the list item's sn.
        if (questionDetail.getIsInvisible() == 0) {
            if(!TextUtils.isEmpty(questionDetail.getSn())){
                //有SN返回，加载用户SN获取的图片
                VolleyNetClient.getClient(this).loadImage(this.headImage, UserApiUrls.getUserHeadPhotoUrl(questionDetail.getSn()));
            }else{
                //没有SN返回，加载问题SN里面的图片
                VolleyNetClient.getClient(this).loadImage(this.headImage,UserApiUrls.getUserHeadPhotoUrl(question.getSn()));

            }

        }
        docReplyCount = questionDetail.getDocRNum();
        commentNum = questionDetail.getCommentNum();
        doctorAnswerText.setText(getResources().getString(R.string.ask_doctor_doctor_answer_format,docReplyCount));
        commentText.setText(getResources().getString(R.string.ask_doctor_comments_format,commentNum));
        dateText.setText(DateUtils.getSmartTimeStr(this, questionDetail.getPdate()));
        // Tab listeners are set here, so tabs respond only after a detail has been filled in.
        doctorAnswerTab.setOnClickListener(new DoctorAnswerTabClickListener(this));
        commentTab.setOnClickListener(new OpenPanelClickListener(this));

        //如果该问题是自己的
        String userSn = ((AppContext)this.getApplicationContext()).getActiveUser().getSn();
        // The author check matches either sn; the reply bar and picture icon are shown only on the
        // doctor tab.
        boolean mine = userSn.equalsIgnoreCase(questionDetail.getSn()) || userSn.equalsIgnoreCase(question.getSn())? true:false;
        if (mine && currentType.equals(typeDoctorAnswer)) {
            addPicIcon.setVisibility(View.VISIBLE);
            replyEdit.setHint(R.string.ask_doctor_input_my_asked);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

		
	/**
	 * 发送评论或者是问题
	 */
	final void sendReply() {
		// On the comments tab the comment is posted directly with no pictures.
		if(currentType=="1"){//给评论回复，不再有图片
			submitComment(null);
		}else{//给直接提的问题追问，带有图片

            if (!loadingDialog.isShowing() && !this.isFinishing()) {
                loadingDialog.show(this, this.getResources().getString(R.string.ask_doctor_submit));
            }

            AppContext appContext = (AppContext) this.getApplicationContext();
            // urls has one slot per selected picture and is handed to the upload callback together
            // with the shared picture path list.
            final String[] urls = new String[ImageUtils.drr.size()];
            FileUploader.uploadFile(appContext, AccountUrls.uploadPhoto_askquestion, ImageUtils.drr, new PictureUploadCallback(this, urls));
        }
    }

	/**--------------------图片-------------------**/
	
	private void initAddPicture(){
        addPicIcon.setOnClickListener(new ShowPhotoDialogClickListener(this));

        // A transparent selector removes the grid's tap highlight.
        addPicGrid.setSelector(new ColorDrawable(0));
        addPicAdapter = new PictureGridAdapter(this,false,true);
        addPicAdapter.setEditState(true);
        addPicAdapter.setHideLastPic(true);
        addPicAdapter.setListner(new PictureDeleteCallback(this));
        addPicGrid.setAdapter(addPicAdapter);
        addPicGrid.setOnItemClickListener(new PhotoGridItemClickListener(this));
    }
	
	final void clearPictureCache() {
        // ImageUtils holds static picture lists shared across screens, so they are emptied here
        // along with the count and the temp directory.
        ImageUtils.drr.clear();
        ImageUtils.bmp.clear();
        ImageUtils.max = 0;
        
        FileUtils.deleteDir();
    }
	
	final void setResultWithItem() {
        // Returns the question under "curItem" with isChange true to the caller.
        Intent mIntent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putParcelable("curItem", question);
        mIntent.putExtras(mBundle);
        mIntent.putExtra("isChange", true);
        this.setResult(Activity.RESULT_OK, mIntent);
    }
	
	final boolean isTempUser() {
		AppContext appContext = (AppContext) this.getApplicationContext();
		User user = appContext.getActiveUser();
		if (user != null) {
			// A missing user is treated as temporary.
			return user.isTemp();
		} else {// 如果用户为空,直接当做临时用户处理
			return true;
		}
	}

	/**
	 * Keeps the framework order: onUserInteraction on a down event, then the window, then
	 * onTouchEvent, which hides the keyboard.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			this.onUserInteraction();
		}
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {    	
        switch (requestCode) {
            // 选择照片返回结果
            case PhotoChooserDialog.GETIMAGE_FROM_ALBUM:
                // At most 3 pictures are allowed; with 3 already chosen, an album pick only shows
                // a toast. The grid is shown in either case.
                if (ImageUtils.drr.size() >= 3){
                    CustomToast.showToast(this, getResources().getString(R.string.photo_selected_num_limit), CustomToast.DNUSHORT);
                }else if (data != null) {
                    Uri photoUri = data.getData();
                    ImageUtils.addImageUriToDrr(this, photoUri);
                    addPicAdapter.update();
                }

                addPicGrid.setVisibility(View.VISIBLE);
                break;
            case PhotoChooserDialog.GETIMAGE_FROM_PHOTO:
                String tmpPhotoURLString = captureHelper.getCaptureURLString();

                // A camera result is used only when the capture path exists and the result is
                // RESULT_OK. It is compressed before being added.
                if (!TextUtils.isEmpty(tmpPhotoURLString) && resultCode == RESULT_OK) {
                    //检查是否需要旋转
                    try {
                        ImageUtils.compressionImg(tmpPhotoURLString);
                    } catch (IOException e) {
                        Logger.printThrowable(e);
                    }
                    //添加照片
                    if (!ImageUtils.drr.contains(tmpPhotoURLString)) {
                        if (ImageUtils.drr.size() >= 3) {
                            CustomToast.showToast(QuestionDetailActivity.this, getResources().getString(R.string.photo_selected_num_limit), CustomToast.DNUSHORT);

                        } else {
                            ImageUtils.drr.add(tmpPhotoURLString);
                            addPicAdapter.update();
                        }
                    }
                }
                addPicGrid.setVisibility(View.VISIBLE);
                break;
            // An OK result for either of these codes reloads the detail from page 1.
            case 10004:
            case 10005:
                if (resultCode == Activity.RESULT_OK){
                    loadQuestionDetail(true);
                }
                break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// Clears the head image before teardown. clearPictureCache then empties the shared picture
		// state and temp files.
		if (this.headImage != null){
			this.headImage.setImageResource(0);
            System.gc();
		}

		clearPictureCache();

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the cursor is inside a prefix such as "Reply Li:" (9 characters, so a cursor at 9
        // or less), delete clears the whole text, prefix and target uid, and consumes the key. The
        // containment test ignores colons.
        if ( keyCode == KeyEvent.KEYCODE_DEL) {
            if (replyEdit != null && !TextUtils.isEmpty(replyPrefix)) {
            	
            	String text = replyEdit.getText().toString();//全部文字
            	if (!TextUtils.isEmpty(text) && text.contains(replyPrefix.replace(":", ""))) {
            		if (replyEdit.getSelectionEnd() <= replyPrefix.length()) {
                        replyEdit.setText("");
                        replyPrefix="";
                        replyToUid = null;
                        return true;
                    }
                }
            }
			
		}
		return super.onKeyDown(keyCode, event);	
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// When online, the detail is always reloaded. The active list is reloaded only when its
		// adapter holds fewer than 2 entries.
		if (NetworkUtils.isNetworkConnected(this)) {//网络正常，加载数据
            loadQuestionDetail(true);

            if ((currentType == typeComment && commentAdapter.getCount() < 2) ||
                    (currentType == typeDoctorAnswer && doctorAnswerAdapter.getCount() < 2)) {//加载已经回复的数据
                if (!loadingDialog.isShowing() && !isFinishing()) {
                    loadingDialog.show(this, getResources().getString(R.string.loading));
                }
                // This call is subject to the detailLoading and commentsLoaded gates, so it sends
                // a request only when neither is set at this point.
                loadComments(true);//加载comments json数据
                listView.setAdapter(currentType == typeComment ? commentAdapter : doctorAnswerAdapter);
            }
        } else {//网络未连接
            ToastUtils.ToastMessage(this, getResources().getString(R.string.network_not_connected_tips));

            if ((currentType == typeComment && commentAdapter.getCount() < 2) ||
                    (currentType == typeDoctorAnswer && doctorAnswerAdapter.getCount() < 2)) {
                try {
                    // Offline, the cached detail fills the header and doctor list, then cached
                    // comments fill the comment list. Any read or parse error is only logged.
                    String content = cacheHelper.readCacheString(question.getId() + DETAIL_CACHEKEY);
                    QuestionDetailResult result = gson.fromJson(content, QuestionDetailResult.class);
                    if (result != null) {
                        this.questionDetail = result;
                        fillQuestionDetail();
                        doctorAnswerAdapter.addItems(questionDetail.getDocReply(), true);
                        if (currentType.equals("2")) {
                            showDoctorAnswerEmptyTip(questionDetail.getDocReply().isEmpty());
                        }
                    }
                    content = cacheHelper.readCacheString(question.getId() + COMMENT_CACHEFILE);
                    UserCommentResult userCommentResult = gson.fromJson(content, UserCommentResult.class);
                    if (userCommentResult != null) {
                        if (!userCommentResult.getData().isEmpty()) {
                            if (questionDetail != null && StringUtils.isEmpty(questionDetail.getUser())) {
                                commentAdapter.setQuestionSn(question.getSn());
                            }
                            commentAdapter.addItems(userCommentResult.getData(), true);
                        }
                    }
                } catch (Exception e) {
                    Logger.printThrowable(e);
                }
            }
        }
        // The autoLoaded flag limits this switch to the first resume, so coming back later keeps
        // the user's chosen tab.
        if (fromType == 1) {
            if (!autoLoaded) {
                autoLoaded = true;
                switchToComments();
            }
        }
        // Posted on every resume, after the loads above have been started.
        uiHandler.sendEmptyMessageDelayed(3, 500);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The scroll listener is removed while stopped. setDetailScrollListener sets it again.
		listView.setOnScrollListener(null);
	}


	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction()==MotionEvent.ACTION_DOWN){ 
			System.out.println("down");
			// The keyboard is hidden on a down event only when a focused view with a window token
			// exists.
			if(this.getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){ 				
				InputMethodManager imm=(InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
			} 
		} 
		return super.onTouchEvent(ev); 
	}

    /**
     * These suffixes are appended to the question id as cache keys; for example id 42 gives
     * "42DETAIL&DOCANSWER".
     */
    private final static String DETAIL_CACHEKEY = "DETAIL&DOCANSWER", COMMENT_CACHEFILE = "COMMENT_CACHEFILE";
}
