/*
 * Searches a local store of foods and drugs, plus articles, as the user types, and shows the
 * matches as grouped sections in a pull-to-refresh list. Each text change runs search(key, false,
 * false) at once, which reads the local DAOs and rebuilds resultItems through showResults. It also
 * posts SearchRunnable 300 ms later, which sends message 2 to SearchHandler; that calls search
 * with requestRemote true, which sends a signed request through requestSearch. Tapping a section's
 * "more" row sets searching and searchType and shows that section in full, and the back button or
 * back key returns to the grouped view. The UI callbacks, the handler and the runnable all share
 * resultItems, the three bean lists, searching, searchType, currentPage and lastKeyword.
 */
package com.mirelor.study.act;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.CustomToast;
import com.mirelor.common.ui.views.IconTextView;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.data.db.StorageDao;
import com.mirelor.data.db.bean.StorageBean;
import com.mirelor.study.StudyActivityModule;
import com.mirelor.study.adapter.SearchResultAdapter;
import com.mirelor.study.bean.RecommandBean;
import com.mirelor.study.bean.SearchBean;
import com.mirelor.study.data.RecommandDao;
import com.mirelor.treasure.main.TreasureApiUrls;
import com.mirelor.user.db.bean.User;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示搜索结果，包括食物、药品以及文章推荐
 * 
 *
 */
public class StudySearchActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener,
		PullToRefreshBase.OnRefreshListener2 {
	/**
	 * Set to this in onCreate and used as the Context for the DAOs, adapter, toasts, dialog and
	 * network client.
	 */
	Activity activity;
	LinearLayout classesLayout;
	private IconTextView backButton;
    private ImageButton cancelButton;
	PullToRefreshListView resultListView;
	private SearchResultAdapter searchAdapter;

	EditText searchEdit;
	LoadingDialog appStateManager;

	private StorageDao storageDbHelper;
	private RecommandDao recommandDbHelper;

	/** 显示列表 **/
	private ArrayList<SearchBean> resultItems = new ArrayList<SearchBean>();
    /**
     * Latest local matches for the current keyword, replaced on each local search; clearResults
     * empties them before a new query.
     */
    ArrayList<StorageBean> foodBeans, drugBeans;
    ArrayList<RecommandBean> articleBeans;

    /** 当前是否处于搜索结果显示界面 */
	boolean searching = false;
	/**
	 * Page number sent as "page" in the request; reset to 1 on every new remote search and when
	 * leaving a section view, and set to 2 when an expanded article section fills a page.
	 */
	int currentPage = 1;
	/**
	 * Sent as "pre" in the request and also the row count at which an expanded article section
	 * turns on pull-from-end paging.
	 */
	private final int pageSize = 20;

	/**
	 * Section code of the expanded view, using the same codes as SearchBean types: 1 food, 3
	 * drugs, 5 articles; it starts at 5, so typing still schedules remote searches outside a
	 * section view.
	 */
	private int searchType = 5;

	/**
	 * Trimmed text seen by the previous onTextChanged; used to detect real changes and read by
	 * SearchRunnable and onEditorAction.
	 */
	private String lastKeyword = null;

	/** 初始化控件 **/
	private void initViews() {
		cancelButton = (ImageButton) findViewById(R.id.ib_cancel);
		backButton = (IconTextView) findViewById(R.id.back);
        cancelText = (TextView) findViewById(R.id.tv_search_cancel);

		resultListView = (PullToRefreshListView) findViewById(R.id.lv_show_result);
		resultListView.setVisibility(View.GONE);
		
		// Paging starts off; only expanding an article section with enough rows turns on
		// PULL_FROM_END.
		resultListView.setMode(Mode.DISABLED);

		classesLayout = (LinearLayout) findViewById(R.id.ll_show_classes);
		searchEdit = (EditText) findViewById(R.id.et_search);
		
		cancelButton.setVisibility(View.INVISIBLE);
		cancelButton.setOnClickListener(this);

		backButton.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		searchEdit.addTextChangedListener(this);
		searchEdit.setOnEditorActionListener(this);
		searchEdit.setHint(getString(R.string.input_search_content));

		classesLayout.setVisibility(View.VISIBLE);
		
		// The adapter starts with a null list and gets its rows later through setmListAndKey.
		searchAdapter = new SearchResultAdapter(activity,
				null);
		resultListView.setAdapter(searchAdapter);
		resultListView.setOnItemClickListener(this);
		
		resultListView.setOnRefreshListener(this);
	}
    /**
     * The text button that closes the activity; declared here but assigned in initViews with the
     * other views.
     */
    private TextView cancelText;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_cancel:
			// Clearing the text fires onTextChanged with an empty key, which calls
			// resetSearch(false, false) a second time and sets lastKeyword to "".
			resetSearch(true, false);
			break;
		case R.id.back:
			// Leaves the section view: turns paging off and rebuilds the grouped list from the
			// cached bean lists using the current edit text.
			backButton.setVisibility(View.GONE);
			searching = false;
			
			resultListView.setMode(Mode.DISABLED);
			currentPage = 1;
			if(resultItems == null){
				resultItems = new ArrayList<SearchBean>();
			}
			resultItems.clear();
			showResults(foodBeans, drugBeans, articleBeans, searchEdit.getText().toString());
			break;
        case R.id.tv_search_cancel:
			finish();
            break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes a pending delayed search so it does not fire after the activity is destroyed.
		if(searchHandler != null){
			searchHandler.removeCallbacks(searchRunnable);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = LayoutInflater.from(this).inflate(R.layout.study_search_main, null);
		setContentView(view);
		activity = this;
		storageDbHelper = StorageDao.getInstance(activity.getApplicationContext());
        recommandDbHelper = RecommandDao.getInstance(activity.getApplicationContext());
		// articleBeans is not created here; it stays null until the first clearResults call.
		foodBeans = new ArrayList<StorageBean>();
        drugBeans = new ArrayList<StorageBean>();

		// Shared dialog that SearchHandler shows on message 1 and dismisses on message 0.
		appStateManager = LoadingDialog.getInstance();

		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to the grouped view only in a section view with at least 5 rows; e.g. an
		// expanded food section with a header and 3 items has 4 rows, so back falls through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && searching) {
			if(searching){
				if(resultItems.size() >= 5){
					searching = false;
					resultListView.setMode(Mode.DISABLED);
					currentPage = 1;
					
					showResults(foodBeans, drugBeans, articleBeans, searchEdit.getText().toString());
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Other editor actions return false so the editor keeps its default behaviour.
		if (actionId == KeyEvent.KEYCODE_SEARCH
				|| actionId == EditorInfo.IME_ACTION_SEARCH) {
			if (!TextUtils.isEmpty(lastKeyword)) {
				hideSoftInput();

				// In a food or drug section, only the local data is searched again, with showToast
				// true (!false); in an article section it falls through to a remote search; any
				// other code consumes the action and does nothing.
				if(searching){
					boolean showToast = false;
					switch (searchType) {
					case 1:
					case 3:
						// 如果当前在食物或药品区搜索，那么不需要重复加载远程数据
						search(lastKeyword, false, !showToast);
						return true;
					case 5:
						break;
					default:
						return true;
					}
				}
				
				// Remote search with the loading dialog and the offline toast turned on.
				search(lastKeyword, true, true);
				return true;
			}else{
				CustomToast.showToast(activity, getResources().getString(R.string.input_content_to_search), CustomToast.DNUSHORT);
				return true;
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows come from the adapter's list and id is used as an index into it, so an id past the
		// end is ignored.
		ArrayList<SearchBean> mlist = searchAdapter.getmList();
		if (null == mlist || mlist.size() <= id) {
			return;
		}
		
		SearchBean b = mlist.get((int)id);

		// Show type 0 is a header, 1 an item and 2 a "more" row, as built by addHeader and
		// addSectionItems.
		switch (b.getSearchShowType()) {
		case 0:
			return;
		case 1:		//点击某一条目，弹出详情
			Bundle data = new Bundle();
			if(b.getType() == Integer.parseInt("3") 
					|| b.getType() == Integer.parseInt("1")){
				// Food and drug rows look up the stored bean by did and pass its did under "did"
				// to screen 23002.
				data.putInt("did", storageDbHelper.getBeanById(b.getDid()).getDid());
				StudyActivityModule.getInstance(activity).showActivity(23002, data);
			}else if(b.getType() == Integer.parseInt("5")){
				// Article rows open screen 23007 with the first bean whose parsed did matches; if
				// no bean matches, nothing opens.
				for(RecommandBean bean : articleBeans){
					if(Integer.parseInt(bean.getDid()) == b.getDid()){
						data.putParcelable("bean", bean);
						StudyActivityModule.getInstance(activity).showActivity(23007, data);
						break;
					}
				}
			}
			
			return;
		case 2:		//点击类别更多按钮
			if (resultItems == null) {
				resultItems = new ArrayList<SearchBean>();
			}
			// "More" rebuilds the list as a header plus every bean of that type, with no
			// three-item cut, and records the type in searchType.
			resultItems.clear();
			if (b.getType() == Integer.parseInt("1")) {
				addHeader(getString(R.string.food), "1");
				for (StorageBean bean : this.foodBeans) {
					resultItems.add(new SearchBean(bean.getName(), 1,
							Integer.parseInt("1"), bean.getDid()));
				}
				this.searchType = Integer
						.parseInt("1");
			} else if (b.getType() == Integer
					.parseInt("3")) {
				addHeader(getString(R.string.drugs),
						"3");

				for (StorageBean bean : this.drugBeans) {
					resultItems.add(new SearchBean(bean.getName(), 1,
							Integer.parseInt("3"), bean.getDid()));
				}
				this.searchType = Integer
						.parseInt("3");
			} else if (b.getType() == Integer
					.parseInt("5")) {
				addHeader(getString(R.string.artical),
						"5");

				for (RecommandBean bean : this.articleBeans) {
					resultItems.add(new SearchBean(bean.getSubject(), 
							1,
							Integer.parseInt("5"),
							Integer.parseInt(bean.getDid())));
				}
				
				// The header counts toward the check, so 19 articles plus the header make 20 rows,
				// which turns on paging with page 2 as the next page.
				if(resultItems.size() >= pageSize){
					resultListView.setMode(Mode.PULL_FROM_END);
					currentPage = 2;
				}

				this.searchType = Integer
						.parseInt("5");
			}
			searching = true;
			
			backButton.setVisibility(View.VISIBLE);
			
			searchAdapter.setmListAndKey(resultItems, searchEdit.getText().toString());
			
			hideSoftInput();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * The nested SearchHandler, holding this activity weakly; it handles messages 0 and 1 for the
	 * loading dialog and message 2 for the delayed remote search.
	 */
	Handler searchHandler = new SearchHandler(this);
	/** Progress and refresh messages of SearchResponseHandler (the top-level SearchHandler). */
	Handler handler = new com.mirelor.study.act.SearchHandler(this);
	/**
	 * Posted 300 ms after each text change, as long as the conditions in onTextChanged allow it.
	 */
	Runnable searchRunnable = new SearchRunnable(this);

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String key = s.toString().trim();
		// 如果本次输入框有效，并且上次输入框没有内容，
		// 或者本次输入框内容与上次的不一样
		if(!TextUtils.isEmpty(key)){
			// The local search runs only when the trimmed text differs from the previous text, so
			// adding a trailing space does not search again.
			if (TextUtils.isEmpty(lastKeyword) || !lastKeyword.equals(key)) {
				search(key, false, false);
				
				// Each posted runnable reads lastKeyword when it runs, so two quick changes both
				// search the latest text.
				if(!searching || (searching && searchType == 5)){
					searchHandler.postDelayed(searchRunnable, 300);
				}
			}
		}else{
			// Empty or whitespace-only text returns to the category layout and keeps the typed
			// text.
			resetSearch(false, false);
		}
		
		// Updated after the search call, so the delayed runnable already sees this key when it
		// fires.
		lastKeyword = key;
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Requests the page held in currentPage, with showToast false, so no dialog or offline
		// check is used.
		requestSearch(searchEdit.getText().toString().trim(), false);
	}

	/**
	 * 搜索
	 * @param keyword		需要搜索的关键词
	 * @param requestRemote	是否请求远程数据，否则只搜索本地数据
	 * @param showToast		是否显示Toast
	 */
    void search(String keyword, boolean requestRemote, boolean showToast){
    	// Any search shows the clear button; resetSearch is what hides it again.
    	cancelButton.setVisibility(View.VISIBLE);
    	if (!requestRemote) {

			// Clearing first also empties articleBeans, so while online the article section stays
			// empty after a local search.
			clearResults();

			foodBeans = storageDbHelper.getBeansByKey(keyword,
					"1");
			drugBeans = storageDbHelper.getBeansByKey(keyword,
					"3");
			
			// The local article table is read only when no network is connected.
			if(!NetworkUtils.isNetworkConnected(activity)){
				articleBeans = recommandDbHelper.getBeansByKey(keyword);
			}

			// In the grouped view, any non-empty list is enough to show the results; otherwise the
			// category layout returns.
			if (!searching) {
				if ((articleBeans != null && articleBeans.size() != 0)
						|| (foodBeans != null && foodBeans.size() != 0)
						|| (drugBeans != null && drugBeans.size() != 0)) {
					showResults(foodBeans, drugBeans, articleBeans, keyword);
				} else {
					classesLayout.setVisibility(View.VISIBLE);
					resultListView.setVisibility(View.GONE);
				}

			} else {
				// In a section view, only that section's list is shown, and an empty food or drug
				// list toasts only when showToast is set.
				switch (searchType) {
				case 1: // 食物
					if (foodBeans == null || foodBeans.size() == 0) {
						classesLayout.setVisibility(View.VISIBLE);
						resultListView.setVisibility(View.GONE);
						
						if(showToast){
							ToastUtils.ToastMessage(activity, R.string.no_search_result);
						}

					} else {
						showResults(this.foodBeans, null, null, keyword);
					}
					return;
				case 3: // 药品
					if (drugBeans == null || drugBeans.size() == 0) {
						classesLayout.setVisibility(View.VISIBLE);
						resultListView.setVisibility(View.GONE);
						
						if(showToast){
							ToastUtils.ToastMessage(activity, R.string.no_search_result);
						}
					} else {
						showResults(null, this.drugBeans, null, keyword);
					}
					return;
				case 5: // 推荐文章
					if (articleBeans == null || articleBeans.size() == 0) {
						classesLayout.setVisibility(View.VISIBLE);
						resultListView.setVisibility(View.GONE);
					} else {
						showResults(null, null, this.articleBeans, keyword);
					}
					return;
				default:
					return;
				}
			}
		
    	}else{
    		// 初始化页面，开始请求远程服务器搜索文章信息
    		currentPage = 1;
    		requestSearch(keyword, showToast);
    	}
    }

    /** 设置标题 **/
	private void addHeader(String key, String type) {
		// Header rows use show type 0, which onItemClick ignores.
		SearchBean header = new SearchBean();
		header.setName(key);
		header.setSearchShowType(0);
		header.setType(Integer.parseInt(type));
		resultItems.add(header);
	}

	/** 设置推荐模块 **/
	private void addArticleSection(String sectionName, ArrayList<RecommandBean> benList) {
		addHeader(sectionName, "5");

		ArrayList<SearchBean> searchItems = new ArrayList<SearchBean>();
		SearchBean partitem = null;

		for (RecommandBean bean : benList) {
			partitem = new SearchBean(bean.getSubject(), 1,
					Integer.parseInt("5"), Integer.parseInt(bean.getDid()));
			searchItems.add(partitem);
		}

		addSectionItems(searchItems, sectionName, "5");
	}
	
	/** 设置食物/ 药品 模块 **/
	private void addStorageSection(String sectionName, ArrayList<StorageBean> benList,
			String type) {
		addHeader(sectionName, type);
		ArrayList<SearchBean> searchItems = new ArrayList<SearchBean>();
		SearchBean partitem = null;

		for (StorageBean bean : benList) {
			partitem = new SearchBean(bean.getName(), 1, Integer.parseInt(type), bean.getDid());
			searchItems.add(partitem);
		}

		addSectionItems(searchItems, sectionName, type);
	}

	private void addSectionItems(ArrayList<SearchBean> section, String key, String type) {
		// Example: 5 foods give a header, the first 3 foods and a "more" row, while 3 foods give a
		// header and all 3; in a section view every item is added.
		if (section.size() < 4 || searching) {	// 如果是几项内容或者点击更多之后，显示所有
			resultItems.addAll(section);
		} else {
			resultItems.add(section.get(0));
			resultItems.add(section.get(1));
			resultItems.add(section.get(2));

			SearchBean more = new SearchBean();
			// The "more" label is formatted with the section name.
			more.setName(getResources().getString(R.string.more, key));
			more.setSearchShowType(2);
			more.setType(Integer.parseInt(type));

			resultItems.add(more);
		}
	}

	/**
	 * 根据输入框内容，请求远程服务器搜索文章信息
	 * @param keyword		输入的搜索词语
	 * @param showToast		是否显示加载框及网络异常提示
	 */
	private void requestSearch(final String keyword, final boolean showToast) {
		// With showToast, message 1 shows the dialog; when offline, a toast is shown, message 0
		// closes the dialog and no request is sent. Without showToast, the request is sent
		// whatever the network state.
		if (showToast) {
			searchHandler.sendEmptyMessage(1);

			if(!NetworkUtils.isNetworkConnected(activity)){
				// 如果网络没有连接，则不发请求
				CustomToast.showToast(activity, getString(R.string.invitefriends_computer_exception),
						CustomToast.DNUSHORT);
				searchHandler.sendEmptyMessage(0);
				return;
			}
		}

		// With no active user the token stays null and is put into the map as null.
		User user = ((AppContext) activity.getApplicationContext())
				.getActiveUser();
		String access_token = null;

		if (user != null) {
			access_token = user.getAccessToken();
		}
		// Request time in whole seconds; it is used both as a field and in the signature.
		final String ctime = String.valueOf(System.currentTimeMillis() / 1000);

		HashMap<String, String> data = new HashMap<String, String>(4);
		data.put("token", access_token);
		data.put("ctime", ctime);

		// Paging values are sent as strings inside the JSON "cdata" field.
		JSONObject cdata = new JSONObject();
		try {
			cdata.put("key", keyword);
			cdata.put("page", String.valueOf(currentPage));
			cdata.put("pre", String.valueOf(pageSize));
		} catch (JSONException e) {
			Logger.printThrowable(e);
		}
		data.put("cdata", cdata.toString());

		// csign = MD5(MD5(ctime + cdata + token) + constant); a null token is appended as the text
		// "null".
		StringBuilder sign = new StringBuilder();
		sign.append(ctime).append(cdata.toString()).append(access_token);
		sign = new StringBuilder(StringUtils.MD5(sign.toString()));
		sign.append("YOUR_CSIGN_SECRET");
		data.put("csign", StringUtils.MD5(sign.toString()));
		// The reply goes to SearchResponseHandler along with the keyword and the showToast flag.
		VolleyNetClient.getClient(activity).requestJsonData(
				TreasureApiUrls.STUDY_ARTICAL_SEARCH_URL, data, new SearchResponseHandler(this, keyword, showToast));
	}

	/**
	 * 搜索结果处理类<br/>
	 * 避免Handler非静态内部类的内存泄漏
	 *
	 */
	static class SearchHandler extends Handler{
		WeakReference<StudySearchActivity> weak = null;
		
		public SearchHandler(StudySearchActivity act){
			weak = new WeakReference<StudySearchActivity>(act);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// Message codes: 0 closes the loading dialog, 1 shows it, and 2 runs a remote search
			// for the String in msg.obj with no dialog.
			switch (msg.what) {
			case 0:
				weak.get().appStateManager.dismiss();
				break;
			case 1:
				weak.get().appStateManager.show(weak.get().activity, weak.get().getString(R.string.dialog_loading),true);
				break;
			case 2:
				weak.get().search((String)msg.obj, true, false);
				break;
				
			default:
				break;
			}

		}
	}
	
	/**
	 * 这里模拟搜索延时<br/>
	 * 文字输入稍微有些延时，如果延时过短，输入框内容还没变化，则可能已经开始搜索...
	 *
	 */
	private static class SearchRunnable implements Runnable{
		WeakReference<StudySearchActivity> weak;
		
		public SearchRunnable(StudySearchActivity act){
			weak = new WeakReference<StudySearchActivity>(act);
		}
		
		@Override
		public void run() {
			// Message 2 carries the value lastKeyword has when the runnable runs, not when it was
			// posted.
			Message msg = weak.get().searchHandler.obtainMessage(2);
			msg.obj = weak.get().lastKeyword;
			weak.get().searchHandler.sendMessage(msg);
		}
	}

	/** 显示结果 **/
	final void showResults(ArrayList<StorageBean> foodBeans, ArrayList<StorageBean> drugBeans, 
			ArrayList<RecommandBean> articalBeans, String key) {
		// Sections are rebuilt in a fixed order: food, then drugs, then articles, each only if
		// non-empty.
		if (resultItems == null) {
			resultItems = new ArrayList<SearchBean>();
		}
		resultItems.clear();

		if (foodBeans != null && foodBeans.size() > 0) {
			addStorageSection(getString(R.string.food), foodBeans, "1");
		}

		if (drugBeans != null && drugBeans.size() > 0) {
			addStorageSection(getString(R.string.drugs), drugBeans, "3");
		}

		if (articalBeans != null && articalBeans.size() > 0) {
			addArticleSection(getString(R.string.artical), articalBeans);
		}
		
		// The list is shown only when at least one section added rows; otherwise the category
		// layout is shown.
		if(resultItems.size() > 0){
			searchAdapter.setmListAndKey(resultItems, key);
			classesLayout.setVisibility(View.GONE);
			resultListView.setVisibility(View.VISIBLE);
		}else{
			classesLayout.setVisibility(View.VISIBLE);
			resultListView.setVisibility(View.GONE);
		}
	}

	/** @param clearText 是否清除搜索框中的文字 */
	private void resetSearch(boolean clearText, boolean loadedRemote) {

		clearResults();

		classesLayout.setVisibility(View.VISIBLE);
		resultListView.setVisibility(View.GONE);
		
		if(clearText){
			searchEdit.setText("");
		}

		// The clear button stays visible only when loadedRemote is true; both calls in this class
		// pass false.
		cancelButton.setVisibility(loadedRemote ? View.VISIBLE : View.INVISIBLE);
	}

	/** 清除搜索结果数据 **/
	private void clearResults() {
		// Each list is created if it is null and then emptied, so it is non-null after this call.
		if (resultItems == null) {
			resultItems = new ArrayList<SearchBean>();
		}
		resultItems.clear();

		if (foodBeans == null) {
			foodBeans = new ArrayList<StorageBean>();
		}
		foodBeans.clear();

		if (drugBeans == null) {
			drugBeans = new ArrayList<StorageBean>();
		}
		drugBeans.clear();

		if (articleBeans == null) {
			articleBeans = new ArrayList<RecommandBean>();
		}
		articleBeans.clear();
	}
}
