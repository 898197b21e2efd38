package com.mirelor.user.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Map;

/**
 * Toggles one row of the choice list on click and keeps the adapter's dataMap of selected keys in
 * step with the row's tag and checkbox. A tag of 1 marks the row as selected and any other value
 * as not selected. The tag must already hold an Integer, because unboxing a null tag throws.
 */
class ChoiceItemClickListener implements View.OnClickListener {
    final UserChoiceActivity.ComplicationAdapter adapter;
    private final RelativeLayout layout;
    private final ImageView imageView;
    private final String key;
    private final int position;
    private final int count;
    private final Button button;
    ChoiceItemClickListener(UserChoiceActivity.ComplicationAdapter adapter, RelativeLayout item, ImageView checkbox, String key, int position, int count, Button itemButton) {
        this.adapter = adapter;
        this.layout = item;
        this.imageView = checkbox;
        this.key = key;
        this.position = position;
        this.count = count;
        this.button = itemButton;
    }
    @Override
    public void onClick(View v) {
        if ((Integer) layout.getTag() == 1) {
            imageView.setVisibility(View.GONE);
            layout.setTag(0);
            // Deselecting removes only this row's key and does not refresh the list.
            adapter.dataMap.remove(key);
        } else {
            // 最后一项与其他选项互斥
            if (position == count - 1) {
                // The exclusive last row replaces every selection with the key "10000". For
                // example, with count 5, tapping position 4 leaves dataMap as just {"10000"=" "}.
                adapter.dataMap.clear();
                adapter.dataMap.put("10000", " ");
            } else {
                if (adapter.dataMap.containsKey("10000")) {
                    // Picking any other row drops the exclusive "10000" entry, so this click never
                    // leaves both kinds stored together.
                    adapter.dataMap.remove("10000");
                }
                adapter.dataMap.put(key, button.getText().toString());
            }
            imageView.setVisibility(View.VISIBLE);
            layout.setTag(1);
            // The refresh lets the other rows be redrawn after the clear or removal above has
            // changed dataMap.
            adapter.activity.adapter.notifyDataSetChanged();
        }
    }
}
