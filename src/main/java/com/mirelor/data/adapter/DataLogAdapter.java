/*
 * Feeds an ExpandableListView with glucose log days: each ModelDataLog in dataList is a group row
 * showing its date string, a weekday name and a badge, and each entry of its getLogs() is a child
 * row summarizing one ModelData reading. Every group and child lookup indexes straight into
 * dataList, so positions from the list view must be in range of the list currently held.
 * getChildView turns a reading into colors and texts using the unit and color rules of DataCommon
 * and the thresholds in dataSettings. getGroupPosition and getPosition map a date to a group index
 * and to a flat row index. setList swaps the backing list and clearData empties it; only clearData
 * notifies the view.
 */
package com.mirelor.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.ui.views.IconTextView;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.data.common.DataCommon;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.data.db.bean.ModelDataLog;
import com.mirelor.data.db.bean.ModelDataSettings;
import com.mirelor.data.log.views.DataLogValueView;
import com.mirelor.foodsport.db.model.GlucoseUnit;
import com.mirelor.foodsport.db.model.TimePoint;

import java.util.ArrayList;

/**
 * 数据详情列表的adapter
 *
 */
public class DataLogAdapter extends BaseExpandableListAdapter
{
    private Context               context;
    /**
     * Backing list of day groups; setList replaces it outright, so after that call this is the
     * caller's own list and clearData empties that list too.
     */
    private ArrayList<ModelDataLog> dataList = new ArrayList<ModelDataLog>();

    /**
     * Thresholds handed to DataCommon.getValueColor; starts as a fresh ModelDataSettings built
     * from the context and can be swapped by setDataSettings, which affects rows bound afterwards.
     */
    private ModelDataSettings     dataSettings;
    private                       LayoutInflater inflater;
    /**
     * Weekday labels from R.array.weeks, indexed by DateUtils.getWeekdayIndex in getGroupView, so
     * the array needs an entry for every index that method returns.
     */
    private                       String[] weekNames;

    /**
     * 构造函数
     *
     * @param c 上下文
     */
    public DataLogAdapter(Context c){
        context = c;
        dataSettings = new ModelDataSettings(context);
        inflater = LayoutInflater.from(context);

        weekNames = context.getResources().getStringArray(R.array.weeks);
    }

    /**
     * 清除所有的数据
     */
    public void clearData(){
        dataList.clear();
        notifyDataSetChanged();
    }

    /**
     * 获取数据项
     *
     * childPosition：子项位置
     */
    @Override
    public Object getChild(int groupPosition, int childPosition){
        return dataList.get(groupPosition).getLogs().get(childPosition);
    }

    /**
     * Gets the ID for the given child within the given group.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition){
        // The child's hashCode serves as its id; hasStableIds returns true, so the list view takes
        // these values as stable across data changes.
        return dataList.get(groupPosition).getLogs().get(childPosition).hashCode();
    }

    /**
     * 获取子元素层
     *
     * @param groupPosition 父类序列
     * @param childPosition 子类序列
     * @param isLastChild   是否是最后一个子
     * @param convertView   子视图
     * @param parent        父视图
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent){

        ChildViewHolder holder;
        // Child views are inflated and looked up only on first use; a recycled convertView carries
        // its ChildViewHolder in the tag, so anything a bind does not set stays as the previous
        // row left it.
        if (convertView == null) {
            holder = new ChildViewHolder();

            convertView = inflater.inflate(R.layout.data_log_list_item, null);

            holder.valueView = (DataLogValueView) convertView.findViewById(R.id.data_log_item_list_item_value);
            holder.timePointView = (TextView) convertView.findViewById(R.id.data_log_item_list_item_time_point);
            holder.timeView = (TextView) convertView.findViewById(R.id.data_log_item_list_item_time);
            holder.insulinIcon = (IconTextView) convertView.findViewById(R.id.data_log_item_list_insulin_icon);
            holder.insulinView = (TextView) convertView.findViewById(R.id.data_log_item_list_insulin);
            holder.hypoglycemicIcon = (IconTextView) convertView.findViewById(R.id.data_log_item_list_hypoglycemic_icon);
            holder.hypoglycemicView = (TextView) convertView.findViewById(R.id.data_log_item_list_hypoglycemic);
            holder.foodIcon = (IconTextView) convertView.findViewById(R.id.data_log_item_list_food_icon);
            holder.foodView = (TextView) convertView.findViewById(R.id.data_log_item_list_food);
            holder.redPointView = (TextView) convertView.findViewById(R.id.red_point);
            holder.sportIcon = (IconTextView) convertView.findViewById(R.id.data_log_item_list_sport_icon);
            holder.sportView = (TextView) convertView.findViewById(R.id.data_log_item_list_sport);
            holder.feelIcon = (IconTextView) convertView.findViewById(R.id.data_log_item_list_feel_icon);
            holder.feelView = (TextView) convertView.findViewById(R.id.data_log_item_list_feel);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        ModelData msgModel = dataList.get(groupPosition).getLogs().get(childPosition);

        GlucoseUnit unit = DataCommon.getDataUnit(context);

        // The range color is computed first and then replaced with grey when there is no positive
        // value, so a missing reading never takes a range color.
        int color = DataCommon.getValueColor(context, msgModel.getValue(), msgModel.getTimePoint(), dataSettings);
        if (msgModel.getValue() > 0) {
            holder.valueView.setValue(DataCommon.formatDataValue(context, msgModel.getValue()));
        } else {
            holder.valueView.setValue(null);
            color = context.getResources().getColor(R.color.RGB_AAB2BD);
        }

        // Random time point rows ignore the range color and use white with grey text whatever the
        // value. Other rows use the color from above with white text for a real value and grey
        // text otherwise; e.g. value 0 at a fixed time point gives the grey RGB_AAB2BD color and
        // grey text.
        if(msgModel.getTimePoint() == TimePoint.Time_Random){
            holder.valueView.setColor(context.getResources().getColor(R.color.RGB_FFFFFF));
            holder.valueView.setValueFontColor(context.getResources().getColor(R.color.RGB_929292));
        }else {
            holder.valueView.setColor(color);
            if (msgModel.getValue() > 0) {
                holder.valueView.setValueFontColor(context.getResources().getColor(R.color.RGB_FFFFFF));
            } else {
                holder.valueView.setValueFontColor(context.getResources().getColor(R.color.RGB_929292));
            }
        }

        holder.valueView.setUnit(unit.getResString(context));

        holder.timePointView.setText(msgModel.getTimePoint().getResString(context));
        // The HH:mm time is set and made visible only when NetworkUtils.isNotChinese returns
        // false; otherwise the view keeps whatever visibility the layout or an earlier bind gave
        // it.
        if (!NetworkUtils.isNotChinese(context)) {
            holder.timeView.setVisibility(View.VISIBLE);
        holder.timeView.setText(DateUtils.formatDate(msgModel.getDataTime(), "HH:mm"));
        }

        // Insulin counts above zero are rounded by NetworkUtils.round and shown with a U suffix in
        // dark text with the icon selected; zero or less shows the placeholder string in grey.
        float value = msgModel.getInsulinCount();
        holder.insulinIcon.setSelected(value > 0);
        if (value > 0) {
            holder.insulinView.setText(NetworkUtils.round(value) + "U");
            holder.insulinView.setTextColor(context.getResources().getColor(R.color.RGB_434A54));
        } else {
            holder.insulinView.setText(R.string.data_log_item_insulin);
            holder.insulinView.setTextColor(context.getResources().getColor(R.color.RGB_AAB2BD));
        }

        // The same float variable is reused; hypoglycemic counts show the rounded number with no
        // unit suffix.
        value = msgModel.getHypoglycemicCount();
        holder.hypoglycemicIcon.setSelected(value > 0);
        if (value > 0) {
            holder.hypoglycemicView.setText(NetworkUtils.round(value));
            holder.hypoglycemicView.setTextColor(context.getResources().getColor(R.color.RGB_434A54));
        } else {
            holder.hypoglycemicView.setText(R.string.data_log_item_null);
            holder.hypoglycemicView.setTextColor(context.getResources().getColor(R.color.RGB_AAB2BD));
        }

        int caloric = msgModel.getFoodCaloric();
        // Food counts as present only when the food list is non-empty and the data flag is 0; when
        // food is not shown, a flag of 1 shows the red point instead, and any other flag hides it.
        holder.foodIcon.setSelected((msgModel.getFoodList().size() > 0) && (msgModel.getDataFlag() == 0));
        if (holder.foodIcon.isSelected()) {
            holder.redPointView.setVisibility(View.GONE);
            holder.foodView.setText(String.valueOf(caloric));
            holder.foodView.setTextColor(context.getResources().getColor(R.color.RGB_434A54));
        } else {
            holder.foodView.setText(R.string.data_log_item_null);
            holder.foodView.setTextColor(context.getResources().getColor(R.color.RGB_AAB2BD));

            if (msgModel.getDataFlag() == 1) {
                holder.redPointView.setVisibility(View.VISIBLE);
            } else {
                holder.redPointView.setVisibility(View.GONE);
            }
        }

        caloric = msgModel.getSportCaloric();
        holder.sportIcon.setSelected(msgModel.getSportList().size() > 0);
        if (holder.sportIcon.isSelected()) {
            holder.sportView.setText(String.valueOf(caloric));
            holder.sportView.setTextColor(context.getResources().getColor(R.color.RGB_434A54));
        } else {
            holder.sportView.setText(R.string.data_log_item_null);
            holder.sportView.setTextColor(context.getResources().getColor(R.color.RGB_AAB2BD));
        }

        // Blood pressure is shown as diastolic/systolic, e.g. 80 and 120 give "80/120"; either
        // value above zero is enough to show it.
        if (msgModel.getDiastolic() > 0 || msgModel.getSystolic() > 0) {
            holder.feelIcon.setSelected(true);
            holder.feelView.setText(msgModel.getDiastolic() + "/" + msgModel.getSystolic());
            holder.feelView.setTextColor(context.getResources().getColor(R.color.RGB_434A54));
        } else {
            holder.feelIcon.setSelected(false);
            holder.feelView.setText(R.string.data_log_item_blood_pressure_null);
            holder.feelView.setTextColor(context.getResources().getColor(R.color.RGB_AAB2BD));
        }

        return convertView;
    }

    /**
     * 获取指定组下所有子项目的数量
     */
    @Override
    public int getChildrenCount(int groupPosition){
        return dataList.get(groupPosition).getLogs().size();
    }

    /**
     * 获取数据项
     *
     * groupPosition：组位置
     */
    @Override
    public Object getGroup(int groupPosition){
        return dataList.get(groupPosition);
    }

    /**
     * 获取组数
     *
     * 组数
     */
    @Override
    public int getGroupCount(){
        return dataList.size();
    }

    /**
     * Gets the ID for the group at the given position. This group ID must be unique across groups. The combined ID (see getCombinedGroupId(long)) must
     * be unique across ALL items (groups and all children).
     *
     * @param groupPosition 组号
     * @return group ID.
     */
    @Override
    public long getGroupId(int groupPosition){
        return dataList.get(groupPosition).hashCode();
    }

    /**
     * Gets the position of the group for the given date, or 0 if there is no such group.
     *
     * @param date Group日期
     * @return group position.
     */
    public int getGroupPosition(long date){
        // Builds a probe group for the date so indexOf can find the match through ModelDataLog's
        // equals, with both the raw date and its yyyy/MM/dd string filled in.
        ModelDataLog m = new ModelDataLog();
        m.setDate(date);
        m.setDateStr(DateUtils.formatDate(m.getDate(), "yyyy/MM/dd"));

        int position = dataList.indexOf(m);

        // A date with no group falls back to the first group instead of -1, so callers cannot tell
        // a miss from a match at index 0.
        return position >= 0 ? position : 0;
    }

    /**
     * 设置父视图
     *
     * groupPosition：父序列
     * isExpanded：是否展开
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent){
        GroupViewHolder holder = null;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.data_log_list_group, null);
            holder.dateView = (TextView) convertView.findViewById(R.id.data_log_list_item_head_date);
            holder.weekView = (TextView) convertView.findViewById(R.id.data_log_list_item_head_week);
            holder.badgeView = (TextView) convertView.findViewById(R.id.bg);

            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        ModelDataLog data = dataList.get(groupPosition);
        holder.dateView.setText(data.getDateStr());
        holder.weekView.setText(weekNames[DateUtils.getWeekdayIndex(data.getDate())]);
        // The badge is hidden for the first group and shown on every later one, whatever the group
        // holds.
        holder.badgeView.setVisibility(groupPosition == 0 ? View.GONE : View.VISIBLE);

        return convertView;
    }

    /**
     * 获取数据列表
     *
     * 数据列表
     */
    public ArrayList<ModelDataLog> getList(){
        // Returns the live backing list, not a copy; changes made through it alter what the
        // adapter reads, but the view refreshes only after notifyDataSetChanged.
        return dataList;
    }


    /**
     * Flat list position of the group for the given date: every earlier group counts
     * its children plus its own header row.
     */
    public int getPosition(long date){
        // Example: child counts 3, 2, 4 and the date matching group 2: i=0 adds 4, i=1 adds 3, i=2
        // adds 1, giving 8. An unmatched date maps to group 0 and yields 1, and an empty list
        // yields 0.
        int groupPosition = getGroupPosition(date);
        int position = 0;
        for (int i = 0; i < dataList.size(); i++) {
            if (groupPosition < i) {
                break;
            } else if (groupPosition == i) {
                position++;
                break;
            } else {
                position += dataList.get(i).getLogs().size() + 1;
            }
        }

        return position;
    }

    @Override
    public boolean hasStableIds(){
        // Indicates whether the child and group IDs are stable across changes to the
        // underlying data.
        return true;
    }

    /**
     * Whether the child at the specified position is selectable.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition){
        return true;
    }

    /**
     * Does not notify; the new thresholds apply to rows bound afterwards.
     */
    public void setDataSettings(ModelDataSettings settings){
        dataSettings = settings;
    }

    /**
     * Keeps the given list itself without calling notifyDataSetChanged, so the caller has to
     * trigger the refresh.
     */
    public void setList(ArrayList<ModelDataLog> list){
        dataList = list;
    }

    /**
     * Cached in each child row's tag so getChildView reaches its subviews without repeating the
     * findViewById lookups.
     */
    class ChildViewHolder {
        DataLogValueView valueView;
        TextView timePointView;
        TextView timeView;
        IconTextView insulinIcon;
        TextView insulinView;
        IconTextView hypoglycemicIcon;
        TextView hypoglycemicView;
        IconTextView foodIcon;
        TextView foodView;
        IconTextView sportIcon;
        TextView sportView;
        IconTextView feelIcon;
        TextView feelView;
        TextView redPointView;
    }

    /**
     * Cached in each group row's tag for the same reuse in getGroupView.
     */
    class GroupViewHolder {
        TextView dateView;
        TextView weekView;
        TextView badgeView;
    }
}
