/*
 * Handles a tap on a category cell. It clears that category's "new" flag in AppSettings and
 * refreshes the grid so the mark goes away. It then updates the fragment's red dot and opens
 * screen 21001 with the category under "bean". Clearing comes first so both the grid and the dot
 * already read the new value.
 */
package com.mirelor.doctor.information.main;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.mirelor.common.keys.AppSettings;
import com.mirelor.doctor.information.bean.ArticleModel;
import com.mirelor.doctor.information.module.InfoModuleRegistry;

/**
 * Opens the tapped category's article list and clears its "new" mark.
 */
class InfoTopicItemClickListener implements AdapterView.OnItemClickListener {
    final DocInfo_InfoFragment fragment;

    InfoTopicItemClickListener(DocInfo_InfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArticleModel model = (ArticleModel) parent.getItemAtPosition(position);
        AppSettings.getInstance(fragment.getActivity()).setCurCateShowNewFlag(model.getId(), false);
        // The adapter may not exist yet; skipping the refresh then just leaves the grid unchanged.
        if (fragment.topicAdapter != null) {
            fragment.topicAdapter.notifyDataSetChanged();
        }
        fragment.updateRedDot();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bean", model);
        InfoModuleRegistry.getInstance(fragment.getActivity()).showActivity(21001, bundle);
    }
}
