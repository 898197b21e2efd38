/*
 * Background thread that waits one second and then posts a message with what set to 1 to the
 * fragment's handler, on both branches of the file check. If the sleep is interrupted, the
 * exception is logged and no message is sent.
 */
package com.mirelor.settings;

import android.os.Message;

import com.mirelor.common.logger.Logger;

import java.io.File;

class SendDelayedMessageThread extends Thread {
    final MoreFragment fragment;
    final File file;

	SendDelayedMessageThread(MoreFragment fragment, File file)
	{
		super();
		this.fragment = fragment;
		this.file = file;
	}

	@Override
      public void run() {
		  try {
			  Thread.sleep(1000);
			  Message msg = Message.obtain();
			  if(!file.exists()) {
				  msg.what=1;
				  fragment.handler.sendMessage(msg);
			  } else {
				  msg.what=1;
				  fragment.handler.sendMessage(msg);
			  }
		  } catch (InterruptedException e) {
			  Logger.printThrowable(e);
		  }

      }
    }
