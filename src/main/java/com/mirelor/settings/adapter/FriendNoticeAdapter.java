/*
 * A list adapter that shows the user's friends with an on/off notice switch per row. The friends
 * come from FriendDao when the adapter is built. Each row shows the friend's avatar, name and a
 * doctor or family badge. The switch state is looked up in a separately supplied notice list,
 * matched by did, so setNotices must be called before the rows are drawn, or every switch shows
 * off. Each row's switch gets its own FriendNoticeStateChangedListener, which is given this
 * adapter, the friend and the position.
 */
package com.mirelor.settings.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.views.CircleImageView;
import com.mirelor.common.ui.views.IconTextView;
import com.mirelor.common.ui.views.SlideSwitch;
import com.mirelor.message.adapter.OnItemStateChangedListener;
import com.mirelor.message.db.FriendDao;
import com.mirelor.message.db.bean.FriendType;
import com.mirelor.message.db.bean.ModelFriend;
import com.mirelor.message.main.MessageUrls;
import com.mirelor.settings.db.bean.ModelSettingNotice;

import java.util.ArrayList;

public class FriendNoticeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * This starts as an empty list, so getCount returns 0 when FriendDao yields no instance.
     */
    private ArrayList<ModelFriend> friends = new ArrayList();
    private ArrayList<ModelSettingNotice> notices = new ArrayList();
    /**
     * This is package-visible, and each row's listener receives this adapter.
     */
    OnItemStateChangedListener stateChangeListener;

    class FriendViewHolder {
        CircleImageView iconView;
        TextView nameView;
        SlideSwitch stateSwitch;
        IconTextView typeView;

        FriendViewHolder() {
        }
    }

    @NonNull
    private GradientDrawable styleBackground(Drawable background, int color) {
        GradientDrawable gradientDrawable = background != null ? (GradientDrawable) background : new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setStroke(1, color);
        gradientDrawable.setCornerRadius(this.context.getResources().getDimension(R.dimen.px_to_dip_30));
        return gradientDrawable;
    }

    public FriendNoticeAdapter(Context context, String uid) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // If FriendDao has no instance, the friends list stays empty.
        if (FriendDao.getInstance(context) != null) {
            this.friends = FriendDao.getInstance(context.getApplicationContext()).queryFriendsContainFramily(uid, FriendType.FRIEND);
        }
    }

    public int getCount() {
        return this.friends.size();
    }

    public Object getItem(int position) {
        return this.friends.get(position);
    }

    public long getItemId(int position) {
        // Item ids come from ModelFriend's hashCode, so their uniqueness depends on that method.
        return (long) this.friends.get(position).hashCode();
    }

    public ArrayList<ModelFriend> getList() {
        return this.friends;
    }

    public ArrayList<ModelSettingNotice> getNotices() {
        // This returns the live list the adapter reads, not a copy.
        return this.notices;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        FriendViewHolder holder;
        View v;
        boolean status;
        // A new row is inflated and its views are cached in a holder tag. A recycled row reuses
        // its cached holder.
        if (convertView == null) {
            holder = new FriendViewHolder();
            v = this.inflater.inflate(R.layout.settings_friends_item, null);
            holder.iconView = (CircleImageView) v.findViewById(R.id.settings_friends_item_icon);
            holder.nameView = (TextView) v.findViewById(R.id.settings_friends_item_name);
            holder.stateSwitch = (SlideSwitch) v.findViewById(R.id.settings_friends_item_switch);
            holder.typeView = (IconTextView) v.findViewById(R.id.iwt);
            v.setTag(holder);
        } else {
            holder = (FriendViewHolder) convertView.getTag();
            v = convertView;
        }
        ModelFriend friend = this.friends.get(position);
        VolleyNetClient.getClient(this.context).loadImage(holder.iconView, MessageUrls.getBaseHeadUrl(friend.getDid()));
        holder.nameView.setText(friend.getName());
        // A fresh listener is attached on every bind, so a recycled switch reports the friend and
        // position it now shows.
        holder.stateSwitch.setOnChangedListener(new FriendNoticeStateChangedListener(this, friend, position));
        if (friend.isDoctor()) {
            holder.typeView.setVisibility(View.VISIBLE);
            GradientDrawable doctorBackground = styleBackground(holder.typeView.getBackground(), this.context.getResources().getColor(R.color.RGB_4A89DC));
            holder.typeView.setText(this.context.getString(R.string.message_friends_type_doctor));
            holder.typeView.setBackgroundDrawable(doctorBackground);
        } else if (friend.isFamily()) {
            holder.typeView.setVisibility(View.VISIBLE);
            GradientDrawable familyBackground = styleBackground(holder.typeView.getBackground(), this.context.getResources().getColor(R.color.RGB_48CFAD));
            holder.typeView.setText(this.context.getString(R.string.message_friends_type_family));
            holder.typeView.setBackgroundDrawable(familyBackground);
        } else {
            // Ordinary friends hide the badge, which also clears a badge left on a recycled row.
            holder.typeView.setVisibility(View.GONE);
        }
        // The switch defaults to off. The first notice whose did equals the friend's did decides
        // the state. For example, with notices for dids A and B, friend B takes B's isNotice, and
        // friend C stays off.
        status = false;
        for (ModelSettingNotice settingNotice : this.notices) {
            if (settingNotice.getDid() != null && settingNotice.getDid().equals(friend.getDid())) {
                status = settingNotice.isNotice();
                break;
            }
        }
        holder.stateSwitch.setStatus(status);
        return v;
    }

    public void setList(ArrayList<ModelFriend> friends) {
        // This replaces the list reference only, and the rows change after notifyDataSetChanged.
        this.friends = friends;
    }

    public void setNotices(ArrayList<ModelSettingNotice> notices) {
        this.notices = notices;
    }

    public void setOnItemStateChangedListener(OnItemStateChangedListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }
}
