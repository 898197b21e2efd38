/*
 * Grid adapter over the shared ImageUtils.bmp list of picked photos, showing each photo plus a
 * trailing add cell in edit state, capped at six cells, or three in the comment layout.
 * Constructor flags choose the data, comment or default cell layout. loading rebuilds
 * ImageUtils.bmp from the paths in ImageUtils.drr, passes each decoded bitmap with its file name
 * to FileUtils.saveBitmap, and refreshes the grid.
 */
package com.mirelor.askdoctor.main.addpicture;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mirelor.R;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.ui.views.RoundCornerImageView;

/**
 * 图片附件GridView适配器
 * 加号放在最后面，并且最多6张
 */
public class PictureGridAdapter extends BaseAdapter {
	
	/**
	 * 表示状态
	 */
	private boolean editState = true;
	
	
	/**
	 * 表示状态
	 */
	private boolean hideLastPic;
	
	/**
	 * When set, the data layout takes precedence over commentLayout in getView.
	 */
	private boolean dataLayout;
	private LayoutInflater inflater;
	private int maxCount ;
	
	public interface DeleteListener{
		
		 public void delete(String path);
	}

	/**
	 * @return the shape
	 */
	public boolean isShape() {
		return shape;
	}

	private boolean commentLayout;//评论布局

	/**
	 * @param shape the shape to set
	 */
	public void setShape(boolean shape) {
		this.shape = shape;
	}
	private boolean shape;
	
	DeleteListener listener;
	public void setListner(DeleteListener listener){
		this.listener = listener;
		
	}
	private Context context;

	public PictureGridAdapter(Context context,boolean shape , boolean isComment) {
		dataLayout = false;
		commentLayout = isComment;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	public PictureGridAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	public PictureGridAdapter(Context context ,boolean datalaout) {
		this.dataLayout = datalaout;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	


	@Override
	public int getCount() {
		// The cap is recomputed on each call. For example, 2 photos in edit state give min(3, 6) =
		// 3 cells; 7 photos give 6, so neither the add cell nor the seventh photo is shown.
		maxCount = 6;
		if (commentLayout) {
			maxCount = 3;
		}
		return Math.min(!editState ||hideLastPic?ImageUtils.bmp.size():ImageUtils.bmp.size() + 1,maxCount);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@TargetApi(16)
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			if (dataLayout) {
				convertView = inflater.inflate(R.layout.add_piture_gridview_item_data, parent, false);
			}else if (commentLayout) {
				convertView = inflater.inflate(R.layout.add_piture_gridview_item_comments, parent, false);
			}else {
				convertView = inflater.inflate(R.layout.add_piture_gridview_item, parent, false);
			}
			holder = new ViewHolder();
			holder.image = (RoundCornerImageView) convertView.findViewById(R.id.item_image);
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.item_image_delete);
			convertView.setTag(holder);
		}else {
				holder = (ViewHolder) convertView.getTag();
		}
			// Only the data and comment layouts tie delete-button visibility to edit state; the
			// default layout shows it on every photo cell.
			if (dataLayout || commentLayout) {
				if (editState) {
					holder.deleteButton.setVisibility(View.VISIBLE);
				}else {
					holder.deleteButton.setVisibility(View.GONE);
				}
			}
		// A new listener is attached on every bind, so a recycled cell deletes the position it now
		// shows.
		holder.deleteButton.setOnClickListener(new PictureDeleteListener(this, position));
		// The cell one past the last photo is the add cell: it has no delete button, a white
		// background and an icon chosen by layout.
		if (position == ImageUtils.bmp.size()) {
			holder.deleteButton.setVisibility(View.GONE);
			convertView.setBackgroundColor(context.getResources().getColor(R.color.RGB_FFFFFF));
			if (commentLayout) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.home_ask_details_input_ico_add));
			}else {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.interaction_ask_quiz_dotted_frame));
			}
			holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
			if (position ==6 ) {
				holder.image.setVisibility(View.GONE);
			}
			
		}else {
			// In the default layout, a recycled cell that last showed the add cell gets its delete
			// button back here.
			if (!dataLayout && !commentLayout) {
				holder.deleteButton.setVisibility(View.VISIBLE);
			}
			holder.image.setImageBitmap(ImageUtils.compressImage(ImageUtils.bmp.get(position)));
			holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		return convertView;
	}

	public void setHideLastPic(boolean hide){
		this.hideLastPic = hide;
		
	}

	public boolean isEditState() {
		return editState;
	}
	
	
	public void setEditState(boolean editState) {
		// Edit state changes the count, so the grid is refreshed here; setHideLastPic does no
		// refresh, so its change shows only at the next one.
		this.editState = editState;	
			notifyDataSetChanged();		
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are ignored, because passing null on to the observable would throw.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
	
	public void loading() {
		try {

			// Cleared first so the list mirrors drr; paths that fail to decode are left out, so
			// bmp can end up shorter than drr.
			ImageUtils.bmp.clear();
			for (String path : ImageUtils.drr) {
				Bitmap bitmap = ImageUtils.revitionImageSize(path);
				if (bitmap != null) {
					ImageUtils.bmp.add(bitmap);
					// The file name is the text between the last slash and the last dot, so
					// "/sdcard/a/img_1.jpg" gives "img_1"; if the last dot comes before the last
					// slash, substring throws, the catch logs it, and the remaining paths are not
					// loaded.
					String filename = "" + path.substring(
							path.lastIndexOf("/") + 1, path.lastIndexOf("."));
					FileUtils.saveBitmap(bitmap, filename);
				}
			}
			// max is set to the number of paths, not the number of bitmaps decoded.
			ImageUtils.max  = ImageUtils.drr.size();
			notifyDataSetChanged();		
		} catch (Exception e) {
			Logger.printThrowable(e);
		}
		

	}

	public void update() {
		loading();		
	}
	
	public class ViewHolder {
		public RoundCornerImageView image;
		public ImageView deleteButton;
	}
}
