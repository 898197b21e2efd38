/*
 * Binds replies to a question into a list whose position 0 is a one-pixel spacer, showing each
 * author's name, avatars, text, time and picture grid. When anony is set, only official authors
 * keep their identity; every other author shows the anonymous name and default avatars. Taps go to
 * the OnDoctorUserClickListener both through the view and through HeadClickListener, and picture
 * taps go through QuestionPicturePreviewListener.
 */
package com.mirelor.askdoctor.main.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.mirelor.R;
import com.mirelor.askdoctor.main.ApiRequest;
import com.mirelor.askdoctor.main.addpicture.ImageGridAdapter;
import com.mirelor.askdoctor.main.bean.UserCommentItem;
import com.mirelor.askdoctor.main.views.DoctorQuestionedView;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.user.main.UserApiUrls;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class QuestionedAdapter extends BaseAdapter {

	private static final String TAG = "g";
	Context context;
	/**
	 * The reply at list index i is shown at adapter position i + 1.
	 */
	private ArrayList<UserCommentItem> items = new ArrayList<UserCommentItem>();
	/**
	 * When true, non-official authors are masked; changed only through setAnony, which re-binds
	 * visible rows.
	 */
	private boolean anony;
	private String questionSn;

	public QuestionedAdapter(Context context,String questionSn) {
		this.context = context;
		this.questionSn = questionSn;
	}

	public void addItem(UserCommentItem item) {
		if (item == null) {
			return;
		}
		items.add(0, item);
		notifyDataSetChanged();
	}

	/**
	 * Appends only items not already present (by equals) and notifies only if something was added.
	 * With isClear observers are always notified, even when the list is empty.
	 */
	public void addItems(ArrayList<UserCommentItem> items, boolean isClear) {
		if (items == null) {
			return;
		}
		if (isClear) {
			this.items.clear();
		}
		boolean hasNewData = false;
		for (UserCommentItem item : items) {
			// Duplicates are found by equals in a linear scan, so repeats inside the incoming list
			// are also dropped.
			if (!this.items.contains(item)) {
				hasNewData = true;
				this.items.add(item);
			}
		}
		if (hasNewData || isClear) {
			notifyDataSetChanged();
		}
	}

	public boolean getAnony() {
		return anony;
	}

	@Override
	public int getCount() {
		// Plus one for the spacer, so an empty list still reports 1.
		return items.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 maps to the first reply; with no replies this get throws
		// IndexOutOfBoundsException.
		if (position > 0) {
			return this.items.get(position -1);
		}else {
			return this.items.get(0);
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	DoctorQuestionedView.OnDoctorUserClickListener userClickListener;
	
    public DoctorQuestionedView.OnDoctorUserClickListener getUserClickListener() {
		return userClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(position == 0){
			View view = new View(context);
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT , 1));
			return view;
		}
		
		DoctorQuestionedView view;
		if (convertView instanceof DoctorQuestionedView) {
			view = (DoctorQuestionedView) convertView;
		} else {
			view = new DoctorQuestionedView(context);
		}

		UserCommentItem item = items.get(position - 1);
		boolean isOfficial =false;
		// Official means a user_sn of exactly 16 characters, e.g. "ABCDEFGHIJKLMNOP", or a user
		// name equal to the expert-team string resource; such authors are never masked.
		if((!TextUtils.isEmpty(item.getUser_sn()) && item.getUser_sn().length()==16)|| (!TextUtils.isEmpty(item.getUser()) && item.getUser().equals(context.getResources().getString(R.string.ask_doctor_expert_team)))){
			isOfficial = true;
		}
		
		if(isOfficial || !anony){
			view.getDoctorName().setText(item.getUser());
			// Two avatars are loaded from the same sn through two different URL builders, one into
			// the head photo and one into the user head view.
			VolleyNetClient.getClient(this.context).loadImage(view.getHeadPhoto(), ApiRequest.getUserHeadUrl(item.getUser_sn()));
			VolleyNetClient.getClient(this.context).loadImage(view.getImg_user_head(), UserApiUrls.getUserHeadPhotoUrl(item.getUser_sn()));
		}else{
			// Masked rows also replace both images so a recycled view cannot show the previous
			// author's avatar.
			view.getDoctorName().setText(R.string.ask_doctor_anony_user);
			view.getHeadPhoto().setImageResource(R.drawable.more_default_avatar);
			view.getImg_user_head().setImageResource(R.drawable.more_default_avatar);
		}
		view.getReplyContent().setText(item.getContent());
		view.getReplyDate().setText(DateUtils.getSmartTimeStr(context, item.getPdate()));
		String image = item.getPic();
		ImageGridAdapter adapter =null;
		if(!StringUtils.isEmpty(image)){
			view.getGridView().setVisibility(View.VISIBLE);
			try {
				JSONArray jsonArray = new JSONArray(image);
				ArrayList<String> list = new ArrayList<String>();
				for (int i = 0; i < jsonArray.length(); i++) {
					list.add(jsonArray.optString(i));
				}
				adapter = new ImageGridAdapter(list, context);
				// The grid adapter is set inside the try, so it is replaced only when the pic
				// string parses as a JSON array.
				view.getGridView().setAdapter(adapter);
				view.getGridView().setOnItemClickListener(new QuestionPicturePreviewListener(this,image));
			} catch (JSONException e) {
				Logger.printThrowable(e);
			}			
		}else{
			view.getGridView().setVisibility(View.GONE);		
		}
		
		view.setOnUserClickListener(userClickListener);
		// The whole row reports a head click with this reply's author, in addition to the listener
		// handed to the view.
		view.setOnClickListener(new HeadClickListener(this,item));
		return view;
	}
	
	public void setAnony(boolean anony) {
		this.anony = anony;
		// Notifies so visible rows are re-bound with or without masking.
		notifyDataSetChanged();
	}

	public void setUserClickListener(
			DoctorQuestionedView.OnDoctorUserClickListener userClickListener) {
		this.userClickListener = userClickListener;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are ignored rather than passed to BaseAdapter.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

}
