/*
 * Base activity that replaces the support action bar with a custom bar inflated from
 * common1_actionbar, keeps references to its title, left and right icon containers, back, close
 * and second-right buttons, and offers many setters that fill those containers by inflating small
 * item layouts. Lifecycle hooks report page start and end to MobclickAgent, register a
 * UIBroadcastReceiver once when a subclass has opted in, and send sync work events plus broadcasts
 * whenever AppManager reports the app as running in the background. Touch dispatch hides the soft
 * keyboard when a press lands outside the focused EditText. onActiveReceive handles the
 * invalid-token and logged-in-elsewhere actions. The title-bar fields are assigned only in
 * onCreate, and only when the theme provides a support action bar, so the setters belong after
 * super.onCreate on such activities.
 */
package com.mirelor.common.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.app.AppContext;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.ui.views.IconTextView;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.ManagerUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.sync.SyncEvents;
import com.mirelor.user.interf.UserUtils;
import com.mirelor.user.navigation.ActivityRouter;
import com.umeng.analytics.MobclickAgent;

/**
 * 描述：基础Activity。
 */
public class BaseBaseActivity extends AppCompatActivity implements UIBroadcastReceiver.ActionReceiveListener, UIBroadcastReceiver.ActiveReceiveListener {

    /**
     * True from onCreate until onDestroy, and exposed through isCreated.
     */
    private boolean created;
    /**
     * True from onResume until onStop, which is a longer span than show because onPause runs
     * before onStop.
     */
    private boolean active;

    /**
     * True only between onResume and onPause.
     */
    private boolean show;

    /**
     * Opt-in flag for subclasses, read in onResume. It has to be set before that resume for the
     * receiver to be registered.
     */
    private boolean needBroadcast;

    /**
     * Stops a second registerReceiver call on repeated resumes. Only onDestroy clears it, so the
     * receiver stays registered through pause and stop.
     */
    private boolean alreadyRegisterBroadcast;

    /**
     * Created lazily by registerBroadcast and reused afterwards. Because it is non-null only after
     * a registration, onDestroy can unregister it.
     */
    private UIBroadcastReceiver broadcastReceiver;

    /**
     * LoadingDialog singleton, fetched in onCreate.
     */
    LoadingDialog manager;

    /**
     * Set to this in onCreate.
     */
    Context context;


    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        // Mirrors the addActivity call made in onCreate.
        AppManager.getAppManager().finishActivity(this);

        created = false;

        // registerReceiver runs right after the receiver is created, so a non-null receiver has
        // been registered. That avoids the IllegalArgumentException unregisterReceiver throws for
        // an unknown receiver.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            alreadyRegisterBroadcast = false;
        }

        super.onDestroy();
    }

    /**
     * 创建Activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // AppCompat installs the window and support action bar during super.onCreate, so
        // getSupportActionBar below can only be non-null after this call.
        super.onCreate(savedInstanceState);
        created = true;
        context=this;
        // Taken before setBaseStatus so any subclass override of that hook can already use it.
        manager = LoadingDialog.getInstance();

        // 添加Activity
        AppManager.getAppManager().addActivity(this);

        // 设置状态栏样式
        setBaseStatus();

        // This is null when the theme has no action bar. In that case none of the title or icon
        // fields are assigned, and the setters that dereference them without a check cannot be
        // used.
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            // Replaces the whole display mask with DISPLAY_SHOW_CUSTOM alone, so the stock title,
            // home and logo are hidden and only the custom view is drawn.
            actionBar.setDisplayOptions(
                    ActionBar.DISPLAY_SHOW_CUSTOM
            );
            // A colour resource is used as the drawable, and it keeps the bar itself transparent
            // behind the custom view.
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.RGB_00000000));

            // Inflated without a parent; its layout params are supplied later by setCustomView.
            View view = getLayoutInflater().inflate(R.layout.common1_actionbar, null);
            actionBarParent = (RelativeLayout) view.findViewById(R.id.common_actionbar_parent);
            bottomLine = view.findViewById(R.id.v_bottom_line);
            closeIcon = (IconTextView) view.findViewById(R.id.tv_close);
            secondRightIcon = (IconTextView) view.findViewById(R.id.tv_second_right);
            // The close icon and the back icon get separate listener classes, and each is
            // constructed with this activity.
            closeIcon.setOnClickListener(new FinishClickListener(this));
            backIcon = (IconTextView) view.findViewById(R.id.back);

            backIcon.setOnClickListener(new BackClickListener(this));

            // back and backIcon are the same view. hiddenBack and isShowBack read back, while
            // hideBack and setbackOnClick use backIcon.
            back = backIcon;
            title = (TextView) view.findViewById(R.id.action_bar_title);
            // Seeds the custom title with the activity title, which is the manifest label unless
            // setTitle ran earlier.
            title.setText(getTitle());
            angleView = (IconTextView) view.findViewById(R.id.action_bar_angle);
            leftIcons = (LinearLayout) view.findViewById(R.id.action_bar_left_icons);
            rightIcons = (LinearLayout) view.findViewById(R.id.action_bar_right_icons);

            redPointView = view.findViewById(R.id.red_point);

            leftTitle = (TextView) view.findViewById(R.id.left_title);
            // Fills the bar in both directions and is centred.
            actionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));

            // The default title may wrap over several lines with a wide 100-em cap. setTitleLimit
            // switches it to one line of 6 ems with an end ellipsis.
            title.setSingleLine(false);
            title.setMaxEms(100);

        }
    }

    /**
     * 获取当前Activity是否Active(onResume-onStop)
     *
     * @return active
     */
    public boolean isActive() {
        // Read by callers that must know whether this activity is between onResume and onStop.
        return active;
    }

    /**
     * 设置主题颜色
     */
    public void setBaseStatus() {
    }

    /**
     * 保存当前Activity状态值
     */
    @Override
    protected void onPause() {
        // Closes the page started in onResume under the same class name, so each subclass is
        // reported as its own page.
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
        // The keyboard is dismissed before the activity leaves the foreground.
        hideSoftInput();
        super.onPause();
        // Cleared after super.onPause, so isShow stays true while the framework pause runs.
        show = false;
    }

    /**
     * 重新读取Activity状态值
     */
    @Override
    protected void onResume() {
        // super.onResume runs before the analytics calls and the flag updates below.
        super.onResume();

        // The page key is the runtime class name, which matches onPageEnd in onPause.
        MobclickAgent.onPageStart(getClass().getName()); // 统计页面
        MobclickAgent.onResume(this); // 统计时长

        //设置主题颜色
        if (getSupportActionBar() != null) {
            // Runs on every resume and resets the title to white. A colour set in a subclass's
            // onCreate is overwritten, so it must be applied after super.onResume to last.
            setTitleColor(Color.WHITE);
        }

        ((AppContext) getApplicationContext()).setOnActiveReceive(this);

        // Registers only when the subclass opted in and no registration is live. In practice that
        // means once per activity instance.
        if (isNeedBroadcast() && !isAlreadyRegisterBroadcast())
            registerBroadcast();
        // This is the same AppManager check that onStop uses. Here the true case restarts work as
        // the activity comes to the front.
        boolean isClick = AppManager.getAppManager().isRunBackground();
        // The flags are set before the background branch, so code reached from it sees the
        // activity as shown and active.
        show = true;
        active = true;
        if (isClick) {
            // Sends work event code 2 with no extra arguments. onStop sends code 3 for the
            // opposite transition.
            SyncEvents.sendWorkEvent(this, 2, null, null);    //启动作业
            // An implicit broadcast with a custom action string, delivered to any receiver
            // registered for that action.
            Intent intent = new Intent("android.bluetooth.adapter.action.BECOME_ACTIVE");
            sendBroadcast(intent);
        }
    }

    @Override
    protected void onStop() {
        // super.onStop runs before the state is cleared.
        super.onStop();
        ManagerUtils.clearManager();
        // Clearing this makes isActive false before the background work event below is sent.
        active = false;
        // This is the counterpart of the onResume branch: when AppManager reports background
        // state, it sends work code 3 and a second custom action.
        if (AppManager.getAppManager().isRunBackground()) {
            SyncEvents.sendWorkEvent(this, 3, null, null);    //停止作业
            Intent intent = new Intent("android.bluetooth.adapter.action.ENTER_BACKGROUN");
            sendBroadcast(intent);
        }
    }

    /**
     * Reuses the existing receiver when present and re-points its action listener at this activity
     * before registering. The filter comes from UIBroadcastReceiver.getIntentFilter.
     */
    private void registerBroadcast() {
        if (broadcastReceiver == null) {
            broadcastReceiver = new UIBroadcastReceiver();
        }
        broadcastReceiver.setOnActionReceive(this);
        registerReceiver(broadcastReceiver, UIBroadcastReceiver.getIntentFilter(this));
        alreadyRegisterBroadcast = true;
    }

    /**
     * Created in the constructor, so it exists before onCreate and for the whole life of the
     * instance.
     */
    private Handler handler;

    public BaseBaseActivity() {
        // The handler is built with a reference to this activity.
        handler = new MessageHandler(this);
    }

    /**
     * Gives subclasses and helpers the handler built in the constructor.
     */
    public Handler getmHandler() {
        return handler;
    }

    /**
     * Default no-op. Subclasses override it to react to actions delivered by the receiver
     * registered in registerBroadcast.
     */
    @Override
    public void onActionReceive(int action, Bundle bundle) {
    }

    /**
     * 切换输入法显示/隐藏状态
     */
    public void switchSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Passes showFlags 0 and HIDE_NOT_ALWAYS. The toggle shows the keyboard when it is hidden,
        // and hides it otherwise unless it was shown with SHOW_FORCED.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        // peekDecorView does not force the decor to be created and returns null before that
        // happens. In that case there is no window token and nothing to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (inputmanger != null) {
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * 重新加载布局并适配系统窗口
     */
    @Override
    public void setContentView(int layoutResId) {
        // Lets the super call inflate the layout, then inflates a second copy with
        // fitsSystemWindows set and installs that copy. Views looked up after this method returns
        // come from the second inflation.
        super.setContentView(layoutResId);
        View view = LayoutInflater.from(this).inflate(layoutResId, null);
        // With fitsSystemWindows set, the root receives padding for system bars such as the status
        // bar.
        view.setFitsSystemWindows(true);
        // Calls the View overload, which this class does not override, so there is no recursion.
        setContentView(view);
    }

    /**
     * true makes the title a back button (BackClickListener); false removes any listener.
     */
    public void setTitle(CharSequence title, boolean title_linstener) {
        // Sets both the activity title and the custom bar title. Passing true attaches a new
        // BackClickListener; passing false clears any listener.
        super.setTitle(title);
        this.title.setText(title);
        this.title.setOnClickListener(title_linstener ? new BackClickListener(this) : null);

    }

    /**
     * leve is passed to TextView.setTextSize(float), so it is read in scaled pixels. For example,
     * 18 gives an 18sp title. Any click listener is removed.
     */
    public void setTitle(int title_id, int leve) {
        super.setTitle(title_id);
        this.title.setText(title_id);
        this.title.setTextSize(leve);
        this.title.setOnClickListener(null);
    }

    /*
        限制标题的长度
     */
    public void setTitleLimit() {
        // Limits the title to one line and 6 ems and truncates the end with an ellipsis. The
        // constructor-time default is several lines and 100 ems.
        this.title.setSingleLine(true);
        this.title.setMaxEms(6);
        this.title.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * The activity title is also set to this string, but the visible text goes to the left title;
     * the centre title is left unchanged. The left title's click listener is cleared, and leve is
     * a size in sp.
     */
    public void setLeftView(int id, int leve) {
        super.setTitle(id);
        this.leftTitle.setVisibility(View.VISIBLE);
        leftTitle.setText(id);
        leftTitle.setTextSize(leve);
        leftTitle.setOnClickListener(null);
    }

    /**
     * Same as the int overload but keeps the size and installs the given listener, which may be
     * null.
     */
    public void setLeftView(CharSequence id, android.view.View.OnClickListener linstener) {
        super.setTitle(id);
        this.leftTitle.setVisibility(View.VISIBLE);
        leftTitle.setText(id);
        leftTitle.setOnClickListener(linstener);
    }

    /**
     * Unlike setTitle(CharSequence), this overload also removes any click listener from the title.
     */
    @Override
    public void setTitle(int title_id) {
        super.setTitle(title_id);
        this.title.setText(title_id);
        this.title.setOnClickListener(null);
    }

    /**
     * Sets the title from a resource and replaces its listener; null clears it.
     */
    public void setTitle(int title_id, View.OnClickListener title_linstener) {
        super.setTitle(title_id);
        this.title.setText(title_id);
        this.title.setOnClickListener(title_linstener);
    }

    /**
     * Sets the title text and replaces its listener; null clears it.
     */
    public void setTitle(CharSequence title, android.view.View.OnClickListener title_linstener) {
        super.setTitle(title);
        this.title.setText(title);
        this.title.setOnClickListener(title_linstener);
    }

    /**
     * 设置中间标题栏显示的文字。
     *
     * @param title 中间标题栏文字
     */
    @Override
    public void setTitle(CharSequence title) {
        // Leaves the current click listener and text size untouched, so a listener set by an
        // earlier overload stays active.
        super.setTitle(title);
        this.title.setText(title);

    }

    /**
     * flag true removes every existing child first; false appends to them. The added text view has
     * no click listener, and its width is WRAP_CONTENT while its height fills the bar.
     */
    public void setRightText(String text, boolean flag) {
        if (rightIcons != null) {
            rightIcons.setVisibility(View.VISIBLE);
            if (flag) {
                rightIcons.removeAllViews();
            }
            TextView imageView = (TextView) getLayoutInflater().inflate(
                    R.layout.common_text_view, null);
            if (imageView != null) {
                imageView.setText(text);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                rightIcons.addView(imageView, layoutParams);
            }
        }
    }

    /**
     * 设置角标文字。
     */
    @SuppressWarnings("WeakerAccess")
    public void setAngleView(String angle) {
        // Requires onCreate to have found the angle view in the action bar.
        angleView.setText(angle);
    }

    public void setAngleViewVisibility(boolean visibility){
        // GONE, so a hidden badge takes no space in the bar.
        angleView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置中间标题栏字体颜色。
     *
     * @param title 中间标题栏字体颜色
     */
    @Override
    public void setTitleColor(int title) {
        // super stores the colour for the framework title, and the same value colours the custom
        // title. onResume calls this with white.
        super.setTitleColor(title);
        this.title.setTextColor(title);
    }

    /**
     * 显示标题右侧第二个按钮。
     */
    public void showSecondRight(boolean show, View.OnClickListener listener){
        // The hide path leaves the previous listener attached, so showing the button again without
        // a new listener keeps the old one.
        if(show){
            secondRightIcon.setVisibility(View.VISIBLE);
            secondRightIcon.setOnClickListener(listener);
        }else {
            secondRightIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 显示关闭按钮。
     */
    public void showClose(boolean show){
        // GONE rather than INVISIBLE, so the hidden button frees its space.
        closeIcon.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public String getRightIcon(int index) {
        // getChildAt returns null for an index outside 0..childCount-1, and null fails instanceof,
        // so an out-of-range index yields null. A child that is not an IconTextView also yields
        // null.
        View buttonView = rightIcons.getChildAt(index);
        if (buttonView instanceof IconTextView) {
            IconTextView iconButton = (IconTextView) buttonView;
            return iconButton.getText().toString();
        }
        return null;
    }

    public String getRightText() {
        // Looks at the first child only. It returns "" when the container is empty, missing, or
        // starts with a view that is not a TextView.
        if (rightIcons != null && rightIcons.getChildCount() > 0) {
            View buttonView = rightIcons.getChildAt(0);
            if (buttonView instanceof TextView) {
                TextView iconButton = (TextView) buttonView;
                return iconButton.getText().toString();
            }
        }
        return "";
    }

    /**
     * The ImageView is inflated once and cached in leftImage, then added again on each call.
     * ViewGroup.addView rejects a child that still has a parent, so repeat calls need flag true to
     * detach it first.
     */
    public void setLeftImage(int resId, View.OnClickListener listener, boolean flag) {
        if (leftIcons != null) {
            leftIcons.setVisibility(View.VISIBLE);
            if (flag) {
                leftIcons.removeAllViews();
            }
            if (leftImage == null) {
                leftImage = (ImageView) getLayoutInflater().inflate(
                        R.layout.common_image_icon_layout, null);
            }
            if (leftImage != null) {
                leftImage.setImageResource(resId);
                // A null listener keeps whatever listener the cached image already has, instead of
                // clearing it.
                if (listener != null) {
                    leftImage.setOnClickListener(listener);
                }
                // The image is square, px_to_dip_70 on each side, with only a left margin of
                // activity_horizontal_margin, and is centred vertically in the row.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.px_to_dip_70), (int) getResources().getDimension(R.dimen.px_to_dip_70));
                layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin), 0, 0, 0);
                layoutParams.gravity = Gravity.CENTER;
                leftIcons.addView(leftImage, layoutParams);
            }
        }
    }

    /**
     * resId names a string resource shown as the icon text. The listener is attached after the
     * view is added, and null leaves it unclickable.
     */
    public void setLeftIcon(int resId, View.OnClickListener listener, boolean flag) {
        if (leftIcons != null) {
            leftIcons.setVisibility(View.VISIBLE);
            if (flag) {
                leftIcons.removeAllViews();
            }
            IconTextView iconButton = (IconTextView) getLayoutInflater().inflate(
                    R.layout.common_icon_text, null);
            if (iconButton != null) {
                iconButton.setText(resId);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                leftIcons.addView(iconButton, layoutParams);
                iconButton.setOnClickListener(listener);
            }
        }
    }

    /**
     * Same as the int overload, but the text is given directly.
     */
    public void setLeftIcon(String resourses, View.OnClickListener listener, boolean flag) {
        leftIcons.setVisibility(View.VISIBLE);
        if (leftIcons != null) {
            if (flag) {
                leftIcons.removeAllViews();
            }
            IconTextView iconButton = (IconTextView) getLayoutInflater().inflate(
                    R.layout.common_icon_text, null);
            if (iconButton != null) {
                iconButton.setText(resourses);
                iconButton.setOnClickListener(listener);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                leftIcons.addView(iconButton, layoutParams);
            }
        }
    }

    /**
     * getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX to avoid scaling it
     * twice. The font_15 dimension sets the size.
     */
    public void setLeftText(String text, View.OnClickListener listener, boolean flag) {
        leftIcons.setVisibility(View.VISIBLE);
        if (leftIcons != null) {
            if (flag) {
                leftIcons.removeAllViews();
            }
            IconTextView iconButton = (IconTextView) getLayoutInflater().inflate(
                    R.layout.common_icon_text, null);
            if (iconButton != null) {
                iconButton.setText(text);
                iconButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_15));

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                iconButton.setOnClickListener(listener);
                leftIcons.addView(iconButton, layoutParams);
            }
        }
    }

    /**
     * Same as setLeftText, but with the smaller px_to_dip_30 dimension.
     */
    public void setLeftTextSmall(String text, View.OnClickListener listener, boolean flag) {
        leftIcons.setVisibility(View.VISIBLE);
        if (leftIcons != null) {
            if (flag) {
                leftIcons.removeAllViews();
            }
            IconTextView iconButton = (IconTextView) getLayoutInflater().inflate(
                    R.layout.common_icon_text, null);
            if (iconButton != null) {
                iconButton.setText(text);
                iconButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.px_to_dip_30));

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                iconButton.setOnClickListener(listener);
                leftIcons.addView(iconButton, layoutParams);
            }
        }
    }

    /**
     * Inflates a row that holds a select IconTextView and a tv label. The label gets the text, the
     * select view gets the selected or unselected background, and the whole row receives the click
     * listener.
     */
    public void setLeftIcon(String resourses, View.OnClickListener listener, boolean flag, boolean isSelected) {
        if (leftIcons != null) {
            leftIcons.setVisibility(View.VISIBLE);
            if (flag) {
                leftIcons.removeAllViews();
            }
            LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.common_icon_text_with_select, null);
            IconTextView iconButton = (IconTextView) layout.findViewById(R.id.select);
            TextView tv = (TextView) layout.findViewById(R.id.tv);
            if (layout != null) {
                tv.setText(resourses);

                if (isSelected) {
                    iconButton.setBackgroundResource(R.drawable.insulink_selected_bg);
                } else {
                    iconButton.setBackgroundResource(R.drawable.insulink_unselect_bg);
                }

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                leftIcons.addView(layout, layoutParams);
                layout.setOnClickListener(listener);
            }
        }
    }

    /**
     * 占位符
     */
    public final int indexZero = 0;
    /**
     * Fixed positions that can be passed as the index argument of setLeftTitle, getRightIcon and
     * setRightIcon(int, String).
     */
    public final int indexOne = 1;
    public final int indexTwo = 2;
    public final int indexThree = 3;

    /**
     * Changes only an existing child and never adds one. An index at or past the child count, or a
     * child that is not a TextView, is ignored, so rows from the selectable setLeftIcon overload
     * are skipped.
     */
    public void setLeftTitle(String title, int index) {
        if (index < leftIcons.getChildCount()) {
            View buttonView = leftIcons.getChildAt(index);
            if (buttonView instanceof TextView) {
                TextView iconButton = (TextView) buttonView;
                iconButton.setText(title);
                // large_font is a pixel dimension, so COMPLEX_UNIT_PX applies it unscaled.
                iconButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.large_font));
            }
        }
    }

    /**
     * 设置标题栏右边第一个图标显示。
     *
     * @param resId 图标资源ID
     */
    public void setRightIcon(String resId, View.OnClickListener listener, boolean flag) {
        // resId here is literal text for the icon view. Unlike several siblings, the inflated view
        // is used without a null check.
        if (rightIcons != null) {
            rightIcons.setVisibility(View.VISIBLE);
            if (flag) {
                rightIcons.removeAllViews();
            }
            IconTextView imageView = (IconTextView) getLayoutInflater().inflate(
                    R.layout.common_icon_text, null);
            imageView.setText(resId);
            imageView.setOnClickListener(listener);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            rightIcons.addView(imageView, layoutParams);
        }
    }

    /**
     * 设置标题栏右边第一个图标显示。
     *
     * @param resId 图标资源ID
     */
    public void setRightIcon(int resId, View.OnClickListener listener, boolean flag) {
        // Same as the String overload, but the text is read from a string resource.
        if (rightIcons != null) {
            rightIcons.setVisibility(View.VISIBLE);
            if (flag) {
                rightIcons.removeAllViews();
            }
            IconTextView imageView = (IconTextView) getLayoutInflater().inflate(
                    R.layout.common_icon_text, null);
            imageView.setText(resId);
            imageView.setOnClickListener(listener);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            rightIcons.addView(imageView, layoutParams);
        }
    }

    /**
     * Uses the plain common_textview_text layout instead of an IconTextView item.
     */
    public void setRightIconNormal(String text, View.OnClickListener listener, boolean flag) {
        if (rightIcons != null) {
            rightIcons.setVisibility(View.VISIBLE);
            if (flag) {
                rightIcons.removeAllViews();
            }
            TextView textView = (TextView) getLayoutInflater().inflate(
                    R.layout.common_textview_text, null);
            textView.setText(text);
            textView.setOnClickListener(listener);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            rightIcons.addView(textView, layoutParams);
        }
    }

    /**
     * Same shape as setRightIcon(int, …), but it inflates common_icon_text2.
     */
    public void setRightNormalText(int resId, View.OnClickListener listener, boolean flag) {
        if (rightIcons != null) {
            rightIcons.setVisibility(View.VISIBLE);
            if (flag) {
                rightIcons.removeAllViews();
            }
            IconTextView imageView = (IconTextView) getLayoutInflater().inflate(
                    R.layout.common_icon_text2, null);
            if (imageView != null) {
                imageView.setText(resId);
                imageView.setOnClickListener(listener);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                rightIcons.addView(imageView, layoutParams);
            }
        }
    }

    /**
     * Same shape as setRightIcon(int, …), but it inflates common_smaller_icon_text.
     */
    public void setRightSmallerIcon(int resId, View.OnClickListener listener, boolean flag) {
        if (rightIcons != null) {
            rightIcons.setVisibility(View.VISIBLE);
            if (flag) {
                rightIcons.removeAllViews();
            }
            IconTextView imageView = (IconTextView) getLayoutInflater().inflate(
                    R.layout.common_smaller_icon_text, null);
            if (imageView != null) {
                imageView.setText(resId);
                imageView.setOnClickListener(listener);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                rightIcons.addView(imageView, layoutParams);
            }
        }
    }

    /**
     * resId is a drawable for the ImageView inside the item. The click listener goes on the whole
     * item, and the badge view is returned so the caller can set its count. It returns null when
     * the right container is absent.
     */
    public com.mirelor.common.ui.views.BadgeView setRightSmallerIconWithNumber(int resId, View.OnClickListener listener, boolean flag) {
        if (rightIcons != null) {
            rightIcons.setVisibility(View.VISIBLE);
            if (flag) {
                rightIcons.removeAllViews();
            }
            View view = getLayoutInflater().inflate(
                    R.layout.common_icon_text_with_number, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.main_tab_indicator_item);
            imageView.setImageResource(resId);
            view.setOnClickListener(listener);
            com.mirelor.common.ui.views.BadgeView badgeView = (com.mirelor.common.ui.views.BadgeView) view.findViewById(R.id.main_tab_indicator_badge);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            rightIcons.addView(view, layoutParams);
            return badgeView;
        }
        return null;
    }

    /**
     * The text and the icon text go into two child views of one item, and the whole item is
     * clickable.
     */
    public void setRightIconWithText(int resId, String text, View.OnClickListener listener, boolean flag) {
        if (rightIcons != null) {
            rightIcons.setVisibility(View.VISIBLE);
            if (flag) {
                rightIcons.removeAllViews();
            }
            View view = getLayoutInflater().inflate(
                    R.layout.common_iscon_with_text, null);
            if (view != null) {
                TextView textView = (TextView) view.findViewById(R.id.right_text);
                IconTextView imageView = (IconTextView) view.findViewById(R.id.right_icon);
                textView.setText(text);
                imageView.setText(resId);
                view.setOnClickListener(listener);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                rightIcons.addView(view, layoutParams);
            }
        }
    }

    /**
     * Rewrites the text of the first right-hand child in place without adding a view. It does
     * nothing when the container is empty or starts with a non-TextView.
     */
    public void setRightDateText(String date) {
        if (rightIcons != null && rightIcons.getChildCount() > 0) {
            View buttonView = rightIcons.getChildAt(0);
            if (buttonView instanceof TextView) {
                TextView iconButton = (TextView) buttonView;
                iconButton.setText(date);
            }
        }
    }

    /**
     * Same as setRightText(String, boolean), but the added view also gets the listener.
     */
    public void setRightText(String text, boolean flag, View.OnClickListener listener) {
        if (rightIcons != null) {
            rightIcons.setVisibility(View.VISIBLE);
            if (flag) {
                rightIcons.removeAllViews();
            }
            TextView imageView = (TextView) getLayoutInflater().inflate(
                    R.layout.common_text_view, null);
            if (imageView != null) {
                imageView.setText(text);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                rightIcons.addView(imageView, layoutParams);
                imageView.setOnClickListener(listener);
            }
        }
    }

    /**
     * Replaces the text of an existing IconTextView only. An out-of-range index gives a null child
     * and is ignored.
     */
    public void setRightIcon(int index, String resId) {
        View buttonView = rightIcons.getChildAt(index);
        if (buttonView instanceof IconTextView) {
            IconTextView iconButton = (IconTextView) buttonView;
            iconButton.setText(resId);
        }
    }

    /**
     * color is a colour resource id, resolved through getResources().getColor before it is
     * applied.
     */
    public void setRightIcon(int index, String resId, int color) {
        View buttonView = rightIcons.getChildAt(index);
        if (buttonView instanceof IconTextView) {
            IconTextView iconButton = (IconTextView) buttonView;
            iconButton.setText(resId);
            iconButton.setTextColor(getResources().getColor(color));
        }
    }

    /**
     * 在标题栏右边添加图片图标。
     *
     * @param resId   图标资源ID
     * @param listner 点击监听器
     */
    public void setRightImageIcon(int resId, View.OnClickListener listner, boolean flag) {
        // Delegates with a null key, so the added image carries no tag.
        setRightImageIcon(null, resId, listner, flag);
    }

    public void setRightImageIcon(String key, int resId, View.OnClickListener listner, boolean flag) {
        if (rightIcons != null) {
            rightIcons.setVisibility(View.VISIBLE);
            if (flag) {
                rightIcons.removeAllViews();
            }
            ImageView imageView = (ImageView) getLayoutInflater().inflate(
                    R.layout.common_image_icon_layout, null);
            if (imageView != null) {
                imageView.setImageResource(resId);
                imageView.setOnClickListener(listner);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // The tag is what setRightVoiceIcon later looks up with findViewWithTag.
                if (key != null) {
                    imageView.setTag(key);
                }
                rightIcons.addView(imageView, layoutParams);
            }
        }
    }

    /**
     * Looked up from the action-bar layout in onCreate. It stays null when there is no action bar,
     * which is why setRightIconShowRedPoint checks it.
     */
    private View redPointView;


    /**
     * isNotFaceL true uses resId as a background drawable and sets the text to a single space.
     * False uses resId as a string resource for the text.
     */
    public void setRightIcon(int resId, View.OnClickListener listner,
                             boolean flag, boolean isNotFaceL) {
        if (rightIcons != null) {
            rightIcons.setVisibility(View.VISIBLE);
            if (flag) {
                rightIcons.removeAllViews();
            }
            IconTextView imageView = (IconTextView) getLayoutInflater().inflate(
                    R.layout.common_icon_text, null);
            if (imageView != null) {
                if (isNotFaceL) {
                    imageView.setBackgroundResource(resId);
                    imageView.setText(" ");
                } else {
                    imageView.setText(resId);
                }
                imageView.setOnClickListener(listner);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                rightIcons.addView(imageView, layoutParams);
            }
        }
    }

    /**
     * 设置标题栏右边图标中，按标签查找到的图标
     *
     * @param identify 图标标签
     */
    public void setRightVoiceIcon(String identify, int resId) {
        // The container is made visible even if no tagged view is found. findViewWithTag compares
        // tags with equals and also searches descendants.
        if (rightIcons != null) {
            rightIcons.setVisibility(View.VISIBLE);
            View img = rightIcons.findViewWithTag(identify);

            if (img != null) {
                // A tagged view that is not an ImageView fails the cast, and the failure is logged
                // instead of thrown.
                try {
                    ImageView imageView = (ImageView) img;
                    imageView.setImageResource(resId);
                } catch (Exception e) {
                    Logger.printThrowable(e);
                }
            }
        }
    }

    /**
     *
     * 设置右侧红点是否显示
     */
    public void setRightIconShowRedPoint(boolean ifShowRedPoint) {
        // Does nothing when onCreate did not find the red point view.
        if(redPointView != null) {
            redPointView.setVisibility(ifShowRedPoint ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Removes the children, unlike hiddenRightIcon, which keeps them and only changes visibility.
     */
    public void clearRightIcon() {
        if (rightIcons != null) {
            rightIcons.removeAllViews();
            rightIcons.setVisibility(View.GONE);
        }
    }

    public void clearLeftIcon() {
        if (leftIcons != null) {
            leftIcons.removeAllViews();
            leftIcons.setVisibility(View.GONE);
        }
    }

    /**
     * 是否隐藏后退按钮。
     *
     * @param hasBack 为true时隐藏
     */
    public void hiddenBack(boolean hasBack) {
        // true hides back and leaves the left container alone. false shows back and also hides the
        // left container.
        if (hasBack) {
            back.setVisibility(View.GONE);
        } else {
            back.setVisibility(View.VISIBLE);
            leftIcons.setVisibility(View.GONE);
        }
    }

    public void hiddenTitle(boolean hasTitle) {
        if (hasTitle) {
            // INVISIBLE keeps the title's space, so the surrounding views do not shift.
            title.setVisibility(View.INVISIBLE);
        } else {
            title.setVisibility(View.VISIBLE);
        }
    }

    public void hiddenLeftIcon(boolean hasLeftIcon) {
        // GONE keeps the children but frees the container's space.
        if (hasLeftIcon) {
            leftIcons.setVisibility(View.GONE);
        } else {
            leftIcons.setVisibility(View.VISIBLE);
        }
    }

    public void hiddenLeftView(boolean hasLeftView) {
        if (hasLeftView) {
            // INVISIBLE keeps the left title's space in the layout.
            leftTitle.setVisibility(View.INVISIBLE);
        } else {
            leftTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 是否隐藏右侧按钮。
     *
     * @param hasRight 为true时隐藏
     */
    public void hiddenRightIcon(boolean hasRight) {
        // Only toggles visibility. The children stay, so showing the container again restores
        // them.
        if (hasRight) {
            rightIcons.setVisibility(View.GONE);
        } else {
            rightIcons.setVisibility(View.VISIBLE);
        }

    }

    protected void hideBack() {
        // Same view as back, so isShowBack will then report false.
        backIcon.setVisibility(View.GONE);
    }

    /**
     * All of these except leftImage are assigned only in onCreate, and only when the support
     * action bar exists. leftImage is filled lazily by setLeftImage.
     */
    private TextView title = null;
    private TextView leftTitle;
    private ImageView leftImage;//左面图片
    private IconTextView angleView = null;
    private IconTextView back = null;
    /**
     * Public so other code can add or inspect right-hand items directly.
     */
    public LinearLayout rightIcons = null;
    private LinearLayout leftIcons = null;
    private View bottomLine;
    private IconTextView backIcon;// 返回按钮
    private IconTextView closeIcon;// 关闭按钮
    private IconTextView secondRightIcon; //标题右侧第二个按钮
    /**
     * Root of the custom bar, exposed for callers that restyle the whole bar.
     */
    public RelativeLayout actionBarParent;//标题栏父view

    /**
     * Replaces the BackClickListener attached in onCreate.
     */
    public void setbackOnClick(View.OnClickListener listner) {
        backIcon.setOnClickListener(listner);
    }

    public boolean isShowBack() {
        // Reads the view that hideBack and hiddenBack change.
        return back.getVisibility() == View.VISIBLE;
    }

    public boolean isAlreadyRegisterBroadcast() {
        // True from the first registerBroadcast until onDestroy.
        return alreadyRegisterBroadcast;
    }

    public boolean isCreated() {
        return created;
    }

    public boolean isShow() {
        return show;
    }

    public boolean isNeedBroadcast() {
        // Checked in onResume together with isAlreadyRegisterBroadcast.
        return needBroadcast;
    }

    public void setNeedBroadcast(boolean needBroadcast) {
        // Takes effect at the next onResume. Setting it to false does not unregister a receiver
        // that is already registered.
        this.needBroadcast = needBroadcast;
    }

    public void onBackClick() {
        // The default just finishes the activity; subclasses can override it.
        finish();
    }

    /**
     * 点击屏幕隐藏键盘后调用
     */
    protected void onSoftInputHidden() {
    }

    /**
     * Returns true only when v is an EditText and the touch falls outside its window bounds. Null
     * or any other view gives false. For example, with an EditText at (40,200) that is 300×80, a
     * touch at (100,250) is inside and gives false, while (100,300) gives true. The comparisons
     * are strict, so a touch exactly on an edge counts as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial press is checked against the focused view, so a single gesture hides
        // the keyboard at most once.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput();
                onSoftInputHidden();
            }
            // After the keyboard check, the press goes through the normal Activity dispatch.
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public void onActiveReceive(int action, Bundle bundle) {
        // Registered with AppContext in every onResume. Cases that return finish here, and cases
        // that break continue to the user-clearing tail at the end.
        switch (action) {
            case UIBroadcastReceiver.BROADCAST_ACTION_TOKEN_INVALID: // 登录令牌失效
                // Shows a toast and then routes to screen code 2201 through ActivityRouter with
                // the application context, unless the branch breaks to the tail.
                ToastUtils.ToastMessage(this, R.string.user_login_token_invalid);
                // 渠道判断
                if ("mirelor".equals("doctor")) {
                    break;
                }
                ActivityRouter
                        .getInstance(this.getApplicationContext())
                        .showActivity(2201);
                return;
            case UIBroadcastReceiver.BROADCAST_ACTION_LOGIN_OTHER: // 账号在其他设备登录
                if ("mirelor".equals("doctor")) {
                    com.mirelor.common.ui.views.ToastUtils.showToast(this, R.string.doctor_account_login_other_hint, com.mirelor.common.ui.views.ToastUtils.DNULONG);
                    break;
                }

                // Removes the main activity from AppManager and switches to the temporary user
                // before showing the prompt.
                AppManager.getAppManager().popMainActivity();

                UserUtils.switchToTemp(getBaseContext());

                // The dialog is anchored to AppManager's current activity, which need not be this
                // one. The negative button gets no listener, and the positive button gets a
                // LoginButtonListener built with this activity.
                NetworkUtils.showTwoButtonDialog(AppManager.getAppManager().currentActivity(),
                        getString(R.string.user_login_at_other_device),
                        getString(R.string.cancel),
                        getString(R.string.data_suggest_register_title),
                        null,
                        new LoginButtonListener(this));
                // Sends a refresh-view action so registered screens can redraw for the switched
                // user.
                UIBroadcastReceiver.sendBroadcast(BaseBaseActivity.this, UIBroadcastReceiver.BROADCAST_ACTION_REFRESH_VIEW, null);
                return;
            // Every other action is ignored.
            default:
                return;
        }

        // 清除当前用户并跳转
        AppContext appContext = (AppContext) this.getApplication();
        // The active user is cleared before the launch, so the launched screen starts without one.
        appContext.setActiveUser(null);

        // Launches screen code 18201 through ActivityLauncher, using this activity as the context.
        ActivityLauncher
                .getInstance(this)
                .showActivity(18201);
    }

}
