/*
 * Shows one blood-glucose reading inside a square frame. An inflated layout supplies a
 * CircleProgressView ring, an EditText for the number, a unit label, a top hint and optional icon
 * and share images. A reading enters through setValue or setGuessShareValue, which format it with
 * DataCommon, keep it in value, and color the ring and text through DataCommon.getValueColor from
 * that value, timePoint and userSettings. setTimePoint, setUserSettings and their share variants
 * recolor from the stored value, while refreshValue colors and fills the ring from a value passed
 * in without storing it. The input box is wired at inflation to a DataValueTextWatcher and a
 * DataValueFocusListener that both receive this view, so they can reach its package-visible
 * fields.
 */
package com.mirelor.data.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.ui.views.CircleProgressView;
import com.mirelor.data.common.DataCommon;
import com.mirelor.data.db.bean.ModelDataSettings;
import com.mirelor.foodsport.db.model.GlucoseUnit;
import com.mirelor.foodsport.db.model.TimePoint;

import java.util.Timer;

/**
 * 测试数据和分享数据更新界面
 */
@SuppressWarnings("deprecation")
public class DataValueView extends FrameLayout {
    private TextView hintView;
    private TextView unitView;
    /**
     * Kept by initView so refreshValue can look up the current unit with DataCommon.getDataUnit.
     */
    Context context;
    private ImageView shareGuessImage;
    private ImageView shareTestImage;
    ModelDataSettings userSettings;
    /**
     * Holds the last positive reading given to setValue or setGuessShareValue, starting at 0. A
     * zero or negative call blanks the box but leaves this field as it was, so getValue and every
     * later recolor still use the older reading.
     */
    float value;
    EditText valueEdit;
    private CircleProgressView progressView;
    /**
     * Set by setUnit, which refreshValue calls on every refresh.
     */
    GlucoseUnit glucoseUnit;
    private LinearLayout dataShowLayout;
    private ImageView glucometerIcon;
    private FrameLayout frameView;
    /**
     * Starts as Time_None, and every color lookup uses that until a time point setter runs.
     */
    private TimePoint timePoint = TimePoint.Time_None;

    private ImageView innerImage;

    private Button innerNewButton;

    private FrameLayout frameNewView;

    /**
     * Set only through setOnEditTextInputListener, which ignores null, so once set it cannot be
     * cleared that way.
     */
    EditTextInputListener editListener;

    /**
     * Built during field initialisation, before the constructor body runs, and attached to
     * valueEdit in initView.
     */
    private TextWatcher textWatcher = new DataValueTextWatcher(this);

    /**
     * 在血糖值改变后会调用该方法
     */
    public interface EditTextInputListener {
        /**
         * Receives the reading as a float together with the settings used to judge it.
         */
        void onEditTextInput(float value, ModelDataSettings useSettings);
    }



    /**
     * Does not call initView, so the child view fields stay null here; the setters that touch them
     * rely on the constructors below.
     */
    public DataValueView(Context context) {
        super(context);
    }

    /**
     * Passes defStyle 0 to the three-argument constructor, which inflates the layout.
     */
    public DataValueView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DataValueView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 设置新的圆环
     */
    public void showNewCircle(boolean isShow) {
        // After each call exactly one of the two frames is visible: true shows frameNewView and
        // false shows frameView.
        if (isShow) {
            frameView.setVisibility(View.GONE);
            frameNewView.setVisibility(View.VISIBLE);
        } else {
            frameView.setVisibility(View.VISIBLE);
            frameNewView.setVisibility(View.GONE);
        }
    }

    /** 此onSizeChanged()方法目的是保证该view为正正方形 修改时需注意不要影响该功能 */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Worked example: w=400 and h=300 give (400-300)/2 = 50 px padding on the left and right,
        // leaving a 300 by 300 content area. When h>w the same split goes on top and bottom, and
        // w==h gives no padding. Integer division drops an odd pixel, so 401 by 300 also gives 50
        // on each side.
        int top = 0;
        int bottom = 0;
        int left = 0;
        int right = 0;
        if (w > h) { // 左右边距
            int padding = (w - h) / 2;
            left = padding;
            right = padding;
        } else { // 上下边距
            int padding = (h - w) / 2;
            top = padding;
            bottom = padding;
        }
        this.setPadding(left, top, right, bottom);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setEditBackground(Drawable drawable){
        int sdkVersion = Build.VERSION.SDK_INT;
    }

    /**
     * 设置血糖数据输入框，即数据输入框的颜色
     *
     * @param color
     */
    public void setEditTextColor(int color) {
        valueEdit.setTextColor(color);
    }

    /**
     * 获取默认分享数据数值
     *
     * @return
     */
    public float getGuessShareValue() {
        // Returns the same field that getValue returns.
        return value;
    }

    /**
     * 获取UserSetting
     *
     * @return
     */
    public ModelDataSettings getShareUserSettings() {
        // Returns the same object getUserSettings returns; both are null until a settings setter
        // has run.
        return userSettings;
    }

    /**
     * 获取UserSetting
     *
     * @return
     */
    public ModelDataSettings getUserSettings() {
        return userSettings;
    }

    /**
     * 获取血糖数值
     *
     * @return
     */
    public float getValue() {
        return value;
    }

    /**
     * 获得血糖值的颜色
     *
     * @return
     */
    public int getValueColor() {
        // Uses the stored value, not the text currently in the box.
        return DataCommon.getValueColor(getContext(), getValue(), timePoint,
                userSettings);
    }

    /**
     * 获取TextView
     *
     * @return
     */
    public EditText getValueView() {
        return valueEdit;
    }

    public void setEditable(boolean isEdit) {
        // Changes only enabled and clickable; focusability is left to setFocusable.
        valueEdit.setEnabled(isEdit);
        valueEdit.setClickable(isEdit);
    }

    /**
     * 设置数据输入框可编辑
     */
    @Override
    public void setFocusable(boolean focusable) {
        // Overrides View.setFocusable without calling super, so it changes only the input box and
        // never this frame's own focus state.
        valueEdit.setFocusable(focusable);
        valueEdit.setFocusableInTouchMode(focusable);
        // Requests focus now, then runs a FocusTimerTask built with this view 300 ms later. Each
        // call creates a new java.util.Timer, whose task runs on that Timer's own background
        // thread, not the UI thread.
        valueEdit.requestFocus();
        Timer timer = new Timer();
        timer.schedule(new FocusTimerTask(this), 300);
    }

    /**
     * 该方法包含设置value值和Hint（提示数据）,适用于在猜测界面，先显示提示，然后显示滚动圆圈
     *
     * @param value
     */
    public void setGuessShareValue(float value, boolean isReverse) {
        int valueColor;
        int textColor;
        // Only positive readings are shown; zero or negative input clears the box, shows the "- -"
        // hint and greys the ring.
        if (value > 0) {
            String glucoseValue = DataCommon.formatDataValueZero(getContext(),
                    value);
            valueEdit.setText(glucoseValue);
            // DataCommon.formatDataValueZero can return "LOW" or "HIGH" instead of a number, and
            // those words get their own font size dimension.
            if (glucoseValue.equals("LOW") || glucoseValue.equals("HIGH")) {
                valueEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                        .getDimension(R.dimen.data_value_font_size_hl));
            } else {
                valueEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                        .getDimension(R.dimen.data_value_font_size));
            }

            // Stored after setText. TextWatcher callbacks run synchronously inside setText, so the
            // watcher still sees the previous value field during that call.
            this.value = value;

            // isReverse only picks the text color: RGB_967ADC when true and RGB_4A89DC when false.
            // The ring color is computed the same way in both branches.
            if (isReverse) {
                valueColor = DataCommon.getValueColor(getContext(), getValue(),
                        timePoint, userSettings);
                textColor = getResources().getColor(R.color.RGB_967ADC);
            } else {
                valueColor = DataCommon.getValueColor(getContext(), getValue(),
                        timePoint, userSettings);
                textColor = getResources().getColor(R.color.RGB_4A89DC);
            }

        } else {
            // This branch does not reset value, so later recolors use the earlier reading.
            valueEdit.setText("");
            valueEdit.setHint("- -");
            if (isReverse) {
                valueColor = getResources().getColor(R.color.RGB_929292);
                textColor = getResources().getColor(R.color.RGB_967ADC);
            } else {
                valueColor = getResources().getColor(R.color.RGB_929292);
                textColor = getResources().getColor(R.color.RGB_4A89DC);
            }

        }
        // Unlike setValueColor, the ring and the text get separate colors here.
        setGurssShareValueColor(valueColor, textColor);
    }

    /**
     * 设置用于分享的圆圈线，数字的颜色
     *
     * @param progressColor
     * @param textColor
     */
    public void setGurssShareValueColor(int progressColor, int textColor) {
        progressView.setProgressBarColor(progressColor);
        valueEdit.setTextColor(textColor);
    }

    public void setIcon(int resId) {
        // Swaps the number area for the icon; nothing in this class shows dataShowLayout again.
        glucometerIcon.setVisibility(View.VISIBLE);
        glucometerIcon.setBackgroundResource(resId);
        dataShowLayout.setVisibility(View.GONE);
    }

    public void setIvInner(int res) {
        innerImage.setImageResource(res);
    }

    public void setOnEditTextInputListener(EditTextInputListener listener) {
        // Null is ignored, leaving any earlier listener in place.
        if (listener != null) {
            this.editListener = listener;
        }
    }

    public void setProgressUseType(String type) {
        progressView.setType(type);
    }

    /**
     * 设置圆环底色宽度
     *
     * @param trackWidth
     */
    public void setProgressViewTrackWidth(int trackWidth) {
        progressView.setTrackWidth(trackWidth);
    }

    /**
     * 设置圆环宽度
     *
     * @param width
     */
    public void setProgressViewWidth(int width) {
        progressView.setProgressWidth(width);
    }

    /**
     * 设置用于分享赌血糖时的背景图片
     */
    public void setShareGuessImage(int backgroundRes) {
        // findViewById gives null when the inflated layout lacks this id, and that case is
        // skipped.
        if(shareGuessImage != null) {
            shareGuessImage.setVisibility(View.VISIBLE);
            shareGuessImage.setImageResource(backgroundRes);
        }
    }

    /**
     * 设置用于分享测试血糖时的背景图片
     */
    public void setShareTestImage(int backgroundRes) {
        if(shareTestImage != null) {
            shareTestImage.setVisibility(View.VISIBLE);
            shareTestImage.setImageResource(backgroundRes);
        }
    }
    /**
     * 设置用于分享赌血糖时的时间点
     *
     * @param isReverse
     *            是否逆转颜色
     */
    public void setShareTimePoint(TimePoint timePoint, boolean isReverse) {
        // The new time point recolors from the stored value, and the text color follows isReverse
        // as in setGuessShareValue.
        this.timePoint = timePoint;
        int valueColor;
        int textColor;
        if (isReverse) {
            valueColor = DataCommon.getValueColor(getContext(), getValue(),
                    this.timePoint, userSettings);
            textColor = getResources().getColor(R.color.RGB_967ADC);
        } else {
            valueColor = DataCommon.getValueColor(getContext(), getValue(),
                    this.timePoint, userSettings);
            textColor = getResources().getColor(R.color.RGB_4A89DC);
        }
        setGurssShareValueColor(valueColor, textColor);
    }

    /**
     * 设置用于分享赌血糖时的个性信息
     *
     * @param userSettings
     * @param isReverse
     */
    public void setShareUserSettings(ModelDataSettings userSettings,
                                     boolean isReverse) {
        // Recolors the same way as setShareTimePoint, using the new settings instead of a new time
        // point.
        this.userSettings = userSettings;
        int valueColor;
        int textColor;
        if (isReverse) {
            valueColor = DataCommon.getValueColor(getContext(), getValue(),
                    timePoint, this.userSettings);
            textColor = getResources().getColor(R.color.RGB_967ADC);
        } else {
            valueColor = DataCommon.getValueColor(getContext(), getValue(),
                    timePoint, this.userSettings);
            textColor = getResources().getColor(R.color.RGB_4A89DC);
        }
        setGurssShareValueColor(valueColor, textColor);
    }

    /**
     * 设置**时间点
     *
     * @param timePoint
     */
    public void setTimePoint(TimePoint timePoint) {
        // Ring and text get one shared color computed from the stored value. After a setValue(0),
        // the grey is therefore replaced by the color of the older reading.
        this.timePoint = timePoint;
        setValueColor(DataCommon.getValueColor(getContext(), getValue(),
                timePoint, userSettings));
    }

    /**
     * 设置测试数值圆环时需要，设置**单位
     *
     * @param glucoseUnit
     *            , GLUCOSE_UNIT_MOLE 表示 摩尔/升
     */
    public void setUnit(GlucoseUnit glucoseUnit) {
        // The unit must not be null, since its name goes straight into the label.
        // GLUCOSE_UNIT_MOLE allows a decimal point, GLUCOSE_UNIT_MG allows digits only, and any
        // other unit keeps the current input type.
        this.glucoseUnit = glucoseUnit;
        unitView.setText(glucoseUnit.getName());
        switch (glucoseUnit) {
        case GLUCOSE_UNIT_MOLE:
            valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            break;
        case GLUCOSE_UNIT_MG:
            valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            break;
        default:
            break;
        }
    }

    /**
     * 设置血糖判断数据
     *
     * @param userSettings
     */
    public void setUserSettings(ModelDataSettings userSettings) {
        // Like setTimePoint, recolors the ring and text together from the stored value.
        this.userSettings = userSettings;
        setValueColor(DataCommon.getValueColor(getContext(), getValue(),
                timePoint, userSettings));
    }

    /**
     * 设置血糖数值
     *
     * @param value
     */
    public void setValue(float value) {
        // Formats and blanks the same way as setGuessShareValue, but the ring and text share one
        // color.
        int valueColor;
        if (value > 0) {
            String glucoseValue = DataCommon.formatDataValueZero(getContext(),
                    value);
            valueEdit.setText(glucoseValue);
            if (glucoseValue.equals("LOW") || glucoseValue.equals("HIGH")) {
                valueEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                        .getDimension(R.dimen.data_value_font_size_hl));
            } else {
                valueEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                        .getDimension(R.dimen.data_value_font_size));
            }

            this.value = value;

            valueColor = DataCommon.getValueColor(getContext(), getValue(),
                    timePoint, userSettings);
        } else {
            valueEdit.setText("");
            valueEdit.setHint("- -");
            valueColor = getResources().getColor(R.color.RGB_929292);
        }

        setValueColor(valueColor);
    }

    /**
     * 设置血糖圆环线，数字的颜色
     *
     * @param color
     */
    public void setValueColor(int color) {
        progressView.setProgressBarColor(color);
        valueEdit.setTextColor(color);
    }

    /**
     * 设置字体大小
     *
     * @param size
     */
    public void setValueSize(float size) {
        // The size is in pixels, not scaled units, matching the dimension values used elsewhere
        // here.
        valueEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * 设置EditText的参数
     *
     * @param lpar
     */
    public void setValueViewLayoutPrama(LinearLayout.LayoutParams lpar) {
        valueEdit.setLayoutParams(lpar);
    }

    /**
     * 是否显示平均值
     *
     * @param show
     *            true 隐藏提示<br>
     *            false 不改变
     */
    public void showAverageView(boolean show) {
        // Only hides the hint; false leaves it as it is, and nothing here shows it again.
        if (hintView != null) {
            if (show) {
                hintView.setVisibility(View.GONE);
            }
        }
    }

    public void showValueBackground() {
        // Both zeros select the dimension defaults.
        showValueBackground(0, 0);
    }

    /**
     * 添加这个方法的目的，因为在小圆上添加功能时，使用了一个图片作为背景，远小于正常的数字圆环，
     * 其中数字的大小是一定的，如果设置全屏模式，edittext的宽度是不够的 <br>
     * 所以添加了参数，可以动态修改编辑框的宽度和字体大小，为0时使用默认值。
     */
    public void showValueBackground(float fontSize, int minWidth) {
        // Zero marks the default for each argument; any other value is used as given, in pixels.
        if (minWidth == 0) {
            valueEdit.setMinWidth(getResources().getDimensionPixelOffset(R.dimen.data_round_view_value_width));
        } else {
            valueEdit.setMinWidth(minWidth);
        }
        if (fontSize == 0) {
            valueEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.data_round_view_with_bg_value_size));
        } else {
            valueEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        }
    }

    public void showValueBackground(int minWidth) {
        // Font size 0 keeps the default font dimension.
        showValueBackground(0, minWidth);
    }


    /**
     * Colors and fills the ring from showValue without storing it in value; hasAnimation is passed
     * through to setPercent.
     */
    final void refreshValue(float showValue, boolean hasAnimation) {
        // 根据测试数值的不同来设置圆圈的颜色
        setValueColor(DataCommon.getValueColor(getContext(), showValue,
                timePoint, userSettings));
        // Below 1.1 gives 0 percent, 33.3 and above gives 100, and in between (v-1.1)*100/32.24 is
        // truncated to an int. For example, 5.6 gives 450/32.24 ≈ 13.96, so 13. A reading of 1.2
        // gives about 0.31, which truncates to 0 and is raised to 1, so every in-range reading
        // fills at least 1 percent.
        if (Float.compare(showValue, 1.1f) < 0) {
            progressView.setPercent(0,hasAnimation);
        } else if (Float.compare(showValue, 33.3f) < 0) {
            int result = (int) ((showValue - 1.1f) * 100 / 32.24f);
            if (result == 0 && showValue >= 1.1f) {
                result = 1;
            }
            progressView.setPercent(result,hasAnimation);
        } else {
            progressView.setPercent(100,hasAnimation);
        }
        // Re-reads the unit from DataCommon on every refresh, which resets the unit label and
        // input type each time.
        setUnit(DataCommon.getDataUnit(context));
    }

    /**
     * The layout is inflated into this frame first so the findViewById calls below can find its
     * children. The listeners go on valueEdit only after it has been looked up.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.data_value_view, this);
        progressView = (CircleProgressView) findViewById(R.id.circle_progress);
        dataShowLayout = (LinearLayout) findViewById(R.id.ll_data_show);
        glucometerIcon = (ImageView) findViewById(R.id.glucometer_icon);
        innerImage = (ImageView) findViewById(R.id.iv_inner);
        innerNewButton = (Button) findViewById(R.id.inner_new);
        frameView = (FrameLayout) findViewById(R.id.frame);
        frameNewView = (FrameLayout) findViewById(R.id.frame_new);
        shareTestImage = (ImageView) findViewById(R.id.share_test_image);
        shareGuessImage = (ImageView) findViewById(R.id.share_guess_image);
        valueEdit = (EditText) findViewById(R.id.data_value);
        hintView = (TextView) findViewById(R.id.data_top_hint);
        unitView = (TextView) findViewById(R.id.data_unit);
        valueEdit.addTextChangedListener(textWatcher);
        // The focus listener gets both this view and the context.
        valueEdit.setOnFocusChangeListener(new DataValueFocusListener(this, context));
        // Turns off long-press on the input box.
        valueEdit.setLongClickable(false);
    }

}
