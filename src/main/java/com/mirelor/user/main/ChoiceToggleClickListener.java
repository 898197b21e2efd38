package com.mirelor.user.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class ChoiceToggleClickListener implements View.OnClickListener {
    private final String key;
    private final RelativeLayout layout;
    private final ImageView checkIcon;
    private final UserChoiceComplication.ComplicationAdapter holder;
    private final int lastPosition;
    private final int position;
    private final Button valueButton;

    /**
     * @param holder       holder of the complication choices, keeps the selected items in dataMap.
     * @param layout       the row layout whose tag marks the selection.
     * @param checkIcon    the icon showing the selection.
     * @param key          key of the item in dataMap.
     * @param position     index of the item.
     * @param lastPosition number of items; the last one clears every other choice.
     * @param valueButton  button whose text is the item's value.
     */
    ChoiceToggleClickListener(UserChoiceComplication.ComplicationAdapter holder, RelativeLayout layout, ImageView checkIcon,
                              String key, int position, int lastPosition, Button valueButton) {
        this.holder = holder;
        this.layout = layout;
        this.checkIcon = checkIcon;
        this.key = key;
        this.position = position;
        this.lastPosition = lastPosition;
        this.valueButton = valueButton;
    }

    @Override
    public void onClick(View v) {
        int mark = (int) layout.getTag();
        if (mark == 1) {
            checkIcon.setVisibility(View.INVISIBLE);
            layout.setTag(0);
            holder.dataMap.remove(key);
        } else {
            if (position == lastPosition - 1) {
                holder.dataMap.clear();
                holder.dataMap.put("10000", " ");
            } else {
                if (holder.dataMap.containsKey("10000")) {
                    holder.dataMap.remove("10000");
                }
                holder.dataMap.put(key, valueButton.getText().toString());
            }
            checkIcon.setVisibility(View.VISIBLE);
            layout.setTag(1);
            holder.owner.adapter.notifyDataSetChanged();
        }
    }
}
