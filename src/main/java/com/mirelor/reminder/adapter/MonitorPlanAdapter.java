/*
 * Shows each monitor plan as a row with the time point's name, the plan's time and seven day
 * marks. A tap on a day mark does not change the plan; it only reports the plan, the day index and
 * the proposed new mark to the registered MonitorStateListener, which must update the data and
 * refresh the list. The adapter keeps the caller's list by reference, so changes made through
 * getList or by the caller show after the next refresh.
 */
package com.mirelor.reminder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.reminder.db.bean.IconAction;
import com.mirelor.reminder.db.bean.ModelMonitorPlan;

import java.util.ArrayList;

/**
 * List adapter for monitor plans. Each row shows the time point, its time and one mark per
 * weekday; tapping a mark switches that day's reminder between clock and none.
 */
public class MonitorPlanAdapter extends BaseAdapter {
    /**
     * Order matters: the array index is both the index passed to getIconActionId and the day
     * reported to the listener, so day1 maps to 0.
     */
    private static final int[] DAY_VIEW_IDS = {R.id.reminder_monitor_plan_item_day1,
            R.id.reminder_monitor_plan_item_day2, R.id.reminder_monitor_plan_item_day3,
            R.id.reminder_monitor_plan_item_day4, R.id.reminder_monitor_plan_item_day5,
            R.id.reminder_monitor_plan_item_day6, R.id.reminder_monitor_plan_item_day7};

    /**
     * Shared with the caller, not copied; setList only swaps the reference and does not call
     * notifyDataSetChanged.
     */
    private ArrayList<ModelMonitorPlan> plans;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Package-visible and may be null; taps are ignored while no listener is set.
     */
    MonitorStateListener stateListener;

    public MonitorPlanAdapter(Context context, ArrayList<ModelMonitorPlan> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.plans = list;
    }

    @Override
    public int getCount() {
        return plans.size();
    }

    @Override
    public Object getItem(int position) {
        return plans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift when rows are added or removed.
        return position;
    }

    public ArrayList<ModelMonitorPlan> getList() {
        return plans;
    }

    public void setList(ArrayList<ModelMonitorPlan> list) {
        this.plans = list;
    }

    public void setOnMonitorStateChangedListener(MonitorStateListener listener) {
        this.stateListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused, so every view in it is set again below, click listeners
        // included, to avoid keeping another plan's state.
        if (view == null) {
            view = inflater.inflate(R.layout.reminder_monitor_plan_list_item, null);
        }
        final ModelMonitorPlan plan = plans.get(position);
        ((TextView) view.findViewById(R.id.reminder_monitor_plan_item_name))
                .setText(plan.getTimePoint().getResString(context) + " " + plan.timeStr());
        for (int i = 0; i < DAY_VIEW_IDS.length; i++) {
            // Copied into a final local so the click listener keeps this row's day rather than the
            // loop variable.
            final int day = i;
            final IconAction action = plan.getIconActionId(i);
            TextView dayView = (TextView) view.findViewById(DAY_VIEW_IDS[i]);
            dayView.setText(action.getResString(context));
            dayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (stateListener != null) {
                        // Proposes a toggle: a clock mark becomes normal, and any other mark,
                        // normal or not, becomes clock.
                        stateListener.onMonitorStateChanged(plan, day,
                                action == IconAction.Icon_Clock ? IconAction.Icon_Normal : IconAction.Icon_Clock);
                    }
                }
            });
        }
        return view;
    }

    /**
     * Receives a changed mark of one plan, or of one weekday for all plans.
     */
    public interface MonitorStateListener {
        void onMonitorStateChanged(ModelMonitorPlan plan, int index, IconAction action);

        /**
         * Not called from this adapter; it is for a tap on a weekday header covering all plans.
         */
        void onMonitorWeekdayClick(int index, IconAction action);
    }
}
