/*
 * Shows a doctor passed in the intent: hospital, department and title items plus four long texts
 * that start collapsed to two lines with an arrow to expand them. bindData fills the texts capped
 * at three lines, then posts a delayed message through DetailMessageHandler, which calls
 * updateExpandArrows after layout. Only texts wrapping past two lines get a visible arrow and a
 * clickable body. onClick maps a tapped text or arrow to its pair and toggles it between two and
 * unlimited lines.
 */
package com.mirelor.askdoctor.main;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.IconTextView;
import com.mirelor.common.ui.views.ItemWithSubTitle;
import com.mirelor.message.db.bean.ModelFriend;

public class MyDoctorDetailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout signatureArrowLayout;
    private LinearLayout goodFieldArrowLayout;
    private LinearLayout backgroundArrowLayout;
    private LinearLayout researchArrowLayout;
    private TextView signatureText, goodFieldText, backgroundText, researchText;
    private IconTextView signatureArrow, goodFieldArrow, backgroundArrow, researchArrow;
    private ModelFriend doctor;
    private ItemWithSubTitle hospitalItem,departmentItem,titleItem;
    /**
     * Collapsed height of each long text; toggleExpand also uses it to detect the collapsed state,
     * since any other maxLines value counts as expanded.
     */
    private final int collapsedMaxLines = 2; //四个textView 在折叠状态显示的最大行数
    private final int expandedMaxLines = 0;

    /**
     * Texts and arrows both use this activity as their click listener, so onClick can receive
     * either id; toggleArrowVisibility later drops the text's listener when the text fits in two
     * lines.
     */
    private void initView(){

        hospitalItem = (ItemWithSubTitle) findViewById(R.id.tv_hos);
        departmentItem = (ItemWithSubTitle) findViewById(R.id.tv_department);
        titleItem = (ItemWithSubTitle) findViewById(R.id.tv_title);
        signatureText = (TextView) findViewById(R.id.tv_signature);
        goodFieldText = (TextView) findViewById(R.id.tv_good_field);
        backgroundText = (TextView) findViewById(R.id.tv_medical_background);
        researchText = (TextView) findViewById(R.id.tv_research_results);
        signatureArrow = (IconTextView) findViewById(R.id.tv_signature_arrow);
        goodFieldArrow = (IconTextView) findViewById(R.id.tv_good_field_arrow);
        backgroundArrow = (IconTextView) findViewById(R.id.tv_medical_background_arrow);
        researchArrow = (IconTextView) findViewById(R.id.tv_research_results_arrow);
        signatureArrowLayout = (LinearLayout) findViewById(R.id.ll_signature_arrow);
        goodFieldArrowLayout = (LinearLayout) findViewById(R.id.ll_good_field_arrow);
        backgroundArrowLayout = (LinearLayout) findViewById(R.id.ll_medical_background_arrow);
        researchArrowLayout = (LinearLayout) findViewById(R.id.ll_research_results_arrow);
        signatureText.setOnClickListener(this);
        signatureArrow.setOnClickListener(this);
        goodFieldText.setOnClickListener(this);
        goodFieldArrow.setOnClickListener(this);
        backgroundText.setOnClickListener(this);
        backgroundArrow.setOnClickListener(this);
        researchText.setOnClickListener(this);
        researchArrow.setOnClickListener(this);
    }

    /**
     * Replaces blank or whitespace-only text with the not-filled hint, so the hint, not an empty
     * view, is what gets measured and shown.
     */
    private void fillEmptyHint(TextView view) {
        if (TextUtils.isEmpty(view.getText().toString().trim())) {
            view.setText(R.string.ask_doctor_doc_no_fill);
        }
    }

    /**
     * 检查给定的TextView,是否能够完整显示文字, 折叠状态下(2行), 如果不能, 就显示小箭头并设置onClickListener, 否则就隐藏小箭头
     *  @param textView
     * @param arrowLayout
     */
    private void toggleArrowVisibility(TextView textView, LinearLayout arrowLayout) {
        // Because bindData caps each text at three lines, getLineCount is at most 3 here and only
        // tells whether the text exceeds two: 3 collapses to 2 and shows the arrow, 1 or 2 hides
        // it.
        if (textView.getLineCount() > collapsedMaxLines) {
            textView.setMaxLines(collapsedMaxLines);
            arrowLayout.setVisibility(View.VISIBLE);
            textView.setOnClickListener(this);
        } else {
            arrowLayout.setVisibility(View.GONE);
            textView.setOnClickListener(null);
        }
    }

    /**
     * 折叠/展开 TextView, 如果版本号小于16, 直接展开最大行数, 否则在折叠/展开状态之间切换
     *  @param textView
     * @param arrowView
     */
    private void toggleExpand(TextView textView, IconTextView arrowView) {
        // getMaxLines only exists from API 16, so older devices cannot read the current state and
        // simply expand fully, leaving the arrow unrotated.
        if (android.os.Build.VERSION.SDK_INT < 16) {
            textView.setMaxLines(Integer.MAX_VALUE);
            return;
        }
        float rotation;
        if (textView.getMaxLines() == collapsedMaxLines) {
            textView.setMaxLines(Integer.MAX_VALUE);
            rotation = 180;
        } else {
            textView.setMaxLines(collapsedMaxLines);
            rotation = 0;
        }
        arrowView.setRotation(rotation);
    }

    private void bindData() {
        hospitalItem.setContent(doctor.getHospital(this));
        departmentItem.setContent(doctor.getDepartment(this));
        titleItem.setContent(doctor.getTitle());
        /*
         * 先设置TextView 可显示最大行数为3, 使用3只是为了保证 getLineCount() 方法可以判断文字是否超出折叠状态的最大行数
         */
        signatureText.setMaxLines(3);
        goodFieldText.setMaxLines(3);
        backgroundText.setMaxLines(3);
        researchText.setMaxLines(3);
        signatureText.setText(doctor.getSignature());
        goodFieldText.setText(doctor.getField());
        backgroundText.setText(doctor.getIntroduction());
        researchText.setText(doctor.getAcademic());
        checkTextLines();
        // The 50 ms delay gives the views time to lay out; getLineCount is not meaningful before
        // layout, so checking at once could hide every arrow.
        refreshHandler.sendEmptyMessageDelayed(0, 50);
    }

    /**
     * Runs fillEmptyHint on all four texts; the line check itself happens later in
     * updateExpandArrows.
     */
    private void checkTextLines() {
        fillEmptyHint(signatureText);
        fillEmptyHint(goodFieldText);
        fillEmptyHint(backgroundText);
        fillEmptyHint(researchText);
    }

    /**
     * Holds this activity for the posted refresh message; message 0 triggers updateExpandArrows.
     */
    private Handler refreshHandler = new DetailMessageHandler(this);

    final void updateExpandArrows() {
        toggleArrowVisibility(signatureText, signatureArrowLayout);
        toggleArrowVisibility(goodFieldText, goodFieldArrowLayout);
        toggleArrowVisibility(backgroundText, backgroundArrowLayout);
        toggleArrowVisibility(researchText, researchArrowLayout);
    }
    //点击事件
    @TargetApi(16)
    @Override
    public void onClick(View v) {
        // 获取和 view 相对应的 TextView 和 IconTextView
        TextView textView;
        IconTextView arrowView;
        // A text id and its arrow id map to the same pair, so tapping either toggles one section;
        // any other id is ignored.
        switch (v.getId()) {
            case R.id.tv_signature:
            case R.id.tv_signature_arrow:
                textView = signatureText;
                arrowView = signatureArrow;
                break;
            case R.id.tv_good_field:
            case R.id.tv_good_field_arrow:
                textView = goodFieldText;
                arrowView = goodFieldArrow;
                break;
            case R.id.tv_medical_background:
            case R.id.tv_medical_background_arrow:
                textView = backgroundText;
                arrowView = backgroundArrow;
                break;
            case R.id.tv_research_results:
            case R.id.tv_research_results_arrow:
                textView = researchText;
                arrowView = researchArrow;
                break;
            default:
                return;
        }
        // 执行展开/折叠方法
        toggleExpand(textView, arrowView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ask_doctor_personal_data_activity);
        //设置标题
        setTitle(R.string.ask_doctor_personal_data);
        // Without a doctor parcel under "doctor_info" there is nothing to show, so the activity
        // closes before initView and bindData.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                doctor = bundle.getParcelable("doctor_info");
            }
        }
        if (doctor == null) {
            finish();
            return;
        }

        // initView must run first because bindData writes into the views it looks up.
        initView();
        bindData();
    }
}
