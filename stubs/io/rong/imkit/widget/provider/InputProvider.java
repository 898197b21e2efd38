package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.BaseFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;

/**
 * Stand-in for RongCloud IMKit's InputProvider (RongCloud is not served by any registry here): an
 * extension of a conversation's input area. The conversation screen that shows it attaches
 * itself and hands on the results of the screens the provider starts.
 */
public abstract class InputProvider {
    private final RongContext context;
    private BaseFragment fragment;
    private Conversation.ConversationType type;
    private String targetId;

    protected InputProvider(RongContext context) {
        this.context = context;
    }

    public RongContext getContext() {
        return context;
    }

    /** The conversation screen now showing the provider, and its conversation. */
    public void onAttached(BaseFragment fragment, Conversation.ConversationType type, String targetId) {
        this.fragment = fragment;
        this.type = type;
        this.targetId = targetId;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** A new file (named without an extension) for a picture kept for a message. */
    File newImageFile() {
        File dir = new File(fragment.getActivity().getFilesDir(), "rong_images");
        dir.mkdirs();
        return new File(dir, String.valueOf(System.currentTimeMillis()));
    }

    /** Sends the picture kept in the file to the current conversation, as an image message. */
    void sendImage(File file) {
        final BaseFragment shown = fragment;
        RongIM.getInstance().sendMessage(type, targetId, ImageMessage.obtain(Uri.fromFile(file), null),
                new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onSuccess(Integer messageId) {
                        shown.onRestoreUI();
                    }

                    @Override
                    public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                        shown.onRestoreUI();
                    }
                });
    }

    /** An extension shown in the input area's "more" panel. */
    public abstract static class ExtendProvider extends InputProvider {
        protected ExtendProvider(RongContext context) {
            super(context);
        }

        public abstract CharSequence obtainPluginTitle(Context context);

        public abstract void onPluginClick(View view);
    }
}
