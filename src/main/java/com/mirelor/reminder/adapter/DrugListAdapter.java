/*
 * List adapter that shows one row per ModelDrug, with the drug name and its unit text, and reuses
 * recycled rows through a view holder kept in each row's tag.
 */
package com.mirelor.reminder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.foodsport.db.bean.ModelDrug;

import java.util.ArrayList;

public class DrugListAdapter extends BaseAdapter {
    /**
     * Replaced by the caller's list in the constructor, so later edits to that list show up in
     * getCount and getView once the list view refreshes.
     */
    private ArrayList<ModelDrug> drugs = new ArrayList<ModelDrug>();
    private LayoutInflater inflater;
    private Context context;
    private DrugDeleteListener deleteListener;

    public interface DrugDeleteListener {
        void onDelete(Object item, int index);
    }

    public DrugListAdapter(Context context, ArrayList<ModelDrug> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.drugs = list;
    }

    @Override
    public int getCount() {
        return this.drugs.size();
    }

    @Override
    public Object getItem(int position) {
        return this.drugs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the element's hashCode rather than from its position.
        return this.drugs.get(position).hashCode();
    }

    /**
     * Holds the two text views found when a row is first inflated, so recycled rows skip
     * findViewById.
     */
    class DrugViewHolder {
        TextView nameView;
        TextView countView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DrugViewHolder viewHolder;
        View drugView = convertView;
        if (drugView == null) {
            viewHolder = new DrugViewHolder();
            drugView = inflater.inflate(R.layout.reminder_drug_plan_drug_list_item, null);
            viewHolder.nameView = (TextView) drugView.findViewById(R.id.reminder_drug_plan_drug_list_item_name);
            viewHolder.countView = (TextView) drugView.findViewById(R.id.reminder_drug_plan_drug_list_item_count);
            drugView.setTag(viewHolder);
        } else {
            // A recycled row already carries the holder set when it was first built; only its
            // texts are rewritten below.
            viewHolder = (DrugViewHolder) drugView.getTag();
        }
        ModelDrug drug = this.drugs.get(position);
        viewHolder.nameView.setText(drug.getName());
        viewHolder.countView.setText(drug.getUnit(this.context));

        return drugView;
    }

    public void setDeleteListener(DrugDeleteListener listener) {
        this.deleteListener = listener;
    }

}
