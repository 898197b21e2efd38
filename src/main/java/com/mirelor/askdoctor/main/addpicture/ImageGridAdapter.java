/*
 * Shows a list of picture URLs as fixed square ImageViews in a grid. Each image is loaded through
 * the app's Volley client, with treasure_default as both placeholder and error image.
 */
package com.mirelor.askdoctor.main.addpicture;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mirelor.R;
import com.mirelor.common.net.request.VolleyNetClient;

import java.util.List;

/**
 * 问题、回复、评论中图片（网络地址）的GridView适配器
 */
public class ImageGridAdapter extends BaseAdapter {

    private final List<String> urls;
    private final Context context;
    /** Side of a picture cell, in px. */
    private final int size;

    public ImageGridAdapter(List<String> urls, Context context) {
        this.urls = urls;
        this.context = context;
        // 80 dp converted to pixels and truncated; for example, at density 2.0 each cell is 160 px
        // square, and at 1.5 it is 120 px.
        this.size = (int) (80 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView assume a non-null list and are only
        // reached for positions below this count.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps its size and scale type; only the image request is redone for the
        // new URL.
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(context);
            image.setLayoutParams(new AbsListView.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        VolleyNetClient.getClient(context).loadImage(image, urls.get(position), R.drawable.treasure_default,
                R.drawable.treasure_default);
        return image;
    }
}
