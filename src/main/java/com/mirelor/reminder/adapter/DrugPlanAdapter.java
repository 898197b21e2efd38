/*
 * List adapter for drug plans, where each row shows the plan time, its repeat days, the drugs with
 * their units and an on/off switch. Repeat days are read as a bit mask, and the whole-week and
 * one-time values get their own strings. Each row's switch gets a DrugPlanSwitchListener built
 * from this adapter and the row position. stateListener, set through
 * setOnDrugPlanStateChangedListener, is kept package-visible.
 */
package com.mirelor.reminder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.ui.views.SlideSwitch;
import com.mirelor.foodsport.db.bean.ModelDrug;
import com.mirelor.reminder.db.bean.ModelDrugPlan;
import com.mirelor.reminder.db.bean.Weekday;

import java.util.ArrayList;
import java.util.List;

public class DrugPlanAdapter extends BaseAdapter {
    private ArrayList<ModelDrugPlan> plans = new ArrayList<ModelDrugPlan>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Package-private so classes in this package, such as the switch listener, can reach it.
     */
    DrugPlanStateListener stateListener;

    /**
     * Indexed by weekday bit, 0 to 6, so it needs at least seven entries for any mask other than
     * the whole-week and once values.
     */
    private String[] weekdayNames;

    public DrugPlanAdapter(Context context, ArrayList<ModelDrugPlan> list, String[] weekdays) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.plans = list;
        this.weekdayNames = weekdays;
    }

    @Override
    public int getCount() {
        return this.plans.size();
    }

    @Override
    public Object getItem(int position) {
        return this.plans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return this.plans.get(position).hashCode();
    }

    /**
     * Hands out the live list, not a copy, so changes to it affect what the adapter shows.
     */
    public ArrayList<ModelDrugPlan> getList() {
        return this.plans;
    }
    class DrugPlanViewHolder {
        TextView timeView;
        TextView weekdayView;
        TextView drugView;
        SlideSwitch switchView;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DrugPlanViewHolder viewHolder;
        View drugPlanView = convertView;
        if (drugPlanView == null) {
            viewHolder = new DrugPlanViewHolder();
            drugPlanView = inflater.inflate(R.layout.reminder_drug_plan_list_item, null);
            viewHolder.timeView = ((TextView) drugPlanView.findViewById(R.id.reminder_drug_plan_item_time));
            viewHolder.weekdayView = ((TextView) drugPlanView.findViewById(R.id.reminder_drug_plan_item_weekday));
            viewHolder.drugView = ((TextView) drugPlanView.findViewById(R.id.reminder_drug_plan_item_drug));
            viewHolder.switchView = ((SlideSwitch) drugPlanView.findViewById(R.id.reminder_drug_plan_item_switch));
            drugPlanView.setTag(viewHolder);
        } else {
            viewHolder = (DrugPlanViewHolder) drugPlanView.getTag();
        }
        ModelDrugPlan drugPlan = this.plans.get(position);

        viewHolder.timeView.setText(drugPlan.timeStr());
        // Both whole-week ids print the same All text.
        if ((drugPlan.getRepeated() == Weekday.All.getDayId()) | (drugPlan.getRepeated() == Weekday.All2.getDayId())) {
            viewHolder.weekdayView.setText(Weekday.All.getReminderString(this.context));
        } else if (drugPlan.getRepeated() != Weekday.Once.getDayId()) {
            StringBuilder sb = new StringBuilder();
            // Bit i selects weekdayNames[i]; for example, repeated 5 (binary 101) prints names 0
            // and 2, each followed by a space.
            for (int i = 0; i < 7; i++) {
                if ((drugPlan.getRepeated() >> i & 1) > 0) {
                    sb.append(this.weekdayNames[i]);
                    sb.append(" ");
                }
            }
            viewHolder.weekdayView.setText(sb.toString());
        } else {
            viewHolder.weekdayView.setText(Weekday.Once.getReminderString(this.context));
        }

        List<ModelDrug> drugList = drugPlan.getDrugList();
        if (drugList.size() > 0) {
            StringBuilder sbDrug = new StringBuilder();
            for (ModelDrug drug : drugList) {
                sbDrug.append(drug.getName());
                sbDrug.append(" ");
                sbDrug.append(drug.getUnit(this.context));
                sbDrug.append("  ");
            }
            viewHolder.drugView.setText(sbDrug.toString());
        } else {
            // Cleared explicitly because a recycled row would otherwise keep the previous plan's
            // drugs.
            viewHolder.drugView.setText("");
        }
        viewHolder.switchView.setStatus(drugPlan.isEnable());
        // A new listener is set on every bind, because a recycled switch would otherwise report
        // the position of the row it was first built for.
        viewHolder.switchView.setOnChangedListener(new DrugPlanSwitchListener(this, position));

        return drugPlanView;
    }

    /**
     * Swaps the backing list; the rows update only after notifyDataSetChanged is called.
     */
    public void setList(ArrayList<ModelDrugPlan> list) {
        this.plans = list;
    }

    public void setOnDrugPlanStateChangedListener(DrugPlanStateListener listener) {
        this.stateListener = listener;
    }

    public interface DrugPlanStateListener {
        public abstract void onDrugPlanStateChanged(int position, boolean enabled);
    }

}
