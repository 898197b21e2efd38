/*
 * Feeds a sticky-header list of food entries grouped by food class, and also acts as the list's
 * fast-scroll section indexer. Rows come from a flat list of StorageBean items. The starts array
 * holds the row where each FoodClass group begins, in the same order as the headers list. Header
 * ids, header titles and section lookups all map positions through that array, so items, headers
 * and starts must stay aligned. Images load only while setListViewIdle has marked the list idle.
 */
package com.mirelor.study.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.views.ImageWithText;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.data.db.bean.FoodClass;
import com.mirelor.data.db.bean.StorageBean;
import com.mirelor.askdoctor.main.addpicture.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 食物二级列表分组索引Adapter
 */
public class FoodGroupAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {

    private Context context;
    private List<StorageBean> items;
    private List<FoodClass> groups;
    /**
     * Ascending first-row positions, one per group; index i pairs with groups.get(i).
     */
    private int[] sectionStarts;
    private List<String> itemIds = new ArrayList<>();

    /**
     * When false, bindImage sets a placeholder and starts no image load; it is changed only
     * through setListViewIdle.
     */
    private boolean idle = true;
    private StorageBean currentBean;

    public FoodGroupAdapter(Context context, List<StorageBean> items, List<FoodClass> headers, int[] starts) {
        this.items = items;
        this.context = context;
        this.groups = headers;
        this.sectionStarts = starts;
        for (int start : starts) {
            itemIds.add("" + start);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getHeaderId(int position) {
        // Rows mapped to the same group share one start value, so they share one header id and the
        // list draws a single header above them.
        int index = getParentIndex(position);
        return sectionStarts[index];
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder headerHolder;
        if(convertView == null){
            headerHolder = new HeaderHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.familiar_food_subclass_headview, parent, false);
            headerHolder.titleView = (TextView) convertView.findViewById(R.id.tv_subclass_name);
            headerHolder.choiceView = (ImageView) convertView.findViewById(R.id.iv_choice);
            convertView.setTag(headerHolder);
        }else {
            headerHolder = (HeaderHolder) convertView.getTag();
        }
        int index = getParentIndex(position);
        FoodClass group = groups.get(index);
        headerHolder.titleView.setText(group.getName());
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the index of the first start greater than index. If no start is greater, it returns
     * the last group when the last start equals index, and 0 otherwise.
     */
    public int getParentIndex(int index) {
        for (int i = 0; i < sectionStarts.length; i++) {
            if (sectionStarts[i] > index) {
                return i ;
            }
        }
        if (sectionStarts[sectionStarts.length - 1] >= index) {
            return sectionStarts.length - 1;
        }
        return 0;
    }

    /**
     * A negative group index yields row 0; an index past the end of the array throws.
     */
    public int getPosition(int parentIndex) {
        if (parentIndex < 0) {
            return 0;
        }
        return sectionStarts[parentIndex];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // With no groups there is nothing to jump to, so the top row is returned.
        if (sectionStarts.length == 0) {
            return 0;
        }
        // Out-of-range sections are clamped; for example, section 5 with three starts reads the
        // last start.
        if (sectionIndex >= sectionStarts.length) {
            sectionIndex = sectionStarts.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        return sectionStarts[sectionIndex];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Finds the group that holds the position. With starts {0, 3, 7}, position 4 first falls
        // below 7 at i = 2 and returns 1, while position 8 falls below none and returns 2. A
        // position below the first start yields -1.
        for (int i = 0; i < sectionStarts.length; i++) {
            if (position < sectionStarts[i]) {
                return i - 1;
            }
        }
        return sectionStarts.length - 1;
    }

    @Override
    public Object[] getSections() {
        // The section labels are the FoodClass objects themselves, so the fast-scroll indicator
        // shows their toString values.
        return groups.toArray();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.simple_list_show_item, parent, false);
            holder.imageWithText = (ImageWithText) convertView.findViewById(R.id.iwt);
            holder.imageWithText.setLayoutType(5);
	        holder.imageWithText.getRoot().setPadding(0, 0, context.getResources().getDimensionPixelOffset(R.dimen.px_to_dip_10), 0);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        currentBean = items.get(position);
        holder.imageWithText.setLeftText(currentBean.getName());
        ImageView iv = holder.imageWithText.getImageView();
        bindImage(iv, currentBean.getImageurl());
        holder.imageWithText.setRatingBar(currentBean.getStarnum());
        holder.imageWithText.setRightText(context.getString(R.string.daka, currentBean.getCalories()));
        return convertView;
    }

    public void setListViewIdle(boolean idle) {
        this.idle = idle;
    }

    /**
     * 绑定图片方法
     *
     * @param iv  imageview实体
     * @param url 图片请求Url
     */
    private void bindImage(ImageView iv, String url) {
        // A URL that StringUtils.isNull rejects gets the food placeholder directly.
        if (!StringUtils.isNull(url)) {
            // When the view's tag differs from url, the view is first reset to the food
            // placeholder, so a recycled view does not keep showing the previous row's picture
            // while the new one loads.
            if (!url.equals((String) iv.getTag())) {
                iv.setImageResource(R.drawable.default_food);
            }
            if (idle) {
                // Web URLs load through the Volley client with its own placeholder and error
                // images. Any other value is treated as a local path and decoded by ImageUtils on
                // the calling thread.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    VolleyNetClient.getClient(context).loadImage(iv, url, R.drawable.treasure_default, R.drawable.treasure_default);
                } else {
                    Bitmap bm = ImageUtils.revitionImageSize(url);
                    iv.setImageBitmap(bm);
                }
            } else {
                // While the list is not idle no request is made, and this placeholder stays until
                // the row is bound again.
                iv.setImageResource(R.drawable.treasure_default);
            }
        } else {
            iv.setImageResource(R.drawable.default_food);
        }
    }

    class HeaderHolder {
        TextView titleView;
        ImageView choiceView;
    }

    class ItemHolder {
        ImageWithText imageWithText;
    }
}
