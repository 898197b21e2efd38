/*
 * Expandable list adapter for advisory time slots. Each group row shows a name and an add button.
 * Each child row shows a "start~end" time range split into two text views. Every row records its
 * group position, and its child position (-1 for group rows), as view tags keyed by the
 * tv_start_time and tv_end_time ids. Clicks are wrapped in listener objects given this adapter and
 * the row's positions. The caller's three callbacks are kept in package-visible fields set through
 * the setters.
 */
package com.mirelor.doctor.account;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mirelor.R;

import java.util.List;

public class AdvisoryExpandableAdapter extends BaseExpandableListAdapter
{

    private List<List<String>> childData;
    private List<String> groupData;
    private Context context;
    private LayoutInflater inflater;
    AddTimeClickListener addTimeListener;
    StartTimeClickListener startTimeListener;
    EndTimeClickListener endTimeListener;

    /**
     * The lists are held by reference, so the caller's later edits show only after the usual
     * notifyDataSetChanged.
     */
    public AdvisoryExpandableAdapter(Context context, List<String> groupData, List<List<String>> childData)
    {
        this.context = context;
        this.childData = childData;
        this.groupData = groupData;
        inflater = LayoutInflater.from(context);
    }

    public Object getChild(int groupPosition, int childPosition)
    {
        return childData.get(groupPosition).get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition)
    {
        // Ids are just positions, which is why hasStableIds returns false.
        return (long)childPosition;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent)
    {
        ChildHolder childholder;
        String s;
        // Inflates and caches the two text views in a ChildHolder only when there is no recycled
        // view.
        if(view == null)
        {
            childholder = new ChildHolder();
            View view1 = inflater.inflate(R.layout.item_doctor_advisory_child, null);
            childholder.startTime = (TextView)view1.findViewById(R.id.tv_start_time);
            childholder.endTime = (TextView)view1.findViewById(R.id.tv_end_time);
            view1.setTag(childholder);
            view = view1;
        } else
        {
            childholder = (ChildHolder)view.getTag();
        }
        // Tags are written on every call, so a recycled view always carries its current positions.
        view.setTag(R.id.tv_start_time,groupPosition);
        view.setTag(R.id.tv_end_time,childPosition);
        // Quotes are stripped before splitting. Example: "\"08:00~12:00\"" becomes "08:00~12:00",
        // which splits into "08:00" and "12:00". An empty value shows the start and end hint
        // strings. A non-empty value must contain "~" because as[1] is read.
        s = childData.get(groupPosition).get(childPosition).replace("\"", "");
        if(TextUtils.isEmpty(s))
        {
            childholder.startTime.setText(R.string.doctor_account_my_service_advisory_time_start);
            // 未设置时间时显示默认提示
            childholder.endTime.setText(R.string.doctor_account_my_service_advisory_time_end);
        } else
        {
            String as[] = s.split("~");
            childholder.startTime.setText(as[0]);
            childholder.endTime.setText(as[1]);
        }
        // Listeners are rebuilt on each bind so a recycled row reports its new positions.
        childholder.startTime.setOnClickListener(new StartTimeViewClickListener(this, groupPosition, childPosition));
        childholder.endTime.setOnClickListener(new EndTimeViewClickListener(this, groupPosition, childPosition));
        return view;
    }

    public int getChildrenCount(int groupPosition)
    {
        return childData.get(groupPosition).size();
    }

    public Object getGroup(int groupPosition)
    {
        return groupData.get(groupPosition);
    }

    public int getGroupCount()
    {
        return groupData.size();
    }

    public long getGroupId(int groupPosition)
    {
        return (long)groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent)
    {
        GroupHolder groupholder;
        if(view == null)
        {
            groupholder = new GroupHolder();
            View view1 = inflater.inflate(R.layout.item_advisory_group, null);
            groupholder.groupName = (TextView)view1.findViewById(R.id.tv_group_name);
            groupholder.addButton = (Button)view1.findViewById(R.id.btn_doctor_add_action);
            view1.setTag(groupholder);
            view = view1;
        } else
        {
            groupholder = (GroupHolder)view.getTag();
        }
        view.setTag(R.id.tv_start_time,groupPosition);
        // A child position of -1 marks this view as a group row rather than a time slot.
        view.setTag(R.id.tv_end_time,Integer.valueOf(-1));
        String s = groupData.get(groupPosition);
        groupholder.groupName.setText(s);
        groupholder.addButton.setOnClickListener(new GroupAddClickListener(this, groupPosition));
        return view;
    }

    public boolean hasStableIds()
    {
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    public void setOnAddTimeClickListener(AddTimeClickListener addtimeclicklistener)
    {
        addTimeListener = addtimeclicklistener;
    }

    public void setOnEndTimeClickListener(EndTimeClickListener endtimeclicklistener)
    {
        endTimeListener = endtimeclicklistener;
    }

    public void setOnStartTimeClickListener(StartTimeClickListener starttimeclicklistener)
    {
        startTimeListener = starttimeclicklistener;
    }




	/**
	 * Callbacks the screen implements for add, start-time and end-time clicks.
	 */
	public static interface AddTimeClickListener
    {

        public abstract void addClick(int groupPosition, View view);
    }
	public static interface StartTimeClickListener
    {

        public abstract void startTimeClick(int groupPosition, int childPosition, View view);
    }
	public static interface EndTimeClickListener
    {

        public abstract void endTimeClick(int groupPosition, int childPosition, View view);
    }

    class ChildHolder
    {

        TextView startTime;
        TextView endTime;
    }

    class GroupHolder
    {

         TextView groupName;
         Button addButton;
    }

}
