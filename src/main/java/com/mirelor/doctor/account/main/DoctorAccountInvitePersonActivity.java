/*
 * Lists the people the doctor invited and returns the one chosen. onCreate binds an empty
 * PersonAdapter, shows the loading dialog and requests the list with no parameters.
 * InvitePersonListRequestListener handles the reply and InvitePersonItemClickListener handles
 * taps, which end in returnSelectedPerson. sendRefreshMessage posts message 1 to
 * InvitePersonHandler.
 */
package com.mirelor.doctor.account.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.doctor.account.api.AccountUrls;
import com.mirelor.user.db.bean.InvitePerson;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Picks an invited person and returns their sn and name to the caller.
 */
public class DoctorAccountInvitePersonActivity extends BaseActivity {

    Context context;
    LoadingDialog loadingDialog;
    /**
     * Kept separately from the adapter's own list; PersonAdapter draws only what setList last gave
     * it.
     */
    ArrayList<InvitePerson> persons = new ArrayList<InvitePerson>();
    PersonAdapter personAdapter;
    private final Handler handler = new InvitePersonHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_simple_listview_layout);
        setTitle(R.string.doctor_account_invite_person_title);
        context = this;
        loadingDialog = LoadingDialog.getInstance();
        ListView listView = (ListView) findViewById(R.id.common_simple_listview_id);
        personAdapter = new PersonAdapter();
        listView.setAdapter(personAdapter);
        listView.setOnItemClickListener(new InvitePersonItemClickListener(this));
        loadingDialog.show(this, getString(R.string.loading));
        VolleyNetClient.getClient(this).requestJsonDataNew(AccountUrls.URL_DOCTOR_GET_INVITE_PERSON,
                new HashMap<String, String>(), true, new InvitePersonListRequestListener(this));
    }

    final void sendRefreshMessage() {
        handler.sendEmptyMessage(1);
    }

    /**
     * Returns RESULT_OK with "sn" and "name" extras and closes the screen; callers read those two
     * keys.
     */
    final void returnSelectedPerson(InvitePerson person) {
        Intent data = new Intent();
        data.putExtra("sn", person.getSn());
        data.putExtra("name", person.getName());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The invited people, one name a row.
     */
    class PersonAdapter extends BaseAdapter {
        /**
         * Starts empty, so getCount is 0 before the first reply.
         */
        private ArrayList<InvitePerson> list = new ArrayList<InvitePerson>();

        /**
         * Replaces the reference without copying, so later changes to the passed list show on the
         * next redraw.
         */
        void setList(ArrayList<InvitePerson> list) {
            this.list = list;
            notifyDataSetChanged();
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
            // The position doubles as the id, because rows have no stable id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when it is already a TextView; otherwise it inflates the platform
            // one-line layout, whose root is a TextView.
            TextView view = convertView instanceof TextView ? (TextView) convertView
                    : (TextView) View.inflate(context, android.R.layout.simple_list_item_1, null);
            view.setText(list.get(position).getName());
            return view;
        }
    }
}
