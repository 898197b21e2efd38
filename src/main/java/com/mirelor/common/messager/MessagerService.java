package com.mirelor.common.messager;

import android.net.Uri;
import android.support.v4.app.Fragment;

import com.mirelor.common.ui.activities.BaseBaseActivity;
import com.mirelor.third.rongcloud.RongCloudManager.LoggingCallback;
import com.mirelor.third.rongcloud.RongCloudMessageClient.UserHeadPhotoListener;

import java.util.List;

/**
 * 消息服务的外观，主要封装少量的与消息服务相关的接口。
 * 暴露给业务逻辑层的接口，逻辑层只针对这一层封装的方法进行调用
 */
public interface MessagerService {

    /** 初始化消息服务接口 */
    void init();

    /** 消息服务是否已经初始化 */
    boolean isInit();

    /**
     * 重新获取token时的重试次数
     * @return 次数
     */
    int getRetryTokenTimes();

    /**
     * 连接消息服务器
     * @param token 用户token
     */
    void connect(String token);

    /**
     * 连接消息服务器，通过回调获得连接结果
     * @param token 用户token
     * @param callback 回调
     */
    void connect(String token, ConnectCallback callback);

    /**
     * 断开连接
     */
    void disconnect();

    /**
     * 获得连接状态
     * @return 连接状态
     */
    ConnectState getConnectState();

    /**
     * 获得未读消息的个数
     * @return 未读消息个数
     */
    int getUnReadMessageConut();

    /**
     * 通过回调获得未读消息的个数
     * @param callback 回调
     */
    void getUnReadMessageConut(LoggingCallback<Integer> callback);

    /** 重置时候设置默认的公共账号 */
    void setDefaultPublicServices();

    /**
     * 删除一个会话
     * @param targetId 用户id
     */
    void removeConversation(String targetId);

    /**
     * token和连接为none时
     * @param callback 回调
     */
    void connectNoneAndTokenNone(ConnectNoneCallback callback);

    /**
     * 是否有会话
     * @return 是否有会话
     */
    boolean hasConversationList();

    /**
     * 发送消息
     * @param targetId 目标id
     * @param type 消息类型
     * @param content 消息内容
     * @param callback 消息回调
     */
    void sendMessage(String targetId, MessageType type, String content, MessageSendCallback callback);

    /**
     * 处理好友消息
     * @param agree 是否同意
     * @param userId 用户id
     * @param requestId 请求id
     * @param callback 回调
     */
    void handleFriendMessage(boolean agree, String userId, String requestId, MessageSendCallback callback);

    /**
     * 获得会话列表的Fragment
     * @return 会话列表Fragment
     */
    Fragment getConversationFragment();

    /**
     * 添加好友的添加信息
     * @param requestId  请求id
     * @param content 内容
     * @param callback 回调
     */
    void sendAddFriendMessage(String requestId, String content, MessageSendCallback callback);

    /**
     * 向多个目标发送消息
     * @param deviceIds 目标id列表
     */
    void sendMangMessage(List<String> deviceIds);

    /**
     * 开始咨询客服
     * @param activity 当前的activity
     * @param token 客服token
     */
    void startCustomerServiceChat(BaseBaseActivity activity, String token);

    /**
     * 刷新用户信息
     * @param requestId 用户id
     * @param name 用户名
     * @param head 用户头像地址
     */
    void refreshUserInfoCache(String requestId, String name, Uri head);

    /**
     * 设置用户头像监听
     * @param callback 回调
     */
    void setUserHeadPhotoListener(UserHeadPhotoListener callback);

    /**
     * 设置通话连接监听
     * @param listener 通话连接监听
     */
    void setCallConnectListener(CallConnectListener listener);
}
