/*
 * An EditText that reports every change of cursor or selection to one optional listener.
 * onSelectionChanged forwards the new start and end after the normal handling.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 可监听光标位置变化的输入框
 */
public class NoteContentEditText extends EditText {

    /** 光标位置变化监听 */
    public interface SelectionChangeListener {
        /**
         * Start and end are equal when there is only a cursor and no selection.
         */
        void onChanged(int selStart, int selEnd);
    }

    /**
     * The single registered listener. Setting a new one replaces the old one, and null stops the
     * callbacks.
     */
    private SelectionChangeListener selectionChangeListener;

    public NoteContentEditText(Context context) {
        super(context);
    }

    public NoteContentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoteContentEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSelectionChanged(SelectionChangeListener listener) {
        this.selectionChangeListener = listener;
    }

    public SelectionChangeListener getSelectionChangeListener() {
        return selectionChangeListener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Called by the TextView constructor too, before the field is set.
        if (selectionChangeListener != null) {
            // The listener is called after super, so the field's selection already has the new
            // values.
            selectionChangeListener.onChanged(selStart, selEnd);
        }
    }
}
