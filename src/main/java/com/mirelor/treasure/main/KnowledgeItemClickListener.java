/*
 * Opens a tapped knowledge article. The row's bean is stored on the fragment and its read count
 * and flag are raised so the row redraws as read. The article screen is then started through
 * ActivityRouter with the bean, a "from" tag and the content URL.
 */
package com.mirelor.treasure.main;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.mirelor.main.route.ActivityRouter;
import com.mirelor.treasure.db.bean.TreasureBean;

class KnowledgeItemClickListener implements AdapterView.OnItemClickListener {
    final TreasureKnowledgeFragment knowledgeFragment;

    KnowledgeItemClickListener(TreasureKnowledgeFragment knowledgeFragment){
        this.knowledgeFragment = knowledgeFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        knowledgeFragment.bean = (TreasureBean) adapterView.getItemAtPosition(position);
        // A null item returns before anything is changed.
        if (knowledgeFragment.bean == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("bean", knowledgeFragment.bean);
        knowledgeFragment.bean.setRead(knowledgeFragment.bean.getRead() + 1);
        knowledgeFragment.bean.setIsRead(true);
        bundle.putString("from", "knowledge");
        knowledgeFragment.adapter.notifyDataSetChanged();
        // The bean id fills the %1$s slot of TREASURE_CONTENT_NEW.
        bundle.putString("url", String.format(TreasureApiUrls.TREASURE_CONTENT_NEW, knowledgeFragment.bean.getId()));
        ActivityRouter.getInstance(knowledgeFragment.getActivity()).showActivityForResult(knowledgeFragment.getActivity(), 12004, 12004, bundle);
    }
}
