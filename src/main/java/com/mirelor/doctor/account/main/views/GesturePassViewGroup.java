/*
 * Runs a 3x3 gesture-password pad that either checks a drawn pattern against a saved one or
 * records a new pattern from two matching entries. The constructor adds children in a fixed order:
 * line view at index 0, prompt text at index 1, and nine items with ids 1001 to 1009 at indexes 2
 * to 10. onLayout() and onTouchEvent() rely on that order. onLayout() places the items and records
 * their hit rectangles; onTouchEvent() turns finger movement into an ordered id list, judges it on
 * release, reports to the callback, updates the prompt and pushes drawing state to the line view.
 * Failed unlock attempts are counted down and saved per user as "timeMillis,leftTimes".
 */
package com.mirelor.doctor.account.main.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.doctor.account.main.views.GesturePassCallBack.GesturePasswordStateCode;
import com.mirelor.doctor.account.main.views.GesturePassItemView.PassWordItemStateEnum;

import java.util.ArrayList;

/**
 * 解锁界面
 *  
 */
public class GesturePassViewGroup extends ViewGroup {
    /**
     * Written on every layout; static, so shared by all instances.
     */
    private static int Screen_Width, Screen_Height;
    /**
     * Hit rectangles in child order, so entry i belongs to child 2 + i.
     */
    ArrayList<Rect> aL = new ArrayList<Rect>();
    TextView infoView;
    GesturePassLineBGView lineView;
    private Context context;
    private GesturePassViewStyle style;

    private GesturePassCallBack callBack;
    private String stateStr;
    private ArrayList<Point> passPoints = new ArrayList<Point>();
    // 已选中的图示
    private ArrayList<GesturePassItemView> selectedItems = new ArrayList<GesturePassItemView>();
    /**
     * Set when a gesture is judged wrong and passed to the line view to colour its lines; cleared
     * on ACTION_DOWN.
     */
    boolean hasError;
    // 加载模式下存储的手势密码
    private ArrayList<String> savedPassword;
    // 手势配置步骤，1-初次输入，2-输入确认
    private int setupStep = 1;
    // 密码最小长度限制
    private int minLength = 4;

    /**
     * Remaining unlock attempts; 5 unless a recent saved value replaces it.
     */
    private int leftTimes = 5;

    /**
     * 手势输入模式，GESTURE_UNLOCK加载手势模式，GESTURE_SETPASSWORD设置手势模式
     *  
     */
    public enum GesturePassViewStyle {
        // 可以加载默认手势密码
        GESTURE_UNLOCK,

        // 设置
        GESTURE_SETPASSWORD
    }

    public GesturePassViewGroup(Context context, GesturePassViewStyle style, ArrayList<String> savedPassword) {
        super(context);
        this.style = style;
        this.savedPassword = savedPassword;
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // 内容层
        lineView = new GesturePassLineBGView(context);
        lineView.setBackgroundColor(Color.WHITE);
        this.addView(lineView);

        // 信息层
        infoView = new TextView(context);
        infoView.setBackgroundColor(Color.TRANSPARENT);
        infoView.setMaxLines(1);

        // getString() yields the resource id, which setText resolves.
        infoView.setText(GesturePasswordStateCode.PASSWORD_INPUTPASSWORD.getString());
        infoView.setGravity(Gravity.CENTER);
        this.addView(infoView);

        // 添加九个图示
        for (int i = 0; i < 9; i++) {
            GesturePassItemView pi = new GesturePassItemView(context);
            pi.state = PassWordItemStateEnum.PASSWORD_ITEM_STATE_NORMAL;
            pi.setBackgroundColor(Color.TRANSPARENT);
            // Ids 1001..1009 in row-major order; the line view's preview maps them back with the
            // same offset.
            pi.id = 1001 + i;
            this.addView(pi);
        }
        // 加载剩余尝试次数
        String config = AppSettings.getInstance(getContext()).getGesturConfig(((AppContext) getContext().getApplicationContext()).getActiveUser().getSn());
        // 获取密码错误剩余次数和尝试时间
        if (!TextUtils.isEmpty(config)) {
            // The saved count is restored only if the config has exactly two comma-separated parts
            // and was written under a minute ago; e.g. a count of 3 saved 30 s ago restores 3
            // tries, while an older entry leaves 5.
            String[] conArr = config.split(",");
            if (conArr.length == 2) {
                long differenTime = System.currentTimeMillis() - Long.parseLong(conArr[0]);
                if (differenTime < 1000 * 60) {
                    leftTimes = Integer.parseInt(conArr[1]);
                }
            }
        }

    }
    public GesturePassViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GesturePassViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Child index of the prompt text.
     */
    final private int flag = 1;

    /**
     * Returning true routes every touch to this group's onTouchEvent(), so the item children never
     * receive touches.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 阻断界面事件
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout the children:

        Screen_Width = getWidth();
        Screen_Height = getHeight();
        final int count = getChildCount();
        if (count > 0) {
            final View bgView = getChildAt(0);
            // 全屏
            bgView.layout(0, 0, Screen_Width, Screen_Height);
        }
        if (flag < count) {
            final View infoView = getChildAt(flag);
            // 提示文字的位置
            if (Screen_Height > 1500) {
                // Integer division by 142 comes first; e.g. height 1920 gives 13, so the prompt
                // spans 273 minus 15 dp down to 286.
                infoView.layout(0, Screen_Height / 142 * 21 - NetworkUtils.dip2px(context, 15), Screen_Width, Screen_Height / 142 * 22);
            } else {
                // E.g. height 1280 gives 1280 / 142 = 9, so the prompt spans 171 to 225.
                infoView.layout(0, Screen_Height / 142 * 19, Screen_Width, Screen_Height / 142 * 25);
            }
        }
       

        // 各个圈圈的宽度-
        int rw = 15 * Screen_Width / 71;
        // 圈之间的间距
        int lineSpace = rw / 2;
        // 整个宽度-x轴开始位置
        int lx = (Screen_Width - (rw * 4)) / 2;
        // y轴开始位置
        int ly = getChildAt(flag ).getBottom() + NetworkUtils.dip2px(context, 15);
        // Rebuilt on each layout so hit tests match the current size. Three circles of width rw
        // and two gaps of rw / 2 take 4 * rw, which lx centres; e.g. width 1080 gives rw 228, gap
        // 114, lx 84.
        aL.clear();
        // 添加区域
        for (int j = 0; j < 9; j++) {
            // Skips any item slot that has no child.
            if (j + 1 + flag < count) {
                final View child = getChildAt(j + 1 + flag);
                int x = lx + (rw + lineSpace) * (j % 3);
                int y = ly + (rw + lineSpace) * (j / 3);
                Rect tempRect = new Rect(x, y, x + rw, y + rw);
                child.layout(tempRect.left, tempRect.top, tempRect.right, tempRect.bottom);
                aL.add(tempRect);
            }
        }
    }

    ArrayList<String> selectedIds = new ArrayList<String>();

    /**
     * 
     * 手势操作监控
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int actionX = (int) event.getX();
        int actionY = (int) event.getY();

        // Current finger position; on ACTION_UP it is set to null so no trailing line is drawn.
        Point lastPoint = new Point(actionX, actionY);

        // Default outcome; it stays unless a branch below sets another state.
        GesturePasswordStateCode result = GesturePasswordStateCode.PASSWORD_UNLOCK_SUCCESSFULLY;

        switch (event.getAction()) {
        case MotionEvent.ACTION_MOVE:

            // An item joins the pattern the first time the finger enters its inscribed circle
            // while still in the normal state, so each id appears at most once. ACTION_DOWN does
            // no hit test, so the first item is picked up on the first move.
            for (int i = 0; i < aL.size(); i++) {
                if (isInsideItem(aL.get(i), lastPoint)) {
                    GesturePassItemView childAt = ((GesturePassItemView) getChildAt(2 + i));
                    if (childAt.state == PassWordItemStateEnum.PASSWORD_ITEM_STATE_NORMAL) {

                        childAt.setState(PassWordItemStateEnum.PASSWORD_ITEM_STATE_SELECT);
                        selectedItems.add(childAt);
                        passPoints.add(childAt.getCenter());
                        selectedIds.add(childAt.id + "");
                    }
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            // A release with nothing selected does nothing; judging also needs a callback to be
            // set.
            if (selectedIds.size() > 0) {
                lastPoint = null;
                if (callBack != null) {
                    if (style == GesturePassViewStyle.GESTURE_UNLOCK) {
                        if (savedPassword != null) {

                            // Order matters: the same items drawn in another sequence fail.
                            if (isSamePassword(savedPassword, selectedIds)) {
                                result = GesturePasswordStateCode.PASSWORD_UNLOCK_SUCCESSFULLY;
                            } else {
                                result = GesturePasswordStateCode.PASSWORD_ERROR_LEFT_TIMES;
                                for (int i = 0; i < selectedItems.size(); i++) {
                                    selectedItems.get(i).setState(PassWordItemStateEnum.PASSWORD_ITEM_STATE_ERROR);
                                    hasError = true;
                                    
                                }
                                // Never below zero; the new count is saved with the current time
                                // so the constructor can restore it within a minute.
                                leftTimes = Math.max(leftTimes - 1, 0);
                                AppSettings.getInstance(getContext()).setGesturConfig(((AppContext) getContext().getApplicationContext()).getActiveUser().getSn(), System.currentTimeMillis() + "," + leftTimes);

                            }
                        }
                    } else if (style == GesturePassViewStyle.GESTURE_SETPASSWORD) {
                        if (setupStep == 1) {
                            // Patterns shorter than minLength (4 items) are rejected in the first
                            // step without advancing.
                            if (selectedIds.size() < minLength) {
                                result = GesturePasswordStateCode.PASSWORD_GESTURE_SHORT;
                                for (int i = 0; i < selectedItems.size(); i++) {
                                    selectedItems.get(i).setState(PassWordItemStateEnum.PASSWORD_ITEM_STATE_ERROR);
                                    hasError = true;
                                    
                                }
                            } else {
                                // Cloned because selectedIds is cleared after this gesture.
                                savedPassword = (ArrayList<String>) selectedIds.clone();
                                result = GesturePasswordStateCode.PASSWORD_GESTURE_VERIFY;
                                setupStep = 2;
                            }
                        } else {
                            if (isSamePassword(savedPassword, selectedIds)) {
                                result = GesturePasswordStateCode.PASSWORD_GESTURE_SETSUCCESS;
                                // After a confirmed setup the view switches to unlock mode, so
                                // later gestures are checked against the pattern just saved.
                                style = GesturePassViewStyle.GESTURE_UNLOCK;
                            } else {
                                result = GesturePasswordStateCode.PASSWORD_GESTURE_DISACCORDED;
                                // A mismatch restarts setup from the first entry.
                                setupStep = 1;
                                for (int i = 0; i < selectedItems.size(); i++) {
                                    selectedItems.get(i).setState(PassWordItemStateEnum.PASSWORD_ITEM_STATE_ERROR);
                                    hasError = true;
                                }
                            }
                        }

                    }
                    // Set before the line view gets the new points, so a VERIFY result keeps its
                    // preview on the first pattern.
                    lineView.setStateCode(result);
                    if (result == GesturePasswordStateCode.PASSWORD_ERROR_LEFT_TIMES) {
                        // A wrong unlock reaches the callback only when no tries remain; otherwise
                        // just the prompt changes, with the count as its format argument.
                        if (leftTimes == 0) {
                            callBack.gestureTouchEnd(result,selectedIds);
                        }
                        infoView.setText(getResources().getString(result.getString(), leftTimes));
                    } else {
                        callBack.gestureTouchEnd(result,selectedIds);
                        infoView.setText(result.getString());
                    }
                    // The callback got this same list, so it is empty once the callback returns; a
                    // caller that keeps the ids must copy them.
                    selectedIds.clear();
                    // Schedules a ResetRunnable one second later on a Handler created here.
                    new Handler().postDelayed(new ResetRunnable(this, null, this), 1000);
                }
            }
            break;
        case MotionEvent.ACTION_DOWN:
            // A new gesture starts with empty lists and no error; item states are not reset here.
            selectedIds.clear();
            passPoints.clear();
            selectedItems.clear();
            hasError=false;
            break;
        default:
            break;
        }
        // Runs for every event, including ACTION_DOWN, so the line view always reflects the
        // current lists.
        lineView.setPasswordPointArrAndLastPoint(passPoints, lastPoint, selectedIds,hasError);

        return true;
    }

    /**
     * 是否选择点的函数
     * 
     * @param r
     * @param lastPoint
     * @return
     */
    private boolean isInsideItem(Rect r, Point lastPoint) {
        // Treats the item as the circle inscribed in its rectangle, centred one radius from its
        // top-left corner; e.g. for a 228 px square the radius is 114, and a touch 100 px right
        // and 60 px below the centre is about 116.6 px away, so it misses.
        int x = r.right - r.left;
        int y = r.bottom - r.top;
        int side = x < y ? x : y;
        int radius = side / 2;
        Point center = new Point(r.left + radius, r.top + radius);
        int dx = Math.abs(lastPoint.x - center.x);
        int dy = Math.abs(lastPoint.y - center.y);
        double point2RadiusDistance = Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
        return point2RadiusDistance < radius ? true : false;
    }

    /**
     * 判断手势密码是否一致
     * 
     * @param to
     * @param from
     * @return
     */
    private boolean isSamePassword(ArrayList<String> to, ArrayList<String> from) {
        // Equal only with the same length and the same id at each position; e.g. [1001, 1002] and
        // [1002, 1001] differ.
        if (to.size() != from.size()) {
            return false;
        }
        for (int i = 0; i < to.size(); i++) {
            if (!to.get(i).equals(from.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces any callback set through either overload, since both write the same field.
     */
    public void setCallBackInterface(GesturePassCallBack instance) {
        callBack = instance;

    }

    /**
     * Called with the finished password, a JSON array of the item ids, once it is set or unlocked.
     */
    public interface CallPwdProtocol {
        void callPwdProtocol(String gesturePassword);
    }

    public void setCallBackInterface(final CallPwdProtocol protocol) {
        // Adapter that forwards only set-success and unlock-success results, as a JSON array of
        // the id strings such as ["1001","1002","1005","1009"]; other outcomes are dropped.
        callBack = new GesturePassCallBack() {
            @Override
            public void gestureTouchEnd(GesturePasswordStateCode result, ArrayList<String> passWordArr) {
                if (result == GesturePasswordStateCode.PASSWORD_GESTURE_SETSUCCESS
                        || result == GesturePasswordStateCode.PASSWORD_UNLOCK_SUCCESSFULLY) {
                    protocol.callPwdProtocol(new org.json.JSONArray(passWordArr).toString());
                }
            }
        };
    }

    public void setStateStr(String message) {
        // Shown right away; the next finished gesture replaces the prompt text.
        this.stateStr = message;
        infoView.setText(message);

    }
}
