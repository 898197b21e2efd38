/*
 * Lists StorageBean rows for a picker whose behaviour depends on the from-type string. For drug
 * types a row can show an inline numeric field with a unit suffix (the mg string for
 * "from_add_drug", otherwise the u string); a watcher validates the field and EnterKeyListener
 * finishes it. For "from_add_sport" a row shows an image and a value with its unit, and tapping it
 * opens a StorageDetailDialog. getView stores the row's bean in the shared currentBean field
 * before calling bindImage, which reads that field, so this order is required. Unselected rows
 * always end with their value views hidden and cleared.
 */
package com.mirelor.data.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.askdoctor.main.addpicture.ImageUtils;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.DecimalLimitWatcher;
import com.mirelor.common.ui.UnitSelectionGuard;
import com.mirelor.common.ui.EditTextUnitFocusListener;
import com.mirelor.common.ui.views.CustomRatingBar;
import com.mirelor.common.ui.views.IconTextView;
import com.mirelor.common.ui.views.NoteContentEditText;
import com.mirelor.common.ui.views.RoundCornerImageView;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.data.activity.DataModule;
import com.mirelor.data.db.StorageDao;
import com.mirelor.data.db.bean.StorageBean;
import com.mirelor.data.views.StorageDetailDialog;
import com.mirelor.study.StudyTypeUtils;
import com.mirelor.study.act.TabHostActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FoodListAdapter extends BaseAdapter {
    String fromType;
    Activity activity;
    Resources resources;
    ArrayList<StorageBean> list;
    /**
     * Bean of the row most recently bound by getView; it is only meaningful during a getView call.
     */
    StorageBean currentBean;
    private RemoveListener removeListener;
    TabHostActivity tabActivity;
    /**
     * Unit suffix appended to drug values. It is assigned only when the from type is a drug type,
     * otherwise it keeps any earlier value or stays null.
     */
    String unitText;

    public FoodListAdapter(Activity activity, ArrayList<StorageBean> list,
            String from) {
        this.activity = activity;
        // The activity must be a TabHostActivity, because openEditor launches the editor through
        // it.
        this.tabActivity = (TabHostActivity) activity;
        this.resources = this.activity.getResources();
        // A null list becomes an empty list, so getCount and getView never see null.
        if (list != null) {
            this.list = list;
        }else{
            this.list = new ArrayList<StorageBean>();
        }
        this.fromType = from;
        
        if (StudyTypeUtils.isDrugType(fromType)) {
            unitText =
                    this.activity
                            .getResources()
                            .getString(
                                    fromType.equals("from_add_drug") ? R.string.mg
                                            : R.string.u);
        }
    }

    private void bindImage(ViewHolder holder) {
        String imageUrl = currentBean.getImageurl();
        if (currentBean.getDid() <= 0 || TextUtils.isEmpty(imageUrl)) {
            holder.image.setVisibility(View.GONE);
            return;
        }
        holder.image.setVisibility(View.VISIBLE);
        if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
            VolleyNetClient.getClient(activity).loadImage(holder.image, imageUrl,
                    R.drawable.treasure_default, R.drawable.treasure_default);
        } else {
            Bitmap bitmap = ImageUtils.revitionImageSize(imageUrl);
            holder.image.setImageBitmap(bitmap);
        }
    }

    /**
     * With no remove listener registered, the bean is left untouched.
     */
    void removeItem(StorageBean bean) {
        if (removeListener != null) {
            bean.setIsSelected(false);
            bean.setSportTime("");
            bean.setValue("");
            removeListener.onRemoveListener(bean);
        }

    }
    
    /**
     * Row tap handler; it ignores rapid repeat taps through NetworkUtils.isDoubleClick.
     */
    class RowClickListener implements View.OnClickListener{

        final FoodListAdapter adapter = FoodListAdapter.this;
        private NoteContentEditText editText;
        private int position;
        
        public RowClickListener(NoteContentEditText editText, int position) {
            super();
            this.editText = editText;
            this.position = position;
        }



        @Override
        public void onClick(View v) {
            if (NetworkUtils.isDoubleClick())
                return;

            if ("from_add_sport"
                    .equals(fromType)) {
                StorageBean bean = list.get(position);
                StorageBean temp =
                        StorageDao.getInstance(activity).queryStorageBeanBySDid(
                                bean.getDid());
                // For an unselected sport bean, calories and sport time are refreshed from the
                // stored copy with the same did before the dialog opens; selected beans keep their
                // current values.
                if (temp != null && !bean.isSelected()) {
                    bean.setCalories(temp.getCalories());
                    bean.setSportTime(temp.getSportTime());
                }
                MobclickAgent.onEvent(activity, "c41");
                StorageDetailDialog dialog =
                        new StorageDetailDialog(activity,
                                bean, fromType);
                dialog.setOnChoiceListener(new DetailChoiceListener(this));
                dialog.show();
            } else if(StudyTypeUtils.isDrugType(fromType)){
                // Because getView hides the field on unselected rows, this is how the input field
                // appears for them: it is made focusable, focused, and the soft keyboard is shown.
                editText.setVisibility(View.VISIBLE);
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                
                NetworkUtils.showSoftInput(editText);
            }
        }
        
    }
    

    /**
     * Re-reads the bean from storage by its did instead of passing the given object, then starts
     * the editor through the tab activity with position -2 and the same number 5012 for both
     * request arguments.
     */
    final void openEditor(StorageBean bean) {
        Bundle bundle = new Bundle();
        bundle.putString("from", fromType);
        bundle.putParcelable("storageBean",
                StorageDao.getInstance(activity).queryStorageBeanBySDid(
                        bean.getDid()));
        bundle.putInt("position", -2);
        DataModule.getInstance(activity).showActivityForResult(tabActivity,
                5012,
                5012, bundle);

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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(
                    R.layout.food_item, parent, false);
            holder.rightIcon = (IconTextView) view.findViewById(R.id.itv_right);
            holder.ratingBar = (CustomRatingBar) view
                    .findViewById(R.id.rb_level);
            holder.glycemicIcon = (IconTextView) view
                    .findViewById(R.id.itv_glycemic_speed);
            holder.leftText = (TextView) view.findViewById(R.id.tv_left);
            holder.rightText = (TextView) view.findViewById(R.id.tv_right);
            holder.secondLeftText = (TextView) view
                    .findViewById(R.id.tv_second_left);
            holder.secondLine = (LinearLayout) view
                    .findViewById(R.id.second_line);
            holder.rootLayout = (LinearLayout) view.findViewById(R.id.rl_root);
            holder.image = (RoundCornerImageView) view.findViewById(R.id.rciv_image);
            holder.inputEdit = (NoteContentEditText) view.findViewById(R.id.et_input_number);
            holder.topLine = view.findViewById(R.id.v_top_line);
            holder.bottomLine = view.findViewById(R.id.v_bottom_line);
            
            holder.secondLine.setVisibility(View.GONE);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // The last row hides its bottom divider.
        if (position == (list.size() - 1)) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
        currentBean = list.get(position);
        holder.inputEdit.setTag(currentBean);
        holder.leftText.setText(currentBean.getGeneralname());
        
        if (StudyTypeUtils.isDrugType(fromType)) {
            holder.image.setVisibility(View.GONE);
            holder.rightText.setVisibility(View.GONE);
            holder.inputEdit.setVisibility(View.VISIBLE);
            // Shows the stored value with the unit appended, for example "5" and "mg" give "5mg";
            // an empty value gives an empty field.
            holder.inputEdit
                    .setText(!StringUtils.isEmpty(currentBean
                            .getValue()) ? currentBean
                            .getValue() + unitText : "");

            holder.inputEdit.setOnKeyListener(new EnterKeyListener(this, view, holder));
            
            // A recycled row still carries the watcher from its previous bind, so it is removed
            // first; otherwise every rebind would stack another watcher on the same field.
            if (holder.decimalWatcher != null) {
                holder.inputEdit.removeTextChangedListener(holder.decimalWatcher);
            }
            holder.decimalWatcher = new DecimalLimitWatcher(holder.inputEdit, unitText, 0.1f, 99.9f, 1);
            holder.inputEdit.addTextChangedListener(holder.decimalWatcher);
            holder.inputEdit.setOnSelectionChanged(new UnitSelectionGuard(holder.inputEdit, unitText));
            // The focus listener gets the same 0.1 and 99.9 limits as the watcher, plus callbacks
            // bound to this holder and position.
            holder.inputEdit
                    .setOnFocusChangeListener(new EditTextUnitFocusListener(
                            unitText, 0.1f, 99.9f, true, new UnitInputCallback(this, holder),
                            new ValueFocusListener(this, position, holder)));
        }else if("from_add_sport".equals(fromType)){
            // Sport rows replace the general name with the bean's name.
            holder.leftText.setText(currentBean.getName());
            bindImage(holder);
            holder.inputEdit.setVisibility(View.GONE);
            holder.rightText.setVisibility(View.VISIBLE);
            // A null value is written back to the bean as "0", so the text reads "0" followed by
            // the unit and the bean keeps that value.
            if (StringUtils.isNull(currentBean.getValue())) {
                currentBean.setValue(String.valueOf(0));
            }
            holder.rightText.setText(currentBean.getValue()
                    + currentBean.getUnit());
        }

        if (currentBean.isSelected()) {
            holder.rightIcon.setVisibility(View.VISIBLE);
            holder.rightIcon.setText(activity.getResources().getText(
                    R.string.icon_string_delete));
            holder.leftText.setTextColor(resources.getColor(R.color.RGB_4A89DC));
        } else {
            holder.leftText.setTextColor(resources.getColor(R.color.RGB_434A54));
            // Unselected rows show an edit label only when did is negative, otherwise an invisible
            // icon that still takes its space. Their value views are then hidden and cleared,
            // which overrides what the type branches above set.
            if (currentBean.getDid() < 0) {
                holder.rightIcon.setVisibility(View.VISIBLE);
                holder.rightIcon.setText(activity.getResources().getText(
                        R.string.edit));
            } else {
                holder.rightIcon.setVisibility(View.INVISIBLE);
            }
            holder.rightText.setVisibility(View.GONE);
            holder.inputEdit.setVisibility(View.GONE);
            holder.inputEdit.setText("");
            holder.rightText.setText("");
        }

        // Listeners are recreated on every bind so that recycled views point at the current
        // position.
        holder.rightIcon.setOnClickListener(new EditClickListener(this, holder, position));

        holder.rootLayout.setOnClickListener(new RowClickListener(holder.inputEdit, position));

        holder.rootLayout.setOnLongClickListener(new ItemLongClickListener(this, position));

        return view;
    }

    class ViewHolder {
        TextView leftText;
        TextView rightText;
        RoundCornerImageView image;
        TextView secondLeftText;
        IconTextView rightIcon;
        CustomRatingBar ratingBar;
        IconTextView glycemicIcon;
        LinearLayout secondLine;
        LinearLayout rootLayout;
        NoteContentEditText inputEdit;
        DecimalLimitWatcher decimalWatcher;
        View topLine;
        View bottomLine;

        private ViewHolder() {
        }
    }

    public ArrayList<StorageBean> getmList() {
        return list;
    }

    public void setOnRemoveTListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    public interface RemoveListener<T> {
        void onRemoveListener(T t);
    }

    /**
     * Replaces the list only when mList is non-null, always takes the new from type, recomputes
     * unitText only for drug types, then refreshes.
     */
    public void setmListAndFrom(ArrayList<StorageBean> mList, String from) {
        if (mList != null) {
            this.list = mList;
        }
        this.fromType = from;
        if (StudyTypeUtils.isDrugType(fromType)) {
            unitText =
                    activity
                            .getResources()
                            .getString(
                                    fromType.equals("from_add_drug") ? R.string.mg
                                            : R.string.u);
        }
        notifyDataSetChanged();
    }

}
