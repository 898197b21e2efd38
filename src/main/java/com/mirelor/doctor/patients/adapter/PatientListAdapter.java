/*
 * Binds a doctor's patient list to list rows. setList takes the caller's list, and groupPatients
 * reorders it in place into friend requests, clicked patients, cared-for patients and the rest,
 * keeping each group in its own list for getView. getView renders each position, using the group
 * lists to decide where the care header and dividers appear. Taps on the data and agree buttons
 * are reported through the two listener interfaces with the row position. Rows are cached by
 * position in viewCache instead of reusing the convertView that ListView passes in.
 */
package com.mirelor.doctor.patients.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.views.BadgeView;
import com.mirelor.common.ui.views.CircleHeadImageView;
import com.mirelor.doctor.patients.bean.ModelPatient;
import com.mirelor.message.main.MessageUrls;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * 患者列表Adapter
 *
 */
public class PatientListAdapter extends BaseAdapter {

    /**
     * Maps a position to the row built for it. Keys are boxed Integers held weakly, so an entry
     * can disappear after garbage collection, and getView then inflates a new row. setList does
     * not clear this cache, so a cached row is rebound to whichever patient now sits at that
     * position.
     */
    private WeakHashMap<Integer, View> viewCache = new WeakHashMap<>();

    OnAgreeClickListener agreeListener;

    OnPatientDataClickListener patientDataListener;

    private Context context;

    private AppContext appContext;

    private ArrayList<ModelPatient> patients;

    private boolean searchMode;

    /**
     * groupPatients rebuilds these four group lists on every setList. getView reads them to place
     * the care header and the dividers.
     */
    private ArrayList<ModelPatient> careList = new ArrayList<>();

    private ArrayList<ModelPatient> otherList = new ArrayList<>();

    private ArrayList<ModelPatient> friendRequestList = new ArrayList<>();

    private ArrayList<ModelPatient> clickedList = new ArrayList<>();

    private LayoutInflater inflater;

    public PatientListAdapter(Context context) {

        this.context = context;

        inflater = LayoutInflater.from(context);

        appContext = (AppContext)context.getApplicationContext();

    }

    /**
     * 对医生关注的患者做一个 分组
     */
    private void groupPatients(ArrayList<ModelPatient> patientslist) {
        // Clearing all four groups first stops entries from an earlier setList from leaking into
        // the new grouping.
        careList.clear();
        otherList.clear();
        friendRequestList.clear();
        clickedList.clear();
        for (ModelPatient p : patientslist) {
            // Entries whose isPatient is false are friend requests. Each one is collected, and its
            // not-clicked setting for the active user is written as false.
            if (!p.isPatient()){
                friendRequestList.add(p);
                AppSettings.getInstance(appContext).setNotClicked(p.getDid(), appContext.getActiveUser().getSn(), false);
            }
        }
        patientslist.removeAll(friendRequestList);
        // Care takes precedence: a cared-for patient who also has the clicked setting goes to
        // careList, and only the remaining patients are split by getClicked.
        for (ModelPatient p:patientslist) {
            if (p.isAmICare()){
                careList.add(p);
            }else if (AppSettings.getInstance(appContext).getClicked(p.getDid(), appContext.getActiveUser().getSn())){
                clickedList.add(p);
            }else {
                otherList.add(p);
            }
        }
        // Rebuilds the caller's list in place: care and other are appended, requests are inserted
        // at the front, and clicked patients go right after the requests. With 2 requests, 1
        // clicked, 3 cared and 4 others, the order is 0-1 requests, 2 clicked, 3-5 cared and 6-9
        // others.
        patientslist.clear();
        patientslist.addAll(careList);
        patientslist.addAll(otherList);
        patientslist.addAll(0,friendRequestList);
        patientslist.addAll(friendRequestList.size(),clickedList);

    }

    @Override
    public int getCount() {
        if (patients != null){
            return patients.size();
        }else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return patients.get(position);
    }

    @Override
    public long getItemId(int position) {
        return patients.get(position).hashCode();
    }

    /**
     * 获取列表数据
     *
     * @return
     */
    public ArrayList<ModelPatient> getList() {
        // Returns the same list object given to setList, already reordered, or null before any
        // setList.
        if (patients != null){
            return patients;
        }
        return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
            PatientViewHolder holder;
            // The convertView argument is replaced by the row cached for this position. A new row
            // is inflated and its holder built only when nothing is cached; textViews[i] is looked
            // up by the parallel ids[i].
            convertView = viewCache.get(position);
            if (convertView == null) {
                holder = new PatientViewHolder();
                convertView = inflater.inflate(R.layout.doctor_message_patients_item, null);
                holder.avatar = (CircleHeadImageView) convertView.findViewById(R.id.doctor_message_patients_portrait_id);
                for (int i = 0; i < holder.textViews.length; i++) {
                    TextView text = (TextView) convertView.findViewById(holder.ids[i]);
                    holder.textViews[i] = text;
                }

                holder.badge = (BadgeView) convertView.findViewById(R.id.main_tab_indicator_badge);
                holder.careTag = (LinearLayout) convertView.findViewById(R.id.tv_im_care);
                holder.divider = convertView.findViewById(R.id.view_spliter);
                holder.newPatientTag = (ImageView) convertView.findViewById(R.id.tv_new_patient);
                convertView.setTag(holder);
            }else {
                holder = (PatientViewHolder)convertView.getTag();
            }

        // This is reset on every bind because the friend-request branch makes the count text
        // invisible, and the cached row may have shown a request before.
        holder.textViews[1].setVisibility(View.VISIBLE);
        ModelPatient patient = patients.get(position);
        // 不使用ListView的复用，而是使用Map<>按位置缓存View
        if (parent != null) {
            // Content is bound only when a parent is supplied. With a null parent, the row is
            // returned and cached without its content being updated.
            VolleyNetClient.getClient(context).loadImage(holder.avatar, MessageUrls.getBaseHeadUrl(patient.getDid()));
            // The care header goes on the first entry of careList and the divider under its last
            // entry. Rows outside careList get -1 from indexOf and hide both. With 3 cared
            // patients the header sits on the first and the divider on the third; with one, both
            // appear on the same row.
            if (careList != null && careList.size() > 0) {
                if (friendRequestList != null && friendRequestList.size() > 0) {
                    if (careList.indexOf(patient) == 0 && patient.isAmICare()) {
                        holder.careTag.setVisibility(View.VISIBLE);
                    } else {
                        holder.careTag.setVisibility(View.GONE);
                    }
                    if (careList.indexOf(patient) == (careList.size() - 1) && patient.isAmICare()) {
                        holder.divider.setVisibility(View.VISIBLE);
                    } else {
                        holder.divider.setVisibility(View.GONE);
                    }
                }else {
                    if (careList.indexOf(patient) == 0 && patient.isAmICare()) {
                        holder.careTag.setVisibility(View.VISIBLE);
                    } else {
                        holder.careTag.setVisibility(View.GONE);
                    }
                    if (careList.indexOf(patient) == (careList.size() - 1) && patient.isAmICare()) {
                        holder.divider.setVisibility(View.VISIBLE);
                    } else {
                        holder.divider.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.careTag.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
            }

            // The new-patient marker follows the stored clicked setting for this patient and the
            // active user, the same setting groupPatients uses to form clickedList.
            if (AppSettings.getInstance(appContext).getClicked(patient.getDid(), appContext.getActiveUser().getSn())) {
                holder.newPatientTag.setVisibility(View.VISIBLE);
            } else {
                holder.newPatientTag.setVisibility(View.GONE);
            }

            // 每次都置空
            holder.textViews[5].setText("");
            // A non-empty remark replaces the name as the title. Only in search mode is the real
            // name added after it, in parentheses, in textViews[5].
            if (null != patient.getRemarks() && !TextUtils.isEmpty(patient.getRemarks())) {
                holder.textViews[0].setText(patient.getRemarks());
                if (!TextUtils.isEmpty(patient.getName()) && searchMode) {// 搜索模式下，在备注名后显示真实姓名
                    holder.textViews[5].setText("(" + patient.getName() + ")");
                }
            } else {
                holder.textViews[0].setText(patient.getName());
            }

            holder.textViews[1].setText(context.getResources().getString(R.string.doctor_message_patients_list_item_test_num_text, patient.getNum()));

            SpannableStringBuilder builder = new SpannableStringBuilder(context.getResources().getString(R.string.message_friend_recent_7days, patient.getHig(), patient.getLow()));
            ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.RGB_F02B41));
            ForegroundColorSpan orangeSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.RGB_FF8209));
            // The span offsets assume the formatted string puts the high value at index 5 and the
            // low value four characters after the high value ends. With hig 12 and low 3, red
            // covers [5,7) and orange covers [11,12).
            builder.setSpan(redSpan, 5, String.valueOf(patient.getHig()).length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(orangeSpan, String.valueOf(patient.getHig()).length() + 9, String.valueOf(patient.getHig()).length() +
                            String.valueOf(patient.getLow()).length() + 9,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.textViews[2].setText(builder);

            /**
             * 不是好友的情况下，显示申请内容
             */
            if (patient.isPatient()) {
                holder.textViews[3].setVisibility(View.VISIBLE);
                holder.textViews[4].setVisibility(View.GONE);
                holder.textViews[3].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (patientDataListener != null) {
                            patientDataListener.onPatientDataClick(position);
                        }
                    }
                });
                if(patient.getNewData() != null){
                    holder.badge.setBadgeCount(Integer.valueOf(patient.getNewData()));
                }
            } else {// 好友申请：显示同意按钮和申请内容
                // For a friend request, the count text becomes invisible rather than gone, the
                // badge is hidden, and the stats line is replaced by the request's extra text. The
                // agree button reports this position to agreeListener.
                holder.textViews[1].setVisibility(View.INVISIBLE);// 测试天数不显示
                holder.textViews[4].setVisibility(View.VISIBLE);
                holder.textViews[3].setVisibility(View.GONE);
                holder.badge.setVisibility(View.GONE);
                holder.textViews[4].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (agreeListener != null) {
                            agreeListener.onAgreeClicked(position);
                        }
                    }
                });
                holder.textViews[2].setText(patient.getExtra());

                // 最后一条好友申请后若还有已点击过的患者，显示分割线
                if (friendRequestList.indexOf(patient) == friendRequestList.size() - 1
                        && !patient.isPatient() && clickedList.size() > 0) {
                    holder.divider.setVisibility(View.VISIBLE);
                }else {
                    holder.divider.setVisibility(View.GONE);
                }

            }
            // Cared-for rows get a tinted background and all others white. This is set on every
            // bind so a cached row never keeps the previous tint.
            convertView.setBackgroundColor(Color.parseColor(patient.isAmICare() ? "#fff9f0" : "#ffffff"));

        }
        viewCache.put(position, convertView);
        return convertView;

    }

    public void setList(ArrayList<ModelPatient> list) {
        // The adapter keeps the caller's list object, and groupPatients reorders it in place, so
        // the caller sees the new order. The list must not be null, because groupPatients iterates
        // it.
        patients = list;
        groupPatients(this.patients);
    }

    public void setOnFriendAgreeClickListener(OnAgreeClickListener listener) {
        this.agreeListener = listener;
    }

    public void setOnPatientDataClickListener(OnPatientDataClickListener listener) {
        this.patientDataListener = listener;
    }

    /**
     * 设置是否是在搜索模式下
     *
     * @param set true 是，在搜索模式下
     */
    public void setSearch(boolean set) {
        this.searchMode = set;
    }

    public interface OnAgreeClickListener {
        void onAgreeClicked(int position);
    }

    public interface OnPatientDataClickListener {
        void onPatientDataClick(int position);
    }

    /**
     * The holder is stored as the row's tag. In textViews, index 0 is the title, 1 the test-count
     * text, 2 the high/low line or request text, 3 the data button, 4 the agree button and 5 the
     * parenthesised real name.
     */
    class PatientViewHolder {
        CircleHeadImageView avatar;
        TextView[] textViews = new TextView[6];
        BadgeView badge;
        LinearLayout careTag;
        ImageView newPatientTag;
        View divider;
        int[] ids = {R.id.doctor_message_patients_name_id,
                R.id.doctor_message_patients_test_id,
                R.id.doctor_message_patients_hig_view,
                R.id.doctor_message_patients_item_data_id,
                R.id.doctor_message_patients_list_item_agree,
                R.id.doctor_message_patients_name_id_remark
        };
    }
}
