/*
 * Sends a long press on an account row to UserChangAccount.confirmDelete, which decides what
 * deleting that account involves.
 */
package com.mirelor.user.main;

import com.mirelor.user.db.bean.User;
import com.mirelor.user.main.view.AccountListView;

class AccountItemLongClickListener implements AccountListView.OnItemLongClickListener {
	final UserChangAccount account;

	AccountItemLongClickListener(UserChangAccount account) {
		this.account = account;
	}

	@Override
	public void onItemLongClick(int position, Object data) {
		// 长按确认删除用户
		User user = (User) data;
		// The row's data is cast to User before this call, so a non-User item throws.
		this.account.confirmDelete(user);
	}
}
