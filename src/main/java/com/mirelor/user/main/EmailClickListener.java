/*
 * Click handler that forwards every click on its view to the email registration activity's submit
 * method.
 */
package com.mirelor.user.main;

import android.view.View;

class EmailClickListener implements View.OnClickListener {
    final UserRegisterMoreEmailActivity activity;

    EmailClickListener(UserRegisterMoreEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submit();
    }
}
