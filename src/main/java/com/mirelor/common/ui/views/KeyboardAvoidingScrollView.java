/*
 * When the view gets shorter, for example because the soft keyboard takes space, this scrolls so
 * that the bottom of the focused descendant becomes visible. The work is posted, so it runs after
 * the resize has been laid out.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 软键盘弹出使控件变矮时，把获得焦点的输入框滚动到可见处
 */
public class KeyboardAvoidingScrollView extends ScrollView {

    /**
     * A Rect reused across resizes so that no new object is made each time.
     */
    private final Rect rect = new Rect();

    public KeyboardAvoidingScrollView(Context context) {
        super(context);
    }

    public KeyboardAvoidingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardAvoidingScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh > 0 skips the first layout, and h < oldh reacts only to shrinking, never to growing
        // back.
        if (oldh > 0 && h < oldh) {
            post(new Runnable() {
                @Override
                public void run() {
                    View focused = findFocus();
                    if (focused != null) {
                        focused.getDrawingRect(rect);
                        // This converts the focused view's rect into this view's content
                        // coordinates, which are the coordinates that scroll positions use.
                        offsetDescendantRectToMyCoords(focused, rect);
                        // This is the scroll position that puts the rect's bottom at the visible
                        // bottom. A bottom of 900 with height 600 and no padding gives 300.
                        // Scrolling happens only when that is below the current position.
                        int bottom = rect.bottom - getHeight() + getPaddingBottom();
                        if (bottom > getScrollY()) {
                            smoothScrollTo(0, bottom);
                        }
                    }
                }
            });
        }
    }
}
