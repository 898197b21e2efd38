/*
 * Lists the connected user's conversations as plain text rows, each built by onRestoreUI from the
 * other party's name (or id when no name is known), the latest message's content and any unread
 * count. The list is rebuilt on resume, on each message received while resumed and whenever run is
 * called. A click opens the conversation at that position.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirelor.R;

import java.util.List;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * Stand-in for RongCloud IMKit's ConversationListFragment (RongCloud is not served by any
 * registry here): lists the connected user's conversations, newest first, each with the other
 * party's name (from the user info provider), the last message and the unread count; kept
 * current as messages arrive; a click opens the conversation screen.
 */
public class ConversationListFragment extends BaseFragment implements RongIMClient.OnReceiveMessageListener, Runnable {
    private Uri uri;
    private ArrayAdapter<String> adapter;
    private List<Conversation> conversations;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        RongContext.init(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        TextView empty = new TextView(getActivity());
        empty.setText(R.string.rc_conversation_list_empty);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation conversation = conversations.get(position);
                RongIM.startConversation(getActivity(), conversation.getConversationType(),
                        conversation.getTargetId(), title(conversation));
            }
        });
        android.widget.FrameLayout root = new android.widget.FrameLayout(getActivity());
        root.addView(list);
        root.addView(empty);
        list.setEmptyView(empty);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.getInstance().addReceiveListener(this);
        RongIM.watchUserInfo(this, true);
        onRestoreUI();
    }

    @Override
    public void onPause() {
        RongIMClient.getInstance().removeReceiveListener(this);
        RongIM.watchUserInfo(this, false);
        super.onPause();
    }

    private static String title(Conversation conversation) {
        UserInfo info = RongIM.getUserInfo(conversation.getTargetId());
        return info != null && info.getName() != null ? info.getName() : conversation.getTargetId();
    }

    @Override
    public boolean onReceived(Message message, int left) {
        onRestoreUI();
        return false;
    }

    @Override
    public void run() {
        onRestoreUI();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onRestoreUI() {
        if (adapter == null) {
            return;
        }
        conversations = RongIMClient.getInstance().getConversationList();
        adapter.clear();
        for (Conversation conversation : conversations) {
            Message latest = conversation.getLatestMessage();
            String row = title(conversation) + "\n" + (latest == null ? "" : String.valueOf(latest.getContent()));
            if (conversation.getUnreadMessageCount() > 0) {
                row += "  (" + conversation.getUnreadMessageCount() + ")";
            }
            adapter.add(row);
        }
    }
}
