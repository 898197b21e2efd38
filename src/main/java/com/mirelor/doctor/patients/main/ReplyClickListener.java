/*
 * Records which user a reply is aimed at when a comment or avatar is tapped. It stores the name,
 * the id and a prefix for the reply text on the activity.
 */
package com.mirelor.doctor.patients.main;

import com.mirelor.R;
import com.mirelor.askdoctor.main.views.UserCommentView;

 /**
     * @category 头像点击事件
     */
 class ReplyClickListener implements UserCommentView.OnUserCommentClickListener {

	 final DoctorQuestionDetailActivity activity;
	 
	 ReplyClickListener(DoctorQuestionDetailActivity activity) {
		this.activity = activity;
	}
	 
		@Override
		public void onClick(String name, String id) {
			String rely = activity.getResources().getString(R.string.ask_doctor_rely);
			if(rely!=null){
				// With a localized reply word "Reply" and the name "N", the prefix becomes "Reply
				// N:".
				activity.replyPrefix = rely + " "+ name + ":";
			}else{
				activity.replyPrefix = name+":";
			}
			activity.replyToId = id;
			activity.replyToName = name;
		}
		/**
		 * 点击头像 
		 */
		@Override
		public void onHeadClick(String name, String id) {
			// An avatar tap sets the reply target exactly as a comment tap does.
			onClick(name, id);
		}
		
		/**
		 * 点击每一条消息
		 */
		@Override
		public void onItemClick(String name, String id, int position) {
		}
	}
