/*
 * Binds one editable row for each ModelInsulinkPlan: a left IconWithTextbg that shows the time
 * point name and a right one that holds the dose field. Taps on the left text go to the registered
 * LeftClickListener. Focus on the dose field attaches a DoseTextWatcher, which writes edits back
 * into plans and marks insulink as modified. A stored dose of 0 is treated as no dose.
 */
package com.mirelor.insulink.adapter;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirelor.R;
import com.mirelor.common.ui.views.IconWithTextbg;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.insulink.bean.ModelInsulinkPlan;

import java.util.List;

public class InsulinkPlanAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Shared with DoseTextWatcher and the click listeners, which read and update entries by
     * position.
     */
    List<ModelInsulinkPlan> plans;

    public InsulinkPlanAdapter(Context context,
            List<ModelInsulinkPlan> plans, ModelInsulink insulink) {
        super();
        this.context = context;
        this.plans = plans;
        inflater = LayoutInflater.from(context);
        this.insulink = insulink;
    }

    /**
     * Appends without redrawing; call notifyDataSetChanged afterwards.
     */
    public void addDatas(ModelInsulinkPlan model) {
        plans.add(model);
    }

    @Override
    public int getCount() {
        return plans.size();
    }

    public List<ModelInsulinkPlan> getDatas() {
        return plans;
    }

    @Override
    public Object getItem(int position) {
        return plans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.insulink_plan_item, null);
            holder.leftLayout = (IconWithTextbg) view
                    .findViewById(R.id.left_layout);
            holder.rightLayout = (IconWithTextbg) view
                    .findViewById(R.id.right_layout);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        holder.leftLayout.setLeftSTyle(2);
        holder.rightLayout.setLeftSTyle(1);
        // A dose of 0.0 means unset, so the row shows the adding_dose hint with the unit hidden
        // instead of "0.0".
        if (plans.get(position).getDoseDose()!=0.0f)
        {
            holder.rightLayout
                    .setText(plans.get(position).getDoseDose() + "");
            holder.rightLayout.getUnitText().setVisibility(View.VISIBLE);
            // Puts the cursor at the end of the float text; for example, dose 5 shows "5.0" with
            // the cursor at 3.
            holder.rightLayout.getmEdit()
                    .setSelection((plans.get(position).getDoseDose() + "")
                            .length());
        }
        else
        {
            holder.rightLayout.setText("");
            holder.rightLayout.setEditHint(context
                    .getString(R.string.adding_dose));
            holder.rightLayout.getUnitText().setVisibility(View.GONE);
        }

        // An empty point name shows the time_quantum placeholder in RGB_AAB2BD.
        if (!StringUtils.isEmpty(plans.get(position).getPointName()))
        {
            holder.leftLayout.setTextViewText(plans.get(position).getPointName()
                    + "");
        }
        else
        {
            holder.leftLayout.setTextViewText(context
                    .getString(R.string.time_quantum));
            holder.leftLayout.setTextViewColor(context.getResources().getColor(
                    R.color.RGB_AAB2BD));
        }

        holder.leftLayout.getTextView().setOnClickListener(new PlanLeftClickListener(this, holder, position));

        // Decimal number input, so the field accepts values such as 12.5, which DoseTextWatcher
        // then limits.
        holder.rightLayout
                .setEditInputType(InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_FLAG_DECIMAL
                        | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // A new focus listener on each bind ties the dose field to this row's position.
        holder.rightLayout.getmEdit().setOnFocusChangeListener(new DoseFocusListener(this, holder, position));
        holder.leftLayout.getTextView().setOnLongClickListener(new PlanLongClickListener(this));
        return view;
    }

    /**
     * Only swaps the reference, which DoseTextWatcher and the listeners read through the adapter,
     * so they see the new list; the list is not redrawn here.
     */
    public void setDatas(List<ModelInsulinkPlan> plans) {
        this.plans = plans;
    }

    class ViewHolder {
        IconWithTextbg leftLayout;
        IconWithTextbg rightLayout;
    }

    /**
     * Set in the constructor; DoseTextWatcher calls setModified(true) on it after each dose
     * change.
     */
    ModelInsulink insulink;

    LeftClickListener l;

    /**
     * Receives the left view and the row position when a time point is tapped.
     */
    public interface LeftClickListener {
        public void leftclick(IconWithTextbg i, int position);
    }

    public void setLeftClick(LeftClickListener l) {
        this.l = l;
    }

}
