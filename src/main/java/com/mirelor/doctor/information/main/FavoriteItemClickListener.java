/*
 * Opens the tapped saved article through the module registry with screen id 21002 and request code
 * 10. The activity then gets the result back under code 10. The item is cast straight to Article,
 * so every tappable row must hold one.
 */
package com.mirelor.doctor.information.main;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.mirelor.doctor.information.bean.Article;
import com.mirelor.doctor.information.module.InfoModuleRegistry;

/**
 * Opens the tapped saved article.
 */
class FavoriteItemClickListener implements AdapterView.OnItemClickListener {
    final DoctorInfoSaveActivity activity;

    FavoriteItemClickListener(DoctorInfoSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Article article = (Article) parent.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        bundle.putParcelable("bean", article);
        // The result request lets the favourites screen react when the article screen closes.
        InfoModuleRegistry.getInstance(activity).showActivityForResult(activity, 21002, 10, bundle);
    }
}
