package com.mirelor.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.ui.views.ImageWithText;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.message.db.FriendDao;
import com.mirelor.message.db.bean.FriendType;
import com.mirelor.message.db.bean.ModelFriend;
import com.mirelor.message.main.MessageUrls;

import java.util.ArrayList;

/**
 * Adapter for friend rows. Each row is one ImageWithText whose right button depends on the friend
 * type and on source.
 */
public class FriendListAdapter extends BaseAdapter {

    private ArrayList<ModelFriend> items = new ArrayList<>();
    Context context;
    private LayoutInflater inflater;
    private AppContext appContext;
    private String source;

    RightButtonClickListener rightButtonClickListener;
    /**
     * source changes only the rows that are neither recommended nor strangers: with
     * "search_internet" they get an already-added button, otherwise no right button.
     */
    public FriendListAdapter(Context context,String source) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        appContext = (AppContext) context.getApplicationContext();
        this.source = source;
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
        return items.get(position).hashCode();
    }

    /**
     * Returns the live backing list, not a copy. Changes made through it show after
     * notifyDataSetChanged.
     */
    public ArrayList<ModelFriend> getList() {
        return items;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // 如果缓存convertView为空，则需要创建View
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.simple_list_show_item, null);
            holder.itemView = (ImageWithText) view.findViewById(R.id.iwt);
            if (NetworkUtils.isNotChinese(context)) {
                holder.itemView.setLayoutType(10);
            } else {
                holder.itemView.setLayoutType(9);
            }
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        final ModelFriend item = items.get(position);
        ModelFriend friend = item;
        // The "DMTalk" account takes its portrait from local settings instead of the head URL
        // built from its did.
        String headUrl = MessageUrls.getBaseHeadUrl(item.getDid());
        if("DMTalk".equals(item.getDid())){
            headUrl = AppSettings.getInstance(context).getPortraitUri("DMTalk");
        }
        /**
         * 设置头像
         */
        holder.itemView.setLeftImage(headUrl, R.drawable.more_default_avatar, R.drawable.more_default_avatar);
        /**
         * 设置姓名
         */
        holder.itemView.setLeftText(item.getName());
        /**
         * 设置标签
         */
        if (item.isDoctor()) {
            holder.itemView.setLeftTipsVisible(View.VISIBLE);
            holder.itemView.setleftTips(context.getString(R.string.message_friends_type_doctor),
                    context.getResources().getColor(
                            R.color.RGB_4A89DC));
        } else if (item.isFamily()) {
            holder.itemView.setLeftTipsVisible(View.VISIBLE);
            holder.itemView.setleftTips(context.getString(R.string.message_friends_type_family),
                    context.getResources().getColor(R.color.RGB_48CFAD));
        } else {
            holder.itemView.setLeftTipsVisible(View.GONE);
        }
        /**
         * 设置附加Text
         */
        if (!StringUtils.isEmpty(item.getExtra())) {
            holder.itemView.setSecondLeftText(item.getExtra());
        } else {
            holder.itemView.setSecondLineVisible(View.GONE);
        }
        /**
         * 设置右侧图标
         */
        if (item.getFriendType() == FriendType.RECOMMANDFRIEND) {
            holder.itemView.setRightIconVisible(View.VISIBLE);
            holder.itemView.setRightIcon(0
                    , R.dimen.font_16, 0);
            holder.itemView.setRightIconTextAndBg(
                    R.string.message_friend_operation_enter
                    , R.color.RGB_FFFFFF
                    , R.color.RGB_4A89DC
                    , R.color.RGB_4A89DC);
            holder.itemView.setRightIconClick(new RecommendClickListener(this,item,position));
            holder.itemView.setSecondLeftText(context.getResources().getString(R.string.message_recommand_reason)+item.getExtra());
        }else if(item.getFriendType() == FriendType.STRANGER){
            // 优先使用本地数据库中的好友记录
            friend = ((AppContext) context.getApplicationContext()).getActiveUser() == null?item:FriendDao.getInstance(context).queryFriend(((AppContext) context.getApplicationContext()).getActiveUser().getSn(),item.getDid());
            // With no active user or no stored record the list item is used, so friend is never
            // null below. When a record exists, isRequest and the click listener use it.
            if(friend == null)  friend = item;
            holder.itemView.setRightIconVisible(View.VISIBLE);
            if(friend.isRequest()){
                holder.itemView.setRightIcon(0
                        , R.dimen.font_16, 0);
                holder.itemView.setRightIconTextAndBg(
                        R.string.message_friend_operation_agree
                        , R.color.RGB_4A89DC
                        , R.color.RGB_FFFFFF
                        , R.color.RGB_4A89DC);
            }else{
                holder.itemView.setRightIcon(0
                        , R.dimen.font_16, 0);
                holder.itemView.setRightIconTextAndBg(
                        R.string.message_search_list_item_add
                        , R.color.RGB_4A89DC
                        , R.color.RGB_FFFFFF
                        , R.color.RGB_4A89DC);
            }
            holder.itemView.setRightIconClick(new AddFriendClickListener(this,friend,position));
        }
        else{
            //显示是不是已经添加过了
            if(!TextUtils.isEmpty(source) && source.equals("search_internet") ) {
                // Only search results show the already-added button. In other lists, rows of this
                // kind hide the right button.
                holder.itemView.setRightIcon(0, R.dimen.font_16, 0);
                holder.itemView.setRightIconTextAndBg(R.string.message_search_list_item_added
                        , R.color.RGB_4A89DC
                        , R.color.RGB_FFFFFF
                        , R.color.RGB_4A89DC);
                holder.itemView.setRightIconClick(new SearchAddClickListener(this,item,position));
            }
            else {
                holder.itemView.setRightIconVisible(View.GONE);
            }

        }
        /**
         * 设置是第一个条目还是最后一个条目
         */
        if (position == 0) {
            holder.itemView.setShowMode("none");
        } else {
            holder.itemView.setShowMode("top");
        }
        /**
         * 设置第一条推荐好友和普通朋友间距
         */
        if(position>0 && items.get(position-1).getFriendType() == FriendType.RECOMMANDFRIEND
                && friend.getFriendType() != FriendType.RECOMMANDFRIEND){
            // The first ordinary row after a run of recommended rows gets extra top space and mode
            // "none", so the two groups are set apart. friend is used here, so for strangers a
            // stored record's type decides.
            view.setPadding(0, context.getResources().getDimensionPixelOffset(R.dimen.px_to_dip_20),0,0);
            holder.itemView.setShowMode("none");
        }else{
            // Reset, because a recycled view may still carry the padding added at a group
            // boundary.
            view.setPadding(0, 0,0,0);
        }
        return view;
    }

    class ViewHolder {
        ImageWithText itemView;
    }

    /**
     * Replaces the list reference without notifying. Callers must call notifyDataSetChanged
     * afterwards, and the adapter then shares the caller's list.
     */
    public void setList(ArrayList<ModelFriend> list) {
        items = list;
    }

    public void setOnRightButtonClickListener(RightButtonClickListener li) {
        this.rightButtonClickListener = li;
    }

    /**
     * Receives the row's model and position when its right button is tapped while the network is
     * connected.
     */
    public interface RightButtonClickListener {
        void onRightButtonClick(ModelFriend friend, int position);
    }
}
