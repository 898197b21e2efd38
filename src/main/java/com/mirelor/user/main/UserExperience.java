/*
 * Shows the user's experience screen: a header with the level icon and name, a progress bar with a
 * water-drop marker placed along it, a national-rank percentage and a current/remaining text,
 * above a list of ways to earn experience. onCreate inflates the list, binds the header views,
 * adds them as the list header and creates the adapter. requestExperience posts the fetch with an
 * ExperienceFetchCallback bound to this activity, and showExperience writes an ExperienceBean into
 * those views. showExperience depends on the views and adapter created in onCreate, so it must run
 * after onCreate.
 */
package com.mirelor.user.main;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.TextWithIcon;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.message.db.bean.LevelType;
import com.mirelor.user.adapter.ExperienceAdapter;
import com.mirelor.user.adapter.ExperienceItem;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.ExperienceBean;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 我的经验
 */
public class UserExperience extends BaseActivity {

    private final String tag = "UserExperience";

    private TextView levelText, countryValue,
    			levelUpText;
    TextView waterDrop;
    ExperienceBean experience;
    private ListView ruleList;
    int lastValue = 0;
    private ExperienceAdapter experienceAdapter = null;
	ProgressBar progressBar;
	private ImageView levelIcon;
	private TextWithIcon titleItem;
	UserDbManager userDb;
	int screenWidth;
    Context context;
    AppContext appContext;
    /**
     * Requests the experience data from ScoreUrls.getExperience with no parameters; the response
     * goes to an ExperienceFetchCallback that holds this activity and is not handled in this
     * method.
     */
    final void requestExperience(){
    	VolleyNetClient.getClient(appContext).requestJsonDataNew(
    			ScoreUrls.getExperience,
    			null,
    			true,
    			new ExperienceFetchCallback(this));
    }
/**
     * 初始化头部视图中的控件
     * @param view 头部视图
     */
    private void bindViews(View view){
    	countryValue = (TextView)view.findViewById(R.id.user_experience_value_of_country);//全国排名
    	levelIcon = (ImageView)view.findViewById(R.id.user_experience_value_icon);//等级图标
    	levelText = (TextView)view.findViewById(R.id.user_experience_value_string);//等级名称
    	waterDrop = (TextView)view.findViewById(R.id.experience_water_drop_id);//水滴
    	progressBar = (ProgressBar)view.findViewById(R.id.experience_progressbar);//进度条
    	levelUpText = (TextView)view.findViewById(R.id.now_experience_level_up);//当前级别
    	titleItem = (TextWithIcon)view.findViewById(R.id.tw_item_title);//标题
    	titleItem.setTextColor(R.color.RGB_434A54);
    	dropMargin = (int) getResources().getDimension(R.dimen.activity_horizontal_margin);
    	//布局完成后listener
    	waterDrop.getViewTreeObserver().addOnGlobalLayoutListener(new ExperienceLayoutListener(this));
    }
    /**
     * Left offset of the water drop at zero progress, read in bindViews from the horizontal margin
     * dimension; showExperience adds the progress offset to it.
     */
    int dropMargin = 0;
    /**
     * 
     * 显示经验值
     * @param experienceBean   经验值对象
     */
    void showExperience(ExperienceBean experienceBean){
    	// A null bean leaves every view as it was.
    	if(experienceBean == null){
    		return;
    	}
    	LevelType levelType = null;
    	
    	// A level id that matches none of ONE to EIGHT leaves the icon and level name unchanged.
    	levelType = LevelType.getLevelTypeById(experienceBean.getLevel());
    	if(levelType==LevelType.ONE){
    		levelIcon.setBackgroundResource(R.drawable.sugar_control_pupil);
    		levelText.setText(LevelType.ONE.getResId());
    	}else if(levelType==LevelType.TWO){
    		levelIcon.setBackgroundResource(R.drawable.sugar_control_junior);
    		levelText.setText(LevelType.TWO.getResId());
    	}else if(levelType==LevelType.THREE){
    		levelIcon.setBackgroundResource(R.drawable.sugar_control_high);
    		levelText.setText(LevelType.THREE.getResId());
    	}else if(levelType==LevelType.FOUR){
    		levelIcon.setBackgroundResource(R.drawable.sugar_control_university);
    		levelText.setText(LevelType.FOUR.getResId());
    	}else if(levelType==LevelType.FIVE){
    		levelIcon.setBackgroundResource(R.drawable.sugar_control_postgraduate);
    		levelText.setText(LevelType.FIVE.getResId());
    	}else if(levelType==LevelType.SIX){
    		levelIcon.setBackgroundResource(R.drawable.sugar_control_learned);
    		levelText.setText(LevelType.SIX.getResId());
    	}else if(levelType==LevelType.SEVEN){
    		levelIcon.setBackgroundResource(R.drawable.sugar_control_prof);
    		levelText.setText(LevelType.SEVEN.getResId());
    	}else if(levelType==LevelType.EIGHT){
    		levelIcon.setBackgroundResource(R.drawable.sugar_control_pedagog);
    		levelText.setText(LevelType.EIGHT.getResId());
    	}
    	//水滴先回到起始位置
    	RelativeLayout.LayoutParams relL = (RelativeLayout.LayoutParams)waterDrop.getLayoutParams();
		// Resetting first means that when exp_2 is not above exp_1 the drop goes back to the start
		// instead of keeping an earlier position.
		relL.setMargins(dropMargin , 0, 0, 0);
		waterDrop.setLayoutParams(relL);
    	int max, sum, min;
    	min = experienceBean.getExp_1();
    	max = experienceBean.getExp_2();
    	sum = experienceBean.getSum();
    	// The bar runs from 0 to exp_2, not from exp_1, so progress is the whole total over exp_2.
    	// Example: sum 2500, max 4000 and progressWidth 600 give left = 375, so the drop sits 375
    	// + dropMargin pixels in.
    	if(max > min){
    		progressBar.setMax(max);
    		progressBar.setProgress(sum);
    		int left = (int) (progressWidth*((float) sum/(float)max));
        	RelativeLayout.LayoutParams relL1 = (RelativeLayout.LayoutParams)waterDrop.getLayoutParams();
    		relL1.setMargins(left + dropMargin, 0, 0, 0);
    		waterDrop.setLayoutParams(relL1);
    	}
    	
    	/** 操作显示的相关经验值 */
    	double value = experienceBean.getRank_lead();
    	// A rank of zero or less leaves the previous rank text. Otherwise the fraction becomes a
    	// percent truncated to one decimal: 0.4567 gives index 456, value about 45.6 and the text
    	// "45.6%".
    	if(value>0){
    		int index = (int)(float)(value*1000);
    		value = index*0.1f;
    		String country = String.format(Locale.US,"%.1f%%", value);
    		countryValue.setText(country);
    		// With no experience yet the rank always reads 0.0%, whatever rank_lead held.
    		if( sum==0){
    			countryValue.setText("0.0%");
    		}
    	}
    	// sum is reused as the amount left to reach exp_2, so max - sum below gives back the
    	// original total: with max 4000 and sum 2500 the string gets 2500 and 1500.
    	sum = max - sum;
    	String levelSrc = getResources().getString(R.string.user_now_experience);
    	levelSrc = String.format(Locale.US, levelSrc, max-sum, sum);
		levelUpText.setText(levelSrc);
        /** 获取方法的列表 */
        String list = experienceBean.getList();
        // The adapter data is replaced only when the string parses to at least one item; an empty
        // or unparsable list keeps the rows already shown.
        if(!StringUtils.isEmpty(list)){
        	ArrayList<ExperienceItem> listExperience = ExperienceItem.fromString(list);
        	if(listExperience!=null && listExperience.size()>0){
        		experienceAdapter.setDataList(listExperience);
        		experienceAdapter.notifyDataSetChanged();
        	}
        }
    }
    /**
     * Pixel width used to map progress onto the drop's offset; it starts at 0, and while it is 0
     * the drop stays at dropMargin.
     */
    int progressWidth = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.user_experience_activity_layout, null);
        setContentView(view);
        NetworkUtils.setViewMargin(this, view);
        setTitle(R.string.account_my_experience);
        //获取上下文
		context = this;
		//获取全局应用
		appContext = (AppContext) context.getApplicationContext();  
		userDb=UserDbManager.getInstance(context);
		//设置右端提示按钮
		setRightIcon(R.string.icon_string_help,new ExperienceClickListener(this),false);
		ruleList = (ListView)findViewById(R.id.user_get_experience_methord);
		//经验值头部视图
		View viewHead = LayoutInflater.from(context).inflate(R.layout.user_experience_rule_head_view, null);
		// The header views are bound before the header is added, and the header is added before
		// setAdapter because older Android versions throw if addHeaderView comes after it.
		bindViews(viewHead);
		ruleList.addHeaderView(viewHead);
		experienceAdapter = new ExperienceAdapter(context);
		ruleList.setAdapter(experienceAdapter);
		//取得屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;  
    }
    
}
