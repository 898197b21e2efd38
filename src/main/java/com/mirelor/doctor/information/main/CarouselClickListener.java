/*
 * Handles a tap on a carousel page in the article list header. It looks up the article by page
 * position, logs an analytics event and marks the article read for an activated user. It then
 * opens the article screen with the same bundle keys as a tap on a list row.
 */
package com.mirelor.doctor.information.main;

import android.os.Bundle;

import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.keys.UiIdentifiers;
import com.mirelor.doctor.information.bean.Article;
import com.mirelor.doctor.information.module.InfoModuleRegistry;
import com.mirelor.treasure.view.RollViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

class CarouselClickListener implements RollViewPager.PagerClickListener {

    final DoctorArticleListActivity activity;
    final List articles;

     CarouselClickListener(DoctorArticleListActivity activity, List articles) {
        this.activity = activity;
        this.articles = articles;
    }

    @Override
     public void pagerClick(int position) {
     MobclickAgent.onEvent(activity.applicationContext, UiIdentifiers.NEWSARTICLE);
     // The position indexes the list given to the constructor, not the activity's article list.
     // That list is a raw List, so elements are cast to Article.
     Article article = (Article) articles.get(position);
     // 判断当前点击缩率图的资料是否是已读状态
     if (activity.activeUser != null && activity.activeUser.isActived()) {
         AppSettings
                 .getInstance(activity.applicationContext).setDocArticleIsRead(article.getId(),activity
                 .activeUser.getSn(),true);
     }
     Bundle bundle = new Bundle();
     bundle.putParcelable("bean", article);
         bundle.putString("from", activity.articleModel.getName());
     InfoModuleRegistry.getInstance(activity).showActivityForResult(activity, 21002, 10, bundle);
     }
}
