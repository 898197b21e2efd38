/*
 * Lists the drugs, foods and sports of one record as rows, each with a name, a number in an edit
 * field, an optional detail text and unit, an optional image and a delete icon. getView picks
 * unit, detail and from-tag by the item's type and stores them in adapter fields shared by all
 * rows, so fromTag holds the tag of the most recently bound row, and ItemClickListener reads it at
 * click time. Unless readOnly, input is bounded by a DecimalLimitWatcher and handed on focus
 * change to DrugCountInputHandler for drugs or FoodSportCaloricInputHandler for foods and sports,
 * which write it into the model object. Row clicks go through ItemClickListener to the listener
 * set with setOnDataOperationItemClickListener.
 */
package com.mirelor.data.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.askdoctor.main.addpicture.ImageUtils;
import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.DecimalLimitWatcher;
import com.mirelor.common.ui.EditTextUnitFocusListener;
import com.mirelor.common.ui.UnitSelectionGuard;
import com.mirelor.common.ui.views.IconTextView;
import com.mirelor.common.ui.views.NoteContentEditText;
import com.mirelor.common.ui.views.RoundCornerImageView;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.data.common.DataAction;
import com.mirelor.data.db.StorageDao;
import com.mirelor.data.db.bean.StorageBean;
import com.mirelor.data.views.ENUnit;
import com.mirelor.foodsport.db.bean.ModelDrug;
import com.mirelor.foodsport.db.bean.ModelFood;
import com.mirelor.foodsport.db.bean.ModelSport;
import com.mirelor.foodsport.db.model.DrugType;
import com.mirelor.foodsport.db.model.FromType;
import com.mirelor.study.StudyTypeUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class DataOperationAdapter extends BaseAdapter{

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this empty list with its argument, so the adapter reads the
     * caller's list directly and getCount follows any change to it.
     */
    private ArrayList<ModelDataBase> items = new ArrayList<ModelDataBase>();
    private StorageDao dbManager;

    /** 菜单点击项点前的动作 * */
    private DataAction action;

    /** true表示只读模式，否则可编辑 **/
    boolean readOnly = false;

    /**
     * Rewritten for every row getView binds; StudyTypeUtils classifies it as drug or food to
     * choose the input limits and the hiding rule, and ItemClickListener reads it when a row is
     * clicked.
     */
    String fromTag = "from_familiar_food";
    /**
     * Scratch values for the row being bound; a row type that does not set one keeps the previous
     * row's value.
     */
    private int caloric;
    private String detailText;
    private String unitText;
    private Resources resources;
    private String itemName;
    DeleteListener deleteListener;
    OnDataOperationItemClickListener itemClickListener;

    class ItemViewHolder {
        TextView nameView;
        TextView valueView;
        TextView unitView;
        IconTextView deleteView;
        RoundCornerImageView itemImageView;
        RelativeLayout rootLayout;

        LinearLayout valueUnitLayout;
        NoteContentEditText editView;
        /**
         * The watcher currently attached to editView, kept so the next bind of this recycled row
         * can remove it before adding its own.
         */
        DecimalLimitWatcher limitWatcher;
    }

    /* 删除事件接口 */
    public interface DeleteListener {
        public void onDelete(View view, int position, ModelDataBase drugData);
    }

    public DataOperationAdapter(Activity act, ArrayList<ModelDataBase> items, DataAction action, boolean readOnly){
        this.activity = act;
        this.items = items;
        inflater = LayoutInflater.from(activity);
        this.action = action;
        this.readOnly = readOnly;
        dbManager = StorageDao.getInstance(act);
    }

    @Override
    public int getCount(){
        return items.size();
    }

    @Override
    public Object getItem(int position){
        return items.get(position);
    }

    @Override
    public long getItemId(int position){
        return items.get(position).hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        ItemViewHolder holder = null;
        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = inflater.inflate(R.layout.data_operation_list_item, null);
            holder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
            holder.valueView = (TextView)convertView.findViewById(R.id.tv_value);
            holder.unitView = (TextView)convertView.findViewById(R.id.tv_unit);
            holder.editView = (NoteContentEditText)convertView.findViewById(R.id.et_value);
            holder.deleteView = (IconTextView)convertView.findViewById(R.id.itv_delete);
            holder.itemImageView = (RoundCornerImageView)convertView.findViewById(R.id.item_image);
            holder.rootLayout = (RelativeLayout)convertView.findViewById(R.id.rl_root);
            if(readOnly){
                holder.deleteView.setVisibility(View.INVISIBLE);
            }else{
                holder.deleteView.setVisibility(View.VISIBLE);
            }
            holder.valueUnitLayout = (LinearLayout)convertView.findViewById(R.id.ll_value_unit);
            convertView.setTag(holder);
        }else{
            holder = (ItemViewHolder)convertView.getTag();
        }
        // Image and unit are reset on every bind because only food rows show an image and some
        // food rows hide the unit.
        holder.itemImageView.setVisibility(View.GONE);
        holder.unitView.setVisibility(View.VISIBLE);
        // Removing the old watcher first keeps a recycled edit field from carrying two watchers
        // with different limits.
        if (holder.limitWatcher != null) {
            holder.editView.removeTextChangedListener(holder.limitWatcher);
            holder.limitWatcher = null;
        }

        ModelDataBase obj = items.get(position);

        resources = activity.getResources();
        /* 药品 */
        if(obj instanceof ModelDrug){
            holder.valueView.setVisibility(View.GONE);
            ModelDrug drug = (ModelDrug)obj;
            itemName = drug.getName();

            // Insulin uses unit u and the insulin tag; oral medicine uses mg but also the insulin
            // tag; any other drug type uses li with the drug tag. The count goes into the edit
            // field in blue and the detail view stays hidden.
            if (drug.getDrugType() == DrugType.Insulin) {
                unitText = resources.getString(R.string.u);
                fromTag = "from_add_insulin";
            }else if (drug.getDrugType() != DrugType.ORAL_MEDICINE) {
                unitText = resources.getString(R.string.li);
                fromTag = "from_add_drug";
            }else {
                unitText = resources.getString(R.string.mg);
                fromTag = "from_add_insulin";
            }
            holder.editView.setVisibility(View.VISIBLE);
            holder.editView.setText(String.valueOf(drug.getCount()));
            holder.editView.setTextColor(resources.getColor(R.color.RGB_4A89DC));
            holder.unitView.setText(unitText);
        } else {
            if (obj instanceof ModelFood) {
                /* 食物 */
                ModelFood food = (ModelFood)obj;
                // User-created foods carry their own picture; other foods look up a stored record
                // by name, and when none is found the image view stays hidden from the reset
                // above.
                if(food.getFromType() == FromType.User){
                    loadItemImage(holder.itemImageView, food.getPic());
                }else{
                    StorageBean bean = dbManager.queryStorageBeanBySName(food.getName(),1);
                    if(bean != null){
                        loadItemImage(holder.itemImageView, bean.getImageurl());
                    }
                }
                // Weight wins over value: weight 150.7 gives "150" followed by the unit string.
                // Without weight, a milliliter or gram unit shows the value truncated with its
                // localized unit, any other unit shows the float as is, e.g. 1.5 gives "1.5" plus
                // that unit's string; with neither, the detail is empty.
                if (food.getWeight() > 0) {
                    detailText = (int) food.getWeight() + food.getUnit();
                } else if (food.getValue() > 0) {
                    if (activity.getString(R.string.milliliter).equals(food.getUnit()) ||
                            activity.getString(R.string.gram).equals(food.getUnit())) {
                        detailText = (int) food.getValue() + activity.getString(ENUnit.getResIdByName(activity, food.getUnit()));
                    } else {
                        detailText = food.getValue() + activity.getString(ENUnit.getUnitByName(food.getUnit()).getResId());
                    }
                } else {
                    detailText = "";
                }
                itemName = food.getName();
                if(StringUtils.isNull(itemName)){
                    itemName = activity.getResources().getString(R.string.user_info_no_edit);
                }
                fromTag = "from_add_familiar_food";
                caloric = food.getCaloric();
            } else if (obj instanceof ModelSport) {
                /* 运动 */
                holder.valueUnitLayout.setVisibility(View.VISIBLE);
                ModelSport sport = (ModelSport)obj;
                itemName = sport.getName();
                detailText = sport.getDuration() + resources.getString(R.string.minute);
                fromTag = "from_add_sport";
                caloric = sport.getCaloric();
            }

            holder.editView.setTextColor(Color.BLACK);
            holder.editView.setVisibility(View.VISIBLE);

            holder.editView.setText(String.valueOf(caloric));

            // A food row with no detail and zero calories hides number, detail and unit, leaving
            // only the name; any other food or sport row shows its detail text.
            if(StudyTypeUtils.isFoodType(fromTag) && StringUtils.isNull(detailText) && caloric == 0){
                holder.editView.setVisibility(View.GONE);
                holder.valueView.setVisibility(View.GONE);
                holder.unitView.setVisibility(View.GONE);
            }else{
                holder.valueView.setVisibility(View.VISIBLE);
                holder.valueView.setText(detailText);
            }
        }

        holder.nameView.setText(itemName);
        // Drug counts accept 0.1 to 99.9 with one decimal and calories 0 to 9999 as whole numbers;
        // the focus listener gets the same bounds together with the handler that writes the text
        // back into obj.
        if (!readOnly) {
            if(StudyTypeUtils.isDrugType(fromTag)){
                holder.limitWatcher = new DecimalLimitWatcher(holder.editView, "", 0.1F, 99.9F, 1);
                holder.editView.addTextChangedListener(holder.limitWatcher);
                holder.editView.setOnFocusChangeListener(new EditTextUnitFocusListener(obj, "", 0.1F, 99.9F, true, null, new DrugCountInputHandler(this)));
            }else {
                holder.limitWatcher = new DecimalLimitWatcher(holder.editView, "", 0.0F, 9999.0F, 0);
                holder.editView.addTextChangedListener(holder.limitWatcher);
                holder.editView.setOnFocusChangeListener(new EditTextUnitFocusListener(obj, "", 0.0F, 9999.0F, false, null, new FoodSportCaloricInputHandler(this)));
            }





            holder.editView.setOnSelectionChanged(new UnitSelectionGuard(holder.editView, null));
        }else{
            // In read-only mode the field is disabled instead of getting watchers and listeners.
            holder.editView.setEnabled(false);
        }

        /* 删除监听 */
        holder.deleteView.setOnClickListener(new DeleteClickListener(this,position,obj));

        // Listeners are created on every bind so they capture this row's position and object, not
        // those of the row the view was first inflated for.
        holder.rootLayout.setOnClickListener(new ItemClickListener(this,holder,position,obj));

        return convertView;
    }

    /**
     * Always makes the image view visible; an empty URL shows the default_food drawable and stops
     * there.
     */
    private void loadItemImage(ImageView imageView,String url){
        imageView.setVisibility(View.VISIBLE);
        if(StringUtils.isNull(url)){
            imageView.setImageResource(R.drawable.default_food);
            return;
        }
        // When the view's tag differs from the new URL the placeholder is set first, so a recycled
        // view does not keep a previous item's picture while loading.
        String itemUrl = (String)imageView.getTag();
        if(!url.equals(itemUrl)){
            imageView.setImageResource(R.drawable.default_food);
        }
        if(url.startsWith("http://")){
            String oldStr = StringUtils.materialsPath(url);
            String newStr = oldStr;
            try {
                newStr =  URLEncoder.encode(oldStr,"utf-8").replaceAll("\\+","%20");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            url = url.replace(oldStr, newStr);

            VolleyNetClient.getClient(activity).loadImage(imageView,url,R.drawable.default_food,R.drawable.default_food);
        }else{
            imageView.setImageBitmap(ImageUtils.revitionImageSize(url));
        }
    }

    public void setAction(DataAction action){
        this.action = action;
    }

    public void setOnDataOperationItemClickListener(OnDataOperationItemClickListener l){
        this.itemClickListener = l;
    }

    public void setOnDeleteListener(DeleteListener listener){
        this.deleteListener = listener;
    }

    /**
     * Receives clicks on non-drug rows from ItemClickListener along with the adapter's current
     * fromTag.
     */
    public interface OnDataOperationItemClickListener{
        void onDataOperationItemClick(String fromTag,int position,ModelDataBase obj);
    }
}
