/*
 * Shows one of seven health calculators (BMI, daily calorie need, body fat ratio, insulin
 * estimate, basal metabolism, alcohol calories, kJ to kcal), chosen by the int "title" extra read
 * in onCreate. onCreate loads the active user's stored profile, then initViews pre-fills the rows
 * from it, reveals only the rows the chosen calculator needs and attaches unit-aware limits to the
 * free-text fields. Row clicks in onClick open wheel pickers or the sport screen, and the
 * calculate button runs calculateByTitle. That method stops at the first empty required input,
 * prompting for it through checkRequiredInput, and otherwise calls a show method that parses the
 * displayed texts and writes an HTML result into resultText. The displayed row texts, with unit
 * suffixes such as "cm" or "kg", are the only store of entered values, so every calculation strips
 * those suffixes before parsing.
 */
package com.mirelor.study.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.ui.DecimalLimitWatcher;
import com.mirelor.common.ui.EditTextUnitFocusListener;
import com.mirelor.common.ui.UnitSelectionGuard;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.IconTextView;
import com.mirelor.common.ui.views.ImageWithText;
import com.mirelor.common.ui.views.NoteContentEditText;
import com.mirelor.common.ui.views.ToastUtils;
import com.mirelor.common.ui.views.WheelColumn;
import com.mirelor.common.ui.views.WheelPickerDialog;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.foodsport.db.model.GlucoseUnit;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.db.bean.UserInfo;
import com.mirelor.user.main.UserPhysicalActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalculateDetailActivity extends BaseActivity  {


    /**
     * These rows hold their values as display text such as "170cm", "65kg" or "52°"; the
     * calculations parse that text back, so any change to a suffix format must be matched in the
     * replace calls that strip it.
     */
    ImageWithText genderItem,heightItem, weightItem, ageItem, wineWeightItem, wineDegreeItem;
    
    
    /**
     * Starts as mmol/L; only the insulin mode in initViews replaces it with the unit from
     * AppSettings, and calculateInsulin uses it both to strip the suffix from the input and to
     * decide whether to divide by 18.
     */
    private GlucoseUnit glucoseUnit = GlucoseUnit.GLUCOSE_UNIT_MOLE;
    private ImageWithText  sportItem;									
    private LinearLayout bloodSugarLayout, powerLayout, foodWeightLayout;
    /**
     * Free-text fields whose content includes the unit name, which is removed again before
     * parsing.
     */
    private NoteContentEditText foodWeightInput,bloodSugarInput;			// 食物克数、血糖
    private NoteContentEditText powerInput;

    private LinearLayout resultLayout; // 结果展示布局
    private TextView resultText;					// 展示结果

    /**
     * Refers to the most recently created picker; each show method builds a new dialog and
     * overwrites this reference.
     */
    private WheelPickerDialog pickerDialog;
    private UserInfo userInfo;
    /**
     * String resource id taken from the "title" extra; initViews switches on it to configure the
     * rows and calculateByTitle switches on it to pick the calculation, so both switches must list
     * the same ids.
     */
    private int titleRes;

    /**
     * The CODE_ values only select a branch in checkRequiredInput; they are not view ids or
     * request codes.
     */
    private final int CODE_GENDER = 0;				// 性别CODE
    private final int CODE_HEIGHT = 1;				// 身高CODE
    private final int CODE_WEIGHT = 2;				// 体重CODE
    private final int CODE_AGE = 3;					// 年龄CODE
    private final int CODE_SPORT = 4;				// 运动CODE
    private final int CODE_BLOOD_SUGAR = 5;			// 血糖CODE
    private final int CODE_WINE_WEIGHT = 6;			// 酒量CODE
    private final int CODE_POWER = 7;				// 功率CODE
    private final int CODE_WINE_DEGREE = 8;			// 酒精度CODE
    private final int CODE_FOOD_WEIGHT = 9;			// 食物重量CODE
    /**
     * Request code for UserPhysicalActivity, matched again in onActivityResult.
     */
    private final int REQUEST_SPORT = 1;

    /**
     * 校准体重和BMI目前根据瘦体重估算体脂率= 1.2 * BMI+0.23 * 年龄- 5.4 - 10.8 * 性别     （男：1；女：0）
     * @param bmi 身体体重指数
     * @return 体脂率
     */
    private float calcLeanMass(float bmi){
        // Evaluates 1.2·BMI + 0.23·age − 5.4 − 10.8·(1 for the man label, else 0) and returns the
        // body fat percentage; e.g. BMI 22.49, age 30, male gives 26.99 + 6.9 − 5.4 − 10.8 ≈
        // 17.69. The age row must hold a plain integer, or parseInt throws.
        float leanMass = (float) (1.2 * bmi + 0.23 * Integer.parseInt(ageItem.getRightText()) - 5.4 - 10.8 * (genderItem.getRightText().equals(getString(R.string.sex_man)) ? 1 : 0));

        return leanMass;
    }

    /**
     * 获取输入值，没有输入，返回默认值
     * @param item imageWithText
     * @param reduce 偏移量
     * @param defaultValue 默认值
     * @param replace 需要替代的字符串
     * @return int类型数字
     */
    private int parseValueOr(ImageWithText item, int reduce, int defaultValue, String replace){
        // Produces a picker start index from a row's text, e.g. "170cm" with replace "cm", reduce
        // 50 and default 160 gives 170 − 50 = 120; an empty or placeholder row gives 160 − 50 =
        // 110.
        String rightValue = item.getRightText();
        // Values of zero or below also fall back to the default; text that is not an integer once
        // the unit is stripped throws NumberFormatException.
        int value = isEmptyInput(rightValue) || Integer.parseInt(TextUtils.isEmpty(replace) ? rightValue : rightValue.replace(replace, "")) <= 0 ?
                            defaultValue : Integer.parseInt(TextUtils.isEmpty(replace) ? rightValue : rightValue.replace(replace, ""));

        value -= reduce;
        return value;
    }

    /**
     * 获取带颜色的字符串
     * @param text 输入内容
     * @param color 颜色
     * @param needWarp 是否需要换行符
     * @return 带html的字符串
     */
    private String formatColoredText(String text, String color, boolean needWarp){
        // With no text or no color nothing is wrapped: the result is a bare "<br/>" when a break
        // is wanted, otherwise the text unchanged, which may be empty or null.
        if(TextUtils.isEmpty(text) || TextUtils.isEmpty(color)){
            return needWarp ? "<br/>" : text;
        }
        // e.g. ("22.5", "#4a89dc", true) gives "<font color=#4a89dc> 22.5</font><br/>", with a
        // space before the text.
        return "<font color=" + color + "> " + text + "</font>" + (needWarp ? "<br/>" : "");
    }

    /**
     * 构造数组
     * @param startValue 开始值
     * @param endValue 结束值
     * @return 根据开始值和结束值构造数字数组，包含结束值
     */
    private List<String> buildNumberList(int startValue, int endValue){
        // Inclusive on both ends, so (1, 3) gives ["1", "2", "3"]; a start above the end gives an
        // empty list.
        List<String> wheelList = new ArrayList<>();
        while (startValue <= endValue){
            wheelList.add(String.valueOf(startValue++));
        }
        return wheelList;

    }

    private void showGenderPicker() {

        String genderStr = genderItem.getRightText();
        // Selects the second entry only when the row text is exactly the literal "女"; empty,
        // placeholder or any other text selects the first entry.
        int default_index = TextUtils.isEmpty(genderStr) || !genderStr.equals("女") ? 0: 1;
        ArrayList<String> wheelList = new ArrayList<>();
        wheelList.add(getString(R.string.man));
        wheelList.add(getString(R.string.woman));
        WheelColumn wheelColumn = new WheelColumn(wheelList, default_index, 1, "");
        pickerDialog = new WheelPickerDialog(this, wheelColumn, false, new TextResultListener(this));
        pickerDialog.show();
    }

    /**
     *  展示 bmi 结果
     * @param resultValue BMI 值
     * @param color 结果十六进制颜色值
     * @param standardWeight 标准体重
     * @param weightKey 严重程度
     * @param resultKey 警示
     */
    private void showBmiResult(float resultValue, String color, String standardWeight, int weightKey, int resultKey){
        // The arguments fill the bmi_result template in order: BMI, weight class, standard weight,
        // then the uncolored instruction. When standardWeight is empty its color is empty too, so
        // formatColoredText reduces that argument to a bare "<br/>", and the replace removes the
        // label text "标准体重：" followed by that break wherever it appears in the result.
        String result = getString(R.string.bmi_result,
                                  formatColoredText(NetworkUtils.round(resultValue), color, true),
                                  formatColoredText(getString(weightKey), color, true),
                                  formatColoredText(standardWeight + "kg", TextUtils.isEmpty(standardWeight) ? "" : "#8cc152", true),
                                  formatColoredText(getString(resultKey), "", false)).replace("标准体重：<br/>", "");
        resultText.setText(Html.fromHtml(result));
    }

    /**
     * 根据标题判断计算哪个值
     * @param title 标题
     */
    private void calculateByTitle(int title){

        // Each case records an analytics event, then checks its required inputs in order and
        // calculates only when none is missing; a missing input is prompted for inside
        // checkRequiredInput, so the break here just ends the attempt.
        switch (title){
            case R.string.title_bmi: // Bmi 计算
                MobclickAgent.onEvent(this.getApplicationContext(), "c256");

                // Height is checked before weight, so when both are empty only the height picker
                // opens and the user must press calculate again.
                if(checkRequiredInput(CODE_HEIGHT)) {
                    break;
                }

                if(checkRequiredInput(CODE_WEIGHT)){
                    break;
                }
                calculateBmi(getBmi());
                break;
            case R.string.title_caloric_intake: // 一日所需热量
                MobclickAgent.onEvent(this.getApplicationContext(), "c262");

                // The || chain short-circuits, so only the first missing input in this order is
                // prompted for and at most one picker or screen opens per press.
                if(checkRequiredInput(CODE_GENDER) || checkRequiredInput(CODE_HEIGHT) || checkRequiredInput(CODE_WEIGHT) || checkRequiredInput(CODE_SPORT)){
                    break;
                }
                showCaloricIntake();
                break;
            case R.string.title_fat_ratio: // 身体脂肪率
                MobclickAgent.onEvent(this.getApplicationContext(), "c258");

                if(checkRequiredInput(CODE_GENDER) || checkRequiredInput(CODE_HEIGHT) || checkRequiredInput(CODE_WEIGHT) || checkRequiredInput(CODE_AGE)){
                    break;
                }
                showFatRatio();
                break;
            case R.string.title_insulin: // 胰岛素用量估算
                MobclickAgent.onEvent(this.getApplicationContext(), "c264");

                if(checkRequiredInput(CODE_GENDER) || checkRequiredInput(CODE_HEIGHT) || checkRequiredInput(CODE_WEIGHT) || checkRequiredInput(CODE_BLOOD_SUGAR)){
                    break;
                }
                showInsulinResult();
                break;
            case R.string.title_metabolic_rate: // 基础代谢率
                MobclickAgent.onEvent(this.getApplicationContext(), "c260");

                if(checkRequiredInput(CODE_GENDER) || checkRequiredInput(CODE_HEIGHT)|| checkRequiredInput(CODE_WEIGHT) || checkRequiredInput(CODE_AGE)){
                    break;
                }
                showMetabolicRate();
                break;
            case R.string.title_wine_heat: // 酒精热量
                MobclickAgent.onEvent(this.getApplicationContext(), "c266");

                // Degree is checked before amount, so an empty degree row opens its picker even
                // when the amount is also empty.
                if(checkRequiredInput(CODE_WINE_DEGREE)) {
                    break;
                };
                if(checkRequiredInput(CODE_WINE_WEIGHT)){
                    break;
                }
                showWineHeat();
                break;
            case R.string.transfer_j_to_k:
                MobclickAgent.onEvent(this.getApplicationContext(), "c268");
                if(checkRequiredInput(CODE_POWER)) {
                    break;
                }
                if(checkRequiredInput(CODE_FOOD_WEIGHT)){
                    break;
                }
                showKjToCal();
                break;
        }
    }

    /**
     *  显示一个数字选择器
     * @param startValue 开始值
     * @param endValue 结束值
     * @param defaultValue 默认值
     * @param unit 单位
     * @param resultListener picker 点击完成后监听
     */
    private void showNumberPicker(int startValue, int endValue, int defaultValue,
                                  String unit, WheelPickerDialog.OnResultListener resultListener){
        // defaultValue goes where showGenderPicker passes a list index; callers derive it as value
        // minus startValue, e.g. 170 cm with start 50 gives index 120, the position of "170" in
        // the list built from 50.
        List<String> numbers = buildNumberList(startValue, endValue);
        WheelColumn wheelColumn = new WheelColumn(numbers, defaultValue, 1, unit);
        pickerDialog = new WheelPickerDialog(this, wheelColumn, true, resultListener);
        pickerDialog.show();
    }

    /**
     * 初始化view
     * @param v 最外层view
     */
    private void initViews(View v) {

        // Fields are bound before anything else because the prefill and the mode switch below
        // write to them.
        genderItem = (ImageWithText) v.findViewById(R.id.iwt_gender);
        heightItem = (ImageWithText) v.findViewById(R.id.iwt_height);
        weightItem = (ImageWithText) v.findViewById(R.id.iwt_weight);
        ageItem = (ImageWithText) v.findViewById(R.id.iwt_age);
        sportItem = (ImageWithText)v.findViewById(R.id.iwt_sport);												// 运动状态

        bloodSugarLayout = (LinearLayout)v.findViewById(R.id.ll_blood_sugar);					// 血糖输入
        powerLayout = (LinearLayout) v.findViewById(R.id.ll_power);								// 功率
        foodWeightLayout = (LinearLayout) v.findViewById(R.id.ll_food_weight);					// 食物重量
        foodWeightInput = (NoteContentEditText)v.findViewById(R.id.food_weight);				// 食物重量
        bloodSugarInput = (NoteContentEditText)v.findViewById(R.id.blood_value);				// 血糖输入
        powerInput = (NoteContentEditText)v.findViewById(R.id.power);									// 功率输入
        wineDegreeItem = (ImageWithText)v.findViewById(R.id.iwt_wine_degree);					// 白酒中酒精度
        wineWeightItem = (ImageWithText) v.findViewById(R.id.iwt_wine_weight);					// 饮酒重量

        resultLayout = (LinearLayout) v.findViewById(R.id.ll_show_result);
        IconTextView itvResultTitle = (IconTextView) v.findViewById(R.id.itv_result_title);
        itvResultTitle.setIconBg(20.0f, 20.0f, 0.0f, 0.0f, R.color.RGB_4A89DC);
        resultText = (TextView) v.findViewById(R.id.tv_result_content);

        // Placeholder text for empty rows; isEmptyInput treats the same resource string as no
        // input.
        Spanned defaultText = Html.fromHtml(formatColoredText(getString(R.string.input), "#808080", false));

        // 初始化时，从数据库中获取身高、体重、年龄、性别
        if(userInfo != null){
            // Prefill comes from the stored profile loaded in onCreate, which must run before this
            // method.
            heightItem.setRightText(userInfo.getHeight() + "cm");
            weightItem.setRightText(userInfo.getWeight() + "kg");

            Calendar birthday = Calendar.getInstance();
            // The profile birth value is in seconds, while Calendar expects milliseconds.
            birthday.setTimeInMillis(userInfo.getBirth() * 1000);											// 出生日期秒值转换成毫秒
            // Only calendar years are subtracted, so the month and day are ignored: born in
            // December 2000 and checked in January 2024 gives 24.
            int ages = Calendar.getInstance().get(Calendar.YEAR) - birthday.get(Calendar.YEAR);						// 当前用户的年龄

            ageItem.setRightText(String.valueOf(ages));
            // Gender value 1 shows the man label; every other value shows the woman label.
            genderItem.setRightText(getString(userInfo.getGender() == 1 ? R.string.man : R.string.woman));			// 当前用户的性别

            String[] sports = getResources().getStringArray(R.array.user_sports_type);
            int sport = userInfo.getSport();
            // Stored sport values 1 to 4 map to array entries 0 to 3, and only the part before "|"
            // is shown; any other value leaves the row at the placeholder.
            if(sport < 5 && sport > 0){
                sportItem.setRightText(sports[sport - 1].split("\\|")[0]);
            }else {
                sportItem.setRightText(defaultText);
            }
        }else {
            // With no stored profile every personal row starts at the placeholder, so a
            // calculation prompts for each required row in turn.
            heightItem.setRightText(defaultText);
            weightItem.setRightText(defaultText);
            ageItem.setRightText(defaultText);
            genderItem.setRightText(defaultText);
            sportItem.setRightText(defaultText);
        }

        // The wine rows are not part of the profile and start empty in every mode.
        wineWeightItem.setRightText(defaultText);
        wineDegreeItem.setRightText(defaultText);

        // Reveals only the rows the chosen calculator needs; a titleRes matching no case, such as
        // 0, leaves the rows as laid out.
        switch (titleRes){
            case R.string.title_bmi:
                heightItem.setVisibility(View.VISIBLE);
                weightItem.setVisibility(View.VISIBLE);
                heightItem.setShowMode("none");
                break;
            case R.string.title_caloric_intake:
                genderItem.setVisibility(View.VISIBLE);
                heightItem.setVisibility(View.VISIBLE);
                weightItem.setVisibility(View.VISIBLE);
                sportItem.setVisibility(View.VISIBLE);
                genderItem.setShowMode("none");
                break;
            case R.string.title_fat_ratio:
                genderItem.setVisibility(View.VISIBLE);
                genderItem.setShowMode("none");
                heightItem.setVisibility(View.VISIBLE);
                weightItem.setVisibility(View.VISIBLE);
                ageItem.setVisibility(View.VISIBLE);
                break;
            case R.string.title_insulin:
                genderItem.setVisibility(View.VISIBLE);
                heightItem.setVisibility(View.VISIBLE);
                weightItem.setVisibility(View.VISIBLE);
                bloodSugarLayout.setVisibility(View.VISIBLE);
                genderItem.setShowMode("none");
                weightItem.setShowMode("both");

                // The glucose unit is read only in this mode; the hint, the input limits and the
                // selection guard all use its name as the suffix.
                glucoseUnit = AppSettings.getInstance(this.getApplicationContext()).getGlucoseUnit();
                bloodSugarInput.setHint(buildUnitHint(glucoseUnit.getName()));

                if (glucoseUnit == GlucoseUnit.GLUCOSE_UNIT_MOLE) {
                    // The two ranges match under the divide-by-18 conversion used in
                    // calculateInsulin: 20/18 ≈ 1.1 and 600/18 ≈ 33.3.
                    bloodSugarInput.addTextChangedListener(new DecimalLimitWatcher(bloodSugarInput, glucoseUnit.getName(), 1.1f, 33.3f, 1));	// 设置输入限制
                }else{					// mg__dl
                    bloodSugarInput.addTextChangedListener(new DecimalLimitWatcher(bloodSugarInput, glucoseUnit.getName(), 20.0f, 600.0f, 0));
                }

                bloodSugarInput.setOnSelectionChanged(new UnitSelectionGuard(bloodSugarInput, glucoseUnit.getName()));
                break;
            case R.string.title_metabolic_rate:
                genderItem.setVisibility(View.VISIBLE);
                heightItem.setVisibility(View.VISIBLE);
                weightItem.setVisibility(View.VISIBLE);
                ageItem.setVisibility(View.VISIBLE);
                genderItem.setShowMode("none");
                break;
            case R.string.title_wine_heat:
                wineDegreeItem.setVisibility(View.VISIBLE);
                wineWeightItem.setVisibility(View.VISIBLE);
                break;
            case R.string.transfer_j_to_k:
                powerLayout.setVisibility(View.VISIBLE);
                foodWeightLayout.setVisibility(View.VISIBLE);

                powerInput.setHint(buildUnitHint("KJ"));
                // Both fields carry their unit text ("KJ", "g"), which showKjToCal strips before
                // parsing.
                powerInput.addTextChangedListener(new DecimalLimitWatcher(powerInput, "KJ", 1.0f, 9999.f, 0));		// 设置不能大于9999,最小为1
                powerInput.setOnSelectionChanged(new UnitSelectionGuard(powerInput, "KJ"));
                powerInput.setOnFocusChangeListener(new EditTextUnitFocusListener("KJ", 1.0f, 9999.0f, false, null, null));	// 设置焦点改变监听

                foodWeightInput.setHint(buildUnitHint("g"));
                foodWeightInput.addTextChangedListener(new DecimalLimitWatcher(foodWeightInput, "g", 1.0f, 999.0f, 0));	// 设置不能大于999,最小为1
                foodWeightInput.setOnSelectionChanged(new UnitSelectionGuard(foodWeightInput, "g"));
                foodWeightInput.setOnFocusChangeListener(new EditTextUnitFocusListener("g", 1.0f, 999.0f, false, null, null));// 设置焦点改变监听
                findViewById(R.id.line).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Counts null, "" and the placeholder text from initViews as empty, so a row still showing the
     * prompt is treated as missing.
     */
    private boolean isEmptyInput(String value){
        return TextUtils.isEmpty(value) || value.equals(getResources().getString(R.string.input));
    }

    /**
     * 构造输入提示并且加上单位标记
     * @param unit 单位
     * @return 格式化后的输入提示
     */
    private CharSequence buildUnitHint(String unit){
        // Grey prompt followed by the unit in a second color, each preceded by a space.
        return Html.fromHtml("<font color=#808080> " + getString(R.string.input) + "</font><font color=#4a89dc> " + unit +"</font>");
    }

    /**
     * 计算BMI值
     * @param BMI 计算好的bmi值
     */
    private void calculateBmi(float BMI) {

        double rate;
        // Standard weight is height² × 22 / 10000, or × 20 when the stored profile's gender is 2;
        // the gender row on screen is not consulted here. e.g. 170 cm: 170 × 170 × 22 = 635800, /
        // 10000 = 63.58 kg.
        int heightValue = Integer.parseInt(heightItem.getRightText().replace("cm", ""));
        if(userInfo != null && userInfo.getGender() == 2){
            rate = heightValue * heightValue * 20;
        }else {
            rate = heightValue * heightValue * 22;
        }

        rate /= 10000;
        String standardWeight = NetworkUtils.round((float)rate);					// 标准体重

        // The BMI is rounded with NetworkUtils.round before classification, so the class follows
        // the displayed value.
        float cBmi = Float.parseFloat(NetworkUtils.round(BMI));						// 测量BMI值
        String resultColor = ""; 													// 最终颜色码
        int weightKey = 0;															// 体重展示值
        int resultKey = 0;															// 风险值文本

        // Classes: below 18.5 thin, 30 and above obese, 18.5 to 24.9 normal; anything left, above
        // 24.9 and below 30, falls to overweight.
        if(cBmi < 18.5){
            resultColor = "#3bafda"; 												// 消瘦区域
            weightKey = R.string.weight_thin;
            resultKey = R.string.bmi_thin_instruction;
        }else if(cBmi >= 30){
            resultColor = "#e9573f"; 												// 肥胖区域
            weightKey = R.string.weight_fat;
            resultKey = R.string.bmi_fat_instruction;
        }else if(cBmi >= 18.5 && cBmi <= 24.9){
            resultColor = "#8cc152"; 												// 健康区域
            weightKey = R.string.weight_normal;
            resultKey = R.string.bmi_health_instruction;
        }else{
            resultColor = "#f6bb42";												// 超重区域
            weightKey = R.string.weight_overweight;
            resultKey = R.string.bmi_overweight_instruction;
        }

        showBmiResult(cBmi, resultColor, standardWeight, weightKey, resultKey);
        resultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 检查输入条件
     * @param index 类型
     * @return 是否存在为空的必填项
     */
    private boolean checkRequiredInput(int index) {

        // Returns true when the input is missing, after showing a toast and opening the matching
        // picker, screen or keyboard; returns false when present or for an unknown code.
        switch (index) {
            case CODE_GENDER: 						// 性别
                if(isEmptyInput(genderItem.getRightText())) {
                    ToastUtils.showToast(getApplicationContext(), R.string.select_gender_tips, ToastUtils.DNUSHORT);
                    showGenderPicker();
                    return true;
                }
                break;
            case CODE_HEIGHT:						// 身高
                if(isEmptyInput(heightItem.getRightText())) {
                    ToastUtils.showToast(getApplicationContext(), R.string.select_height_tips, ToastUtils.DNUSHORT);
                    // Height picker spans 50–230 cm; index 120 preselects 170.
                    showNumberPicker(50, 230, 120, "cm", new HeightResultListener(CalculateDetailActivity.this));
                    return true;
                }
                break;
            case CODE_WEIGHT:						// 体重
                if(isEmptyInput(weightItem.getRightText())) {
                    ToastUtils.showToast(getApplicationContext(), R.string.select_weight_tips, ToastUtils.DNUSHORT);
                    // Weight picker spans 10–200 kg; index 50 preselects 60.
                    showNumberPicker(10, 200, 50, "kg", new WeightResultListener(CalculateDetailActivity.this));
                    return true;
                }
                break;
            case CODE_AGE:							// 年龄
                if(isEmptyInput(ageItem.getRightText())) {
                    ToastUtils.showToast(getApplicationContext(), R.string.select_ages_tips, ToastUtils.DNUSHORT);
                    // Age values run from 1 up to the current year minus 1900; index 29 preselects
                    // 30.
                    int endValue = Calendar.getInstance().get(Calendar.YEAR) - 1900;
                    showNumberPicker(1, endValue, 29, "", new ValueResultListener(CalculateDetailActivity.this));
                    return true;
                }
                break;
            case CODE_SPORT:						// 运动状态
                if(isEmptyInput(sportItem.getRightText())) {
                    ToastUtils.showToast(getApplicationContext(), R.string.select_sport_tips, ToastUtils.DNUSHORT);
                    // Sport is chosen on another screen; its answer arrives in onActivityResult
                    // under REQUEST_SPORT.
                    startActivityForResult(new Intent(this, UserPhysicalActivity.class), REQUEST_SPORT);
                    return true;
                }
                break;
            case CODE_BLOOD_SUGAR:					// 血糖
                // For free-text fields the prompt moves focus to the field, puts the cursor at the
                // end of any text and forces the soft keyboard open.
                if(isEmptyInput(bloodSugarInput.getText().toString())) {
                    ToastUtils.showToast(getApplicationContext(), R.string.input_blood_sugar_tips, ToastUtils.DNUSHORT);
                    bloodSugarInput.requestFocus();
                    if(bloodSugarInput.getText().length() > 0){
                        bloodSugarInput.setSelection(bloodSugarInput.length());
                    }
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(bloodSugarInput, InputMethodManager.SHOW_FORCED);
                    return true;
                }
                break;
            case CODE_WINE_WEIGHT:					// 酒量
                if(isEmptyInput(wineWeightItem.getRightText())) {
                    ToastUtils.showToast(getApplicationContext(), R.string.input_wine_weight_tips, ToastUtils.DNUSHORT);
                    showWineWeightPicker();
                    return true;
                }
                break;
            case CODE_POWER:						// 功率
                if(isEmptyInput(powerInput.getText().toString())) {
                    ToastUtils.showToast(getApplicationContext(), R.string.input_kj_tips, ToastUtils.DNUSHORT);
                    powerInput.requestFocus();
                    if(powerInput.getText().length() > 0){
                        powerInput.setSelection(powerInput.length());
                    }
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(powerInput, InputMethodManager.SHOW_FORCED);
                    return true;
                }
                break;
            case CODE_WINE_DEGREE:					// 酒精度
                if(isEmptyInput(wineDegreeItem.getRightText())) {
                    ToastUtils.showToast(getApplicationContext(), R.string.input_degree_tips, ToastUtils.DNUSHORT);
                    // Degree picker spans 1–100 with index 0, so it preselects 1.
                    showNumberPicker(1, 100, 0, "°", new DegreeResultListener(CalculateDetailActivity.this));
                    return true;
                }
                break;
            case CODE_FOOD_WEIGHT:					// 食物重量
                if(isEmptyInput(foodWeightInput.getText().toString())) {
                    ToastUtils.showToast(getApplicationContext(), R.string.input_weight_tips, ToastUtils.DNUSHORT);
                    foodWeightInput.requestFocus();
                    if(foodWeightInput.getText().length() > 0){
                        foodWeightInput.setSelection(foodWeightInput.length());
                    }
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(foodWeightInput, InputMethodManager.SHOW_FORCED);
                    return true;
                }
                break;
        }
        return false;                                        // 检查成功
    }

    /**
     *  显示两Picker
     */
    private void showWineWeightPicker(){
        // Builds 0.5 to 9.5 in steps of 0.5 (19 entries) and then 10 to 100 in steps of 1 (91
        // entries); the 0.5 steps are exact in binary floating point, so the loop reaches 10
        // exactly.
        List<String> wineWeightList = new ArrayList<>();								// 饮酒两List
        float defaultValue = 0.5f;
        while(defaultValue < 101){
            if(defaultValue < 10){
                wineWeightList.add(NetworkUtils.round(defaultValue));
                defaultValue += 0.5;
            }else {
                wineWeightList.add(String.valueOf((int)defaultValue));
                defaultValue++;
            }
        }

        // Index 0 preselects 0.5, and the selected entry is shown in the unit 两, which
        // calculateWineCalories strips.
        WheelColumn column = new WheelColumn(wineWeightList, 0, 1, "两");
        pickerDialog = new WheelPickerDialog(this, column, true, new TaelResultListener(this));
        pickerDialog.show();
    }

    /**
     * 获取BMI值
     * @return BMI值
     */
    private float getBmi(){
        // BMI = 10000 · kg / cm², with the weight held as a float so the division does not
        // truncate; e.g. 65 kg and 170 cm give 650000 / 28900 ≈ 22.49.
        int heightValue = Integer.parseInt(heightItem.getRightText().replace("cm", ""));
        float weightValue = Integer.parseInt(weightItem.getRightText().replace("kg", ""));
        return  10000 * weightValue / heightValue / heightValue;
    }

    /**
     * 计算胰岛用量
     * @return 胰岛素用量
     */
    private String calculateInsulin(){
        // Gender is compared with the sex_man string here, while the gender picker offers the man
        // and woman strings.
        int height = Integer.parseInt(heightItem.getRightText().replace("cm", ""));
        int weight = Integer.parseInt(weightItem.getRightText().replace("kg", ""));
        boolean maleSex = genderItem.getRightText().equals(getString(R.string.sex_man));		// 是否为男性，若为男性，则为true
        float result = Float.parseFloat(bloodSugarInput.getText().toString().replace(glucoseUnit.getName(), "")) ;
        if(glucoseUnit == GlucoseUnit.GLUCOSE_UNIT_MG){													// 单位是mg/dl时，统一转成mmol/l
            // mg/dL values are divided by 18 so that the formula below always works in mmol/L,
            // e.g. 180 mg/dL becomes 10.
            result /= 18;
        }
        int k = 2;
        // Dose = (weight / (14.3 male or 13.2 female × height in m) − height in m) × 2 × (glucose
        // − 5); e.g. male, 70 kg, 170 cm, 10 mmol/L: 70 / 24.31 − 1.7 ≈ 1.18, × 2 × 5 ≈ 11.8.
        result = (weight / ((maleSex ? 14.3f : 13.2f) * (height / 100f)) - (height/ 100f)) * k * (result - 5);
        // Glucose at or below 5 mmol/L makes the factor non-positive; a negative dose is shown as
        // "0U".
        if(result < 0){
            return "0U";
        }
        return  NetworkUtils.round(result) + "U";
    }

    /**
     *  计算酒精热量
     * @return 酒精热量
     */
    private float calculateWineCalories(){
        // The degree text must parse as an int once "°" is removed, and the amount as a float once
        // "两" is removed, such as "1.5".
        int wineDegreeValue = Integer.parseInt(wineDegreeItem.getRightText()
                .replace("°", ""));
        float wineWeightValue = Float.parseFloat(wineWeightItem.getRightText()
                .replace("两", ""));
        // e.g. 2 两 at 52°: 2 × 50 × 52 × 0.8 × 7 / 100 = 291.2.
        return (float) (wineWeightValue * 50* wineDegreeValue * 0.8 * 7 / 100);		// 饮用酒意的热量
    }

    /**
     * 计算饮酒量
     * @return 参考饮酒量
     */
    private String calculateWineAmount(){
        int wineDegreeValue = Integer.parseInt(wineDegreeItem.getRightText()
                .replace("°", ""));											// 酒精度
        // 20 / (degree / 100) × 0.8 / 50; e.g. 52° gives 20 / 0.52 × 0.8 / 50 ≈ 0.62 两.
        float canBeDrunkValue = (float) (20 / (wineDegreeValue / 100f) * 0.8 / 50);							// 可饮用酒类比例
        // Halving uses the stored profile's gender (2), not the gender row, which is hidden in
        // this mode.
        if(userInfo != null && userInfo.getGender() == 2){													// 若为女性，则除以2
            canBeDrunkValue = canBeDrunkValue / 2;
        }
        return NetworkUtils.round(canBeDrunkValue);
    }

    /**
     * 计算基础代谢率
     * @return 基础代谢
     */
    private String calculateMetabolicRate(){
        // All three rows must hold integers once their units are removed; the age row holds a bare
        // number.
        int height = Integer.parseInt(heightItem.getRightText().replace("cm", ""));		// 身高
        int weight = Integer.parseInt(weightItem.getRightText().replace("kg", ""));		// 体重
        int age = Integer.parseInt(ageItem.getRightText());											// 年龄

        float basicCalories;
        if(genderItem.getRightText().equals(getString(R.string.sex_man))){							// 男性
            // e.g. male, 70 kg, 170 cm, 30 years: 959 + 66 + 850 − 204 = 1671.
            basicCalories = (float) (13.7f * weight + 66 + 5.0f * height - 6.8 * age);
        }else{																						// 女性
            // e.g. female, 60 kg, 160 cm, 30 years: 655 + 576 + 272 − 141 = 1362.
            basicCalories = (float) (655 + 9.6 * weight + 1.7 * height - 4.7 * age);
        }

        return NetworkUtils.round(basicCalories) + "千卡";
    }

    /**
     * 身体脂肪率结果显示
     */
    private void showFatRatio(){
        // Despite the variable name, this holds the body fat percentage from calcLeanMass.
        float weight = calcLeanMass(getBmi());

        String result = getString(R.string.title2_content2);
        // Compared with the man label, trimmed: below 15 gives content1, above 18 content3, and
        // 15–18 keeps content2; for everyone else the bounds are 25 and 28.
        if(genderItem.getRightText().trim().equals( getString(R.string.man) )){			// 男士
            if(weight < 15){
                result = getString(R.string.title2_content1);
            }else if(weight > 18){
                result = getString(R.string.title2_content3);
            }
        }else{																								// 女士
            if(weight < 25){
                result = getString(R.string.title2_content1);
            }else if(weight > 28){
                result = getString(R.string.title2_content3);
            }
        }

        String title = getString(R.string.fat_ratio_result, formatColoredText(NetworkUtils.round(weight) + "%", "#4a89dc", true),
                             formatColoredText(result, "#4a89dc", false));
        resultText.setText(Html.fromHtml(title));										// 参考值
        resultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 展示胰岛素结果
     */
    private void showInsulinResult() {
        // The dose string already carries its "U" suffix from calculateInsulin.
        String result = getString(R.string.insulin_result, formatColoredText(calculateInsulin(), "#4a89dc", true ));
        resultText.setText(Html.fromHtml(result));
        resultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 展示kj 转换 卡路里
     */
    private void showKjToCal(){
        // 千卡 = 千焦 × 0.2389 × 克重 / 100

        float foodWeight = Integer.parseInt(foodWeightInput.getText().toString().trim().replace("g", ""));
        // Both texts must hold integers once their units are removed.
        float resultWeight = Integer.parseInt(powerInput.getText().toString().replace("KJ", ""));
        // e.g. 500 KJ per 100 g and 200 g of food: 500 × 0.2389 × 200 / 100 = 238.9 kcal.
        float cal = resultWeight * 0.2389f * foodWeight / 100;

        // The same kcal figure is divided by 3.74 and by 2.86 for the two food-unit amounts, e.g.
        // 238.9 gives ≈ 63.88 and ≈ 83.53.
        String result = getString(R.string.kj_to_cal_result,
                            // 热量千卡
                            formatColoredText(NetworkUtils.round(cal) + getString(R.string.zero_k), "#4a89dc", true),
                            formatColoredText(NetworkUtils.round(cal / 3.74f) + getString(R.string.unit_food), "#4a89dc", true),
                            formatColoredText(NetworkUtils.round(cal / 2.86f) + getString(R.string.unit_food), "#4a89dc", false));
        resultText.setText(Html.fromHtml(result));
        resultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 展示酒精热量结果
     */
    private void showWineHeat(){
        // calculateWineCalories is evaluated three times, parsing the same rows each time, and the
        // last argument adds the suggested amount from calculateWineAmount.
        String result = getString(R.string.wine_heat_result,
                            // 热量千卡
                            formatColoredText(NetworkUtils.round(calculateWineCalories()) + getString(R.string.zero_k), "#4a89dc", true),
                            formatColoredText(NetworkUtils.round(calculateWineCalories() / 3.74f) + getString(R.string.unit_food), "#4a89dc", true),
                            formatColoredText(NetworkUtils.round(calculateWineCalories() / 2.86f) + getString(R.string.unit_food), "#4a89dc", true),
                            // 参考饮酒量
                            formatColoredText(calculateWineAmount() + "两", "#4a89dc", true));
        resultText.setText(Html.fromHtml(result));
        resultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 展示新陈代谢结果
     */
    private void showMetabolicRate(){
        String result = getString(R.string.metabolic_rate_result, formatColoredText(calculateMetabolicRate(), "#4a89dc", true));
        resultText.setText(Html.fromHtml(result));
        resultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 展示 日常所需热量
     */
    private void showCaloricIntake(){

        // type selects the table row by sport and intensity the column by BMI band; both start at
        // 0, which is used when nothing else matches.
        int type = 0;																						// 运动状态索引
        int intensity = 0;																					// 体型(按BMI分为消瘦、正常、超重)
        int k = 0;																							// 热量系数
        int height = Integer.parseInt(heightItem.getRightText().replace("cm", ""));		// 身高
        boolean maleSex = genderItem.getRightText().equals(getString(R.string.sex_man));		// 是否为男性，若为男性，则为true

        // 系数表
        int[][] table = new int[4][3];
        // Row = sport array index, column = BMI band (thin, normal, heavier); the value is the
        // calorie factor per kg of standard weight.
        table[0] = new int[]{25, 20, 15};
        table[1] = new int[]{35, 30, 25};
        table[2] = new int[]{40, 35, 30};
        table[3] = new int[]{45, 40, 35};

        double rate = getBmi();
        // The band limits here are 18.5 and 23.95, not the ones used by calculateBmi.
        if(rate < 18.5){
            intensity = 0;
        }else if(rate >= 18.5 && rate < 23.95){
            intensity = 1;
        }else {
            intensity = 2;
        }

        String sportType = sportItem.getRightText();
        // Finds the first array entry that starts with the shown text, i.e. the part before "|"
        // shown by initViews or onActivityResult.
        if(!TextUtils.isEmpty(sportType)){
            String[] sports = getResources().getStringArray(R.array.user_sports_type);
            for (int i = 0; i < sports.length; i++) {
                if(sports[i].startsWith(sportType)) {
                    type = i;
                    break;
                }
            }
        }

        // e.g. sport index 1 and BMI 22 (band 1) give k = 30.
        k = table[type][intensity];

        float calories;
        if(maleSex){
            // Standard weight times k: male 170 cm gives 22 × 28900 / 10000 = 63.58, × 30 = 1907.4
            // kcal.
            calories = 22 * height * height / 10000f * k;					// 热量需求=标准体重x热量系数
        }else{
            calories = 20 * height * height / 10000f * k;
        }

        // The total is split 20% breakfast, 40% lunch and 40% dinner, e.g. 1907.4 gives about
        // 381.5, 763.0 and 763.0.
        String result = getString(R.string.caloric_intake_result,
                            // 热量千卡
                            formatColoredText(NetworkUtils.round(calories) + getString(R.string.zero_k), "#4a89dc", true),
                            // 三餐热量显示
                            formatColoredText(getString(R.string.food_divide_result,
                                    // 早餐
                                    formatColoredText(NetworkUtils.round(calories * 0.2f) + getString(R.string.zero_k), "#4a89dc", false),
                                    // 中餐
                                    formatColoredText(NetworkUtils.round(calories * 0.4f) + getString(R.string.zero_k), "#4a89dc", false),
                                    // 晚餐
                                    formatColoredText(NetworkUtils.round(calories * 0.4f) + getString(R.string.zero_k), "#4a89dc",false)), "", false));

        resultText.setText(Html.fromHtml(result));
        resultLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSoftInputHidden() {
        // Moves focus off the edit field to its enclosing layout, so the field loses focus and
        // focus-change listeners such as the ones set on the KJ and g fields run; the power layout
        // is checked first.
        if(powerLayout.getVisibility() == View.VISIBLE){
            powerLayout.requestFocus();
        }else if(bloodSugarLayout.getVisibility() == View.VISIBLE){
            bloodSugarLayout.requestFocus();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result without data, for example when the sport screen is left without choosing,
        // changes nothing.
        if(data == null){
            return;
        }

        Bundle bundle = data.getExtras();
        switch (requestCode) {
            case REQUEST_SPORT:													// 选择运动状态
                // The returned "sport" is used as a 0-based index into the sports array; -1 or
                // below leaves the row unchanged.
                int positiong = bundle.getInt("sport");
                if (positiong > -1) {
                    String[] sports = getResources().getStringArray(R.array.user_sports_type);
                    sportItem.setRightText(sports[positiong].split("\\|")[0]);
                }
                break;
            default:
                break;
        }
    }

    /**
     * calculate, gender, sport and wine weight return after their own action; height, weight, age
     * and degree fill in the picker settings and fall through to the shared showNumberPicker call.
     */
    public void onClick(View v) {
        WheelPickerDialog.OnResultListener resultListener = null;
        int startValue = 0, endValue = 0, defaultValue = 0;
        String unit = "";
        switch (v.getId()) {
            case R.id.calculate:								// 计算
                calculateByTitle(titleRes);
                return;
            case R.id.iwt_gender:
                showGenderPicker();
                return;
            case R.id.iwt_height:
                startValue = 50;
                endValue = 230;
                unit = "cm";
                // Current value minus start gives the wheel index; an empty row preselects 160 cm.
                defaultValue = parseValueOr(heightItem, startValue, 160, unit);
                resultListener = new CmResultListener(this);
                break;
            case R.id.iwt_weight:

                startValue = 10;
                endValue = 200;
                unit = "kg";
                defaultValue = parseValueOr(weightItem, startValue, 60, unit);
                resultListener = new KgResultListener(this);
                break;
            case R.id.iwt_age:
                startValue = 1;
                // Same range as the age prompt in checkRequiredInput, with 30 preselected here
                // when the row is empty.
                endValue = Calendar.getInstance().get(Calendar.YEAR) - 1900;
                defaultValue = parseValueOr(ageItem, startValue, 30, "");
                resultListener = new CountResultListener(this);
                break;
            case R.id.iwt_sport:										// 运动状态选择
                Intent intent = new Intent(this, UserPhysicalActivity.class);
                String value = sportItem.getRightText( );
                if(!TextUtils.isEmpty(value)){
                    String[] sports = getResources().getStringArray(R.array.user_sports_type);
                    for (int i = 0; i < sports.length; i++) {
                        if(sports[i].startsWith(value)) {
                            // The matched entry is passed 1-based (i + 1), the same 1–4 scale
                            // initViews reads from the stored profile.
                            intent.putExtra("sport", ++i);
                            break;
                        }
                    }

                }
                startActivityForResult(intent, REQUEST_SPORT);
                return;
            case R.id.iwt_wine_degree:
                startValue = 1;												// 酒精度
                endValue = 100;
                unit = "°";
                // An empty row preselects 1°.
                defaultValue = parseValueOr(wineDegreeItem, startValue, 1, unit);
                resultListener = new TemperatureResultListener(this);
                break;
            case R.id.iwt_wine_weight:										// 总两数
                showWineWeightPicker();
                return;
            default:
                return;
        }
        showNumberPicker(startValue, endValue, defaultValue, unit, resultListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root view is kept so initViews can look up the rows inside it.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_tools_detail, null);
        setContentView(view);

        Bundle bundle = getIntent().getExtras();
        // The "title" extra is required; it both sets the screen title and selects the calculator.
        if(bundle != null){
            titleRes = bundle.getInt("title");
            setTitle(getString(titleRes));
        }else {
            // finish does not stop this method, so the remaining setup still runs with titleRes at
            // 0, which matches no case in initViews.
            finish();
        }

        // The profile is looked up by the active user's serial number; with no active user
        // userInfo stays null and initViews shows placeholders.
        AppContext appContext = (AppContext) this.getApplicationContext();
        User activeUser = appContext.getActiveUser();
        if(activeUser != null){
            UserDbManager dbManager = UserDbManager.getInstance(appContext);
            userInfo = dbManager.getUserInfoBySn(activeUser.getSn());
        }

        // Runs last because it reads both titleRes and userInfo.
        initViews(view);
    }
}
