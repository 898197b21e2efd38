/*
 * Shows search results as ImageWithText rows whose look depends on each bean's search show type.
 * Type 0 is a grey group label, type 1 is a result with the query highlighted, and type 2 is a
 * plain row in layout 7. The search key comes with the list through setmListAndKey and is used
 * while binding type 1 rows.
 */
package com.mirelor.study.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirelor.R;
import com.mirelor.common.ui.views.ImageWithText;
import com.mirelor.study.bean.SearchBean;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchResultAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<SearchBean> items;
	private String key;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文对象
	 * @param list
	 *            原始数据
	 */
	public SearchResultAdapter(Context context, ArrayList<SearchBean> list) {
		this.context = context;
		if (list != null) {
			this.items = list;
		} else {
			items = new ArrayList<SearchBean>();
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();

		} else {
			convertView = View
					.inflate(context, R.layout.simple_list_show_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imageWithText = (ImageWithText) convertView
					.findViewById(R.id.iwt);
			convertView.setTag(viewHolder);
		}
		// Padding is reset on every bind because a recycled view may still carry the top gap given
		// to a type 0 row.
		convertView.setPadding(0, 0, 0, 0);
		switch (items.get(position).getSearchShowType()) {
		case 0:
			viewHolder.imageWithText.setLayoutType(0);
			// Every label except the one in the first row gets a top gap that separates it from
			// the rows above.
			if (position != 0) {
				convertView.setPadding(0, context.getResources()
						.getDimensionPixelOffset(R.dimen.px_to_dip_20), 0, 0);
			}
			viewHolder.imageWithText.setLeftText(items.get(position).getName(),
					R.dimen.font_14, R.color.RGB_AAB2BD);
			viewHolder.imageWithText.setLeftIconVisible(View.GONE);
			viewHolder.imageWithText.setRightIconVisible(View.GONE);
			viewHolder.imageWithText.setShowMode("none");
			viewHolder.imageWithText.setRootHeight(R.dimen.px_to_dip_78);
			break;
		case 1:
			SearchBean bean = items.get(position);
			viewHolder.imageWithText.setLayoutType(0);
			viewHolder.imageWithText.reSetLeftWidth();
			String name = bean.getName();
			// Names already marked up with em tags have those tags turned into blue font tags for
			// Html.fromHtml.
			if (name.contains("<em>")) {
				name = name.replaceAll("</em>", "</font>").replaceAll("<em>",
						"<font color=#4a89dc>");
			} else {
				// 关键字按原文匹配，不作为正则表达式
				name = name.replaceAll(Pattern.quote(key.toLowerCase()),
						Matcher.quoteReplacement("<font color=#4a89dc>" + key.toLowerCase() + "</font>"));
				// Otherwise the key is matched literally in its all-lower and all-upper forms.
				// With key "Ab", both "ab" and "AB" are highlighted but "Ab" is not. The second
				// pass is skipped when both forms are equal, as with digits. The key must be
				// non-null here.
				if (!key.toUpperCase().equals(key.toLowerCase())) {
					name = name.replaceAll(
								Pattern.quote(key.toUpperCase()),
								Matcher.quoteReplacement("<font color=#4a89dc>" + key.toUpperCase()
										+ "</font>"));
				}
			}
			viewHolder.imageWithText.setLeftText(Html.fromHtml(name));
			viewHolder.imageWithText.setRightIconVisible(View.GONE);
			viewHolder.imageWithText.setLeftIconVisible(View.GONE);
			viewHolder.imageWithText.setShowMode("top");
			break;
		case 2:
			viewHolder.imageWithText.setLayoutType(7);
			viewHolder.imageWithText.setLeftText(items.get(position).getName());
			viewHolder.imageWithText.setShowMode("top");
			break;
		default:
			break;
		}

		return convertView;
	}

	public ArrayList<SearchBean> getmList() {
		return items;
	}

	public void setmListAndKey(ArrayList<SearchBean> mList, String key) {
		if (mList != null) {
			this.items = mList;
		}
		// The key is replaced even when mList is null, in which case the current items are kept.
		this.key = key;
		this.notifyDataSetChanged();
	}

	private class ViewHolder {
		public ImageWithText imageWithText;
	}

}
