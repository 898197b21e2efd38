/*
 * Opens the detail screen for a tapped question only when the network is connected, launching for
 * a result with request code 10003; when offline a toast is shown instead.
 */
package com.mirelor.askdoctor.main.adapter;

import android.os.Bundle;
import android.view.View;

import com.mirelor.R;
import com.mirelor.askdoctor.main.bean.QuestionListItem;
import com.mirelor.askdoctor.navigation.ActivityRouter;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**类：问题列表列表项点击监听器.
 */
class QuestionItemClickListener implements View.OnClickListener {
    final QuestionListAdapter adapter;
    final QuestionListItem item;

    QuestionItemClickListener(QuestionListAdapter adapter, QuestionListItem item) {
        this.adapter = adapter;
        this.item = item;
    }




    @Override
	public void onClick(View view) {
		// When offline nothing is launched, no analytics event is sent and the fragment's current
		// item is left unchanged.
		if (NetworkUtils.isNetworkConnected(adapter.context)) {   
	        Bundle bundle = new Bundle();   
	        bundle.putParcelable("item", item);
	        // The analytics event depends on the list mode; MyComment mode logs no event but is
	        // the only mode that adds "type" 1 to the bundle.
	        if (adapter.mode == QuestionListAdapter.Mode.Normal) {
				MobclickAgent.onEvent(adapter.context, "c56");
			} else if (adapter.mode == QuestionListAdapter.Mode.MyCare) {
				MobclickAgent.onEvent(adapter.context, "c55");
			}
	        if (adapter.mode == QuestionListAdapter.Mode.MyComment){
	        	bundle.putInt("type", 1);
	        } 
	        // The tapped item is recorded on the fragment before the launch.
	        adapter.fragment.setmCurrentItem(item);
	        ActivityRouter.getInstance(adapter.context).showActivityForResult(adapter.fragment, 10003, 10003, 
	        		bundle);
	    }else{
			ToastUtils.ToastMessage(adapter.context, adapter.context.getResources().getString(R.string.network_not_connected_tips));
	    }
	}
}
