/*
 * Builds and submits a new glyco record when the save control of AssAssaySheetIconActivity is
 * clicked. It copies the trimmed number and date text into the activity and needs both a network
 * connection and a passing checkInput. It then normalises the number, adds the current clock time
 * to the chosen day, and hands the record to saveGlyco before logging analytics event "c248". With
 * no network it only shows a toast.
 */
package com.mirelor.user.main;

import android.view.View;

import com.mirelor.R;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.IdUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.user.db.bean.GlycoBeanInfo;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class SaveGlycoClickListener implements  View.OnClickListener{
    final AssAssaySheetIconActivity activity;

    SaveGlycoClickListener(AssAssaySheetIconActivity assAssaySheetIconActivity) {
        activity = assAssaySheetIconActivity;
    }

    @Override
    public void onClick(View v) {
        activity.numberValue = activity.numberEditText.getText().toString().trim();
        activity.timeValue = activity.timeText.getText().toString().trim();
        Date date=null;
        if (NetworkUtils.isNetworkConnected(activity.getBaseContext())){
            if (activity.checkInput(activity.numberValue, activity.timeValue)){
                int position, i=0;
                // Values from 0.1 to 1 keep their text as typed; other values lose leading zeros,
                // so "05.5" becomes "5.5" because the scan stops at index 1.
                if (!((Double.parseDouble(activity.numberValue) >= 0.1) && (Double.parseDouble(activity.numberValue)<=1))){
                    // strip leading zeros
                    char[] chars = activity.numberValue.toCharArray();
                    int position2 = i;
                    for (position=i;position2<chars.length;position2++,position++){
                        if (chars[position2]!='0')
                            break;
                    }
                    activity.numberValue = activity.numberValue.substring(position, activity.numberValue.length());
                }
                // A trailing dot is dropped, so "6." becomes "6".
                if (activity.numberValue.endsWith("."))
                    activity.numberValue = activity.numberValue.substring(0, activity.numberValue.lastIndexOf('.'));

                GlycoBeanInfo glyco = new GlycoBeanInfo();
                // The stored number is the rounded float from NetworkUtils.round with a "%"
                // suffix.
                glyco.setNumber(NetworkUtils.round(Float.parseFloat(activity.numberValue))+"%");
                String mTime = DateUtils.formatDate(System.currentTimeMillis(), "HH:mm:ss");
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    // The current HH:mm:ss is added to the day text so that the yyyy-MM-dd
                    // HH:mm:ss pattern can parse it, which means timeText must hold a yyyy-MM-dd
                    // day.
                    date = format.parse(activity.timeValue+" "+mTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                glyco.setDate(date.getTime());
                glyco.setSn(activity.userSn);
                // Each record gets a new id tagged "glyco" from IdUtils.
                glyco.setDid(IdUtils.newIdWithTag("glyco"));
                activity.saveGlyco(glyco);
                MobclickAgent.onEvent(activity, "c248");
            }
        } else
            ToastUtils.ToastMessage(activity, activity.getResources().getString(R.string.network_not_connected_tips));
    }
}
