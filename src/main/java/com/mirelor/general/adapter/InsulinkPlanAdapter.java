/*
 * Backs a list of Insulink dose plans. Each row shows a plan's time, point name and dose, plus a
 * select marker, and the row listeners write edits straight into the same ModelInsulinkPlan
 * objects. Time edits go from TimeClickListener's wheel picker to TimeResultListener, which calls
 * onDateSet and then onTimeSet here before saving the plan again. Dose text is checked by
 * DoseTextWatcher and stored by DoseFocusListener, and select taps go to the OnPlanSelectListener.
 */
package com.mirelor.general.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.ui.views.IconTextView;
import com.mirelor.common.ui.views.TimePointPopup;
import com.mirelor.common.ui.views.WheelColumn;
import com.mirelor.common.ui.views.WheelPickerDialog;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.insulink.bean.ModelInsulinkPlan;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class InsulinkPlanAdapter extends BaseAdapter {
    /**
     * Per-row cache stored as the row view's tag. The watcher holds only the adapter and the
     * holder, so reusing it across positions never ties it to an old plan.
     */
    class ViewHolder {
        DoseTextWatcher doseWatcher;
        IconTextView select;
        TextView date;
        TextView point;
        EditText value;
    }

    /**
     * 默认注射胰岛素单位的最小值
     */
    float minDose = 0.1f;
    /**
     * 默认注射胰岛素单位的最大值
     */
    float maxDose = 99.9f;
    private int type = 1;
    private boolean allSelected;
    private ArrayList<ModelInsulinkPlan> plans;
    /**
     * Rows whose plan is in this list get the selected background; contains uses ModelInsulinkPlan
     * equality, and setSelectedData keeps the caller's list object.
     */
    private ArrayList<ModelInsulinkPlan> selectedPlans = new ArrayList<ModelInsulinkPlan>();
    List<WheelColumn> dropdownItems; //滚动时间列表列
    private LayoutInflater inflater;
    TimePointPopup dialog;

    /**
     * Must be set through setSelectLister before any select marker is tapped, since
     * SelectClickListener calls it directly.
     */
    OnPlanSelectListener selectListener;

    Context context;
    WheelPickerDialog pickerDialog; //选择时间对话框
    private boolean editable;


    public InsulinkPlanAdapter(Context context, ArrayList<ModelInsulinkPlan> plans) {
        this.context = context;
        this.plans = plans;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 寻找天数匹配
     */
    final int findDayIndex(List<String> days, long time) {
        // 转日期
        String strDay = DateUtils.formatDate(time, "MM-dd");
        Calendar cal = Calendar.getInstance();
        String[] dateStr = strDay.split("-");
        StringBuilder monthAndDay = new StringBuilder();
        Log.i("nan",dateStr[0].toString()+"setseletc");
        // Builds the day-wheel label form for comparison: month "03" picks NetworkUtils.months[2],
        // then "-", the day and the day_operate suffix are added.
        if(dateStr != null && dateStr.length > 1 && (Integer.parseInt(dateStr[0]) - 1 >= 0)) {
            monthAndDay.append(NetworkUtils.months[Integer.parseInt(dateStr[0]) - 1]);
            monthAndDay.append("-");
            monthAndDay.append(dateStr[1]);
            monthAndDay.append(context.getString(R.string.day_operate));
        }

        // Any time within today maps to the index of the today label, and indexOf gives -1 if days
        // lacks it.
        if(time >= DateUtils.getSomeDayStartTime(System.currentTimeMillis()) && time <= DateUtils.getSomeDayEndTime(System.currentTimeMillis())){
            return days.indexOf(context.getString(R.string.mirelor_apricot_today));
        } else {
            // Other days scan from the end for the first label that the built string starts with.
            for (int i = days.size() - 1; i >= 0; i--) {
                if (monthAndDay.toString().startsWith(days.get(i))) {
                    return i;
                }
            }
            // With no match the last index is chosen, so an empty list gives -1.
            return days.size() - 1;
        }
    }

    @Override
    public int getCount() {
        if (plans != null) {
            return plans.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return plans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getType() {
        return type;
    }

    /**
     * A recycled row view may have shown another plan, so every field, background and listener is
     * bound again for this position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.insulink_data_adapter_item, null);
            holder.select = (IconTextView) view.findViewById(R.id.select);
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.point = (TextView) view.findViewById(R.id.point);
            holder.value = (EditText) view.findViewById(R.id.value);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // INVISIBLE keeps the marker's space, so the row layout is the same in both modes.
        if (editable) {
            holder.select.setVisibility(View.VISIBLE);
        } else {
            holder.select.setVisibility(View.INVISIBLE);
        }
        if (allSelected) {
            holder.select.setBackgroundResource(R.drawable.insulink_selected_bg);
        } else {
            holder.select.setBackgroundResource(R.drawable.insulink_unselect_bg);
        }
        final ModelInsulinkPlan plan = plans.get(position);
        holder.date.setText(DateUtils.formatDate(plan.getTime(), "yyyy-MM-dd HH:mm"));
        holder.point.setText(plan.getPointName());
        float dose = plan.getDoseDose();
        // On a recycled row, this setText runs the watcher already attached, which may rewrite the
        // text; the plan changes only in DoseFocusListener.
        holder.value.setText(String.valueOf(dose));
        if (selectedPlans.contains(plan)) {
            holder.select.setBackgroundResource(R.drawable.insulink_selected_bg);
        } else {
            holder.select.setBackgroundResource(R.drawable.insulink_unselect_bg);
        }

        holder.point.setOnClickListener(new PointClickListener(this, holder, plan));

        holder.select.setOnClickListener(new SelectClickListener(this, plan));
        holder.value.setOnFocusChangeListener(new DoseFocusListener(this, holder, plan));
        // addTextChangedListener adds listeners rather than replacing them, so the watcher is
        // added once per row view.
        if (holder.doseWatcher == null) {
            holder.doseWatcher = new DoseTextWatcher(this, holder);
            holder.value.addTextChangedListener(holder.doseWatcher);
        }
        holder.date.setOnClickListener(new TimeClickListener(this, plan, holder));
        return view;
    }

    /**
     * Moves the plan to the given date and keeps its time of day. The month arrives 1-based, so
     * for March a caller passes 3, which becomes Calendar month 2.
     */
    public void onDateSet(int year, int month, int day, boolean isBefore, ModelInsulinkPlan plan) {
        // 判断和当期是期比较，大于不进行处理
        month = month - 1;
        Calendar calNow = Calendar.getInstance();
        calNow.setTimeInMillis(plan.getTime());
        calNow.set(Calendar.YEAR, year);
        calNow.set(Calendar.MONTH, month);
        calNow.set(Calendar.DAY_OF_MONTH, day);

        // The year, month and day are applied before this check; the time of day is still
        // the plan's own.
        if (isBefore && (calNow.getTime().getTime() > System.currentTimeMillis())) {
            return;
        }

        // The calendar is reloaded from the plan so the comparison sees the stored date, and an
        // unchanged date calls no DateUtils method.
        calNow.setTimeInMillis(plan.getTime());
        if (!(year == calNow.get(Calendar.YEAR) && month == calNow.get(Calendar.MONTH)
                && day == calNow.get(Calendar.DAY_OF_MONTH))) {
            plan.setTime(DateUtils.getAppointDateByDate(plan.getTime(), year, month, day).getTime());
        }
    }

    /**
     * Applies the hour and minute to the plan's own date. If that moment is after now, nothing
     * changes, and unlike onDateSet this check always runs.
     */
    public void onTimeSet(int hour, int min, ModelInsulinkPlan plan) {
        Calendar calNow = Calendar.getInstance();
        calNow.setTimeInMillis(plan.getTime());
        calNow.set(Calendar.HOUR_OF_DAY, hour);
        calNow.set(Calendar.MINUTE, min);

        if (calNow.getTime().getTime() > System.currentTimeMillis()) {
            return;
        }

        // Reloaded from the plan so only a real change reaches getAppointDateByTime.
        calNow.setTimeInMillis(plan.getTime());
        if (!(hour == calNow.get(Calendar.HOUR_OF_DAY) && min == calNow.get(Calendar.MINUTE))) {
            plan.setTime(DateUtils.getAppointDateByTime(plan.getTime(), hour, min, 0).getTime());
        }
    }

    public void selectedAll(boolean select) {
        this.allSelected = select;
    }

    /**
     * Only replaces the reference; callers must call notifyDataSetChanged themselves to redraw.
     */
    public void setData(ArrayList<ModelInsulinkPlan> plans) {
        this.plans = plans;
    }

    public void setEditable(boolean val) {
        editable = val;
        notifyDataSetChanged();
    }

    public void setSelectLister(OnPlanSelectListener listener) {
        this.selectListener = listener;
    }

    public void setSelectedData(ArrayList<ModelInsulinkPlan> selectedPlans) {
        this.selectedPlans = selectedPlans;
    }

    public void setType(int type) {
        this.type = type;
    }

    public interface OnPlanSelectListener {
        public void select(ModelInsulinkPlan plan);

        void changed(ModelInsulinkPlan plan1, ModelInsulinkPlan plan2);
    }
}
