/*
 * Base ListView adapter whose rows all use one layout. getView gets a recycled or newly inflated
 * ViewHolder for layoutId, passes it to the subclass's convert with the row's item and position,
 * and returns the holder's root view. The list is kept by reference, so later changes made through
 * it show after notifyDataSetChanged.
 */
package com.mirelor.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：每项用同一布局，子类在convert中填充
 * @param <T> 数据类型
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    /** 上下文 */
    protected Context context;
    /** 同context */
    protected Context listContext;
    protected List<T> datas;
    private final int layoutId;

    public BaseListAdapter(Context context, List<T> datas, int layoutId) {
        this.context = context;
        this.listContext = context;
        // Both here and in setData a null list becomes an empty one, so getCount returns 0 instead
        // of throwing.
        this.datas = datas == null ? new ArrayList<T>() : datas;
        this.layoutId = layoutId;
    }

    /** 替换数据并刷新 */
    public void setData(List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids do not follow an item when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /**
     * 用数据填充列表项
     */
    protected abstract void convert(ViewHolder holder, T item, int position);
}
