/*
 * Lists stored drugs, foods or articles in ImageWithText rows. The from tag chooses the row
 * layout, and each element's runtime class chooses its content. StorageBean elements show a name
 * and image, RecommandBean elements show their subject with em tags stripped, and any other type
 * leaves the text as it was last bound. setmListAndFrom swaps the list and the tag together.
 */
package com.mirelor.study.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirelor.R;
import com.mirelor.common.ui.views.ImageWithText;
import com.mirelor.data.db.bean.StorageBean;
import com.mirelor.study.bean.RecommandBean;

import java.util.ArrayList;

/**
 *
 * 描述：胰岛素和口服药的adapter<br>
 */
public class StorageAdapter<T> extends BaseAdapter {
	private Context context;
	private ArrayList<T> items;
	private String from;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文对象
	 * @param list
	 *            原始数据
	 * @param from
	 * 
	 */
	public StorageAdapter(Context context, ArrayList<T> list, String from) {
		this.context = context;
		if (list != null) {
			this.items = list;
		} else {
			items = new ArrayList<T>();
		}

		if (from != null) {
			this.from = from;
		} else {
			// A null from falls back to the insulin layout, since getView calls from.equals
			// without a null check.
			this.from = "from_insulin";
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
			// The layout type is chosen only when a view is first inflated, so a recycled view
			// keeps the layout of the from value that was current then. Other from values leave
			// the view's own layout type unchanged.
			if (from.equals("from_insulin")
					|| from.equals("from_oral_drugs")) {
				viewHolder.imageWithText.setLayoutType(2);
			} else if (from
					.equals("from_favorite_drug")
					|| from
							.equals("from_favorite_food")
					|| from
							.equals("from_favorite_artical")) {
				viewHolder.imageWithText.setLayoutType(0);
			}
			convertView.setTag(viewHolder);
		}
		// The last row uses show mode none and the others use bottom; only the first row gets top
		// padding.
		if (position == items.size() - 1) {
			viewHolder.imageWithText.setShowMode("none");
		} else {
			viewHolder.imageWithText.setShowMode("bottom");
		}
		if (position == 0) {
			convertView.setPadding(0, context.getResources()
					.getDimensionPixelOffset(R.dimen.px_to_dip_20), 0, 0);
		} else {
			convertView.setPadding(0, 0, 0, 0);
		}
		T t = items.get(position);
		boolean isStorageBean = t instanceof StorageBean;
		if (isStorageBean) {
			StorageBean bean = (StorageBean) t;
			viewHolder.imageWithText.setLeftText(bean.getName());
			// The image is set only when the view's ImageWithText type is not 0.
			if (viewHolder.imageWithText.getType() != 0) {
				viewHolder.imageWithText.setLeftImage(bean.getImageurl());
			}
		} else if (t instanceof RecommandBean) {
			RecommandBean bean = (RecommandBean) t;
			viewHolder.imageWithText.setLeftText(bean.getSubject().replace(
					"<em>", "").replace("</em>", ""));
		}
		if ((from.equals("from_insulin") || from
				.equals("from_oral_drugs"))
				&& isStorageBean) {
			StorageBean bean = (StorageBean) t;
			viewHolder.imageWithText.setLeftImage(bean.getImageurl());
		}
		return convertView;
	}

	public ArrayList<T> getmList() {
		return items;
	}

	/**
	 * mFrom must be non-null, because getView compares it with equals.
	 */
	public void setmListAndFrom(ArrayList<T> mList, String mFrom) {
		if (mList != null) {
			this.items = mList;
		}
		this.from = mFrom;
		this.notifyDataSetChanged();
	}

	private class ViewHolder {
		public ImageWithText imageWithText;

	}

}
