/*
 * Binds each food class row with its name, plus a checkmark and a white background when the class
 * is selected, otherwise a gray background. It also closes the adapter's popup window while rows
 * bind. For the custom entry, it closes the popup only when an active user exists and either
 * getAddGuide is true for that user's sn or NetworkUtils.isNotChinese is true.
 */
package com.mirelor.data.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.adapter.BaseListAdapter;
import com.mirelor.common.adapter.ViewHolder;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.data.db.bean.FoodClass;
import com.mirelor.user.db.bean.User;

import java.util.List;

/**
 * 品种适配器
 */
public class VarietyAdapter extends BaseListAdapter<FoodClass> {

    /** 选择图标  */
    private ImageView choiceIcon;
    private LinearLayout rootLayout;
    private PopupWindow popupWindow = null;
    private AppContext appContext;

    public VarietyAdapter(Context context, List<FoodClass> list, int layoutId) {
        super(context, list, layoutId);
        appContext = (AppContext)context.getApplicationContext();
    }

    @Override
    protected void convert(ViewHolder holder,final FoodClass food, int position) {
        holder.setText(R.id.tv_variety_name,food.getName());
        // These fields hold the views of the row bound last, and each call overwrites them.
        choiceIcon = (ImageView) holder.getView(R.id.iv_choice);
        rootLayout = (LinearLayout) holder.getView(R.id.ll_root);

        if(food.isSelected()){
            choiceIcon.setVisibility(View.VISIBLE);
            rootLayout.setBackgroundColor(Color.WHITE);
        }else{
            choiceIcon.setVisibility(View.GONE);
            rootLayout.setBackgroundColor(context.getResources().getColor(R.color.RGB_E6E9ED));
        }

        if(food.getName().equals("自定义")) {
            User user = appContext.getActiveUser();
            if(user == null) {
                // Without an active user, the popup is left as it is.
                return;
            }
            if(AppSettings.getInstance(appContext).getAddGuide(user.getSn()) || NetworkUtils.isNotChinese(appContext)){
                // Only a showing popup needs dismissing; otherwise binding ends here.
                if(popupWindow == null || !popupWindow.isShowing()) {
                    return;
                }
                popupWindow.dismiss();
            }
        }else if(popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
