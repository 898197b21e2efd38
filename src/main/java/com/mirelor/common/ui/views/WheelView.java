/*
 * Shows adapter strings as a vertical wheel whose middle row is currentItem, while scrollingOffset
 * holds how far the rows are currently shifted in pixels. Touches go to a GestureDetector with
 * WheelGestureListener; an ACTION_UP it does not consume starts alignItems, which snaps to the
 * nearest row. Animated motion runs on a Scroller, and startScrolling posts a phase message
 * (MESSAGE_SCROLL, then MESSAGE_JUSTIFY) to WheelScrollHandler. doScroll turns pixel deltas into
 * row changes, and prepareScrolling and finishScrolling wrap each run with the scrolling flag and
 * the scroll listeners. Several fields are package-private so those helper classes can read and
 * drive this state.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件：上下滑动选择一项，中间一行为当前选中项
 */
public class WheelView extends View {

    /** 对齐动画时长 */
    private static final int SCROLLING_DURATION = 400;
    /** 小于该距离不再对齐 */
    private static final int MIN_DELTA_FOR_SCROLLING = 1;
    /** 滚动阶段，结束后对齐 */
    private static final int MESSAGE_SCROLL = 0;
    /** 对齐阶段，结束后停止 */
    private static final int MESSAGE_JUSTIFY = 1;

    WheelAdapter adapter;
    /**
     * Index of the row drawn in the centre; onDraw draws neighbouring rows relative to it.
     */
    int currentItem = 0;
    private int visibleItems = 5;
    private int itemHeight = 0;
    private float itemsTextSize;
    private float valueTextSize;
    private float labelTextSize;
    private int itemsTextColor = 0xFF434A54;
    private int valueTextColor = 0xFF000000;
    private int labelTextColor = 0xFF434A54;
    private String label;
    private Drawable centerDrawable;
    private boolean gradient;
    boolean cyclic;

    boolean scrolling;
    /**
     * Pixel shift of all rows from their rest position; doScroll takes whole rows out of it as
     * currentItem changes.
     */
    int scrollingOffset;
    /**
     * Last scroller position already applied, reset by scroll() and alignItems to the position
     * where each new scroller run starts.
     */
    int lastScrollY;
    Scroller scroller;
    private GestureDetector gestureDetector;
    WheelScrollHandler scrollHandler;

    private final Paint itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint();

    private List<OnWheelChangedListener> changingListeners = new LinkedList<>();
    private List<OnWheelScrollListener> scrollingListeners = new LinkedList<>();

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        gestureDetector = new GestureDetector(context, new WheelGestureListener(this));
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context, new DecelerateInterpolator());
        scrollHandler = new WheelScrollHandler(this);
        // scaledDensity makes the default sizes follow the user's font scale: at 2.0 the sizes are
        // 36, 40 and 32 px.
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        itemsTextSize = 18 * density;
        valueTextSize = 20 * density;
        labelTextSize = 16 * density;
        itemsPaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextAlign(Paint.Align.LEFT);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // The old offset belongs to the previous data, so it is cleared. A currentItem past the
        // new end is clamped, for example 5 with 3 items becomes 2, and 0 with an empty adapter.
        scrollingOffset = 0;
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            currentItem = Math.max(0, adapter.getItemsCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    /** @param resId 单元格高度的尺寸资源 */
    public void setWheelItemHeight(int resId) {
        itemHeight = (int) getResources().getDimension(resId);
        requestLayout();
        invalidate();
    }

    /** @param resId 普通项字号的尺寸资源 */
    public void setItemsTextSize(int resId) {
        itemsTextSize = getResources().getDimension(resId);
        invalidate();
    }

    /** @param resId 选中项字号的尺寸资源 */
    public void setValueTextSize(int resId) {
        valueTextSize = getResources().getDimension(resId);
        invalidate();
    }

    /** @param resId 标签字号的尺寸资源 */
    public void setLabelTextSize(int resId) {
        labelTextSize = getResources().getDimension(resId);
        invalidate();
    }

    public void setItemsTextColor(int color) {
        itemsTextColor = color;
        invalidate();
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
        invalidate();
    }

    public void setLabelTextColor(int color) {
        labelTextColor = color;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /** @param resId 选中行背景 */
    public void setCenterDrawable(int resId) {
        centerDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    /** 上下两端渐隐 */
    public void setGradient() {
        gradient = true;
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Out-of-range positions wrap in cyclic mode and are ignored otherwise. animated scrolls to
     * the item instead of jumping.
     */
    public void setCurrentItem(int index, boolean animated) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        // In cyclic mode the index wraps: with 5 items, −7 becomes −2, then 3; 12 becomes 2. In a
        // non-cyclic wheel an out-of-range index is ignored.
        if (index < 0 || index >= count) {
            if (cyclic) {
                while (index < 0) {
                    index += count;
                }
                index %= count;
            } else {
                return;
            }
        }
        if (index == currentItem) {
            return;
        }
        if (animated) {
            // The animated path does not set currentItem here; it starts a scroll of that many
            // rows, and the item changes as that scroll progresses.
            scroll(index - currentItem, SCROLLING_DURATION);
        } else {
            int old = currentItem;
            currentItem = index;
            // Listeners get the old and new index only on this immediate path; the check above has
            // already ruled out a call that would leave the index unchanged.
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    /** 滚动指定项数 */
    public void scroll(int itemsToScroll, int time) {
        // Any running animation stops first. The new run goes from the present offset to
        // itemsToScroll whole rows: with 80 px rows, 2 rows and an offset of 30, it starts at 30
        // with a distance of 130 and ends at 160.
        scroller.forceFinished(true);
        lastScrollY = scrollingOffset;
        int offset = itemsToScroll * getItemHeight();
        scroller.startScroll(0, lastScrollY, 0, offset - lastScrollY, time);
        prepareScrolling();
        startScrolling(MESSAGE_SCROLL);
    }

    int getItemHeight() {
        if (itemHeight > 0) {
            return itemHeight;
        }
        // Without an explicit height, a row is twice the larger text size: 40 px value text gives
        // 80 px rows.
        return (int) (Math.max(itemsTextSize, valueTextSize) * 2);
    }

    /** 开始滚动，通知监听 */
    void prepareScrolling() {
        // The flag makes only the first call of a run notify the started listeners, so chained
        // scrolls do not repeat that call.
        if (!scrolling) {
            scrolling = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /** 交给Handler继续滚动，what为阶段 */
    void startScrolling(int what) {
        // Pending messages of either phase are removed first, so only one phase is queued at a
        // time.
        stopScrolling();
        scrollHandler.sendEmptyMessage(what);
    }

    /** 清除未处理的滚动消息 */
    void stopScrolling() {
        scrollHandler.removeMessages(MESSAGE_SCROLL);
        scrollHandler.removeMessages(MESSAGE_JUSTIFY);
    }

    /** 结束滚动，通知监听 */
    void finishScrolling() {
        if (scrolling) {
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
            scrolling = false;
        }
        // The redraw happens even if no scroll was running.
        invalidate();
    }

    /** 滚动到最近的一项 */
    void alignItems() {
        if (adapter == null) {
            return;
        }
        // The snap scroll starts at 0, so the last applied position must start there too.
        lastScrollY = 0;
        int offset = scrollingOffset;
        int height = getItemHeight();
        boolean canMove = offset > 0 ? currentItem < adapter.getItemsCount() : currentItem > 0;
        // Past half a row the wheel snaps to the neighbouring row instead of back: with 80 px rows
        // an offset of 50 becomes 50 − 81 = −31, while an offset of 30 stays 30 and runs back to
        // rest.
        if ((cyclic || canMove) && Math.abs((float) offset) > (float) height / 2) {
            if (offset < 0) {
                offset += height + MIN_DELTA_FOR_SCROLLING;
            } else {
                offset -= height + MIN_DELTA_FOR_SCROLLING;
            }
        }
        // A remainder of one pixel or less is not animated; the run ends at once.
        if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING) {
            scroller.startScroll(0, 0, 0, offset, SCROLLING_DURATION);
            startScrolling(MESSAGE_JUSTIFY);
        } else {
            finishScrolling();
        }
    }

    /** 按像素滚动，越过整项时更换选中项 */
    void doScroll(int delta) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        scrollingOffset += delta;
        int height = getItemHeight();
        // Whole rows crossed decide the new item: with 80 px rows, currentItem 4 and an offset of
        // 170, count is 2, pos is 2, and the offset left over after the row change is 10.
        int count = scrollingOffset / height;
        int pos = currentItem - count;
        int itemsCount = adapter.getItemsCount();
        if (cyclic) {
            while (pos < 0) {
                pos += itemsCount;
            }
            pos %= itemsCount;
        } else if (scrolling) {
            // In a non-cyclic wheel during a scroll, pos is pinned to the end and count is cut to
            // the rows that really exist, so the extra offset stays as overscroll. For example,
            // currentItem 1 with count 2 gives pos 0, count 1, and 170 − 80 = 90 px left.
            if (pos < 0) {
                count = currentItem;
                pos = 0;
            } else if (pos >= itemsCount) {
                count = currentItem - itemsCount + 1;
                pos = itemsCount - 1;
            }
        } else {
            // Outside a scroll, pos is only clamped and count is left unchanged, so the full row
            // shift is removed from the offset.
            pos = Math.max(pos, 0);
            pos = Math.min(pos, itemsCount - 1);
        }
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos, false);
        } else {
            invalidate();
        }
        scrollingOffset = offset - count * height;
        // A positive offset larger than the view is folded back by whole view heights: with a 400
        // px view, 950 becomes 550.
        if (scrollingOffset > getHeight()) {
            scrollingOffset = scrollingOffset % getHeight() + getHeight();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always the rows times the row height: 5 rows of 80 px ask for 400 px.
        int height = getItemHeight() * visibleItems;
        int width = 0;
        if (adapter != null) {
            valuePaint.setTextSize(valueTextSize);
            int length = adapter.getMaximumLength();
            if (length > 0) {
                // When the adapter reports a maximum length, the width is that many digit widths
                // plus one: a "0" of 22 px and a length of 4 give 110 px. Otherwise the widest
                // item is measured.
                width = (int) (valuePaint.measureText("0") * (length + 1));
            } else {
                for (int i = 0; i < adapter.getItemsCount(); i++) {
                    String item = adapter.getItem(i);
                    if (item != null) {
                        width = Math.max(width, (int) valuePaint.measureText(item));
                    }
                }
            }
        }
        if (label != null) {
            labelPaint.setTextSize(labelTextSize);
            // The label's width is counted twice, leaving room on both sides of the centred value.
            width += (int) labelPaint.measureText(label) * 2;
        }
        width += getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getItemHeight();
        // The selected row is centred vertically: with a 400 px view and 80 px rows it spans 160
        // to 240, which is where centerDrawable is drawn.
        int centerTop = getHeight() / 2 - height / 2;
        if (centerDrawable != null) {
            centerDrawable.setBounds(0, centerTop, getWidth(), centerTop + height);
            centerDrawable.draw(canvas);
        }
        if (adapter != null && adapter.getItemsCount() > 0) {
            itemsPaint.setTextSize(itemsTextSize);
            itemsPaint.setColor(itemsTextColor);
            valuePaint.setTextSize(valueTextSize);
            valuePaint.setColor(valueTextColor);
            float centerX = getWidth() / 2f;
            // One extra row on each side is drawn (7 rows for 5 visible), so rows sliding in while
            // the wheel is shifted are already painted.
            int half = visibleItems / 2 + 1;
            for (int i = -half; i <= half; i++) {
                int index = currentItem + i;
                int count = adapter.getItemsCount();
                if (cyclic) {
                    // Adding count before the second modulo handles negative indices: −1 with 5
                    // items gives −1, then 4.
                    index = ((index % count) + count) % count;
                }
                String text = adapter.getItem(index);
                // A null item leaves its row blank instead of stopping the loop.
                if (text == null) {
                    continue;
                }
                Paint paint = i == 0 ? valuePaint : itemsPaint;
                // Every row shifts by scrollingOffset, which is how a partly scrolled state is
                // drawn between rows.
                float rowCenter = centerTop + height / 2f + i * height + scrollingOffset;
                Paint.FontMetrics metrics = paint.getFontMetrics();
                // Subtracting half of ascent plus descent puts the middle of the glyphs on
                // rowCenter instead of the baseline.
                canvas.drawText(text, centerX, rowCenter - (metrics.ascent + metrics.descent) / 2, paint);
                if (i == 0 && label != null && label.length() > 0) {
                    labelPaint.setTextSize(labelTextSize);
                    labelPaint.setColor(labelTextColor);
                    // The label follows the selected text only, a quarter of the label size to the
                    // right of that text's right edge.
                    float x = centerX + paint.measureText(text) / 2 + labelTextSize / 4;
                    canvas.drawText(label, x, rowCenter - (metrics.ascent + metrics.descent) / 2, labelPaint);
                }
            }
        }
        if (gradient) {
            // Each fade covers the rows above or below the centre row: 80 px rows with 5 visible
            // give 160 px, running from translucent white at the edge to transparent.
            int shade = height * (visibleItems / 2);
            shadowPaint.setShader(new LinearGradient(0, 0, 0, shade, 0xCCFFFFFF, Color.TRANSPARENT, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, getWidth(), shade, shadowPaint);
            shadowPaint.setShader(new LinearGradient(0, getHeight(), 0, getHeight() - shade, 0xCCFFFFFF, Color.TRANSPARENT, Shader.TileMode.CLAMP));
            canvas.drawRect(0, getHeight() - shade, getWidth(), getHeight(), shadowPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            // Touches are consumed even without an adapter, so they never reach views behind the
            // wheel.
            return true;
        }
        // Every event goes to the gesture detector first; only an ACTION_UP it does not consume
        // triggers the snap.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            alignItems();
        }
        return true;
    }
}
