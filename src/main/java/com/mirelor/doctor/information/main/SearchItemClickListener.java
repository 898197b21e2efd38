/*
 * Handles a tap on a search result. It marks the article read when the active user is activated,
 * then opens the article screen with the article in the bundle. Unlike the list and carousel
 * handlers, it reads the user from the application object at tap time, sends no "from" key and
 * logs no analytics event.
 */
package com.mirelor.doctor.information.main;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.doctor.information.bean.Article;
import com.mirelor.doctor.information.module.InfoModuleRegistry;
import com.mirelor.user.db.bean.User;

class SearchItemClickListener implements AdapterView.OnItemClickListener {

    final DoctorSearchInfoActivity activity;

     SearchItemClickListener(DoctorSearchInfoActivity activity) {
        this.activity = activity;
    }

    @Override
     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
     Article article = (Article) parent.getItemAtPosition(position);
     // 判断是否是已读状态
     User user = ((AppContext) activity.getApplicationContext()).getActiveUser();
     if (user != null && user.isActived()) {
         AppSettings
                 .getInstance(activity.context).setDocArticleIsRead(article.getId(), user
                 .getSn(), true);
     }
     Bundle bundle = new Bundle();
     bundle.putParcelable("bean", article);
     InfoModuleRegistry.getInstance(activity).showActivityForResult(activity, 21002, 10, bundle);
     }
}
