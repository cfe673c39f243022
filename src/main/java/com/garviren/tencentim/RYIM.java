package com.garviren.tencentim;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.core.app.ActivityCompat;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationManager;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMCreateGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFaceElem;
import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendApplicationResult;
import com.tencent.imsdk.v2.V2TIMFriendCheckResult;
import com.tencent.imsdk.v2.V2TIMFriendGroup;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMFriendSearchParam;
import com.tencent.imsdk.v2.V2TIMFriendshipListener;
import com.tencent.imsdk.v2.V2TIMFriendshipManager;
import com.tencent.imsdk.v2.V2TIMGroupApplication;
import com.tencent.imsdk.v2.V2TIMGroupApplicationResult;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupManager;
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberOperationResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberSearchParam;
import com.tencent.imsdk.v2.V2TIMGroupSearchParam;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMLocationElem;
import com.tencent.imsdk.v2.V2TIMLogListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMergerElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageListGetOption;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMMessageSearchParam;
import com.tencent.imsdk.v2.V2TIMMessageSearchResult;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMOfflinePushManager;
import com.tencent.imsdk.v2.V2TIMReceiveMessageOptInfo;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMSignalingInfo;
import com.tencent.imsdk.v2.V2TIMSignalingListener;
import com.tencent.imsdk.v2.V2TIMSignalingManager;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.imsdk.v2.V2TIMVideoElem;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/*
 * Weex module exposing the Tencent IM SDK to JS.
 */
public class RYIM extends WXModule {

    // 转换数据类
    private RYIMDataModel dataModel;
    // 腾讯IM sdk管理类
    private V2TIMManager mTIMManager;
    private V2TIMMessageManager mTIMMessageManager;
    private V2TIMSignalingListener mSignalingListener;
    // 腾讯IM 群聊管理
    private V2TIMGroupManager mTIMGroupManager;
    /// 好友实例对象
    private V2TIMFriendshipManager mTIMFriendshipManager;
    private V2TIMConversationManager mTIMConversationManager;
    private V2TIMOfflinePushManager mTIMOfflinePushManager;
    private V2TIMSDKConfig mTIMSDKConfig;
    private V2TIMSignalingManager mSignalingManager;
    //群资料更改监听器
    private V2TIMGroupListener mGroupListener;
    private V2TIMFriendshipListener mFriendListener;
    /**
     * Single shared listener slot used by setConversationListener. It is separate from the keyed
     * mConversationListenerList.
     */
    private V2TIMConversationListener mConversationListener;

    private JSCallback logListenCallback;
    private JSCallback sdkListenCallback;
    //群资料更改监听回调
    private JSCallback groupListenCallback;
    /**
     * Callback for the shared listener. The listener reads this field when each event arrives, so
     * nulling it silences the listener even while it is still registered.
     */
    private JSCallback conversationListenCallback;
    /**
     * Callback and listener of the single listener set by setFriendListener, kept apart from
     * mFriendListenerList and removed by calling removeFriendListener without a listenerId.
     */
    private JSCallback friendListenCallback;

    //SDK是否开通
    // 判断是否使用了sdktoken - true-使用了 false-未使用
    /**
     * Checked before anything is built or registered by the add*Listener methods, the elem
     * methods (create*Elem, appendElem, setMessage), the search, push and download methods;
     * when false they answer through callbackParam and go no further. It is a boxed Boolean and
     * must hold a non-null value before those are called, because `!isAuth` unboxes it.
     */
    private Boolean isAuth;
    private String downloadDir;
    private String jDownloadDir;
    private String docPath;
    /**
     * Snapshot from the last successful getFriendApplicationList. The "index" argument of accept,
     * refuse and delete is a position in this list. Those calls do not update the list, so indexes
     * keep pointing at the old snapshot until the next fetch.
     */
    private List<V2TIMFriendApplication> mTimFriendApplicationList;
    /**
     * Cache from the last successful getGroupApplicationList. Accept and refuse find an
     * application by its index in this list, so JS must fetch the list first, and indexes follow
     * that fetch's order.
     */
    private List<V2TIMGroupApplication> mGroupApplicationList;
    private V2TIMSDKListener mSDKListener;
    /**
     * Listener maps are keyed by the UUID returned to JS as listenerId. They are replaced with
     * empty maps on every init.
     */
    private HashMap<String, V2TIMSDKListener> mSDKListenerList;
    private JSCallback mSimpleMsgListenCallback;
    // 保存多 listener，在removeListener时可以只删除一个
    private HashMap<String, V2TIMSimpleMsgListener> mSimpleMsgListenerList;
    private V2TIMSimpleMsgListener mSimpleMsgListener;
    /**
     * The JS callback that receives every listener event. Events are told apart by their eventType
     * field. A null value makes the listener drop all incoming events.
     */
    private JSCallback mAdvancedMsgListenCallback;
    /**
     * 新消息监听
     */
    private HashMap<String, V2TIMAdvancedMsgListener> mAdvancedMsgListenerList;
    private V2TIMAdvancedMsgListener mAdvancedMsgListener;
    private JSCallback mSignalingListenCallback;
    /**
     * Listeners from addSignalingListener, keyed by the random UUID made for each call.
     * removeSignalingListener with a listenerId looks them up here.
     */
    private HashMap<String, V2TIMSignalingListener> mSignalingListenerList;
    //群监听器（按listenerId保存）
    private HashMap<String, V2TIMGroupListener> mGroupListenerList;
    /**
     * Listeners created by addConversationListener, keyed by the listenerId handed back to JS, so
     * each one can be removed on its own.
     */
    private HashMap<String, V2TIMConversationListener> mConversationListenerList;
    // 好友相关监听器
    private HashMap<String, V2TIMFriendshipListener> mFriendListenerList;
    /**
     * Messages created by the create*Message methods, keyed by the messageKey returned to JS. Each
     * key comes from UUID.randomUUID(), so repeated creates never overwrite each other. An entry
     * is removed only when a send succeeds while a send listener is registered. The insert methods
     * look messages up here. Callback parameters named messageList hide this field inside
     * onSuccess.
     */
    private HashMap<String, V2TIMMessage> messageList;
    /**
     * Elements created by the create*Elem methods, keyed by a random UUID elemKey returned to JS.
     * appendElem reads from this map, and nothing in this class removes entries from it.
     */
    private HashMap<String, V2TIMElem> elemList;

    private JSCallback sendMessageListenCallback;
    /**
     * Shared by every downloadImage call. Each event carries msgId so JS can tell concurrent
     * downloads apart.
     */
    private JSCallback downloadImageCallback;
    private JSCallback downloadVideoCallback;  // 下载视频回调
    private JSCallback downloadSoundCallback;  // 下载语音回调
  /**
   * Listener callbacks are invoked with invokeAndKeepAlive so each one can fire many times; null
   * means no listener.
   */
    private JSCallback downloadSnapshotCallback;  // 下载视频缩略图回调
    private JSCallback downloadFileCallback;  // 下载文件回调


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
        // Each call replaces the listener of the previous call, so only one stays registered and
        // removeSDKListener can reach it.
        mTIMManager.removeIMSDKListener(mSDKListener);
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
        if (options.containsKey("listenerId")) {
            mTIMManager.removeIMSDKListener(mSDKListenerList.remove(options.getString("listenerId")));
            callbackSucc(callback);
            return;
        }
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

    /**
     * 添加简单消息监听
     *
     * @param params   参数为空
     * @param callback 监听回调
     */
    @JSMethod(uiThread = false)
    public void setSimpleMsgListener(JSONObject params, JSCallback callback) {
        // Event handlers read this field when an event arrives, not when the listener is built.
        // Clearing it in removeSimpleMsgListener therefore mutes every listener built here, even
        // before the SDK stops calling them.
        mSimpleMsgListenCallback = callback;
        mTIMManager.removeSimpleMsgListener(mSimpleMsgListener);
        mSimpleMsgListener = new V2TIMSimpleMsgListener() {
            @Override
            public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
                super.onRecvC2CTextMessage(msgID, sender, text);
                if (mSimpleMsgListenCallback == null) {
                    return;
                }
                JSONObject senderObj = dataModel.jsUserInfo(sender);
                JSONObject res = new JSONObject();
                res.put("eventType", "onRecvC2CTextMessage");
                res.put("msgId", msgID);
                res.put("sender", senderObj);
                res.put("text", text);
                // invokeAndKeepAlive keeps the JS callback usable for the next event. A plain
                // invoke lets Weex drop it after one call.
                mSimpleMsgListenCallback.invokeAndKeepAlive(res);
            }

            @Override
            public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
                super.onRecvC2CCustomMessage(msgID, sender, customData);
                if (mSimpleMsgListenCallback == null) {
                    return;
                }
                JSONObject senderObj = dataModel.jsUserInfo(sender);
                // Decodes with the platform default charset, which on Android is UTF-8. That
                // matches the UTF-8 encoding used by the custom-message send methods.
                String customDataStr = new String(customData);
                JSONObject res = new JSONObject();
                res.put("eventType", "onRecvC2CCustomMessage");
                res.put("msgId", msgID);
                res.put("customData", customDataStr);
                res.put("sender", senderObj);
                mSimpleMsgListenCallback.invokeAndKeepAlive(res);

            }

            @Override
            public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
                super.onRecvGroupTextMessage(msgID, groupID, sender, text);
                if (mSimpleMsgListenCallback == null) {
                    return;
                }
                JSONObject senderObj = dataModel.jsGroupMemberInfo(sender);
                JSONObject res = new JSONObject();
                res.put("eventType", "onRecvGroupTextMessage");
                res.put("msgId", msgID);
                res.put("groupId", groupID);
                res.put("sender", senderObj);
                res.put("text", text);
                mSimpleMsgListenCallback.invokeAndKeepAlive(res);
            }

            @Override
            public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {
                super.onRecvGroupCustomMessage(msgID, groupID, sender, customData);
                if (mSimpleMsgListenCallback == null) {
                    return;
                }
                JSONObject senderObj = dataModel.jsGroupMemberInfo(sender);
                String customDataStr = new String(customData);

                JSONObject res = new JSONObject();
                res.put("eventType", "onRecvGroupCustomMessage");
                res.put("msgId", msgID);
                res.put("groupId", groupID);
                res.put("sender", senderObj);
                res.put("customData", customDataStr);
                mSimpleMsgListenCallback.invokeAndKeepAlive(res);
            }


        };
        mTIMManager.addSimpleMsgListener(mSimpleMsgListener);
        // The first reply carries only status and no eventType. JS can tell the registration
        // acknowledgement apart from events that way.
        JSONObject res = new JSONObject();
        res.put("status", true);
        mSimpleMsgListenCallback.invokeAndKeepAlive(res);
    }

    /**
     * 移除简单消息监听
     *
     * @param params
     * listenerId?{type:String} 不传为最后设置的监听
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void removeSimpleMsgListener(JSONObject params, JSCallback callback) {
        // Removal by id only touches the map. The listener from setSimpleMsgListener stays
        // registered. An unknown id still reports success.
        if(params.containsKey("listenerId")){
            String listenerId = params.getString("listenerId");
            if(mSimpleMsgListenerList.containsKey(listenerId)){
                V2TIMSimpleMsgListener l = mSimpleMsgListenerList.get(listenerId);
                mTIMManager.removeSimpleMsgListener(l);
                mSimpleMsgListenerList.remove(listenerId);
            }
            callbackSucc(callback);
            return;
        }
        // The callback is cleared before unregistering. Any event still delivered during removal
        // then hits the null check and is dropped.
        if (mSimpleMsgListenCallback != null) {
            mSimpleMsgListenCallback = null;
        }
        mTIMManager.removeSimpleMsgListener(mSimpleMsgListener);
        mSimpleMsgListener = null;
        callbackSucc(callback);
    }

    /**
     * 发送单聊文本消息
     *
     * @param params   参数
     * text                     文本消息
     * userId                   消息接收者
     * callback 回调
     *          失败
     *             errorCode
     *             errorMessage
     *          成功
     *             msgId
     */
    @JSMethod(uiThread = false)
    public void sendC2CTextMessage(JSONObject params, JSCallback callback) {
        // containsKey is true even when the value is null, so a key sent with a null value passes
        // this check.
        if (!params.containsKey("text") || !params.containsKey("userId")) {
            callbackParam(callback, "text和userId为必填参数");
            return;
        }
        String text = params.getString("text");
        String userId = params.getString("userId");
        // The SDK returns msgId at once, before delivery is confirmed. onSuccess is empty. A later
        // failure arrives through onError, after the msgId reply has already gone out.
        String msgId = mTIMManager.sendC2CTextMessage(text, userId, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
        JSONObject res = new JSONObject();
        res.put("status", true);
        res.put("msgId", msgId);

        // This reply goes out right after the send is queued, not after it completes.
        callback.invoke(res);
    }

    /**
     * 发送单聊自定义消息
     *
     * @param params   //        customMsg                自定义消息
     *                 * userId                   消息接收者
     *                 * @param callback 回调
     *                 失败
     *                 errorCode
     *                 errorMessage
     *                 成功
     *                 msgId
     */
    @JSMethod(uiThread = false)
    public void sendC2CCustomMessage(JSONObject params, JSCallback callback) {
        if (!params.containsKey("customMsg") || !params.containsKey("userId")) {
            callbackParam(callback, "customMsg和userId参数为必填");
            return;
        }
        String customMsg = params.getString("customMsg");
        byte[] customMsgByte = null;
        try {
            // Every Java platform must support UTF-8, so this catch branch is not expected to run.
            customMsgByte = customMsg.getBytes("UTF-8");

        } catch (UnsupportedEncodingException e) {
            callbackFail(callback, e.getLocalizedMessage());
        }
        String userId = params.getString("userId");
        String msgId = mTIMManager.sendC2CCustomMessage(customMsgByte, userId, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {

            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
        JSONObject res = new JSONObject();
        res.put("status", true);
        res.put("msgId", msgId);

        callback.invoke(res);
    }

    /**
     * 发送群组文本消息
     *
     * @param params   * text                       文本消息
     *                 * groupId                     群组ID
     *                 * priority                  默认0
     *                 * @param callback 回调
     *                 * 失败
     *                 * errorCode
     *                 * errorMessage
     *                 * 成功
     *                 * msgId
     */
    @JSMethod(uiThread = false)
    public void sendGroupTextMessage(JSONObject params, JSCallback callback) {
        if (!params.containsKey("text") || !params.containsKey("groupId")) {
            callbackParam(callback, "text和groupId参数为必填");
            return;
        }
        String text = params.getString("text");
        String groupId = params.getString("groupId");
        // Defaults to 0 when priority is absent. dataModel converts the JS number before it
        // reaches the SDK.
        int priority = 0;
        if (params.containsKey("priority")) {
            priority = params.getIntValue("priority");
        }
        int p = dataModel.hyMessagePriority(priority);
        String msgId = mTIMManager.sendGroupTextMessage(text, groupId, p, new V2TIMValueCallback<V2TIMMessage>() {
            // Unlike the other send methods, success is also reported here. It comes as a further
            // reply after the immediate msgId reply.
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                callbackSucc(callback);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
        JSONObject res = new JSONObject();
        res.put("status", true);
        res.put("msgId", msgId);
        callback.invoke(res);
    }

    /**
     * 发送群组自定义消息
     *
     * @param params       * customMsg                  自定义消息
     *                     * groupId                     群组ID
     *                     * priority                  默认0
     * @param callback     回调
     *                     * 失败
     *                     * errorCode
     *                     * errorMessage
     *                     * 成功
     *                     * msgId
     */
    @JSMethod(uiThread = false)
    public void sendGroupCustomMessage(JSONObject params, JSCallback callback) {
        if (!params.containsKey("customMsg") || !params.containsKey("groupId")) {
            callbackParam(callback, "customMsg和groupId参数为必填");
            return;
        }
        String customMsg = params.getString("customMsg");
        byte[] customMsgByte = null;
        try {
            // Same UTF-8 encoding as sendC2CCustomMessage, so the receiving handlers decode it
            // back to the same text.
            customMsgByte = customMsg.getBytes("UTF-8");

        } catch (UnsupportedEncodingException e) {
            callbackFail(callback, e.getLocalizedMessage());
        }
        String groupId = params.getString("groupId");
        int priority = 0;
        if (params.containsKey("priority")) {
            priority = params.getIntValue("priority");
        }
        // The same priority conversion as sendGroupTextMessage, with the same default of 0.
        int p = dataModel.hyMessagePriority(priority);
        String msgId = mTIMManager.sendGroupCustomMessage(customMsgByte, groupId, p, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {

            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
        JSONObject res = new JSONObject();
        res.put("status", true);
        res.put("msgId", msgId);
        callback.invoke(res);
    }

    /**
     * 增加信令监听,可以多添加
     * @param params
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void addSignalingListener(JSONObject params, JSCallback callback) {
        // Only this method checks isAuth. When it is false, registration is refused with a
        // parameter error and nothing is added.
        if(!isAuth){
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // A fresh UUID per call means each call registers a separate listener. Repeated calls add
        // listeners and never replace one.
        String listenerId =  UUID.randomUUID().toString();
        V2TIMSignalingListener l = new V2TIMSignalingListener() {
            @Override
            public void onReceiveNewInvitation(String inviteID, String inviter, String groupID, List<String> inviteeList, String data) {
                super.onReceiveNewInvitation(inviteID, inviter, groupID, inviteeList, data);
                // These handlers use the captured parameter, not mSignalingListenCallback.
                // Removing without a listenerId does not mute them; only removal by their id does.
                if (callback == null) {
                    return;
                }

                // Copies the SDK's invitee list into a JSONArray so it can be sent to JS. An empty
                // list gives an empty array.
                JSONArray array = new JSONArray();
                for (int i = 0; i < inviteeList.size(); i++) {
                    array.add(inviteeList.get(i));
                }
                JSONObject res = new JSONObject();
                res.put("eventType", "onReceiveNewInvitation");
                res.put("inviteId", inviteID);
                res.put("inviter", inviter);
                res.put("groupId", groupID);
                res.put("inviteeList", array);
                res.put("data", data);
                callback.invokeAndKeepAlive(res);
            }

            @Override
            public void onInviteeAccepted(String inviteID, String invitee, String data) {
                super.onInviteeAccepted(inviteID, invitee, data);
                if (callback == null) {
                    return;
                }
                JSONObject res = new JSONObject();
                res.put("eventType", "onInviteeAccepted");
                res.put("inviteId", inviteID);
                res.put("invitee", invitee);
                res.put("data", data);
                callback.invokeAndKeepAlive(res);
            }

            @Override
            public void onInviteeRejected(String inviteID, String invitee, String data) {
                super.onInviteeRejected(inviteID, invitee, data);
                if (callback == null) {
                    return;
                }
                JSONObject res = new JSONObject();
                res.put("eventType", "onInviteeRejected");
                res.put("inviteId", inviteID);
                res.put("invitee", invitee);
                res.put("data", data);
                callback.invokeAndKeepAlive(res);
            }

            @Override
            public void onInvitationCancelled(String inviteID, String inviter, String data) {
                super.onInvitationCancelled(inviteID, inviter, data);
                if (callback == null) {
                    return;
                }
                JSONObject res = new JSONObject();
                res.put("eventType", "onInvitationCancelled");
                res.put("inviteId", inviteID);
                res.put("inviter", inviter);
                res.put("data", data);
                callback.invokeAndKeepAlive(res);
            }

            @Override
            public void onInvitationTimeout(String inviteID, List<String> inviteeList) {
                super.onInvitationTimeout(inviteID, inviteeList);
                if (callback == null) {
                    return;
                }
                JSONArray array = new JSONArray();
                for (int i = 0; i < inviteeList.size(); i++) {
                    array.add(inviteeList.get(i));
                }
                JSONObject res = new JSONObject();
                res.put("eventType", "onInvitationTimeout");
                res.put("inviteId", inviteID);
                res.put("inviteeList", array);
                callback.invokeAndKeepAlive(res);
            }
        };
        // The map entry is stored before SDK registration, so the listener can be found by id as
        // soon as it can fire.
        mSignalingListenerList.put(listenerId, l);
        mSignalingManager.addSignalingListener(l);
        JSONObject res = new JSONObject();
        res.put("status", true);
        res.put("listenerId", listenerId);
        // The acknowledgement goes through invokeAndKeepAlive, so the same callback still receives
        // the events that follow.
        callback.invokeAndKeepAlive(res);
    }


    /**
     * 增加信令监听,覆盖前一次回调
     * @param params
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void setSignalingListener(JSONObject params, JSCallback callback) {
        // Handlers read this field at event time, so events go to the callback set by the latest
        // call.
        mSignalingListenCallback = callback;
        mSignalingManager.removeSignalingListener(mSignalingListener);
        mSignalingListener = new V2TIMSignalingListener() {
            @Override
            public void onReceiveNewInvitation(String inviteID, String inviter, String groupID, List<String> inviteeList, String data) {
                super.onReceiveNewInvitation(inviteID, inviter, groupID, inviteeList, data);
                if (mSignalingListenCallback == null) {
                    return;
                }

                JSONArray array = new JSONArray();
                for (int i = 0; i < inviteeList.size(); i++) {
                    array.add(inviteeList.get(i));
                }
                JSONObject res = new JSONObject();
                res.put("eventType", "onReceiveNewInvitation");
                res.put("inviteId", inviteID);
                res.put("inviter", inviter);
                res.put("groupId", groupID);
                res.put("inviteeList", array);
                res.put("data", data);
                mSignalingListenCallback.invokeAndKeepAlive(res);
            }

            @Override
            public void onInviteeAccepted(String inviteID, String invitee, String data) {
                super.onInviteeAccepted(inviteID, invitee, data);
                if (mSignalingListenCallback == null) {
                    return;
                }
                JSONObject res = new JSONObject();
                res.put("eventType", "onInviteeAccepted");
                res.put("inviteId", inviteID);
                res.put("invitee", invitee);
                res.put("data", data);
                mSignalingListenCallback.invokeAndKeepAlive(res);
            }

            @Override
            public void onInviteeRejected(String inviteID, String invitee, String data) {
                super.onInviteeRejected(inviteID, invitee, data);
                if (mSignalingListenCallback == null) {
                    return;
                }
                JSONObject res = new JSONObject();
                res.put("eventType", "onInviteeRejected");
                res.put("inviteId", inviteID);
                res.put("invitee", invitee);
                res.put("data", data);
                mSignalingListenCallback.invokeAndKeepAlive(res);
            }

            @Override
            public void onInvitationCancelled(String inviteID, String inviter, String data) {
                super.onInvitationCancelled(inviteID, inviter, data);
                if (mSignalingListenCallback == null) {
                    return;
                }
                JSONObject res = new JSONObject();
                res.put("eventType", "onInvitationCancelled");
                res.put("inviteId", inviteID);
                res.put("inviter", inviter);
                res.put("data", data);
                mSignalingListenCallback.invokeAndKeepAlive(res);
            }

            @Override
            public void onInvitationTimeout(String inviteID, List<String> inviteeList) {
                super.onInvitationTimeout(inviteID, inviteeList);
                if (mSignalingListenCallback == null) {
                    return;
                }
                JSONArray array = new JSONArray();
                for (int i = 0; i < inviteeList.size(); i++) {
                    array.add(inviteeList.get(i));
                }
                JSONObject res = new JSONObject();
                res.put("eventType", "onInvitationTimeout");
                res.put("inviteId", inviteID);
                res.put("inviteeList", array);
                mSignalingListenCallback.invokeAndKeepAlive(res);
            }
        };

        mSignalingManager.addSignalingListener(mSignalingListener);
        // Acknowledges registration on the same callback that will receive the events.
        callbackSucc(mSignalingListenCallback, true, true);
    }


    /**
     * 移除信令监听
     *
     * @param params   参数
     *                 listenerId?{type:String} 不传为最后设置的监听
     * @param callback 回调
     *                 失败
     *                 errorCode
     *                 errorMessage
     *                 成功
     *                 none
     */
    @JSMethod(uiThread = false)
    public void removeSignalingListener(JSONObject params, JSCallback callback) {
        // With a listenerId, only listeners from addSignalingListener are removed. The one from
        // setSignalingListener stays. Success is reported even for an unknown id.
        if (params.containsKey("listenerId")) {
            String listenerId = params.getString("listenerId");
            if (mSignalingListenerList.containsKey(listenerId)) {
                V2TIMSignalingListener l = mSignalingListenerList.get(listenerId);
                mSignalingManager.removeSignalingListener(l);
                mSignalingListenerList.remove(listenerId);
            }
        } else {
            // The callback is cleared before unregistering. Events arriving in between are then
            // dropped by the null checks.
            if (mSignalingListenCallback != null) {
                mSignalingListenCallback = null;
            }
            mSignalingManager.removeSignalingListener(mSignalingListener);
        }
        callbackSucc(callback);
    }

    /**
     * 发起单聊邀请通话
     *
     * @param params   * invitee                  邀请对象的 ID
     *                 * data?{type:String}            对于通话场景为JSON字符串{'businessID'(必填):1,'call_end'(必填):10,'room_id'(必填):'roomid'}
     * @param callback 回调
     *                 失败
     *                 errorCode
     *                 errorMessage
     *                 成功
     *                 inviteID
     */
    @JSMethod(uiThread = false)
    public void invite(JSONObject params, JSCallback callback) {
        // Both keys must be present. A null value is not rejected here.
        if (!params.containsKey("invitee") || !params.containsKey("data")) {
            callbackParam(callback, "invitee和data为必填参数");
            return;
        }
        String invitee = params.getString("invitee");
        String data = params.getString("data");
        Boolean onlineUserOnly = false;
        if (params.containsKey("onlineUserOnly")) {
            onlineUserOnly = params.getBooleanValue("onlineUserOnly");
        }
        // Offline push info is built only when onlineUserOnly is false. Otherwise null goes to the
        // SDK.
        V2TIMOfflinePushInfo v2TIMOfflinePushInfo = null;
        if (!onlineUserOnly) {
            v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();
            if (params.containsKey("offlinePushInfo")) {
                JSONObject offlinePushInfo = params.getJSONObject("offlinePushInfo");
                if (offlinePushInfo.containsKey("disablePush")) {
                    v2TIMOfflinePushInfo.disablePush(offlinePushInfo.getBoolean("disablePush"));
                }
                // Once offlinePushInfo is given, title and desc are both required. Missing either
                // ends the call before any invite is sent.
                if (offlinePushInfo.containsKey("title") && offlinePushInfo.containsKey("desc")) {
                    String title = offlinePushInfo.getString("title");
                    String desc = offlinePushInfo.getString("desc");
                    v2TIMOfflinePushInfo.setTitle(title);
                    v2TIMOfflinePushInfo.setDesc(desc);

                } else {
                    callbackParam(callback, "offlinePushInfo的title和desc参数为必填");
                    return;
                }
                if (offlinePushInfo.containsKey("ext")) {
                    // ext is encoded with the platform default charset, which on Android is UTF-8.
                    v2TIMOfflinePushInfo.setExt(offlinePushInfo.getString("ext").getBytes());
                }
                if (offlinePushInfo.containsKey("channelId")) {
                    // Android vendor push fields. Each is set only when its key is present.
                    v2TIMOfflinePushInfo.setAndroidOPPOChannelID(offlinePushInfo.getString("channelId"));
                }
                if (offlinePushInfo.containsKey("classification")) {
                    v2TIMOfflinePushInfo.setAndroidVIVOClassification(offlinePushInfo.getIntValue("classification"));
                }
            }
        }
        // 0 is passed to the SDK when timeout is absent.
        int timeout = 0;
        if (params.containsKey("timeout")) {
            timeout = params.getIntValue("timeout");
        }

        // The SDK returns inviteId at once. onSuccess is empty, so only failures produce a later
        // reply.
        String inviteId = mSignalingManager.invite(invitee, data, onlineUserOnly, v2TIMOfflinePushInfo, timeout, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }

            @Override
            public void onSuccess() {

            }
        });

        JSONObject res = new JSONObject();
        res.put("status", true);
        res.put("inviteId", inviteId);
        callback.invoke(res);
    }

    /**
     * 发起群组邀请进行通话
     * @param params
     *             * groupId
     *             * inviteeList                   JSONArray
     *             * data?{type:String}            对于通话场景为JSON字符串{'businessID'(必填):1,'call_end'(必填):10,'room_id'(必填):'roomid'}
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void inviteInGroup(JSONObject params, JSCallback callback) {
        if (!params.containsKey("groupId") || !params.containsKey("inviteeList") || !params.containsKey("data")) {
            callbackParam(callback, "groupId、inviteeList和data为必填参数");
            return;
        }
        String groupId = params.getString("groupId");
        JSONArray inviteeListJsArr = params.getJSONArray("inviteeList");
        String data = params.getString("data");

        // Each element is read as a string and the order is kept. An empty array gives an empty
        // invitee list.
        List<String> inviteeList = new ArrayList<>();
        for(int i=0; i<inviteeListJsArr.size(); i++){
            inviteeList.add(inviteeListJsArr.getString(i));
        }

        Boolean onlineUserOnly = false;
        if (params.containsKey("onlineUserOnly")) {
            onlineUserOnly = params.getBooleanValue("onlineUserOnly");
        }

        int timeout = 0;
        if (params.containsKey("timeout")) {
            timeout = params.getIntValue("timeout");
        }

        // The group invite takes no offline push info, so offlinePushInfo in params is ignored
        // here.
        String inviteId = mSignalingManager.inviteInGroup(groupId, inviteeList, data, onlineUserOnly, timeout, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }

            @Override
            public void onSuccess() {

            }
        });

        JSONObject res = new JSONObject();
        res.put("status", true);
        res.put("inviteId", inviteId);
        callback.invoke(res);
    }

    /**
     * 取消之前的邀请信令
     * @param params
     *             * inviteId
     *             * data?{type:String}
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void cancel(JSONObject params, JSCallback callback) {
        // cancel, accept and reject report missing keys through callbackFail, not callbackParam.
        // Each answers once, only after the SDK result.
        if (!params.containsKey("inviteId") || !params.containsKey("data")) {
            callbackFail(callback, "inviteId和data为必填参数");
            return;
        }
        String inviteId = params.getString("inviteId");
        String data = params.getString("data");
        // There is no immediate reply. The callback fires only from onError or onSuccess.
        mSignalingManager.cancel(inviteId, data, new V2TIMCallback() {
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

    /**
     * 接受邀请
     * @param params
     *             * inviteId
     *             * data?{type:String}            对于通话场景为JSON字符串{'businessID'(必填):1,'call_end'(必填):10,'action':'accept'(必填)}
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void accept(JSONObject params, JSCallback callback) {
        if(!params.containsKey("inviteId") || !params.containsKey("data")){
            callbackFail(callback, "inviteId和data为必填参数");
            return;
        }
        String inviteId = params.getString("inviteId");
        String data = params.getString("data");
        // The data string is passed to the SDK unchanged. The JSON shape in the doc comment is not
        // checked here.
        mSignalingManager.accept(inviteId,data, new V2TIMCallback() {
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

    /**
     * 拒绝邀请
     * @param params
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void reject(JSONObject params, JSCallback callback) {
        if(!params.containsKey("inviteId") || !params.containsKey("data")){
            callbackFail(callback, "inviteId和data为必填参数");
            return;
        }
        String inviteId = params.getString("inviteId");
        String data = params.getString("data");
        // Same flow as accept: a single reply once the SDK result arrives.
        mSignalingManager.reject(inviteId,data, new V2TIMCallback() {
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

    /**
     * 根据 msgId 查找消息，并返回其中的信令信息
     */
    @JSMethod(uiThread = false)
    public void getSignalingInfo(final JSONObject json, final JSCallback callback){
        // Without msgId nothing is looked up, and the callback gets only the parameter error.
        if (!json.containsKey("msgId")){
            callbackParam(callback, "msgId为必填参数");
            return;
        }
        final String msgId = json.getString("msgId");
        List<String> msgIds = new ArrayList<String>();
        msgIds.add(msgId);
        // The lookup takes a list, so the single id is wrapped in a one-element list.
        mTIMMessageManager.findMessages(msgIds, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onError(int i, String s) {
                callbackFail(callback, i, s);
            }

            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                // An id that matches nothing comes back as an empty list, not as onError, so it is
                // reported here as an invalid msgId.
                if (v2TIMMessages.size() == 0){
                    callbackFail(callback, "msgId参数值非法");
                    return;
                }
                // Only one id was requested, so only the first result is used.
                V2TIMMessage msg = v2TIMMessages.get(0);
                V2TIMSignalingInfo signalingInfo = mSignalingManager.getSignalingInfo(msg);

                JSONObject signalingInfoJson = dataModel.jsSignalingInfo(signalingInfo);

                JSONObject ret = new JSONObject();
                ret.put("status", true);
                ret.put("signalingInfo", signalingInfoJson);
                // A plain invoke is enough here because this reply is the only answer the call
                // gives.
                callback.invoke(ret);
            }
        });
    }


    /**
     * 添加一条邀请信令
     */

    @JSMethod(uiThread = false)
    public void addInvitedSignaling(final JSONObject json, final JSCallback callback){
        // All five keys must be present. groupId, timeout and businessId are optional and are
        // applied only when given.
        if (!json.containsKey("inviteId") || !json.containsKey("inviter") || !json.containsKey("inviteeList")
                || !json.containsKey("data") || !json.containsKey("actionType")){
            callbackParam(callback, "inviteId、inviter、inviteeList、data、actionType参数为必填");
            return;
        }
        String inviteId = json.getString("inviteId");
        String inviter = json.getString("inviter");
        JSONArray inviteeListJsonArr = json.getJSONArray("inviteeList");
        List<String> inviteeList = new ArrayList<String>();
        // Each entry is read as a string, so numeric ids in the array arrive in their text form.
        for (int i=0; i<inviteeListJsonArr.size(); i++){
            inviteeList.add(inviteeListJsonArr.getString(i));
        }
        String data = json.getString("data");
        // The JS value is passed through dataModel's mapping, and only the mapped value reaches
        // the SDK object.
        int actionType = json.getIntValue("actionType");
        int hySignalingActionType = dataModel.hySignalingActionType(actionType);

        V2TIMSignalingInfo signalingInfo = new V2TIMSignalingInfo();


        signalingInfo.setInviteID(inviteId);
        signalingInfo.setInviter(inviter);
        signalingInfo.setInviteeList(inviteeList);
        signalingInfo.setData(data);
        signalingInfo.setActionType(hySignalingActionType);
        // A missing optional key leaves that field of the SDK object as it was constructed.
        if (json.containsKey("groupId")){
            signalingInfo.setGroupID(json.getString("groupId"));
        }

        if (json.containsKey("timeout")){
            signalingInfo.setTimeout(json.getIntValue("timeout"));
        }

        if (json.containsKey("businessId")){
            signalingInfo.setBusinessID(json.getIntValue("businessId"));
        }
        mSignalingManager.addInvitedSignaling(signalingInfo, new V2TIMCallback() {
            @Override
            public void onError(int code, String s) {
                callbackFail(callback, code, s);
            }

            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }
        });
    }

    /**
     * 添加高级消息监听器，回调新消息（含附件下载进度）、已读回执和消息撤回事件
     */
    @JSMethod(uiThread = false)
    public void addAdvanceMsgListener(final JSONObject json, final JSCallback callback){
        // Without authorization no listener is added, and the callback gets only the parameter
        // error.
        if (!isAuth){
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        // Random key under which this listener is stored in mAdvancedMsgListenerList, so several
        // listeners can be registered side by side.
        String listenerId = UUID.randomUUID().toString();

        // A missing isProgress reads as false, which drops every onProgress event below.
        // Completion and failure are still reported.
        final boolean isProgress = json.getBooleanValue("isProgress");


        // Every event goes to the same callback through invokeAndKeepAlive, because Weex releases
        // a callback after a plain invoke and later events would be lost.
        V2TIMAdvancedMsgListener listener = new V2TIMAdvancedMsgListener(){
            @Override
            public void onRecvNewMessage(V2TIMMessage v2TIMMessage) {
                super.onRecvNewMessage(v2TIMMessage);

                if (callback == null){
                    return;
                }

                // The SDK element type is mapped to the JS numbering first, and the case labels
                // below are the mapped values.
                int rawElemType = v2TIMMessage.getElemType();

                int elemType = dataModel.jsElemType(rawElemType);

                JSONObject msgJson = dataModel.jsMessage(v2TIMMessage, false);

                // The download callbacks capture ret and download. Each later event re-sends the
                // same ret, carrying the download entries gathered so far.
                final JSONObject ret = new JSONObject();
                ret.put("eventType", "onRecvNewMessage");
                ret.put("elemType", elemType);
                ret.put("message", msgJson);

                final JSONObject download = new JSONObject();

                // Types 1, 2 and 7 to 10 carry no attachment and are sent at once. Media types are
                // sent only when their download state is known, possibly several times per
                // message. A mapped value with no case sends nothing.
                switch (elemType){
                    case 1:
                    case 2:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                        callback.invokeAndKeepAlive(ret);
                        break;
                    case 3: //图片
                        V2TIMImageElem imageElem = v2TIMMessage.getImageElem();
                        List<V2TIMImageElem.V2TIMImage> imageList = imageElem.getImageList();

                        // Only the image variant mapped to 0 is fetched. Every other variant is
                        // skipped and produces no event.
                        for (final V2TIMImageElem.V2TIMImage image: imageList) {
                            int rawType = image.getType();

                            final int type = dataModel.jsImageType(rawType);

                            if (type != 0){
                                continue;
                            }

                            // The UUID fixes the local path, so a file already on disk is reused
                            // instead of being downloaded again.
                            String uuid = image.getUUID();
                            //拼接，如果存在则获取，不存在则下载处理
                            final String path = dataModel.hyDownloadPath(uuid);
                            final File imageFile = new File(path);
                            if (!imageFile.exists()){
                                image.downloadImage(path, new V2TIMDownloadCallback() {

                                    @Override
                                    public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {
                                        if (!isProgress){
                                            return;
                                        }
                                        JSONObject progressInfo = dataModel.jsProgressInfo(v2ProgressInfo);

                                        JSONObject progress = new JSONObject();

                                        progress.put("eventType", "onProgress");
                                        progress.put("progressInfo", progressInfo);

                                        // Entries are keyed by the mapped image type. Because of
                                        // the filter above, the key is always "0".
                                        download.put(String.valueOf(type), progress);
                                        ret.put("download", download);
                                        callback.invokeAndKeepAlive(ret);
                                    }

                                    @Override
                                    public void onError(int code, String errorMsg) {
                                        JSONObject error = new JSONObject();

                                        error.put("eventType", "onError");
                                        error.put("code", code);
                                        error.put("msg", errorMsg);

                                        download.put(String.valueOf(type), error);
                                        ret.put("download", download);
                                        callback.invokeAndKeepAlive(ret);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        JSONObject success = new JSONObject();
                                        success.put("eventType", "onSuccess");
                                        download.put(String.valueOf(type), success);
                                        ret.put("download", download);
                                        callback.invokeAndKeepAlive(ret);
                                    }
                                });
                            } else {
                                JSONObject success = new JSONObject();
                                success.put("eventType", "onSuccess");
                                download.put(String.valueOf(type), success);
                                ret.put("download", download);
                                callback.invokeAndKeepAlive(ret);
                                // Leaves the listener method as soon as the cached image has been
                                // reported.
                                return;
                            }
                        }
                        break;
                    case 4: //语音
                        V2TIMSoundElem soundElem = v2TIMMessage.getSoundElem();
                        String uuid = soundElem.getUUID();
                        //拼接，如果存在则获取，不存在则下载处理
                        final String path = dataModel.hyDownloadPath(uuid);
                        final File soundFile = new File(path);

                        // Same cache check as for images, keyed by the sound UUID.
                        if (!soundFile.exists()){
                            soundElem.downloadSound(path, new V2TIMDownloadCallback() {
                                @Override
                                public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {
                                    if (!isProgress){
                                        return;
                                    }
                                    JSONObject progressInfo = dataModel.jsProgressInfo(v2ProgressInfo);

                                    // Sound and file events put a new download object into ret
                                    // each time. Image and video events add to the shared one
                                    // instead.
                                    JSONObject download = new JSONObject();
                                    download.put("eventType", "onProgress");
                                    download.put("progressInfo", progressInfo);
                                    ret.put("download", download);
                                    callback.invokeAndKeepAlive(ret);
                                }

                                @Override
                                public void onError(int code, String errorMsg) {
                                    JSONObject download = new JSONObject();

                                    // Sound and file downloads report a failure as onFailure,
                                    // while image and video downloads use onError.
                                    download.put("eventType", "onFailure");
                                    download.put("code", code);
                                    download.put("msg", errorMsg);

                                    ret.put("download", download);
                                    callback.invokeAndKeepAlive(ret);
                                }

                                @Override
                                public void onSuccess() {
                                    JSONObject download = new JSONObject();
                                    download.put("eventType", "onSuccess");
                                    ret.put("download", download);
                                    callback.invokeAndKeepAlive(ret);
                                }
                            });
                        } else {
                            JSONObject success = new JSONObject();
                            success.put("eventType", "onSuccess");
                            ret.put("download", success);
                            callback.invokeAndKeepAlive(ret);
                        }
                        break;
                    case 5: //视频

                        V2TIMVideoElem videoElem = v2TIMMessage.getVideoElem();

                        // The snapshot has its own path helper, separate from the path of the
                        // video file.
                        String snapshotUUID = videoElem.getSnapshotUUID(); //得到uuid
                        final String snapshotPath = dataModel.hySnapshotPath(snapshotUUID);
                        final File snapshotFile = new File(snapshotPath);

                        // A cached snapshot is reported as success; the video file is checked
                        // and downloaded either way.
                        if (!snapshotFile.exists()){

                            // Snapshot and video downloads run side by side. Each writes its own
                            // key ("snapshot" or "video") into download, so JS can track both in
                            // one object.
                            videoElem.downloadSnapshot(snapshotPath, new V2TIMDownloadCallback() {
                                @Override
                                public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {
                                    if (!isProgress){
                                        return;
                                    }
                                    JSONObject progressInfo = dataModel.jsProgressInfo(v2ProgressInfo);

                                    JSONObject progress = new JSONObject();
                                    progress.put("eventType", "onProgress");
                                    progress.put("progressInfo", progressInfo);

                                    download.put("snapshot", progress);
                                    ret.put("download", download);
                                    callback.invokeAndKeepAlive(ret);
                                }

                                @Override
                                public void onError(int code, String errorMsg) {
                                    JSONObject error = new JSONObject();
                                    error.put("eventType", "onError");
                                    error.put("code", code);
                                    error.put("msg", errorMsg);

                                    download.put("snapshot", error);
                                    ret.put("download", download);
                                    callback.invokeAndKeepAlive(ret);
                                }

                                @Override
                                public void onSuccess() {
                                    JSONObject success = new JSONObject();

                                    success.put("eventType", "onSuccess");
                                    download.put("snapshot", success);
                                    ret.put("download", download);
                                    callback.invokeAndKeepAlive(ret);
                                }
                            });
                        } else {
                            JSONObject success = new JSONObject();
                            success.put("eventType", "onSuccess");

                            download.put("snapshot", success);
                            ret.put("download", download);
                            callback.invokeAndKeepAlive(ret);
                        }

                        // The video file is located through the general download path, keyed
                        // by the video UUID.
                        String videoUUID = videoElem.getVideoUUID();
                        final String videoPath = dataModel.hyDownloadPath(videoUUID);
                        final File videoFile = new File(videoPath);

                        if (!videoFile.exists()){
                            videoElem.downloadVideo(videoPath, new V2TIMDownloadCallback() {
                                @Override
                                public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {
                                    if (!isProgress){
                                        return;
                                    }
                                    JSONObject progressInfo = dataModel.jsProgressInfo(v2ProgressInfo);

                                    JSONObject progress = new JSONObject();
                                    progress.put("eventType", "onProgress");
                                    progress.put("progressInfo", progressInfo);

                                    download.put("video", progress);
                                    ret.put("download", download);
                                    callback.invokeAndKeepAlive(ret);
                                }

                                @Override
                                public void onError(int code, String errorMsg) {
                                    JSONObject error = new JSONObject();

                                    error.put("eventType", "onError");
                                    error.put("code", code);
                                    error.put("msg", errorMsg);

                                    download.put("video", error);
                                    ret.put("download", download);
                                    callback.invokeAndKeepAlive(ret);
                                }

                                @Override
                                public void onSuccess() {
                                    JSONObject success = new JSONObject();
                                    success.put("eventType", "onSuccess");

                                    download.put("video", success);
                                    ret.put("download", download);
                                    callback.invokeAndKeepAlive(ret);
                                }
                            });
                        } else {
                            JSONObject success = new JSONObject();
                            success.put("eventType", "onSuccess");

                            download.put("video", success);
                            ret.put("download", download);
                            callback.invokeAndKeepAlive(ret);
                        }

                        break;
                    case 6: //文件

                        V2TIMFileElem fileElem = v2TIMMessage.getFileElem();

                        String fileUUID = fileElem.getUUID();
                        //拼接，如果存在则获取，不存在则下载处理
                        final String filePath = dataModel.hyDownloadPath(fileUUID);
                        final File localFile = new File(filePath);

                        // Same cache check as for sound, keyed by the file UUID. The event shape
                        // is the same as for sound.
                        if (!localFile.exists()){
                            fileElem.downloadFile(filePath, new V2TIMDownloadCallback() {
                                @Override
                                public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {
                                    if (!isProgress){
                                        return;
                                    }
                                    JSONObject progressInfo = dataModel.jsProgressInfo(v2ProgressInfo);

                                    JSONObject download = new JSONObject();
                                    download.put("eventType", "onProgress");
                                    download.put("progressInfo", progressInfo);
                                    ret.put("download", download);
                                    callback.invokeAndKeepAlive(ret);
                                }

                                @Override
                                public void onError(int code, String errorMsg) {
                                    JSONObject download = new JSONObject();

                                    download.put("eventType", "onFailure");
                                    download.put("code", code);
                                    download.put("msg", errorMsg);

                                    ret.put("download", download);
                                    callback.invokeAndKeepAlive(ret);
                                }

                                @Override
                                public void onSuccess() {
                                    JSONObject download = new JSONObject();
                                    download.put("eventType", "onSuccess");

                                    ret.put("download", download);
                                    callback.invokeAndKeepAlive(ret);
                                }
                            });
                        } else {
                            JSONObject success = new JSONObject();
                            success.put("eventType", "onSuccess");

                            ret.put("download", success);

                            callback.invokeAndKeepAlive(ret);
                        }
                        break;
                }
            }

            @Override
            public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> list) {
                super.onRecvC2CReadReceipt(list);

                if (callback == null){
                    return;
                }

                // All receipts in the batch are converted together and sent as a single event.
                JSONArray readMsgArr = dataModel.jsMessageReceiptList(list);

                JSONObject ret = new JSONObject();
                ret.put("eventType", "onRecvC2CReadReceipt");
                ret.put("receiptList", readMsgArr);

                callback.invokeAndKeepAlive(ret);
            }

            @Override
            public void onRecvMessageRevoked(String s) {
                super.onRecvMessageRevoked(s);

                if (callback == null){
                    return;
                }

                JSONObject ret = new JSONObject();
                ret.put("eventType", "onRecvMessageRevoked");
                // Only the id of the revoked message is sent, not the message itself.
                ret.put("msgId", s);


                callback.invokeAndKeepAlive(ret);
            }
        };
        // The listener is registered with the SDK before the status reply below, so it can already
        // deliver events when JS receives that reply.
        this.mTIMMessageManager.addAdvancedMsgListener(listener);

        // The map keeps every registered listener under its listenerId.
        mAdvancedMsgListenerList.put(listenerId, listener);
        JSONObject ret = new JSONObject();

        ret.put("status", true);
        ret.put("listenerId", listenerId);

        // Kept alive because this same callback receives all later message events.
        callback.invokeAndKeepAlive(ret);
    }

    /**
     * Registers one listener with the SDK and keeps the JS callback alive so it can fire many
     * times. The first thing JS receives is {status:true}. Every later payload is an event object.
     */
    @JSMethod(uiThread = false)
    public void setAdvancedMsgListener(JSONObject params,JSCallback callback){
        mAdvancedMsgListenCallback = callback;
        mTIMMessageManager.removeAdvancedMsgListener(mAdvancedMsgListener);

        mAdvancedMsgListener = new V2TIMAdvancedMsgListener() {

            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                super.onRecvNewMessage(msg);
                // removeAdvancedMsgListener clears the callback. Events that arrive after that are
                // ignored here instead of being sent to a null callback.
                if(mAdvancedMsgListenCallback == null){
                    return;
                }
                int elemType = msg.getElemType();
                int jsElemType = dataModel.jsElemType(elemType);
                JSONObject jsMsg = dataModel.jsMessage(msg, false);

                // Base payload for every new-message event. Download cases add a "download" entry
                // to this same object before each send.
                JSONObject ret = new JSONObject();
                ret.put("eventType","onRecvNewMessage");
                ret.put("elemType",jsElemType);
                ret.put("message",jsMsg);

                // Collects the latest state per downloaded part. For images the key is the js
                // image type as a string, such as "0". For videos the keys are "snapshot" and
                // "video". Download callbacks of one message share this object, so each send
                // carries the newest state of every part seen so far.
                JSONObject download = new JSONObject();
                // For js types 1, 2 and 7 to 10, the event is sent once with no download step. For
                // types 3 to 6, nothing is sent until the local-file check or a download callback
                // fires.
                switch (jsElemType){
                    case 1:
                    case 2:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                        mAdvancedMsgListenCallback.invokeAndKeepAlive(ret);
                        break;
                    case 3:

                        V2TIMImageElem imageElem = msg.getImageElem();
                        List<V2TIMImageElem.V2TIMImage> imageList = imageElem.getImageList();
                        for (V2TIMImageElem.V2TIMImage image: imageList) {
                            int type = image.getType();

                            int jType = dataModel.jsImageType(type);

                            // only images whose js type is 0 are downloaded
                            if(jType!=0){
                               continue;
                            }
                            // The local path comes from the element's UUID, so a file that is
                            // already on disk counts as downloaded and is reported as success
                            // without calling the SDK.
                            String uuid = image.getUUID();
                            String localPath = dataModel.hyDownloadPath(uuid);

                            File file = new File(localPath);
                            boolean exist = file.exists();
                            if(!exist){
                                image.downloadImage(localPath, new V2TIMDownloadCallback() {
                                    @Override
                                    public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {
                                        if (mAdvancedMsgListenCallback == null) return;
                                        JSONObject progressInfo =  dataModel.jsProgressInfo(v2ProgressInfo);

                                        JSONObject v =  new JSONObject();
                                        v.put("eventType","onProgress");
                                        v.put("progressInfo",progressInfo);
                                        // The image entry is keyed by its js type, so repeated
                                        // progress events overwrite the previous state for that
                                        // image type rather than adding entries.
                                        download.put(String.valueOf(jType),v);
                                        ret.put("download",download);
                                        // Each progress tick re-sends the whole message payload.
                                        // JS receives the message many times during one download.
                                        mAdvancedMsgListenCallback.invokeAndKeepAlive(ret);

                                    }

                                    @Override
                                    public void onError(int i, String s) {
                                        if (mAdvancedMsgListenCallback == null) return;
                                        JSONObject v =  new JSONObject();
                                        v.put("eventType","onError");
                                        v.put("code",i);
                                        v.put("msg",s);
                                        download.put(String.valueOf(jType),v);
                                        ret.put("download",download);
                                        mAdvancedMsgListenCallback.invokeAndKeepAlive(ret);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        if (mAdvancedMsgListenCallback == null) return;
                                        JSONObject v =  new JSONObject();
                                        v.put("eventType","onSuccess");
                                        download.put(String.valueOf(jType),v);
                                        ret.put("download",download);
                                        mAdvancedMsgListenCallback.invokeAndKeepAlive(ret);

                                    }
                                });

                            }else{

                                JSONObject v =  new JSONObject();
                                v.put("eventType","onSuccess");
                                download.put(String.valueOf(jType),v);
                                ret.put("download",download);
                                mAdvancedMsgListenCallback.invokeAndKeepAlive(ret);
                                // Returning ends handling of this message. Any later images in
                                // imageList are not examined.
                                return;
                            }
                        }
                        break;
                    case 4:
                        // Unlike image and video, the sound and file cases put the event object
                        // directly under "download" with no part key.
                        V2TIMSoundElem soundElem = msg.getSoundElem();
                        String uuid = soundElem.getUUID();

                        String localPath = dataModel.hyDownloadPath(uuid);

                        File file = new File(localPath);
                        boolean exist = file.exists();
                        if(!exist){
                            soundElem.downloadSound(localPath, new V2TIMDownloadCallback() {
                                @Override
                                public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {
                                    if (mAdvancedMsgListenCallback == null) return;
                                    JSONObject progressInfo =  dataModel.jsProgressInfo(v2ProgressInfo);

                                    JSONObject v =  new JSONObject();
                                    v.put("eventType","onProgress");
                                    v.put("progressInfo",progressInfo);
                                    ret.put("download",v);
                                    mAdvancedMsgListenCallback.invokeAndKeepAlive(ret);

                                }

                                @Override
                                public void onError(int i, String s) {
                                    if (mAdvancedMsgListenCallback == null) return;
                                    JSONObject v =  new JSONObject();
                                    // Sound and file downloads report failure with eventType
                                    // "onFailure". Image and video downloads use "onError".
                                    v.put("eventType","onFailure");
                                    v.put("code",i);
                                    v.put("msg",s);
                                    ret.put("download",v);
                                    mAdvancedMsgListenCallback.invokeAndKeepAlive(ret);
                                }

                                @Override
                                public void onSuccess() {
                                    if (mAdvancedMsgListenCallback == null) return;
                                    JSONObject v =  new JSONObject();
                                    v.put("eventType","onSuccess");
                                    ret.put("download",v);
                                    mAdvancedMsgListenCallback.invokeAndKeepAlive(ret);

                                }
                            });
                        }else{

                            JSONObject v =  new JSONObject();
                            v.put("eventType","onSuccess");
                            ret.put("download",v);
                            mAdvancedMsgListenCallback.invokeAndKeepAlive(ret);
                            // Returning here sends the payload once with no further download step.
                            return;
                        }
                        break;
                    case 5:
                        V2TIMVideoElem videoElem = msg.getVideoElem();
                        String snapshotUUID = videoElem.getSnapshotUUID();

                        // The snapshot goes to the snapshot path, and the video itself goes to the
                        // download path. Both are derived from their own UUIDs.
                        String snapshotPath = dataModel.hySnapshotPath(snapshotUUID);

                        File snapshotFile = new File(snapshotPath);
                        boolean snapshotExists = snapshotFile.exists();

                        if(!snapshotExists){
                            // The snapshot download runs asynchronously. The video check below
                            // starts right away without waiting for it.
                            videoElem.downloadSnapshot(snapshotPath, new V2TIMDownloadCallback() {
                                @Override
                                public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {
                                    if (mAdvancedMsgListenCallback == null) return;
                                    JSONObject progressInfo =  dataModel.jsProgressInfo(v2ProgressInfo);

                                    JSONObject v =  new JSONObject();
                                    v.put("eventType","onProgress");
                                    v.put("progressInfo",progressInfo);
                                    download.put("snapshot",v);
                                    ret.put("download",download);
                                    mAdvancedMsgListenCallback.invokeAndKeepAlive(ret);

                                }

                                @Override
                                public void onError(int i, String s) {
                                    if (mAdvancedMsgListenCallback == null) return;

                                    JSONObject v =  new JSONObject();
                                    v.put("eventType","onError");
                                    v.put("code",i);
                                    v.put("msg",s);
                                    download.put("snapshot",v);
                                    ret.put("download",download);
                                    mAdvancedMsgListenCallback.invokeAndKeepAlive(ret);
                                }

                                @Override
                                public void onSuccess() {
                                    if (mAdvancedMsgListenCallback == null) return;

                                    JSONObject v =  new JSONObject();
                                    v.put("eventType","onSuccess");
                                    download.put("snapshot",v);
                                    ret.put("download",download);
                                    mAdvancedMsgListenCallback.invokeAndKeepAlive(ret);

                                }
                            });
                        }else{
                            JSONObject v =  new JSONObject();
                            v.put("eventType","onSuccess");
                            download.put("snapshot",v);
                            ret.put("download",download);
                            mAdvancedMsgListenCallback.invokeAndKeepAlive(ret);
                        }

                        // Snapshot and video callbacks write to the same download object, so a
                        // video progress event also carries the last known snapshot state.
                        String videoUUID = videoElem.getVideoUUID();
                        String videoPath = dataModel.hyDownloadPath(videoUUID);

                        File videoFile = new File(videoPath);
                        boolean videoExists = videoFile.exists();

                        if(!videoExists){
                            videoElem.downloadVideo(videoPath, new V2TIMDownloadCallback() {
                                @Override
                                public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {
                                    if (mAdvancedMsgListenCallback == null) return;
                                    JSONObject progressInfo =  dataModel.jsProgressInfo(v2ProgressInfo);
                                    JSONObject v =  new JSONObject();
                                    v.put("eventType","onProgress");
                                    v.put("progressInfo",progressInfo);
                                    download.put("video",v);
                                    ret.put("download",download);
                                    mAdvancedMsgListenCallback.invokeAndKeepAlive(ret);
                                }

                                @Override
                                public void onError(int i, String s) {
                                    if (mAdvancedMsgListenCallback == null) return;
                                    JSONObject v =  new JSONObject();
                                    v.put("eventType","onError");
                                    v.put("code",i);
                                    v.put("msg",s);
                                    download.put("video",v);
                                    ret.put("download",download);
                                    mAdvancedMsgListenCallback.invokeAndKeepAlive(ret);
                                }

                                @Override
                                public void onSuccess() {
                                    if (mAdvancedMsgListenCallback == null) return;
                                    JSONObject v =  new JSONObject();
                                    v.put("eventType","onSuccess");
                                    download.put("video",v);
                                    ret.put("download",download);
                                    mAdvancedMsgListenCallback.invokeAndKeepAlive(ret);
                                }
                            });
                        }else {
                            // A video already on disk is reported as success immediately,
                            // possibly before any snapshot callback arrives.
                            JSONObject v =  new JSONObject();
                            v.put("eventType","onSuccess");
                            download.put("video",v);
                            ret.put("download",download);
                            mAdvancedMsgListenCallback.invokeAndKeepAlive(ret);
                        }
                        break;

                    case 6:
                        V2TIMFileElem fileElem = msg.getFileElem();
                        String fileUUID = fileElem.getUUID();
                        // Same cache rule as sound: a file already at the UUID-derived path is
                        // reported as success without downloading.
                        String filePath = dataModel.hyDownloadPath(fileUUID);


                        File localFile = new File(filePath);
                        boolean fileExists= localFile.exists();
                        if(!fileExists){
                            fileElem.downloadFile(filePath, new V2TIMDownloadCallback() {
                                @Override
                                public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {
                                    if (mAdvancedMsgListenCallback == null) return;
                                    JSONObject progressInfo =  dataModel.jsProgressInfo(v2ProgressInfo);
                                    JSONObject v =  new JSONObject();
                                    v.put("eventType","onProgress");
                                    v.put("progressInfo",progressInfo);
                                    ret.put("download",v);
                                    mAdvancedMsgListenCallback.invokeAndKeepAlive(ret);
                                }

                                @Override
                                public void onError(int i, String s) {
                                    if (mAdvancedMsgListenCallback == null) return;
                                    JSONObject v =  new JSONObject();
                                    v.put("eventType","onFailure");
                                    v.put("code",i);
                                    v.put("msg",s);
                                    ret.put("download",v);
                                    mAdvancedMsgListenCallback.invokeAndKeepAlive(ret);
                                }

                                @Override
                                public void onSuccess() {
                                    if (mAdvancedMsgListenCallback == null) return;
                                    JSONObject v =  new JSONObject();
                                    v.put("eventType","onSuccess");
                                    ret.put("download",v);
                                    mAdvancedMsgListenCallback.invokeAndKeepAlive(ret);
                                }
                            });
                        }else{
                            JSONObject v =  new JSONObject();
                            v.put("eventType","onSuccess");
                            ret.put("download",v);
                            mAdvancedMsgListenCallback.invokeAndKeepAlive(ret);
                        }
                        break;
                }


            }

            @Override
            public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
                // The receipt list is converted as a whole and sent in a single event.
                super.onRecvC2CReadReceipt(receiptList);

                if(mAdvancedMsgListenCallback == null){
                    return;
                }

                JSONArray jsReadList = dataModel.jsMessageReceiptList(receiptList);
                JSONObject ret = new JSONObject();
                ret.put("eventType","onRecvC2CReadReceipt");
                ret.put("receiptList",jsReadList);
                mAdvancedMsgListenCallback.invokeAndKeepAlive(ret);


            }

            @Override
            public void onRecvMessageRevoked(String msgID) {
                // Only the revoked message's ID is forwarded. JS has to match it against messages
                // it already holds.
                super.onRecvMessageRevoked(msgID);
                if(mAdvancedMsgListenCallback == null){
                    return;
                }
                JSONObject ret = new JSONObject();
                ret.put("eventType","onRecvMessageRevoked");
                ret.put("msgId",msgID);
                mAdvancedMsgListenCallback.invokeAndKeepAlive(ret);

            }


        };
        // After this call the SDK can fire events. The callback field is already set above, so no
        // early event is dropped.
        mTIMMessageManager.addAdvancedMsgListener(mAdvancedMsgListener);

        JSONObject rt = new JSONObject();
        rt.put("status",true);
        // Acknowledges registration through the same kept-alive callback, so the status object is
        // the first payload JS sees.
        mAdvancedMsgListenCallback.invokeAndKeepAlive(rt);

    }


    /**
     * With a listenerId found in mAdvancedMsgListenerList, only that listener is unregistered and
     * the method answers success. Otherwise the JS callback is cleared and the
     * listener from setAdvancedMsgListener is unregistered, followed by a success reply.
     */
    @JSMethod(uiThread = false)
    public void removeAdvancedMsgListener(JSONObject params,JSCallback callback){

        if(params.containsKey("listenerId")){
            String listenerId = params.getString("listenerId");

            if(mAdvancedMsgListenerList.containsKey(listenerId)){
                V2TIMAdvancedMsgListener v2TIMAdvancedMsgListener = mAdvancedMsgListenerList.get(listenerId);
                mTIMMessageManager.removeAdvancedMsgListener(v2TIMAdvancedMsgListener);
                mAdvancedMsgListenerList.remove(listenerId);
                callbackSucc(callback);
                return;
            }
        }

        // Clearing the callback before unregistering makes events that race with removal hit the
        // null check and get dropped.
        if(mAdvancedMsgListenCallback!=null){
            mAdvancedMsgListenCallback = null;
        }

        mTIMMessageManager.removeAdvancedMsgListener(mAdvancedMsgListener);
        callbackSucc(callback);
    }


    /**
     * Builds a text message and stores it under a new messageKey. The reply holds the key and the
     * message serialized by dataModel.
     */
    @JSMethod(uiThread = false)
    public void createTextMessage(JSONObject params,JSCallback callback){

        if(!params.containsKey("text")){
            callbackParam(callback,"text为必填字段");
            return;
        }
        String text = params.getString("text");
        V2TIMMessage message = mTIMMessageManager.createTextMessage(text);

        // The key is generated and stored before the null check, so this map insertion happens
        // whether or not the SDK returned a message.
        String messageKey = UUID.randomUUID().toString();

        messageList.put(messageKey,message);

        if(message==null){
            callbackFail(callback,"创建消息失败");
            return;
        }
        JSONObject jsMessage = dataModel.jsMessage(message,false);

        JSONObject retValue = new JSONObject();
        retValue.put("status",true);
        retValue.put("messageKey",messageKey);
        retValue.put("message",jsMessage);
        callback.invoke(retValue);
    }


    /**
     * Requires both text and userIdList. userIdList must be a JSON array. An empty array produces
     * a text message with no mentioned users.
     */
    @JSMethod(uiThread = false)
    public void createTextAtMessage(JSONObject params,JSCallback callback){

        if(!params.containsKey("text")||!params.containsKey("userIdList")){
            callbackParam(callback,"text和userIdList参数为必填");
            return;
        }
        String text = params.getString("text");
        JSONArray userIdList = params.getJSONArray("userIdList");
        List<String> jsUserIdList = new ArrayList<>();

        for (int i = 0;i<userIdList.size();i++){
            String jsUserId = userIdList.getString(i);
            // JS uses "atAll" as an alias. It is replaced with the SDK's at-all marker string.
            // Every other ID is passed through unchanged.
            if("atAll".equals(jsUserId)){
                jsUserId = "__kImSDK_MesssageAtALL__";
            }
            jsUserIdList.add(jsUserId);
        }

        V2TIMMessage message = mTIMMessageManager.createTextAtMessage(text,jsUserIdList);

        String messageKey = UUID.randomUUID().toString();
        messageList.put(messageKey,message);

        if(message==null){
            callbackFail(callback,"创建消息失败");
            return;
        }

        JSONObject jsMessage = dataModel.jsMessage(message,false);

        JSONObject retValue = new JSONObject();
        retValue.put("status",true);
        retValue.put("messageKey",messageKey);
        retValue.put("message",jsMessage);
        callback.invoke(retValue);
    }

    /**
     * Builds only an elem, not a message. The reply holds the elemKey and no serialized content.
     */
    @JSMethod(uiThread = false)
    public void createTextElem(JSONObject params,JSCallback callback){

        if(!isAuth){
            callbackParam(callback,"您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if(!params.containsKey("text")){
            callbackParam(callback,"text为必填字段");
            return;
        }

        String text = params.getString("text");
        V2TIMTextElem textElem = new V2TIMTextElem();

        textElem.setText(text);

        String elemKey = UUID.randomUUID().toString();
        elemList.put(elemKey,textElem);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("status",true);
        jsonObject.put("elemKey",elemKey);

        callback.invoke(jsonObject);

    }

    /**
     * customMsg is sent as UTF-8 bytes. description is passed as a string, and extension is also
     * encoded as UTF-8 bytes.
     */
    @JSMethod(uiThread = false)
    public void createCustomMessage(JSONObject params,JSCallback callback){

        if(!params.containsKey("customMsg")){
            callbackParam(callback,"customMsg为必填字段");
            return;
        }
        String customMsg = params.getString("customMsg");

        byte[] bytes = null;
        try {
            // UTF-8 is a charset every Java platform must support, so this catch branch exists
            // only to satisfy the checked exception.
            bytes = customMsg.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            callbackFail(callback,e.getLocalizedMessage());
            return;
        }

        V2TIMMessage customMsgInstance = null;
        // The presence of either key selects the three-argument form. A missing description or
        // extension is then passed as null.
        if(params.containsKey("description")||params.containsKey("extension")){
            String description = params.getString("description");
            String extension = params.getString("extension");
            byte[] extensionBytes = null;
            try {
                if (extension != null) extensionBytes = extension.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                callbackFail(callback,e.getLocalizedMessage());
                return;
            }
            customMsgInstance = mTIMMessageManager.createCustomMessage(bytes,description, extensionBytes);
        }else {
            customMsgInstance = mTIMMessageManager.createCustomMessage(bytes);
        }

        String messageKey = UUID.randomUUID().toString();
        messageList.put(messageKey,customMsgInstance);

        if(customMsgInstance==null){
            callbackFail(callback,"创建消息失败");
            return;
        }

        JSONObject jsMessage = dataModel.jsMessage(customMsgInstance,false);

        JSONObject retValue = new JSONObject();
        retValue.put("status",true);
        retValue.put("messageKey",messageKey);
        retValue.put("message",jsMessage);

        callback.invoke(retValue);
    }

    /**
     * Builds the same data, description and extension as createCustomMessage, but as a standalone
     * elem stored in elemList.
     */
    @JSMethod(uiThread = false)
    public void createCustomElem(JSONObject params,JSCallback callback){

        if(!isAuth){
            callbackParam(callback,"您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if(!params.containsKey("customMsg")){
            callbackParam(callback,"customMsg为必填字段");
            return;
        }
        String customMsg = params.getString("customMsg");

        byte[] bytes = null;
        try {
            bytes = customMsg.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            callbackFail(callback,e.getLocalizedMessage());
            return;
        }

        V2TIMCustomElem timCustomElem = new V2TIMCustomElem();

        if(params.containsKey("description")||params.containsKey("extension")){
            String description = params.getString("description");
            String extension = params.getString("extension");
            byte[] extensionBytes = null;
            try {
                if (extension != null) extensionBytes = extension.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                callbackFail(callback,e.getLocalizedMessage());
                return;
            }

            // Data is set in both branches. Description and extension are set only when one of
            // those keys is present.
            timCustomElem.setData(bytes);
            timCustomElem.setDescription(description);
            timCustomElem.setExtension(extensionBytes);

        }else {
            timCustomElem.setData(bytes);
        }

        String elemKey = UUID.randomUUID().toString();
        elemList.put(elemKey,timCustomElem);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("status",true);
        jsonObject.put("elemKey",elemKey);
        callback.invoke(jsonObject);
    }

    /**
     * img is handed to the SDK as given. No check is made here that the path exists.
     */
    @JSMethod(uiThread = false)
    public void createImageMessage(JSONObject params,JSCallback callback){
        if(!params.containsKey("img")){
            callbackParam(callback,"img为必填字段");
            return;
        }
        String img = params.getString("img");
        V2TIMMessage imgMsg = mTIMMessageManager.createImageMessage(img);

        String messageKey = UUID.randomUUID().toString();
        messageList.put(messageKey,imgMsg);

        if(imgMsg==null){
            callbackFail(callback,"创建消息失败");
            return;
        }
        JSONObject jsMessage = dataModel.jsMessage(imgMsg,false);

        JSONObject retValue = new JSONObject();
        retValue.put("status",true);
        retValue.put("messageKey",messageKey);
        retValue.put("message",jsMessage);
        callback.invoke(retValue);
    }

    /**
     * Both path and duration must be present as keys.
     */
    @JSMethod(uiThread = false)
    public void createSoundMessage(JSONObject params,JSCallback callback){
        if(!params.containsKey("path")||!params.containsKey("duration")){
            callbackParam(callback,"path和duration为必填字段");
            return;
        }
        String path = params.getString("path");
        // getIntValue returns 0 for a null value instead of throwing, so a present but null
        // duration becomes 0.
        int duration = params.getIntValue("duration");

        V2TIMMessage timMessage = mTIMMessageManager.createSoundMessage(path,duration);

        String messageKey = UUID.randomUUID().toString();
        messageList.put(messageKey,timMessage);

        if(timMessage==null){
            callbackFail(callback,"创建消息失败");
            return;
        }
        JSONObject jsMessage = dataModel.jsMessage(timMessage,false);

        JSONObject retValue = new JSONObject();
        retValue.put("status",true);
        retValue.put("messageKey",messageKey);
        retValue.put("message",jsMessage);
        callback.invoke(retValue);

    }

    // MARK: - 5.2 生成图片消息、文件消息、语音消息及视频消息

    /**
     * 创建视频消息
     *
     * @param videoFilePath 视频路径
     * @param type 视频类型
     * @param duration 视频时长
     * @param snapshotPath 视频封面路径
     * @param callback messageKey: 消息对象标识
     */
    @JSMethod(uiThread = false)
    public void createVideoMessage(JSONObject data, final JSCallback callback) {
        if (!data.containsKey("videoFilePath") || !data.containsKey("type") || !data.containsKey("duration") || !data.containsKey("snapshotPath")) {
            callbackParam(callback, "videoFilePath、type、duration和snapshotPath参数为必填项");
            return;
        }

        String videoFilePath = data.getString("videoFilePath");
        String type = data.getString("type");
        // Duration may arrive as a fractional number and is truncated toward zero, so 12.9 becomes
        // 12.
        int duration = (int) data.getFloatValue("duration");
        String snapshotPath = data.getString("snapshotPath");

        V2TIMMessage message = mTIMMessageManager.createVideoMessage(
            videoFilePath,
            type,
            duration,
            snapshotPath
        );

        // A fresh random key is made per call, so creating two identical messages still gives two
        // separate keys.
        String messageKey = UUID.randomUUID().toString();
        messageList.put(messageKey, message);

        if (null == message) {
            callbackFail(callback, "创建消息失败");
            return;
        }

        JSONObject jsMessage = dataModel.jsMessage(message, false);
        JSONObject result = new JSONObject();
        result.put("status",true);
        result.put("messageKey",messageKey);
        result.put("message",jsMessage);
        callback.invoke(result);
    }

    /**
     * 创建文件消息
     *
     * @param filePath 文件路径
     * @param fileName 文件名称
     * @param callback messageKey: 消息对象标识
     */
    @JSMethod(uiThread = false)
    public void createFileMessage(JSONObject data, final JSCallback callback) {
        if (!data.containsKey("filePath") || !data.containsKey("fileName")) {
            callbackParam(callback, "filePath和fileName参数为必填项");
            return;
        }

        String filePath = data.getString("filePath");
        String fileName = data.getString("fileName");

        V2TIMMessage message = mTIMMessageManager.createFileMessage(
            filePath,
            fileName
        );

        String messageKey = UUID.randomUUID().toString();
        messageList.put(messageKey, message);

        if (null == message) {
            callbackFail(callback, "创建消息失败");
            return;
        }

        JSONObject jsMessage = dataModel.jsMessage(message, false);
        JSONObject result = new JSONObject();
        result.put("status",true);
        result.put("messageKey",messageKey);
        result.put("message",jsMessage);
        callback.invoke(result);
    }

    // MARK: - 5.3 生成位置消息

    /**
     * 创建位置消息
     *
     * @param desc 描述文本
     * @param longitude 经度
     * @param latitude 纬度
     * @param callback messageKey: 消息对象标识
     */
    @JSMethod(uiThread = false)
    public void createLocationMessage(JSONObject data, final JSCallback callback) {
        if (
            !data.containsKey("desc") ||
            !data.containsKey("longitude") ||
            !data.containsKey("latitude")
        ) {
            callbackParam(callback, "desc、longitude和latitude为必填项");
            return;
        }

        String desc = data.getString("desc");
        // getDouble returns a boxed Double, which is unboxed here. The key being present is not
        // enough if its value is null.
        double longitude = data.getDouble("longitude");
        double latitude = data.getDouble("latitude");

        V2TIMMessage message = mTIMMessageManager.createLocationMessage(
            desc,
            longitude,
            latitude
        );

        String messageKey = UUID.randomUUID().toString();
        messageList.put(messageKey, message);

        if (null == message) {
            callbackFail(callback, "创建消息失败");
            return;
        }

        JSONObject jsMessage = dataModel.jsMessage(message, false);
        JSONObject result = new JSONObject();
        result.put("status",true);
        result.put("messageKey",messageKey);
        result.put("message",jsMessage);
        callback.invoke(result);
    }

    /**
     * 创建地理位置元素
     *
     * @param desc 描述文本
     * @param longitude 经度
     * @param latitude 纬度
     * @param callback elemKey: 元素对象标识
     */
    @JSMethod(uiThread = false)
    public void createLocationElem(JSONObject data, final JSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if (
            !data.containsKey("desc") ||
            !data.containsKey("longitude") ||
            !data.containsKey("latitude")
        ) {
            callbackParam(callback, "desc、longitude和latitude为必填项");
            return;
        }

        String desc = data.getString("desc");
        double longitude = data.getDouble("longitude");
        double latitude = data.getDouble("latitude");

        V2TIMLocationElem elem = new V2TIMLocationElem();
        elem.setDesc(desc);
        elem.setLongitude(longitude);
        elem.setLatitude(latitude);

        String elemKey = UUID.randomUUID().toString();
        elemList.put(elemKey, elem);

        JSONObject result = new JSONObject();
        result.put("status",true);
        result.put("elemKey",elemKey);
        callback.invoke(result);
    }

    // MARK: - 5.4 生成表情消息

    /**
     * 创建表情消息
     *
     * @param index 表情索引
     * @param dataMsg 自定义数据
     * @param callback messageKey: 消息对象标识
     */
    @JSMethod(uiThread = false)
    public void createFaceMessage(JSONObject inData, final JSCallback callback) {
        if (!inData.containsKey("index") || !inData.containsKey("dataMsg")) {
            callbackParam(callback, "index和dataMsg参数为必填项");
            return;
        }

        // getIntValue yields 0 when the value is null.
        int index = inData.getIntValue("index");
        String dataMsg = inData.getString("dataMsg");
        byte[] data = null;

        try {
            // The custom data is passed to the SDK as UTF-8 bytes. For example, "ok" becomes 2
            // bytes and each CJK character becomes 3 bytes.
            data = dataMsg.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            callbackFail(callback, e.getLocalizedMessage());
        }

        V2TIMMessage message = mTIMMessageManager.createFaceMessage(
            index,
            data
        );

        String messageKey = UUID.randomUUID().toString();
        messageList.put(messageKey, message);

        if (null == message) {
            callbackFail(callback, "创建消息失败");
            return;
        }

        JSONObject jsMessage = dataModel.jsMessage(message, false);
        JSONObject result = new JSONObject();
        result.put("status",true);
        result.put("messageKey",messageKey);
        result.put("message",jsMessage);
        callback.invoke(result);
    }

    /**
     * 创建表情元素
     *
     * @param index 表情索引
     * @param dataMsg 自定义数据
     * @param callback elemKey: 元素对象标识
     */
    @JSMethod(uiThread = false)
    public void createFaceElem(JSONObject inData, final JSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if (!inData.containsKey("index") || !inData.containsKey("dataMsg")) {
            callbackParam(callback, "index和dataMsg参数为必填项");
            return;
        }

        int index = inData.getIntValue("index");
        String dataMsg = inData.getString("dataMsg");
        byte[] data = null;

        try {
            data = dataMsg.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            callbackFail(callback, e.getLocalizedMessage());
        }

        V2TIMFaceElem elem = new V2TIMFaceElem();
        elem.setIndex(index);
        elem.setData(data);

        String elemKey = UUID.randomUUID().toString();
        elemList.put(elemKey, elem);

        JSONObject result = new JSONObject();
        result.put("status",true);
        result.put("elemKey",elemKey);
        callback.invoke(result);
    }

    // MARK: - 5.4.1 生成合并转发消息
    /**
     * 创建合并转发消息
     *
     * @param msgIdList 消息标识列表
     * @param title 标题
     * @param abstractList 摘要列表
     * @param compatibleText 兼容字段
     * @param callback messageKey: 消息对象标识
     */
    @JSMethod(uiThread = false)
    public void createMergerMessage(JSONObject inData, final JSCallback callback) {
        if (
            !inData.containsKey("msgIdList") ||
            !inData.containsKey("title") ||
            !inData.containsKey("abstractList") ||
            !inData.containsKey("compatibleText")
        ) {
            callbackParam(callback, "msgIdList、title、abstractList和compatibleText参数为必填");
            return;
        }

        // Both arrays are copied into List<String> because the SDK calls take Java lists, not
        // JSONArray.
        JSONArray msgIdList = inData.getJSONArray("msgIdList");
        // title, compatibleText and tAbstractList are final so the asynchronous findMessages
        // callback below can capture them.
        final String title = inData.getString("title");
        JSONArray abstractList = inData.getJSONArray("abstractList");
        final String compatibleText = inData.getString("compatibleText");

        List<String> tMsgIdList = new ArrayList<String>();
        for (int i = 0; i < msgIdList.size(); i++) {
            tMsgIdList.add(msgIdList.getString(i));
        }

        final List<String> tAbstractList = new ArrayList<String>();
        for (int i = 0; i < abstractList.size(); i++) {
            tAbstractList.add(abstractList.getString(i));
        }

        // findMessages is asynchronous, so the JS callback is answered from inside the SDK
        // callback and not when this method returns.
        mTIMMessageManager.findMessages(tMsgIdList, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> foundMessages) {
                // foundMessages holds the messages found. Ids that match nothing are simply absent,
                // so the merge goes ahead with whatever subset was found. It fails only when no id
                // matched at all.
                if (foundMessages.size() == 0) {
                    callbackFail(callback, "msgIdList参数值非法");
                    return;
                }

                V2TIMMessage message = mTIMMessageManager.createMergerMessage(
                    foundMessages,
                    title,
                    tAbstractList,
                    compatibleText
                );

                // The key is stored from inside the callback, so it only becomes usable after the
                // JS callback receives it.
                String messageKey = UUID.randomUUID().toString();
                messageList.put(messageKey, message);

                if (null == message) {
                    callbackFail(callback, "创建消息失败");
                    return;
                }

                JSONObject jsMessage = dataModel.jsMessage(message, false);
                JSONObject result = new JSONObject();
                result.put("status",true);
                result.put("messageKey",messageKey);
                result.put("message",jsMessage);
                callback.invoke(result);
            }

            @Override
            public void onError(int code, String msg) {
                callbackFail(callback, code, msg);
            }
        });
    }

    /**
     * 创建转发消息
     *
     * @param msgId 消息标识
     * @param callback messageKey: 消息对象标识
     */
    @JSMethod(uiThread = false)
    public void createForwardMessage(JSONObject inData, final JSCallback callback) {
        if (!inData.containsKey("msgId")) {
            callbackParam(callback, "msgId参数为必填");
            return;
        }

        String msgId = inData.getString("msgId");

        List<String> tMsgIdList = new ArrayList<String>();
        tMsgIdList.add(msgId);

        // The lookup list holds the single msgId, so at most one message is expected back.
        mTIMMessageManager.findMessages(tMsgIdList, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> foundMessages) {
                if (foundMessages.size() == 0) {
                    callbackFail(callback, "msgId参数值非法");
                    return;
                }
                // Only the first found message is forwarded.
                V2TIMMessage tMsg = foundMessages.get(0);
                V2TIMMessage message = mTIMMessageManager.createForwardMessage(tMsg);

                String messageKey = UUID.randomUUID().toString();
                messageList.put(messageKey, message);

                if (null == message) {
                    callbackFail(callback, "创建消息失败");
                    return;
                }

                JSONObject jsMessage = dataModel.jsMessage(message, false);
                JSONObject result = new JSONObject();
                result.put("status",true);
                result.put("messageKey",messageKey);
                result.put("message",jsMessage);
                callback.invoke(result);
            }

            @Override
            public void onError(int code, String msg) {
                callbackFail(callback, code, msg);
            }
        });
    }

    // MARK: - 5.7 添加逻辑元素进消息中

    /**
     * 添加逻辑元素进消息中
     *
     * @param messageKey 消息对象标识
     * @param elemKey 元素对象标识
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void appendElem(JSONObject inData, final JSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if (!inData.containsKey("messageKey") || !inData.containsKey("elemKey")) {
            callbackParam(callback, "messageKey和elemKey参数为必填");
            return;
        }

        String messageKey = inData.getString("messageKey");
        String elemKey = inData.getString("elemKey");

        // Both lookups use keys earlier returned to JS. The message must still be in messageList,
        // which means it has not yet been sent successfully with a listener registered.
        V2TIMMessage message = messageList.get(messageKey);
        V2TIMElem elem = elemList.get(elemKey);
        if (message == null) {
            callbackParam(callback, "messageKey参数值非法");
            return;
        }

        // element type as mapped by jsElemType
        switch (dataModel.jsElemType(message.getElemType())) {
            // Each case appends to the message's own element of the matching type, so the new
            // element is chained behind it.
            case 2:
                message.getCustomElem().appendElem(elem);
                break;

            case 9:
                message.getGroupTipsElem().appendElem(elem);
                break;

            case 4:
                message.getSoundElem().appendElem(elem);
                break;

            case 3:
                message.getImageElem().appendElem(elem);
                break;

            case 1:
                message.getTextElem().appendElem(elem);
                break;

            case 8:
                message.getFaceElem().appendElem(elem);
                break;

            case 10:
                message.getMergerElem().appendElem(elem);
                break;

            case 5:
                message.getVideoElem().appendElem(elem);
                break;

            case 6:
                message.getFileElem().appendElem(elem);
                break;

            case 7:
                message.getLocationElem().appendElem(elem);
                break;

            // Element types outside the mapped set leave the message unchanged.
            default:
                break;
        }
        // Success is reported whichever branch ran, including the default.
        callbackSucc(callback);
    }

    /**
     * 设置消息属性
     *
     * @param messageKey 消息对象标识
     * @param localCustomData 消息本地自定义数据
     * @param localCustomInt 消息本地自定义整型值
     * @param cloudCustomData 消息在云端保存的自定义数据
     * @param isExcludedFromUnreadCount 设置当前消息是否计入会话未读数
     * @param isExcludedFromLastMessage 设置当前消息是否计入会话 LastMessage
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void setMessage(JSONObject inData, final JSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if (!inData.containsKey("messageKey")) {
            callbackParam(callback, "messageKey参数为必填");
            return;
        }

        String messageKey = inData.getString("messageKey");
        V2TIMMessage message = messageList.get(messageKey);
        if (message == null) {
            callbackParam(callback, "messageKey参数值非法");
            return;
        }

        // Each property is applied only when its key is present. Absent keys leave the message's
        // current value untouched.
        if (inData.containsKey("localCustomData")) {
            message.setLocalCustomData(inData.getString("localCustomData"));
        }

        if (inData.containsKey("localCustomInt")) {
            // getIntValue yields 0 when the value is null.
            message.setLocalCustomInt(inData.getIntValue("localCustomInt"));
        }

        if (inData.containsKey("cloudCustomData")) {
            message.setCloudCustomData(inData.getString("cloudCustomData"));
        }

        if (inData.containsKey("isExcludedFromUnreadCount")) {
            message.setExcludedFromUnreadCount(inData.getBooleanValue("isExcludedFromUnreadCount"));
        }

        if (inData.containsKey("isExcludedFromLastMessage")) {
            message.setExcludedFromLastMessage(inData.getBooleanValue("isExcludedFromLastMessage"));
        }

        callbackSucc(callback);
    }

    // MARK: - 6.1 发送消息

    /**
     * 设置发送消息监听
     *
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void setSendMessageListener(JSONObject inData, final JSCallback callback) {
        // Only one listener is held. Registering again replaces the previous JS callback, which
        // then stops receiving events.
        sendMessageListenCallback = callback;

        JSONObject result = new JSONObject();
        result.put("status",true);
        // invokeAndKeepAlive keeps the JS callback usable for later send events. This first call
        // only confirms registration.
        sendMessageListenCallback.invokeAndKeepAlive(result);
    }

    /**
     * 取消发送消息监听
     *
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void removeSendMessageListener(JSONObject inData, final JSCallback callback) {
        if (sendMessageListenCallback != null) {
            // With the field null, the send callbacks below return early and drop their events.
            sendMessageListenCallback = null;
        }

        callbackSucc(callback);
    }

    /**
     * 发送消息
     *
     * @param messageKey 消息对象标识
     * @param receiver 消息接收者的 userID （receiver 参数或者 groupId 参数至少一个不为空）
     * @param groupId 目标群组 ID （receiver 参数或者 groupId 参数至少一个不为空）
     * @param priority 消息优先级
     * @param onlineUserOnly 是否只有在线用户才能收到
     * @param offlinePushInfo 离线推送信息
     * @param callback msgId：消息流水号
     */
    @JSMethod(uiThread = false)
    public void sendMessage(JSONObject inData, final JSCallback callback) {
        if (
            !inData.containsKey("messageKey")
        ) {
            callbackParam(callback, "messageKey参数为必填");
            return;
        }

        final String messageKey = inData.getString("messageKey");

        // At least one of receiver or groupId must be present. The missing one is read as null and
        // passed to the SDK that way.
        if (!inData.containsKey("receiver") && !inData.containsKey("groupId")) {
            callbackParam(callback, "receiver和groupId参数必须一个不为空");
            return;
        }

        V2TIMMessage message = messageList.get(messageKey);
        String receiver = inData.getString("receiver");
        String groupID = inData.getString("groupId");
        // Priority defaults to 0 when absent, and the value is mapped by hyMessagePriority before
        // being handed to the SDK.
        int priority = 0;
        if (inData.containsKey("priority")) {
            priority = inData.getIntValue("priority");
        }
        int tPriority = dataModel.hyMessagePriority(priority);
        // getBooleanValue yields false when the key is absent, so by default offline push info is
        // built.
        Boolean onlineUserOnly = inData.getBooleanValue("onlineUserOnly");

        V2TIMOfflinePushInfo offlinePushInfo = null;
        // When onlineUserOnly is true, null is passed as push info. Otherwise an empty info object
        // is sent even if offlinePushInfo is absent.
        if (!onlineUserOnly) {
            offlinePushInfo = new V2TIMOfflinePushInfo();
            if (inData.containsKey("offlinePushInfo")) {
                JSONObject tOfflinePushInfo = inData.getJSONObject("offlinePushInfo");

                // title and desc are required only when offlinePushInfo is given. A failure here
                // returns before anything is sent.
                if (
                    !tOfflinePushInfo.containsKey("title") || !tOfflinePushInfo.containsKey("desc")
                ) {
                    callbackFail(callback, "offlinePushInfo的title和desc参数为必填项");
                    return;
                }

                String title = tOfflinePushInfo.getString("title");
                String desc = tOfflinePushInfo.getString("desc");
                offlinePushInfo.setTitle(title);
                offlinePushInfo.setDesc(desc);
                if (tOfflinePushInfo.containsKey("ext")) {
                    // String.getBytes() with no charset uses the platform default, which is UTF-8
                    // on Android.
                    offlinePushInfo.setExt(tOfflinePushInfo.getString("ext").getBytes());
                }
                if (tOfflinePushInfo.containsKey("disablePush")) {
                    offlinePushInfo.disablePush(tOfflinePushInfo.getBoolean("disablePush"));
                }
                if (tOfflinePushInfo.containsKey("channelId")) {
                    offlinePushInfo.setAndroidOPPOChannelID(tOfflinePushInfo.getString("channelId"));
                }
                if (tOfflinePushInfo.containsKey("classification")) {
                    offlinePushInfo.setAndroidVIVOClassification(tOfflinePushInfo.getIntValue("classification"));
                }
            }
        }

        // sendMessage returns the msgId right away, while progress and the final result come later
        // through the listener. Every event carries messageKey so JS can match it to the message
        // it created.
        String msgId = mTIMMessageManager.sendMessage(
            message,
            receiver,
            groupID,
            tPriority,
            onlineUserOnly,
            offlinePushInfo,
            new V2TIMSendCallback<V2TIMMessage>() {
                @Override
                public void onSuccess(V2TIMMessage message) {
                    // The listener check comes before the removal, so with no listener registered
                    // the message entry stays in messageList.
                    if (sendMessageListenCallback == null) { return; }
                    // After a successful send the key no longer resolves, and later appendElem or
                    // setMessage calls with it find no message.
                    messageList.remove(messageKey);
                    // The message delivered here is the one the SDK passes in, and it is converted
                    // with the flag set to true. The create methods pass false.
                    JSONObject jsMessage = dataModel.jsMessage(message, true);
                    JSONObject result = new JSONObject();
                    result.put("eventType","onSuccess");
                    result.put("messageKey",messageKey);
                    result.put("message",jsMessage);
                    sendMessageListenCallback.invokeAndKeepAlive(result);
                }

                @Override
                public void onError(int code, String msg) {
                    // On error the entry is kept, so the key still resolves after a failed send.
                    if (sendMessageListenCallback == null) { return; }
                    JSONObject result = new JSONObject();
                    result.put("eventType","onError");
                    result.put("messageKey",messageKey);
                    result.put("code",code);
                    result.put("msg",msg);
                    sendMessageListenCallback.invokeAndKeepAlive(result);
                }

                @Override
                public void onProgress(int progress) {
                    // progress is relayed as received from the SDK, and only while a listener is
                    // registered.
                    if (sendMessageListenCallback == null) { return; }
                    JSONObject result = new JSONObject();
                    result.put("eventType","onProgress");
                    result.put("messageKey",messageKey);
                    result.put("progress",progress);
                    sendMessageListenCallback.invokeAndKeepAlive(result);
                }
            }
        );

        JSONObject result = new JSONObject();
        result.put("status",true);
        result.put("msgId",msgId);
        callback.invoke(result);
    }

    // MARK: - 7.2 接收 C2C 消息免打扰选项设置

    /**
     * 设置 C2C 消息接收选项
     *
     * @param userIdList 用户 userID 列表
     * @param opt 设置的选项值
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void setC2CReceiveMessageOpt(JSONObject inData, final JSCallback callback) {
        if (
            !inData.containsKey("userIdList") || !inData.containsKey("opt")
        ) {
            callbackParam(callback, "userIdList和opt参数为必填");
            return;
        }

        JSONArray userIdList = inData.getJSONArray("userIdList");
        final int opt = inData.getIntValue("opt");

        List<String> tUserIdList = new ArrayList<String>();
        for (int i = 0; i < userIdList.size(); i++) {
            tUserIdList.add(userIdList.getString(i));
        }

        // opt is mapped by hyReceiveMessageOpt into the SDK's option value before the call. The
        // same mapping is used for groups below.
        int tOpt = dataModel.hyReceiveMessageOpt(opt);

        mTIMMessageManager.setC2CReceiveMessageOpt(tUserIdList, tOpt, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }

            @Override
            public void onError(int code, String msg) {
                callbackFail(callback, code, msg);
            }
        });
    }

    /**
     * 获取 C2C 消息接收选项
     *
     * @param userIdList 用户 userID 列表
     * @param callback infoList：列表数据
     */
    @JSMethod(uiThread = false)
    public void getC2CReceiveMessageOpt(JSONObject inData, final JSCallback callback) {
        if (
            !inData.containsKey("userIdList")
        ) {
            callbackParam(callback, "userIdList参数为必填");
            return;
        }

        JSONArray userIdList = inData.getJSONArray("userIdList");

        List<String> tUserIdList = new ArrayList<String>();
        for (int i = 0; i < userIdList.size(); i++) {
            tUserIdList.add(userIdList.getString(i));
        }

        // The reply is asynchronous, and the SDK's option list is converted to a JS array by
        // jsReceiveMessageOptInfoList.
        mTIMMessageManager.getC2CReceiveMessageOpt(tUserIdList, new V2TIMValueCallback<List<V2TIMReceiveMessageOptInfo>>() {
            @Override
            public void onSuccess(List<V2TIMReceiveMessageOptInfo> list) {
                JSONArray infoList = dataModel.jsReceiveMessageOptInfoList(list);
                JSONObject result = new JSONObject();
                result.put("status",true);
                result.put("infoList",infoList);
                callback.invoke(result);
            }

            @Override
            public void onError(int code, String msg) {
                callbackFail(callback, code, msg);
            }
        });
    }

    /**
     * 设置群消息接收选项
     *
     * @param groupId 群组 ID
     * @param opt 设置的选项值
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void setGroupReceiveMessageOpt(JSONObject inData, final JSCallback callback) {
        if (
            !inData.containsKey("groupId") || !inData.containsKey("opt")
        ) {
            callbackParam(callback, "groupId和opt参数为必填");
            return;
        }

        String groupID = inData.getString("groupId");
        int opt = inData.getIntValue("opt");
        int tOpt = dataModel.hyReceiveMessageOpt(opt);

        mTIMMessageManager.setGroupReceiveMessageOpt(groupID, tOpt, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }

            @Override
            public void onError(int code, String msg) {
                callbackFail(callback, code, msg);
            }
        });
    }

    /**
     * 获取 c2c 历史消息
     */
    @JSMethod(uiThread = false)
    public void getC2CHistoryMessageList(final JSONObject params, final JSCallback callback) {
        // userId and count must both be present as keys. count is read with getIntValue, so an
        // explicit null value becomes 0.
        if (params.containsKey("userId") && params.containsKey("count")) {
            final String userId = params.getString("userId");
            final int count = params.getIntValue("count");
            // An empty or null msgId takes the no-anchor branch below, the same as leaving the key
            // out.
            if (params.getString("msgId") != null && params.getString("msgId").length() > 0) {
                String msgId = params.getString("msgId");
                List<String> ids = new ArrayList<String>();
                ids.add(msgId);
                // The history API takes an anchor message object, not an id, so the id is resolved
                // to a message first. This costs an extra async round trip.
                mTIMMessageManager.findMessages(ids, new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> messageList) {
                        // Inside this callback, messageList is the lookup result, not the field.
                        // An unknown id ends here and no history request is made.
                        if (messageList.size() == 0) {
                            callbackFail(callback, "msgId参数值非法");
                        } else {
                            // Only the first match is used as the anchor. The list holds one id,
                            // so at most one message is expected.
                            V2TIMMessage lastMessage = messageList.get(0);
                            mTIMMessageManager.getC2CHistoryMessageList(userId, count, lastMessage, new V2TIMValueCallback<List<V2TIMMessage>>() {
                                @Override
                                public void onSuccess(List<V2TIMMessage> messageList) {
                                    // isDownload defaults to true only when the key is absent. A
                                    // key that is present is passed on as read.
                                    Boolean isDownload = true;
                                    if (params.containsKey("isDownload")) {
                                        isDownload = params.getBoolean("isDownload");
                                    }
                                    JSONArray jsonArray = dataModel.jsMessageList(messageList, isDownload);
                                    JSONObject ret = new JSONObject();
                                    ret.put("status", true);
                                    ret.put("messageList", jsonArray);
                                    callback.invoke(ret);
                                }

                                @Override
                                public void onError(int i, String s) {
                                    callbackFail(callback, i, s);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        callbackFail(callback, i, s);
                    }
                });

            } else {
                // A null anchor asks for history without a starting message.
                mTIMMessageManager.getC2CHistoryMessageList(userId, count, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> messageList) {
                        Boolean isDownload = true;
                        if (params.containsKey("isDownload")) {
                            isDownload = params.getBoolean("isDownload");
                        }
                        JSONArray jsonArray = dataModel.jsMessageList(messageList, isDownload);
                        JSONObject ret = new JSONObject();
                        ret.put("status", true);
                        ret.put("messageList", jsonArray);
                        callback.invoke(ret);
                    }

                    @Override
                    public void onError(int i, String s) {
                        callbackFail(callback, i, s);
                    }
                });
            }
        } else {
            callbackParam(callback, "userId和count参数为必填");
        }
    }


    /**
     * 获取群历史消息
     */
    @JSMethod(uiThread = false)
    public void getGroupHistoryMessageList(final JSONObject params, final JSCallback callback) {
        // Same flow as getC2CHistoryMessageList, keyed by groupId instead of userId.
        if (params.containsKey("groupId") && params.containsKey("count")) {
            final String groupId = params.getString("groupId");
            final int count = params.getIntValue("count");
            if (params.getString("msgId") != null && params.getString("msgId").length() > 0) {
                String msgId = params.getString("msgId");
                List<String> ids = new ArrayList<String>();
                ids.add(msgId);
                mTIMMessageManager.findMessages(ids, new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> messageList) {
                        if (messageList.size() == 0) {
                            callbackFail(callback, "msgId参数值非法");
                        } else {
                            V2TIMMessage lastMessage = messageList.get(0);
                            mTIMMessageManager.getGroupHistoryMessageList(groupId, count, lastMessage, new V2TIMValueCallback<List<V2TIMMessage>>() {
                                @Override
                                public void onSuccess(List<V2TIMMessage> messageList) {
                                    Boolean isDownload = true;
                                    if (params.containsKey("isDownload")) {
                                        isDownload = params.getBoolean("isDownload");
                                    }
                                    JSONArray jsonArray = dataModel.jsMessageList(messageList, isDownload);
                                    JSONObject ret = new JSONObject();
                                    ret.put("status", true);
                                    ret.put("messageList", jsonArray);
                                    callback.invoke(ret);
                                }

                                @Override
                                public void onError(int i, String s) {
                                    callbackFail(callback, i, s);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        callbackFail(callback, i, s);
                    }
                });

            } else {
                mTIMMessageManager.getGroupHistoryMessageList(groupId, count, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> messageList) {
                        Boolean isDownload = true;
                        if (params.containsKey("isDownload")) {
                            isDownload = params.getBoolean("isDownload");
                        }
                        JSONArray jsonArray = dataModel.jsMessageList(messageList, isDownload);
                        JSONObject ret = new JSONObject();
                        ret.put("status", true);
                        ret.put("messageList", jsonArray);
                        callback.invoke(ret);
                    }

                    @Override
                    public void onError(int i, String s) {
                        callbackFail(callback, i, s);
                    }
                });
            }
        } else {
            callbackParam(callback, "groupId和count为必填参数");
        }
    }



    /**
     * 获取历史消息
     */
    @JSMethod(uiThread = false)
    public void getHistoryMessageList(final JSONObject params, final JSCallback callback) {

        // getType and count are required. Every other filter is applied only when its key is
        // present, so absent keys leave the option's own defaults.
        if (params.containsKey("getType") && params.containsKey("count")) {
            int getType = params.getIntValue("getType");
            // The JS getType value is translated by the data model before it reaches the SDK
            // option. Passing the raw number would skip that mapping.
            getType = dataModel.hyGetType(getType);
            int count = params.getIntValue("count");
            // The msgId branch's callback captures option, so it must stay effectively final.
            // Reassigning it would stop the code from compiling.
            V2TIMMessageListGetOption option = new V2TIMMessageListGetOption();
            option.setGetType(getType);
            option.setCount(count);
            // userId and groupId are copied independently. Nothing here requires exactly one of
            // them.
            if (params.containsKey("userId")) {
                option.setUserID(params.getString("userId"));
            }
            if (params.containsKey("groupId")) {
                option.setGroupID(params.getString("groupId"));
            }
            if (params.containsKey("getTimeBegin")) {
                option.setGetTimeBegin(params.getIntValue("getTimeBegin"));
            }
            if (params.containsKey("getTimePeriod")) {
                option.setGetTimePeriod(params.getIntValue("getTimePeriod"));
            }

            // Same anchor rule as the other history methods: a null or empty msgId means no
            // anchor.
            if (params.getString("msgId") != null && params.getString("msgId").length() > 0) {
                String msgId = params.getString("msgId");

                List<String> ids = new ArrayList<String>();
                ids.add(msgId);
                mTIMMessageManager.findMessages(ids, new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> messageList) {
                        if (messageList.size() == 0) {
                            callbackFail(callback, "msgId参数值非法");
                        } else {
                            V2TIMMessage lastMessage = messageList.get(0);
                            // The anchor is set on the shared option only after the lookup
                            // succeeds, just before the request is sent.
                            option.setLastMsg(lastMessage);
                            mTIMMessageManager.getHistoryMessageList(option,
                                    new V2TIMValueCallback<List<V2TIMMessage>>() {
                                        @Override
                                        public void onSuccess(List<V2TIMMessage> messageList) {
                                            Boolean isDownload = true;
                                            if (params.containsKey("isDownload")) {
                                                isDownload = params.getBoolean("isDownload");
                                            }
                                            JSONArray jsonArray = dataModel.jsMessageList(messageList, isDownload);
                                            JSONObject ret = new JSONObject();
                                            ret.put("status", true);
                                            ret.put("messageList", jsonArray);
                                            callback.invoke(ret);
                                        }

                                        @Override
                                        public void onError(int i, String s) {
                                            callbackFail(callback, i, s);
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        callbackFail(callback, i, s);
                    }
                });

            } else {
                // The no-anchor case is set explicitly, so the option carries a null last message.
                option.setLastMsg(null);
                mTIMMessageManager.getHistoryMessageList(option,
                        new V2TIMValueCallback<List<V2TIMMessage>>() {
                            @Override
                            public void onSuccess(List<V2TIMMessage> messageList) {
                                Boolean isDownload = true;
                                if (params.containsKey("isDownload")) {
                                    isDownload = params.getBoolean("isDownload");
                                }
                                JSONArray jsonArray = dataModel.jsMessageList(messageList, isDownload);
                                JSONObject ret = new JSONObject();
                                ret.put("status", true);
                                ret.put("messageList", jsonArray);
                                callback.invoke(ret);
                            }

                            @Override
                            public void onError(int i, String s) {
                                callbackFail(callback, i, s);
                            }
                        });
            }
        } else {
            callbackParam(callback, "getType和count参数为必填");
        }
    }

    /**
     * 撤回接口
     */
    @JSMethod(uiThread = false)
    public void revokeMessage(final JSONObject params, final JSCallback callback) {
        // Only the key's presence is checked. An empty msgId still goes to findMessages and comes
        // back as "not found" when nothing matches.
        if (!params.containsKey("msgId")) {
            callbackParam(callback, "msgId为必填参数");
            return;
        }
        String msgId = params.getString("msgId");
        List<String> ids = new ArrayList<String>();
        ids.add(msgId);
        mTIMMessageManager.findMessages(ids, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messageList) {
                // An id that resolves to nothing is reported as a missing message, without calling
                // revoke.
                if (messageList.size() == 0) {
                    callbackFail(callback, "撤回消息不存在");
                } else {
                    // Revoke also needs the message object, so the first lookup result is used.
                    V2TIMMessage targetMessage = messageList.get(0);
                    mTIMMessageManager.revokeMessage(targetMessage, new V2TIMCallback() {
                        @Override
                        public void onSuccess() {
                            callbackSucc(callback);
                        }

                        @Override
                        public void onError(int i, String s) {
                            callbackFail(callback, i, s);
                        }
                    });
                }
            }

            @Override
            public void onError(int i, String s) {
                callbackFail(callback, i, s);
            }
        });

    }

    /**
     * 设置会话已读
     */
    @JSMethod(uiThread = false)
    public void markC2CMessageAsRead(final JSONObject params, final JSCallback callback) {
        // userId is required. Its value is passed through without further checks.
        if (!params.containsKey("userId")) {
            callbackParam(callback, "userId为必填参数");
            return;
        }
        String userId = params.getString("userId");
        mTIMMessageManager.markC2CMessageAsRead(userId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }

            @Override
            public void onError(int i, String s) {
                callbackFail(callback, i, s);
            }
        });
    }

    /**
     * 设置群会话消息已读
     */
    @JSMethod(uiThread = false)
    public void markGroupMessageAsRead(final JSONObject params, final JSCallback callback) {
        // groupId is required. Its value is passed through without further checks.
        if (!params.containsKey("groupId")) {
            callbackParam(callback, "groupId为必填参数");
            return;
        }
        String groupId = params.getString("groupId");
        mTIMMessageManager.markGroupMessageAsRead(groupId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }

            @Override
            public void onError(int i, String s) {
                callbackFail(callback, i, s);
            }
        });
    }

    /**
     * 删除本地消息
     */
    @JSMethod(uiThread = false)
    public void deleteMessageFromLocalStorage(final JSONObject params, final JSCallback callback) {
        // Deletion takes a message object, so the id is resolved first. An unknown id fails before
        // any delete happens.
        if (!params.containsKey("msgId")) {
            callbackParam(callback, "msgId为必填参数");
            return;
        }
        String msgId = params.getString("msgId");
        List<String> ids = new ArrayList<String>();
        ids.add(msgId);
        mTIMMessageManager.findMessages(ids, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messageList) {
                if (messageList.size() == 0) {
                    callbackFail(callback, "msgId参数值非法");
                } else {
                    V2TIMMessage targetMessage = messageList.get(0);
                    mTIMMessageManager.deleteMessageFromLocalStorage(targetMessage, new V2TIMCallback() {
                        @Override
                        public void onSuccess() {
                            callbackSucc(callback);
                        }

                        @Override
                        public void onError(int i, String s) {
                            callbackFail(callback, i, s);
                        }
                    });
                }
            }

            @Override
            public void onError(int i, String s) {
                callbackFail(callback, i, s);
            }
        });

    }

    /**
     * 删除消息列表
     */
    @JSMethod(uiThread = false)
    public void deleteMessages(final JSONObject params, final JSCallback callback) {
        if (!params.containsKey("msgIdList")) {
            callbackParam(callback, "msgIdList参数为必填");
            return;
        }
        // Each element is read with getString, so non-string ids are turned into their string form
        // rather than rejected.
        JSONArray msgIdList = params.getJSONArray("msgIdList");
        List<String> ids = new ArrayList<String>();
        for(int i=0;i<msgIdList.size();i++){
            ids.add(msgIdList.getString(i));
        }
        mTIMMessageManager.findMessages(ids, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messageList) {
                // The request fails only when no id resolves. If some ids match and others do not,
                // only the matches are deleted and the reply is still a success.
                if (messageList.size() == 0) {
                    callbackFail(callback, "msgIdList参数值非法");
                } else {
                    mTIMMessageManager.deleteMessages(messageList, new V2TIMCallback() {
                        @Override
                        public void onSuccess() {
                            callbackSucc(callback);
                        }

                        @Override
                        public void onError(int i, String s) {
                            callbackFail(callback, i, s);
                        }
                    });
                }
            }

            @Override
            public void onError(int i, String s) {
                callbackFail(callback, i, s);
            }
        });

    }


    /**
     * 清空C2C会话历史记录
     */
    @JSMethod(uiThread = false)
    public void clearC2CHistoryMessage(final JSONObject params, final JSCallback callback) {
        // userId is required. Its value is passed through without further checks.
        if (!params.containsKey("userId")) {
            callbackParam(callback, "usetId参数值为必填");
            return;
        }
        String userId = params.getString("userId");
        mTIMMessageManager.clearC2CHistoryMessage(userId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }

            @Override
            public void onError(int i, String s) {
                callbackFail(callback, i, s);
            }
        });
    }



    /**
     * 清空群聊会话历史记录
     */
    @JSMethod(uiThread = false)
    public void clearGroupHistoryMessage(final JSONObject params, final JSCallback callback) {
        // groupId is required. Its value is passed through without further checks.
        if (!params.containsKey("groupId")) {
            callbackParam(callback, "groupId参数值为必填");
            return;
        }
        String groupId = params.getString("groupId");
        mTIMMessageManager.clearGroupHistoryMessage(groupId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }

            @Override
            public void onError(int i, String s) {
                callbackFail(callback, i, s);
            }
        });
    }

    /**
     * 插入到本地群聊消息
     */
    @JSMethod(uiThread = false)
    public void insertGroupMessageToLocalStorage(final JSONObject params, final JSCallback callback) {
        // messageKey names a message already held in the messageList field. groupId and sender say
        // where and as whom it is inserted.
        if (!(params.containsKey("messageKey") && params.containsKey("groupId") && params.containsKey("sender"))) {
            callbackParam(callback, "messageKey、groupId和sender为必填参数");
            return;
        }
        String messageKey = params.getString("messageKey");
        // The message comes from the field map, not from the SDK, so it must have been stored
        // under this key beforehand.
        V2TIMMessage message = messageList.get(messageKey);

        String groupId = params.getString("groupId");
        String sender = params.getString("sender");
        // The reply waits for the SDK's outcome and carries the inserted message's id.
        mTIMMessageManager.insertGroupMessageToLocalStorage(message, groupId, sender, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                JSONObject res = new JSONObject();
                res.put("status", true);
                res.put("msgId", v2TIMMessage.getMsgID());
                callback.invoke(res);
            }

            @Override
            public void onError(int i, String s) {
                callbackFail(callback, i, s);
            }
        });
    }

    /**
     * 插入到本地C2C消息
     */
    @JSMethod(uiThread = false)
    public void insertC2CMessageToLocalStorage(final JSONObject params, final JSCallback callback) {
        if (!(params.containsKey("messageKey") && params.containsKey("userId") && params.containsKey("sender"))) {
            callbackParam(callback, "messageKey、userId和sender为必填参数");
            return;
        }
        String messageKey = params.getString("messageKey");
        // Same lookup as the group case: the key must match an entry in the messageList field.
        V2TIMMessage message = messageList.get(messageKey);

        String userId = params.getString("userId");
        String sender = params.getString("sender");
        // As with the group insert, the reply waits for the SDK's outcome.
        mTIMMessageManager.insertC2CMessageToLocalStorage(message, userId, sender, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage message) {
                JSONObject res = new JSONObject();
                res.put("status", true);
                res.put("msgId", message.getMsgID());
                callback.invoke(res);
            }

            @Override
            public void onError(int i, String s) {
                callbackFail(callback, i, s);
            }
        });
    }

    /**
     * 找到对应的消息
     */
    @JSMethod(uiThread = false)
    public void findMessages(final JSONObject params, final JSCallback callback) {
        if (!params.containsKey("msgIdList")) {
            callbackParam(callback, "msgIdList参数为必填");
            return;
        }
        // Ids are collected in the given order. The order of the SDK's result is not relied on.
        JSONArray msgIdList = params.getJSONArray("msgIdList");
        List<String> ids = new ArrayList<String>();
        for(int i=0;i<msgIdList.size();i++){
            ids.add(msgIdList.getString(i));
        }
        mTIMMessageManager.findMessages(ids, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messageList) {
                // A non-empty result counts as success even if only some ids resolved. Only a
                // fully empty result fails.
                if (messageList.size() == 0) {
                    callbackFail(callback, "查找消息不存在");
                } else {
                    // This uses the single-argument overload with no isDownload flag, unlike the
                    // history methods.
                    JSONArray jsonArray = dataModel.jsMessageList(messageList);
                    JSONObject ret = new JSONObject();
                    ret.put("status", true);
                    ret.put("messageList", jsonArray);
                    callback.invoke(ret);
                }
            }

            @Override
            public void onError(int i, String s) {
                callbackFail(callback, i, s);
            }
        });

    }

    /**
     * 搜索本地消息
     */
    @JSMethod(uiThread = false)
    public void searchLocalMessages(final JSONObject params, final JSCallback callback) {
        // The isAuth gate comes before parameter checks, so an unauthorised call never reports
        // missing parameters.
        if(!isAuth){
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // keywordList, pageSize and pageIndex must all be present. The other filters are optional
        // and applied only when their key exists.
        if (!(params.containsKey("keywordList")
                && params.containsKey("pageSize") && params.containsKey("pageIndex"))) {
            callbackParam(callback, "keywordList、pageSize和pageIndex参数为必填");
            return;
        }
        JSONArray keywordList = params.getJSONArray("keywordList");
        List<String> keywordListArr = new ArrayList<String>();
        for(int i=0;i<keywordList.size();i++){
            keywordListArr.add(keywordList.getString(i));
        }
        // Both paging values are read with getIntValue, so a null value becomes 0 and is passed on
        // unchanged.
        int pageIndex = params.getIntValue("pageIndex");
        int pageSize = params.getIntValue("pageSize");

        V2TIMMessageSearchParam param = new V2TIMMessageSearchParam();
        param.setKeywordList(keywordListArr);
        param.setPageIndex(pageIndex);
        param.setPageSize(pageSize);
        if (params.containsKey("conversationId")) {
            param.setConversationID(params.getString("conversationId"));
        }
        if (params.containsKey("keywordListMatchType")) {
            int keywordListMatchType = params.getIntValue("keywordListMatchType");
            // The match type is translated by the data model before it is set; the raw JS number
            // is not given to the SDK.
            param.setKeywordListMatchType(dataModel.hyKeywordListMatchType(keywordListMatchType));
        }
        // Sender ids are copied one by one with getString, in the order given.
        if (params.containsKey("senderUserIdList")) {
            JSONArray senderUserIdListArray = params.getJSONArray("senderUserIdList");
            List<String> senderUserIdList = new ArrayList<String>();
            for(int i=0;i<senderUserIdListArray.size();i++){
                senderUserIdList.add(senderUserIdListArray.getString(i));
            }
            param.setSenderUserIDList(senderUserIdList);
        }
        if (params.containsKey("searchTimePosition")) {
            param.setSearchTimePosition(params.getIntValue("searchTimePosition"));
        }
        if (params.containsKey("searchTimePeriod")) {
            param.setSearchTimePeriod(params.getIntValue("searchTimePeriod"));
        }
        // The message type filter is built element by element. Each value is read as an int, with
        // null becoming 0.
        if (params.containsKey("messageTypeList")) {
            JSONArray messageTypeList = params.getJSONArray("messageTypeList");
            List<Integer> messageTypeListArray = new ArrayList<>();
            for(int i=0;i<messageTypeList.size();i++){
                int jsElemType = messageTypeList.getIntValue(i);
                // Each JS element type is mapped through hyElemType, so the list sent to the SDK
                // holds translated values.
                messageTypeListArray.add(dataModel.hyElemType(jsElemType));
            }
            param.setMessageTypeList(messageTypeListArray);
        }
        // The SDK result object is converted by the data model and returned under "result", not
        // "messageList".
        mTIMMessageManager.searchLocalMessages(param, new V2TIMValueCallback<V2TIMMessageSearchResult>() {
            @Override
            public void onSuccess(V2TIMMessageSearchResult result) {
                JSONObject jsResult = dataModel.jsMessageSearchResult(result);
                JSONObject ret = new JSONObject();
                ret.put("status", true);
                ret.put("result", jsResult);
                callback.invoke(ret);
            }

            @Override
            public void onError(int i, String s) {
                callbackFail(callback, i, s);
            }
        });

    }

    /**
     * 创建个群
     * @method createGroup
     * @params callback
     */
    @JSMethod(uiThread = false)
    public void createGroup(JSONObject params, final JSCallback callback){
        //参数判断
        if(params.containsKey("groupType") && params.containsKey("groupName")) {
            // Both groupType and groupName must be present. Otherwise nothing is sent to the SDK
            // and callbackParam reports the missing parameters.
            String groupType = params.getString("groupType");
            // groupId is optional, and null is passed when it is absent. The id the SDK reports in
            // onSuccess is returned as groupId, so callers learn the id even when they gave none.
            String groupId = params.containsKey("groupId")?params.getString("groupId"):null;
            String groupName = params.getString("groupName");
            //调用第三方SDK，创建群聊
            mTIMManager.createGroup(groupType,groupId,groupName,new V2TIMValueCallback<String>(){
                @Override
                public void onError(int errorCode, String errorMsg) {
                    // The SDK error code and message are passed through to JS unchanged.
                    callbackFail(callback,errorCode,errorMsg);
                }

                @Override
                public void onSuccess(String data) {
                    JSONObject result = new JSONObject();
                    result.put("status", true);
                    result.put("groupId", data);
                    // A plain invoke is used because createGroup replies exactly once.
                    callback.invoke(result);
                }
         });
        }else {
            // The message is sent to JS through callbackParam and the SDK is never called.
            callbackParam(callback,"groupType和groupName参数为必填");
        }
    }




    /**
     * 添加群资料更改监听，可多个
     * @method addGroupListener
     * @params callback
     */
        @JSMethod(uiThread = false)
        public void addGroupListener(JSONObject params, final JSCallback callback){
            // The auth flag is checked before anything is registered. On failure, no listener is
            // added and no listenerId is produced.
            if(!isAuth){
                callbackParam(callback,"您未注册sdktoken平台应用, 请先开通");
                return;
            }
            //获取群监听的唯一标识
            final String listenerId = UUID.randomUUID().toString();
            // Each handler uses the callback captured from this call, not a field. Listeners added
            // here are therefore independent of setGroupListener and of each other.
            V2TIMGroupListener groupListener = new V2TIMGroupListener() {
                /**
                 * 加入群回调
                 * @param groupID 		群ID
                 * @param memberList 	加入、邀请的用户列表
                 */
                @Override
                public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
                    super.onMemberEnter(groupID, memberList);
                    // A null callback still leaves the listener registered with the SDK. Events
                    // are then dropped here instead of being sent.
                    if(callback == null){
                        return;
                    }
                    // RYIMDataModel turns the SDK member objects into the JSON shape sent to JS.
                    // Each member in memberList becomes one entry in the array.
                    JSONArray jsMemberList = dataModel.jsGroupMemberInfoList(memberList);
                    JSONObject event = new JSONObject();
                    event.put("eventType","onMemberEnter");
                    event.put("groupId",groupID);
                    event.put("memberList", jsMemberList);
                    // invokeAndKeepAlive keeps the JS callback usable after this call. A plain
                    // invoke would release it, and later events for this listener could not be
                    // delivered.
                    callback.invokeAndKeepAlive(event);
                }

                /**
                 * 群成员离开群聊回调
                 * @param groupID     	群ID
                 * @param member  		离开用户
                 */
                @Override
                public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) {
                    super.onMemberLeave(groupID, member);
                    if(callback == null){
                        return;
                    }
                    JSONObject jsGroupMember = dataModel.jsGroupMemberInfo(member);
                    JSONObject event = new JSONObject();
                    event.put("eventType","onMemberLeave");
                    event.put("groupId",groupID);
                    event.put("member", jsGroupMember);
                    callback.invokeAndKeepAlive(event);
                }

                /**
                 * 某些成员被拉入某群的回调
                 * @param groupID 		群ID
                 * @param opUser 		操作者用户标识
                 * @param memberList 	被操作用户标识列表
                 */
                @Override
                public void onMemberInvited(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                    super.onMemberInvited(groupID, opUser, memberList);
                    if(callback == null){
                        return;
                    }
                    // opUser and memberList are converted separately. opUser becomes one object
                    // and memberList becomes an array, even when it holds a single member.
                    JSONObject jsOpUser = dataModel.jsGroupMemberInfo(opUser);
                    JSONArray jsMemberList = dataModel.jsGroupMemberInfoList(memberList);
                    JSONObject event = new JSONObject();
                    event.put("eventType","onMemberInvited");
                    event.put("groupId",groupID);
                    event.put("opUser", jsOpUser);
                    event.put("memberList", jsMemberList);
                    callback.invokeAndKeepAlive(event);
                }

                /**
                 * 某些成员被踢出某群的回调
                 * @param groupID 		群ID
                 * @param opUser 		操作者用户标识
                 * @param memberList 	被操作用户标识列表
                 */
                @Override
                public void onMemberKicked(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                    super.onMemberKicked(groupID, opUser, memberList);
                    if(callback == null){
                        return;
                    }
                    JSONObject jsOpUser = dataModel.jsGroupMemberInfo(opUser);
                    JSONArray jsMemberList = dataModel.jsGroupMemberInfoList(memberList);
                    JSONObject event = new JSONObject();
                    event.put("eventType","onMemberKicked");
                    event.put("groupId",groupID);
                    event.put("opUser", jsOpUser);
                    event.put("memberList", jsMemberList);
                    callback.invokeAndKeepAlive(event);
                }

                /**
                 * 群成员资料变更的回调
                 * @param groupID           群ID
                 * @param memberChangeInfoList  成员资料变更信息
                 */
                @Override
                public void onMemberInfoChanged(String groupID, List<V2TIMGroupMemberChangeInfo> memberChangeInfoList) {
                    super.onMemberInfoChanged(groupID, memberChangeInfoList);
                    if(callback == null){
                        return;
                    }
                    // Each change record in memberChangeInfoList becomes one entry in infoList, in
                    // the same order.
                    JSONArray jsInfoList = dataModel.jsGroupMemberChangeInfoList(memberChangeInfoList);
                    JSONObject event = new JSONObject();
                    event.put("eventType","onMemberInfoChanged");
                    event.put("groupId",groupID);
                    event.put("infoList", jsInfoList);
                    callback.invokeAndKeepAlive(event);
                }

                /**
                 * 创建群的回调
                 * @param groupID 创建者的群ID
                 */
                @Override
                public void onGroupCreated(String groupID) {
                    super.onGroupCreated(groupID);
                    if(callback == null){
                        return;
                    }
                    JSONObject event = new JSONObject();
                    event.put("eventType","onGroupCreated");
                    // This event carries only the group id.
                    event.put("groupId",groupID);
                    callback.invokeAndKeepAlive(event);
                }

                /**
                 * 群被解散的回调
                 * @param groupID 群ID
                 * @param opUser 操作者
                 */
                @Override
                public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
                    super.onGroupDismissed(groupID, opUser);
                    if(callback == null){
                        return;
                    }
                    // Only the operator is reported for a dismissed group, with no member list.
                    JSONObject jsOpUser = dataModel.jsGroupMemberInfo(opUser);
                    JSONObject event = new JSONObject();
                    event.put("eventType","onGroupDismissed");
                    event.put("groupId",groupID);
                    event.put("opUser", jsOpUser);
                    callback.invokeAndKeepAlive(event);
                }

                /**
                 * 群被回收的回调
                 * @param groupID 群ID
                 * @param opUser 操作者
                 */
                @Override
                public void onGroupRecycled(String groupID, V2TIMGroupMemberInfo opUser) {
                    super.onGroupRecycled(groupID, opUser);
                    if(callback == null){
                        return;
                    }
                    JSONObject jsOpUser = dataModel.jsGroupMemberInfo(opUser);
                    JSONObject event = new JSONObject();
                    event.put("eventType","onGroupRecycled");
                    event.put("groupId",groupID);
                    event.put("opUser", jsOpUser);
                    callback.invokeAndKeepAlive(event);
                }

                /**
                 * 群资料改变回调（如群名等关键资料）
                 * @param groupID 群ID
                 * @param changeInfoList 变更信息
                 */
                @Override
                public void onGroupInfoChanged(String groupID, List<V2TIMGroupChangeInfo> changeInfoList) {
                    super.onGroupInfoChanged(groupID, changeInfoList);
                    if(callback == null){
                        return;
                    }
                    // Each group change record becomes one entry in infoList, in the same order as
                    // the SDK list.
                    JSONArray jsInfoList = dataModel.jsGroupChangeInfoList(changeInfoList);
                    JSONObject event = new JSONObject();
                    event.put("eventType","onGroupInfoChanged");
                    event.put("groupId",groupID);
                    event.put("infoList", jsInfoList);
                    callback.invokeAndKeepAlive(event);
                }

                /**
                 * 群收到用户申请的回调（该回调只有群主或群管理员会收到）
                 * @param groupID 群ID
                 * @param member 申请人的用户信息
                 * @param opReason 申请原因
                 */
                @Override
                public void onReceiveJoinApplication(String groupID, V2TIMGroupMemberInfo member, String opReason) {
                    super.onReceiveJoinApplication(groupID, member, opReason);
                    if(callback == null){
                        return;
                    }
                    JSONObject jsGroupMember = dataModel.jsGroupMemberInfo(member);
                    JSONObject event = new JSONObject();
                    event.put("eventType","onReceiveJoinApplication");
                    event.put("groupId",groupID);
                    event.put("member", jsGroupMember);
                    // opReason is passed as the SDK gives it, with no conversion.
                    event.put("opReason",opReason);
                    callback.invokeAndKeepAlive(event);
                }

                /**
                 * 申请加群处理结果的回调（同意或拒绝）（该回调只有申请人会收到）
                 * @param groupID 群ID
                 * @param opUser 操作人
                 * @param opReason 处理原因
                 * @param isAgreeJoin 是否同意
                 */
                @Override
                public void onApplicationProcessed(String groupID, V2TIMGroupMemberInfo opUser, boolean isAgreeJoin, String opReason) {
                    super.onApplicationProcessed(groupID, opUser, isAgreeJoin, opReason);
                    if(callback == null){
                        return;
                    }
                    JSONObject jsOpUser = dataModel.jsGroupMemberInfo(opUser);
                    JSONObject event = new JSONObject();
                    event.put("eventType","onApplicationProcessed");
                    event.put("opUser",jsOpUser);
                    event.put("groupId",groupID);
                    // isAgreeJoin is sent as a JSON boolean, so true means the application was
                    // accepted. opReason is passed as the SDK gives it.
                    event.put("isAgreeJoin",isAgreeJoin);
                    event.put("opReason",opReason);
                    callback.invokeAndKeepAlive(event);
                }

                /**
                 * 授权成员成为新管理员回调
                 * @param groupID 群ID
                 * @param opUser 操作者信息
                 * @param memberList 授权者成员信息列表
                 */
                @Override
                public void onGrantAdministrator(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                    super.onGrantAdministrator(groupID, opUser, memberList);
                    if(callback == null){
                        return;
                    }
                    JSONObject jsOpUser = dataModel.jsGroupMemberInfo(opUser);
                    JSONArray jsMemberList = dataModel.jsGroupMemberInfoList(memberList);
                    JSONObject event = new JSONObject();
                    event.put("eventType","onGrantAdministrator");
                    event.put("groupId",groupID);
                    event.put("opUser",jsOpUser);
                    event.put("memberList",jsMemberList);
                    callback.invokeAndKeepAlive(event);
                }

                /**
                 * 取消成员管理员身份回调
                 * @param groupID 群ID
                 * @param opUser 操作者信息
                 * @param memberList 被取消者成员信息列表
                 */
                @Override
                public void onRevokeAdministrator(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                    super.onRevokeAdministrator(groupID, opUser, memberList);
                    if(callback == null){
                        return;
                    }
                    JSONObject jsOpUser = dataModel.jsGroupMemberInfo(opUser);
                    JSONArray jsMemberList = dataModel.jsGroupMemberInfoList(memberList);
                    JSONObject event = new JSONObject();
                    event.put("eventType","onRevokeAdministrator");
                    event.put("groupId",groupID);
                    event.put("opUser",jsOpUser);
                    event.put("memberList",jsMemberList);
                    callback.invokeAndKeepAlive(event);
                }

                /**
                 * 用户退出群聊回调
                 * @param groupID 群ID
                 */
                @Override
                public void onQuitFromGroup(String groupID) {
                    super.onQuitFromGroup(groupID);
                    if(callback == null){
                        return;
                    }
                    JSONObject event = new JSONObject();
                    // This event carries only the group id. No member or operator data is sent.
                    event.put("eventType","onQuitFromGroup");
                    event.put("groupId",groupID);
                    callback.invokeAndKeepAlive(event);
                }

                /**
                 * 收到RESTAPI下发的自定义系统消息的回调
                 * @param groupID 群ID
                 * @param customData 自定义数据
                 */
                @Override
                public void onReceiveRESTCustomData(String groupID, byte[] customData) {
                    super.onReceiveRESTCustomData(groupID, customData);
                    if(callback == null){
                        return;
                    }
                    // If decoding fails, jsDataStr stays null and the event below is still sent,
                    // with customData as null.
                    String jsDataStr = null;
                    try {
                        // The charset is given by name, so the checked exception must be caught.
                        // Every Java platform is required to support UTF-8, so this branch is not
                        // expected to run in practice.
                        jsDataStr = new String(customData, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        callbackFail(callback, e.getLocalizedMessage());
                    }
                    JSONObject event = new JSONObject();
                    event.put("eventType","onReceiveRESTCustomData");
                    event.put("groupId",groupID);
                    event.put("customData",jsDataStr);
                    callback.invokeAndKeepAlive(event);
                }

                /**
                 * 群属性改变的回调
                 * @param groupId    群ID
                 * @param groupAttributeMap    云端该群最新属性map
                 */
                @Override
                public void onGroupAttributeChanged(String groupId, Map<String, String> groupAttributeMap) {
                    super.onGroupAttributeChanged(groupId, groupAttributeMap);
                    if(callback == null){
                        return;
                    }
                    JSONObject jsAttributes = new JSONObject();
                    // Every entry of the map the SDK delivers is copied, not only the changed
                    // keys. For example, {"a":"1","b":"2"} becomes attributes {"a":"1","b":"2"},
                    // and an empty map gives an empty object.
                    for(Map.Entry<String, String> entry : groupAttributeMap.entrySet()){
                        jsAttributes.put(entry.getKey(),entry.getValue());
                    }
                    JSONObject event = new JSONObject();
                    event.put("eventType","onGroupAttributeChanged");
                    event.put("groupId",groupId);
                    event.put("attributes",jsAttributes);
                    callback.invokeAndKeepAlive(event);
                }
            };
            // The listener is added to the SDK and then stored under its id. Removal needs this
            // same object instance, and the map is the only place that holds it for
            // removeGroupListener.
            mTIMManager.addGroupListener(groupListener);
            // Each addGroupListener call adds a new entry, so several listeners can be active at
            // once. Each one reports only to the JS callback passed in its own call.
            mGroupListenerList.put(listenerId,groupListener);
            JSONObject ret = new JSONObject();
            ret.put("status",true);
            ret.put("listenerId",listenerId);
            //listenerId 返回给调用方，用于 removeGroupListener
            if(callback != null){
                callback.invokeAndKeepAlive(ret);
            }
        }

        /**
        * 添加群资料更改监听 开启后只此一个，可先删除在调用
        * @method setGroupListener
        * @params callback
        */
        @JSMethod(uiThread = false)
        public void setGroupListener(JSONObject params, final JSCallback callback){
            // Only one listener is kept in mGroupListener: an earlier one is removed from the SDK
            // here, so each event arrives once.
            groupListenCallback = callback;
            mTIMManager.removeGroupListener(mGroupListener);
            mGroupListener = new V2TIMGroupListener() {
            /**
             * 加入群回调
             * @param groupID 		群ID
             * @param memberList 	加入、邀请的用户列表
             */
            @Override
            public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
                super.onMemberEnter(groupID, memberList);
                // The field is read when each event arrives, not when the listener is built. Once
                // removeGroupListener sets it to null, this listener goes quiet, even if the SDK
                // still calls it.
                if(groupListenCallback == null){
                    return;
                }
                JSONArray jsMemberList = dataModel.jsGroupMemberInfoList(memberList);
                JSONObject event = new JSONObject();
                event.put("eventType","onMemberEnter");
                event.put("groupId",groupID);
                event.put("memberList", jsMemberList);
                groupListenCallback.invokeAndKeepAlive(event);
            }

            /**
             * 群成员离开群聊回调
             * @param groupID     	群ID
             * @param member  		离开用户
             */
            @Override
            public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) {
                super.onMemberLeave(groupID, member);
                if(groupListenCallback == null){
                    return;
                }
                JSONObject jsGroupMember = dataModel.jsGroupMemberInfo(member);
                JSONObject event = new JSONObject();
                event.put("eventType","onMemberLeave");
                event.put("groupId",groupID);
                event.put("member", jsGroupMember);
                groupListenCallback.invokeAndKeepAlive(event);
            }

            /**
             * 某些成员被拉入某群的回调
             * @param groupID 		群ID
             * @param opUser 		操作者用户标识
             * @param memberList 	被操作用户标识列表
             */
            @Override
            public void onMemberInvited(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                super.onMemberInvited(groupID, opUser, memberList);
                if(groupListenCallback == null){
                    return;
                }
                JSONObject jsOpUser = dataModel.jsGroupMemberInfo(opUser);
                JSONArray jsMemberList = dataModel.jsGroupMemberInfoList(memberList);
                JSONObject event = new JSONObject();
                event.put("eventType","onMemberInvited");
                event.put("groupId",groupID);
                event.put("opUser", jsOpUser);
                event.put("memberList", jsMemberList);
                groupListenCallback.invokeAndKeepAlive(event);
            }

            /**
             * 某些成员被踢出某群的回调
             * @param groupID 		群ID
             * @param opUser 		操作者用户标识
             * @param memberList 	被操作用户标识列表
             */
            @Override
            public void onMemberKicked(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                super.onMemberKicked(groupID, opUser, memberList);
                if(groupListenCallback == null){
                    return;
                }
                JSONObject jsOpUser = dataModel.jsGroupMemberInfo(opUser);
                JSONArray jsMemberList = dataModel.jsGroupMemberInfoList(memberList);
                JSONObject event = new JSONObject();
                event.put("eventType","onMemberKicked");
                event.put("groupId",groupID);
                event.put("opUser", jsOpUser);
                event.put("memberList", jsMemberList);
                groupListenCallback.invokeAndKeepAlive(event);
            }

            /**
             * 群成员资料变更的回调
             * @param groupID           群ID
             * @param memberChangeInfoList  成员资料变更信息
             */
            @Override
            public void onMemberInfoChanged(String groupID, List<V2TIMGroupMemberChangeInfo> memberChangeInfoList) {
                super.onMemberInfoChanged(groupID, memberChangeInfoList);
                if(groupListenCallback == null){
                    return;
                }
                JSONArray jsInfoList = dataModel.jsGroupMemberChangeInfoList(memberChangeInfoList);
                JSONObject event = new JSONObject();
                event.put("eventType","onMemberInfoChanged");
                event.put("groupId",groupID);
                event.put("infoList", jsInfoList);
                groupListenCallback.invokeAndKeepAlive(event);
            }

            /**
             * 创建群的回调
             * @param groupID 创建者的群ID
             */
            @Override
            public void onGroupCreated(String groupID) {
                super.onGroupCreated(groupID);
                if(groupListenCallback == null){
                    return;
                }
                JSONObject event = new JSONObject();
                event.put("eventType","onGroupCreated");
                event.put("groupId",groupID);
                groupListenCallback.invokeAndKeepAlive(event);
            }

            /**
             * 群被解散的回调
             * @param groupID 群ID
             * @param opUser 操作者
             */
            @Override
            public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
                super.onGroupDismissed(groupID, opUser);
                if(groupListenCallback == null){
                    return;
                }
                JSONObject jsOpUser = dataModel.jsGroupMemberInfo(opUser);
                JSONObject event = new JSONObject();
                event.put("eventType","onGroupDismissed");
                event.put("groupId",groupID);
                event.put("opUser", jsOpUser);
                groupListenCallback.invokeAndKeepAlive(event);
            }

            /**
             * 群被回收的回调
             * @param groupID 群ID
             * @param opUser 操作者
             */
            @Override
            public void onGroupRecycled(String groupID, V2TIMGroupMemberInfo opUser) {
                super.onGroupRecycled(groupID, opUser);
                if(groupListenCallback == null){
                    return;
                }
                JSONObject jsOpUser = dataModel.jsGroupMemberInfo(opUser);
                JSONObject event = new JSONObject();
                event.put("eventType","onGroupRecycled");
                event.put("groupId",groupID);
                event.put("opUser", jsOpUser);
                groupListenCallback.invokeAndKeepAlive(event);
            }

            /**
             * 群资料改变回调（如群名等关键资料）
             * @param groupID 群ID
             * @param changeInfoList 变更信息
             */
            @Override
            public void onGroupInfoChanged(String groupID, List<V2TIMGroupChangeInfo> changeInfoList) {
                super.onGroupInfoChanged(groupID, changeInfoList);
                if(groupListenCallback == null){
                    return;
                }
                JSONArray jsInfoList = dataModel.jsGroupChangeInfoList(changeInfoList);
                JSONObject event = new JSONObject();
                event.put("eventType","onGroupInfoChanged");
                event.put("groupId",groupID);
                event.put("infoList", jsInfoList);
                groupListenCallback.invokeAndKeepAlive(event);
            }

            /**
             * 群收到用户申请的回调（该回调只有群主或群管理员会收到）
             * @param groupID 群ID
             * @param member 申请人的用户信息
             * @param opReason 申请原因
             */
            @Override
            public void onReceiveJoinApplication(String groupID, V2TIMGroupMemberInfo member, String opReason) {
                super.onReceiveJoinApplication(groupID, member, opReason);
                if(groupListenCallback == null){
                    return;
                }
                JSONObject jsGroupMember = dataModel.jsGroupMemberInfo(member);
                JSONObject event = new JSONObject();
                event.put("eventType","onReceiveJoinApplication");
                event.put("groupId",groupID);
                event.put("member", jsGroupMember);
                event.put("opReason",opReason);
                groupListenCallback.invokeAndKeepAlive(event);
            }

            /**
             * 申请加群处理结果的回调（同意或拒绝）（该回调只有申请人会收到）
             * @param groupID 群ID
             * @param opUser 操作人
             * @param opReason 处理原因
             * @param isAgreeJoin 是否同意
             */
            @Override
            public void onApplicationProcessed(String groupID, V2TIMGroupMemberInfo opUser, boolean isAgreeJoin, String opReason) {
                super.onApplicationProcessed(groupID, opUser, isAgreeJoin, opReason);
                if(groupListenCallback == null){
                    return;
                }
                JSONObject jsOpUser = dataModel.jsGroupMemberInfo(opUser);
                JSONObject event = new JSONObject();
                event.put("eventType","onApplicationProcessed");
                event.put("opUser",jsOpUser);
                event.put("groupId",groupID);
                event.put("isAgreeJoin",isAgreeJoin);
                event.put("opReason",opReason);
                groupListenCallback.invokeAndKeepAlive(event);
            }

            /**
             * 授权成员成为新管理员回调
             * @param groupID 群ID
             * @param opUser 操作者信息
             * @param memberList 授权者成员信息列表
             */
            @Override
            public void onGrantAdministrator(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                super.onGrantAdministrator(groupID, opUser, memberList);
                if(groupListenCallback == null){
                    return;
                }
                JSONObject jsOpUser = dataModel.jsGroupMemberInfo(opUser);
                JSONArray jsMemberList = dataModel.jsGroupMemberInfoList(memberList);
                JSONObject event = new JSONObject();
                event.put("eventType","onGrantAdministrator");
                event.put("groupId",groupID);
                event.put("opUser",jsOpUser);
                event.put("memberList",jsMemberList);
                groupListenCallback.invokeAndKeepAlive(event);
            }

            /**
             * 取消成员管理员身份回调
             * @param groupID 群ID
             * @param opUser 操作者信息
             * @param memberList 被取消者成员信息列表
             */
            @Override
            public void onRevokeAdministrator(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                super.onRevokeAdministrator(groupID, opUser, memberList);
                if(groupListenCallback == null){
                    return;
                }
                JSONObject jsOpUser = dataModel.jsGroupMemberInfo(opUser);
                JSONArray jsMemberList = dataModel.jsGroupMemberInfoList(memberList);
                JSONObject event = new JSONObject();
                event.put("eventType","onRevokeAdministrator");
                event.put("groupId",groupID);
                event.put("opUser",jsOpUser);
                event.put("memberList",jsMemberList);
                groupListenCallback.invokeAndKeepAlive(event);
            }

            /**
             * 用户退出群聊回调
             * @param groupID 群ID
             */
            @Override
            public void onQuitFromGroup(String groupID) {
                super.onQuitFromGroup(groupID);
                if(groupListenCallback == null){
                    return;
                }
                JSONObject event = new JSONObject();
                event.put("eventType","onQuitFromGroup");
                event.put("groupId",groupID);
                groupListenCallback.invokeAndKeepAlive(event);
            }

            /**
             * 收到RESTAPI下发的自定义系统消息的回调
             * @param groupID 群ID
             * @param customData 自定义数据
             */
            @Override
            public void onReceiveRESTCustomData(String groupID, byte[] customData) {
                super.onReceiveRESTCustomData(groupID, customData);
                if(groupListenCallback == null){
                    return;
                }
                String jsDataStr = null;
                try {
                    jsDataStr = new String(customData, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    callbackFail(callback, e.getLocalizedMessage());
                }
                JSONObject event = new JSONObject();
                event.put("eventType","onReceiveRESTCustomData");
                event.put("groupId",groupID);
                event.put("customData",jsDataStr);
                groupListenCallback.invokeAndKeepAlive(event);
            }

            /**
             * 群属性改变的回调
             * @param groupId    群ID
             * @param groupAttributeMap    云端该群最新属性map
             */
            @Override
            public void onGroupAttributeChanged(String groupId, Map<String, String> groupAttributeMap) {
                super.onGroupAttributeChanged(groupId, groupAttributeMap);
                if(groupListenCallback == null){
                    return;
                }
                JSONObject jsAttributes = new JSONObject();
                for(Map.Entry<String, String> entry : groupAttributeMap.entrySet()){
                    jsAttributes.put(entry.getKey(),entry.getValue());
                }
                JSONObject event = new JSONObject();
                event.put("eventType","onGroupAttributeChanged");
                event.put("groupId",groupId);
                event.put("attributes",jsAttributes);
                groupListenCallback.invokeAndKeepAlive(event);
            }
        };
        // The listener is added to the SDK before the status reply is sent. Group events can
        // therefore start arriving on the same callback as soon as JS sees status true.
        mTIMManager.addGroupListener(mGroupListener);
        JSONObject ret = new JSONObject();
        ret.put("status",true);
        // Like addGroupListener, the reply has status but no eventType, and no listenerId because
        // this listener is not keyed.
        groupListenCallback.invokeAndKeepAlive(ret);
    }

        /**
        * 如果有listenerId 删除指定的监听,没有则删除监听setGroupListener设置的监听
        * @method removeGroupListener
        * @params callback
        */
        @JSMethod(uiThread = false)
        public void removeGroupListener(JSONObject params, final JSCallback callback){
            // When listenerId is given, only that keyed listener is removed and the method returns
            // here. The single listener from setGroupListener is left in place.
            if(params.containsKey("listenerId")) {
                String listenerId = params.getString("listenerId");
                V2TIMGroupListener groupListener = mGroupListenerList.get(listenerId);
                mTIMManager.removeGroupListener(groupListener);
                // The map entry is dropped after the SDK removal, so a later call with the same id
                // finds nothing to remove.
                mGroupListenerList.remove(listenerId);
                callbackSucc(callback);
                return;
            }
            if(groupListenCallback != null){
                // Clearing the field comes first, so every handler of the single listener returns
                // early at its null check. This holds even if an event arrives before the SDK
                // removal below.
                groupListenCallback = null;
            }
            // This removes only the listener most recently stored by setGroupListener. Keyed
            // listeners from addGroupListener are unaffected.
            mTIMManager.removeGroupListener(mGroupListener);
            callbackSucc(callback);
        }

    /**
     * @Description 创建群-带有初始群成员列表
     *
     */
    @JSMethod(uiThread = false)
    public void createGroupWithMemberList(JSONObject jsonObject, final JSCallback callback) {
        // groupInfo is the only key this method requires. groupId, groupType and groupName are
        // read with getString, so any that groupInfo lacks reach the SDK as null.
        if (!jsonObject.containsKey("groupInfo")) {
            callbackParam(callback, "groupInfo参数为必填");
            return;
        }
        JSONObject groupInfoJson = jsonObject.getJSONObject("groupInfo");
        String groupId = groupInfoJson.getString("groupId");
        String groupType = groupInfoJson.getString("groupType");
        String groupName = groupInfoJson.getString("groupName");
        V2TIMGroupInfo tIMGroupInfo = new V2TIMGroupInfo();
        tIMGroupInfo.setGroupID(groupId);
        tIMGroupInfo.setGroupType(groupType);
        tIMGroupInfo.setGroupName(groupName);
        // Each optional field is copied only when its key is present. Absent keys leave the new
        // info object at its own defaults instead of setting it to null or false.
        if (groupInfoJson.containsKey("notification")) {
            tIMGroupInfo.setNotification(groupInfoJson.getString("notification"));
        }
        if (groupInfoJson.containsKey("introduction")) {
            tIMGroupInfo.setIntroduction(groupInfoJson.getString("introduction"));
        }
        if (groupInfoJson.containsKey("faceUrl")) {
            tIMGroupInfo.setFaceUrl(groupInfoJson.getString("faceUrl"));
        }
        if (groupInfoJson.containsKey("isAllMuted")) {
            tIMGroupInfo.setAllMuted(groupInfoJson.getBooleanValue("isAllMuted"));
        }
        if (groupInfoJson.containsKey("groupAddOpt")) {
            // The integer from JS goes through dataModel.hyGroupAddOpt and is not set directly, so
            // the accepted values are defined by that mapping. setGroupInfo uses the same mapping.
            int groupAddOpt = groupInfoJson.getIntValue("groupAddOpt");
            tIMGroupInfo.setGroupAddOpt(dataModel.hyGroupAddOpt(groupAddOpt));
        }
        if (groupInfoJson.containsKey("customInfo")) {
            JSONObject customInfoJson = groupInfoJson.getJSONObject("customInfo");
            tIMGroupInfo.setCustomInfo(dataModel.hyCustomInfo(customInfoJson));
        }
        // This stays null when memberList is absent, and the SDK is then handed null. An empty
        // array in the request gives an empty list instead.
        List<V2TIMCreateGroupMemberInfo> memberList = null;
        if (jsonObject.containsKey("memberList")) {
            JSONArray memberListArray = jsonObject.getJSONArray("memberList");
            memberList = new ArrayList<>();
            for (int i = 0; i < memberListArray.size(); i++) {
                JSONObject jsonObjectItem = memberListArray.getJSONObject(i);
                String userId = jsonObjectItem.getString("userId");
                // getIntValue yields 0 for an item with no role, and that 0 is still passed
                // through hyGroupMemberRole like any other value.
                int role = jsonObjectItem.getIntValue("role");
                int hyGroupMemberRole = dataModel.hyGroupMemberRole(role);
                V2TIMCreateGroupMemberInfo info = new V2TIMCreateGroupMemberInfo();
                info.setUserID(userId);
                info.setRole(hyGroupMemberRole);
                memberList.add(info);
            }
        }
        mTIMGroupManager.createGroup(tIMGroupInfo, memberList, new V2TIMValueCallback<String>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback,code,desc);
            }

            @Override
            public void onSuccess(String s) {
                // The success payload has status true and the group ID reported by the SDK under
                // groupId.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", true);
                jsonObject.put("groupId", s);
                callback.invoke(jsonObject);
            }
        });
    }

    /**
     * @Description 加群
     *
     */
    @JSMethod(uiThread = false)
    public void joinGroup(JSONObject jsonObject, final JSCallback callback) {
        // This checks only that the keys exist. A key present with a null value passes the check
        // and reaches the SDK as null.
        if (!jsonObject.containsKey("groupId") || !jsonObject.containsKey("msg")) {
            callbackParam(callback, "groupId和msg参数为必填");
            return;
        }
        String groupId = jsonObject.getString("groupId");
        String msg = jsonObject.getString("msg");
        mTIMManager.joinGroup(groupId, msg, new V2TIMCallback() {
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

    /**
     * @Description 退群
     *
     */
    @JSMethod(uiThread = false)
    public void quitGroup(JSONObject jsonObject, final JSCallback callback) {
        if (!jsonObject.containsKey("groupId")) {
            callbackParam(callback, "groupId参数值为必填");
            return;
        }
        String groupId = jsonObject.getString("groupId");
        mTIMManager.quitGroup(groupId, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback,code,desc);
            }

            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }
        });
    }

    /**
     * @Description 解散群
     *
     */
    @JSMethod(uiThread = false)
    public void dismissGroup(JSONObject jsonObject, final JSCallback callback) {
        if (!jsonObject.containsKey("groupId")) {
            callbackParam(callback, "groupId参数值为必填");
            return;
        }
        String groupId = jsonObject.getString("groupId");
        mTIMManager.dismissGroup(groupId, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback,code,desc);
            }

            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }
        });
    }

    /**
     * @Description 获取加入的群列表
     *
     */
    @JSMethod(uiThread = false)
    public void getJoinedGroupList(JSONObject jsonObject, final JSCallback callback) {
        // The request object is not read, so this method needs no parameters.
        mTIMGroupManager.getJoinedGroupList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback,code,desc);
            }

            @Override
            public void onSuccess(List<V2TIMGroupInfo> tIMGroupInfoList) {
                // dataModel does the conversion to JSON. searchGroups uses the same converter, so
                // both methods return group objects of the same shape.
                JSONArray groupList = dataModel.jsGroupInfoList(tIMGroupInfoList);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", true);
                jsonObject.put("groupList", groupList);
                callback.invoke(jsonObject);
            }
        });
    }

    /**
     * @Description 获取群组信息
     *
     */
    @JSMethod(uiThread = false)
    public void getGroupsInfo(JSONObject jsonObject, final JSCallback callback) {
        // Only the key's presence is checked. An empty groupIdList is passed on as an empty list.
        if (!jsonObject.containsKey("groupIdList")) {
            callbackParam(callback, "groupIdList参数值为必填");
            return;
        }
        JSONArray jsonArray = jsonObject.getJSONArray("groupIdList");
        List<String> groupIdList = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            // getString turns non-string elements, such as numbers, into their string form before
            // they are used as IDs.
            String groupId = jsonArray.getString(i);
            groupIdList.add(groupId);
        }
        mTIMGroupManager.getGroupsInfo(groupIdList, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> tIMGroupInfoResultList) {
                JSONArray groupResultList = dataModel.jsGroupInfoResultList(tIMGroupInfoResultList);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", true);
                jsonObject.put("groupResultList", groupResultList);
                callback.invoke(jsonObject);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback,code,desc);
            }
        });
    }

    /**
     * @Description 搜索群
     *
     */
    @JSMethod(uiThread = false)
    public void searchGroups(JSONObject jsonObject, final JSCallback callback) {
        // This runs before any parameter check. Without isAuth, the caller gets this message even
        // if keywordList is also missing.
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        if (!jsonObject.containsKey("keywordList")) {
            callbackParam(callback, "keywordList参数为必填");
            return;
        }
        JSONArray jsonArray = jsonObject.getJSONArray("keywordList");
        List<String> keywordList = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String keyword = jsonArray.getString(i);
            keywordList.add(keyword);
        }
        // Both search flags default to false when their keys are absent. Which fields are searched
        // is decided only by these two flags.
        Boolean isSearchGroupId = false;
        if (jsonObject.containsKey("isSearchGroupId")) {
            isSearchGroupId = jsonObject.getBooleanValue("isSearchGroupId");
        }
        Boolean isSearchGroupName = false;
        if (jsonObject.containsKey("isSearchGroupName")) {
            isSearchGroupName = jsonObject.getBooleanValue("isSearchGroupName");
        }
        V2TIMGroupSearchParam v2TIMGroupSearchParam = new V2TIMGroupSearchParam();
        v2TIMGroupSearchParam.setKeywordList(keywordList);
        v2TIMGroupSearchParam.setSearchGroupID(isSearchGroupId);
        v2TIMGroupSearchParam.setSearchGroupName(isSearchGroupName);
        mTIMGroupManager.searchGroups(v2TIMGroupSearchParam, new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfo> tIMGroupInfoList) {
                JSONArray groupInfoList = dataModel.jsGroupInfoList(tIMGroupInfoList);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", true);
                jsonObject.put("groupInfoList", groupInfoList);
                callback.invoke(jsonObject);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback,code,desc);
            }
        });
    }

    /**
     * @Description 修改群资料
     *
     */
    @JSMethod(uiThread = false)
    public void setGroupInfo(JSONObject jsonObject, final JSCallback callback) {
        if (!jsonObject.containsKey("groupId")) {
            callbackParam(callback, "groupId参数值为必填");
            return;
        }
        String groupId = jsonObject.getString("groupId");
        // Only groupId is required. Every other field is copied only when its key is present, so
        // one request can change a single field and leave the rest of the object unset.
        V2TIMGroupInfo v2TIMGroupInfo = new V2TIMGroupInfo();
        v2TIMGroupInfo.setGroupID(groupId);
        if (jsonObject.containsKey("groupName")) {
            String groupName = jsonObject.getString("groupName");
            v2TIMGroupInfo.setGroupName(groupName);
        }
        if (jsonObject.containsKey("groupType")) {
            String groupType = jsonObject.getString("groupType");
            v2TIMGroupInfo.setGroupType(groupType);
        }
        if (jsonObject.containsKey("faceUrl")) {
            String faceUrl = jsonObject.getString("faceUrl");
            v2TIMGroupInfo.setFaceUrl(faceUrl);
        }
        if (jsonObject.containsKey("groupAddOpt")) {
            int groupAddOpt = jsonObject.getIntValue("groupAddOpt");
            v2TIMGroupInfo.setGroupAddOpt(dataModel.hyGroupAddOpt(groupAddOpt));
        }
        if (jsonObject.containsKey("notification")) {
            String notification = jsonObject.getString("notification");
            v2TIMGroupInfo.setNotification(notification);
        }
        if (jsonObject.containsKey("introduction")) {
            String introduction = jsonObject.getString("introduction");
            v2TIMGroupInfo.setIntroduction(introduction);
        }
        if (jsonObject.containsKey("isAllMuted")) {
            boolean isAllMuted = jsonObject.getBooleanValue("isAllMuted");
            v2TIMGroupInfo.setAllMuted(isAllMuted);
        }
        if (jsonObject.containsKey("customInfo")) {
            JSONObject customInfo = jsonObject.getJSONObject("customInfo");
            v2TIMGroupInfo.setCustomInfo(dataModel.hyCustomInfo(customInfo));
        }
        mTIMGroupManager.setGroupInfo(v2TIMGroupInfo, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", true);
                callback.invoke(jsonObject);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback,code,desc);
            }
        });
    }

    /**
     * @Description 初始化群属性
     *
     */
    @JSMethod(uiThread = false)
    public void initGroupAttributes(JSONObject jsonObject, final JSCallback callback) {
        if (!jsonObject.containsKey("groupId") || !jsonObject.containsKey("attributes")) {
            callbackParam(callback, "groupId和attributes参数为必填");
            return;
        }
        String groupId = jsonObject.getString("groupId");
        JSONObject attributesJson = jsonObject.getJSONObject("attributes");
        // Values are read with getString, so numbers, booleans or nested objects in attributes
        // become their string form. The resulting map holds strings only.
        HashMap<String, String> attributes = new HashMap<>();
        Iterator<String> iterator = attributesJson.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = attributesJson.getString(key);
            attributes.put(key,value);
        }
        mTIMGroupManager.initGroupAttributes(groupId, attributes, new V2TIMCallback() {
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

    /**
     * @Description 设置群属性
     *
     */
    @JSMethod(uiThread = false)
    public void setGroupAttributes(JSONObject jsonObject, final JSCallback callback) {
        if (!jsonObject.containsKey("groupId") || !jsonObject.containsKey("attributes")) {
            callbackParam(callback, "groupId和attributes参数为必填");
            return;
        }
        String groupId = jsonObject.getString("groupId");
        JSONObject attributesJson = jsonObject.getJSONObject("attributes");
        // The conversion is the same as in initGroupAttributes. The map holds exactly the keys
        // sent in the request.
        HashMap<String, String> attributes = new HashMap<>();
        Iterator<String> iterator = attributesJson.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = attributesJson.getString(key);
            attributes.put(key,value);
        }
        mTIMGroupManager.setGroupAttributes(groupId, attributes, new V2TIMCallback() {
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

    /**
     * @Description 删除群属性
     *
     */
    @JSMethod(uiThread = false)
    public void deleteGroupAttributes(JSONObject jsonObject, final JSCallback callback) {
        if (!jsonObject.containsKey("groupId")) {
            callbackParam(callback, "groupId参数为必填");
            return;
        }
        String groupId = jsonObject.getString("groupId");
        // This is null when keyList is absent and an empty list when keyList is []. The SDK is
        // handed these two cases as different values.
        List<String> keys = null;
        if (jsonObject.containsKey("keyList")) {
            JSONArray keyList = jsonObject.getJSONArray("keyList");
            keys = new ArrayList<>();
            for (int i = 0; i < keyList.size(); i++) {
                String key = keyList.getString(i);
                keys.add(key);
            }
        }
        mTIMGroupManager.deleteGroupAttributes(groupId, keys, new V2TIMCallback() {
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

    /**
     * @Description 获取群属性
     *
     */
    @JSMethod(uiThread = false)
    public void getGroupAttributes(JSONObject jsonObject, final JSCallback callback) {
        if (!jsonObject.containsKey("groupId")) {
            callbackParam(callback, "groupId参数为必填");
            return;
        }
        String groupId = jsonObject.getString("groupId");
        // This follows the same null-versus-empty rule as deleteGroupAttributes. An absent keyList
        // passes null, while [] passes an empty list.
        List<String> keys = null;
        if (jsonObject.containsKey("keyList")) {
            keys = new ArrayList<>();
            JSONArray keyList = jsonObject.getJSONArray("keyList");
            for (int i = 0; i < keyList.size(); i++) {
                String key = keyList.getString(i);
                keys.add(key);
            }
        }
        mTIMGroupManager.getGroupAttributes(groupId, keys, new V2TIMValueCallback<Map<String, String>>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }

            @Override
            public void onSuccess(Map<String, String> attributeMap) {
                // The SDK map is flattened into an array of {key, value} objects. Element order
                // follows the map's iteration order, not the order of keyList.
                JSONArray attributeList = new JSONArray();
                for (Map.Entry<String,String> entry:attributeMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    JSONObject attribute = new JSONObject();
                    attribute.put("key",key);
                    attribute.put("value",value);
                    attributeList.add(attribute);
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", true);
                jsonObject.put("attributeList", attributeList);
                callback.invoke(jsonObject);
            }
        });
    }

    /**
     * @Description 获取群在线人数
     *
     */
    @JSMethod(uiThread = false)
    public void getGroupOnlineMemberCount(JSONObject jsonObject, final JSCallback callback) {
        if (!jsonObject.containsKey("groupId")) {
            callbackParam(callback, "groupId参数为必填");
            return;
        }
        String groupId = jsonObject.getString("groupId");
        mTIMGroupManager.getGroupOnlineMemberCount(groupId, new V2TIMValueCallback<Integer>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }

            @Override
            public void onSuccess(Integer count) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", true);
                jsonObject.put("count", count);
                callback.invoke(jsonObject);
            }
        });
    }

    /**
     * @Description 获取群成员列表
     *
     */
    @JSMethod(uiThread = false)
    public void getGroupMemberList(JSONObject jsonObject, final JSCallback callback) {
        // All three keys are required. nextSeq is a paging cursor: the caller sends back the
        // nextSeq from a successful reply to fetch the following page.
        if (!jsonObject.containsKey("groupId") || !jsonObject.containsKey("filter") || !jsonObject.containsKey("nextSeq")) {
            callbackParam(callback, "groupId、filter和nextSeq参数为必填");
            return;
        }
        String groupId = jsonObject.getString("groupId");
        int filter = jsonObject.getIntValue("filter");
        // filter goes through dataModel before use, like the role and add-option values elsewhere
        // in this class.
        int hyGroupMemberFilter = dataModel.hyGroupMemberFilter(filter);
        int nextSeq = jsonObject.getIntValue("nextSeq");
        mTIMGroupManager.getGroupMemberList(groupId, hyGroupMemberFilter, nextSeq, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onError(int code, String desc) {
                callbackParam(callback, code, desc);
            }

            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                JSONArray memberList = dataModel.jsGroupMemberFullInfoList(v2TIMGroupMemberInfoResult.getMemberInfoList());
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", true);
                // This cursor comes back beside the page it belongs to. The caller passes it as
                // nextSeq on the next request.
                jsonObject.put("nextSeq", v2TIMGroupMemberInfoResult.getNextSeq());
                jsonObject.put("memberList", memberList);
                callback.invoke(jsonObject);
            }
        });
    }

    /**
     * @Description 获取群指定成员信息
     *
     */
    @JSMethod(uiThread = false)
    public void getGroupMembersInfo(JSONObject jsonObject, final JSCallback callback) {
        if (!jsonObject.containsKey("groupId") || !jsonObject.containsKey("memberList")) {
            callbackParam(callback, "groupId和memberList参数为必填");
            return;
        }
        String groupId = jsonObject.getString("groupId");
        JSONArray memberListJson = jsonObject.getJSONArray("memberList");
        List<String> memberList = new ArrayList<>();
        for (int i = 0; i < memberListJson.size(); i++) {
            // Member IDs are read with getString, so numeric IDs in the array are sent as strings.
            String userId = memberListJson.getString(i);
            memberList.add(userId);
        }
        mTIMGroupManager.getGroupMembersInfo(groupId, memberList, new V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }

            @Override
            public void onSuccess(List<V2TIMGroupMemberFullInfo> v2TIMGroupMemberFullInfos) {
                JSONArray jsonArray = dataModel.jsGroupMemberFullInfoList(v2TIMGroupMemberFullInfos);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", true);
                jsonObject.put("memberList", jsonArray);
                callback.invoke(jsonObject);
            }
        });
    }

    /**
     * @Description 搜索群成员
     *
     */
    @JSMethod(uiThread = false)
    public void searchGroupMembers(JSONObject jsonObject, final JSCallback callback) {
        // The isAuth check runs first, as in searchGroups, so an unauthorized call never reaches
        // parameter validation.
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        if (!jsonObject.containsKey("keywordList")) {
            callbackParam(callback, "keywordList参数为必填");
            return;
        }
        JSONArray jsonArray = jsonObject.getJSONArray("keywordList");
        List<String> keywordList = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String keyword = jsonArray.getString(i);
            keywordList.add(keyword);
        }
        // This stays null when groupIdList is absent and is handed to the search parameter as
        // null. An empty array gives an empty list.
        List<String> groupIdList = null;
        if (jsonObject.containsKey("groupIdList")) {
            groupIdList = new ArrayList<>();
            JSONArray groupIdArray = jsonObject.getJSONArray("groupIdList");
            for (int i = 0; i < groupIdArray.size(); i++) {
                String groupId = groupIdArray.getString(i);
                groupIdList.add(groupId);
            }
        }
        // All four member-search flags default to false when their keys are absent.
        Boolean isSearchMemberUserID = false;
        if (jsonObject.containsKey("isSearchMemberUserId")) {
            isSearchMemberUserID = jsonObject.getBooleanValue("isSearchMemberUserId");
        }
        Boolean isSearchMemberNickName = false;
        if (jsonObject.containsKey("isSearchMemberNickName")) {
            isSearchMemberNickName = jsonObject.getBooleanValue("isSearchMemberNickName");
        }
        Boolean isSearchMemberRemark = false;
        if (jsonObject.containsKey("isSearchMemberRemark")) {
            isSearchMemberRemark = jsonObject.getBooleanValue("isSearchMemberRemark");
        }
        Boolean isSearchMemberNameCard = false;
        if (jsonObject.containsKey("isSearchMemberNameCard")) {
            isSearchMemberNameCard = jsonObject.getBooleanValue("isSearchMemberNameCard");
        }
        V2TIMGroupMemberSearchParam v2TIMGroupMemberSearchParam = new V2TIMGroupMemberSearchParam();
        v2TIMGroupMemberSearchParam.setGroupIDList(groupIdList);
        v2TIMGroupMemberSearchParam.setKeywordList(keywordList);
        v2TIMGroupMemberSearchParam.setSearchMemberUserID(isSearchMemberUserID);
        v2TIMGroupMemberSearchParam.setSearchMemberNickName(isSearchMemberNickName);
        v2TIMGroupMemberSearchParam.setSearchMemberRemark(isSearchMemberRemark);
        v2TIMGroupMemberSearchParam.setSearchMemberNameCard(isSearchMemberNameCard);
        mTIMGroupManager.searchGroupMembers(v2TIMGroupMemberSearchParam, new V2TIMValueCallback<HashMap<String, List<V2TIMGroupMemberFullInfo>>>() {
            @Override
            public void onSuccess(HashMap<String, List<V2TIMGroupMemberFullInfo>> groupMemberMap) {
                // Each key of the SDK result map becomes a property of result. Its value is that
                // key's member list converted to JSON. An empty map gives an empty result object.
                JSONObject groupMembers = new JSONObject();
                for (String groupId:groupMemberMap.keySet()) {
                    List<V2TIMGroupMemberFullInfo> v2TIMGroupMemberFullInfos = groupMemberMap.get(groupId);
                    groupMembers.put(groupId, dataModel.jsGroupMemberFullInfoList(v2TIMGroupMemberFullInfos));
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", true);
                jsonObject.put("result", groupMembers);
                callback.invoke(jsonObject);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    /**
     * @Description 设置群成员信息
     *
     */
    @JSMethod(uiThread = false)
    public void setGroupMemberInfo(JSONObject jsonObject, final JSCallback callback) {
        // info must itself carry userId. nameCard and customInfo are optional and are copied only
        // when present.
        if (!jsonObject.containsKey("groupId") || !jsonObject.containsKey("info")) {
            callbackParam(callback, "groupId和info参数为必填");
            return;
        }
        String groupId = jsonObject.getString("groupId");
        JSONObject info = jsonObject.getJSONObject("info");
        V2TIMGroupMemberFullInfo v2TIMGroupMemberFullInfo = new V2TIMGroupMemberFullInfo();
        String userID = info.getString("userId");
        if (userID == null) {
            callbackParam(callback, "info.userId参数为必填");
            return;
        }
        v2TIMGroupMemberFullInfo.setUserID(userID);
        if (info.containsKey("nameCard")) {
            String nameCard = info.getString("nameCard");
            v2TIMGroupMemberFullInfo.setNameCard(nameCard);
        }
        if (info.containsKey("customInfo")) {
            JSONObject customInfo = info.getJSONObject("customInfo");
            // customInfo goes through the same dataModel.hyCustomInfo conversion used for group
            // custom info.
            v2TIMGroupMemberFullInfo.setCustomInfo(dataModel.hyCustomInfo(customInfo));
        }
        mTIMGroupManager.setGroupMemberInfo(groupId, v2TIMGroupMemberFullInfo, new V2TIMCallback() {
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

    /**
     * Runs off the UI thread. The SDK answers asynchronously through the anonymous callback, so
     * the JS callback fires later, not before this method returns.
     */
    @JSMethod(uiThread = false)
    public void muteGroupMember(JSONObject param, JSCallback callback) {
        // containsKey only tests that the key is present. A key sent with a null value passes this
        // check.
        if (!(param.containsKey("groupId") && param.containsKey("userId") && param.containsKey("seconds"))) {
            callbackParam(callback, "groupId、userId和seconds参数为必填");
            return;
        }
        String groupID = param.getString("groupId");
        String userID = param.getString("userId");
        // getIntValue turns a null or missing value into 0 instead of throwing.
        int seconds = param.getIntValue("seconds");
        // seconds is passed to the SDK unchanged, with no range check here.
        mTIMGroupManager.muteGroupMember(groupID, userID, seconds, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject ret = new JSONObject();
                ret.put("status", true);
                callback.invoke(ret);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void inviteUserToGroup(JSONObject param, JSCallback callback) {
        if (!(param.containsKey("groupId") && param.containsKey("userIdList"))) {
            callbackParam(callback, "groupId和userIdList参数为必填");
            return;
        }
        String groupID = param.getString("groupId");
        // The SDK takes a List of String, so the JSON array is copied element by element.
        // getString turns non-string elements into their text form, for example 42 becomes "42".
        // An empty array is forwarded as an empty list.
        JSONArray jsonArray = param.getJSONArray("userIdList");
        List<String> userList = new ArrayList<>();
        for (int i=0; i<jsonArray.size(); i++) {
            userList.add(jsonArray.getString(i));
        }
        mTIMGroupManager.inviteUserToGroup(groupID, userList, new V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupMemberOperationResult> v2TIMGroupMemberOperationResults) {
                // The SDK reports a result for each user, so a partial failure still arrives here
                // as success. The per-user outcome is in resultList.
                JSONArray resultList = dataModel.jsGroupMemberOperationResultList(v2TIMGroupMemberOperationResults);
                JSONObject ret = new JSONObject();
                ret.put("status", true);
                ret.put("resultList", resultList);
                callback.invoke(ret);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void kickGroupMember(JSONObject param, JSCallback callback) {
        if (!(param.containsKey("groupId") && param.containsKey("memberList") && param.containsKey("reason"))) {
            callbackParam(callback, "groupId、memberList和reason参数为必填");
            return;
        }
        String groupID = param.getString("groupId");
        // Same copy as in inviteUserToGroup. The reason key must be present, but its value is
        // forwarded as is.
        JSONArray jsonArray = param.getJSONArray("memberList");
        List<String> list = new ArrayList<>();
        for (int i=0; i<jsonArray.size(); i++) {
            list.add(jsonArray.getString(i));
        }
        String reason = param.getString("reason");
        mTIMGroupManager.kickGroupMember(groupID, list, reason, new V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupMemberOperationResult> v2TIMGroupMemberOperationResults) {
                JSONArray resultList = dataModel.jsGroupMemberOperationResultList(v2TIMGroupMemberOperationResults);
                JSONObject ret = new JSONObject();
                ret.put("status", true);
                ret.put("resultList", resultList);
                callback.invoke(ret);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void setGroupMemberRole(JSONObject param, JSCallback callback) {
        if (!(param.containsKey("groupId") && param.containsKey("userId") && param.containsKey("role"))) {
            callbackParam(callback, "groupId、userId和role参数为必填");
            return;
        }
        String groupID = param.getString("groupId");
        String userID = param.getString("userId");
        int role = param.getIntValue("role");
        // The JS role number is not the SDK constant. It goes through hyGroupMemberRole first, so
        // a new role must be added to that mapping too.
        int hyRole = dataModel.hyGroupMemberRole(role);
        mTIMGroupManager.setGroupMemberRole(groupID, userID, hyRole, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void transferGroupOwner(JSONObject param, JSCallback callback) {
        if (!(param.containsKey("groupId") && param.containsKey("userId"))) {
            callbackParam(callback, "groupId和userId参数值不能为空");
            return;
        }
        String groupID = param.getString("groupId");
        String userID = param.getString("userId");
        mTIMGroupManager.transferGroupOwner(groupID, userID, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void getGroupApplicationList(JSONObject param, JSCallback callback) {
        mTIMGroupManager.getGroupApplicationList(new V2TIMValueCallback<V2TIMGroupApplicationResult>() {
            @Override
            public void onSuccess(V2TIMGroupApplicationResult v2TIMGroupApplicationResult) {
                // Replaced only on success. After a failed fetch, the earlier cache and its
                // indexes stay in effect.
                mGroupApplicationList = v2TIMGroupApplicationResult.getGroupApplicationList();
                JSONArray applicationList = dataModel.jsGroupApplicationList(mGroupApplicationList);
                JSONObject ret = new JSONObject();
                ret.put("status", true);
                // unreadCount comes straight from the SDK result and is independent of how many
                // applications are listed.
                ret.put("unreadCount", v2TIMGroupApplicationResult.getUnreadCount());
                ret.put("applicationList", applicationList);
                callback.invoke(ret);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void acceptGroupApplication(JSONObject param, JSCallback callback) {
        if (!(param.containsKey("reason") && param.containsKey("index"))) {
            callbackFail(callback, "index和reason参数值不能为空");
            return;
        }
        String reason = param.getString("reason");
        int index = param.getIntValue("index");
        // index must be in 0 to size-1 of the cached list. A null cache means the list has not
        // been fetched yet.
        if (mGroupApplicationList == null || index < 0 || index >= mGroupApplicationList.size()) {
            callbackParam(callback, "index参数值非法");
            return;
        }
        V2TIMGroupApplication application = mGroupApplicationList.get(index);
        // A slot in the SDK's list can hold null, so a valid index can still point at nothing.
        if (application == null) {
            callbackParam(callback, "index参数值非法");
            return;
        }
        // Passes the cached SDK object itself, not an ID. This only works while the object came
        // from the last fetch.
        mTIMGroupManager.acceptGroupApplication(application, reason, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void refuseGroupApplication(JSONObject param, JSCallback callback) {
        if (!(param.containsKey("reason") && param.containsKey("index"))) {
            callbackParam(callback, "reason和index参数为必填");
            return;
        }
        String reason = param.getString("reason");
        int index = param.getIntValue("index");
        // Same bounds rule as acceptGroupApplication: 0 to size-1 of the last fetched list.
        if (mGroupApplicationList == null || index < 0 || index >= mGroupApplicationList.size()) {
            callbackParam(callback, "index参数值非法");
            return;
        }
        V2TIMGroupApplication application = mGroupApplicationList.get(index);
        // Guards against a null entry at an in-range index.
        if (application == null) {
            callbackParam(callback, "index参数值非法");
            return;
        }
        mTIMGroupManager.refuseGroupApplication(application, reason, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void setGroupApplicationRead(JSONObject param, JSCallback callback) {
        mTIMGroupManager.setGroupApplicationRead(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void addConversationListener(JSONObject param, JSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // A random UUID per call lets JS register several independent listeners and remove exactly
        // one later.
        String listenerId = UUID.randomUUID().toString();
        // Captures this call's callback, so every listener sends events only to the JS side that
        // created it.
        V2TIMConversationListener conversationListener = new V2TIMConversationListener() {
            @Override
            public void onSyncServerStart() {
                // Calling super keeps the base class behaviour before the event is forwarded.
                super.onSyncServerStart();
                if (callback == null) {
                    return;
                }
                JSONObject ret = new JSONObject();
                ret.put("eventType", "onSyncServerStart");
                // The same callback also gets the status reply below. JS tells the two apart by
                // eventType versus status.
                callback.invokeAndKeepAlive(ret);
            }

            @Override
            public void onSyncServerFinish() {
                super.onSyncServerFinish();
                if (callback == null) {
                    return;
                }
                JSONObject ret = new JSONObject();
                ret.put("eventType", "onSyncServerFinish");
                callback.invokeAndKeepAlive(ret);
            }

            @Override
            public void onSyncServerFailed() {
                super.onSyncServerFailed();
                if (callback == null) {
                    return;
                }
                JSONObject ret = new JSONObject();
                ret.put("eventType", "onSyncServerFailed");
                callback.invokeAndKeepAlive(ret);
            }

            @Override
            public void onNewConversation(List<V2TIMConversation> conversationList) {
                super.onNewConversation(conversationList);
                if (callback == null) {
                    return;
                }
                // Converts the SDK conversations into JSON before they cross the bridge.
                JSONArray ja = dataModel.jsConversationList(conversationList);
                JSONObject ret = new JSONObject();
                ret.put("eventType", "onNewConversation");
                ret.put("conversationList", ja);
                callback.invokeAndKeepAlive(ret);
            }

            @Override
            public void onConversationChanged(List<V2TIMConversation> conversationList) {
                super.onConversationChanged(conversationList);
                if (callback == null) {
                    return;
                }
                JSONArray ja = dataModel.jsConversationList(conversationList);
                JSONObject ret = new JSONObject();
                ret.put("eventType", "onConversationChanged");
                ret.put("conversationList", ja);
                callback.invokeAndKeepAlive(ret);
            }

            @Override
            public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
                super.onTotalUnreadMessageCountChanged(totalUnreadCount);
                if (callback == null) {
                    return;
                }
                JSONObject ret = new JSONObject();
                ret.put("eventType", "onTotalUnreadMessageCountChanged");
                // The count is a long here, matching the SDK signature.
                ret.put("totalUnreadCount", totalUnreadCount);
                callback.invokeAndKeepAlive(ret);
            }
        };
        // Stored before it is registered with the SDK, so the id returned to JS always resolves in
        // the map.
        mConversationListenerList.put(listenerId, conversationListener);
        mTIMConversationManager.addConversationListener(conversationListener);
        JSONObject ret = new JSONObject();
        ret.put("status", true);
        ret.put("listenerId", listenerId);
        // Kept alive because the same callback must stay usable for later events.
        callback.invokeAndKeepAlive(ret);
    }

    @JSMethod(uiThread = false)
    public void setConversationListener(JSONObject param, JSCallback callback) {
        // Set before the listener is built and registered, so the first event already finds a
        // target.
        conversationListenCallback = callback;
        // Replaces the listener in the shared slot, which the fallback removal below reaches.
        mTIMConversationManager.removeConversationListener(mConversationListener);
        mConversationListener = new V2TIMConversationListener() {
            @Override
            public void onSyncServerStart() {
                super.onSyncServerStart();
                // Null after removeConversationListener clears it. Events that arrive afterwards
                // are dropped instead of sent.
                if (conversationListenCallback == null) {
                    return;
                }
                JSONObject ret = new JSONObject();
                ret.put("eventType", "onSyncServerStart");
                conversationListenCallback.invokeAndKeepAlive(ret);
            }

            @Override
            public void onSyncServerFinish() {
                super.onSyncServerFinish();
                if (conversationListenCallback == null) {
                    return;
                }
                JSONObject ret = new JSONObject();
                ret.put("eventType", "onSyncServerFinish");
                conversationListenCallback.invokeAndKeepAlive(ret);
            }

            @Override
            public void onSyncServerFailed() {
                super.onSyncServerFailed();
                if (conversationListenCallback == null) {
                    return;
                }
                JSONObject ret = new JSONObject();
                ret.put("eventType", "onSyncServerFailed");
                conversationListenCallback.invokeAndKeepAlive(ret);
            }

            @Override
            public void onNewConversation(List<V2TIMConversation> conversationList) {
                super.onNewConversation(conversationList);
                if (conversationListenCallback == null) {
                    return;
                }
                JSONArray ja = dataModel.jsConversationList(conversationList);
                JSONObject ret = new JSONObject();
                ret.put("eventType", "onNewConversation");
                ret.put("conversationList", ja);
                conversationListenCallback.invokeAndKeepAlive(ret);
            }

            @Override
            public void onConversationChanged(List<V2TIMConversation> conversationList) {
                super.onConversationChanged(conversationList);
                if (conversationListenCallback == null) {
                    return;
                }
                JSONArray ja = dataModel.jsConversationList(conversationList);
                JSONObject ret = new JSONObject();
                ret.put("eventType", "onConversationChanged");
                ret.put("conversationList", ja);
                conversationListenCallback.invokeAndKeepAlive(ret);
            }

            @Override
            public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
                super.onTotalUnreadMessageCountChanged(totalUnreadCount);
                if (conversationListenCallback == null) {
                    return;
                }
                JSONObject ret = new JSONObject();
                ret.put("eventType", "onTotalUnreadMessageCountChanged");
                ret.put("totalUnreadCount", totalUnreadCount);
                conversationListenCallback.invokeAndKeepAlive(ret);
            }
        };
        // Registers the listener now held in the shared slot.
        mTIMConversationManager.addConversationListener(mConversationListener);
        JSONObject ret = new JSONObject();
        ret.put("status", true);
        // Kept alive because events come through this same callback.
        callback.invokeAndKeepAlive(ret);
    }

    @JSMethod(uiThread = false)
    public void removeConversationListener(JSONObject param, JSCallback callback) {
        // With a listenerId known to the map, only that keyed listener is removed and the method
        // returns here. It does not touch the shared listener.
        if (param.containsKey("listenerId")) {
            String listenerId = param.getString("listenerId");
            if (mConversationListenerList.containsKey(listenerId)) {
                V2TIMConversationListener listener = mConversationListenerList.get(listenerId);
                mTIMConversationManager.removeConversationListener(listener);
                mConversationListenerList.remove(listenerId);
                callbackSucc(callback);
                return;
            }
        }
        // A missing or unknown listenerId falls through to removing the shared listener.
        if (conversationListenCallback != null) {
            // Cleared before SDK removal, so an event that races the removal finds null and is
            // dropped.
            conversationListenCallback = null;
        }
        // Removes whatever listener the shared slot currently holds.
        mTIMConversationManager.removeConversationListener(mConversationListener);
        callbackSucc(callback);
    }

    @JSMethod(uiThread = false)
    public void getConversationList(JSONObject param, JSCallback callback) {
        // Paging call. Pass the nextSeq from the previous result and stop when isFinished is true.
        if (!(param.containsKey("nextSeq") && param.containsKey("count"))) {
            callbackParam(callback,"nextSeq和count为参数为必填项");
            return;
        }
        long nextSeq = param.getLong("nextSeq");
        // count is forwarded as given, with no clamp here.
        int count = param.getIntValue("count");
        mTIMConversationManager.getConversationList(nextSeq, count, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                JSONArray conversationList = dataModel.jsConversationList(v2TIMConversationResult.getConversationList());
                JSONObject ret = new JSONObject();
                ret.put("status", true);
                // Returned so JS can request the next page.
                ret.put("nextSeq", v2TIMConversationResult.getNextSeq());
                ret.put("isFinished", v2TIMConversationResult.isFinished());
                ret.put("conversationList", conversationList);
                callback.invoke(ret);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void getConversation(JSONObject param, JSCallback callback) {
        if (!param.containsKey("conversationId")) {
            callbackParam(callback, "conversationId参数为必填");
            return;
        }
        String conversationId = param.getString("conversationId");
        mTIMConversationManager.getConversation(conversationId, new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onSuccess(V2TIMConversation v2TIMConversation) {
                JSONObject conversation = dataModel.jsConversation(v2TIMConversation);
                JSONObject ret = new JSONObject();
                ret.put("status", true);
                ret.put("conversation", conversation);
                callback.invoke(ret);
            }

            @Override
            public void onError(int i, String s) {
                callbackFail(callback, i, s);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void getConversationListWithId(JSONObject param, JSCallback callback) {
        if (!param.containsKey("conversationIdList")) {
            callbackParam(callback, "conversationIdList参数为必填");
            return;
        }
        // Conversation IDs are copied into a List of String, as the SDK requires. Order is kept.
        JSONArray conversationIdArray = param.getJSONArray("conversationIdList");
        List<String> convIdList = new ArrayList<>();
        for (int i=0; i<conversationIdArray.size(); i++) {
            convIdList.add(conversationIdArray.getString(i));
        }
        mTIMConversationManager.getConversationList(convIdList, new V2TIMValueCallback<List<V2TIMConversation>>() {
            @Override
            public void onSuccess(List<V2TIMConversation> v2TIMConversations) {
                JSONArray conversationList = dataModel.jsConversationList(v2TIMConversations);
                JSONObject ret = new JSONObject();
                ret.put("status", true);
                ret.put("conversationList", conversationList);
                callback.invoke(ret);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void deleteConversation(JSONObject param, JSCallback callback) {
        if (!param.containsKey("conversationId")) {
            callbackParam(callback, "conversationId参数为必填项");
            return;
        }
        String conversationId = param.getString("conversationId");
        mTIMConversationManager.deleteConversation(conversationId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void setConversationDraft(JSONObject param, JSCallback callback) {
        if (!param.containsKey("conversationId")) {
            callbackParam(callback, "conversationId参数为必填");
            return;
        }
        String conversation_id = param.getString("conversationId");
        // A missing draftText is sent as null, not as an empty string.
        String draft_text = null;
        if (param.containsKey("draftText")) {
            draft_text = param.getString("draftText");
        }
        mTIMConversationManager.setConversationDraft(conversation_id, draft_text, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void pinConversation(JSONObject param, JSCallback callback) {
        if (!param.containsKey("conversationId")) {
            callbackParam(callback, "conversationId参数为必填");
            return;
        }
        String conversation_id = param.getString("conversationId");
        // Omitting isPinned sends false, so a call without it asks to unpin.
        Boolean is_pinned = false;
        if (param.containsKey("isPinned")) {
            is_pinned = param.getBoolean("isPinned");
        }
        mTIMConversationManager.pinConversation(conversation_id, is_pinned, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }

            @Override
            public void onError(int i, String s) {
                callbackFail(callback, i, s);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void getTotalUnreadMessageCount(JSONObject param, JSCallback callback) {
        mTIMConversationManager.getTotalUnreadMessageCount(new V2TIMValueCallback<Long>() {
            @Override
            public void onSuccess(Long totalCount) {
                JSONObject ret = new JSONObject();
                ret.put("status", true);
                // The SDK gives a boxed Long, which is put into the reply as is.
                ret.put("total", totalCount);
                callback.invoke(ret);
            }

            @Override
            public void onError(int i, String s) {
                callbackFail(callback, i, s);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void getUsersInfo(JSONObject param, JSCallback callback) {
        if (!param.containsKey("userIdList")) {
            callbackParam(callback, "userIdList参数为必填");
            return;
        }
        // Copies the IDs into an ArrayList for the SDK call. Duplicates are not removed here.
        ArrayList<String> userIdList = new ArrayList<>();
        JSONArray arrUserId = param.getJSONArray("userIdList");
        for (int i=0; i<arrUserId.size(); i++) {
            userIdList.add(arrUserId.getString(i));
        }
        mTIMManager.getUsersInfo(userIdList, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfos) {
                JSONArray infoList = dataModel.jsUserFullInfoList(v2TIMUserFullInfos);
                JSONObject ret = new JSONObject();
                ret.put("status", true);
                ret.put("infoList", infoList);
                callback.invoke(ret);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void setSelfInfo (JSONObject params, JSCallback callback) {
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();

        if (params.containsKey("selfSignature")) {
            String selfSignature = params.getString("selfSignature");
            info.setSelfSignature(selfSignature);
        }
        if (params.containsKey("gender")) {
            int gender = params.getIntValue("gender");
            // JS sends a plain int; dataModel maps it to the SDK's gender value. allowType below
            // goes through its own dataModel mapping the same way.
            info.setGender(dataModel.hyGender(gender));
        }
        if (params.containsKey("allowType")) {
            int allowType = params.getIntValue("allowType");
            info.setAllowType(dataModel.hyFriendAllowType(allowType));
        }
        if (params.containsKey("nickName")) {
            String nickname = params.getString("nickName");
            info.setNickname(nickname);
        }
        if (params.containsKey("faceUrl")) {
            String faceUrl = params.getString("faceUrl");
            info.setFaceUrl(faceUrl);
        }
        if (params.containsKey("birthday")) {
            long birthday = params.getLongValue("birthday");
            info.setBirthday(birthday);
        }
        if (params.containsKey("level")) {
            int level = params.getIntValue("level");
            info.setLevel(level);
        }
        if (params.containsKey("role")) {
            int role = params.getIntValue("role");
            info.setRole(role);
        }
        if (params.containsKey("customInfo")) {
            JSONObject jsCustomInfo = params.getJSONObject("customInfo");
            // The JS object is converted by dataModel before it reaches the SDK rather than passed
            // through as is. setFriendInfo uses the same conversion for friend custom info.
            info.setCustomInfo(dataModel.hyCustomInfo(jsCustomInfo));
        }

        mTIMManager.setSelfInfo(info, new V2TIMCallback() {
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
    public void addToBlackList (JSONObject params, JSCallback callback) {
        // Only the key's presence is checked, so an empty array passes and is sent to the SDK as
        // an empty list.
        if (!params.containsKey("userIdList")) {
            callbackParam(callback, "userIdList参数为必填");
            return;
        }

        JSONArray arrUserId = params.getJSONArray("userIdList");
        List<String> userIdList = new ArrayList<>();
        for (int i = 0; i < arrUserId.size(); i++) {
            // getString converts each element to its string form, so numeric ids from JS arrive as
            // strings.
            userIdList.add(arrUserId.getString(i));
        }

        mTIMFriendshipManager.addToBlackList(userIdList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                JSONArray jsResultList = dataModel.jsFriendOperationResultList(v2TIMFriendOperationResults);
                JSONObject jsRes = new JSONObject();
                // status true reports that the SDK call itself succeeded; the outcome for each
                // user is in resultList.
                jsRes.put("status", true);
                jsRes.put("resultList", jsResultList);
                callback.invoke(jsRes);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void deleteFromBlackList (JSONObject params, JSCallback callback) {
        if (!params.containsKey("userIdList")) {
            callbackParam(callback, "userIdList参数为必填");
            return;
        }

        JSONArray arrUserId = params.getJSONArray("userIdList");
        List<String> userIdList = new ArrayList<>();
        for (int i = 0; i < arrUserId.size(); i++) {
            userIdList.add(arrUserId.getString(i));
        }

        mTIMFriendshipManager.deleteFromBlackList(userIdList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                JSONArray jsResultList = dataModel.jsFriendOperationResultList(v2TIMFriendOperationResults);
                JSONObject jsRes = new JSONObject();
                jsRes.put("status", true);
                jsRes.put("resultList", jsResultList);
                callback.invoke(jsRes);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void getBlackList (JSONObject params, JSCallback callback) {
        // params is not read; the whole black list comes back under infoList.
        mTIMFriendshipManager.getBlackList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                JSONArray jsArrFriendInfo = dataModel.jsFriendInfoList(v2TIMFriendInfos);
                JSONObject jsRes = new JSONObject();
                jsRes.put("status", true);
                jsRes.put("infoList", jsArrFriendInfo);
                callback.invoke(jsRes);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    /**
     * Each call registers its own listener, so several JS callers can listen at once, each tracked
     * by its listenerId in mFriendListenerList. When isAuth is false it answers through
     * callbackParam and registers nothing.
     */
    @JSMethod(uiThread = false)
    public void addFriendListener (JSONObject params, JSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // Random UUID key handed back to JS; it is the only handle by which removeFriendListener
        // can find this listener again.
        String listenerId = UUID.randomUUID().toString();

        V2TIMFriendshipListener listener = new V2TIMFriendshipListener() {
            @Override
            public void onFriendApplicationListAdded(List<V2TIMFriendApplication> v2TIMFriendApplications) {
                super.onFriendApplicationListAdded(v2TIMFriendApplications);

                // The captured callback is checked before each event; when it is null the handler
                // returns without sending anything.
                if(callback == null) return;

                JSONArray jsApplicationList = dataModel.jsFriendApplicationList(v2TIMFriendApplications);

                JSONObject jsRes = new JSONObject();
                jsRes.put("eventType", "onFriendApplicationListAdded");
                jsRes.put("applicationList", jsApplicationList);
                callback.invokeAndKeepAlive(jsRes);
            }

            @Override
            public void onFriendApplicationListDeleted(List<String> userIDList) {
                super.onFriendApplicationListDeleted(userIDList);

                if(callback == null) return;

                JSONArray users = new JSONArray();
                // Ids are copied one by one into a JSONArray for the JS payload; an empty list
                // yields an empty array.
                for (String userId : userIDList) {
                    users.add(userId);
                }

                JSONObject jsRes = new JSONObject();
                jsRes.put("eventType", "onFriendApplicationListDeleted");
                jsRes.put("userIdList", users);
                callback.invokeAndKeepAlive(jsRes);
            }

            @Override
            public void onFriendApplicationListRead() {
                super.onFriendApplicationListRead();

                if(callback == null) return;

                JSONObject jsRes = new JSONObject();
                jsRes.put("eventType", "onFriendApplicationListRead");
                callback.invokeAndKeepAlive(jsRes);
            }

            @Override
            public void onFriendListAdded(List<V2TIMFriendInfo> infoList) {
                super.onFriendListAdded(infoList);

                if (callback == null) return;

                JSONArray infos = dataModel.jsFriendInfoList(infoList);

                JSONObject jsRes = new JSONObject();
                jsRes.put("eventType", "onFriendListAdded");
                jsRes.put("infoList", infos);
                callback.invokeAndKeepAlive(jsRes);
            }

            @Override
            public void onFriendListDeleted(List<String> userIDList) {
                super.onFriendListDeleted(userIDList);

                if (callback == null) return;

                JSONArray users = new JSONArray();
                for (String userId : userIDList) {
                    users.add(userId);
                }

                JSONObject jsRes = new JSONObject();
                jsRes.put("eventType", "onFriendListDeleted");
                jsRes.put("userIdList", users);
                callback.invokeAndKeepAlive(jsRes);
            }

            @Override
            public void onBlackListAdd(List<V2TIMFriendInfo> infoList) {
                super.onBlackListAdd(infoList);

                if (callback == null) return;

                JSONArray infos = dataModel.jsFriendInfoList(infoList);

                JSONObject jsRes = new JSONObject();
                jsRes.put("eventType", "onBlackListAdd");
                jsRes.put("infoList", infos);
                callback.invokeAndKeepAlive(jsRes);
            }

            @Override
            public void onBlackListDeleted(List<String> userIDList) {
                super.onBlackListDeleted(userIDList);

                if (callback == null) return;

                JSONArray users = new JSONArray();
                for (String userId : userIDList) {
                    users.add(userId);
                }

                JSONObject jsRes = new JSONObject();
                jsRes.put("eventType", "onBlackListDeleted");
                jsRes.put("userIdList", users);
                callback.invokeAndKeepAlive(jsRes);
            }

            @Override
            public void onFriendInfoChanged(List<V2TIMFriendInfo> infoList) {
                super.onFriendInfoChanged(infoList);

                if (callback == null) return;

                JSONArray infos = dataModel.jsFriendInfoList(infoList);

                JSONObject jsRes = new JSONObject();
                jsRes.put("eventType", "onFriendInfoChanged");
                jsRes.put("infoList", infos);
                callback.invokeAndKeepAlive(jsRes);
            }
        };

        mTIMFriendshipManager.addFriendListener(listener);

        // The map holds the same instance that was given to the SDK, so removeFriendListener can
        // pass that exact object back when detaching it.
        mFriendListenerList.put(listenerId, listener);

        JSONObject jsRes = new JSONObject();
        jsRes.put("status", true);
        jsRes.put("listenerId", listenerId);
        // invokeAndKeepAlive, not invoke, because Weex releases a callback after a plain invoke
        // and this same callback must still carry the events below. The first message has status
        // and listenerId; later ones have eventType instead, which is how the JS side tells them
        // apart.
        callback.invokeAndKeepAlive(jsRes);
    }

    @JSMethod(uiThread = false)
    public void setFriendListener (JSONObject params, JSCallback callback) {
        // Kept in a field rather than captured by the listener, so removeFriendListener can null
        // it out; each handler reads the field when the event arrives, not when the listener was
        // built.
        friendListenCallback = callback;

        // Each call builds a new listener in place of the one in mFriendListener, which is
        // detached first; removeFriendListener detaches the instance held here.
        mTIMFriendshipManager.removeFriendListener(mFriendListener);
        mFriendListener = new V2TIMFriendshipListener() {
            @Override
            public void onFriendApplicationListAdded(List<V2TIMFriendApplication> v2TIMFriendApplications) {
                super.onFriendApplicationListAdded(v2TIMFriendApplications);

                if(friendListenCallback == null) return;

                JSONArray jsApplicationList = dataModel.jsFriendApplicationList(v2TIMFriendApplications);

                JSONObject jsRes = new JSONObject();
                jsRes.put("eventType", "onFriendApplicationListAdded");
                jsRes.put("applicationList", jsApplicationList);
                friendListenCallback.invokeAndKeepAlive(jsRes);
            }

            @Override
            public void onFriendApplicationListDeleted(List<String> userIDList) {
                super.onFriendApplicationListDeleted(userIDList);

                if(friendListenCallback == null) return;

                JSONArray users = new JSONArray();
                for (String userId : userIDList) {
                    users.add(userId);
                }

                JSONObject jsRes = new JSONObject();
                jsRes.put("eventType", "onFriendApplicationListDeleted");
                jsRes.put("userIdList", users);
                friendListenCallback.invokeAndKeepAlive(jsRes);
            }

            @Override
            public void onFriendApplicationListRead() {
                super.onFriendApplicationListRead();

                if(friendListenCallback == null) return;

                JSONObject jsRes = new JSONObject();
                jsRes.put("eventType", "onFriendApplicationListRead");
                friendListenCallback.invokeAndKeepAlive(jsRes);
            }

            @Override
            public void onFriendListAdded(List<V2TIMFriendInfo> infoList) {
                super.onFriendListAdded(infoList);

                if (friendListenCallback == null) return;

                JSONArray infos = dataModel.jsFriendInfoList(infoList);

                JSONObject jsRes = new JSONObject();
                jsRes.put("eventType", "onFriendListAdded");
                jsRes.put("infoList", infos);
                friendListenCallback.invokeAndKeepAlive(jsRes);
            }

            @Override
            public void onFriendListDeleted(List<String> userIDList) {
                super.onFriendListDeleted(userIDList);

                if (friendListenCallback == null) return;

                JSONArray users = new JSONArray();
                for (String userId : userIDList) {
                    users.add(userId);
                }

                JSONObject jsRes = new JSONObject();
                jsRes.put("eventType", "onFriendListDeleted");
                jsRes.put("userIdList", users);
                friendListenCallback.invokeAndKeepAlive(jsRes);
            }

            @Override
            public void onBlackListAdd(List<V2TIMFriendInfo> infoList) {
                super.onBlackListAdd(infoList);

                if (friendListenCallback == null) return;

                JSONArray infos = dataModel.jsFriendInfoList(infoList);

                JSONObject jsRes = new JSONObject();
                jsRes.put("eventType", "onBlackListAdd");
                jsRes.put("infoList", infos);
                friendListenCallback.invokeAndKeepAlive(jsRes);
            }

            @Override
            public void onBlackListDeleted(List<String> userIDList) {
                super.onBlackListDeleted(userIDList);

                if (friendListenCallback == null) return;

                JSONArray users = new JSONArray();
                for (String userId : userIDList) {
                    users.add(userId);
                }

                JSONObject jsRes = new JSONObject();
                jsRes.put("eventType", "onBlackListDeleted");
                jsRes.put("userIdList", users);
                friendListenCallback.invokeAndKeepAlive(jsRes);
            }

            @Override
            public void onFriendInfoChanged(List<V2TIMFriendInfo> infoList) {
                super.onFriendInfoChanged(infoList);

                if (friendListenCallback == null) return;

                JSONArray infos = dataModel.jsFriendInfoList(infoList);

                JSONObject jsRes = new JSONObject();
                jsRes.put("eventType", "onFriendInfoChanged");
                jsRes.put("infoList", infos);
                friendListenCallback.invokeAndKeepAlive(jsRes);
            }
        };

        mTIMFriendshipManager.addFriendListener(mFriendListener);

        JSONObject jsRes = new JSONObject();
        jsRes.put("status", true);
        // Kept alive for the same reason as in addFriendListener: the success message and every
        // later event share this one callback. No listenerId is returned, since this listener is
        // removed by calling removeFriendListener without one.
        friendListenCallback.invokeAndKeepAlive(jsRes);
    }

    /**
     * With a listenerId that is found in mFriendListenerList, only that listener is detached and
     * the method returns there. With no listenerId, or one the map does not hold, it falls through
     * and detaches the single listener installed by setFriendListener instead.
     */
    @JSMethod(uiThread = false)
    public void removeFriendListener (JSONObject params, JSCallback callback) {
        if (params.containsKey("listenerId")) {
            String listenerId = params.getString("listenerId");

            // 单独移除寄存的监听器
            if(mFriendListenerList.containsKey(listenerId)) {
                // 取消监听器
                V2TIMFriendshipListener listener = mFriendListenerList.get(listenerId);
                mTIMFriendshipManager.removeFriendListener(listener);

                // 列表中移除监听器
                mFriendListenerList.remove(listenerId);
                callbackSucc(callback);
                return;
            }
        }

        // 移除通过setFriendListener添加的监听器
        if (friendListenCallback != null) {
            // Clearing the field silences the shared listener's events, because every handler
            // built in setFriendListener checks friendListenCallback for null before sending
            // anything.
            friendListenCallback = null;
        }
       // Reached both when no listenerId was given and when the given one was not in the map;
       // callbackSucc is sent only on this path.
       mTIMFriendshipManager.removeFriendListener(mFriendListener);

        callbackSucc(callback);
    }

    @JSMethod(uiThread = false)
    public void getFriendList (JSONObject params, JSCallback callback) {
        // params is not read; the whole friend list comes back under infoList.
        mTIMFriendshipManager.getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                JSONArray jsArrFriendInfo = dataModel.jsFriendInfoList(v2TIMFriendInfos);
                JSONObject jsRes = new JSONObject();
                jsRes.put("status", true);
                jsRes.put("infoList", jsArrFriendInfo);
                callback.invoke(jsRes);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void getFriendsInfo (JSONObject params, JSCallback callback) {
        if(!params.containsKey("userIdList")) {
            callbackParam(callback, "userIdList参数为必填");
            return;
        }

        JSONArray arrUserId = params.getJSONArray("userIdList");
        List<String> userIdList = new ArrayList<>();
        for (int i = 0; i < arrUserId.size(); i++) {
            userIdList.add(arrUserId.getString(i));
        }

        // Unlike getFriendList, this answers with resultList, one result entry per requested user
        // rather than a plain info list.
        mTIMFriendshipManager.getFriendsInfo(userIdList, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfoResult> v2TIMFriendInfoResults) {
                JSONArray jsArrFriendInfoResult = dataModel.jsFriendInfoResultList(v2TIMFriendInfoResults);
                JSONObject jsRes = new JSONObject();
                jsRes.put("status", true);
                jsRes.put("resultList", jsArrFriendInfoResult);
                callback.invoke(jsRes);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void setFriendInfo (JSONObject params, JSCallback callback) {
        // userId is required because it names the friend whose info is changed; remark and custom
        // info are only set when their keys are present.
        if (!params.containsKey("userId")) {
            callbackParam(callback, "userId参数为必填");
            return;
        }
        V2TIMFriendInfo info = new V2TIMFriendInfo();
        info.setUserID(params.getString("userId"));

        if (params.containsKey("friendRemark")) {
            String friendRemark = params.getString("friendRemark");
            info.setFriendRemark(friendRemark);
        }
        if (params.containsKey("customInfo")) {
            JSONObject jsCustomInfo = params.getJSONObject("customInfo");
            info.setFriendCustomInfo(dataModel.hyCustomInfo(jsCustomInfo));
        }

        mTIMFriendshipManager.setFriendInfo(info, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void searchFriends (JSONObject params, JSCallback callback) {
        // Gated on isAuth like addFriendListener; the keywordList check below only runs once that
        // passes.
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if (!params.containsKey("keywordList")) {
            callbackParam(callback, "keywordList参数为必填");
            return;
        }
        JSONArray arrKeywordList = params.getJSONArray("keywordList");
        List<String> keywordList = new ArrayList<>();
        for (int i = 0; i < arrKeywordList.size(); i++) {
            keywordList.add(arrKeywordList.getString(i));
        }

        // Each search flag defaults to false when its key is absent, and getBooleanValue also
        // gives false for a key present with a null value.
        Boolean isSearchUserID = false;
        if (params.containsKey("isSearchUserId")) {
            isSearchUserID = params.getBooleanValue("isSearchUserId");
        }

        Boolean isSearchNickName = false;
        if (params.containsKey("isSearchNickName")) {
            isSearchNickName = params.getBooleanValue("isSearchNickName");
        }

        Boolean isSearchRemark = false;
        if (params.containsKey("isSearchRemark")) {
            isSearchRemark = params.getBooleanValue("isSearchRemark");
        }

        V2TIMFriendSearchParam searchParam = new V2TIMFriendSearchParam();
        searchParam.setKeywordList(keywordList);
        searchParam.setSearchUserID(isSearchUserID);
        searchParam.setSearchNickName(isSearchNickName);
        searchParam.setSearchRemark(isSearchRemark);
        mTIMFriendshipManager.searchFriends(searchParam, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfoResult> v2TIMFriendInfoResults) {
                // Search results use the same resultList shape as getFriendsInfo, so JS can handle
                // both the same way.
                JSONArray jsArrFriendInfoResult  = dataModel.jsFriendInfoResultList(v2TIMFriendInfoResults);
                JSONObject jsRes= new JSONObject();
                jsRes.put("status", true);
                jsRes.put("resultList", jsArrFriendInfoResult);
                callback.invoke(jsRes);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void addFriend (JSONObject params, JSCallback callback) {
        if (!params.containsKey("userId")) {
            callbackParam(callback, "userId参数为必填");
            return;
        }
        String userId = params.getString("userId");

        // The target user id goes into the constructor; every other field of the application is
        // optional and only set when its key is present.
        V2TIMFriendAddApplication addApplication = new V2TIMFriendAddApplication(userId);

        if (params.containsKey("friendRemark")) {
            String remark = params.getString("friendRemark");
            addApplication.setFriendRemark(remark);
        }
        if (params.containsKey("addWording")) {
            String wording = params.getString("addWording");
            addApplication.setAddWording(wording);
        }
        if (params.containsKey("addSource")) {
            String source = params.getString("addSource");
            addApplication.setAddSource(source);
        }
        if (params.containsKey("addType")) {
            int type = params.getIntValue("addType");
            // addType goes through hyFriendType, the same mapping deleteFromFriendList uses for
            // deleteType.
            addApplication.setAddType(dataModel.hyFriendType(type));
        }
        if (params.containsKey("friendGroup")) {
            String group = params.getString("friendGroup");
            addApplication.setFriendGroup(group);
        }

        mTIMFriendshipManager.addFriend(addApplication, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                JSONObject jsOperationResult = dataModel.jsFriendOperationResult(v2TIMFriendOperationResult);
                JSONObject jsRes = new JSONObject();
                jsRes.put("status", true);
                jsRes.put("result", jsOperationResult);
                callback.invoke(jsRes);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void deleteFromFriendList (JSONObject params, JSCallback callback) {
        // Both keys are required; with either one missing nothing is sent to the SDK.
        if (!params.containsKey("userIdList")
                || !params.containsKey("deleteType")) {
            callbackParam(callback, "userIdList和deleteType参数为必填");
            return;
        }

        JSONArray arrUserId = params.getJSONArray("userIdList");
        List<String> userIdList = new ArrayList<>();
        for (int i = 0; i < arrUserId.size(); i++) {
            userIdList.add(arrUserId.getString(i));
        }

        int deleteType = params.getIntValue("deleteType");
        // The JS int is mapped through hyFriendType before the SDK sees it, as addType is in
        // addFriend.
        int hyDeleteType = dataModel.hyFriendType(deleteType);

        mTIMFriendshipManager.deleteFromFriendList(userIdList, hyDeleteType, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                JSONArray jsResultList = dataModel.jsFriendOperationResultList(v2TIMFriendOperationResults);
                JSONObject jsRes = new JSONObject();
                jsRes.put("status", true);
                jsRes.put("resultList", jsResultList);
                callback.invoke(jsRes);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void checkFriend(JSONObject map, JSCallback callback) {
        if (map.containsKey("userIdList") && map.containsKey("checkType")) {
            List<String> userIdList = new ArrayList<>();
            JSONArray userIds = map.getJSONArray("userIdList");
            for (int i = 0; i < userIds.size(); i++) {
                userIdList.add(userIds.getString(i));
            }
            int checkType = map.getIntValue("checkType");
            // The JS check type is mapped to the SDK's value before the call.
            int hyCheckType = dataModel.hyFriendType(checkType);

            mTIMFriendshipManager.checkFriend(userIdList, hyCheckType, new V2TIMValueCallback<List<V2TIMFriendCheckResult>>() {
                @Override
                public void onSuccess(List<V2TIMFriendCheckResult> v2TIMFriendCheckResults) {
                    JSONArray json = dataModel.jsFriendCheckResultList(v2TIMFriendCheckResults);
                    JSONObject result = new JSONObject();
                    result.put("status", true);
                    result.put("resultList", json);
                    callback.invoke(result);
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(callback, code, desc);
                }
            });
        } else {
            callbackParam(callback, "userIdList和checkType参数为必填");
        }
    }

    @JSMethod(uiThread = false)
    public void getFriendApplicationList(JSONObject map, JSCallback callback) {
        mTIMFriendshipManager.getFriendApplicationList(new V2TIMValueCallback<V2TIMFriendApplicationResult>() {
            @Override
            public void onSuccess(V2TIMFriendApplicationResult result) {
                // Stored before building the reply so later index-based calls see the same list
                // the JS side was just given.
                mTimFriendApplicationList = result.getFriendApplicationList();
                JSONArray json = dataModel.jsFriendApplicationList(result.getFriendApplicationList());
                JSONObject applicationResult = new JSONObject();
                applicationResult.put("status", true);
                applicationResult.put("unreadCount", result.getUnreadCount());
                applicationResult.put("applicationList", json);

                callback.invoke(applicationResult);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }


    @JSMethod(uiThread = false)
    public void acceptFriendApplication(JSONObject map, JSCallback callback) {
        if (mTimFriendApplicationList == null || mTimFriendApplicationList.size() == 0) {
            callbackParam(callback,"index参数值非法");
            return;
        }
        if (map.containsKey("index") && map.containsKey("type")) {
            int index = map.getIntValue("index");
            // Valid range is 0 to size - 1. With 3 cached applications, index 3 or -1 is rejected.
            if (index < 0 || index >= mTimFriendApplicationList.size()) {
                callbackParam(callback,"index参数值非法");
                return;
            }
            V2TIMFriendApplication application = mTimFriendApplicationList.get(index);
            // Guards against a null entry in the SDK's list, reported the same way as an
            // out-of-range index.
            if (application == null) {
                callbackParam(callback,"index参数值非法");
                return;
            }
            int type = map.getIntValue("type");
            // The JS accept type is mapped to the SDK constant by dataModel. The raw number is
            // never passed through.
            int hyType = dataModel.hyFriendAcceptType(type);

            mTIMFriendshipManager.acceptFriendApplication(application, hyType, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
                @Override
                public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                    JSONObject json = dataModel.jsFriendOperationResult(v2TIMFriendOperationResult);
                    JSONObject applicationResult = new JSONObject();
                    applicationResult.put("status", true);
                    applicationResult.put("result", json);
                    callback.invoke(applicationResult);
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(callback, code, desc);
                }
            });
        } else {
            callbackParam(callback, "index和type参数为必填");
        }
    }


    @JSMethod(uiThread = false)
    public void refuseFriendApplication(JSONObject map, JSCallback callback) {
        if (mTimFriendApplicationList == null || mTimFriendApplicationList.size() == 0) {
            callbackParam(callback,"index参数值非法");
            return;
        }
        if (!map.containsKey("index")) {
            callbackParam(callback, "index参数为必填");
            return;
        }
        int index = map.getIntValue("index");
        if (index < 0 || index >= mTimFriendApplicationList.size()) {
            callbackParam(callback,"index参数值非法");
            return;
        }
        V2TIMFriendApplication application = mTimFriendApplicationList.get(index);
        if (application == null) {
            callbackParam(callback,"index参数值非法");
            return;
        }
        mTIMFriendshipManager.refuseFriendApplication(application, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                JSONObject json = dataModel.jsFriendOperationResult(v2TIMFriendOperationResult);
                JSONObject applicationResult = new JSONObject();
                applicationResult.put("status", true);
                applicationResult.put("result", json);
                callback.invoke(applicationResult);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void deleteFriendApplication(JSONObject map, JSCallback callback) {
        if (mTimFriendApplicationList == null || mTimFriendApplicationList.size() == 0) {
            callbackParam(callback,"index参数值非法");
            return;
        }
        if (!map.containsKey("index")) {
            callbackParam(callback, "index参数为必填");
            return;
        }
        int index = map.getIntValue("index");
        if (index < 0 || index >= mTimFriendApplicationList.size()) {
            callbackParam(callback,"index参数值非法");
            return;
        }
        V2TIMFriendApplication application = mTimFriendApplicationList.get(index);
        if (application == null) {
            callbackParam(callback,"index参数值非法");
            return;
        }
        // Delete reports only success or failure, so the reply carries no result payload.
        mTIMFriendshipManager.deleteFriendApplication(application, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void setFriendApplicationRead(JSONObject map, JSCallback callback) {
        mTIMFriendshipManager.setFriendApplicationRead(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject result = new JSONObject();
                result.put("status", true);
                callback.invoke(result);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void createFriendGroup(JSONObject map, JSCallback callback) {
        if (map.containsKey("groupName") && map.containsKey("userIdList")) {
            String groupName = map.getString("groupName");
            JSONArray userIds = map.getJSONArray("userIdList");
            List<String> userIdList = new ArrayList<>();
            for (int i = 0; i < userIds.size(); i++) {
                userIdList.add(userIds.getString(i));
            }
            // The group is created together with its initial members. Per-user outcomes come back
            // as one entry each in resultList.
            mTIMFriendshipManager.createFriendGroup(groupName, userIdList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
                @Override
                public void onSuccess(List<V2TIMFriendOperationResult> resultList) {
                    JSONArray json = dataModel.jsFriendOperationResultList(resultList);
                    JSONObject result = new JSONObject();
                    result.put("status", true);
                    result.put("resultList", json);
                    callback.invoke(result);
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(callback, code, desc);
                }
            });
        } else {
            callbackParam(callback, "groupName和userIdList参数为必填");
        }
    }

    @JSMethod(uiThread = false)
    public void getFriendGroupList(JSONObject map, JSCallback callback) {
        // Left null, not an empty list, when groupNameList is absent. That way the SDK receives no
        // filter instead of an empty one.
        List<String> groupNameList = null;
        if (map.containsKey("groupNameList")) {
            groupNameList = new ArrayList<>();
            JSONArray groupNames = map.getJSONArray("groupNameList");
            for (int i = 0; i < groupNames.size(); i++) {
                groupNameList.add(groupNames.getString(i));
            }
        }
        // The result groups are converted by dataModel and returned under "groupList".
        mTIMFriendshipManager.getFriendGroups(groupNameList, new V2TIMValueCallback<List<V2TIMFriendGroup>>() {
            @Override
            public void onSuccess(List<V2TIMFriendGroup> resultList) {
                JSONArray json = dataModel.jsFriendGroupList(resultList);
                JSONObject result = new JSONObject();
                result.put("status", true);
                result.put("groupList", json);
                callback.invoke(result);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void deleteFriendGroup(JSONObject map, JSCallback callback) {
        if (!map.containsKey("groupNameList")) {
            callbackParam(callback, "groupNameList参数为必填");
            return;
        }
        JSONArray groupNames = map.getJSONArray("groupNameList");
        List<String> groupNameList = new ArrayList<>();
        for (int i = 0; i < groupNames.size(); i++) {
            groupNameList.add(groupNames.getString(i));
        }

        mTIMFriendshipManager.deleteFriendGroup(groupNameList, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void renameFriendGroup(JSONObject map, JSCallback callback) {
        if (map.containsKey("oldName") && map.containsKey("newName")) {
            String oldName = map.getString("oldName");
            String newName = map.getString("newName");
            mTIMFriendshipManager.renameFriendGroup(oldName, newName, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    callbackSucc(callback);
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(callback, code, desc);
                }
            });
        } else {
            callbackParam(callback, "oldName和newName参数为必填");
        }
    }


    @JSMethod(uiThread = false)
    public void addFriendsToFriendGroup(JSONObject map, JSCallback callback) {
        if (map.containsKey("groupName") && map.containsKey("userIdList")) {
            String groupName = map.getString("groupName");
            JSONArray userIds = map.getJSONArray("userIdList");
            List<String> userIdList = new ArrayList<>();
            for (int i = 0; i < userIds.size(); i++) {
                userIdList.add(userIds.getString(i));
            }

            mTIMFriendshipManager.addFriendsToFriendGroup(groupName, userIdList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
                @Override
                public void onSuccess(List<V2TIMFriendOperationResult> resultList) {
                    JSONArray json = dataModel.jsFriendOperationResultList(resultList);
                    JSONObject result = new JSONObject();
                    result.put("status", true);
                    result.put("resultList", json);
                    callback.invoke(result);
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(callback, code, desc);
                }
            });
        } else {
            callbackParam(callback, "groupName和userIdList参数为必填项");
        }
    }

    @JSMethod(uiThread = false)
    public void deleteFriendsFromFriendGroup(JSONObject map, JSCallback callback) {
        if (map.containsKey("groupName") && map.containsKey("userIdList")) {
            String groupName = map.getString("groupName");
            JSONArray userIds = map.getJSONArray("userIdList");
            List<String> userIdList = new ArrayList<>();
            for (int i = 0; i < userIds.size(); i++) {
                userIdList.add(userIds.getString(i));
            }

            mTIMFriendshipManager.deleteFriendsFromFriendGroup(groupName, userIdList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
                @Override
                public void onSuccess(List<V2TIMFriendOperationResult> resultList) {
                    JSONArray json = dataModel.jsFriendOperationResultList(resultList);
                    JSONObject result = new JSONObject();
                    result.put("status", true);
                    result.put("resultList", json);
                    callback.invoke(result);
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(callback, code, desc);
                }
            });
        } else {
            callbackParam(callback, "groupName和userIdList参数为必填项");
        }
    }

    @JSMethod(uiThread = false)
    public void setOfflinePushConfig(JSONObject map, JSCallback callback) {
        // The offline push, background/foreground and download methods refuse with a parameter
        // error until isAuth is true. The friend methods are not gated.
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if (map.containsKey("businessId") && map.containsKey("deviceToken")) {
            long businessId = map.getLongValue("businessId");
            String deviceToken = map.getString("deviceToken");
            // The config is built from businessId and deviceToken. Both keys are required, so
            // neither falls back to a default.
            V2TIMOfflinePushConfig config = new V2TIMOfflinePushConfig(businessId, deviceToken);
            mTIMOfflinePushManager.setOfflinePushConfig(config, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    callbackSucc(callback);
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(callback, code, desc);
                }
            });
        } else {
            callbackParam(callback, "businessId和deviceToken为必填参数");
        }
    }

    @JSMethod(uiThread = false)
    public void doBackground(JSONObject map, JSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if (!map.containsKey("unreadCount")) {
            callbackParam(callback, "unreadCount参数为必填");
            return;
        }
        int unreadCount = map.getIntValue("unreadCount");
        // unreadCount is forwarded as given.
        mTIMOfflinePushManager.doBackground(unreadCount, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void doForeground(JSONObject map, JSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        mTIMOfflinePushManager.doForeground(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void setDownloadImageListener(JSONObject map, JSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // Only one listener is held. A second registration replaces the first, and the earlier
        // callback gets no further events.
        downloadImageCallback = callback;
        JSONObject result = new JSONObject();
        result.put("status", true);
        // invokeAndKeepAlive rather than invoke keeps this callback alive in Weex. downloadImage
        // can then report to it many times. A plain invoke would release it after this
        // confirmation.
        downloadImageCallback.invokeAndKeepAlive(result);
    }

    @JSMethod(uiThread = false)
    public void removeDownloadImageListener(JSONObject map, JSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // Download callbacks read this field when each event fires. Clearing it silences downloads
        // that are already running, and their remaining events are dropped.
        if (downloadImageCallback != null) {
            downloadImageCallback = null;
        }
        callbackSucc(callback);
    }

    @JSMethod(uiThread = false)
    public void downloadImage(JSONObject map, JSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        if (!map.containsKey("msgId")) {
            callbackParam(callback, "msgId参数为必填");
            return;
        }
        String msgId = map.getString("msgId");
        int jType = map.getIntValue("type");
        List<String> msgIds = new ArrayList<String>();
        msgIds.add(msgId);
        mTIMMessageManager.findMessages(msgIds, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                // Only one id was asked for, so an empty list means the message was not found.
                if (messages.size() == 0) {
                    callbackFail(callback, "msgId参数值非法");
                    return;
                }
                V2TIMMessage msg = messages.get(0);
                if (msg.getImageElem() == null) {
                    callbackFail(callback, "msgId参数值非法");
                    return;
                }
                // The request is answered once the message is found; the download's progress and
                // results reach JS only through downloadImageCallback, so a listener must be
                // registered first or those events are dropped.
                callbackSucc(callback);
                // Built once and shared by every event of this download, so all events carry the
                // same message snapshot.
                JSONObject jMessage = dataModel.jsMessage(msg, false);
                // Only the image element of the message is read.
                List<V2TIMImageElem.V2TIMImage> timImages = msg.getImageElem().getImageList();
                for (int i = 0; i < timImages.size(); i++) {
                    V2TIMImageElem.V2TIMImage timImage = timImages.get(i);
                    String uuid = timImage.getUUID();
                    int jsImageType = dataModel.jsImageType(timImage.getType());
                    // only the image variant of the requested type is handled
                    if (jType != jsImageType) {
                        continue;
                    }
                    String hyImagePath = "";
                    // Each variant type has its own local path: 0 uses hyDownloadPath, 1 uses
                    // hyLargeImagePath and 2 uses hyOriginImagePath. A given uuid therefore maps
                    // to a stable file per variant.
                    if (jsImageType == 0) {
                        hyImagePath = dataModel.hyDownloadPath(uuid);
                    } else if (jsImageType == 1) {
                        hyImagePath = dataModel.hyLargeImagePath(uuid);
                    } else if (jsImageType == 2) {
                        hyImagePath = dataModel.hyOriginImagePath(uuid);
                    }
                    File file = new File(hyImagePath);
                    // A file already at the path is treated as downloaded. The listener gets an
                    // immediate onSuccess and no network fetch happens.
                    if (file.exists()) {
                        if (downloadImageCallback == null) {
                            return;
                        }
                        JSONObject result = new JSONObject();
                        result.put("eventType", "onSuccess");
                        result.put("msgId", msgId);
                        result.put("message", jMessage);
                        downloadImageCallback.invokeAndKeepAlive(result);
                        // Returning here also ends the loop, so at most one variant is reported
                        // per call.
                        return;
                    }
                    // The download writes to the same path checked above, so a finished download
                    // is reused by the next call for the same variant.
                    timImage.downloadImage(hyImagePath, new V2TIMDownloadCallback() {
                        @Override
                        public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {
                            if (downloadImageCallback == null) {
                                return;
                            }
                            JSONObject result = new JSONObject();
                            result.put("eventType", "onProgress");
                            result.put("msgId", msgId);
                            result.put("message", jMessage);
                            // Sizes come straight from the SDK progress info, so JS can compute
                            // the fraction as currentSize / totalSize.
                            result.put("currentSize", v2ProgressInfo.getCurrentSize());
                            result.put("totalSize", v2ProgressInfo.getTotalSize());
                            downloadImageCallback.invokeAndKeepAlive(result);
                        }

                        @Override
                        public void onSuccess() {
                            if (downloadImageCallback == null) {
                                return;
                            }
                            JSONObject result = new JSONObject();
                            result.put("eventType", "onSuccess");
                            result.put("msgId", msgId);
                            result.put("message", jMessage);
                            downloadImageCallback.invokeAndKeepAlive(result);
                        }

                        @Override
                        public void onError(int code, String desc) {
                            if (downloadImageCallback == null) {
                                return;
                            }
                            JSONObject result = new JSONObject();
                            // Failures are sent to the listener as "onFailure" with the SDK code
                            // and desc, not through the request callback.
                            result.put("eventType", "onFailure");
                            result.put("msgId", msgId);
                            result.put("message", jMessage);
                            result.put("code", code);
                            result.put("desc", desc);
                            downloadImageCallback.invokeAndKeepAlive(result);
                        }
                    });
                }

            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void setDownloadSnapshotListener(JSONObject map, JSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // Same single-listener pattern as the image listener. Each call replaces the stored
        // callback and keeps it alive for repeated events.
        downloadSnapshotCallback = callback;
        JSONObject result = new JSONObject();
        result.put("status", true);
        downloadSnapshotCallback.invokeAndKeepAlive(result);
    }

    @JSMethod(uiThread = false)
    public void removeDownloadSnapshotListener(JSONObject map, JSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // Clearing stops further snapshot events for any callback that checks this field.
        if (downloadSnapshotCallback != null) {
            downloadSnapshotCallback = null;
        }
        callbackSucc(callback);
    }

  /* |---------------------------------------------- 消息 ----------------------------------------------| */
  /**
   * 下载视频缩略图
   */
  @JSMethod(uiThread = false)
  public void downloadSnapshot(JSONObject param, JSCallback callback) {
    // Every download and listener entry except downloadMergeMessage checks isAuth first and
    // answers with code 110 when it is false.
    if (!isAuth) {
      callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
      return;
    }
    if (!param.containsKey("msgId")) {
      callbackParam(callback, "msgId参数为必填");
      return;
    }
    String msgId = param.getString("msgId");
    List<String> msgIdList = new ArrayList<>();
    msgIdList.add(msgId);
    mTIMMessageManager.findMessages(msgIdList, new V2TIMValueCallback<List<V2TIMMessage>>() {
      public void onSuccess(List<V2TIMMessage> msgList) {
        // An empty result means no message with this id was found; this reports the generic
        // failure code 911.
        if (msgList.size() == 0) {
          callbackFail(callback, "msgId参数值非法");
          return;
        }
        // Only one id was requested, so only the first result is used.
        V2TIMMessage msg = msgList.get(0);
        if (msg.getVideoElem() == null) {
          callbackFail(callback, "msgId参数值非法");
          return;
        }
        // The call's own callback is answered once the message is found. Download progress and
        // results reach JS only through the listener set by setDownloadXxxListener.
        callbackSucc(callback);

        // Built once and attached to every event of this download, so all events for one msgId
        // carry the same message snapshot.
        JSONObject messageJs = dataModel.jsMessage(msg, false);
        V2TIMVideoElem videoElem = msg.getVideoElem();
        String snapshotUUID = videoElem.getSnapshotUUID();
        // The path comes from the snapshot UUID, so the same media always maps to the same file.
        // An existing file is taken as already downloaded.
        String uuidPath = dataModel.hySnapshotPath(snapshotUUID);
        File file = new File(uuidPath);

        if (file.exists()) {
          // A file already at the cached path is reported at once as onSuccess, with no progress
          // events. With no listener registered, nothing is reported and no download starts.
          if (downloadSnapshotCallback == null) return;
          JSONObject js = new JSONObject();
          js.put("eventType", "onSuccess");
          js.put("msgId", msgId);
          js.put("message", messageJs);
          downloadSnapshotCallback.invokeAndKeepAlive(js);
          return;
        }
        videoElem.downloadSnapshot(uuidPath, new V2TIMDownloadCallback() {
          public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
            // The listener is read each time an event fires, not when the download starts.
            // Removing it mid-download silences the remaining events, but the download itself
            // continues.
            if (downloadSnapshotCallback == null) return;
            JSONObject js = new JSONObject();
            js.put("eventType", "onProgress");
            js.put("msgId", msgId);
            js.put("message", messageJs);
            js.put("currentSize", progressInfo.getCurrentSize());
            js.put("totalSize", progressInfo.getTotalSize());
            downloadSnapshotCallback.invokeAndKeepAlive(js);
          }

          public void onSuccess() {
            if (downloadSnapshotCallback == null) return;
            JSONObject js = new JSONObject();
            js.put("eventType", "onSuccess");
            js.put("msgId", msgId);
            js.put("message", messageJs);
            downloadSnapshotCallback.invokeAndKeepAlive(js);
          }
          public void onError(int code, String desc) {
            if (downloadSnapshotCallback == null) return;
            JSONObject js = new JSONObject();
            // The JS side receives "onFailure" for SDK errors, not "onError". Listeners must match
            // on these exact eventType strings.
            js.put("eventType", "onFailure");
            js.put("msgId", msgId);
            js.put("message", messageJs);
            js.put("code", code);
            js.put("desc", desc);
            downloadSnapshotCallback.invokeAndKeepAlive(js);
          }
        });
      }

      public void onError(int code, String desc) {
        callbackFail(callback, code, desc);
      }
    });
  }


  /**
   * 设置下载视频监听器
   */
  @JSMethod(uiThread = false)
  public void setDownloadVideoListener (JSONObject param, JSCallback callback) {
    if (!isAuth) {
      callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
      return;
    }
    // Only one listener per download kind is kept; registering replaces any earlier one. It is
    // confirmed through invokeAndKeepAlive so the same callback can go on receiving events.
    downloadVideoCallback = callback;
    JSONObject js = new JSONObject();
    js.put("status", true);
    downloadVideoCallback.invokeAndKeepAlive(js);

  }

  /**
   * 移除下载视频监听器
   */
  @JSMethod(uiThread = false)
  public void removeDownloadVideoListener (JSONObject param, JSCallback callback) {
    if (!isAuth) {
      callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
      return;
    }
    // Removing is idempotent and reports success even when no listener was set.
    if (downloadVideoCallback != null) {
      downloadVideoCallback = null;
    }
    callbackSucc(callback);
  }

  /**
   * 下载视频
   */
  @JSMethod(uiThread = false)
  public void downloadVideo(JSONObject param, JSCallback callback) {
    if (!isAuth) {
      callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
      return;
    }
    if (!param.containsKey("msgId")) {
      callbackParam(callback, "msgId参数为必填");
      return;
    }
    String msgId = param.getString("msgId");
    List<String> msgIdList = new ArrayList<>();
    msgIdList.add(msgId);
    mTIMMessageManager.findMessages(msgIdList, new V2TIMValueCallback<List<V2TIMMessage>>() {
      public void onSuccess(List<V2TIMMessage> msgList) {
        if (msgList.size() == 0) {
          callbackFail(callback, "msgId参数值非法");
          return;
        }
        V2TIMMessage msg = msgList.get(0);
        if (msg.getVideoElem() == null) {
          callbackFail(callback, "msgId参数值非法");
          return;
        }
        callbackSucc(callback);

        JSONObject messageJs = dataModel.jsMessage(msg, false);
        V2TIMVideoElem videoElem = msg.getVideoElem();
        String videoUUID = videoElem.getVideoUUID();
        // Video, sound and file downloads share hyDownloadPath, while snapshots use
        // hySnapshotPath. A UUID therefore resolves to the same file across these three kinds.
        String uuidPath = dataModel.hyDownloadPath(videoUUID);
        File file = new File(uuidPath);

        if (file.exists()) {
          if (downloadVideoCallback == null) return;
          JSONObject js = new JSONObject();
          js.put("eventType", "onSuccess");
          js.put("msgId", msgId);
          js.put("message", messageJs);
          downloadVideoCallback.invokeAndKeepAlive(js);
          return;
        }
        videoElem.downloadVideo(uuidPath, new V2TIMDownloadCallback() {
          public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
            if (downloadVideoCallback == null) return;
            JSONObject js = new JSONObject();
            js.put("eventType", "onProgress");
            js.put("msgId", msgId);
            js.put("message", messageJs);
            js.put("currentSize", progressInfo.getCurrentSize());
            js.put("totalSize", progressInfo.getTotalSize());
            downloadVideoCallback.invokeAndKeepAlive(js);
          }

          public void onSuccess() {
            if (downloadVideoCallback == null) return;
            JSONObject js = new JSONObject();
            js.put("eventType", "onSuccess");
            js.put("msgId", msgId);
            js.put("message", messageJs);
            downloadVideoCallback.invokeAndKeepAlive(js);
          }
          public void onError(int code, String desc) {
            if (downloadVideoCallback == null) return;
            JSONObject js = new JSONObject();
            js.put("eventType", "onFailure");
            js.put("msgId", msgId);
            js.put("message", messageJs);
            js.put("code", code);
            js.put("desc", desc);
            downloadVideoCallback.invokeAndKeepAlive(js);
          }
        });
      }

      public void onError(int code, String desc) {
        callbackFail(callback, code, desc);
      }
    });
  }


  /**
   * 设置下载声音监听器
   */
  @JSMethod(uiThread = false)
  public void setDownloadSoundListener (JSONObject param, JSCallback callback) {
    if (!isAuth) {
      callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
      return;
    }
    downloadSoundCallback = callback;
    JSONObject js = new JSONObject();
    js.put("status", true);
    downloadSoundCallback.invokeAndKeepAlive(js);

  }

  /**
   * 移除下载声音监听器
   */
  @JSMethod(uiThread = false)
  public void removeDownloadSoundListener (JSONObject param, JSCallback callback) {
    if (!isAuth) {
      callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
      return;
    }
    if (downloadSoundCallback != null) {
      downloadSoundCallback = null;
    }
    callbackSucc(callback);
  }

  /**
   * 下载声音
   */
  @JSMethod(uiThread = false)
  public void downloadSound(JSONObject param, JSCallback callback) {
    if (!isAuth) {
      callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
      return;
    }
    if (!param.containsKey("msgId")) {
      callbackParam(callback, "msgId参数为必填");
      return;
    }
    String msgId = param.getString("msgId");
    List<String> msgIdList = new ArrayList<>();
    msgIdList.add(msgId);
    mTIMMessageManager.findMessages(msgIdList, new V2TIMValueCallback<List<V2TIMMessage>>() {
      public void onSuccess(List<V2TIMMessage> msgList) {
        if (msgList.size() == 0) {
          callbackFail(callback, "msgId参数值非法");
          return;
        }
        V2TIMMessage msg = msgList.get(0);
        if (msg.getSoundElem() == null) {
          callbackFail(callback, "msgId参数值非法");
          return;
        }
        callbackSucc(callback);

        JSONObject messageJs = dataModel.jsMessage(msg, false);
        V2TIMSoundElem soundElem = msg.getSoundElem();
        String soundUUID = soundElem.getUUID();
        String uuidPath = dataModel.hyDownloadPath(soundUUID);
        File file = new File(uuidPath);

        if (file.exists()) {
          if (downloadSoundCallback == null) return;
          JSONObject js = new JSONObject();
          js.put("eventType", "onSuccess");
          js.put("msgId", msgId);
          js.put("message", messageJs);
          downloadSoundCallback.invokeAndKeepAlive(js);
          return;
        }
        soundElem.downloadSound(uuidPath, new V2TIMDownloadCallback() {
          public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
            if (downloadSoundCallback == null) return;
            JSONObject js = new JSONObject();
            js.put("eventType", "onProgress");
            js.put("msgId", msgId);
            js.put("message", messageJs);
            js.put("currentSize", progressInfo.getCurrentSize());
            js.put("totalSize", progressInfo.getTotalSize());
            downloadSoundCallback.invokeAndKeepAlive(js);
          }

          public void onSuccess() {
            if (downloadSoundCallback == null) return;
            JSONObject js = new JSONObject();
            js.put("eventType", "onSuccess");
            js.put("msgId", msgId);
            js.put("message", messageJs);
            downloadSoundCallback.invokeAndKeepAlive(js);
          }
          public void onError(int code, String desc) {
            if (downloadSoundCallback == null) return;
            JSONObject js = new JSONObject();
            js.put("eventType", "onFailure");
            js.put("msgId", msgId);
            js.put("message", messageJs);
            js.put("code", code);
            js.put("desc", desc);
            downloadSoundCallback.invokeAndKeepAlive(js);
          }
        });
      }

      public void onError(int code, String desc) {
        callbackFail(callback, code, desc);
      }
    });
  }

  /**
   * 设置下载文件监听器
   */
  @JSMethod(uiThread = false)
  public void setDownloadFileListener (JSONObject param, JSCallback callback) {
    if (!isAuth) {
      callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
      return;
    }
    downloadFileCallback = callback;
    JSONObject js = new JSONObject();
    js.put("status", true);
    downloadFileCallback.invokeAndKeepAlive(js);

  }

  /**
   * 移除下载文件监听器
   */
  @JSMethod(uiThread = false)
  public void removeDownloadFileListener (JSONObject param, JSCallback callback) {
    if (!isAuth) {
      callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
      return;
    }
    if (downloadFileCallback != null) {
      downloadFileCallback = null;
    }
    callbackSucc(callback);
  }

  /**
   * 下载文件
   */
  @JSMethod(uiThread = false)
  public void downloadFile(JSONObject param, JSCallback callback) {
    if (!isAuth) {
      callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
      return;
    }
    if (!param.containsKey("msgId")) {
      callbackParam(callback, "msgId参数为必填");
      return;
    }
    String msgId = param.getString("msgId");
    List<String> msgIdList = new ArrayList<>();
    msgIdList.add(msgId);
    mTIMMessageManager.findMessages(msgIdList, new V2TIMValueCallback<List<V2TIMMessage>>() {
      public void onSuccess(List<V2TIMMessage> msgList) {
        if (msgList.size() == 0) {
          callbackFail(callback, "msgId参数值非法");
          return;
        }
        V2TIMMessage msg = msgList.get(0);
        if (msg.getFileElem() == null) {
          callbackFail(callback, "msgId参数值非法");
          return;
        }
        callbackSucc(callback);

        JSONObject messageJs = dataModel.jsMessage(msg, false);
        V2TIMFileElem fileElem = msg.getFileElem();
        String fileUUID = fileElem.getUUID();
        String uuidPath = dataModel.hyDownloadPath(fileUUID);
        File file = new File(uuidPath);

        if (file.exists()) {
          if (downloadFileCallback == null) return;
          JSONObject js = new JSONObject();
          js.put("eventType", "onSuccess");
          js.put("msgId", msgId);
          js.put("message", messageJs);
          downloadFileCallback.invokeAndKeepAlive(js);
          return;
        }
        fileElem.downloadFile(uuidPath, new V2TIMDownloadCallback() {
          public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
            if (downloadFileCallback == null) return;
            JSONObject js = new JSONObject();
            js.put("eventType", "onProgress");
            js.put("msgId", msgId);
            js.put("message", messageJs);
            js.put("currentSize", progressInfo.getCurrentSize());
            js.put("totalSize", progressInfo.getTotalSize());
            downloadFileCallback.invokeAndKeepAlive(js);
          }

          public void onSuccess() {
            if (downloadFileCallback == null) return;
            JSONObject js = new JSONObject();
            js.put("eventType", "onSuccess");
            js.put("msgId", msgId);
            js.put("message", messageJs);
            downloadFileCallback.invokeAndKeepAlive(js);
          }
          public void onError(int code, String desc) {
            if (downloadFileCallback == null) return;
            JSONObject js = new JSONObject();
            js.put("eventType", "onFailure");
            js.put("msgId", msgId);
            js.put("message", messageJs);
            js.put("code", code);
            js.put("desc", desc);
            downloadFileCallback.invokeAndKeepAlive(js);
          }
        });
      }

      public void onError(int code, String desc) {
        callbackFail(callback, code, desc);
      }
    });
  }

  /**
   * 下载合并消息
   */
  @JSMethod(uiThread = false)
  public void downloadMergeMessage(JSONObject param, JSCallback callback) {
    // Unlike the other downloads this entry does not check isAuth, and it has no listener. Its
    // result goes to the call's own callback.
    if (!param.containsKey("msgId")) {
      callbackParam(callback, "msgId参数为必填");
      return;
    }
    String msgId = param.getString("msgId");
    List<String> msgIdList = new ArrayList<>();
    msgIdList.add(msgId);
    mTIMMessageManager.findMessages(msgIdList, new V2TIMValueCallback<List<V2TIMMessage>>() {
      public void onSuccess(List<V2TIMMessage> msgList) {
        if (msgList.size() == 0) {
          callbackFail(callback, "msgId参数值非法");
          return;
        }
        V2TIMMessage msg = msgList.get(0);
        JSONObject messageJs = dataModel.jsMessage(msg, false);
        V2TIMMergerElem mergerElem = msg.getMergerElem();
        mergerElem.downloadMergerMessage(new V2TIMValueCallback<List<V2TIMMessage>>() {
          public void onSuccess (List<V2TIMMessage> mergedMsgList) {
            JSONObject js = new JSONObject();
            js.put("status", true);
            js.put("msgId", msgId);
            js.put("message", messageJs);
            js.put("messageList", dataModel.jsMessageList(mergedMsgList, false));
            // invoke, not invokeAndKeepAlive, so this is a one-shot reply on the call's callback.
            callback.invoke(js);
          }
          public void onError (int code, String desc) {
            callbackFail(callback, code, desc);
          }
        });

      }

      public void onError(int code, String desc) {
        callbackFail(callback, code, desc);
      }
    });

  }

  /**
   * 检查并申请存储读写和电话状态权限
   */
  public boolean checkPermission() {
    // Runtime permissions exist only from Android 6.0 (API 23). Below that they are granted at
    // install, so the method returns true.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      List<String> permissions = new ArrayList<>();
      if (ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
      }
      if (ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
      }


      if (ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
        permissions.add(Manifest.permission.READ_PHONE_STATE);
      }

      // Only the missing permissions are requested, with request code 257. The answer arrives
      // later through the activity's permission result, so false here means "not granted yet", not
      // "denied".
      if (permissions.size() != 0) {
        // The Weex instance context must be an Activity for this cast to succeed.
        ActivityCompat.requestPermissions((Activity) mWXSDKInstance.getContext(),
                permissions.toArray(new String[permissions.size()]),257);
        return false;
      }
    }
    return true;
  }


  /**
   * Reads two hex digits per byte; a trailing odd character is ignored. Example: "7f80" gives
   * {0x7f, (byte)0x80 = -128}.
   */
  private byte[] hexStr2Bytes(String src){
    int l=src.length()/2; //计算长度
    System.out.println(l);
    byte[] ret = new byte[l]; //分配存储空间

    for (int i = 0; i < l; i++) {
      // 按整数解析后截断，使 0x80-0xff 也能转换
      ret[i] = (byte) Integer.decode("0x" + src.substring(i*2, i*2+1) + src.substring(i*2+1,i*2+2)).intValue();
    }
    return ret;
  }

  /**
   * Decodes hex pairs into bytes and then reads them as UTF-8. Only the lowercase digits in the
   * table below are recognised. Example: "4142" gives 4*16+1 = 65 and 4*16+2 = 66, which is "AB".
   */
  private String hexStr2Str(String hexStr) throws UnsupportedEncodingException {
    String str = "0123456789abcdef";
    char[] hexs = hexStr.toCharArray();
    byte[] bytes = new byte[hexStr.length() / 2];
    int n;
    for (int i = 0; i < bytes.length; i++) {
      // indexOf gives the digit value 0 to 15; the high digit is scaled by 16.
      n = str.indexOf(hexs[2 * i]) * 16;
      n += str.indexOf(hexs[2 * i + 1]);
      bytes[i] = (byte) (n & 0xff);
    }
    return new String(bytes,"UTF-8");
  }

  /**
   * Parameter errors use code 110 and generic failures 911. Both send the same {code, msg} shape,
   * so JS tells them apart only by the code.
   */
  private void callbackParam(JSCallback callback, int code, String msg) {
    JSONObject js = new JSONObject();
    js.put("code", code);
    js.put("msg", msg);
    callback.invoke(js);
  }

  private void callbackParam(JSCallback callback, String msg) {
    this.callbackParam(callback, 110, msg);
  }

  /**
   * isKeepAlive chooses invokeAndKeepAlive, which lets the callback fire again. invoke is for a
   * single reply.
   */
  private void callbackSucc(JSCallback callback, Boolean success, Boolean isKeepAlive) {
    JSONObject js = new JSONObject();
    js.put("status", success);
    if (isKeepAlive) {
      callback.invokeAndKeepAlive(js);
    } else {
      callback.invoke(js);
    }
  }

  private void callbackSucc(JSCallback callback, Boolean success) {
    this.callbackSucc(callback, success, false);
  }

  private void callbackSucc(JSCallback callback) {
    this.callbackSucc(callback, true, false);
  }

  private void callbackFail(JSCallback callback, int code, String msg) {
    JSONObject js = new JSONObject();
    js.put("code", code);
    js.put("msg", msg);
    callback.invoke(js);
  }

  private void callbackFail(JSCallback callback, String msg) {
    this.callbackFail(callback, 911, msg);
  }
}
