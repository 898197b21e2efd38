/*
 * A list adapter that shows notice recipients, each with a name, an address line and an on/off
 * switch. The address is the mobile number for CONTACTS entries and the email for EMAIL entries.
 * Other types show no address line. The adapter holds the caller's list by reference, and each
 * row's switch gets a NoticeStateChangedListener built with this adapter, the notice and the
 * position.
 */
package com.mirelor.settings.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.ui.views.SlideSwitch;
import com.mirelor.message.adapter.OnItemStateChangedListener;
import com.mirelor.settings.db.bean.ModelSettingNotice;
import com.mirelor.settings.db.bean.NoticeType;

import java.util.ArrayList;

public class NoticeListAdapter extends BaseAdapter {
    /**
     * This is package-visible, and each row's listener receives this adapter.
     */
    OnItemStateChangedListener stateChangeListener;
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ModelSettingNotice> notices = new ArrayList<>();

    class NoticeViewHolder {
        TextView nameView;
        TextView phoneView;
        SlideSwitch stateSwitch;

        NoticeViewHolder() {
        }
    }

    public NoticeListAdapter(Context context, ArrayList<ModelSettingNotice> notices) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // The list is kept by reference, so the caller's later changes to it show up after
        // notifyDataSetChanged.
        this.notices = notices;
    }

    public int getCount() {
        return this.notices.size();
    }

    public Object getItem(int position) {
        return this.notices.get(position);
    }

    public long getItemId(int position) {
        // Item ids are list positions, so an id moves with an item whenever the list is reordered.
        return (long) position;
    }

    public ArrayList<ModelSettingNotice> getList() {
        return this.notices;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeViewHolder holder;
        View v;
        // A new row is inflated and its views are cached in a holder tag. A recycled row reuses
        // its cached holder.
        if (convertView == null) {
            holder = new NoticeViewHolder();
            v = this.inflater.inflate(R.layout.setting_notify_contacts_item_layout, null);
            holder.nameView = (TextView) v.findViewById(R.id.notify_contacts_name);
            holder.phoneView = (TextView) v.findViewById(R.id.notify_contacts_phone);
            holder.stateSwitch = (SlideSwitch) v.findViewById(R.id.notify_contacts_state);
            v.setTag(holder);
        } else {
            holder = (NoticeViewHolder) convertView.getTag();
            v = convertView;
        }
        ModelSettingNotice contact = this.notices.get(position);
        holder.nameView.setText(contact.getName());
        holder.stateSwitch.setStatus(contact.isNotice());
        // A fresh listener is attached on every bind, so a recycled switch reports the notice and
        // position it now shows.
        holder.stateSwitch.setOnChangedListener(new NoticeStateChangedListener(this, contact, position));
        if (contact.getType() == NoticeType.CONTACTS) {
            holder.phoneView.setText(contact.getMobile());
        } else if (contact.getType() == NoticeType.EMAIL) {
            holder.phoneView.setText(contact.getEmail());
        } else {
            // It centres the name when the address line is gone. FRIEND and any other type land
            // here.
            holder.nameView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            holder.phoneView.setVisibility(View.GONE);
            // This returns early, before the reset below, which applies only to rows that show an
            // address.
            return v;
        }
        // Both branches reset gravity and visibility because a recycled row keeps the previous
        // row's settings.
        holder.nameView.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        holder.phoneView.setVisibility(View.VISIBLE);
        return v;
    }

    public void setList(ArrayList<ModelSettingNotice> notices) {
        this.notices = notices;
    }

    public void setOnItemStateChangedListener(OnItemStateChangedListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }
}
