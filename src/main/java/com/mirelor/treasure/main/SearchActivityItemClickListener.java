package com.mirelor.treasure.main;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.mirelor.main.route.ActivityRouter;
import com.mirelor.treasure.db.bean.TreasureBean;

/**
 * Opens the tapped article, marked read, as KnowledgeItemClickListener does.
 */
class SearchActivityItemClickListener implements AdapterView.OnItemClickListener {
    final TreasureSearch searchActivity;

    SearchActivityItemClickListener(TreasureSearch searchActivity) {
        this.searchActivity = searchActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Non-bean positions give null and the tap is ignored.
        TreasureBean bean = (TreasureBean) adapterView.getItemAtPosition(position);
        if (bean == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("bean", bean);
        bean.setRead(bean.getRead() + 1);
        bean.setIsRead(true);
        searchActivity.adapter.notifyDataSetChanged();
        bundle.putString("url", String.format(TreasureApiUrls.TREASURE_CONTENT_NEW, bean.getId()));
        ActivityRouter.getInstance(searchActivity).showActivityForResult(searchActivity, 12004, 12004, bundle);
    }
}
