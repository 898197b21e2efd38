/*
 * Shows one ImageWithText row for each ModelInsulink, numbered from 1 and labelled with its
 * insulin. Each row gets a right-side flag from version comparisons, plus a tap listener that
 * opens the screen for that entry's uuid. It also gets a long-press listener that passes the
 * position to the registered OnDeleteListener.
 */
package com.mirelor.insulink.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirelor.R;
import com.mirelor.common.ui.views.ImageWithText;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.insulink.bean.ModelInsulink;

import java.util.List;

public class InsulinkListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    List<ModelInsulink> list;
    Context context;

    /**
     * Version strings that are compared with each entry's getBeVersion to decide the row flag.
     */
    private String appVersion;
    private String minVersion;

    public InsulinkListAdapter(List<ModelInsulink> list, Context context,
            String appVersion, String minVersion) {
        super();
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.appVersion = appVersion;
        this.minVersion = minVersion;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public List<ModelInsulink> getList() {
        return list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        // Rows are inflated once and their ImageWithText is cached in a ViewHolder tag; recycled
        // rows skip the lookup.
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.insulink_adapter_item, null);
            holder.insulinkItem = (ImageWithText) view
                    .findViewById(R.id.insulink_item);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        holder.insulinkItem.setOnClickListener(null);
        // The flag needs compareVersion(appVersion, beVersion) to hold and beVersion to be at
        // least minVersion by the same comparison, so "1.10" is higher than "1.9".
        holder.insulinkItem
                .setRightFlag(NetworkUtils
                        .compareVersion(
                                appVersion,
                                list.get(position)
                                        .getBeVersion())
                        && !NetworkUtils.compareVersion(minVersion, list.get(position).getBeVersion()));
        holder.insulinkItem.setLeftTextColor(context.getResources().getColor(R.color.RGB_434A54));
        // Example: position 0 with insulin "A" gives "1.  " followed by the connect_insulink_title
        // string and "(A)".
        holder.insulinkItem.setLeftText((position + 1)
                + ".  "
                + context.getResources().getString(R.string.connect_insulink_title)
                + "(" + list.get(position).getInsulin() + ")");
        // The listeners capture the position at bind time, and a recycled row gets new ones on
        // each getView call.
        holder.insulinkItem.setOnClickListener(new InsulinkClickListener(this, position));
        holder.insulinkItem
                .setOnLongClickListener(new InsulinkLongClickListener(this, position));

        return view;
    }

    class ViewHolder {
        ImageWithText insulinkItem;
    }

    /**
     * Only swaps the reference; the caller has to call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setList(List<ModelInsulink> list) {
        this.list = list;
    }

    /**
     * Set through setOnDeleteDialogShow; while it is null, long presses are not consumed.
     */
    OnDeleteListener l;

    /**
     * Receives the position of a row that was long-pressed.
     */
    public interface OnDeleteListener {
        void delete(int position);
    }

    public void setOnDeleteDialogShow(OnDeleteListener l) {
        this.l = l;
    }

}
