/*
 * An EditText that records every TextWatcher added through it in its own list, so
 * clearTextChangedListeners can detach them all at once. The list is created on the first add and
 * dropped after clearing.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * 记录已添加的TextWatcher，以便一次性全部移除
 */

public class EditTextFixConfus extends EditText
{
    private ArrayList<TextWatcher> watchers = null;

    public EditTextFixConfus(Context context)
    {
        super(context);
    }

    public EditTextFixConfus(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public EditTextFixConfus(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher)
    {
        if (watchers == null)
        {
            watchers = new ArrayList<TextWatcher>();
        }

        watchers.add(watcher);
        super.addTextChangedListener(watcher);
    }

    public void clearTextChangedListeners()
    {
        if (watchers != null)
        {
            for (TextWatcher w : watchers)
            {
                // Calls super directly, because the overriding removeTextChangedListener would
                // remove from watchers during this loop and throw ConcurrentModificationException.
                super.removeTextChangedListener(w);
            }

            watchers.clear();
            watchers = null;
        }
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher)
    {
        if (watchers != null)
        {
            // A watcher added twice has two entries, and each removal drops only the first.
            int i = watchers.indexOf(watcher);

            if (i >= 0)
            {
                watchers.remove(i);
            }
        }

        super.removeTextChangedListener(watcher);
    }
}
