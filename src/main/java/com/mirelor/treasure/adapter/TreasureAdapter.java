/*
 * Feeds a list view of article entries, optionally preceded by a caller-supplied header row and,
 * in cartoon mode, by one row showing a remote image. getCount, getItem and getView shift
 * positions by the same offsets: one row for the header when headerView is non-null and one for
 * the cartoon row when cartoonMode is set. Entries without a picture use a text-only layout and
 * entries with one use an image layout, each with its own view holder stored in the row's tag.
 * setTreasureContent fills or appends to the list and takes the cartoon image and its link from
 * the first carousel entry, which ItemClickListener later resolves to a loaded article.
 */
package com.mirelor.treasure.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mirelor.R;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.views.IconTextView;
import com.mirelor.common.ui.views.RoundCornerImageView;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.main.route.ActivityRouter;
import com.mirelor.treasure.db.bean.TreasureBean;
import com.mirelor.treasure.db.bean.TreasureContent;

import java.util.ArrayList;

/**
 *
 * 百科list适配器
 *
 */
public class TreasureAdapter extends BaseAdapter {

    /**漫画模式图片*/
    private  NetworkImageView cartoonImage;

    /**漫画图片的url*/
    private String imageUrl;
    /**
     * Set by setTreasureContent as "KLID:" plus an article id, and parsed by ItemClickListener
     * into a type before the first colon and a value after it.
     */
    private String linkInfo;
    private Context context;
    /**
     * Fixed at construction; when true, one extra row for the cartoon image is counted and laid
     * out.
     */
    private boolean cartoonMode = false;
    /**
     * Backing list, adopted by reference on the first load and appended to afterwards; getList
     * hands out this same list.
     */
    private ArrayList<TreasureBean> treasures;

    /**
     * A non-null header switches the adapter to two view types and reserves position 0 for it.
     */
    private View headerView;

    public TreasureAdapter(Context context, boolean cartoonMode, View headerView) {
        this.headerView = headerView;
        this.context = context;
        TreasureContent content = new TreasureContent();
        // setTreasureContent replaces this list only while it is empty; otherwise new entries are
        // appended to it.
        treasures = content.getBeanArrayList();
        this.cartoonMode = cartoonMode;
    }

    /**
     * Example with 10 entries: header and cartoon mode give 12 rows, neither gives 10, and exactly
     * one of them gives 11.
     */
    @Override
    public int getCount() {
        //此时漫画模式，会多加一行显示漫画的的小条
        if (cartoonMode && getViewTypeCount() > 1){
            return  treasures == null ? 0 : treasures.size() + 2;
        }
        if (!cartoonMode && getViewTypeCount() == 1){
            return treasures == null ? 0 : treasures.size();
        }
        return treasures == null ? 0 : treasures.size() + 1;
    }

    /**
     * 返回每个item 类型
     */
    @Override
    public int getItemViewType(int position) {
        // Only position 0, and only when a header exists, is type 1; every other row, the cartoon
        // row included, gets BaseAdapter's type 0.
        if (getViewTypeCount() > 1 && position == 0) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    /**
     * 需要显示两类不同的item 类型
     */
    @Override
    public int getViewTypeCount() {
        // BaseAdapter's default is one type, so the result is 2 with a header and 1 without; the
        // other methods read this count to tell whether a header exists.
        if (headerView!= null){
            return 2;
        }
        return super.getViewTypeCount();
    }

    public  void  clearOld(){
       // Clears in place, so the list returned by getList empties too, and the next
       // setTreasureContent then replaces the list instead of appending.
       treasures.clear();
    }

    @Override
    public Object getItem(int position) {
        // With header and cartoon rows, position 2 is the first entry; example: position 5 maps to
        // index 3.
        if (getViewTypeCount()>1 && cartoonMode && position>1){
            return treasures.get(position-2);
        }
        // Without a header, non-cartoon positions map straight to indexes, and in cartoon mode
        // position 0, the cartoon row, returns the first entry.
        if (getViewTypeCount()<=1 && (!cartoonMode || position<=0)){
            if(position>-1){
                return treasures.get(position);
            }
            return treasures.get(0);
        }
        // Left cases shift by one: with a header, position 0 is the header itself, and in cartoon
        // mode position 1 returns the first entry; in cartoon mode without a header, positions
        // above 0 map to position - 1.
        if (position==0){
            return null;
        }
        return treasures.get(position-1);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not anything taken from the entry.
        return position;
    }

    public ArrayList<TreasureBean> getList(){
        return treasures;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //返回自定义的头文件
        if (getItemViewType(position) == 1){
            // The header view is returned as is and never built from convertView.
            return headerView;
        }
        if(cartoonMode){
            // getViewTypeCount() - 1 is the cartoon row's position: 1 with a header, 0 without.
            if (position==getViewTypeCount() - 1){
                //漫画图片
                convertView = LayoutInflater.from(context).inflate(R.layout.treasure_cartoon_image_laypout, null);
                cartoonImage = (NetworkImageView) convertView.findViewById(R.id.treasure_cartoon_image);
                convertView.setTag(null);
                //加载漫画图片
                VolleyNetClient.getClient(context).loadImage(cartoonImage, imageUrl);
                // A new listener is attached on each bind; it reads linkInfo only when tapped, so
                // it follows the latest setTreasureContent.
                cartoonImage.setOnClickListener(new ItemClickListener());
                return  convertView;
            }else{
                // Skips past the cartoon row, and the header when it exists.
                position -= getViewTypeCount();
            }
        }else if(getItemViewType(0) == 1){
            // 非漫画模式前面因该加一个头文件, 如果头文件存在的话，需要-1
            position--;
        }
        // Example: with header and cartoon mode, position 5 becomes index 3; in cartoon mode
        // without a header, or with a header only, it becomes index 4.
        TreasureBean bean = treasures.get(position);
        String pic = bean.getPic();

        // A missing picture, including the literal text "null", selects the text-only layout.
        if(StringUtils.isEmpty(pic)||pic.equals("null") ){
            TextViewHolder textViewHolder = null;
            if(convertView == null  )
            {
                //组装视图
                convertView = LayoutInflater.from(context).inflate(R.layout.treasure_knowledge_list_item_layout, null);

                textViewHolder = new TextViewHolder();
            }else{
                Object obj = convertView.getTag();
                // A recycled row may carry the other holder type or the cartoon row's null tag;
                // either way a fresh text layout is inflated, since its child views wouldn't
                // match.
                if (obj == null || obj instanceof  ImageViewHolder ){
                    convertView = LayoutInflater.from(context).inflate(R.layout.treasure_knowledge_list_item_layout, null);
                    textViewHolder = new TextViewHolder();
                }else{
                    textViewHolder = (TextViewHolder) obj;
                }
            }

            //设置初始化，复用的holder无需再次初始化
            if (convertView.getTag() != textViewHolder) {
                // Runs only for a new holder; a reused holder is already the tag, so these lookups
                // happen once per inflated row.
                textViewHolder.newMark = (TextView) convertView.findViewById(R.id.treasure_list_item_new);
                textViewHolder.title = (TextView) convertView.findViewById(R.id.treasure_list_item_title);
                textViewHolder.time = (TextView) convertView.findViewById(R.id.treasure_list_item_time);
                textViewHolder.readCount = (TextView) convertView.findViewById(R.id.treasure_list_item_read_count);
                textViewHolder.favoritesCount = (TextView) convertView.findViewById(R.id.treasure_list_item_favorites_count);
                textViewHolder.favoritesIcon = (IconTextView) convertView.findViewById(R.id.treasure_list_item_favorites);
                convertView.setTag(textViewHolder);
            }

            //是否已读
            textViewHolder.newMark.setVisibility(bean.isRead() ? View.GONE:View.VISIBLE);

            //标题
            String title = bean.getSubject();
            // An empty subject leaves whatever title a recycled row already showed.
            if(!StringUtils.isEmpty(title)){
                textViewHolder.title.setText(title);
            }

            //时间
            long time = bean.getDate();
            // StringUtils.friendlyTime turns the stored date into display text using the context.
            textViewHolder.time.setText(StringUtils.friendlyTime(context,time));

            //阅读数量
            int readCount = bean.getRead();
            if(!StringUtils.isEmpty(String.valueOf(readCount))){
                textViewHolder.readCount.setText(String.valueOf(readCount));
            }

            //收藏数量
            int favoritesCount = bean.getSave();
            if(!StringUtils.isEmpty(String.valueOf(favoritesCount))){
                textViewHolder.favoritesCount.setText(String.valueOf(favoritesCount));
            }

            //是否收藏
            if(bean.isSave()){
                // Saved entries tint the icon with data_low, others with the grey RGB_929292.
                textViewHolder.favoritesIcon.setTextColor(context.getResources().getColor(R.color.data_low));
            }else{
                textViewHolder.favoritesIcon.setTextColor(context.getResources().getColor(R.color.RGB_929292));
            }

        }else {

            ImageViewHolder imageViewHolder;
            if(convertView == null )
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.treasure_item_with_image_layout,null);
                imageViewHolder = new ImageViewHolder();
            }else {
                Object obj = convertView.getTag();
                // Mirrors the text branch: a null tag or a text holder means the row can't be
                // reused for an image entry.
                if(obj==null || obj instanceof  TextViewHolder){
                    convertView = LayoutInflater.from(context).inflate(R.layout.treasure_item_with_image_layout,null);
                    imageViewHolder = new ImageViewHolder();
                }else{
                    imageViewHolder =  (ImageViewHolder) obj;
                }
            }

            //复用的holder无需再次初始化
            if (convertView.getTag() != imageViewHolder) {
                // Done once per inflated row, as in the text branch, before the holder becomes the
                // tag.
                imageViewHolder.image = (RoundCornerImageView) convertView.findViewById(R.id.treasure_image_item_image_id);
                imageViewHolder.title = (TextView) convertView.findViewById(R.id.treasure_image_item_title_id);
                imageViewHolder.time = (TextView) convertView.findViewById(R.id.treasure_image_item_time_id);
                imageViewHolder.readCount = (TextView) convertView.findViewById(R.id.treasure_image_item_read_id);
                imageViewHolder.favoritesCount = (TextView) convertView.findViewById(R.id.treasure_image_item_favorites_id);
                imageViewHolder.favoritesIcon = (IconTextView) convertView.findViewById(R.id.treasure_image_item_favorites_icon_id);
                convertView.setTag(imageViewHolder);
            }

            //是否读过
            boolean isRead = bean.isRead();

            //标题
            String title = bean.getSubject();
            if(!StringUtils.isEmpty(title)){
                // Unread entries in this layout show a prefixed, highlighted title instead of the
                // separate new marker that the text layout toggles.
                if (isRead){
                    imageViewHolder.title.setText(title);
                }else{
                    imageViewHolder.title.setText(highlightTitle(title));
                }
            }

            //设置图片
            VolleyNetClient.getClient(context).loadImage(imageViewHolder.image, pic, R.drawable.treasure_default, R.drawable.treasure_default);
            //时间
            long time = bean.getDate();
            imageViewHolder.time.setText(StringUtils.friendlyTime(context,time));

            //阅读数量
            int readCount = bean.getRead();
            if(!StringUtils.isEmpty(String.valueOf(readCount))){
                imageViewHolder.readCount.setText(String.valueOf(readCount));
            }

            //收藏数量
            int favoritesCount = bean.getSave();
            if(!StringUtils.isEmpty(String.valueOf(favoritesCount))){
                imageViewHolder.favoritesCount.setText(String.valueOf(favoritesCount));
            }

            //是否收藏
            if(bean.isSave()){
                imageViewHolder.favoritesIcon.setTextColor(context.getResources().getColor(R.color.data_low));
            }else{
                imageViewHolder.favoritesIcon.setTextColor(context.getResources().getColor(R.color.RGB_929292));
            }
        }

        return convertView;
    }

    /**
     * 高亮文章的title
     * @param oriString 原来的title
     * @return highlight title
     */
    private SpannableString highlightTitle(String oriString) {
        // The treasure_new string comes first, and the span covers characters 0 to 5 of the
        // combined text; SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at the span's end take the
        // color too.
        String source = context.getResources().getString(R.string.treasure_new) + oriString;
        SpannableString sm = new SpannableString(source);
        sm.setSpan(new ForegroundColorSpan(
                        context.getResources().getColor(R.color.red)),
                0,5,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return sm;
    }


    /**
     * 当用户滑动到底部时，
     * 将新的数据源（treasureContent）追加到当前list中。
     * @param newTreasures 需要更新的数据源
     */
    public void setTreasureContent(TreasureContent newTreasures){
        //如果size为0说明第一次加载，直接替换
        if (treasures.size()==0){
            // The first load adopts the passed list by reference instead of copying it.
            treasures = newTreasures.getBeanArrayList();
        }else{
            //如果不为0，则说明是用户滑动到底部追加数据。
            treasures.addAll(treasures.size(), newTreasures.getBeanArrayList());
        }
        // The cartoon image shows the first carousel article's picture, and a tap opens that article.
        if (newTreasures.getCarouselArrayList().size() > 0){
            // Only the first carousel entry is used; with an empty carousel list, imageUrl and
            // linkInfo keep their earlier values.
            TreasureBean cartoon = newTreasures.getCarouselArrayList().get(0);
            imageUrl = cartoon.getPic();
            // The KLID prefix makes ItemClickListener look this id up among the loaded entries.
            linkInfo = "KLID:" + cartoon.getId();
        }
        //list更新完毕后，重新刷新视图。
        notifyDataSetChanged();
    }

    /**
     * Caches the child views of an image row in the row's tag, so recycling skips findViewById.
     */
    private class ImageViewHolder
    {
        private TextView title;
        private TextView time;
        private TextView readCount;
        private TextView favoritesCount;
        private RoundCornerImageView image;          // 小图
        private IconTextView favoritesIcon;
    }

    /**
     * The same cache for text-only rows, plus the new-article marker.
     */
    private  class  TextViewHolder
    {
        private TextView newMark;        // 标识是否為新文章
        private TextView title;
        private TextView time;
        private TextView readCount;
        private TextView favoritesCount;
        private IconTextView favoritesIcon;
    }

    /**
     * 漫画模式下，点击漫画图片的监听事件
     */
    private class ItemClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {

            if (linkInfo != null && !"Null".equals(linkInfo)){
                // Splits at the first colon: "KLID:42" gives type "KLID" and link "42"; the value
                // set by setTreasureContent always contains a colon.
                String linkType = linkInfo.substring(0, linkInfo.indexOf(":"));
                int colonIndex = linkInfo.indexOf(":") + 1;
                String link = linkInfo.substring(colonIndex);

                Bundle bundle = new Bundle();

                if (linkType.equals("URL")){
                    bundle.putString("URL", link);
                }else if (linkType.equals("KLID")){
                    // Only entries already loaded are searched; if none has the id, the tap does
                    // nothing.
                    for (TreasureBean treasureBean : treasures){
                        if (treasureBean.getId().equals(link)){
                            bundle.putString("from", "cartoon");
                            bundle.putParcelable("bean", treasureBean);
                            // The matching article's id is formatted into the page address passed
                            // under "url".
                            bundle.putString("url", String.format("http://www.health-portal.example/article.php?mod=show&aid=%1$s&app=1", treasureBean.getId()));
                            // The bundle goes to ActivityRouter with 12004, and the return after
                            // the first match means one tap starts at most one activity.
                            ActivityRouter.getInstance(context).showActivity(12004,bundle);
                            return;
                        }
                    }

                }
            }


        }
    }
}
