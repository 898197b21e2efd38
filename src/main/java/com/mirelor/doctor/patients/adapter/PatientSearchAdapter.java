/*
 * Shows patient search results, each with an avatar, a name and a button that either marks the
 * person as already added or offers to add them. The added state is decided per row from isPatient
 * plus a PatientDao lookup using the active user's sn and the result's did. Tapping the add button
 * passes the ModelPatient and its position to OnItemAddClickListener.
 */
package com.mirelor.doctor.patients.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.ui.views.CircleHeadImageView;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.doctor.patients.bean.ModelPatient;
import com.mirelor.doctor.patients.dao.PatientDao;
import com.mirelor.message.main.MessageUrls;
import com.mirelor.user.db.bean.User;

import java.util.ArrayList;

public class PatientSearchAdapter extends BaseAdapter {

    private Context context;

    private PatientDao patientDao;

    private ArrayList<ModelPatient> list;

    private LayoutInflater inflater;

    OnItemAddClickListener listener;

    private AppContext appContext;

    public PatientSearchAdapter(Context context){
        // The adapter starts with an empty list so getCount works before setList. The DAO and
        // AppContext are both taken from the application context.
        list = new ArrayList<>();
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        patientDao = PatientDao.getInstance(context.getApplicationContext());
        appContext = (AppContext)context.getApplicationContext();
    }

    public void clearData(){
        // Clears whatever list is current, which after setList is the caller's own list object.
        list.clear();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).hashCode();
    }

    /**
     * 获取列表数据
     * @return
     */
    public ArrayList<ModelPatient> getList() {
        return list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SearchViewHolder holder = null;
        // Rows are recycled through convertView, so every view state set below has to be set again
        // on each bind.
        if (convertView == null) {
            holder = new SearchViewHolder();

            convertView = inflater.inflate(R.layout.message_search_list_item, null);

            holder.avatar = (CircleHeadImageView) convertView.findViewById(R.id.message_search_list_item_icon);
            holder.name = (TextView) convertView.findViewById(R.id.message_search_list_item_name);
            holder.addButton = (TextView) convertView.findViewById(R.id.message_search_list_item_add);
            convertView.setTag(holder);
        } else {
            holder = (SearchViewHolder) convertView.getTag();
        }
        final ModelPatient search = list.get(position);

        VolleyNetClient.getClient(context).loadImage(holder.avatar, MessageUrls.getBaseHeadUrl(search.getDid()));
        holder.name.setText(search.getName());

        User user = appContext.getActiveUser();
        // With no active user the button is left untouched, so a recycled row keeps the text,
        // colours and listener from its previous result.
        if(null != user){
            // 如果是患者
            if(search.isPatient() && patientDao.queryPatient(user.getSn(), search.getDid()) != null){
                holder.addButton.setText(R.string.message_search_list_item_added);
                holder.addButton.setTextColor(Color.parseColor("#adadad"));
                holder.addButton.setBackgroundResource(R.drawable.doctor_patient_added);
                // Clearing the listener matters because a recycled row may still carry the add
                // handler of another result.
                holder.addButton.setOnClickListener(null);
            }else {
                holder.addButton.setText(R.string.message_search_list_item_add_patient);
                holder.addButton.setTextColor(Color.WHITE);
                holder.addButton.setBackgroundResource(R.drawable.doctor_agree_apply_bg);
                holder.addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemAddClicked(search, position);
                        }
                    }
                });
            }
        }

        return convertView;
    }

    public void setList(ArrayList<ModelPatient> list) {
        // Keeps the caller's list by reference instead of copying it.
        this.list = list;
    }

    public void setOnItemAddClickListener(OnItemAddClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemAddClickListener {
        void onItemAddClicked(ModelPatient search, int position);
    }

    class SearchViewHolder {
        CircleHeadImageView avatar;
        TextView name;
        TextView addButton;
    }
}
