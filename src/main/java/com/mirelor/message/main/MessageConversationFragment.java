/*
 * Extends the IM kit's ConversationFragment so that, each time its view is created, it builds the
 * parent view and then clears the stored messages of the private conversation with target
 * "-10000".
 */
package com.mirelor.message.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * 会话页的fragment
 */
public class MessageConversationFragment extends ConversationFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// The callback is null, so the outcome of the clear is not observed. This runs on every
		// view creation, so the history for that target is emptied each time the page opens.
		RongIMClient.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, "-10000", null);
		return v;
	}
	
	
}
