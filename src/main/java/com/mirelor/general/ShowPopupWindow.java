/*
 * Wraps a PopupWindow around a content view and shows it beside an anchor view in one of four
 * directions, or at an explicit position. The constructor sizes the window to its content and
 * makes it focusable and closable by an outside touch. It also routes every dismissal to an
 * optional DismissCallback set through setOnPopupWindowDismiss. showPopup additionally makes a tap
 * on the content close the window.
 */
package com.mirelor.general;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class ShowPopupWindow {

    /**
     * 子项显示的方向
     */
    public enum Direction {
        /**
         * 向上展示
         */
        UP,
        /**
         * 向下展示
         */
        DOWN,
        /**
         * 向左边展示
         */
        LEFT,
        /**
         * 向右边展示
         */
        RIGHT
    }

    private Direction direction;
    /**
     * Package-private, because PopupDismissClickListener dismisses it directly.
     */
    PopupWindow popupWindow;
    private View anchorView;
    private View contentView;

    /**
     * 实例化popWindow
     *
     * @param anchorView  依赖View
     * @param contentView 该window展示的view
     * @param direction   展示的方向
     */
    public ShowPopupWindow(View anchorView, View contentView, Direction direction) {
        this.anchorView = anchorView;
        this.contentView = contentView;
        this.direction = direction;

        popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupDismissListener(this));
    }

    /**
     * 显示popWinow在依赖view的指定方向上
     */
    public void showPopup() {
        // Filled by getLocationOnScreen with the anchor's top-left screen coordinates: index 0 is
        // x, index 1 is y.
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        contentView.setOnClickListener(new PopupDismissClickListener(this));

        // 测量要显示的view
        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The content is measured with unspecified specs so its natural size is known before
        // placement, since the window is not shown yet.
        int popupHeight = popupWindow.getContentView().getMeasuredHeight();
        // 设置要显示的位置
        switch (direction) {
            case UP:
                // The popup's bottom edge meets the anchor's top edge. For example, an anchor at y
                // 500 and a 120 px tall popup give y 380.
                popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0],
                        location[1] - popupHeight);
                break;
            case DOWN:
                popupWindow.showAsDropDown(anchorView);
                break;
            case LEFT:
                // x moves left by the measured width, so the popup's right edge touches the
                // anchor's left edge, top-aligned.
                popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY,
                        location[0] - popupWindow.getContentView().getMeasuredWidth(), location[1]);
                break;
            case RIGHT:
                // The popup starts at the anchor's right edge, top-aligned.
                popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] + anchorView.getWidth(),
                        location[1]);
                break;

            default:
                break;
        }
    }

    /**
     * 在依赖view上显示在特定的位置
     *
     * @param gravity 相对位置
     * @param x X轴偏移量
     * @param y Y轴偏移量
     */
    public void showAtLocation(int gravity, int x, int y) {
        popupWindow.showAtLocation(anchorView, gravity, x, y);
    }

    /**
     * 关闭显示
     */
    public void dissPop() {
        popupWindow.dismiss();
    }

    /**
     * Read by PopupDismissListener on every close; it may stay null.
     */
    DismissCallback dismissListener;

    /**
     * window关闭的回调事件
     *
     * @param dismissListener listener
     */
    public void setOnPopupWindowDismiss(DismissCallback dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * popwindow关闭的回调
     */
    public interface DismissCallback {
        /**
         * 关闭调用的方法
         */
        void onDismiss();
    }

}
