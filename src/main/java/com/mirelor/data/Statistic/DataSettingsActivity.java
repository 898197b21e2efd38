/*
 * Screen for viewing recommended blood glucose targets and editing the user's own targets for each
 * meal period, plus a value named diastatic. onCreate binds the views, then initData reads the
 * active user and an optional "data_settings" parcel. Each onResume runs loadTargets, which
 * chooses the working ModelDataSettings and the recommended TargetRange, then bindValues, which
 * refreshes the recommendation labels. On the first resume only, bindValues also fills the inputs
 * and attaches watchers that clamp what is typed. save writes the settings through ModelDataDao,
 * returns them in the result intent and sends a sync event.
 */
package com.mirelor.data.Statistic;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.AppActionRouter;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.data.common.DataCommon;
import com.mirelor.data.db.ModelDataDao;
import com.mirelor.data.db.bean.ModelDataSettings;
import com.mirelor.data.suggest.TargetRange;
import com.mirelor.foodsport.db.RecommendManager;
import com.mirelor.foodsport.db.model.GlucoseUnit;
import com.mirelor.sync.SyncEvents;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.interf.UserUtils;

public class DataSettingsActivity extends BaseActivity {
    // 数据
    private AppContext appContext;
    /**
     * Read once in initData. When it is null, onResume shows only the login hint.
     */
    private User user;
    GlucoseUnit glucoseUnit;
    /**
     * The working copy that save() writes. It is either a clone of the "data_settings" extra or a
     * fresh instance built in loadTargets.
     */
    ModelDataSettings settings;
    private ModelDataDao database;
    private TargetRange targetRange;
    /**
     * Makes bindValues fill the inputs and attach watchers only once. Later resumes refresh only
     * the labels, so typed values survive and no watcher is added twice to the same field.
     */
    private boolean inputsBound;

    // 视图
    private View userInfoView;
    private TextView errorText;

    private TextView diastaticValueView;
    private TextView emptyStomachValueView;
    private TextView beforeMealValueView;
    private TextView afterMealValueView;
    private TextView beforeSleepValueView;
    private TextView dawnValueView;
    private TextView tipText;

    EditText diastaticInput;
    EditText emptyStomachMinInput, emptyStomachMaxInput;
    EditText beforeMealMinInput, beforeMealMaxInput;
    EditText afterMealMinInput, afterMealMaxInput;
    EditText sleepBeforeMinInput, sleepBeforeMaxInput;
    EditText dawnMinInput, dawnMaxInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_settings_activity);
        setNeedBroadcast(true);
        // Views are bound here because every onResume path reads them, including the early return
        // for a missing user.
        bindViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without an active user, no settings or targets are loaded and no save button is
        // installed.
        if (null == user) {
            updateUserInfoHint();
            return;
        }
        // Order matters: loadTargets sets settings and targetRange, and bindValues reads both of
        // them.
        loadTargets();
        bindValues();
        updateUserInfoHint();
        setupSaveButton();
    }

    @Override
    public void onActionReceive(int action, Bundle bundle) {
        super.onActionReceive(action, bundle);
        // Only action 2 refreshes the hint. This lets the banner change or hide while the screen
        // is open.
        if (action == 2) {
            updateUserInfoHint();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        appContext = (AppContext) getApplicationContext();
        glucoseUnit = DataCommon.getDataUnit(this);
        user = appContext.getActiveUser();
        if (null != user) {
            // Opening this screen with an active user is enough to record that user's target as
            // set.
            AppSettings.getInstance(this).setIsSetTarget(user.getSn(), true);
        }

        database = ModelDataDao.getInstance(this);
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            settings = bundle.getParcelable("data_settings");
            if (null != settings) {
                // The incoming settings are cloned and their modified flag is cleared, so save()
                // reports failure until the flag is set again.
                try {
                    settings = (ModelDataSettings) settings.clone();
                    settings.setModified(false);
                } catch (CloneNotSupportedException e) {
                    // If cloning fails, the unchanged parcel object stays in settings with
                    // whatever modified flag it already had.
                    Logger.printThrowable(e);
                }
            }
        }
    }

    /**
     * 检查EditView值时都是正数
     */
    final boolean checkPositive(EditText view) {
        // Passes only for non-empty text that parses to a number above zero. Example: "abc" fails
        // to parse, v stays 0 and the check fails. "0.5" passes. On failure the field gets focus
        // and an error.
        String value = view.getText().toString();
        boolean flag = false;
        if (!StringUtils.isEmpty(value)) {
            float v = 0;
            try {
                v = Float.valueOf(value);
            } catch (NumberFormatException e) {
                Logger.printThrowable(e);
            }

            if (Float.compare(v, 0f) > 0) {
                flag = true;
            }
        }

        if (!flag) {
            view.requestFocus();
            view.setError(getString(R.string.settings_target_error_tip3));
        }

        return flag;
    }

    /**
     * 检查Start，Final是否正确
     */
    boolean checkRange(EditText startView, EditText finalView) {
        // Stops at the first failing check, so only one field gets focus and an error. Empty text
        // fails at once. Unparseable text becomes 0 and is then judged by
        // DataCommon.validateValue. Example: low "5.0" and high "5.0" both pass validation, but
        // compare gives 0, so the high field gets the low-over-high error.
        float lowValue, highValue;
        String beforeLowText = startView.getText().toString();
        if (StringUtils.isEmpty(beforeLowText)) {
            startView.requestFocus();
            startView.setError(DataCommon.getValueErrorMessage(this));
            return false;
        }

        String hightText = finalView.getText().toString();
        if (StringUtils.isEmpty(hightText)) {
            finalView.requestFocus();
            finalView.setError(DataCommon.getValueErrorMessage(this));
            return false;
        }

        try {
            lowValue = Float.valueOf(beforeLowText);
        } catch (NumberFormatException e) {
            lowValue = 0;
            Logger.printThrowable(e);
        }
        if (!DataCommon.validateValue(this, lowValue)) {
            startView.requestFocus();
            startView.setError(DataCommon.getValueErrorMessage(this));
            return false;
        }

        try {
            highValue = Float.valueOf(hightText);
        } catch (NumberFormatException e) {
            highValue = 0;
            Logger.printThrowable(e);
        }

        if (!DataCommon.validateValue(this, highValue)) {
            finalView.requestFocus();
            finalView.setError(DataCommon.getValueErrorMessage(this));
            return false;
        }

        if (Float.compare(lowValue, highValue) >= 0) {
            finalView.requestFocus();
            finalView.setError(getString(R.string.data_low_great_high_error_message));
            return false;
        }

        return true;
    }

    /**
     * 加载目标值
     */
    private void loadTargets() {
        // The passed settings are kept only if they are flagged as user-modified or modified.
        // Otherwise a fresh instance is built from appContext, marked unmodified and tied to the
        // user's serial number. The null check also covers a screen opened with no extras.
        if (null == settings || (!settings.isUserModify() && (!settings.isModified()))) {
            settings = new ModelDataSettings(appContext);
            settings.setModified(false);
            settings.setUid(user.getSn());
        }

        // The recommendation is rebuilt on every resume from the user's group, so a group change
        // shows up when the screen returns.
        targetRange = TargetRange.getByGroup(UserUtils.getUserGroup(this, user.getSn()));
    }

    /**
     * 绑定数据
     */
    private void bindValues() {
        // Recommendation labels are written on every call, before the inputsBound guard. The
        // diastatic value is shown with a percent sign and each range as "low-high".
        diastaticValueView.setText(String.valueOf(targetRange.getAnalogSugar()) + "%");
        beforeMealValueView.setText(formatRange(targetRange.getBeforeMealLow(), targetRange.getBeforeMealHigh()));
        afterMealValueView.setText(formatRange(targetRange.getAfterMealLow(), targetRange.getAfterMealHigh()));
        beforeSleepValueView.setText(formatRange(targetRange.getBeforeSleepLow(), targetRange.getBeforeSleepHigh()));
        dawnValueView.setText(formatRange(targetRange.getBeforeDawnLow(), targetRange.getBeforeDawnHigh()));
        emptyStomachValueView.setText(formatRange(targetRange.getEmptyStomachLow(), targetRange.getEmptyStomachHigh()));
        if (inputsBound) {
            return;
        }
        inputsBound = true;

        diastaticInput.setText(settings.getDiastatic() +"");
        diastaticInput.addTextChangedListener(new DiastaticTextWatcher());

        // The mg unit accepts integers only. Every other unit also allows a decimal point.
        int type = InputType.TYPE_CLASS_NUMBER |
                InputType.TYPE_NUMBER_FLAG_DECIMAL;
        if (glucoseUnit == GlucoseUnit.GLUCOSE_UNIT_MG) {
            type = InputType.TYPE_CLASS_NUMBER;
        }

        beforeMealMinInput.setText(DataCommon.formatDataValueNoHL(this, settings.getLowBeforeMeal()));
        beforeMealMinInput.addTextChangedListener(new ValueTextWatcher(beforeMealMinInput));
        beforeMealMinInput.setInputType(type);
        beforeMealMaxInput.setText(DataCommon.formatDataValueNoHL(this, settings.getHighBeforeMeal()));
        beforeMealMaxInput.addTextChangedListener(new ValueTextWatcher(beforeMealMaxInput));
        beforeMealMaxInput.setInputType(type);
        afterMealMinInput.setText(DataCommon.formatDataValueNoHL(this, settings.getLowAfterMeal()));
        afterMealMinInput.addTextChangedListener(new ValueTextWatcher(afterMealMinInput));
        afterMealMinInput.setInputType(type);
        afterMealMaxInput.setText(DataCommon.formatDataValueNoHL(this, settings.getHighAfterMeal()));
        afterMealMaxInput.addTextChangedListener(new ValueTextWatcher(afterMealMaxInput));
        afterMealMaxInput.setInputType(type);
        sleepBeforeMinInput.setText(DataCommon.formatDataValueNoHL(this, settings.getLowNight()));
        sleepBeforeMinInput.addTextChangedListener(new ValueTextWatcher(sleepBeforeMinInput));
        sleepBeforeMinInput.setInputType(type);
        sleepBeforeMaxInput.setText(DataCommon.formatDataValueNoHL(this, settings.getHighNight()));
        sleepBeforeMaxInput.addTextChangedListener(new ValueTextWatcher(sleepBeforeMaxInput));
        sleepBeforeMaxInput.setInputType(type);
        dawnMinInput.setText(DataCommon.formatDataValueNoHL(this, settings.getLowDawn()));
        dawnMinInput.addTextChangedListener(new ValueTextWatcher(dawnMinInput));
        dawnMinInput.setInputType(type);
        dawnMaxInput.setText(DataCommon.formatDataValueNoHL(this, settings.getHighDawn()));
        dawnMaxInput.addTextChangedListener(new ValueTextWatcher(dawnMaxInput));
        dawnMaxInput.setInputType(type);
        emptyStomachMinInput.setText(DataCommon.formatDataValueNoHL(this, settings.getLowEmptyStomach()));
        emptyStomachMinInput.addTextChangedListener(new ValueTextWatcher(emptyStomachMinInput));
        emptyStomachMinInput.setInputType(type);
        emptyStomachMaxInput.setText(DataCommon.formatDataValueNoHL(this, settings.getHighEmptyStomach()));
        emptyStomachMaxInput.addTextChangedListener(new ValueTextWatcher(emptyStomachMaxInput));
        emptyStomachMaxInput.setInputType(type);

        // The tip text is set up once, together with the inputs.
        setupTipText();
    }

    private String formatRange(float start, float end) {
        return DataCommon.formatDataValueNoHL(this, start) + "-" + DataCommon.formatDataValueNoHL(this, end);
    }

    /**
     * Link span whose taps are checked first: there must be a network connection (a toast is shown
     * otherwise) and the tap must not be a double click. Only URLs starting with "dnurseapp" are
     * routed, through AppActionRouter. Other URLs do nothing.
     */
    private class AppActionURLSpan extends URLSpan {
        String url;
        public AppActionURLSpan(String url) {
            super(url);
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            if(!NetworkUtils.isNetworkConnected(DataSettingsActivity.this)){
                ToastUtils.ToastMessage(DataSettingsActivity.this, getString(R.string.network_not_connected));
                return;
            }
            if (NetworkUtils.isDoubleClick()) {
                return;
            }
            if (url.startsWith("dnurseapp")) {
                AppActionRouter.dispatch(AppActionRouter.getAction(url), DataSettingsActivity.this);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Links are drawn without an underline, in the color from R.color.RGB_4A89DC.
            ds.setUnderlineText(false);
            ds.setColor(getResources().getColor(R.color.RGB_4A89DC));
        }
    }

    /**
     * 设置推荐 textview;
     */
    private void setupTipText() {
        String text;
        // The English text has no links, so the span replacement below finds nothing to convert.
        // Only the Chinese text carries the two app-action links.
        if (NetworkUtils.isNotChinese(this)) {
            text = "1. The recommended Blood Glucose Target depends on your age, DM type, and complication." +
                    "<p>" +
                    "2. You can modify your target under the doctor's adivce.";
        } else {
            String key = "19125";
            text = "1.推荐值是根据年龄、糖尿病类型、并发症等情况而智能分析出的最适合您的个性化控糖目标，您可以" +
                    "<a href='dnurseapp://com.mirelor/openwith?act=USER_HEALTHG_INFO'>" +
                    "完善个人资料</a>，以获得准确的推荐值。您也可以修改为医生建议您的控糖目标。" +
                    "<p>" +
                    "2.血糖控制目标应该个体化，要兼顾控糖的最大获益和存在的低血糖等风险问题。如出现频繁低血糖或无症状低血糖时，应放宽血糖的控制目标。" +
                    "<p>" +
                    "3.推荐阅读：<a href='dnurseapp://com.mirelor/openwith?act=KL:" + key + "'>血糖目标到底应该控制到多少?</a>";
        }

        // Html.fromHtml makes plain URLSpans. They are replaced with AppActionURLSpan at the same
        // start and end, so taps go through the network and double-click checks. clearSpans also
        // drops every other span, such as bold.
        Spannable spannable = (Spannable) Html.fromHtml(text);
        tipText.setText(spannable);
        URLSpan[] span = spannable.getSpans(0, spannable.length(), URLSpan.class);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spannable);
        spannableStringBuilder.clearSpans();
        for (URLSpan url : span) {
            AppActionURLSpan actionSpan = new AppActionURLSpan(url.getURL());
            // Positions come from the original spannable, because clearSpans has removed every
            // span from the builder. Both share the same text, so the offsets line up.
            spannableStringBuilder.setSpan(actionSpan, spannable.getSpanStart(url),
                    spannable.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tipText.setText(spannableStringBuilder);
        // Without LinkMovementMethod, taps would never reach the span's onClick.
        tipText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void updateUserInfoHint() {
        userInfoView.setVisibility(View.VISIBLE);
        // A temporary user gets the same login prompt as having no user at all.
        if (user == null || user.isTemp()) {
            errorText.setText(R.string.data_statistic_error_login);
            userInfoView.setOnClickListener(new LoginListener(DataSettingsActivity.this));
        } else {
            RecommendManager manager = RecommendManager.getInstance(this);
            // 还没有用户信息
            if (!manager.isEnoughUserInfo(user.getSn())) {
                errorText.setText(R.string.data_statistic_error_info);
                userInfoView.setOnClickListener(new CompleteInfoListener(DataSettingsActivity.this));
            } else {
                // Once the user info is complete, the banner is hidden and its click listener
                // removed, so the hidden view does nothing.
                userInfoView.setVisibility(View.GONE);
                userInfoView.setOnClickListener(null);
            }
        }
    }

    private void setupSaveButton() {
        setRightIcon(R.string.icon_string_save, new SaveSettingsClickListener(this), true);
    }

    /**
     * 保存设置
     */
    final void save() {
        // Success needs both the modified flag and at least one updated row. If either is missing,
        // only the failure toast appears and the screen stays open.
        if (settings.isModified() && database.updateSettings(settings) > 0) {
            Toast.makeText(DataSettingsActivity.this, R.string.save_succeed,
                    Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            // The result uses the same "data_settings" key that initData reads.
            intent.putExtra("data_settings", settings);
            setResult(RESULT_CANCELED, intent);
            finish();
            // finish() does not end this method, so the sync event for the settings' uid is still
            // sent.
            SyncEvents.sendSyncEvent(this, 5021, settings.getUid(), true, false);
        } else {
            Toast.makeText(DataSettingsActivity.this, R.string.save_failed,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示重置对话框
     */
    final void showResetDialog() {
        // The dialog shows the bold title and the body built by buildResetMessage. The right
        // button goes to FinishOnRightClickListener.
        NetworkUtils.showTwoButtonDialog(this, buildResetMessage(), 
        		new FinishOnRightClickListener(
                this));
    }

    /**
     * 生成确定信息
     */
    private Spanned buildResetMessage() {
        // The title is wrapped in <b> and separated from the body by <br>, then both are parsed as
        // HTML so the title renders bold.
        String boldTitlte = "<b>" + getResources().getString(R.string.sava_dafault_data_tip) + "</b>";
        StringBuilder builder = new StringBuilder();
        builder.append(boldTitlte).append("<br>").append(getResources().getString(R.string.sava_dafault_data));
        return Html.fromHtml(builder.toString());
    }
    private void bindViews() {
        userInfoView = findViewById(R.id.data_settings_set_user_info);

        errorText = (TextView) findViewById(R.id.data_settings_error_text);

        diastaticValueView = (TextView) findViewById(R.id.data_settings_recommend_diastatic_value);
        beforeMealValueView =  (TextView) findViewById(R.id.data_settings_recommend_eat_before_value);
        afterMealValueView =  (TextView) findViewById(R.id.data_settings_recommend_eat_after_value);
        beforeSleepValueView =  (TextView) findViewById(R.id.data_settings_recommend_sleep_before_value);
        dawnValueView =  (TextView) findViewById(R.id.data_settings_recommend_dawn_value);
        emptyStomachValueView =  (TextView) findViewById(R.id.data_settings_recommend_emptyStomach_value);
        tipText = (TextView) findViewById(R.id.tv_tip);

        beforeMealMinInput =  (EditText) findViewById(R.id.data_settings_target_eat_before_min);
        beforeMealMaxInput =  (EditText) findViewById(R.id.data_settings_target_eat_before_max);
        afterMealMinInput =  (EditText) findViewById(R.id.data_settings_target_eat_after_min);
        afterMealMaxInput =  (EditText) findViewById(R.id.data_settings_target_eat_after_max);
        sleepBeforeMinInput =  (EditText) findViewById(R.id.data_settings_target_sleep_before_min);
        sleepBeforeMaxInput =  (EditText) findViewById(R.id.data_settings_target_sleep_before_max);
        dawnMinInput =  (EditText) findViewById(R.id.data_settings_target_dawn_min);
        dawnMaxInput =  (EditText) findViewById(R.id.data_settings_target_dawn_max);
        emptyStomachMinInput =  (EditText) findViewById(R.id.data_settings_target_emptyStomach_min);
        emptyStomachMaxInput =  (EditText) findViewById(R.id.data_settings_target_emptyStomach_max);
        diastaticInput =  (EditText) findViewById(R.id.data_settings_target_diastatic_value);
    }

    /**
     * Limits each glucose target field. The text may be at most four characters, or three when the
     * decimal point is the second character. The value is capped at 33.34 after converting to the
     * mmol scale. In mmol, entries that start ".", "0." or "1.0" are forced to 1.1.
     */
    class ValueTextWatcher implements TextWatcher {
        private static final int MAX_LENGTH = 4;
        private int selectionStart;
        private int selectionEnd;
        private CharSequence previousText;
        private EditText editText;

        public ValueTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            // Holds the text seen in onTextChanged; afterTextChanged compares its length against
            // the limit.
            previousText = text;
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = editText.getSelectionStart();
            selectionEnd = editText.getSelectionEnd();
            String string = s.toString().trim();
            // Example: "12.3" has its point at index 2, so the limit stays 4 and the length of 4
            // passes. "5.67" has its point at index 1, so the limit is 3 and the length of 4
            // fails.
            int n = MAX_LENGTH;
            if (string != null && string.indexOf('.') == 1) {
                n = MAX_LENGTH - 1;
            }
            if (previousText.length() > n) {
                // An overlong entry loses the character just before the cursor, which usually
                // removes the character just typed.
                s.delete(selectionStart - 1, selectionEnd);
                editText.setTextKeepState(s);
            } else {
                try {
                    float value = Float.valueOf(string);
                    // The typed value is converted to mmol before comparing, so the same cap
                    // applies in either unit. The replacement text is the cap formatted back into
                    // the display unit.
                    if (Float.compare(DataCommon.convertToMMOLValue(DataSettingsActivity.this, value), 33.34f) > 0) {
                        string = DataCommon.formatDataValueNoHL(DataSettingsActivity.this, 33.34f);
                        s.replace(0, s.length(), string);
                        editText.setTextKeepState(s);
                    } else if (glucoseUnit == GlucoseUnit.GLUCOSE_UNIT_MOLE) {
                        if (string.length() > 0) {
                            int index = string.indexOf('.');
                            char ch;
                            ch = string.charAt(0);
                            if (index >= 0) {
                                boolean match = false;
                                if (index == 0 || (index == 1 && ch == '0')) {
                                    match = true;
                                } else if (string.length() >= 3 && index == 1 && ch == '1'
                                        && string.charAt(2) == '0') {
                                    match = true;
                                }
                                if (match) {
                                    string = String.valueOf(1.1f);
                                    s.replace(0, s.length(), string);
                                    editText.setTextKeepState(s);
                                }
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    // A lone "." cannot be parsed, so it becomes 1.1 in any unit. An empty field
                    // also fails to parse but is left empty.
                    if (string!= null && string.equals(".")) {
                        string = String.valueOf(1.1f);
                        s.replace(0, s.length(), string);
                        editText.setTextKeepState(s);
                    }
                }
            }
        }
    };

    /**
     * Watcher for the diastatic field. It uses the same length rule as ValueTextWatcher but caps
     * the raw value at 99.9, with no unit conversion. Example: "150" is within the length limit
     * but above 99.9, so it becomes "99.9". That text then passes both checks when the watcher
     * runs again.
     */
    class DiastaticTextWatcher implements TextWatcher {
        private static final int MAX_LENGTH = 4;
        private static final float MAX_VALUE = 99.9f;
        private int selectionStart;
        private int selectionEnd;
        private CharSequence previousText;

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            previousText = text;
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = diastaticInput.getSelectionStart();
            selectionEnd = diastaticInput.getSelectionEnd();
            String string = s.toString().trim();
            int n = MAX_LENGTH;
            if (string != null && string.indexOf('.') == 1) {
                n = MAX_LENGTH - 1;
            }
            if (previousText.length() > n) {
                s.delete(selectionStart - 1, selectionEnd);
                diastaticInput.setTextKeepState(s);
            } else {
                try {
                    float value = Float.valueOf(string);
                    if (Float.compare(value, MAX_VALUE) > 0) {
                        string = MAX_VALUE + "";
                        s.replace(0, s.length(), string);
                        diastaticInput.setTextKeepState(s);
                    }
                } catch (NumberFormatException e) {
                    // Unparseable text, including an empty field, is logged and left as typed.
                    Logger.printThrowable(e);
                }
            }
        }
    }

}
