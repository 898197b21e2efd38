/*
 * List adapter for MeetingModel rows with an optional header view at position 0. A non-null header
 * makes getViewTypeCount return 2. That one check drives the extra count, the header view type and
 * the shift of one between list positions and meeting indexes. Each meeting row shows a thumbnail,
 * a subject and a brief.
 */
package com.mirelor.doctor.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.views.RoundCornerImageView;
import com.mirelor.doctor.meeting.bean.MeetingModel;

import java.util.List;

/**
 * 会议列表适配器
 * 
 */
public class MeetingListAdapter extends BaseAdapter {

   private Context context;
   private LayoutInflater inflater;
   private List<MeetingModel> meetings;
   private com.mirelor.app.AppContext appContext;
   private View headerView;  //头视图

   public MeetingListAdapter(Context context, List<MeetingModel> meetings,View headerView){
       this.headerView = headerView;
	   this.meetings = meetings;
       this.context = context;
       inflater = LayoutInflater.from(context);
       appContext = (AppContext) context.getApplicationContext();
   }
   @Override
   public int getCount() {
  	 // With a header, five meetings give six rows; without one, five.
  	 if(getViewTypeCount()>1){
  		 return meetings.size()+1;
  	 }
       return meetings.size();
   }

   @Override
   public Object getItem(int position) {
       return getViewTypeCount()>1 ? meetings.get(position-1) : meetings.get(position);
   }

   @Override
   public long getItemId(int position) {
       return position;
   }
   
  @Override
  public int getItemViewType(int position) {
  	if(getViewTypeCount()>1&&position==0){
  		return 1;
  	}
  	return super.getItemViewType(position);
  }
  
  @Override
  public int getViewTypeCount() {
  	if(headerView!=null){
  		return 2;
  	}
  	return super.getViewTypeCount();
  }
  
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {

       ViewHolder vh = null;
       // The header view is returned as given and never bound or recycled through the holder.
       if (getItemViewType(position) == 1) {
       	return headerView;
		}
       if (convertView == null) {
           vh = new ViewHolder();

           convertView = inflater.inflate(R.layout.doctor_meeting_list_item, null);

           vh.thumb = (RoundCornerImageView) convertView.findViewById(R.id.doctor_meeting_item_img);
           vh.title = (TextView) convertView.findViewById(R.id.tv_doc_meeting_item_title);
           vh.content = (TextView) convertView.findViewById(R.id.tv_doc_meeting_item_content);
           convertView.setTag(vh);
           
       }else{
           vh = (ViewHolder)convertView.getTag();
       }
       
       // Shifts by one when a header exists: with a header, position 3 reads meetings.get(2).
       int currentItem = getItemViewType(0)==1?position-1:position;
       MeetingModel item = meetings.get(currentItem);
       //缩略图
       if(item.getThumb_url() ==null || ((item.getThumb_url() != null) && (item.getThumb_url().equals("") || item.getThumb_url().equals("null")))){
           vh.thumb.setVisibility(View.GONE);
       }else {
           vh.thumb.setVisibility(View.VISIBLE);
           //加载缩略图
           VolleyNetClient.getClient(appContext).loadImage(vh.thumb,item.getThumb_url(),
                   R.drawable.treasure_default, R.drawable.treasure_default);
       }
       //主题
       vh.title.setText(item.getSubject());
       //摘要
       vh.content.setText(item.getBrief());
       
       return convertView;
   }

   static class ViewHolder{
       RoundCornerImageView thumb;
       TextView title,content;
   }
}
