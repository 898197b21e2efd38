/*
 * Lets the user pick one of six monitoring methods, each shown as a row with a label, an
 * expandable tip, a divider line and a fold/unfold icon. onCreate takes the saved method from the
 * "mpc" extra or from AppSettings, takes the plan list from "monitor_plan", and expands that
 * method's row, or the first row when nothing is saved. onClick keeps currentMethod, a 1-based row
 * number, in step with the row the user tapped. The enter button writes the chosen method into
 * every plan, stores it in settings, returns both as the result and sends a sync event before
 * going back.
 */
package com.mirelor.reminder.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.reminder.db.ReminderManager;
import com.mirelor.reminder.db.bean.ModelMonitorPlan;
import com.mirelor.reminder.db.bean.MonitorMethod;
import com.mirelor.sync.SyncEvents;

import java.util.ArrayList;

public class ReminderDetailsActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The four id arrays are parallel: position i in each names the label, tip, line and icon of
     * the same row, and onCreate fills the view arrays in that order, so they must keep the same
     * length and order.
     */
    private static final int textIds[] = {R.id.reminder_details_method1,
        R.id.reminder_details_method2, R.id.reminder_details_method3,
        R.id.reminder_details_method4, R.id.reminder_details_method5, R.id.reminder_details_method6 };
    private static final int tipIds[] = {R.id.tip1, R.id.tip2, R.id.tip3, R.id.tip4, R.id.tip5, R.id.tip6 };
    private static final int lineIds[] = {R.id.reminder_details_line_1, R.id.reminder_details_line_2,
            R.id.reminder_details_line_3, R.id.reminder_details_line_4, R.id.reminder_details_line_5,
            R.id.reminder_details_line_6 };
    private static final int imageIds[] = { R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_4,
            R.id.img_5, R.id.img_6 };

    private TextView[] textViews;
    private TextView[] tipViews;
    private View[] lineViews;
    private ImageView[] imageViews;

    private TextView enterButton; // 确认按钮

    /**
     * currentMethod and savedMethod hold 1-based row numbers matching the view tags; 0 means no
     * method is saved yet, in which case the first row is shown as chosen.
     */
    private int currentMethod; // 当前方法
    private int savedMethod; // 保存值
    private String[] methodNames; // 方法说明

    private ArrayList<ModelMonitorPlan> monitorPlans;

    private ReminderManager dbHelper;

    private AppContext appContext;

    /**
     * Clearing the background to 0 first drops the previous drawable before the new one is set;
     * showFoldIcon does the same with the other drawable.
     */
    private void showUnfoldIcon(ImageView imgView) {
        imgView.setBackgroundResource(0);
        imgView.setBackgroundResource(R.drawable.icon_unfold);
    }

    /**
     * Called from onResume only outside Chinese locales, so tip text fills the width and grows in
     * height instead of keeping the layout's size.
     */
    private void wrapTipLayout(TextView tv) {
        ViewGroup.LayoutParams params = tv.getLayoutParams();
        params.width = ViewGroup.LayoutParams.FILL_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        tv.setLayoutParams(params);
    }

    private void showFoldIcon(ImageView imgView) {
        imgView.setBackgroundResource(0);
        imgView.setBackgroundResource(R.drawable.icon_fold);
    }

    private AppSettings settings;

    @Override
    public void onClick(View v) {
        // The enter button commits the choice; any other click came from a row label or icon whose
        // tag is its 1-based row number.
        if (v == enterButton) {
            // 更新数据库
            if (currentMethod != savedMethod || (currentMethod == 0 && savedMethod == 0)) {
                if (currentMethod == 0) {
                    currentMethod = 1;
                    savedMethod = 1;
                }
                MonitorMethod mm = MonitorMethod.getMethodById(currentMethod);
                // Each plan is marked modified before the method is applied and then updated; with
                // an empty plan list only the setting is saved.
                for (int i = 0; i < monitorPlans.size(); i++) {
                    ModelMonitorPlan mmp = monitorPlans.get(i);
                    // 标记
                    mmp.markModify();
                    mm.setMethod(mmp);
                    dbHelper.updateMonitorPlan(mmp);
                }
                // 保存数据
                settings.setMonitorMethod(appContext.getActiveUser().getSn(), "mpc",currentMethod );

                Intent resultIntent = new Intent();
                resultIntent.putExtra("mpc", currentMethod);
                resultIntent.putExtra("monitor_plan", monitorPlans);
                // The extras use the same keys, "mpc" and "monitor_plan", that onCreate reads, so
                // the caller can pass the result back in on the next launch.
                setResult(0, resultIntent);

                SyncEvents.sendSyncEvent(this, 9012, appContext
                        .getActiveUser().getSn(), true, false);
            }
            // Runs in both cases, so the screen closes even when nothing was written.
            onBackClick();
        } else {
            // Tags set in onCreate are Integer i + 1, so toString parses back to the 1-based row;
            // e.g. the third row's icon gives 3.
            int index = Integer.parseInt(v.getTag().toString());
            // A different row was tapped: the loop expands the matching row and collapses every
            // other one, so only one tip stays open.
            if (index != currentMethod) {// 点击的不是当前方法，全部按钮全部收起
                for (int i = 0; i < textViews.length; i++) {
                    // Matching is by view identity, since either the label or the icon of a row
                    // can be the clicked view.
                    if (v == textViews[i] || v == imageViews[i]) {
                        // 点中按钮展开
                        textViews[i].setTextColor(Color.parseColor("#4a89dc"));// 设置选择的textview为蓝色
                        lineViews[i].setVisibility(View.VISIBLE);
                        tipViews[i].setVisibility(View.VISIBLE);

                        showUnfoldIcon(imageViews[i]);
                        // methodNames here is the field loaded from reminder_details_method,
                        // indexed 0-based by row, unlike the label names used in onCreate.
                        tipViews[i].setText(Html.fromHtml(methodNames[i]));
                        // 保存展开按钮的index
                        currentMethod = index;

                        textViews[i].setTag(R.id.tipIsShow, "true");
                    } else {
                        // 折叠
                        showFoldIcon(imageViews[i]);
                        textViews[i].setTextColor(Color.parseColor("#434a54"));// 折叠
                        lineViews[i].setVisibility(View.GONE);
                        tipViews[i].setVisibility(View.GONE);
                        textViews[i].setTag(R.id.tipIsShow, "false");
                    }
                }
            } else {// 点击的是当前被展开的方法，
                // Tapping the current row toggles its tip open or closed based on the string
                // "true" or "false" stored under tipIsShow, which onCreate sets on every row.
                boolean hasTag = textViews[index - 1].getTag(R.id.tipIsShow) != null;
                Boolean isShow = textViews[index - 1].getTag(R.id.tipIsShow).toString()
                        .equals("true") & hasTag;
                if (isShow) {
                    // 当前方法是展开的
                    tipViews[index - 1].setVisibility(View.GONE);
                    lineViews[index - 1].setVisibility(View.GONE);
                    textViews[index - 1].setTag(R.id.tipIsShow, "false");// 设置已关闭

                    // Folding keeps currentMethod unchanged, so a collapsed row is still the
                    // method saved when the enter button is pressed.
                    currentMethod = index;
                    showFoldIcon(imageViews[index - 1]);
                } else {
                    tipViews[index - 1].setVisibility(View.VISIBLE);
                    lineViews[index - 1].setVisibility(View.VISIBLE);
                    textViews[index - 1].setTag(R.id.tipIsShow, "true");// 设置已展开

                    tipViews[index - 1].setText(Html.fromHtml(methodNames[index - 1]));
                    currentMethod = index;

                    showUnfoldIcon(imageViews[index - 1]);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reminder_details_activity);
        // 实例化
        appContext = (AppContext) getApplicationContext();
        settings = AppSettings.getInstance(this);
        dbHelper = ReminderManager.getInstance(this);

        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();        
        // An "mpc" extra from the caller takes priority; otherwise the value stored per active
        // user in AppSettings is used.
        if (bundle != null && bundle.containsKey("mpc")) {
            savedMethod = bundle.getInt("mpc");
        } else {
            savedMethod = settings.getMonitorMethod(appContext.getActiveUser().getSn(),"mpc");
        }
        currentMethod = savedMethod;
        // The plan list comes only from the caller's extras; with no extras the list is empty and
        // the enter button saves only the setting.
        if (bundle != null) {
            monitorPlans = bundle.getParcelableArrayList("monitor_plan");
        } else {
            monitorPlans = new ArrayList<ModelMonitorPlan>();
        }

        // This local array shadows the field: label text comes from reminder_monitor_plan_method
        // at offset i + 1, so entry 0 is not shown and six rows need at least seven entries.
        String[] methodNames = getResources().getStringArray(R.array.reminder_monitor_plan_method);

        tipViews = new TextView[tipIds.length];
        int i = 0;
        for (i = 0; i < tipViews.length; i++) {
            tipViews[i] = (TextView) findViewById(tipIds[i]);
        }
        lineViews = new View[lineIds.length];
        for (i = 0; i < lineViews.length; i++) {
            lineViews[i] = findViewById(lineIds[i]);
        }
        imageViews = new ImageView[imageIds.length];
        for (i = 0; i < imageViews.length; i++) {
            imageViews[i] = (ImageView) findViewById(imageIds[i]);
            imageViews[i].setOnClickListener(this);
            // Tags are i + 1 so the first row is 1, matching the method numbers kept in
            // currentMethod and the index - 1 lookups in onClick.
            imageViews[i].setTag(i + 1);
        }
        textViews = new TextView[textIds.length];
        for (i = 0; i < textViews.length; i++) {
            textViews[i] = (TextView) findViewById(textIds[i]);
            textViews[i].setOnClickListener(this);
            textViews[i].setText(methodNames[i + 1]);

            textViews[i].setTag(i + 1);
            // Colors the saved row blue; when savedMethod is 0 the first row is colored instead,
            // matching the default expansion below.
            if (savedMethod - 1 == i) {
                // 设置当前选中为蓝色
                textViews[i].setTextColor(Color.parseColor("#4a89dc"));
            } else if (savedMethod == 0) {
                textViews[0].setTextColor(Color.parseColor("#4a89dc"));
            }
        }

        // Tip text comes from a different array than the labels, reminder_details_method, indexed
        // 0-based by row.
        this.methodNames = getResources().getStringArray(R.array.reminder_details_method);
        // Every row's tipIsShow tag is set to "false" before one row is marked "true", so
        // onClick's toggle finds a tag on each row.
        if(savedMethod -1>=0){
            for (int j = 0; j < textViews.length; j++) {
                textViews[j].setTag(R.id.tipIsShow, "false");
            }
            tipViews[savedMethod - 1].setVisibility(View.VISIBLE);
            lineViews[savedMethod - 1].setVisibility(View.VISIBLE);
            tipViews[savedMethod - 1].setText(Html.fromHtml(this.methodNames[savedMethod -1]));
            textViews[savedMethod - 1].setTag(R.id.tipIsShow, "true");
            showUnfoldIcon(imageViews[savedMethod - 1]);
        }else{
            // 未设置时默认展开第一项
            for (int j = 0; j < textViews.length; j++) {
                textViews[j].setTag(R.id.tipIsShow, "false");
            }
            tipViews[0].setVisibility(View.VISIBLE);
            lineViews[0].setVisibility(View.VISIBLE);
            tipViews[0].setText(Html.fromHtml(this.methodNames[0]));
            textViews[0].setTag(R.id.tipIsShow, "true");
            showUnfoldIcon(imageViews[0]);
        }
        
        enterButton = (TextView) findViewById(R.id.reminder_details_enter);
        enterButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 如果是非中文环境，设置下提示信息的宽度
        if (NetworkUtils.isNotChinese(this)) {
            for (int i = 0; i < tipViews.length; i++) {
                wrapTipLayout(tipViews[i]);
            }
        }
    }
}
