/*
 * Opens a collected article when its row is tapped; openArticle is also reused by the search
 * lists. It raises the bean's read count, flags it read and refreshes the adapter so the row
 * redraws at once. It then opens the article screen through the router, passing a bundle with the
 * bean and the article's content URL.
 */
package com.mirelor.treasure.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.mirelor.main.route.ActivityRouter;
import com.mirelor.treasure.adapter.TreasureAdapter;
import com.mirelor.treasure.db.bean.TreasureBean;

/**
 * Opens the tapped article, marked read, as KnowledgeItemClickListener does.
 */
class CollectItemClickListener implements AdapterView.OnItemClickListener {
    final TreasureCollectFragment collectFragment;

    CollectItemClickListener(TreasureCollectFragment collectFragment) {
        this.collectFragment = collectFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        openArticle(adapterView, position, collectFragment.adapter, collectFragment.getActivity());
    }

    /** Also the search lists' tap: the tapped article opens and its row shows it read. */
    static void openArticle(AdapterView<?> adapterView, int position, TreasureAdapter adapter, Activity activity) {
        TreasureBean bean = (TreasureBean) adapterView.getItemAtPosition(position);
        // A position with no bean behind it opens nothing.
        if (bean == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("bean", bean);
        bean.setRead(bean.getRead() + 1);
        bean.setIsRead(true);
        // Redraws the list so the tapped row shows its new read state before the article screen
        // covers it.
        adapter.notifyDataSetChanged();
        // The article id fills the placeholder in the content URL format.
        bundle.putString("url", String.format(TreasureApiUrls.TREASURE_CONTENT_NEW, bean.getId()));
        ActivityRouter.getInstance(activity).showActivityForResult(activity, 12004, 12004, bundle);
    }
}
