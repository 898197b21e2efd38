/*
 * Runs when the user confirms deleting an account. Deleting an inactive account only removes it
 * and refreshes the list. Deleting the active account removes it, then logs in as the first stored
 * user through UserUtils.switchLoginUser with a SwitchAccountCallback, or opens screen 2201 when
 * no user is left.
 */
package com.mirelor.user.main;

import android.content.res.Resources;
import android.util.Log;
import android.view.View;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.interf.UserUtils;

import java.util.ArrayList;

class ChangeAccountConfirmListener implements NetworkUtils.RightButtonListener {
	final UserChangAccount account;
	final User user;
	ChangeAccountConfirmListener(UserChangAccount account, User user) {
		this.account = account;
		this.user = user;
	}

	@Override
	public void onRightButtonClick(View v) {
		if (user.isActived()) {
			// Finishing goes through AppManager first, and the account activity object is still
			// used afterward for the list, the deletion and the dialog.
			AppManager.getAppManager().finishActivity(UserChangAccount.class);
			account.initAccountList();

			account.deleteUser(user);
			// 删除当前用户后，切换到数据库中第一个用户

			ArrayList<User> allUsersList = (ArrayList<User>) account.userDb.getAllUsers();
			// The list is read after deleteUser runs. With, say, two users left, index 0 is chosen
			// both for the loading text and for the switch.
			if (allUsersList.size() > 0) {

				if (account.loadingDialog != null && !account.loadingDialog.isShowing()) {
					Resources res = account.getResources();
					String message = res.getString(R.string.logining, allUsersList.get(0).getName());
					account.loadingDialog.show(account, message, false);
					Log.e("ddddd", String.valueOf(allUsersList.get(0).getName()));
				}
				// 尝试自动登录
				UserUtils.switchLoginUser(account, allUsersList.get(0).getSn(),
                        new SwitchAccountCallback(this));

			} else {

				ActivityLauncher.getInstance(account).showActivity(2201);

			}

			
		} else {
			account.deleteUser(user);
			account.refreshAccountList();
		}
	}
}
