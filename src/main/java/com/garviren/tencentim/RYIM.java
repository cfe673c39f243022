package com.garviren.tencentim;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationManager;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendshipListener;
import com.tencent.imsdk.v2.V2TIMFriendshipManager;
import com.tencent.imsdk.v2.V2TIMGroupApplication;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupManager;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMLogListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMSignalingListener;
import com.tencent.imsdk.v2.V2TIMSignalingManager;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/*
 * Weex module exposing the Tencent IM SDK to JS.
 */
public class RYIM extends WXModule {

    private RYIMDataModel dataModel;
    private V2TIMManager mTIMManager;
    private V2TIMMessageManager mTIMMessageManager;
    private V2TIMSignalingListener mSignalingListener;
    private V2TIMGroupManager mTIMGroupManager;
    private V2TIMFriendshipManager mTIMFriendshipManager;
    private V2TIMConversationManager mTIMConversationManager;
    private V2TIMOfflinePushManager mTIMOfflinePushManager;
    private V2TIMSDKConfig mTIMSDKConfig;
    private V2TIMSignalingManager mSignalingManager;
    private V2TIMGroupListener mGroupListener;
    private V2TIMFriendshipListener mFriendListener;
    private V2TIMConversationListener mConversationListener;

    private JSCallback logListenCallback;
    private JSCallback sdkListenCallback;
    private JSCallback groupListenCallback;
    private JSCallback conversationListenCallback;
    private JSCallback friendListenCallback;

    private Boolean isAuth;
    private String downloadDir;
    private String jDownloadDir;
    private String docPath;
    private List<V2TIMFriendApplication> mTimFriendApplicationList;
    private List<V2TIMGroupApplication> mGroupApplicationList;
    private V2TIMSDKListener mSDKListener;
    /**
     * Listener maps are keyed by the UUID returned to JS as listenerId. They are replaced with
     * empty maps on every init.
     */
    private HashMap<String, V2TIMSDKListener> mSDKListenerList;
    private JSCallback mSimpleMsgListenCallback;
    private HashMap<String, V2TIMSimpleMsgListener> mSimpleMsgListenerList;
    private V2TIMSimpleMsgListener mSimpleMsgListener;
    private JSCallback mAdvancedMsgListenCallback;
    private HashMap<String, V2TIMAdvancedMsgListener> mAdvancedMsgListenerList;
    private V2TIMAdvancedMsgListener mAdvanceMsgListener;
    private JSCallback mSignalingListenCallback;
    private HashMap<String, V2TIMSignalingListener> mSignalingListenerList;
    private HashMap<String, V2TIMGroupListener> mGroupListenerList;
    private HashMap<String, V2TIMConversationListener> mConversationListenerList;
    private HashMap<String, V2TIMFriendshipListener> mFriendListenerList;
    private HashMap<String, V2TIMMessage> messageList;
    private HashMap<String, V2TIMElem> elemList;

    private JSCallback sendMessageListenCallback;
    private JSCallback downloadImageCallback;
    private JSCallback downloadVideoCallback;
    private JSCallback downloadSoundCallback;
    private JSCallback downloadSnapshotCallback;
    private JSCallback downloadFileCallback;


    @JSMethod(uiThread = true)
    public void setLogListener(JSONObject options, JSCallback callback){
        logListenCallback = callback;
        JSONObject dataObject = new JSONObject();
        dataObject.put("status", true);
        logListenCallback.invokeAndKeepAlive(dataObject);
    }

    @JSMethod(uiThread = false)
    public void removeLogListener(JSONObject options, JSCallback callback) {
        if (logListenCallback != null) {
            logListenCallback = null;
        }
        callbackSucc(callback);
    }

    @JSMethod(uiThread = false)
    public void init(JSONObject options, JSCallback callback) {
        checkPermission();
        Boolean isServerAuth = false;
        if (options.containsKey("isServerAuth")) {
            isServerAuth = options.getBooleanValue("isServerAuth");
        }
        // The server check runs only when both isServerAuth and sdkAppId are given. Any other case
        // leaves isAuth false, so the add*Listener methods and login without a userSig are refused
        // later.
        if (isServerAuth && options.containsKey("sdkAppId")) {
            String packageName = mWXSDKInstance.getContext().getPackageName();
            int sdkAppId = options.getIntValue("sdkAppId");
            JSONObject postData = new JSONObject();
            postData.put("sdkAppId", sdkAppId);
            postData.put("packageName", packageName);
            postData.put("module", "im");
            String authUrl = "/app/im/auth";
            if (options.containsKey("authPath")) {
                authUrl = options.getString("authPath");
            }
            // isAuth is set here, before the docPath and sdkAppId checks. An init that fails on
            // those checks still leaves an auth result behind.
            isAuth = RYIMUtils.getInstance().checkAuth(authUrl, postData);
        } else {
            isAuth = false;
        }
        dataModel = RYIMDataModel.getInstance();

        messageList = new HashMap<>();

        elemList = new HashMap<>();

        mSDKListenerList = new HashMap<>();

        mSimpleMsgListenerList = new HashMap<>();

        mAdvancedMsgListenerList = new HashMap<>();

        mSignalingListenerList = new HashMap<>();

        mGroupListenerList = new HashMap<>();

        mConversationListenerList = new HashMap<>();

        mFriendListenerList = new HashMap<>();

        // The listener maps above are created even when this check fails. mTIMManager is not
        // assigned on that path, so the methods that use it need a later init that succeeds.
        if (options.containsKey("docPath")) {
            docPath = options.getString("docPath");
            // downloadDir is an absolute path with no trailing slash, while jDownloadDir is the
            // "_doc" relative form with one. For example, a docPath of "/x/doc" gives
            // "/x/doc/tencentIM/download" and "_doc/tencentIM/download/".
            downloadDir = docPath + "/tencentIM/download";
            jDownloadDir = "_doc/tencentIM/download/";
            dataModel.setPath(docPath, downloadDir, jDownloadDir);
        } else {
            callbackParam(callback, "docPath参数为必填, 并且值必须为plus.io.convertLocalFileSystemURL('_doc')");
            return;
        }

        mTIMManager = V2TIMManager.getInstance();
        mTIMSDKConfig = new V2TIMSDKConfig();

        // The config, including any log listener, must be complete before initSDK, because it is
        // passed in there.
        if (options.containsKey("config")) {
            JSONObject configObject = options.getJSONObject("config");

            if (configObject.containsKey("logLevel")) {
                int logLevel = configObject.getIntValue("logLevel");
                // JS log levels are mapped to SDK levels on the way in. onLog maps them back with
                // jsLogLevel, so JS only ever sees its own numbering.
                int hyLogLevel = dataModel.hyLogLevel(logLevel);
                mTIMSDKConfig.setLogLevel(hyLogLevel);
            }

            Boolean isLogListener = false;
            if (configObject.containsKey("isLogListener")) {
                isLogListener = configObject.getBooleanValue("isLogListener");
            }
            // The SDK-side log listener exists only if isLogListener was set at init time. Without
            // it, setLogListener keeps its callback but never receives onLog events.
            if (isLogListener) {
                mTIMSDKConfig.setLogListener(new V2TIMLogListener() {
                    @Override
                    public void onLog(int logLevel, String logContent) {
                        super.onLog(logLevel, logContent);
                        // logListenCallback is read on every log line. setLogListener and
                        // removeLogListener take effect without re-initialising the SDK.
                        if (logListenCallback == null) {
                            return;
                        }
                        int jsLogLevel = dataModel.jsLogLevel(logLevel);
                        JSONObject dataObject = new JSONObject();
                        dataObject.put("eventType", "onLog");
                        dataObject.put("logLevel", jsLogLevel);
                        dataObject.put("logContent", logContent);
                        logListenCallback.invokeAndKeepAlive(dataObject);
                    }
                });
            }
        }

        // sdkAppId is checked only after the config is built. A missing id therefore fails here,
        // after docPath has already been stored in the data model.
        if (!options.containsKey("sdkAppId")) {
            callbackParam(callback, "sdkAppId为必填参数");
            return;
        }

        int sdkAppId = options.getIntValue("sdkAppId");

        Boolean isSuc = mTIMManager.initSDK(mWXSDKInstance.getContext(), sdkAppId, mTIMSDKConfig);
        if (isSuc) {
            // The manager handles are fetched only after a successful initSDK. A failed init
            // leaves them as they were.
            mTIMMessageManager = V2TIMManager.getMessageManager();
            mSignalingManager = V2TIMManager.getSignalingManager();
            mTIMGroupManager = V2TIMManager.getGroupManager();
            mTIMConversationManager = V2TIMManager.getConversationManager();
            mTIMFriendshipManager = V2TIMManager.getFriendshipManager();
            mTIMOfflinePushManager = V2TIMManager.getOfflinePushManager();
            JSONObject dataObject = new JSONObject();
            dataObject.put("status", isSuc);
            // Only the boolean isSuc is passed to callbackSucc. The dataObject built above does
            // not reach JS.
            callbackSucc(callback, isSuc);
        } else {
            callbackFail(callback, "初始化失败");
        }
    }

    @JSMethod(uiThread = false)
    public void addSDKListener(JSONObject options, JSCallback callback) {
        // Unboxes isAuth, which only init assigns. init must have run before this method is
        // called.
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // The random id keys mSDKListenerList, and it is the handle JS receives for this listener.
        String listenerId = UUID.randomUUID().toString();
        V2TIMSDKListener v2TIMSDKListener = new V2TIMSDKListener() {
            @Override
            public void onConnecting() {
                super.onConnecting();
                // callback is the captured parameter of this call. Each listener added here
                // reports to its own JS callback.
                if (callback == null) {
                    return;
                }
                JSONObject dataObject = new JSONObject();
                dataObject.put("eventType", "onConnecting");
                callback.invokeAndKeepAlive(dataObject);
            }

            @Override
            public void onConnectSuccess() {
                super.onConnectSuccess();
                if (callback == null) {
                    return;
                }
                JSONObject dataObject = new JSONObject();
                dataObject.put("eventType", "onConnectSuccess");
                callback.invokeAndKeepAlive(dataObject);
            }

            @Override
            public void onConnectFailed(int code, String error) {
                super.onConnectFailed(code, error);
                if (callback == null) {
                    return;
                }
                JSONObject dataObject = new JSONObject();
                dataObject.put("eventType", "onConnectFailed");
                dataObject.put("code", code);
                dataObject.put("msg", error);
                callback.invokeAndKeepAlive(dataObject);
            }

            @Override
            public void onKickedOffline() {
                super.onKickedOffline();
                if (callback == null) {
                    return;
                }
                JSONObject dataObject = new JSONObject();
                dataObject.put("eventType", "onKickedOffline");
                callback.invokeAndKeepAlive(dataObject);
            }

            @Override
            public void onUserSigExpired() {
                super.onUserSigExpired();
                if (callback == null) {
                    return;
                }
                JSONObject dataObject = new JSONObject();
                dataObject.put("eventType", "onUserSigExpired");
                callback.invokeAndKeepAlive(dataObject);
            }

            @Override
            public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
                super.onSelfInfoUpdated(info);
                if (callback == null) {
                    return;
                }
                JSONObject userInfo = dataModel.jsUserFullInfo(info);
                JSONObject dataObject = new JSONObject();
                dataObject.put("eventType", "onSelfInfoUpdated");
                dataObject.put("info", userInfo);
                callback.invokeAndKeepAlive(dataObject);
            }
        };
        mTIMManager.addIMSDKListener(v2TIMSDKListener);
        mSDKListenerList.put(listenerId, v2TIMSDKListener);
        JSONObject dataObject = new JSONObject();
        dataObject.put("status", true);
        dataObject.put("listenerId", listenerId);
        // invokeAndKeepAlive keeps the callback usable, so the SDK events above can reach the same
        // JS function after this first status reply.
        callback.invokeAndKeepAlive(dataObject);
    }

    @JSMethod(uiThread = false)
    public void setSDKListener(JSONObject options, JSCallback callback) {
        // setSDKListener and addSDKListener are independent. This method keeps one listener in
        // mSDKListener, and JS gets no id for it.
        sdkListenCallback = callback;
        // Each call registers a new listener with the SDK and overwrites mSDKListener.
        // removeSDKListener removes only the listener from the latest call.
        mSDKListener = new V2TIMSDKListener() {
            @Override
            public void onConnecting() {
                super.onConnecting();
                // The check is done per event, so clearing sdkListenCallback stops delivery even
                // while the SDK listener is still registered.
                if (sdkListenCallback == null) {
                    return;
                }
                JSONObject dataObject = new JSONObject();
                dataObject.put("eventType", "onConnecting");
                sdkListenCallback.invokeAndKeepAlive(dataObject);
            }

            @Override
            public void onConnectSuccess() {
                super.onConnectSuccess();
                if (sdkListenCallback == null) {
                    return;
                }
                JSONObject dataObject = new JSONObject();
                dataObject.put("eventType", "onConnectSuccess");
                sdkListenCallback.invokeAndKeepAlive(dataObject);
            }

            @Override
            public void onConnectFailed(int code, String error) {
                super.onConnectFailed(code, error);
                if (sdkListenCallback == null) {
                    return;
                }
                JSONObject dataObject = new JSONObject();
                dataObject.put("eventType", "onConnectFailed");
                dataObject.put("code", code);
                dataObject.put("msg", error);
                sdkListenCallback.invokeAndKeepAlive(dataObject);
            }

            @Override
            public void onKickedOffline() {
                super.onKickedOffline();
                if (sdkListenCallback == null) {
                    return;
                }
                JSONObject dataObject = new JSONObject();
                dataObject.put("eventType", "onKickedOffline");
                sdkListenCallback.invokeAndKeepAlive(dataObject);
            }

            @Override
            public void onUserSigExpired() {
                super.onUserSigExpired();
                if (sdkListenCallback == null) {
                    return;
                }
                JSONObject dataObject = new JSONObject();
                dataObject.put("eventType", "onUserSigExpired");
                sdkListenCallback.invokeAndKeepAlive(dataObject);
            }

            @Override
            public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
                super.onSelfInfoUpdated(info);
                if (sdkListenCallback == null) {
                    return;
                }
                JSONObject userInfo = dataModel.jsUserFullInfo(info);
                JSONObject dataObject = new JSONObject();
                dataObject.put("eventType", "onSelfInfoUpdated");
                dataObject.put("info", userInfo);
                sdkListenCallback.invokeAndKeepAlive(dataObject);
            }
        };
        mTIMManager.addIMSDKListener(mSDKListener);
        JSONObject dataObject = new JSONObject();
        dataObject.put("status", true);
        sdkListenCallback.invokeAndKeepAlive(dataObject);
    }

    @JSMethod(uiThread = false)
    public void removeSDKListener(JSONObject options, JSCallback callback) {
        if (sdkListenCallback != null) {
            sdkListenCallback = null;
        }
        // The callback is cleared before the SDK listener is removed, so events arriving in
        // between are dropped.
        mTIMManager.removeIMSDKListener(mSDKListener);
        callbackSucc(callback);
    }

    @JSMethod(uiThread = false)
    public void destroy(JSONObject options, JSCallback callback) {
        // unInitSDK does not clear mTIMManager or the manager fields. Calling init again reassigns
        // them.
        mTIMManager.unInitSDK();
        callbackSucc(callback);
    }

    @JSMethod(uiThread = false)
    public void getVersion(JSONObject options, JSCallback callback) {
        String version = mTIMManager.getVersion();
        JSONObject res = new JSONObject();
        res.put("status", true);
        res.put("version", version);
        callback.invoke(res);
    }

    @JSMethod(uiThread = false)
    public void getServerTime(JSONObject options, JSCallback callback) {
        long serverTime = mTIMManager.getServerTime();
        JSONObject res = new JSONObject();
        res.put("status", true);
        res.put("serverTime", serverTime);
        callback.invoke(res);
    }

    @JSMethod(uiThread = false)
    public void login(JSONObject options, JSCallback callback) {
        if (!options.containsKey("userId")) {
            callbackParam(callback, "userId参数为必填");
            return;
        }
        String userId = options.getString("userId");
        String userSig = "";
        // An explicit userSig takes precedence. Only when it is absent and server auth succeeded
        // is one fetched for this userId.
        if (options.containsKey("userSig")) {
            userSig = options.getString("userSig");
        }else{
            if (isAuth) {
                userSig = RYIMUtils.getInstance().getUserSig("/app/im/getusersig",userId);
            } else {
                callbackParam(callback, "userSig参数为必填");
                return;
            }
        }
        // The JS callback is answered from the SDK's asynchronous result, not when this method
        // returns.
        mTIMManager.login(userId, userSig, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }

            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void logout(JSONObject options, JSCallback callback) {
        mTIMManager.logout(new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }

            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void getLoginUser(JSONObject options, JSCallback callback) {
        String loginUser = mTIMManager.getLoginUser();
        // An empty login user id is reported as a failure rather than as an empty result.
        if(loginUser.length() != 0){
            JSONObject res = new JSONObject();
            res.put("status", true);
            res.put("userId", loginUser);
            callback.invoke(res);
        }else{
            callbackFail(callback, "获取登录用户失败");
        }
    }

    @JSMethod(uiThread = false)
    public void getLoginStatus(JSONObject options, JSCallback callback) {
        int loginStatus = mTIMManager.getLoginStatus();
        int jsLoginStatus = dataModel.jsLoginStatus(loginStatus);
        // Only values from jsLoginStatus that are 0 or above count as success. Anything lower is
        // reported as failure.
        if(jsLoginStatus > -1){
            JSONObject res = new JSONObject();
            res.put("status", true);
            res.put("loginStatus",jsLoginStatus);
            callback.invoke(res);
        }else{
            callbackFail(callback, "获取登录状态失败");
        }
    }

    @JSMethod(uiThread = false)
    public void addSimpleMsgListener(JSONObject options, JSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        String listenerId = UUID.randomUUID().toString();
        // Each call adds one more independent listener. Every registered listener receives the
        // same incoming messages and reports to its own callback.
        V2TIMSimpleMsgListener simpleMsgListener = new V2TIMSimpleMsgListener() {
            @Override
            public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
                super.onRecvC2CTextMessage(msgID, sender, text);
                if (callback == null) {
                    return;
                }
                JSONObject senderObj = dataModel.jsUserInfo(sender);
                JSONObject dataObject = new JSONObject();
                dataObject.put("eventType", "onRecvC2CTextMessage");
                dataObject.put("msgId", msgID);
                dataObject.put("sender", senderObj);
                dataObject.put("text", text);
                callback.invokeAndKeepAlive(dataObject);
            }

            @Override
            public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
                super.onRecvC2CCustomMessage(msgID, sender, customData);
                if (callback == null) {
                    return;
                }
                JSONObject senderObj = dataModel.jsUserInfo(sender);
                // The custom bytes are decoded with the platform default charset.
                String customStr = new String(customData);
                JSONObject dataObject = new JSONObject();
                dataObject.put("eventType", "onRecvC2CCustomMessage");
                dataObject.put("msgId", msgID);
                dataObject.put("customData",customStr);
                dataObject.put("sender",senderObj);
                callback.invokeAndKeepAlive(dataObject);
            }

            @Override
            public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
                super.onRecvGroupTextMessage(msgID, groupID, sender, text);
                if (callback == null) {
                    return;
                }
                JSONObject senderObj = dataModel.jsGroupMemberInfo(sender);
                JSONObject dataObject = new JSONObject();
                dataObject.put("eventType", "onRecvGroupTextMessage");
                dataObject.put("msgId", msgID);
                dataObject.put("groupId", groupID);
                dataObject.put("text", text);
                dataObject.put("sender", senderObj);
                callback.invokeAndKeepAlive(dataObject);
            }

            @Override
            public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {
                super.onRecvGroupCustomMessage(msgID, groupID, sender, customData);
                if (callback == null) {
                    return;
                }
                JSONObject senderObj = dataModel.jsGroupMemberInfo(sender);
                // The custom bytes are decoded as in the C2C handler, with the platform default
                // charset.
                String customStr = new String(customData);
                JSONObject dataObject = new JSONObject();
                dataObject.put("eventType", "onRecvGroupCustomMessage");
                dataObject.put("msgId", msgID);
                dataObject.put("groupId", groupID);
                dataObject.put("sender", senderObj);
                dataObject.put("customData", customStr);
                callback.invokeAndKeepAlive(dataObject);
            }
        };
        // Here the map entry is stored before SDK registration. addSDKListener does it in the
        // opposite order.
        mSimpleMsgListenerList.put(listenerId, simpleMsgListener);
        mTIMManager.addSimpleMsgListener(simpleMsgListener);
        JSONObject dataObject = new JSONObject();
        dataObject.put("status", true);
        dataObject.put("listenerId", listenerId);
        // The first reply carries the listenerId. Later replies on the same callback carry an
        // eventType instead.
        callback.invokeAndKeepAlive(dataObject);
    }
}
