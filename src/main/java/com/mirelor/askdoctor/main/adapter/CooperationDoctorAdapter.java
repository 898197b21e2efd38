/*
 * Lists cooperating doctors, one row per doctor with avatar, name, title, hospital and department,
 * and a phone button. Tapping the phone button runs CallDoctorClickListener, which reads this
 * adapter's context and activeUser. After a successful send, SendMessageCallback calls
 * showTipDialog, and that dialog's button is closed by DismissClickListener. Avatars are fetched
 * over the network only while the static LV_STATE holds the idle scroll state. In any other state
 * the default avatar is shown, which keeps image loading out of fast scrolls.
 */
package com.mirelor.askdoctor.main.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.askdoctor.main.ApiRequest;
import com.mirelor.askdoctor.main.bean.CooperationDoctor;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.views.CircleHeadImageView;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.user.db.bean.User;

import java.util.ArrayList;

/**
 * 功能描述：合作医生显示adapter
 */
public class CooperationDoctorAdapter extends BaseAdapter {
	private static final String TAG = "c";
	/** 合作医生列表数据 */
	private ArrayList<CooperationDoctor> doctors = new ArrayList<>();
	/** 上下文对象 */
	Context context;
	/** 消息处理对象 */
	private Handler handler = new Handler();
	/**ListView的状态*/
	public static int LV_STATE = 0;
	/**
	 * Reloaded from the application context each time a non-null item is bound.
	 * CallDoctorClickListener reads it at click time to add the user's name to the message.
	 */
	User activeUser;
	public CooperationDoctorAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * 显示提示框<br>
	 * @return void <br>
	 */
	final void showTipDialog(int message){
        Dialog dialog = new Dialog(context,R.style.WheelDialog);
        dialog.setContentView(R.layout.common_dialog_with_one_button);
        Button button_confirm = (Button) dialog.findViewById(R.id.one_button_dialog_button_id);
        button_confirm.setText(context.getString(R.string.sure));
        TextView title = (TextView) dialog.findViewById(R.id.one_button_dialog_content_id);
        title.setText(message);
        button_confirm.setOnClickListener(new DismissClickListener(this, dialog));
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(NetworkUtils.getScreenWidth((Activity) context)-100,LayoutParams.WRAP_CONTENT);
	}
	
	
	/**
	 * A null list is ignored. Other lists are appended, and the view is refreshed.
	 */
	public void addDatas(ArrayList<CooperationDoctor> datas) {
		if(datas == null) {
			return;
		}
		doctors.addAll(datas);
		notifyDataSetChanged();
	}
	
	/**
	 * 清空数据<br>
	 * 
	 * @return void <br>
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
		CooperationDoctorViewHolder viewHolder = null;
		if(convertView == null) {
			viewHolder = new CooperationDoctorViewHolder();
			convertView = View.inflate(context, R.layout.ask_doctor_cooperation_list_item, null);
			viewHolder.doctorImage = (CircleHeadImageView)convertView.findViewById(R.id.img_doctor);
			viewHolder.doctorName = (TextView)convertView.findViewById(R.id.tv_doctor_name);
			viewHolder.doctorTitle = (TextView)convertView.findViewById(R.id.tv_doctor_title);
			viewHolder.hospitalName = (TextView)convertView.findViewById(R.id.tv_hospital_name);
			viewHolder.phoneButton = (Button)convertView.findViewById(R.id.bt_phone);
			viewHolder.topView = convertView.findViewById(R.id.topview);
			viewHolder.bottomView = convertView.findViewById(R.id.v_bottom);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (CooperationDoctorViewHolder)convertView.getTag();
		}
		final CooperationDoctor item = (CooperationDoctor) this.getItem(position);
		// The bottom divider shows only on the last row. With 5 doctors, only position 4 shows it.
		viewHolder.bottomView.setVisibility(position == doctors.size() - 1?View.VISIBLE:View.GONE);
		if(item != null) {
			viewHolder.doctorName.setText(!TextUtils.isEmpty(item.getDocName()) ? Html.fromHtml(item.getDocName()) : "");
			// With a department present the text reads "hospital，department" with a full-width
			// comma, and otherwise it is the hospital alone. An empty hospital gives empty text
			// even when a department exists.
			viewHolder.hospitalName.setText(!TextUtils.isEmpty(item.getDocHos()) ? 
					TextUtils.isEmpty(item.getDepart()) ? Html.fromHtml(item.getDocHos()) : Html.fromHtml(item.getDocHos() + "，" + item.getDepart()) : "");
			viewHolder.doctorTitle.setText(item.getDocTitle());
			activeUser = ((AppContext) context.getApplicationContext()).getActiveUser();
			// The call listener is attached only when someone is logged in, so the click handler
			// can rely on activeUser being set.
			if(activeUser != null) {
				viewHolder.phoneButton.setOnClickListener(new CallDoctorClickListener(this, item));
			}
			/*
			 * ListView空闲（0）的时候加载头像，
			 * 其它状态下显示默认头像
			 */
			if (LV_STATE == OnScrollListener.SCROLL_STATE_IDLE) {
                VolleyNetClient.getClient(context)
                        .loadImage(viewHolder.doctorImage, ApiRequest.getUserHeadUrl(item.getDocSn()));
			} else {
				viewHolder.doctorImage.setImageResource(R.drawable.more_default_avatar);
			}
		}
		return convertView;
	}

	private class CooperationDoctorViewHolder {
		/**医生头像*/
		private CircleHeadImageView doctorImage;
		/**医生姓名*/
		private TextView doctorName;
		/**医生职位*/
		private TextView doctorTitle;
		/**医生所在医院*/
		private TextView hospitalName;
		/**打电话按钮*/
		private Button phoneButton;
		/**上下分割线*/
		private View topView;
		/**
		 * Bottom divider, made visible only on the last row.
		 */
		private View bottomView;
	}
}
