package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;

/**
 * Stand-in for the handmark PullToRefresh library's PullToRefreshBase (not served by any
 * registry here): a vertical layout that shows the wrapped view (getRefreshableView()) between a
 * header and a footer label. Pulling the wrapped view down at its top (or up at its end) past a
 * threshold, where the mode lets that end pull, or a call of setRefreshing(), shows "Loading" and
 * calls the refresh listener; onRefreshComplete() ends the refresh.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which ends of the wrapped view can be pulled. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean canPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean canPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Called when a refresh starts, from either end. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Called when a refresh starts: one method per end. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView headerLabel;
    private final TextView footerLabel;
    private final int touchSlop;
    private final int threshold;
    private final boolean built;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Mode mode = Mode.PULL_FROM_START;
    private boolean refreshing;
    private Mode pulling;
    private float initialY;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (48 * context.getResources().getDisplayMetrics().density);
        headerLabel = createLabel(context);
        footerLabel = createLabel(context);
        refreshableView = createRefreshableView(context);
        addView(headerLabel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerLabel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        built = true;
    }

    private static TextView createLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        label.setPadding(pad, pad, pad, pad);
        label.setVisibility(GONE);
        return label;
    }

    /** Creates the wrapped view. */
    protected abstract T createRefreshableView(Context context);

    /** Whether the wrapped view shows its start, so that a pull down can begin. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the wrapped view shows its end, so that a pull up can begin. */
    protected abstract boolean isReadyForPullEnd();

    /** Whether children added after construction (from a layout) go into the wrapped view. */
    protected boolean addsChildrenToRefreshableView() {
        return false;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (built && addsChildrenToRefreshableView()) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    /** Starts a refresh from the start (from the end where only the end can pull). */
    public final void setRefreshing(boolean doScroll) {
        if (!refreshing) {
            startRefresh(mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START);
        }
    }

    /** Ends the refresh and hides the labels. */
    public final void onRefreshComplete() {
        refreshing = false;
        headerLabel.setVisibility(GONE);
        footerLabel.setVisibility(GONE);
    }

    /** Ends the refresh; the labels are hidden at once whether or not doScroll asks to animate. */
    public final void onRefreshComplete(boolean doScroll) {
        onRefreshComplete();
    }

    /** The height of the header label where it shows, else 0. */
    public final int getHeaderSize() {
        return headerLabel.getVisibility() == VISIBLE ? headerLabel.getHeight() : 0;
    }

    /** Puts the labels back in their resting state (hidden) unless a refresh is running. */
    public final void resetHeaderLayout() {
        if (!refreshing) {
            headerLabel.setVisibility(GONE);
            footerLabel.setVisibility(GONE);
        }
    }

    private void startRefresh(final Mode from) {
        refreshing = true;
        TextView label = from == Mode.PULL_FROM_END ? footerLabel : headerLabel;
        (from == Mode.PULL_FROM_END ? headerLabel : footerLabel).setVisibility(GONE);
        label.setText(R.string.ptr_refreshing_label);
        label.setVisibility(VISIBLE);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(PullToRefreshBase.this);
                } else if (onRefreshListener2 != null) {
                    if (from == Mode.PULL_FROM_END) {
                        onRefreshListener2.onPullUpToRefresh(PullToRefreshBase.this);
                    } else {
                        onRefreshListener2.onPullDownToRefresh(PullToRefreshBase.this);
                    }
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing || mode == Mode.DISABLED) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                pulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - initialY;
                if (pulling == null && dy > touchSlop && mode.canPullFromStart() && isReadyForPullStart()) {
                    pulling = Mode.PULL_FROM_START;
                } else if (pulling == null && dy < -touchSlop && mode.canPullFromEnd() && isReadyForPullEnd()) {
                    pulling = Mode.PULL_FROM_END;
                }
                break;
            default:
                break;
        }
        return pulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing || mode == Mode.DISABLED) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pulling == null) {
                    onInterceptTouchEvent(event);
                }
                if (pulling != null) {
                    TextView label = pulling == Mode.PULL_FROM_END ? footerLabel : headerLabel;
                    label.setText(pulledFar(event) ? R.string.ptr_release_label : R.string.ptr_pull_label);
                    label.setVisibility(VISIBLE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling != null) {
                    Mode from = pulling;
                    pulling = null;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && pulledFar(event)) {
                        startRefresh(from);
                    } else {
                        onRefreshComplete();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private boolean pulledFar(MotionEvent event) {
        return Math.abs(event.getY() - initialY) / 2 >= threshold;
    }
}
