/*
 * Lists doctors with name, hospital and department, and an avatar that is fetched only while the
 * list is idle. Tapping a row opens that doctor's page through DoctorPageClickListener. Rows are
 * recycled with a ViewHolder kept in each view's tag.
 */
package com.mirelor.askdoctor.main.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.askdoctor.main.ApiRequest;
import com.mirelor.askdoctor.main.bean.CooperationDoctor;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.views.CircleHeadImageView;

import java.util.ArrayList;

public class ExpertTeamAdapter extends BaseAdapter{
	Context context;
	/**
	 * 保存返回的doctor对象列表
	 */
	private ArrayList<CooperationDoctor> doctors = new ArrayList<CooperationDoctor>();
	/**
	 * 非0时头像显示默认图片，不加载网络图片
	 */
	public static int LV_STATE = 0;
	
	public ExpertTeamAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Appends without removing duplicates and notifies observers; null is ignored.
	 */
	public void addDatas(ArrayList<CooperationDoctor> items) {
		if (items == null) {
			return;
		}
		doctors.addAll(items);
		notifyDataSetChanged();
	}
	
	/**
	 * Does not notify observers; the list updates only on the next notify, such as the one from
	 * addDatas.
	 */
	public void clearData() {
		doctors.clear();
	}
	
	@Override
	public int getCount() {
		return doctors.size();
	}

	@Override
	public Object getItem(int position) {
		return doctors.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//定义一个ViewHolder对象
		ViewHolder holder = null;
		//判断converView是否为null
		if (convertView == null) {
			//实例化holder对象
			holder = new ViewHolder();
			//加载医生简介界面布局文件
			convertView = View.inflate(context, R.layout.ask_doctor_expert_team_item, null);
			//初始化控件
			holder.headImage = (CircleHeadImageView) convertView.findViewById(R.id.img_doctor);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_doctor_name);
			holder.hospitalText = (TextView) convertView.findViewById(R.id.tv_hospital_name);
			//绑定到convertView
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//取得数据对象
		CooperationDoctor doctor = doctors.get(position);
		//进行赋值
		if (doctor != null) {
			holder.nameText.setText(!TextUtils.isEmpty(doctor.getDocName())?Html.fromHtml(doctor.getDocName()):"");
			// Hospital and department are joined with a full-width comma, e.g. "A" and "B" give
			// "A，B"; an empty department gives just "A", and an empty hospital blanks the line
			// even if a department exists.
			holder.hospitalText.setText(!TextUtils.isEmpty(doctor.getDocHos())?(!TextUtils.isEmpty(doctor.getDepart())?Html.fromHtml(doctor.getDocHos() + "，" +doctor.getDepart()):Html.fromHtml(doctor.getDocHos())):"");
			// LV_STATE is static, so one scroll state shared by every instance decides this; any
			// non-idle value shows the default avatar instead of loading from the network.
			if(LV_STATE != OnScrollListener.SCROLL_STATE_IDLE){
				holder.headImage.setImageResource(R.drawable.more_default_avatar);
			}else{
				VolleyNetClient.getClient(this.context).loadImage(holder.headImage, ApiRequest.getUserHeadUrl(doctor.getDocSn()));
			}
		}
		// A new listener is attached on every bind so a recycled row opens the doctor it now
		// shows.
		convertView.setOnClickListener(new DoctorPageClickListener(this, doctor));
		return convertView;
	}

	private class ViewHolder {
		/** 医生头像 */
		private CircleHeadImageView headImage;
		/** 医生名称 */
		private TextView nameText;
		/** 医院 */
		private TextView hospitalText;
	}
}
