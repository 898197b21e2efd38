/*
 * Feeds a sticky-header list of stored food beans grouped into classes, with sectionOffsets
 * holding the first position of each class. Headers, section lookups and fast scrolling all map
 * positions through that array, so beans, classes and offsets have to stay in the same order and
 * are replaced together by setArguments. getView binds each row from its bean and attaches
 * listeners that capture the row's position; ContentClickListener, for example, calls
 * ClickListener with the list and the index. Images are fetched only while listIdle is true, and
 * setListViewIdle toggles that flag.
 */
package com.mirelor.data.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.askdoctor.main.addpicture.ImageUtils;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.views.IconTextView;
import com.mirelor.common.ui.views.RoundCornerImageView;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.data.db.bean.FoodClass;
import com.mirelor.data.db.bean.StorageBean;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 食物存储类型适配器
 */
@SuppressWarnings({ "unused","unchecked" })
public class StorageBeanAdapter extends BaseAdapter implements
        SectionIndexer, StickyListHeadersAdapter {
    // Operation codes defined for OperateListener; DELETE_DATA_TYPE is 2.
    public static final int EDIT_DATA_TYPE = 1;//编辑
    public static final int DELETE_DATA_TYPE = EDIT_DATA_TYPE + 1;//删除
    /** 内容 */
    List<StorageBean> beans;
    /** 分类 */
    private List<FoodClass> classes;
    /** section偏移内容 */
    private int[] sectionOffsets;
    /** 有序的分组 */
    private List<String> headerIds = new ArrayList<String>();
    /** 搜索类型 */
    private String classKey;
    /** 上下文 */
    Context context;
    /** 点击事件监听 */
    ClickListener clickListener;
    /** 长点击监听 */
    LongClickListener longClickListener;
    /** 是否隐藏选择对勾 */
    private boolean hideChoice;
    /** 列表是否处于空闲状态 */
    private boolean listIdle = true;
    /** 每次赋值内容 */
    private StorageBean currentBean;
    /** 内部编辑、删除等事件监听 */
    OperateListener operateListener;

    // data gives the start position of each class and needs one entry per class in classes, and
    // the lookups below assume it ascends. headerIds keeps each offset as a string, so {0,3} gives
    // "0" and "3".
    public StorageBeanAdapter(Context context, List<StorageBean> datas, List<FoodClass> classes, int[] data, String key) {
        this.beans = datas;
        this.context = context;
        this.classes = classes;
        this.sectionOffsets = data;
        int length = data.length;
        for (int i = 0; i < length; i++) {
            headerIds.add(data[i] + "");
        }
        classKey = key;
    }

    /** 初始化图片内容 */
    private void loadImage(ImageView image, String uri) {
        // When StringUtils.isNull accepts the uri, the food placeholder is shown and nothing is
        // fetched.
        if (StringUtils.isNull(uri)) {
            image.setImageResource(R.drawable.default_food);
            return;
        }
        // The placeholder replaces the old picture only when the view's tag differs from uri, so a
        // view already tagged with this uri keeps its image.
        if (!uri.equals((String) image.getTag())) {
            image.setImageResource(R.drawable.default_food);
        }
        // While the list scrolls, listIdle is false and only the treasure placeholder is set, so
        // no network or disk work runs for each bound row.
        if (listIdle) {
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                // The segment after "materials/" up to the last slash is URL-encoded. Without
                // "materials/" in the uri, the segment is empty and the uri is used as it is.
                String path = StringUtils.materialsPath(uri);
                String encodePath = path;
                try {
                    // URLEncoder writes a space as "+", so each "+" is turned into "%20" for a URL
                    // path; "a b" becomes "a%20b". If encoding throws, encodePath keeps the raw
                    // path.
                    encodePath = URLEncoder.encode(path, "utf-8").replaceAll("\\+", "%20");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // String.replace swaps every occurrence of the raw segment for the encoded one.
                String encodeUrl = uri.replace(path, encodePath);
                VolleyNetClient.getClient(context).loadImage(image, encodeUrl, R.drawable.treasure_default, R.drawable.treasure_default);
            } else {
                // Any other uri is treated as a local file path, and its bitmap is built on the
                // calling thread.
                image.setImageBitmap(ImageUtils.revitionImageSize(uri));
            }
        } else {
            image.setImageResource(R.drawable.treasure_default);
        }
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    public List<StorageBean> getDatas() {
        return beans;
    }

    @Override
    public long getHeaderId(int position) {
        // With offsets {0,3,7}, positions 0 to 2 give parent index 1 and header id 3, and
        // positions 3 to 7 give index 2 and header id 7.
        int parentIndex = getParentIndex(position);
        return sectionOffsets[parentIndex];
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.familiar_food_subclass_headview, parent, false);
            holder.nameView = (TextView) view.findViewById(R.id.tv_subclass_name);
            holder.choiceView = (ImageView) view.findViewById(R.id.iv_choice);
            view.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
            view = convertView;
        }

        holder.choiceView.setVisibility(hideChoice ? View.GONE
                : View.VISIBLE);
        // The header title is the class at the index getParentIndex returns, so classes and
        // sectionOffsets must line up.
        holder.nameView.setText(classes.get(getParentIndex(position))
                .getName());
        return view;
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, which ContentClickListener relies on to pass the index.
        return position;
    }

    // Returns the index of the first offset greater than position. When none is greater, it
    // returns the last index if the last offset equals position, and 0 otherwise. With {0,3,7},
    // position 2 gives 1, position 7 gives 2 and position 9 gives 0. An empty offsets array makes
    // the final lookup throw.
    public int getParentIndex(int position) {
        for (int i = 0, sectionCount = sectionOffsets.length; i < sectionCount; i++) {
            if (sectionOffsets[i] > position) {
                return i;
            }
        }
        if (sectionOffsets[sectionOffsets.length - 1] >= position) {
            return sectionOffsets.length - 1;
        }
        return 0;
    }

    // Negative sections map to 0, but there is no upper check, so section must be below
    // sectionOffsets.length.
    public int getPosition(int section) {
        if (section < 0) {
            return 0;
        }
        return sectionOffsets[section];
    }

    @Override
    public int getPositionForSection(int section) {
        // Clamps section into range before the lookup, so with {0,3,7} section 5 returns 7 and
        // section -1 returns 0; an empty array returns 0.
        if (sectionOffsets.length == 0) {
            return 0;
        }
        if (section >= sectionOffsets.length) {
            section = sectionOffsets.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return sectionOffsets[section];
    }

    // Returns one less than the first section whose offset exceeds position. With {0,3,7},
    // position 4 gives 1 and position 7 or more gives 2. A position below the first offset gives
    // -1.
    @Override
    public int getSectionForPosition(int position) {
        for (int i = 0, sectionCount = sectionOffsets.length; i < sectionCount; i++) {
            if (position < sectionOffsets[i]) {
                return i - 1;
            }
        }
        return sectionOffsets.length - 1;
    }

    @Override
    public Object[] getSections() {
        return classes.toArray();
    }

    /** {@inheritDoc} */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        View view = null;
        // Recycled rows reuse the ItemViewHolder stored in the tag, so only new rows inflate
        // food_item and look up their views.
        if (convertView == null) {
            holder = new ItemViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.food_item,
                    parent, false);
            holder.rightIcon = (IconTextView) view.findViewById(R.id.itv_right);
            holder.glycemicIcon = (IconTextView) view.findViewById(R.id.itv_glycemic_speed);
            holder.leftText = (TextView) view.findViewById(R.id.tv_left);
            holder.nameText = (TextView) view.findViewById(R.id.dialog_content_id);
            holder.rightText = (TextView) view.findViewById(R.id.tv_right);
            holder.secondLine = (LinearLayout) view.findViewById(R.id.second_line);
            holder.itemLayout = (LinearLayout) view.findViewById(R.id.ll_show_item);
            holder.otherShowLayout = (LinearLayout) view.findViewById(R.id.ll_othershow);
            holder.showLayout = (LinearLayout) view.findViewById(R.id.ll_show);
            holder.image = (RoundCornerImageView) view.findViewById(R.id.rciv_image);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
            view = convertView;
        }
        // Colors and visibilities are reset on every bind because a recycled view may still carry
        // the gray name or hidden layouts of a placeholder row.
        holder.nameText.setTextColor(context.getResources().getColor(R.color.RGB_4A89DC));
        // With hideChoice set, the row is shifted right by px_to_dip_30; otherwise it has no
        // padding.
        view.setPadding(hideChoice ? context.getResources().getDimensionPixelOffset(R.dimen.px_to_dip_30) : 0,0,0,0);
        // Listeners are recreated on each bind so that each one captures this row's current
        // position.
        view.setOnClickListener(new ContentClickListener(this, position));
        view.setOnLongClickListener(new ContentLongClickListener(this,position));
        // currentBean is a shared field overwritten on every bind, so it refers to this row only
        // until the next getView call.
        currentBean = beans.get(position);
        holder.leftText.setText(currentBean.getName());
        holder.nameText.setText(currentBean.getName());
        holder.image.setVisibility(View.VISIBLE);
        holder.showLayout.setVisibility(View.VISIBLE);
        holder.image.setTag(currentBean.getImageurl());

        holder.otherShowLayout.setVisibility(View.GONE);
        String storageClass = currentBean.getStorageClass();
        holder.itemLayout.setVisibility(View.VISIBLE);
        // There are three kinds of row. Custom beans (negative did) show the second line with the
        // glycemic tip. The two placeholder storage classes hide the image and item layout and
        // show otherShowLayout. All other beans show a plain named row.
        if (currentBean.getDid() < 0) {
            // 自定义类型数据
            holder.secondLine.setVisibility(View.VISIBLE);
            setleftTips(holder, currentBean.getGlycemicIndex());
            loadImage(holder.image, currentBean.getImageurl());
        } else if (null != storageClass && ("no_common_food_class".equals(storageClass) || "add_custom".equals(storageClass))) {
            //常吃的没有
            holder.rightIcon.setVisibility(View.GONE);
            holder.image.setVisibility(View.GONE);
            holder.showLayout.setVisibility(View.GONE);
            holder.itemLayout.setVisibility(View.GONE);
            // Only the no_common_food_class placeholder gets the gray name; add_custom keeps the
            // blue color set above.
            if("no_common_food_class".equals(storageClass)) {
                holder.nameText.setTextColor(context.getResources().getColor(R.color.RGB_AAB2BD));
            }
            holder.otherShowLayout.setVisibility(View.VISIBLE);
        } else {
            holder.secondLine.setVisibility(View.GONE);
            holder.leftText.setVisibility(View.VISIBLE);
            loadImage(holder.image, currentBean.getImageurl());
        }

        // This block runs after the three-way branch and sets rightIcon's final state, overriding
        // the placeholder branch. Selected rows get the delete label and, when a value exists, the
        // value followed by the unit in blue, so "150" and "g" show "150g".
        if (currentBean.isSelected()) {
            holder.leftText.setTextColor(context.getResources().getColor(R.color.RGB_4A89DC));
            if(!StringUtils.isNull(currentBean.getValue())) {
                holder.rightText.setVisibility(View.VISIBLE);
                holder.rightText.setText(currentBean.getValue() + currentBean.getUnit());
                holder.rightText.setTextColor(context.getResources().getColor(R.color.RGB_4A89DC));
            }else {
                holder.rightText.setVisibility(View.GONE);
            }
            holder.rightIcon.setVisibility(View.VISIBLE);
            holder.rightIcon.setText(context.getResources().getText(R.string.icon_string_delete));
        }else {
            holder.leftText.setTextColor(Color.BLACK);
            // Unselected custom beans keep an edit label, while unselected built-in beans hide the
            // icon.
            if(currentBean.getDid() < 0) {
                holder.rightIcon.setVisibility(View.VISIBLE);
                holder.rightIcon.setText(context.getResources().getText(R.string.edit));
            }else {
                holder.rightIcon.setVisibility(View.GONE);
            }
            holder.rightText.setVisibility(View.GONE);
        }
        holder.rightIcon.setOnClickListener(new RightIconClickListener(this, holder, position));
        return view;
    }

    // Replaces beans, classes and offsets together, rebuilds headerIds and calls
    // notifyDataSetInvalidated, so every row and header is redrawn from the new data.
    public void setArguments(List<StorageBean> datas, List<FoodClass> classes, int[] data, boolean hideChoice) {
        this.beans = datas;
        this.classes = classes;
        this.sectionOffsets = data;
        headerIds.clear();
        for (int i : data) {
            headerIds.add(i + "");
        }
        this.hideChoice = hideChoice;
        notifyDataSetInvalidated();
    }

    // Passing false makes loadImage skip loading and show a placeholder, and rows bound while the
    // flag is false keep that placeholder until they are bound again.
    public void setListViewIdle(boolean isIdle) {
        listIdle = isIdle;
    }

    public void setOnIcListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnLongIcListener(LongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setOperateBeanListener(OperateListener listener) {
        operateListener = listener;
    }

    /** 自定义新建相关内容设置 */

    public void setRightIcon(ItemViewHolder holder, int text,
            int textSizeRes, int textColor) {
        // Any argument of 0 or less is skipped, leaving that attribute as it was; textSizeRes is
        // read as a pixel dimension and applied in px.
        holder.rightIcon.setVisibility(View.VISIBLE);
        if (text > 0) {
            holder.rightIcon.setText(context.getResources().getString(text));
        }
        if (textSizeRes > 0) {
            holder.rightIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, context
                    .getResources().getDimensionPixelSize(textSizeRes));
        }
        if (textColor > 0) {
            holder.rightIcon.setTextColor(context.getResources().getColor(
                    textColor));
        }
    }

    public void setRightIcon(ItemViewHolder holder, int text,
            View.OnClickListener click) {
        // Calls the three-argument overload with size and color 0, so only the text changes, and
        // then replaces the click listener.
        setRightIcon(holder, text, 0, 0);
        holder.rightIcon.setOnClickListener(click);
    }

    // Colors the glycemic tip by matching its text against the fast, slow and normal strings, and
    // any other text stays gray. The donot_known text is made INVISIBLE rather than GONE, so the
    // row keeps its space.
    public void setleftTips(ItemViewHolder holder, String tips) {
        holder.glycemicIcon.setVisibility(View.VISIBLE);
        holder.glycemicIcon.setText(tips);
        holder.glycemicIcon.setTextColor(Color.WHITE);
        int tipColor = R.color.RGB_AAB2BD;
        if(context.getResources().getString(R.string.fast).equals(tips)) {
            tipColor = R.color.RGB_ED5565;
        }else if(context.getResources().getString(R.string.slow).equals(tips)) {
            tipColor = R.color.RGB_F6BB42;
        }else if (context.getResources().getString(R.string.normal).equals(tips)) {
            tipColor = R.color.RGB_00B189;
        }
        holder.glycemicIcon.setTextColor(context.getResources().getColor(tipColor));
        holder.glycemicIcon.setIconBg(100, R.color.RGB_FFFFFF, tipColor);
        if(context.getString(R.string.donot_known).equals(tips)) {
            holder.glycemicIcon.setVisibility(View.INVISIBLE);
        }
    }

    class HeaderViewHolder {
        TextView nameView;
        ImageView choiceView;
    }

    // Callback for row operations; the type codes above are defined for operateType.
    public static interface OperateListener {
        public void onOperateListener(List<StorageBean> beans, int position,
                int operateType);
    }

    public static interface ClickListener {
        public void onClick(List<StorageBean> beans, int position);
    }

    public static interface LongClickListener {
        public void onLongClick(List<StorageBean> beans, int position);
    }

    // Views of one food_item row, looked up once per inflated view and reused when the view is
    // recycled.
    class ItemViewHolder {
        TextView leftText;
        IconTextView rightIcon;
        TextView nameText;
        TextView rightText;
        RoundCornerImageView image;
        IconTextView glycemicIcon;
        LinearLayout secondLine;
        LinearLayout itemLayout;
        LinearLayout otherShowLayout;
        LinearLayout showLayout;
    }
}
