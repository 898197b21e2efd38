/*
 * Builds a reusable action bar: the constructor inflates the common1_actionbar layout into this
 * RelativeLayout, and initViews stores its child views in fields that every later call works on.
 * The left and right sides are LinearLayout containers. Most setters fill them by inflating a
 * fresh icon, image or text view on each call, first clearing the old children when removeOld is
 * true, and they make the container visible. One IconTextView, rightIconView, is inflated once and
 * reused by several right-side setters, so it is detached before it is added again. Each hidden...
 * method hides its view when passed true.
 */
package com.mirelor.common.ui.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.keys.PreferenceHelper;
import com.mirelor.common.logger.Logger;

/**
 * 描述：常用的actionbar布局
 *
 */
public class CommonBarView extends RelativeLayout
{

    private View bottomLineView;
    private TextView closeView;

    private TextView titleView = null;
    private IconTextView backView = null;
    /**
     * Container for the right-side items. It is public, so callers can also reach its children
     * directly.
     */
    public LinearLayout rightIcons = null;
    private LinearLayout leftIcons = null;
    public RelativeLayout actionBarParent;
    /**red point**/
    private View redPointView;
    private TextView leftTitleView;
    /**
     * Not part of the inflated bar. It is created once in initViews and joins rightIcons only
     * through the setRightIcon overloads, which move it rather than copy it.
     */
    private IconTextView rightIconView;
    private IconTextView angleView;

    private boolean active;

    private boolean shown;

    /**
     * Kept to look up the margin dimension in setRightIcon(String, int, ...).
     */
    private Context context;

    /**
     * Holds the layout inflated by the most recent setRightIcon(String, int, ...) call and is
     * replaced on each call.
     */
    private LinearLayout numIconLayout;

    private LinearLayout backToRecommandLayout;

    public CommonBarView(Context context)
    {
        this(context, null);
    }

    public CommonBarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        // inflate(..., this) attaches the layout's views to this bar and returns the bar itself,
        // so initViews searches within this view.
        View actionbarView = LayoutInflater.from(context).inflate(R.layout.common1_actionbar, this);
        initViews(actionbarView);
    }

    private LayoutInflater getInflater()
    {
        return LayoutInflater.from(getContext());
    }

    private void initViews(View view)
    {
        // Each cast assumes the layout declares that id with a matching view type; a mismatch
        // throws ClassCastException during construction.
        actionBarParent = (RelativeLayout) view.findViewById(R.id.common_actionbar_parent);
        bottomLineView = view.findViewById(R.id.v_bottom_line);
        closeView = (TextView) view.findViewById(R.id.tv_close);
        backView = (IconTextView) view.findViewById(R.id.back);
        titleView = (TextView) view.findViewById(R.id.action_bar_title);
        // Inflated with a null parent, so the view starts detached and any layout params in its
        // XML root are ignored. Callers supply LinearLayout.LayoutParams when they add it.
        rightIconView = (IconTextView) LayoutInflater.from(getContext()).inflate(
                R.layout.common_icon_text, null);
        leftIcons = (LinearLayout) view.findViewById(R.id.action_bar_left_icons);
        rightIcons = (LinearLayout) view.findViewById(R.id.action_bar_right_icons);
        redPointView = view.findViewById(R.id.red_point);
        leftTitleView = (TextView) view.findViewById(R.id.left_title);
        angleView = (IconTextView) view.findViewById(R.id.action_bar_angle);
        backToRecommandLayout = (LinearLayout) view.findViewById(R.id.back_to_recommand);

    }

    /**
     * 清楚左侧图标
     */
    public void clearLeftIcon()
    {
        if (leftIcons != null)
        {
            // Removes every left child and collapses the container to GONE so it takes no space.
            leftIcons.removeAllViews();
            leftIcons.setVisibility(View.GONE);
        }
    }

    /**
     * 清楚右侧图标
     */
    public void clearRightIcon()
    {
        if (rightIcons != null)
        {
            rightIcons.removeAllViews();
            rightIcons.setVisibility(View.GONE);
        }
    }

    public String getRightText()
    {
        // Reads only the first right child. After setRightText("Save", true) this returns "Save";
        // after setRightImageIcon it returns "", because an ImageView is not a TextView.
        if (rightIcons != null && rightIcons.getChildCount() > 0)
        {
            View view = rightIcons.getChildAt(0);
            if (view instanceof TextView)
            {
                return (((TextView) view).getText().toString());
            }
        }
        return "";
    }

    /**
     * 隐藏返回按钮
     */
    public void hiddenBack(boolean isVisible)
    {
        // true hides the back view. false shows it and also collapses leftIcons.
        if (isVisible)
        {
            backView.setVisibility(View.GONE);
        }
        else
        {
            backView.setVisibility(View.VISIBLE);
            leftIcons.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏左侧图标
     */
    public void hiddenLeftIcon(boolean isVisible)
    {
        // GONE removes the container from layout, so neighbouring views can shift into its space.
        leftIcons.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }
    /**
     * 隐藏左侧
     */
    public void hiddenLeftView(boolean isVisible)
    {
        // INVISIBLE keeps the view's space, so the rest of the bar does not shift when it hides.
        leftTitleView.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
    }
    /**
     * 隐藏右侧图标
     */
    public void hiddenRightIcon(boolean isVisible)
    {
        if (isVisible)
        {
            // Hiding also discards the right children, so showing the icons again needs a new
            // setRight... call to refill them.
            rightIcons.removeAllViews();
            rightIcons.setVisibility(View.GONE);
        }else
            rightIcons.setVisibility(View.VISIBLE);

        // rightIconView follows the flag even when it is not currently attached to rightIcons.
        rightIconView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    /**
     * 隐藏title
     */
    public void hiddenTitle(boolean isVisible)
    {
        titleView.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * 隐藏回到推荐
     */
    public void hideBackToRecommand()
    {
        // Only visibility changes; the listener set by setBackToRecommand stays attached.
        backToRecommandLayout.setVisibility(GONE);
    }

    public void hideSoftInput(Activity activity)
    {
        // peekDecorView returns null before the window's decor exists; in that case nothing is
        // hidden.
        View view = activity.getWindow().peekDecorView();
        if (view != null)
        {
            InputMethodManager inputmanger = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputmanger != null)
            {
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public boolean isActive()
    {
        return active;
    }

    public boolean isShow()
    {
        return shown;
    }

    /**
     * 判断后退按钮是否显示
     */
    public boolean isShowBack()
    {
        // Both INVISIBLE and GONE count as not shown.
        return backView.getVisibility() == View.VISIBLE;
    }

    /**
     * 右角
     */
    public void setAngleView(String text)
    {
        angleView.setText(text);
    }


    public void setAngleViewVisibility(boolean b) {
        // Same mapping as setAngleVisibility: true shows the view, false collapses it.
        angleView.setVisibility(b?VISIBLE:GONE);
    }

    /**
     * 右角
     */
    public void setAngleVisibility(boolean visibility)
    {
        angleView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置后退按钮的处理
     */
    public void setBackListener(View.OnClickListener listener)
    {
        backView.setOnClickListener(listener);
    }


    public void setBackToRecommand(boolean isNeedTips,View.OnClickListener listener)
    {
        // Toggles the layout's second child, so the layout needs at least two children.
        if(!isNeedTips)
            backToRecommandLayout.getChildAt(1).setVisibility(GONE);
        else
            backToRecommandLayout.getChildAt(1).setVisibility(VISIBLE);

        // The listener covers the whole layout, and the layout is shown on every call.
        backToRecommandLayout.setOnClickListener(listener);
        backToRecommandLayout.setVisibility(VISIBLE);
    }

    /**
     * 自定义
     */
    public void setLeftIcon(int iconId, View.OnClickListener listener, boolean removeOld)
    {
        // Without removeOld, the new view is appended after the existing left children.
        if (leftIcons != null)
        {
            leftIcons.setVisibility(VISIBLE);
            if (removeOld)
            {
                leftIcons.removeAllViews();
            }
            IconTextView view = (IconTextView) this.getInflater().inflate(
                    R.layout.common_icon_text, null);
            if (view != null)
            {
                // iconId goes to setText, so it must be a string resource id.
                view.setText(iconId);
                // Width wraps the content and height fills the bar. This pattern is shared by
                // every icon and text setter here.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                leftIcons.addView(view, params);
                view.setOnClickListener(listener);
            }
        }
    }

    /**
     * 自定义
     */
    public void setLeftIcon(String text, View.OnClickListener listener, boolean removeOld)
    {
        leftIcons.setVisibility(VISIBLE);
        if (leftIcons != null)
        {
            if (removeOld)
            {
                leftIcons.removeAllViews();
            }
            // Same as the int overload, but the text is set directly from the given string.
            IconTextView view = (IconTextView) this.getInflater().inflate(
                    R.layout.common_icon_text, null);
            if (view != null)
            {
                view.setText(text);
                view.setOnClickListener(listener);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                leftIcons.addView(view, params);
            }
        }
    }

    /**
     * 自定义
     */
    public void setLeftImage(int icon, View.OnClickListener listener, boolean removeOld)
    {
        if (leftIcons != null)
        {
            leftIcons.setVisibility(VISIBLE);
            if (removeOld)
            {
                leftIcons.removeAllViews();
            }
            // The common_image_icon_layout root must be an ImageView or this cast fails.
            ImageView view = (ImageView) this.getInflater().inflate(
                    R.layout.common_image_icon_layout, null);
            if (view != null)
            {
                view.setImageResource(icon);
                view.setOnClickListener(listener);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                // Unlike the other left-side adders, images get a start margin of
                // activity_horizontal_margin.
                params.setMargins(getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin), 0, 0, 0);
                leftIcons.addView(view, params);
            }
        }
    }

    /**
     * 自定义
     */
    public void setLeftText(String text, View.OnClickListener listener, boolean removeOld)
    {
        leftIcons.setVisibility(VISIBLE);
        if (leftIcons != null)
        {
            if (removeOld)
            {
                leftIcons.removeAllViews();
            }
            IconTextView view = (IconTextView) this.getInflater().inflate(
                    R.layout.common_icon_text, null);
            if (view != null)
            {
                view.setText(text);
                // getDimension already returns pixels, so the size is applied with
                // COMPLEX_UNIT_PX. Using the default sp unit would scale the value a second time.
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.large_font));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                view.setOnClickListener(listener);
                leftIcons.addView(view, params);
            }
        }
    }
    /**
     * 更新leftview的文本
     */
    public void setLeftTitle(String text,int index)
    {
        // An index at or past the child count is ignored. A negative index makes getChildAt return
        // null, which fails the instanceof check, so it is also a no-op.
        if (index < leftIcons.getChildCount())
        {
            View view = leftIcons.getChildAt(index);
            if (view instanceof TextView)
            {
                TextView tv= ((TextView) view);
                tv.setText(text);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.large_font));
            }
        }
    }
    /**
     * 设置左侧文字
     */
    public void setLeftView(int titleId, int textSize)
    {
        leftTitleView.setVisibility(VISIBLE);
        leftTitleView.setText(titleId);
        // setTextSize(int) treats the value as sp. The click listener is cleared here.
        leftTitleView.setTextSize(textSize);
        leftTitleView.setOnClickListener(null);
    }

    /**
     * 设置左侧文字
     */
    public void setLeftView(CharSequence text,View.OnClickListener listener)
    {
        leftTitleView.setVisibility(VISIBLE);
        leftTitleView.setText(text);
        leftTitleView.setOnClickListener(listener);
    }
    /**
     * 右侧
     */
    public void setRightDateText(String dateString)
    {
        // Does nothing when the right side is empty or its first child is not a TextView.
        if (rightIcons != null && rightIcons.getChildCount() > 0)
        {
            View view = rightIcons.getChildAt(0);
            if (view instanceof TextView)
            {
                ((TextView) view).setText(dateString);
            }
        }
    }

    /**
     * 右侧
     */
    public void setRightIcon(int iconId, View.OnClickListener listener, boolean removeOld)
    {
        if (rightIcons != null)
        {
            // rightIconView is made visible before the null check that follows.
            rightIcons.setVisibility(VISIBLE);
            rightIconView.setVisibility(VISIBLE);
            if (removeOld)
            {
                rightIcons.removeAllViews();
            }
            if (rightIconView != null)
            {
                rightIconView.setText(iconId);
                rightIconView.setOnClickListener(listener);
                // Clears the container whatever removeOld says, so rightIconView ends up as the
                // sole right child. A view can have only one parent, so adding it again while
                // attached would throw.
                rightIcons.removeAllViews();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                rightIcons.addView(rightIconView, params);
            }
        }
    }

    /**
     * 右侧
     */
    public void setRightIcon(int iconId, View.OnClickListener listener, boolean removeOld,boolean isBackground)
    {
        if (rightIcons != null)
        {
            rightIcons.setVisibility(VISIBLE);
            if (removeOld)
            {
                rightIcons.removeAllViews();
            }
            IconTextView view = (IconTextView) this.getInflater().inflate(
                    R.layout.common_icon_text, null);
            if (view != null)
            {
                // When isBackground is true, iconId is used as a drawable background and the text
                // becomes a single space. Otherwise iconId is a string resource used as text.
                if(isBackground){
                    view.setBackgroundResource(iconId);
                    view.setText(" ");
                }else{
                    view.setText(iconId);
                }
                view.setOnClickListener(listener);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                rightIcons.addView(view, params);
            }
        }
    }

    /**
     * 右侧记录列表布局
     * @param content
     * @param num
     * @param listener
     * @param removeOld
     */
    public void setRightIcon(String content, int num, View.OnClickListener listener, boolean removeOld)
    {
        if (rightIcons != null)
        {
            rightIcons.setVisibility(VISIBLE);
            if (removeOld)
            {
                rightIcons.removeAllViews();
            }

            // A new layout is inflated on each call. It is added to the bar only in the branch
            // where the stored index equals 1.
            numIconLayout = (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.common_icon_text_with_num, null);

            if (numIconLayout != null)
            {
                // Reads the stored int "CURRENT_FRAGMENT_INDEX". Only the value 1 selects the
                // count-and-text layout.
                boolean isEnglish = PreferenceHelper.newInstance(getContext()).getIntValue(
                        "CURRENT_FRAGMENT_INDEX") == 1;
                LinearLayout.LayoutParams params;
                if(isEnglish) {

                    TextView numView = (TextView) numIconLayout.findViewById(R.id.tv_num);
                    IconTextView timeView = (IconTextView) numIconLayout.findViewById(R.id.tv_time);
                    // num + "" turns the count into text, for example 3 becomes "3".
                    numView.setText(num + "");
                    numIconLayout.setVisibility(VISIBLE);


                    timeView.setText(content);
                    numIconLayout.setOnClickListener(listener);
                    params = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // The cast truncates the float pixel size to an int.
                    params.rightMargin = (int) context.getResources().getDimension(R.dimen.px_to_dip_20);
                    rightIcons.addView(numIconLayout, params);
                }else{
                    // In this branch content, num and listener are unused. The shared
                    // rightIconView is only moved to the end of the container with wrap-content
                    // height.
                    params = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // removeView detaches rightIconView if it is already a child. Without it,
                    // addView would throw IllegalStateException.
                    rightIcons.removeView(rightIconView);
                    rightIcons.addView(rightIconView, params);
                }
            }
        }
    }

    /**
     * 右侧
     */
    public void setRightIcon(String content, View.OnClickListener listener, boolean removeOld)
    {
        if (rightIcons != null)
        {
            rightIcons.setVisibility(VISIBLE);
            if (removeOld)
            {
                rightIcons.removeAllViews();
            }

            if (rightIconView != null)
            {
                // With the stored index at 1, the shared view shows content and takes the
                // listener. Otherwise its text is blanked, but its previous listener and
                // visibility stay.
                if (PreferenceHelper.newInstance(getContext()).getIntValue(
                        "CURRENT_FRAGMENT_INDEX") == 1)
                {
                    rightIconView.setVisibility(VISIBLE);
                    rightIconView.setText(content);
                    rightIconView.setOnClickListener(listener);

                } else
                {
                    rightIconView.setText("");
                }
                // Detaching first makes the add below move the shared view to the end instead of
                // throwing.
                rightIcons.removeView(rightIconView);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                rightIcons.addView(rightIconView, params);
            }
        }
    }

    public void setRightIconSelected(boolean selected)
    {
        // Applies to the shared view whether or not it is currently attached.
        rightIconView.setSelected(selected);
    }

    public void setRightIconShowRedPoint(boolean show) {
        // Does nothing if the layout has no red_point view.
        if (redPointView != null)
            redPointView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 右侧
     */
    public void setRightImageIcon(int iconId, View.OnClickListener listener, boolean removeOld)
    {
        if (rightIcons != null)
        {
            // Same flow as setLeftImage, but with no margin.
            rightIcons.setVisibility(VISIBLE);
            if (removeOld)
            {
                rightIcons.removeAllViews();
            }
            ImageView view = (ImageView) this.getInflater().inflate(
                    R.layout.common_image_icon_layout, null);
            if (view != null)
            {
                view.setImageResource(iconId);
                view.setOnClickListener(listener);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                rightIcons.addView(view, params);
            }
        }
    }

    /**
     * 右侧
     */
    public void setRightNormalText(int textId, View.OnClickListener listener, boolean removeOld)
    {
        if (rightIcons != null)
        {
            rightIcons.setVisibility(VISIBLE);
            if (removeOld)
            {
                rightIcons.removeAllViews();
            }
            // Same flow as setRightIcon, using the common_icon_text2 layout; textId must be a
            // string resource.
            IconTextView view = (IconTextView) this.getInflater().inflate(
                    R.layout.common_icon_text2, null);
            if (view != null)
            {
                view.setText(textId);
                view.setOnClickListener(listener);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                rightIcons.addView(view, params);
            }
        }
    }

    /**
     * 右侧
     */
    public void setRightSmallerIcon(int iconId, View.OnClickListener listener, boolean removeOld)
    {
        if (rightIcons != null)
        {
            rightIcons.setVisibility(VISIBLE);
            if (removeOld)
            {
                rightIcons.removeAllViews();
            }
            // Uses the common_smaller_icon_text layout; iconId is a string resource passed to
            // setText.
            IconTextView view = (IconTextView) this.getInflater().inflate(
                    R.layout.common_smaller_icon_text, null);
            if (view != null)
            {
                view.setText(iconId);
                view.setOnClickListener(listener);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                rightIcons.addView(view, params);
            }
        }
    }

    /**
     * 右侧
     */
    public void setRightText(String text, boolean removeOld)
    {
        if (rightIcons != null)
        {
            rightIcons.setVisibility(VISIBLE);
            if (removeOld)
            {
                rightIcons.removeAllViews();
            }
            // The added text view gets no click listener; the three-argument overload adds one.
            TextView view = (TextView) this.getInflater().inflate(R.layout.common_text_view, null);
            if (view != null)
            {
                view.setText(text);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                rightIcons.addView(view, params);
            }
        }
    }

    /**
     * 右侧
     */
    public void setRightText(String text, boolean removeOld, View.OnClickListener listener)
    {
        if (rightIcons != null)
        {
            rightIcons.setVisibility(VISIBLE);
            if (removeOld)
            {
                rightIcons.removeAllViews();
            }
            TextView view = (TextView) this.getInflater().inflate(R.layout.common_text_view, null);
            if (view != null)
            {
                view.setText(text);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                rightIcons.addView(view, params);
                view.setOnClickListener(listener);
            }
        }
    }

    /**
     * 右侧语音
     */
    public void setRightVoiceIcon(int drawableId)
    {
        if (rightIcons != null)
        {
            rightIcons.setVisibility(VISIBLE);
            // Acts only when there is exactly one right child. The container is made visible even
            // if nothing changes.
            if (rightIcons.getChildCount() == 1)
            {
                try
                {
                    // If the single child is not an ImageView, the ClassCastException is caught
                    // and logged, and the icon stays unchanged.
                    ImageView view = (ImageView) rightIcons.getChildAt(0);
                    view.setImageResource(drawableId);
                } catch (Exception e)
                {
                    Logger.printThrowable(e);
                }
            }
        }
    }

    /**
     * 标题
     */
    public void setTitle(int textId)
    {
        titleView.setText(textId);
        // Clears any title click listener; setTitle(CharSequence) leaves an existing listener in
        // place.
        titleView.setOnClickListener(null);
    }
    /**
     * 标题
     */
    public void setTitle(int textId,int textSize)
    {
        titleView.setText(textId);
        // setTextSize(int) interprets textSize as sp.
        titleView.setTextSize(textSize);
        titleView.setOnClickListener(null);
    }
    /**
     * 标题
     */
    public void setTitle(int textId ,View.OnClickListener listener)
    {
        titleView.setText(textId);
        titleView.setOnClickListener(listener);
    }
    /**
     * 标题
     */
    public void setTitle(CharSequence text)
    {
        titleView.setText(text);
    }

    /**
     * 标题
     */
    public void setTitle(CharSequence text,View.OnClickListener listener)
    {
        titleView.setText(text);
        titleView.setOnClickListener(listener);
    }
    /**
     * 标题字体颜色
     */
    public void setTitleColor(int color)
    {
        titleView.setTextColor(color);
    }

    /**
     * 标题字体处理，显示...
     */
    public void setTitleLimit()
    {
        // Keeps the title to one line at most 6 ems wide and cuts off longer text with a trailing
        // ellipsis.
        titleView.setSingleLine(true);
        titleView.setMaxEms(6);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void showClose(boolean active)
    {
        // true shows the close view, false collapses it.
        closeView.setVisibility(active?VISIBLE:GONE);
    }

    public void switchSoftInput(Activity activity)
    {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the keyboard if hidden and hides it if shown. HIDE_NOT_ALWAYS keeps it open if it
        // was shown with SHOW_FORCED.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


}
