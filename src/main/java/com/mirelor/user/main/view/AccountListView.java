/*
 * notifyChange rebuilds every row from the adapter. It removes all children, asks getView for each
 * position with no recycled view, and adds a one-pixel divider between neighbouring rows. Each
 * row's click and long-click handlers read the listener fields when they fire, so listeners set
 * after the rows were built still work. setAdapter and setLineVisible rebuild at once. A change
 * inside the adapter only shows after notifyChange is called again.
 */
package com.mirelor.user.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 不滚动的竖直列表：把适配器的每一项依次排成一行（可放在 ScrollView 中），行间有分隔线。
 */
public class AccountListView extends LinearLayout {

    /** 点击一项 */
    public interface OnItemClickListener {
        void onItemClick(int position, Object data);
    }

    /** 长按一项 */
    public interface OnItemLongClickListener {
        void onItemLongClick(int position, Object data);
    }

    /**
     * Held so the click handlers can look up the item for a position when the click happens.
     */
    private BaseAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    /**
     * True by default, so dividers appear unless setLineVisible(false) is called.
     */
    private boolean lineVisible = true;

    public AccountListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public AccountListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        notifyChange();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setonItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public void setLineVisible(boolean visible) {
        this.lineVisible = visible;
        notifyChange();
    }

    /**
     * 按适配器当前的数据重新排列各行
     */
    public void notifyChange() {
        // All children are removed first, so rows and dividers from a previous build are not
        // doubled.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            // convertView is always null, so every row is a new view. The cost grows with the item
            // count, because nothing is recycled.
            View item = adapter.getView(i, null, this);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The item is fetched from the adapter at click time, so it reflects the
                        // adapter's current data at that position.
                        onItemClickListener.onItemClick(position, adapter.getItem(position));
                    }
                }
            });
            item.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onItemLongClick(position, adapter.getItem(position));
                        // Returning true consumes the long press, so no click follows it.
                        // Returning false when no listener is set lets normal handling go on.
                        return true;
                    }
                    return false;
                }
            });
            addView(item, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Dividers go only between rows. For 3 items, rows 0, 1 and 2 get dividers after rows
            // 0 and 1, giving 5 children in total.
            if (lineVisible && i < count - 1) {
                View line = new View(getContext());
                line.setBackgroundColor(0xFFE6E9ED);
                // The divider is one pixel tall and full width.
                addView(line, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
        }
    }
}
