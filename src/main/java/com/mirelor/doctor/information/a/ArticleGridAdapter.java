/*
 * Feeds the category grid with one cell per ArticleModel in the list it is given. getView reuses a
 * cell when one is passed in, otherwise it inflates one. On each call it then rebinds the name,
 * the icon loaded through the shared image client, and the "new" mark read from AppSettings by
 * category id. Item ids are plain positions.
 */
package com.mirelor.doctor.information.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.doctor.information.bean.ArticleModel;

import java.util.List;

/**
 * The information category grid: icon and name; a category with new content shows a "new" mark.
 */
public class ArticleGridAdapter extends BaseAdapter {

    /**
     * Held by reference, so the caller's changes to the list show after notifyDataSetChanged.
     */
    private final List<ArticleModel> models;
    private final Context context;

    public ArticleGridAdapter(List<ArticleModel> models, Context context) {
        this.models = models;
        this.context = context;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell still shows an earlier category, so the name, icon and mark below are
        // always rebound.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.doctor_info_topic_item, null);
        }
        ArticleModel model = models.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.doctor_info_topic_icon);
        TextView name = (TextView) convertView.findViewById(R.id.doctor_info_topic_name);
        View newFlag = convertView.findViewById(R.id.doctor_info_topic_new);
        name.setText(model.getName());
        // The same default drawable is passed for both image placeholder arguments.
        VolleyNetClient.getClient(context).loadImage(icon, model.getPic(), R.drawable.treasure_default, R.drawable.treasure_default);
        // GONE rather than INVISIBLE, so a hidden mark takes no space in the cell.
        newFlag.setVisibility(AppSettings.getInstance(context).getCurCateShowNewFlag(model.getId()) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
