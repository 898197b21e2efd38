/*
 * Opens the article behind a tapped banner in the roll pager. A double click is dropped. With no
 * network it posts message 0 to the fragment's handler and shows a toast. Otherwise it records an
 * analytics event and opens activity 23007 with the banner bean's did.
 */
package com.mirelor.study.studypagers;

import android.os.Bundle;

import com.mirelor.R;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.study.StudyActivityModule;
import com.mirelor.study.bean.RecommandBean;
import com.mirelor.treasure.view.RollViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

class BannerClickListener implements RollViewPager.PagerClickListener {

    final IndicatorFragment fragment;
    /**
     * Raw list whose entries are cast to RecommandBean; pos must be a valid index into it.
     */
    final ArrayList pagerList;

    BannerClickListener(IndicatorFragment fragment, ArrayList pagerList) {
        super();
        this.fragment = fragment;
        this.pagerList = pagerList;
    }

    @Override
    public void pagerClick(int pos) {
        if (NetworkUtils.isDoubleClick()) {
            return;
        }
        if (!NetworkUtils.isNetworkConnected(fragment.activity.getBaseContext())) {
            fragment.handler.sendEmptyMessage(0);
            ToastUtils.ToastMessage(fragment.activity.getBaseContext(),
                    fragment.activity.getString(R.string.invitefriends_computer_exception));
            return;
        }

        MobclickAgent.onEvent(fragment.activity, "c96");


        RecommandBean recommandBean = (RecommandBean) pagerList.get(pos);
        // A null entry is skipped with no feedback.
        if (recommandBean != null) {
            Bundle b = new Bundle();
            b.putString("did", recommandBean.getDid());
            StudyActivityModule.getInstance(fragment.activity).showActivity(23007, b);
        }

    }
}
