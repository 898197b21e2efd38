/*
 * Builds a full-screen, focusable popup from the common share layout and reports which share item
 * the user tapped. The constructor inflates the layout and wires the cancel button and blank area
 * to listeners that only dismiss. It also makes each share item call back into this class and
 * tints each item's icon. A tap on a share item first dismisses the popup. Then, if a listener was
 * set through setOnShareItemClickListener, it passes that listener the item's index in
 * shareItemIds.
 */
package com.mirelor.third.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mirelor.R;
import com.mirelor.common.ui.views.IconTextView;

public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

    /** share item view id */
    private int[] shareItemIds = {0, R.id.mirelor_share_wechat, R.id.mirelor_share_wechatmoments, R.id.mirelor_share_whatsapp};

    /** icon textview id */
    private int[] iconIds = {0, R.id.mirelor_share_wechat_icon, R.id.mirelor_share_wechatmoments_icon, R.id.mirelor_share_whatsapp_icon};

    /** icon color */
    private int[] iconColors = {0, R.color.RGB_48CFAD, R.color.RGB_DE5565, R.color.RGB_FFCE54, R.color.RGB_5D9CEC};

    private OnShareItemClickListener shareListener;
    public SharePopupWindow(Activity activity) {
        // The style resource supplies the popup's default look; the transparent background and
        // animation style set below come on top of it.
        super(activity, null, R.style.SharePopupWindow);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.common_share_layout, null);

        view.findViewById(R.id.mirelor_share_cancel).setOnClickListener(new CancelClickListener(this));

        view.findViewById(R.id.mirelor_share_blank_view).setOnClickListener(new BlankClickListener(this));

        // set content view
        setContentView(view);

        //set view width
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        //set view height
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // set is focusable
        setFocusable(true);
        // set transparent background
        setBackgroundDrawable(new ColorDrawable(0));

        //set animation style
        setAnimationStyle(R.style.popupAnimation);

        // Index 0 of each array holds 0 rather than a view id, so these loops start at 1; this
        // keeps a share item's array index equal to the number later passed to the listener.
        for (int i = 1; i < shareItemIds.length; i++) {
            view.findViewById(shareItemIds[i]).setOnClickListener(this);
        }

        for (int i = 1; i < iconIds.length; i++) {
            IconTextView iconTextView = (IconTextView) view.findViewById(iconIds[i]);
            // iconIds[i] pairs with iconColors[i], so the same index picks an item's icon and its
            // background color, passed with 200 to IconTextView.setIconBg.
            iconTextView.setIconBg(200, iconColors[i]);
        }
    }

    @Override
    public void onClick(View view) {
        // dismiss
        dismiss();
        // dismiss runs before the callback, so the popup is already closing when the listener
        // acts; with no listener set, a tap only dismisses.
        if (shareListener != null) {
            int id = view.getId();
            for (int i = 0; i < shareItemIds.length; i++) {
                if (id == shareItemIds[i]) {
                    // Example: a tap on the view whose id is shareItemIds[2] reports 2 to the
                    // listener.
                    shareListener.onShareItemClicked(i);
                }
            }
        }
    }

    /**
     * set share item click listener
     *
     * @param shareListener listener
     */
    public void setOnShareItemClickListener(OnShareItemClickListener shareListener) {
        // Replaces any earlier listener; passing null makes share taps only dismiss the popup.
        this.shareListener = shareListener;
    }

    public interface OnShareItemClickListener {
        void onShareItemClicked(int share_type);
    }
}
