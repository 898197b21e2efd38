/*
 * Handles a tap on a row of the doctor article list. It logs an analytics event and marks the
 * tapped article as read when the active user is activated. It then opens the article screen
 * through the module registry, passing the article and the current category name in a bundle. All
 * state it uses is read from fields of the owning activity.
 */
package com.mirelor.doctor.information.main;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.keys.UiIdentifiers;
import com.mirelor.doctor.information.bean.Article;
import com.mirelor.doctor.information.module.InfoModuleRegistry;
import com.umeng.analytics.MobclickAgent;

class ArticleListItemClickListener implements AdapterView.OnItemClickListener {

    final DoctorArticleListActivity activity;

     ArticleListItemClickListener(DoctorArticleListActivity activity) {
        this.activity = activity;
    }

    @Override
     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
     MobclickAgent.onEvent(activity.applicationContext, UiIdentifiers.NEWSARTICLE);
     Article article = (Article) parent.getItemAtPosition(position);
     //判断并保存当前点击的资料项为已读状态
     if (activity.activeUser != null && activity.activeUser.isActived()) {
     // The read flag is keyed by article id and user serial, so a missing or non-activated user
     // leaves no read mark.
     AppSettings.getInstance(activity.applicationContext).setDocArticleIsRead(article.getId(), activity.activeUser.getSn(), true);
     }
     Bundle bundle = new Bundle();
     bundle.putParcelable("bean", article);
         bundle.putString("from", activity.articleModel.getName());
     // The bundle keys "bean" and "from" match those the carousel handler sends.
     InfoModuleRegistry.getInstance(activity).showActivityForResult(activity, 21002, 10, bundle);
     }
}
