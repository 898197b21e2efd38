/*
 * Feeds the article list, with an optional header view that takes position 0. getCount, getItem
 * and getItemViewType all shift positions by one when the header exists. getView returns the
 * header as is for type 1. For type 1 it fills a recycled or new row through a ViewHolder with
 * subject, read count, picture and a read colour. The read colour depends on the active user and
 * on an AppSettings flag kept per article and user.
 */
package com.mirelor.doctor.information.a;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.doctor.information.bean.Article;
import com.mirelor.user.db.bean.User;

import java.util.List;

/**
 * The article list. A header view takes row 0 and moves the articles down a row; with markRead true, read titles show grey.
 */
public class ArticleListAdapter extends BaseAdapter {

    private final Context context;
    private final List<Article> articles;
    private final View headerView;
    private final boolean markRead;
    private final LayoutInflater inflater;

    public ArticleListAdapter(Context context, List<Article> articles, View headerView) {
        this(context, articles, headerView, true);
    }

    public ArticleListAdapter(Context context, List<Article> articles, View headerView, boolean markRead) {
        this.context = context;
        this.articles = articles;
        this.headerView = headerView;
        this.markRead = markRead;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // With a header and 3 articles the count is 4.
        return articles.size() + (headerView != null ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // Position 0 maps to null when a header exists; position 2 then maps to articles.get(1).
        return headerView != null ? (position == 0 ? null : articles.get(position - 1)) : articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep the list from handing the header back as convertView for an article
        // row, where the getTag cast would fail.
        return headerView != null ? 2 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return headerView != null && position == 0 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 1) {
            return headerView;
        }
        ViewHolder holder;
        // The holder saves the three findViewById lookups on recycled rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.doctor_article_list_item, null);
            holder = new ViewHolder();
            holder.pic = (ImageView) convertView.findViewById(R.id.doctor_article_item_pic);
            holder.subject = (TextView) convertView.findViewById(R.id.doctor_article_item_subject);
            holder.readNum = (TextView) convertView.findViewById(R.id.doctor_article_item_read_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Article article = (Article) getItem(position);
        holder.subject.setText(article.getSubject());
        holder.readNum.setText(article.getReadNum());
        // A picture value that is empty or the text "null" hides the image view entirely, so the
        // subject takes its place.
        if (!TextUtils.isEmpty(article.getPic()) && !"null".equals(article.getPic())) {
            holder.pic.setVisibility(View.VISIBLE);
            VolleyNetClient.getClient(context).loadImage(holder.pic, article.getPic(), R.drawable.treasure_default, R.drawable.treasure_default);
        } else {
            holder.pic.setVisibility(View.GONE);
        }
        User user = ((AppContext) context.getApplicationContext()).getActiveUser();
        // An article shows as read only when marking is on, an active user exists, and AppSettings
        // has a read flag for this article id under the user's sn. Otherwise the subject keeps the
        // normal colour.
        boolean read = markRead && user != null && user.isActived()
                && AppSettings.getInstance(context).getDocArticleIsRead(article.getId(), user.getSn());
        // Set on every bind because a recycled row may still carry the other colour.
        holder.subject.setTextColor(context.getResources().getColor(read ? R.color.RGB_929292 : R.color.RGB_434A54));
        return convertView;
    }

    static class ViewHolder {
        ImageView pic;
        TextView subject;
        TextView readNum;
    }
}
