/*
 * Builds list rows for experience items. Each row shows a title, the count in full-width
 * parentheses as a hint, and an info string drawn with a text colour per segment. getView reuses a
 * recycled row when given one and otherwise inflates the layout. It then rebuilds the coloured
 * content from the item's info every time. The list starts empty and is replaced as a whole by
 * setDataList.
 */
package com.mirelor.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirelor.R;
import com.mirelor.common.ui.views.TextItemWithHint;
import com.mirelor.common.utils.StringUtils;

import java.util.ArrayList;

public class ExperienceAdapter extends BaseAdapter{

    private Context context;
    private ArrayList<ExperienceItem> items = new ArrayList<ExperienceItem>();

    public ExperienceAdapter(Context c){
        this.context = c;
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(null == convertView){
            convertView = LayoutInflater.from(context).inflate(R.layout.user_experience_item_layout, null);
        }


        TextItemWithHint textItem =(TextItemWithHint) convertView.findViewById(R.id.experience_item_id);
        // Sizes are set on every call, so rows inflated or recycled all look the same.
        textItem.setHintSize(13);
        textItem.setTitleSize(16);
        textItem.setContentSize(13);
        
        ExperienceItem item = items.get(position);

        textItem.setTitleText(item.getTitle());
        textItem.setHintText("（" + item.getNum() +"）");
        String info = item.getInfo();
        if(!StringUtils.isEmpty(info)){
            // info format: "color,text|color,text|..."
            String [] infoS = info.split("\\|");
            ArrayList<String> colorList = new ArrayList<String>();
            ArrayList<String> valueList = new ArrayList<String>();
            StringBuffer sbValue = new StringBuffer();
            for (String is : infoS) {
                String [] inS = is.split(",");
                // A segment without a comma or with an unrecognized color is dropped, and any
                // fields after the second are ignored.
                if(inS.length > 1){
                    try {
                        // The parsed colour is thrown away; the call only checks the colour.
                        // Parsing an unknown colour throws, and the catch skips that segment.
                        Color.parseColor(inS[0]);
                    } catch (RuntimeException e) {
                        continue;
                    }
                    colorList.add(inS[0]);
                    valueList.add(inS[1]);
                    sbValue.append(inS[1]);
                }
            }
            // If no segment was accepted, the raw info text is shown as it is, with no colour,
            // because colorList is empty.
            if(TextUtils.isEmpty(sbValue)){
                sbValue.append(info);
            }
            SpannableStringBuilder style=new SpannableStringBuilder(sbValue.toString());
            int start = 0;
            int end = 0;
            // Spans follow one another in segment order. For example, "#FF0000,Lv|#00FF00,12"
            // gives the text "Lv12": red covers 0 to 2 and green covers 2 to 4.
            for(int i = 0; i < colorList.size(); i++){
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(colorList.get(i)));
                end += valueList.get(i).length();
                // With SPAN_INCLUSIVE_INCLUSIVE, text inserted at either edge of a span's range
                // also takes that span's colour.
                style.setSpan(colorSpan,start,end,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                start += valueList.get(i).length();
            }
            textItem.setContentText(style);
        }else{
            // The content is cleared because a recycled row may still show the previous item's
            // text.
            textItem.setContentText("");
        }

        return convertView;
    }

    public void setDataList(
            ArrayList<ExperienceItem> items) {
        this.items = items;
    }
}
