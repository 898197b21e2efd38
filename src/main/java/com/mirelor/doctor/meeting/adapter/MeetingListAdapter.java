/*
 * Backs a meeting list whose first row can be a fixed header view. Passing a non-null headerView
 * makes getViewTypeCount return 2, and getCount, getItem, getItemViewType and getView all use that
 * to shift positions by one. Each meeting row shows an optional thumbnail, the subject and the
 * brief. For an activated user, a subject whose read flag in AppSettings is still false gets a red
 * prefix tag.
 */
package com.mirelor.doctor.meeting.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.views.RoundCornerImageView;
import com.mirelor.doctor.meeting.bean.MeetingModel;
import com.mirelor.user.db.bean.User;

import java.util.List;

public class MeetingListAdapter extends BaseAdapter{
	private Context context;
	private List<MeetingModel> meetings;
	private LayoutInflater inflater;
	/**
	 * Non-null means position 0 is this header view; null makes the adapter a plain one-type list.
	 */
	private View headerView;
	private AppContext appContext;
	
	public MeetingListAdapter(Context context, List<MeetingModel> meetings, View headerView) {
		this.headerView = headerView;
		this.meetings = meetings;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// Kept so that each getView call can look up the current active user and show that user's
		// read state.
		appContext = (AppContext) context.getApplicationContext();
	}
	
	
	/**
	 * Puts the "new" tag string in front of the subject and colours part of the result red.
	 */
	private SpannableString buildNewTitle(String title){
        String tags=context.getResources().getString(R.string.treasure_new);
        SpannableString ss=new SpannableString(tags+title);
		// Colours characters 0 to 4 of the combined text; the end is a fixed 5, not the tag's
		// measured length.
		ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)),
				0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return ss;
    }
	
	
	@Override
	public int getCount() {
		
		// 有头部视图时多占一个位置
		if(getViewTypeCount() > 1){
			// Example: a header and 3 meetings give 4 rows.
			return this.meetings.size() + 1;
		}
		
		return this.meetings.size();
	}

	@Override
	public Object getItem(int position) {
		if(getViewTypeCount() > 1){
			// Row 0 is the header, so row n maps to meeting n-1.
			return this.meetings.get(position - 1);
		}
		return this.meetings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		if(getViewTypeCount() > 1){
			if(position == 0){
				// Type 1 marks the header row; meeting rows fall through to BaseAdapter's single
				// type 0.
				return 1;
			}
		}	
		return super.getItemViewType(position);
	}
	

	@Override
    public int getViewTypeCount() {
		if(headerView != null){
			// BaseAdapter's own count is 1, so this is the only switch that turns on header
			// handling elsewhere.
			return 2;
		}
        return super.getViewTypeCount();
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The header is returned as it is and is never inflated or given a ViewHolder.
		if(getItemViewType(position) == 1){
			return this.headerView;
		}
		
		ViewHolder holder;
		// Inflates a row and caches its three child views in the tag, so reused rows skip the
		// findViewById lookups.
		if(convertView == null){
			holder = new ViewHolder();  
			convertView = inflater.inflate(R.layout.doctor_meeting_list_item, null);
			holder.thumbImage = (RoundCornerImageView) convertView.findViewById(R.id.doctor_meeting_item_img);
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_doc_meeting_item_title);
			holder.contentText = (TextView) convertView.findViewById(R.id.tv_doc_meeting_item_content);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Same header test as getCount; example: with a header, row 2 binds meetings.get(1).
		if(getItemViewType(0) == 1){
			position = position - 1;
		}
		MeetingModel meeting = this.meetings.get(position);	
		// The thumbnail is shown only when the URL is non-empty and is not the literal text
		// "null"; otherwise the image view is collapsed.
		if (!TextUtils.isEmpty(meeting.getThumb_url()) && !(meeting.getThumb_url() !=null && "null".equals(meeting.getThumb_url()))) {
			holder.thumbImage.setVisibility(View.VISIBLE);
			VolleyNetClient.getClient(context).loadImage(holder.thumbImage, meeting.getThumb_url(),R.drawable.treasure_default , R.drawable.treasure_default);
		} else {
			holder.thumbImage.setVisibility(View.GONE);
		}
		
		User activeUser = appContext.getActiveUser();
		
		// Users who are not logged in or not activated never see the unread tag.
		if(activeUser == null || !activeUser.isActived()){
			holder.titleText.setText(meeting.getSubject());
		}else{
			AppSettings appSettings = AppSettings.getInstance(context);
			// The read flag is keyed by meeting id and user sn, and
			// DoctorMeetingFragment.openMeeting sets it when a meeting is opened.
			if(!appSettings.getMeetingIsRead(meeting.getId(), activeUser.getSn())){
				holder.titleText.setText(buildNewTitle(meeting.getSubject()));
			}else{
				holder.titleText.setText(meeting.getSubject());
			}
		}
		holder.contentText.setText(meeting.getBrief());
		
		return convertView;
	}
	
	
	
	class ViewHolder{
		RoundCornerImageView thumbImage;
		TextView titleText;
		TextView contentText;
	}
}
