/*
 * setUri should come before onCreateView, since the type it parses from the URI's last path
 * segment, upper-cased, picks the extension buttons; with no type, onRestoreUI shows nothing.
 * While resumed, the fragment listens for received messages and user info changes. Each of these,
 * a finished send (success or error) and resuming itself calls onRestoreUI, which reloads the
 * whole message list from RongIMClient and clears the unread count. An extension's click first
 * calls onAttached with this fragment, type and target, and activity results go to every extension
 * of the type. Rows are built anew on each getView, and a click on a sender's name passes the
 * looked-up user info, which may be null.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirelor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

/**
 * Stand-in for RongCloud IMKit's ConversationFragment (RongCloud is not served by any registry
 * here): shows the messages of the conversation its URI names
 * ("rong://<package>/conversation/<type>?targetId=..."), each under its sender's name, and a text
 * input whose send button sends through RongIM, with a button for each input extension the app
 * set for the conversation type (RongIM.resetInputExtensionProvider); new messages show as they
 * arrive, pictures as images. A click on a message or on a sender's name goes to the app's
 * conversation behaviour listener.
 */
public class ConversationFragment extends BaseFragment implements RongIMClient.OnReceiveMessageListener, Runnable {
    private Uri uri;
    private Conversation.ConversationType type;
    private String targetId;
    private final List<Message> messages = new ArrayList<>();
    private BaseAdapter adapter;
    private EditText input;

    public void setUri(Uri uri) {
        this.uri = uri;
        type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.ROOT));
        targetId = uri.getQueryParameter("targetId");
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
        final Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(context);
        adapter = new MessageAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
                if (l != null) {
                    l.onMessageClick(getActivity(), view, messages.get(position));
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
                return l != null && l.onMessageLongClick(getActivity(), view, messages.get(position));
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(context);
        for (final InputProvider.ExtendProvider provider : RongIM.getInputExtensionProviders(type)) {
            Button plugin = new Button(context);
            plugin.setText(provider.obtainPluginTitle(context));
            plugin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    provider.onAttached(ConversationFragment.this, type, targetId);
                    provider.onPluginClick(v);
                }
            });
            bar.addView(plugin);
        }
        input = new EditText(context);
        input.setId(R.id.rc_input);
        input.setHint(R.string.rc_input_hint);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(context);
        send.setId(R.id.rc_send);
        send.setText(R.string.rc_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        bar.addView(send);
        root.addView(bar);
        return root;
    }

    private void send() {
        String text = input.getText().toString().trim();
        if (text.isEmpty() || targetId == null) {
            return;
        }
        input.setText("");
        RongIM.getInstance().sendMessage(type, targetId, TextMessage.obtain(text), new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer messageId) {
                onRestoreUI();
            }

            @Override
            public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                onRestoreUI();
            }
        });
    }

    /** Hands the result of a screen an input extension started back to the extensions. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (InputProvider.ExtendProvider provider : RongIM.getInputExtensionProviders(type)) {
            provider.onActivityResult(requestCode, resultCode, data);
        }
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

    /** Shows the conversation's messages again and marks them read. */
    @Override
    public void onRestoreUI() {
        if (adapter == null || type == null) {
            return;
        }
        messages.clear();
        messages.addAll(RongIMClient.getInstance().getMessages(type, targetId));
        RongIMClient.getInstance().clearUnread(type, targetId);
        adapter.notifyDataSetChanged();
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).getMessageId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            final Message message = messages.get(position);
            final UserInfo info = RongIM.getUserInfo(message.getSenderUserId());
            TextView name = new TextView(context);
            name.setText(info != null && info.getName() != null ? info.getName() : message.getSenderUserId());
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
                    if (l != null) {
                        l.onUserPortraitClick(getActivity(), type, info);
                    }
                }
            });
            row.addView(name);
            if (message.getContent() instanceof ImageMessage) {
                ImageView picture = new ImageView(context);
                picture.setAdjustViewBounds(true);
                picture.setMaxHeight(pad * 20);
                picture.setImageBitmap(BitmapFactory.decodeFile(((ImageMessage) message.getContent()).getLocalUri().getPath()));
                row.addView(picture);
            } else {
                TextView content = new TextView(context);
                content.setText(String.valueOf(message.getContent()));
                row.addView(content);
            }
            return row;
        }
    }
}
