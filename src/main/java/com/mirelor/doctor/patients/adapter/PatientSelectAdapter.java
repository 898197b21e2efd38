/*
 * Shows patients, each with a checkbox, for multi-selection. The checked state is read from
 * ModelPatient.isChecked, and every checkbox change is reported through OnCheckBoxCheckedListener
 * with the row position. The adapter writes nothing back to the model itself.
 */
package com.mirelor.doctor.patients.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.views.CircleHeadImageView;
import com.mirelor.doctor.patients.bean.ModelPatient;
import com.mirelor.message.main.MessageUrls;

import java.util.List;

public class PatientSelectAdapter extends BaseAdapter {

    private Context context;

    private List<ModelPatient> patients;

    private LayoutInflater inflater;

    OnCheckBoxCheckedListener listener;

    public PatientSelectAdapter(Context context, List<ModelPatient> patients) {

        this.context = context;

        // The list is kept by reference and must be non-null, since getCount calls size on it.
        this.patients = patients;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return patients.size();
    }

    @Override
    public Object getItem(int position) {
        return patients.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SelectViewHolder holder = null;
        if (convertView == null) {
            holder = new SelectViewHolder();

            convertView = inflater.inflate(R.layout.item_doc_select_patient, null);

            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_item_patient_check);
            holder.avatar = (CircleHeadImageView) convertView.findViewById(R.id.civ_item_head_photo);
            holder.name = (TextView) convertView.findViewById(R.id.tv_item_patient_name);

            convertView.setTag(holder);
        } else {
            holder = (SelectViewHolder) convertView.getTag();
        }
        ModelPatient patient = patients.get(position);
        VolleyNetClient.getClient(context).loadImage(holder.avatar, MessageUrls.getBaseHeadUrl(patient.getDid()),
                R.drawable.treasure_default, R.drawable.treasure_default);

        // The new listener is installed before setChecked. So if a recycled checkbox changes
        // state, the callback fires with this row's position and this patient's value, not for the
        // patient the row showed before.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null){
                    listener.setCheckedState(position,isChecked);
                }
            }
        });

        // A non-empty remark takes priority; a null or empty remark falls back to getName.
        if (!TextUtils.isEmpty(patient.getRemarks())) {
            holder.name.setText(patient.getRemarks());
        } else {
            holder.name.setText(patient.getName());
        }
        holder.checkBox.setChecked(patient.isChecked());
        return convertView;
    }


    public void setOnCheckBoxCheckedListener(OnCheckBoxCheckedListener listener) {
        this.listener = listener;
    }

    /**
     * Called with the row position and the new checked value, both for taps and for changes made
     * by setChecked while binding.
     */
    public interface OnCheckBoxCheckedListener {
        void setCheckedState(int position, boolean checked);
    }

    class SelectViewHolder {
        CheckBox checkBox;
        CircleHeadImageView avatar;
        TextView name;
    }
}
