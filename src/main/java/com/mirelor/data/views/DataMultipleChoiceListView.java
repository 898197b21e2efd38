/*
 * A ListView used as a wheel picker: once scrolling stops it snaps so that an item boundary meets
 * the top edge. It reports the item nearest the top through OnMultipleItemChangedListener whenever
 * that item changes. The first and last DEFAULT_MARGIN_COUNT adapter rows act as margins; with
 * DISPLAY_COUNT rows on screen, the nearest position plus DEFAULT_MARGIN_COUNT is the centred row.
 * The view is its own touch, scroll and item-click listener. Releasing a touch queues a delayed
 * handler message, and the idle scroll state cancels it and snaps.
 */
package com.mirelor.data.views;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mirelor.R;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.NetworkUtils;

public class DataMultipleChoiceListView extends ListView implements View.OnTouchListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private final static int MSG_SCROLL_TO_FOCUS = 0x3E8;

    public final static int DEFAULT_MARGIN_COUNT = 4;
    /**
     * Nine rows: the centred one plus four margin rows above it and four below.
     */
    public final static int DISPLAY_COUNT = DEFAULT_MARGIN_COUNT * 2 + 1;

    private int currentPosition;
    private int itemHeight = 0;
    private Handler handler;
    boolean userScrolling;
    private Context context;
    private OnMultipleItemChangedListener multipleItemChangedListener;

    public DataMultipleChoiceListView(Context context) {
        super(context);
        handler = new ScrollFocusHandler(this);
        init(context);
    }

    public DataMultipleChoiceListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler = new ScrollFocusHandler(this);
        init(context);
    }

    public DataMultipleChoiceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new ScrollFocusHandler(this);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOnTouchListener(this);
        setOnItemClickListener(this);
        setOnScrollListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    /**
     * Returns the first visible position, or the next one if more than half of the first row has
     * scrolled out, and -1 when no child is laid out. Example: rows 60 px tall with the first
     * child's top at -35; since 35 > 30, it returns first + 1.
     */
    private int getNearestPosition() {
        View child = getChildAt(0);
        if (child != null) {
            int firstPosition = getFirstVisiblePosition();
            if (-child.getTop() > child.getHeight() / 2) {
                return firstPosition + 1;
            }
            return firstPosition;
        }

        return -1;
    }

    // scrolls towards the nearest item boundary, by at most a few dp per step
    final void snapToNearestItem() {
        int fuzz = NetworkUtils.dip2px(getContext(), 3);

        View child = getChildAt(0);
        int itemHeight = child.getHeight();
        int top = -child.getTop();
        // remainder is how far the first row has scrolled past the top. It uses the first child's
        // height, not the itemHeight field.
        int remainder = top % itemHeight;

        if (remainder == 0) {
            return;
        }

        int halfHeight = itemHeight / 2;
        // Past half a row, the step goes forward by the rest of the row plus 1, capped at fuzz.
        // Below half, it goes back by the remainder, also capped. Example: row 60, remainder 50
        // and fuzz 9 give min(11, 9) = 9. At exactly half, the remainder is passed on unchanged.
        if (remainder > halfHeight) {
            remainder = itemHeight - remainder + 1;
            if (remainder > fuzz) {
                remainder = fuzz;
            }

        } else if (remainder < halfHeight) {
            if (remainder > fuzz) {
                remainder = -fuzz;
            } else {
                remainder = -remainder;
            }
        }

        // The step is posted rather than applied now, so it runs after the current callback
        // returns.
        Runnable task = new SnapToItemRunnable(this, remainder);
        post(task);
    }

    public int getCurrentPosition() {
        return getNearestPosition();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Hides the soft keyboard, but only when the host is a BaseActivity.
        if (context instanceof BaseActivity) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // Clicks on margin rows are ignored.
        if (position < DEFAULT_MARGIN_COUNT || position >= parent.getAdapter().getCount() - DEFAULT_MARGIN_COUNT) {
            return;
        }

        int current = getNearestPosition();
        if (current <= -1) {
            return;
        }

        // current becomes the centred row, and the scroll target sits four rows past the clicked
        // row on the side away from centre. Example: first visible 10 makes row 14 centred, and a
        // click on 16 scrolls to 20; with 20 as the last of nine visible rows, 16 is in the
        // middle. Clicking the centred row does nothing.
        current += DEFAULT_MARGIN_COUNT;
        if (current < position) {
            position = position + DEFAULT_MARGIN_COUNT;
        } else if (current > position) {
            position = position - DEFAULT_MARGIN_COUNT;
        } else {
            return;
        }

        smoothScrollToPosition(position);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The listener fires only when the nearest row changes to a valid position, so repeated
        // scroll callbacks for the same row stay silent.
        int cur = getNearestPosition();
        if (currentPosition != cur) {
            if (cur > -1) {
                this.currentPosition = cur;

                if (multipleItemChangedListener != null) {
                    multipleItemChangedListener.onMultipleItemChanged(this, currentPosition);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                // Scrolling has stopped, so the pending message from touch release is dropped and
                // the snap runs directly.
                handler.removeMessages(MSG_SCROLL_TO_FOCUS);
                snapToNearestItem();

                userScrolling = false;
                break;

            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                if (!userScrolling) {
                    userScrolling = true;
                }
                break;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // itemHeight stays 0 until the first size change, so the top padding is computed only
        // once.
        if (itemHeight == 0) {
            applyTopPadding();
        }
    }

    private void applyTopPadding() {
        itemHeight = this.getResources().getDimensionPixelSize(R.dimen.data_choice_item_height);
        // Top padding makes the content tall enough for DISPLAY_COUNT rows. Example: rows 60 px
        // and list 400 px give 140 px of padding. When nine rows fit within the height, no padding
        // is set.
        int paddingTop = itemHeight * DISPLAY_COUNT - this.getHeight();
        if (paddingTop > 0) {
            this.setPadding(0, paddingTop, 0, 0);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // On release a message is queued 0xC8 ms later. Returning false leaves the event
                // to the ListView, so scrolling and clicks still work.
                Message scrollMsg = handler.obtainMessage();
                scrollMsg.what = MSG_SCROLL_TO_FOCUS;
                handler.sendMessageDelayed(scrollMsg, 0xC8);
                break;
        }

        return false;
    }

    public void setCurrentPosition(int position) {
        this.currentPosition = position;
        // setSelection jumps without animation, and this method does not call the listener itself.
        setSelection(currentPosition);
    }

    public void setOnMultipleItemChangedListener(OnMultipleItemChangedListener multipleItemChangedListener) {
        this.multipleItemChangedListener = multipleItemChangedListener;
    }

    @Override
    public void smoothScrollToPosition(int position) {
        super.smoothScrollToPosition(position);
        if (multipleItemChangedListener != null) {
            multipleItemChangedListener.onMultipleItemChanged(this, getCurrentPosition());
        }
    }
}
