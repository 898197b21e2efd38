/*
 * Feeds an expandable list of accounts the user can pick from: three groups (own accounts, family
 * and friends) in the normal mode, or a single group of patients in doctor mode. getChildrenList
 * maps a group position to its backing list and is shared by the count, item and id methods, so
 * each group's rows come from one list. Each row shows a name and, when accountSn matches that
 * entry under the rules in getChildView, a visible mark and a highlighted title. The set methods
 * swap in new backing lists.
 */
package com.mirelor.data.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.doctor.patients.bean.ModelPatient;
import com.mirelor.message.db.bean.ModelFriend;
import com.mirelor.user.db.bean.User;

import java.util.ArrayList;

/**
 * 好友、家人、患者列表适配器
 *
 */
public class FriendListAdapter extends BaseExpandableListAdapter {
    /**
     * Title string ids for groups 0, 1 and 2; their order fixes which list getChildrenList returns
     * for each position, and they also serve as the group ids.
     */
    private static final int[] GROUP_TITLE_ID = new int[]{R.string.data_my_account, R.string.data_my_family,
            R.string.data_my_friends};
    private static final int TITLE_ID = R.string.doctor_message_patients_title_hint;
    private LayoutInflater inflater;
    private Context        context;
    /**
     * Serial number of the account whose row gets marked as selected; when it is null, no row is
     * marked.
     */
    private String         accountSn;
    private ArrayList<User>        users = new ArrayList<User>();
    private ArrayList<ModelFriend> friends = new ArrayList<ModelFriend>();
    private ArrayList<ModelPatient> patients = new ArrayList<ModelPatient>();
    private ArrayList<ModelFriend> families = new ArrayList<ModelFriend>();
    /**
     * Chooses the single patients group over the three account groups; set only in the
     * constructor.
     */
    private boolean doctorMode;
    private AppContext appContext;

    public FriendListAdapter(Context context, String sn) {
        this.context = context;
        this.accountSn = sn;
        this.inflater = LayoutInflater.from(this.context);
        this.appContext = (AppContext)this.context.getApplicationContext();
        if("doctor".equals("mirelor")){
            doctorMode = true;
        }
    }

    @Override public Object getChild(int groupPosition, int childPosition) {
        return getChildrenList(groupPosition).get(childPosition);
    }

    @Override public long getChildId(int groupPosition, int childPosition) {
        // In doctor mode the id comes straight from the patients list, the only list used there;
        // ids are element hash codes, which hasStableIds reports as stable.
        return doctorMode ? patients.get(childPosition).hashCode() : getChildrenList(groupPosition).get(childPosition).hashCode();
    }

    @Override public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        // Row views are recycled: a new one is inflated only when none is passed in, and its
        // looked-up text views are stored as the tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.data_main_friend_list_item, null);
            holder = new ChildViewHolder();
            holder.titleView  = (TextView) convertView.findViewById(R.id.data_main_friend_list_item_title);
            holder.markView   = (TextView) convertView.findViewById(R.id.data_main_friend_list_item_select);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        String name;
        boolean isActive = false;
        if(doctorMode){
            // 医生模式
            ModelPatient patient = this.patients.get(childPosition);
            // A non-empty remark takes precedence over the patient's own name.
            if(null != patient.getRemarks() && !"".equals(patient.getRemarks())) {
                name = patient.getRemarks();
            }else {
                name = patient.getName();
            }

            // A patient is marked when the selected serial is not the active user's own and equals
            // the patient's did.
            if (null != accountSn && !accountSn.equals(appContext.getActiveUser().getSn()) && accountSn.equals(patient.getDid())) {
                isActive = true;
            }
        }else{
            if (groupPosition == 0) {
                // 我的账号
                final User userItem = users.get(childPosition);
                name = userItem.getName();
                // An own account is marked only when the selected serial is the active user's and
                // equals this entry's serial.
                if (null != accountSn && accountSn.equals(appContext.getActiveUser().getSn()) &&
                        accountSn.equals(userItem.getSn())) {
                    isActive = true;
                }
            } else if (groupPosition == 1) {
                // 家人
                final ModelFriend friendItem = families.get(childPosition);
                name = friendItem.getName();
                User user = appContext.getActiveUser();
                // Family and friend rows use the opposite test: the selected serial must differ
                // from the active user's and match the entry's did, so selecting oneself marks
                // only a row in the account group. A null active user leaves the row unmarked.
                if (null != user && null != accountSn && !accountSn.equals(user.getSn()) && accountSn.equals(friendItem.getDid())) {
                    isActive = true;
                }
            } else {
                final ModelFriend friendItem = friends.get(childPosition);
                name = friendItem.getName();
                User user = appContext.getActiveUser();
                if (null != user && null!=accountSn && !accountSn.equals(user.getSn()) && accountSn.equals(friendItem.getDid())) {
                    isActive = true;
                }
            }
        }

        holder.titleView.setText(name);
        // Both branches set visibility and color, since a recycled view may still carry the
        // previous row's state.
        if(isActive){
            holder.markView.setVisibility(View.VISIBLE);
            holder.titleView.setTextColor(Color.parseColor("#4a89dc"));
        }else{
            holder.markView.setVisibility(View.INVISIBLE);
            holder.titleView.setTextColor(Color.parseColor("#434a54"));
        }

        return convertView;
    }

    @Override public int getChildrenCount(int groupPosition) {
        return getChildrenList(groupPosition).size();
    }

    @Override public Object getGroup(int groupPosition) {
        if(doctorMode){
            return context.getString(TITLE_ID);
        }else {
            return context.getString(GROUP_TITLE_ID[groupPosition]);
        }
    }

    @Override public int getGroupCount() {
        return doctorMode ? 1 : GROUP_TITLE_ID.length;
    }

    @Override public long getGroupId(int groupPosition) {
        return doctorMode ? TITLE_ID : GROUP_TITLE_ID[groupPosition];
    }

    @Override public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.data_main_friend_list_head, null);
            holder = new GroupViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.data_main_friend_list_head_title);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // Doctor mode shows one fixed title regardless of position.
        if(doctorMode){
            holder.titleView.setText(TITLE_ID);
        }else {
            // 默认显示
            int visible = View.VISIBLE;
            // 家人
            if (groupPosition == 1 && families.size() <= 0) {
                visible = View.GONE;
            }
            // 朋友
            else if (groupPosition == 2 && friends.size() <= 0) {
                visible = View.GONE;
            }
            // An empty family or friends group hides only its title text view with GONE; the
            // account group's title always shows.
            holder.titleView.setVisibility(visible);
            holder.titleView.setText(GROUP_TITLE_ID[groupPosition]);
        }

        return convertView;
    }

    @Override public boolean hasStableIds() {
        return true;
    }

    @Override public boolean isChildSelectable(int groupPosition, int childPosition) { return true; }

    /**
     * Each of the four setters ignores a null or empty list and keeps the previous one, so they
     * cannot clear a group.
     */
    public void setFamilys(ArrayList<ModelFriend> families) {
        if (null != families && families.size() > 0) {
            this.families = families;
        }
    }

    public void setFriends(ArrayList<ModelFriend> friends) {
        if (null != friends && friends.size() > 0) {
            this.friends = friends;
        }
    }

    public void setPatients(ArrayList<ModelPatient> patients) {
        if (null != patients && patients.size() > 0) {
            this.patients = patients;
        }
    }

    public void setUsers(ArrayList<User> users) {
        if (null != users && users.size() > 0) {
            this.users = users;
        }
    }

    /**
     * 获取某一组的子数据列表
     */
    private ArrayList getChildrenList(int groupPosition){
        // Positions above 1 fall through to friends; in doctor mode the position is ignored.
        return doctorMode?patients:(groupPosition == 0 ? users : (groupPosition == 1 ? families : friends));
    }
    
    private final class ChildViewHolder {
        TextView titleView;
        TextView markView;
    }

    private final class GroupViewHolder {
        TextView titleView;
    }
}
