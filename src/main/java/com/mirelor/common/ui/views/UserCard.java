/*
 * Builds a user summary row in code: a 56 dp circular avatar on the left, then a column whose
 * first line holds the name, level icon, level text and a doctor label, with the signature on a
 * second line. All sizes go through dip, and the doctor label starts hidden. Callers fill the
 * views through the setters and load the avatar through getImageView. setLevelViewVisiable and
 * showDoctorIdentify toggle parts of the first line with GONE, so hidden parts take no space.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;

/**
 * 用户卡片：头像、名字、等级图标和等级、医生标识、签名
 */
public class UserCard extends LinearLayout {

    private CircleHeadImageView imageView;
    private TextView nameView;
    private IconTextView iconView;
    private TextView levelView;
    private TextView doctorView;
    private TextView signView;

    public UserCard(Context context) {
        this(context, null);
    }

    public UserCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dip(12);
        setPadding(padding, padding, padding, padding);
        imageView = new CircleHeadImageView(context);
        // The default avatar shows until the caller loads a real image into the view returned by
        // getImageView.
        imageView.setImageResource(R.drawable.more_default_avatar);
        LayoutParams headParams = new LayoutParams(dip(56), dip(56));
        // The right margin reuses the 12 dp padding to separate the avatar from the text column.
        headParams.rightMargin = padding;
        addView(imageView, headParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        // Weight 1 with zero width lets the text column take all width left after the avatar and
        // padding.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        LinearLayout firstLine = new LinearLayout(context);
        firstLine.setGravity(Gravity.CENTER_VERTICAL);
        texts.addView(firstLine);
        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        firstLine.addView(nameView);
        iconView = new IconTextView(context);
        iconView.setPadding(dip(6), 0, 0, 0);
        firstLine.addView(iconView);
        levelView = new TextView(context);
        levelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        firstLine.addView(levelView);
        doctorView = new TextView(context);
        doctorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        doctorView.setPadding(dip(6), 0, 0, 0);
        doctorView.setText(R.string.user_card_doctor_identify);
        // GONE rather than INVISIBLE, so until showDoctorIdentify(true) the first line closes up
        // after the level text.
        doctorView.setVisibility(View.GONE);
        firstLine.addView(doctorView);
        signView = new TextView(context);
        signView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        texts.addView(signView);
        setClickable(true);
    }

    private int dip(int value) {
        // The cast truncates, for example 12 dp at density 1.5 gives 18 px and 56 dp gives 84 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public CircleHeadImageView getImageView() {
        return imageView;
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setSign(String sign) {
        signView.setText(sign);
    }

    public void setLevel(String level) {
        levelView.setText(level);
    }

    /** @param icon 等级图标的字体字符 */
    public void setIcon(String icon) {
        iconView.setText(icon);
    }

    /**
     * The level text and its icon are always shown or hidden together.
     */
    public void setLevelViewVisiable(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        levelView.setVisibility(visibility);
        iconView.setVisibility(visibility);
    }

    public void showDoctorIdentify(boolean show) {
        doctorView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
