/*
 * Backs a list of recommended articles that may be preceded by a fixed header view and a banner
 * image row. The optional header sits at position 0, the banner follows when hasBanner is set, and
 * the articles come after. getCount, getItem and getView each apply this offset on their own, so
 * any change to the row order must be made in all three. Each article uses a big or small layout
 * according to its type. Unread articles dated within 72 hours of the stored setup time show a
 * recommend badge.
 */
package com.mirelor.study.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mirelor.R;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.views.RoundImage.RoundedImageView;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.study.bean.RecommandBean;

import java.util.ArrayList;
import java.util.List;

 public class RecommandAdapter extends BaseAdapter {

    private ArrayList<RecommandBean> items;
    private Context mContext;
    private String bannerUrl;
    private boolean hasBanner = false;

    /**
     * Replaced every time the banner row is built, so only the latest banner view is held.
     */
    private NetworkImageView bannerImage;
    //***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** *****
    //****** ******
    //****** ***** ***** ***** 自定义视图 ***** ***** ***** ******
    //****** ******
    //***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** *****
    private View headerView;
    public RecommandAdapter(Context context,boolean hasBanner, View headerView) {
        this.headerView = headerView;
        this.mContext = context;
        this.items = new ArrayList<>();
        this.hasBanner = hasBanner;
    }

    public void clearOld() {
        this.items.clear();
    }

    @Override
    public int getCount() {
        // Counts the extra rows. With 5 articles, a header plus a banner gives 7, neither gives 5,
        // and either one alone gives 6.
        if (hasBanner && getViewTypeCount() > 1) {
            return items == null? 0 : items.size() + 2;
        } else if(!hasBanner && getViewTypeCount() == 1) {
            return items == null? 0:items.size();
        } else {
            return items == null? 0 : items.size() + 1;
        }
    }

    @Override
    public Object getItem(int i) {
        // Subtracts the rows ahead of the articles: two with a header and a banner, none with
        // neither, and one otherwise. Positions 0 and 1 in the cases with extra rows return the
        // first article, which throws if the list is empty.
        if (getViewTypeCount() > 1 &&  hasBanner && i > 1) {
            return items.get(i - 2);
        } else if (getViewTypeCount() <= 1 &&  !hasBanner && i > -1) {
            return items.get(i);
        } else if(i > 1) {
            return items.get(i - 1);
        }else {
            return items.get(0);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the header row. Every other row, the banner included, is type 0, so banner
        // and article views can arrive as each other's convertView.
        if(getViewTypeCount() > 1 && position == 0){
            return 1;
        }
        return super.getItemViewType(position);
    }

    public ArrayList<RecommandBean> getList() {
        return this.items;
    }

    /**
     * @param i 当前adapter中的索引
     * @param convertView 当前View视图
     * @param viewGroup 其父容器
     * @return 返回值当然是视图
     */
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        int type = getItemViewType(i);
        // The header view is returned as given and is never inflated or rebound here.
        if (type == 1) {
            return headerView;
        }
        if (hasBanner) {
            // A header ahead of the banner shifts the banner and item indexes by one.
            if (getItemViewType(0) == 1) {
                i--;
            }
            // The banner is inflated fresh on every bind. Its null tag makes the instanceof checks
            // below reject this view if it is later recycled into an article row.
            if (i == 0) {
                View v = LayoutInflater.from(this.mContext).inflate(R.layout.treasure_cartoon_image_laypout, null);
                this.bannerImage = (NetworkImageView) v.findViewById(R.id.treasure_cartoon_image);
                v.setTag(null);
                VolleyNetClient.getClient(mContext).loadImage(bannerImage, bannerUrl);
                // Attaching a listener makes the banner clickable, so a tap stops at the banner
                // and does nothing.
                bannerImage.setOnClickListener(new EmptyClickListener());
                return v;
            }
            // Steps past the banner so that i becomes the article index.
            i--;
        } else {
            if (getItemViewType(0) == 1) {
                i--;
            }
        }
        RecommandBean item = items.get(i);
        View v;
        // Non-zero types use the big layout and type 0 the small one. Both share view type 0, so
        // the holder class found in the tag decides whether convertView can be reused.
        if (item.getType() != 0) {
            BigItemHolder holder = null;
            v = convertView;
            if (convertView == null || (convertView != null && !(convertView.getTag() instanceof BigItemHolder))) {
                v = LayoutInflater.from(this.mContext).inflate(R.layout.study_indicator_guide_big_item, null);
                holder = new BigItemHolder();
                holder.titleView = (TextView) v.findViewById(R.id.tv_title);
                holder.scanNumView = (TextView) v.findViewById(R.id.tv_scan_num);
                holder.sourceView = (TextView) v.findViewById(R.id.tv_source);
                holder.picView = (RoundedImageView) v.findViewById(R.id.iv_pic);
                holder.bottomLineView = (ImageView) v.findViewById(R.id.v_bottom_line);
                holder.topSpaceView = v.findViewById(R.id.v_top_space);
                holder.recommandView = (TextView)v.findViewById(R.id.tv_recommand);
                v.setTag(holder);
            } else {
                holder = (BigItemHolder) v.getTag();
            }


            if (TextUtils.isEmpty(item.getPic())) {
                holder.picView.setVisibility(View.GONE);
            } else {
                holder.picView.setVisibility(View.VISIBLE);
                VolleyNetClient.getClient(mContext).loadImage(holder.picView, item.getPic(), R.drawable.treasure_default, R.drawable.treasure_default);
            }
            holder.scanNumView.setText(String.valueOf(item.getRead()));
            if (!TextUtils.isEmpty(item.getSource())) {
                holder.sourceView.setText(mContext.getString(R.string.source, item.getSource()));
            } else {
                holder.sourceView.setText(mContext.getString(R.string.source, "未知来源"));
            }
            // The bottom line is hidden under the last article only.
            if (i == items.size() - 1) {

                holder.bottomLineView.setVisibility(View.GONE);
            } else {
                holder.bottomLineView.setVisibility(View.VISIBLE);
            }
            if(item.isRead()) {
                holder.recommandView.setVisibility(View.GONE);
                holder.titleView.setText(item.getSubject());
            } else {
                    // The badge shows for unread articles dated later than 72 hours (60*60*1000*72
                    // = 259,200,000 ms, which fits in an int) before the value from getSetupTime.
                    // For example, a setup time on day 10 badges unread articles dated after day
                    // 7.
                    long nowDate = AppSettings.getInstance(mContext).getSetupTime();
                    long threeDayAgo = nowDate - 60 * 60 * 1000 * 72;
                    if (threeDayAgo < DateUtils.getDateFromyyyyMMddHHmmss(item.getDate()).getTime()) {
                        holder.recommandView.setVisibility(View.VISIBLE);
                        // The title gets ten leading spaces only while the badge is shown. The
                        // other branches set it without padding, so a recycled view does not keep
                        // the indent.
                        holder.titleView.setText("          " + item.getSubject());
                    } else {
                        holder.recommandView.setVisibility(View.GONE);
                        holder.titleView.setText(item.getSubject());
                    }
            }
        } else {
            // Mirrors the big-item branch with the small layout, but checks the source with
            // StringUtils.isNull instead of TextUtils.isEmpty.
            SmallItemHolder holder = null;
            v = convertView;
            if (convertView == null || (convertView != null && !(convertView.getTag() instanceof SmallItemHolder))) {
                v = LayoutInflater.from(this.mContext).inflate(R.layout.study_indicator_guide_small_item, null);
                holder = new SmallItemHolder();
                holder.titleView = (TextView) v.findViewById(R.id.tv_title);
                holder.scanNumView = (TextView) v.findViewById(R.id.tv_scan_num);
                holder.sourceView = (TextView) v.findViewById(R.id.tv_source);
                holder.picView = (RoundedImageView) v.findViewById(R.id.iv_pic);
                holder.bottomLineView = (ImageView) v.findViewById(R.id.v_bottom_line);
                holder.topSpaceView = v.findViewById(R.id.v_top_space);
                holder.recommandView = (TextView)v.findViewById(R.id.tv_recommand);
                v.setTag(holder);
            } else {
                holder = (SmallItemHolder) v.getTag();
            }
            if (TextUtils.isEmpty(item.getPic())) {
                holder.picView.setVisibility(View.GONE);
            } else {
                holder.picView.setVisibility(View.VISIBLE);
                VolleyNetClient.getClient(mContext).loadImage(holder.picView, item.getPic(), R.drawable.treasure_default, R.drawable.treasure_default);
            }

            holder.scanNumView.setText(String.valueOf(item.getRead()));
            if (!StringUtils.isNull(item.getSource())) {
                holder.sourceView.setText(mContext.getString(R.string.source, item.getSource()));
            } else {
                holder.sourceView.setText(mContext.getString(R.string.source, "未知来源"));
            }
            if (i == items.size() - 1) {
                holder.bottomLineView.setVisibility(View.GONE);
            } else {
                holder.bottomLineView.setVisibility(View.VISIBLE);
            }
            if(item.isRead()) {
                holder.recommandView.setVisibility(View.GONE);
                holder.titleView.setText(item.getSubject());
            } else {
                    long nowDate = AppSettings.getInstance(mContext).getSetupTime();
                    long threeDayAgo = nowDate - (60 * 60 * 1000 * 72);
                    if (threeDayAgo < DateUtils.getDateFromyyyyMMddHHmmss(item.getDate()).getTime()) {
                        holder.recommandView.setVisibility(View.VISIBLE);
                        holder.titleView.setText("          " + item.getSubject());
                    } else {
                        holder.recommandView.setVisibility(View.GONE);
                        holder.titleView.setText(item.getSubject());
                    }
            }
        }
        return v;
    }

    @Override
    public int getViewTypeCount() {
        // There are two view types only when a header exists; getCount, getItem and
        // getItemViewType all branch on this.
        if (this.headerView != null) {
            return 2;
        }
        return super.getViewTypeCount();
    }

    /**
     * When clear is false, the current items are dropped first. When it is true, the parsed JSON
     * array is appended after them. The list is refreshed in both cases.
     */
    public void setList(String itemsJson, boolean clear) {
        if (!clear) {
            items.clear();
        }
        items.addAll(items.size(), RecommandBean.fromJSONArray (itemsJson));
        notifyDataSetChanged();
    }

    /**
     * Swaps in the given list by reference, and only when it is non-null and non-empty; otherwise
     * the current items and display stay as they are.
     */
    public void setList(ArrayList<RecommandBean> itemsList) {
        if (itemsList != null && itemsList.size() != 0) {
            items = itemsList;
            notifyDataSetChanged();
        }
    }

    /**
     * Handles clear the same way as the JSON overload; a null list changes nothing and skips the
     * refresh.
     */
    public void setList(List<RecommandBean> itemsList, boolean clear) {
        if (itemsList != null) {
            if (!clear) {
                items.clear();
            }
            items.addAll(items.size(), itemsList);
            notifyDataSetChanged();
        }
    }

    /**
     * Both holder classes have the same fields. Keeping them separate lets the tag's class tell
     * big and small article views apart.
     */
    private class BigItemHolder {
        private TextView titleView;
        private TextView scanNumView;
        private TextView sourceView;
        private RoundedImageView picView;
        private ImageView bottomLineView;
        private View topSpaceView;
        private TextView recommandView;
    }

    private class SmallItemHolder {
        private TextView titleView;
        private TextView scanNumView;
        private TextView sourceView;
        private RoundedImageView picView;
        private ImageView bottomLineView;
        private View topSpaceView;
        private TextView recommandView;
    }

    private class EmptyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

        }
    }

}
