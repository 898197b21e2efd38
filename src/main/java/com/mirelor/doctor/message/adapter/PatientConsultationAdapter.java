/*
 * Binds one PatientConsultationBean to a consultation list row. The avatar is loaded through
 * Volley from a URL built from the patient's sn, and the name, time, subject and brief are set as
 * text. The answered label and unread badge are shown or hidden according to the item.
 */
package com.mirelor.doctor.message.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.adapter.BaseListAdapter;
import com.mirelor.common.adapter.ViewHolder;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.views.BadgeView;
import com.mirelor.common.ui.views.CircleHeadImageView;
import com.mirelor.doctor.message.bean.PatientConsultationBean;
import com.mirelor.user.main.UserApiUrls;

import java.util.ArrayList;

/**
 * 患者咨询列表adapter
 */

public class PatientConsultationAdapter extends BaseListAdapter<PatientConsultationBean> {
    public PatientConsultationAdapter(Context context, int layoutResId) {
        super(context, null, layoutResId);
    }

    public PatientConsultationAdapter(Context context, ArrayList<PatientConsultationBean> data, int layoutResId) {
        super(context, data, layoutResId);
    }

    /**
     * Overwritten on every convert call; it holds only the URL of the row bound most recently.
     */
    private String headUrl;
    @Override
    protected void convert(ViewHolder helper, PatientConsultationBean item,int position) {

        CircleHeadImageView icon = (CircleHeadImageView) helper.getView(R.id.patient_icon);
        headUrl = UserApiUrls.getUserHeadPhotoUrl(item.getSn());
        VolleyNetClient.getClient(context).loadImage(icon, headUrl);

        //患者名字显示
        helper.setText(R.id.tv_patient_name,item.getUser());
        //咨询时间显示
        helper.setText(R.id.tv_consultation_time,item.getPdate());
        //患者的问题标题显示
        helper.setText(R.id.tv_consultation_title,item.getSubject());
        //患者的问题具体描述
        helper.setText(R.id.tv_consultation_content,item.getBrief());

        //是否有答复
        TextView tv_consultation_has_answer = (TextView) helper.getView(R.id.tv_consultation_has_answer);
        // Both branches set visibility because rows are reused; a recycled row would otherwise
        // keep the previous item's state.
        if (item.isAnswer()) {
            tv_consultation_has_answer.setVisibility(View.VISIBLE);
        } else {
            tv_consultation_has_answer.setVisibility(View.GONE);
        }
//同时设置未读数
        int NUM = item.getRedNum();
        BadgeView badgeView = (BadgeView) helper.getView(R.id.consultation_unrednum);
        // The badge is shown only for a count above zero, so zero or negative counts hide it.
        if(NUM > 0)
        {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setBadgeCount(NUM);
        }else
        {
            badgeView.setVisibility(View.GONE);
        }
    }
}
