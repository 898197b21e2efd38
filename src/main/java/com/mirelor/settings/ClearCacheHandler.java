/*
 * Handler belonging to the fragment that shows the clear-success toast when a message with what
 * equal to 1 arrives; every other code is ignored.
 */
package com.mirelor.settings;

import android.os.Handler;
import android.os.Message;

import com.mirelor.R;
import com.mirelor.common.utils.ToastUtils;

class ClearCacheHandler extends Handler {
    final MoreFragment fragment;

   ClearCacheHandler(MoreFragment fragment)
   {
	   // The no-argument constructor binds the handler to the looper of the thread that creates
	   // it.
	   super();
	   this.fragment = fragment;
   }

    	
         @Override
         public void handleMessage(Message msg) {
      	   if (msg.what == 1) {
      		   ToastUtils.ToastMessage(fragment.getActivity(), fragment.getResources().getString(R.string.settings_clear_success));
      	   }
         }
    }
