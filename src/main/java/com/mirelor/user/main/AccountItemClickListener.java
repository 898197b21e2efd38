/*
 * Switches the login to an account tapped in the UserChangAccount list. Tapping the active account
 * does nothing, and tapping while offline only shows a tip. The switch goes to
 * UserUtils.switchLoginUser with a SwitchLoginCallback that carries this listener and the chosen
 * user, and that callback closes the loading dialog.
 */
package com.mirelor.user.main;

import android.content.res.Resources;

import com.mirelor.R;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.interf.UserUtils;
import com.mirelor.user.main.view.AccountListView;

class AccountItemClickListener implements AccountListView.OnItemClickListener {
	final UserChangAccount account;

	AccountItemClickListener(UserChangAccount account) {
		this.account = account;
	}

	@Override
	public void onItemClick(int position, Object data) {
		if (NetworkUtils.isNetworkConnected(account)) {

			// The item data is cast to User, so any other item type fails here.
			User user = (User) data;
			// The loading dialog is skipped when it is missing or already showing, but the switch
			// request still runs.
			if (!user.isActived()) {
				// 验证当前状态不为loading
				if (account.loadingDialog != null && !account.loadingDialog.isShowing()) {
					Resources res = account.getResources();
					String message = res.getString(R.string.logining, user.getName());
	    			account.loadingDialog.show(account, message, false);
				}
				// 尝试自动登录
				UserUtils.switchLoginUser(account, user.getSn(), new SwitchLoginCallback(this, user));
			}
		} else {
			// 网络不可用
			Resources res = account.getResources();
			ToastUtils.ToastMessage(account, res.getString(R.string.network_not_connected_tips));
		}
	}
}
