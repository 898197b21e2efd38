/*
 * Provides the MessagerService operations over RongCloud messaging through one process-wide object
 * that forwards each call to a single RongCloudManager. getInstance builds the object on first use
 * from the application context, so the manager gets that context rather than the caller's. Later
 * calls return the same object whatever context they pass. The manager keeps the connection, token
 * and cache state.
 */
package com.mirelor.third.rongcloud;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.mirelor.common.messager.CallConnectListener;
import com.mirelor.common.messager.ConnectCallback;
import com.mirelor.common.messager.ConnectNoneCallback;
import com.mirelor.common.messager.ConnectState;
import com.mirelor.common.messager.MessageSendCallback;
import com.mirelor.common.messager.MessageType;
import com.mirelor.common.messager.MessagerService;
import com.mirelor.common.ui.activities.BaseBaseActivity;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public class RongCloudMessageClient implements MessagerService {
    private Context context;
    private RongCloudManager helper;

    /**
     * Set by getInstance on first use and then kept; the null check is repeated under the class
     * lock so only one instance is built.
     */
    private static RongCloudMessageClient mRongCloudMessageClient = null;

    /**
     * The context only matters on the first call; later calls ignore it.
     */
    public static RongCloudMessageClient getInstance(Context context) {
        if (mRongCloudMessageClient == null) {
            synchronized (RongCloudMessageClient.class) {
                if (mRongCloudMessageClient == null) {
                    mRongCloudMessageClient = new RongCloudMessageClient(context.getApplicationContext());
                }
            }
        }
        return mRongCloudMessageClient;
    }

    /**
     * Private, so instances come only from getInstance; each instance creates its own manager.
     */
    private RongCloudMessageClient(Context context) {
        this.context = context;
        helper = new RongCloudManager(context);
    }

    @Override
    public void init() {
        helper.init();
    }

    @Override
    public boolean isInit() {
        return helper.isInit();
    }

    @Override
    public void connectNoneAndTokenNone(ConnectNoneCallback callback) {
        helper.connectNoneAndTokenNone(callback);

    }

    @Override
    public void connect(String id) {
        helper.connect(id);
    }

    @Override
    public void connect(String friendSn, ConnectCallback callback) {
        helper.connect(friendSn, callback);
    }

    @Override
    public void disconnect() {
        helper.disconnect();
    }


    @Override
    public ConnectState getConnectState() {
        return helper.getConnectState();
    }

    @Override
    public void setUserHeadPhotoListener(UserHeadPhotoListener userHeadPhotoListener) {
        helper.setUserHeadPhotoListener(userHeadPhotoListener);
    }

    /**
     * Returns the count the manager can give directly; the overload below delivers the total
     * through a LoggingCallback instead.
     */
    @Override
    public int getUnReadMessageConut() {
        return helper.getUnreadConut();

    }

    @Override
    public void getUnReadMessageConut(RongCloudManager.LoggingCallback<Integer> callback) {
        helper.getTotalUnreadCount(callback);
    }

    @Override
    public Fragment getConversationFragment() {
        return helper.getConversationFragment();
    }

    @Override
    public boolean hasConversationList() {
        return helper.hasConversationList();
    }

    /**
     * The names differ: the list of user sns goes to the manager's sendGroupMessage.
     */
    @Override
    public void sendMangMessage(List<String> sns) {
        helper.sendGroupMessage(sns);
    }

    @Override
    public void sendMessage(String friendSn, MessageType type, String message, MessageSendCallback callback) {
        helper.sendMessage(friendSn, type, message, callback);
    }

    @Override
    public void sendAddFriendMessage(String friendSn, String msg, MessageSendCallback callback) {
        helper.sendAddFriendMessage(friendSn, msg, callback);
    }

    @Override
    public void handleFriendMessage(boolean isAgree, String friendSn, String msg, MessageSendCallback callback) {
        helper.handleFriendMessage(isAgree, friendSn, msg, callback);
    }

    @Override
    public void removeConversation(String friendSn) {
        // The manager's removeMessage does the removal, keyed by the friend sn.
        helper.removeMessage(friendSn);
    }

    @Override
    public void setDefaultPublicServices() {
        helper.setPublicServices();
    }

    @Override
    public void refreshUserInfoCache(String sn, String nickName, Uri uri) {
        // Builds a RongIMClient UserInfo from the sn, nickname and avatar uri, then refreshes the
        // manager's cache with it.
        helper.refreshUserInfoCache(new UserInfo(sn, nickName, uri));
    }

    @Override
    public void startCustomerServiceChat(BaseBaseActivity baseBaseActivity, String s) {
        helper.startCustomerServiceChat(baseBaseActivity, s);
    }

    @Override
    public void setCallConnectListener(CallConnectListener callConnectListener) {
        helper.setCallConnectListener(callConnectListener);
    }

    @Override
    public int getRetryTokenTimes() {
        // RongTokenResponseListener raises this count after each failed token request, up to 5.
        return helper.getRetryGetRongTokenTimes();
    }

    /**
     * Set through setUserHeadPhotoListener and passed to the manager. It receives the conversation
     * type and the user's info, and returns a boolean.
     */
    public interface UserHeadPhotoListener {
        boolean onUserHeadPhotoClick(Conversation.ConversationType conversationType, UserInfo userInfo);
    }
}
