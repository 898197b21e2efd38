/*
 * Binds each doctor reply in a consultation thread: the name, a relative reply time, the text, the
 * doctor's head photo and an optional grid of attached images. The base class calls convert for
 * each item with its ViewHolder. Pictures arrive as a JSON array string, which is parsed into a
 * list for an ImageGridAdapter.
 */
package com.mirelor.doctor.patients.adapter;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.askdoctor.main.addpicture.ImageGridAdapter;
import com.mirelor.askdoctor.main.bean.DoctorRelyItem;
import com.mirelor.common.adapter.BaseListAdapter;
import com.mirelor.common.adapter.ViewHolder;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.views.CircleHeadImageView;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.user.main.UserApiUrls;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @ClassName: QuestionReplyAdapter
 * @Description: 咨询回复Adapter
 */
public class QuestionReplyAdapter extends BaseListAdapter<DoctorRelyItem>{
	Context context;
	/**
	 * These three fields are overwritten on every convert call and hold only the last bound row.
	 * content serves first as the reply text and then as the head photo URL.
	 */
	private TextView replyView; //回复内容
	private CircleHeadImageView headView;
	private String content;
	/**
	  * 配置时间格式化字符串
	  */
	private final String dateFormat = "yyyy MM-dd HH:mm";

	/**
	 * @param context 显示上下文
	 * @param layoutFileID 标识每一个item的ID
	 *
	 */
	public QuestionReplyAdapter(Context context, ArrayList<DoctorRelyItem> list, int layoutFileID) {
		super(context, list, layoutFileID);
		this.context = context;
	}

	@Override
	protected void convert(ViewHolder holder, DoctorRelyItem item, int position) {
		holder.setText(R.id.question_detail_doctor_name, item.getUser());// 医生名称
		holder.setText(R.id.question_detail_doctor_rely_date, DateUtils.getSmartTimeStr(context, item.getPdate()));//回复日期
		replyView = (TextView)holder.getView(R.id.question_detail_doctor_rely);
		content = item.getContent();
        // An empty reply hides the text view instead of showing a blank line.
        if(StringUtils.isEmpty(content)) {
            replyView.setVisibility(View.GONE);
        } else {
            replyView.setVisibility(View.VISIBLE);
            replyView.setText(content);
        }
		headView = (CircleHeadImageView) holder.getView(R.id.question_detail_cur_doctor_head);//更新头像
		content = UserApiUrls.getUserHeadPhotoUrl(item.getUser_sn());
		VolleyNetClient.getClient(context).loadImage(headView, content);

        // This stays null unless parsing succeeds. On a JSONException the error is logged, the
        // grid stays visible and setAdapter is skipped, leaving whatever adapter the grid already
        // had.
        ImageGridAdapter addPictureAdpater = null;
        GridView gridView = (GridView) holder.getView(R.id.questioned_add_picture_container);
        String img = item.getPic();
        if(!StringUtils.isEmpty(img)) {
        	gridView.setVisibility(View.VISIBLE);
            try {
                JSONArray array = new JSONArray(img);
                ArrayList<String> imgList = new ArrayList<>();
                // Each array element is read as a string; for example, ["a.jpg","b.jpg"] gives a
                // two-item list.
                for (int i = 0; i < array.length(); i ++) {
                	imgList.add(array.optString(i));
                }
                addPictureAdpater = new ImageGridAdapter(imgList, context);
                // The click listener receives this adapter and the raw JSON string, not the parsed
                // list.
                gridView.setOnItemClickListener(new PictureItemClickListener(this, img));
            } catch (JSONException e) {
                Logger.printThrowable(e);
            }
		} else {
			gridView.setVisibility(View.GONE);
		}
        if (addPictureAdpater != null) {
            gridView.setAdapter(addPictureAdpater);
        }
	}
}
