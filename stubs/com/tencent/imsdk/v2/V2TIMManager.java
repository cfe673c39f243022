/*
 * Stand-in for the Tencent IM SDK's V2TIMManager: the client side (init, login, listeners) of the
 * in-process IM service that replaces the SDK here (see README). Sign-in is not rebuilt: any
 * non-empty userSig is taken. Every callback and event is posted to the main Looper.
 */
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    static final int ERR_NOT_INIT = 7001;
    static final int ERR_NOT_LOGIN = 7002;
    static final int ERR_PARAM = 7003;
    static final int ERR_NOT_FOUND = 7004;
    static final int ERR_DENIED = 7005;
    static final int ERR_EXISTS = 7006;

    private static final V2TIMManager instance = new V2TIMManager();
    private static final V2TIMMessageManager messageManager = new V2TIMMessageManager();
    private static final V2TIMSignalingManager signalingManager = new V2TIMSignalingManager();
    private static final V2TIMGroupManager groupManager = new V2TIMGroupManager();
    private static final V2TIMConversationManager conversationManager = new V2TIMConversationManager();
    private static final V2TIMFriendshipManager friendshipManager = new V2TIMFriendshipManager();
    private static final V2TIMOfflinePushManager offlinePushManager = new V2TIMOfflinePushManager();

    // Server state: the profiles of every user who has logged in once. It outlives unInitSDK.
    private static final Map<String, V2TIMUserFullInfo> users = new HashMap<>();

    // Client state, cleared by unInitSDK.
    private static V2TIMSDKConfig config;
    private static String loginUser;
    final List<V2TIMSDKListener> sdkListeners = new ArrayList<>();
    final List<V2TIMSimpleMsgListener> simpleMsgListeners = new ArrayList<>();
    final List<V2TIMGroupListener> groupListeners = new ArrayList<>();

    V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return instance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return messageManager;
    }

    public static V2TIMSignalingManager getSignalingManager() {
        return signalingManager;
    }

    public static V2TIMGroupManager getGroupManager() {
        return groupManager;
    }

    public static V2TIMConversationManager getConversationManager() {
        return conversationManager;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return friendshipManager;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return offlinePushManager;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void succ(final V2TIMCallback cb) {
        if (cb != null) {
            post(cb::onSuccess);
        }
    }

    static <T> void succ(final V2TIMValueCallback<T> cb, final T value) {
        if (cb != null) {
            post(() -> cb.onSuccess(value));
        }
    }

    static void fail(final Object cb, final int code, final String desc) {
        log(V2TIMSDKConfig.V2TIM_LOG_WARN, "error " + code + ": " + desc);
        post(() -> {
            if (cb instanceof V2TIMCallback) {
                ((V2TIMCallback) cb).onError(code, desc);
            } else if (cb instanceof V2TIMValueCallback) {
                ((V2TIMValueCallback<?>) cb).onError(code, desc);
            } else if (cb instanceof V2TIMSendCallback) {
                ((V2TIMSendCallback<?>) cb).onError(code, desc);
            } else if (cb instanceof V2TIMDownloadCallback) {
                ((V2TIMDownloadCallback) cb).onError(code, desc);
            }
        });
    }

    static String loginUser() {
        return loginUser;
    }

    // The logged-in user, or null after the error has been posted to cb.
    static String user(Object cb) {
        if (config == null) {
            fail(cb, ERR_NOT_INIT, "sdk not initialized");
        } else if (loginUser == null) {
            fail(cb, ERR_NOT_LOGIN, "not logged in");
        }
        return loginUser;
    }

    static void log(final int level, final String line) {
        final V2TIMSDKConfig c = config;
        if (c != null && c.logListener != null && c.logLevel != V2TIMSDKConfig.V2TIM_LOG_NONE && level >= c.logLevel) {
            post(() -> c.logListener.onLog(level, line));
        }
    }

    static V2TIMUserFullInfo profile(String userID) {
        return users.get(userID);
    }

    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        if (sdkAppID <= 0) {
            return false;
        }
        V2TIMManager.config = config == null ? new V2TIMSDKConfig() : config;
        log(V2TIMSDKConfig.V2TIM_LOG_INFO, "initSDK " + sdkAppID);
        return true;
    }

    public void unInitSDK() {
        log(V2TIMSDKConfig.V2TIM_LOG_INFO, "unInitSDK");
        config = null;
        loginUser = null;
        sdkListeners.clear();
        simpleMsgListeners.clear();
        groupListeners.clear();
        messageManager.reset();
        signalingManager.reset();
        groupManager.reset();
        conversationManager.reset();
        friendshipManager.reset();
        offlinePushManager.reset();
    }

    public String getVersion() {
        // This stub always returns a fixed string, unlike the SDK, which reports the version of
        // the library actually built in.
        return "1.0.0";
    }

    // The service clock, in seconds.
    public long getServerTime() {
        // This stub reads the device's own clock, unlike the SDK, which reports time kept in step
        // with its server.
        return System.currentTimeMillis() / 1000;
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        log(V2TIMSDKConfig.V2TIM_LOG_INFO, "login " + userID);
        if (config == null) {
            fail(callback, ERR_NOT_INIT, "sdk not initialized");
            return;
        }
        if (userID == null || userID.isEmpty() || userSig == null || userSig.isEmpty()) {
            fail(callback, ERR_PARAM, "userID and userSig are required");
            return;
        }
        if (!users.containsKey(userID)) {
            V2TIMUserFullInfo info = new V2TIMUserFullInfo();
            info.setUserID(userID);
            users.put(userID, info);
        }
        loginUser = userID;
        // This stub posts connection events on every login, unlike the SDK, which reports them for
        // its network link after initSDK, whether or not anyone logs in.
        for (final V2TIMSDKListener l : new ArrayList<>(sdkListeners)) {
            post(l::onConnecting);
            post(l::onConnectSuccess);
        }
        succ(callback);
    }

    public void logout(V2TIMCallback callback) {
        log(V2TIMSDKConfig.V2TIM_LOG_INFO, "logout " + loginUser);
        if (config == null) {
            fail(callback, ERR_NOT_INIT, "sdk not initialized");
            return;
        }
        loginUser = null;
        succ(callback);
    }

    public String getLoginUser() {
        return loginUser == null ? "" : loginUser;
    }

    public int getLoginStatus() {
        // This stub never returns V2TIM_STATUS_LOGINING, since login finishes at once, unlike the
        // SDK, which reports that status while a login is under way.
        return loginUser == null ? V2TIM_STATUS_LOGOUT : V2TIM_STATUS_LOGINED;
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        sdkListeners.add(listener);
    }

    public void removeIMSDKListener(V2TIMSDKListener listener) {
        sdkListeners.remove(listener);
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        simpleMsgListeners.add(listener);
    }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        simpleMsgListeners.remove(listener);
    }

    public void addGroupListener(V2TIMGroupListener listener) {
        groupListeners.add(listener);
    }

    public void removeGroupListener(V2TIMGroupListener listener) {
        groupListeners.remove(listener);
    }

    public String sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(messageManager.createTextMessage(text), userID, null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, callback);
    }

    public String sendC2CCustomMessage(byte[] customData, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(messageManager.createCustomMessage(customData), userID, null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, callback);
    }

    public String sendGroupTextMessage(String text, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(messageManager.createTextMessage(text), null, groupID, priority, callback);
    }

    public String sendGroupCustomMessage(byte[] customData, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(messageManager.createCustomMessage(customData), null, groupID, priority, callback);
    }

    private String send(V2TIMMessage message, String userID, String groupID, int priority,
                        final V2TIMValueCallback<V2TIMMessage> callback) {
        return messageManager.sendMessage(message, userID, groupID, priority, false, null, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage m) {
                callback.onSuccess(m);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    public void createGroup(String groupType, String groupID, String groupName, V2TIMValueCallback<String> callback) {
        groupManager.createGroup(groupType, groupID, groupName, callback);
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        groupManager.joinGroup(groupID, message, callback);
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        groupManager.quitGroup(groupID, callback);
    }

    public void dismissGroup(String groupID, V2TIMCallback callback) {
        groupManager.dismissGroup(groupID, callback);
    }

    // Known users only: one unknown ID fails the call.
    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        if (user(callback) == null) {
            return;
        }
        List<V2TIMUserFullInfo> list = new ArrayList<>();
        for (String id : userIDList) {
            V2TIMUserFullInfo info = users.get(id);
            if (info == null) {
                fail(callback, ERR_NOT_FOUND, "unknown user " + id);
                return;
            }
            list.add(info);
        }
        succ(callback, list);
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        String me = user(callback);
        if (me == null) {
            return;
        }
        log(V2TIMSDKConfig.V2TIM_LOG_INFO, "setSelfInfo " + me);
        final V2TIMUserFullInfo self = users.get(me);
        self.merge(info);
        for (final V2TIMSDKListener l : new ArrayList<>(sdkListeners)) {
            post(() -> l.onSelfInfoUpdated(self));
        }
        succ(callback);
    }
}
