/*
 * Shows the body mass index computed from the extras' height in cm and weight. The result is
 * coloured by range, and a suggestion gives the distance to a target weight: the weight at BMI 22,
 * or at BMI 20 when gender is 2. A tap on the instruction row opens a dialog with the four range
 * bands. The next-step button forwards the same extras to screen 2238.
 */
package com.mirelor.user.main;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.IconTextView;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.user.navigation.ActivityRouter;
import com.umeng.analytics.MobclickAgent;

/**
 * BMI详细信息展示Activity
 */
public class UserShowBMI extends BaseActivity {
    private IconTextView resultIcon;
    private TextView valueView;
    private TextView suggestionView;
    private Bundle extras;
    private int height;
    private int weight;
    private double bmi;
    private Context context;

    /***
     * 初始化控件并显示BMI结果和建议
     */
    private void showBmiResult() {
        resultIcon = (IconTextView) findViewById(R.id.tv_bmi_result);
        valueView  = (TextView) findViewById(R.id.tv_bmi_value);
        suggestionView = (TextView) findViewById(R.id.tv_suggestion);
        if(NetworkUtils.isNotChinese(this)){
            resultIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
        }

        // Target weight for this height: for 170 cm, 170*170*22/10000 = 63.58 rounds to 64; with
        // gender 2, the factor 20 gives 57.8, rounded to 58.
        int normalMin = Math.round((float) (height * height * 22.0 / 10000.0));
        if (extras.getInt("gender")==2) {
            normalMin = Math.round((float) (height * height * 20.0 / 10000.0));
        }

        // Ranges are tested in this order: below 18.5 thin, 30 and up obese, 18.5 to 24.9 normal,
        // anything else overweight. So a BMI such as 24.95 counts as overweight. For 170 cm and 50
        // kg, BMI is about 17.3, and the thin suggestion gets 64 - 50 = 14.
        if (bmi < 18.5) {                                   //偏瘦
            resultIcon.setText(R.string.weight_thin);
            resultIcon.setIconBg(200, R.color.RGB_3BAFDA);
            valueView.append(Html.fromHtml("<font color=#3bafda>" + " " + NetworkUtils.round((float)bmi) + "</font>"));
            suggestionView.setText(getResources().getString(R.string.weight_thin_suggestion,normalMin - weight));
        }else if (bmi >= 30) {                              //肥胖
            resultIcon.setText(R.string.weight_fat);
            resultIcon.setIconBg(200, R.color.RGB_E9573F);
            valueView.append(Html.fromHtml("<font color=#e9573f>" + " " + NetworkUtils.round((float)bmi) + "</font>"));
            suggestionView.setText(getResources().getString(R.string.weight_fat_suggestion,weight - normalMin));
        }else if (bmi >= 18.5 && bmi <= 24.9) {                         //正常
            resultIcon.setText(R.string.weight_normal);
            resultIcon.setIconBg(200, R.color.RGB_8CC152);
            valueView.append(Html.fromHtml("<font color=#8cc152>" + " " + NetworkUtils.round((float)bmi) + "</font>"));
            suggestionView.setText(getResources().getString(R.string.weight_normal_suggestion));
            return;
        }else{                                                          //超重
            resultIcon.setText(R.string.weight_overweight);
            resultIcon.setIconBg(200, R.color.RGB_F6BB42);
            valueView.append(Html.fromHtml("<font color=#f6bb42>" + " " + NetworkUtils.round((float)bmi) + "</font>"));
            suggestionView.setText(getResources().getString(R.string.weight_overweight_suggestion,weight - normalMin));
        }


    }

    /**
     * 显示Bmi指数的等级说明等提示信息的dialog
     */
    private void showInstructionDialog(){
        Dialog dialog = new Dialog(context, R.style.WheelDialog);
        View v = View.inflate(this,R.layout.dialog_bmi_instruction,null);

        IconTextView thin = (IconTextView) v.findViewById(R.id.itv_thin);
        IconTextView itvThinPoint = (IconTextView) v.findViewById(R.id.itv_thin_point);
        IconTextView itvNormal = (IconTextView) v.findViewById(R.id.itv_normal);
        IconTextView itvNormalPoint = (IconTextView) v.findViewById(R.id.itv_normal_point);
        IconTextView itvOverweight = (IconTextView) v.findViewById(R.id.itv_overweight);
        IconTextView itvOverweightPoint = (IconTextView) v.findViewById(R.id.itv_overweight_point);
        IconTextView fat = (IconTextView) v.findViewById(R.id.itv_fat);
        IconTextView itvFatPoint = (IconTextView) v.findViewById(R.id.itv_fat_point);

        // The thin and fat bands get corner values on opposite sides, the middle two get none, and
        // each band uses the same colour as its range in showBmiResult.
        thin.setIconBg(50,0,0,50,R.color.RGB_3BAFDA);
        itvThinPoint.setIconBg(50,R.color.RGB_3BAFDA);
        itvNormal.setIconBg(0,0,0,0,R.color.RGB_8CC152);
        itvNormalPoint.setIconBg(50,R.color.RGB_8CC152);
        itvOverweight.setIconBg(0,0,0,0,R.color.RGB_F6BB42);
        itvOverweightPoint.setIconBg(50,R.color.RGB_F6BB42);
        fat.setIconBg(0,50,50,0,R.color.RGB_E9573F);
        itvFatPoint.setIconBg(50,R.color.RGB_E9573F);

        // The comparison signs are inserted into the thin and fat value strings.
        thin.setText(getResources().getString(R.string.weight_thin_value,"<"));
        fat.setText(getResources().getString(R.string.weight_fat_value,">"));

        dialog.setContentView(v);
        View btnOk = v.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new ShowBmiDialogDismissListener(this, dialog));
        dialog.show();
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_showdialog:
            showInstructionDialog();
            break;
            
        // Next step forwards the unchanged extras, so height, weight and gender reach screen 2238.
        case R.id.btn_next_step:
        	MobclickAgent.onEvent(getBaseContext(), "c204");//-----BMI点击下一步量
            ActivityRouter.getInstance(this).showActivity(2238,extras);
            break;
        }
    }
    
    /**
     * 进入界面，调用Oncreate方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置布局
        LayoutInflater inflater = LayoutInflater.from(this);
        View mView = inflater.inflate(R.layout.activity_bmi_instruction, null);
        setContentView(mView);
        NetworkUtils.setViewMargin(this,mView);
        
        setTitle(getResources().getString(R.string.user_bmi));
        
        context = this;
        extras = this.getIntent().getExtras();
        // bmi = weight * 10000.0 / (height * height); 65 kg at 170 cm gives 650000 / 28900, about
        // 22.5. The division is in double, so a height of 0 yields Infinity and lands in the obese
        // branch instead of throwing.
        if (extras != null) {
            height = extras.getInt("height");
            weight = extras.getInt("weight");
            //计算BMI指数
            bmi = weight * 10000.0 / (height * height);
        }
        
        // Must follow the bmi computation, because it reads height, weight and bmi.
        showBmiResult();
        
        setbackOnClick(new ShowBmiClickListener(this));
    }
}
