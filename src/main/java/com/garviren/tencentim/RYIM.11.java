package com.garviren.tencentim;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendApplicationResult;
import com.tencent.imsdk.v2.V2TIMFriendCheckResult;
import com.tencent.imsdk.v2.V2TIMFriendGroup;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMFriendshipManager;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.tencent.imsdk.v2.V2TIMOfflinePushManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Weex module that forwards JS calls to the Tencent IM V2 friendship, message and offline push
 * managers. Each method takes its arguments as a JSON map and answers through the JSCallback;
 * successful replies carry "status": true plus a payload.
 */
public class RYIM extends WXModule {

    private RYIMDataModel dataModel;
    private Boolean isAuth;

    private V2TIMFriendshipManager mTIMFriendshipManager;
    private V2TIMMessageManager mTIMMessageManager;
    private V2TIMOfflinePushManager mTIMOfflinePushManager;

    /**
     * Snapshot from the last successful getFriendApplicationList. The "index" argument of accept,
     * refuse and delete is a position in this list. Those calls do not update the list, so indexes
     * keep pointing at the old snapshot until the next fetch.
     */
    private List<V2TIMFriendApplication> mTimFriendApplicationList;


    @JSMethod(uiThread = false)
    public void checkFriend(JSONObject map, JSCallback success) {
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
                    success.invoke(result);
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(success, code, desc);
                }
            });
        } else {
            callbackParam(success, "userIdList和checkType参数为必填");
        }
    }

    @JSMethod(uiThread = false)
    public void getFriendApplicationList(JSONObject map, JSCallback success) {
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

                success.invoke(applicationResult);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(success, code, desc);
            }
        });
    }


    @JSMethod(uiThread = false)
    public void acceptFriendApplication(JSONObject map, JSCallback success) {
        if (mTimFriendApplicationList.size() == 0) return;
        if (map.containsKey("index") && map.containsKey("type")) {
            int index = map.getIntValue("index");
            // Valid range is 0 to size - 1. With 3 cached applications, index 3 or -1 is rejected.
            if (index < 0 || index >= mTimFriendApplicationList.size()) {
                callbackParam(success,"index参数值非法");
                return;
            }
            V2TIMFriendApplication application = mTimFriendApplicationList.get(index);
            // Guards against a null entry in the SDK's list, reported the same way as an
            // out-of-range index.
            if (application == null) {
                callbackParam(success,"index参数值非法");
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
                    success.invoke(applicationResult);
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(success, code, desc);
                }
            });
        } else {
            callbackParam(success, "index和type参数为必填");
        }
    }


    @JSMethod(uiThread = false)
    public void refuseFriendApplication(JSONObject map, JSCallback success) {
        if (mTimFriendApplicationList.size() == 0) return;
        if (!map.containsKey("index")) {
            callbackParam(success, "index参数为必填");
            return;
        }
        int index = map.getIntValue("index");
        if (index < 0 || index >= mTimFriendApplicationList.size()) {
            callbackParam(success,"index参数值非法");
            return;
        }
        V2TIMFriendApplication application = mTimFriendApplicationList.get(index);
        if (application == null) {
            callbackParam(success,"index参数值非法");
            return;
        }
        mTIMFriendshipManager.refuseFriendApplication(application, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                JSONObject json = dataModel.jsFriendOperationResult(v2TIMFriendOperationResult);
                JSONObject applicationResult = new JSONObject();
                applicationResult.put("status", true);
                applicationResult.put("result", json);
                success.invoke(applicationResult);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(success, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void deleteFriendApplication(JSONObject map, JSCallback success) {
        if (mTimFriendApplicationList.size() == 0) return;
        if (!map.containsKey("index")) {
            callbackParam(success, "index参数为必填");
            return;
        }
        int index = map.getIntValue("index");
        if (index < 0 || index >= mTimFriendApplicationList.size()) {
            callbackParam(success,"index参数值非法");
            return;
        }
        V2TIMFriendApplication application = mTimFriendApplicationList.get(index);
        if (application == null) {
            callbackParam(success,"index参数值非法");
            return;
        }
        // Delete reports only success or failure, so the reply carries no result payload.
        mTIMFriendshipManager.deleteFriendApplication(application, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(success);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(success, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void setFriendApplicationRead(JSONObject map, JSCallback success) {
        mTIMFriendshipManager.setFriendApplicationRead(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject result = new JSONObject();
                result.put("status", true);
                success.invoke(result);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(success, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void createFriendGroup(JSONObject map, JSCallback success) {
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
                    success.invoke(result);
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(success, code, desc);
                }
            });
        } else {
            callbackParam(success, "groupName和userIdList参数为必填");
        }
    }

    @JSMethod(uiThread = false)
    public void getFriendGroupList(JSONObject map, JSCallback success) {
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
                success.invoke(result);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(success, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void deleteFriendGroup(JSONObject map, JSCallback success) {
        if (!map.containsKey("groupNameList")) {
            callbackParam(success, "groupNameList参数为必填");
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
                callbackSucc(success);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(success, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void renameFriendGroup(JSONObject map, JSCallback success) {
        if (map.containsKey("oldName") && map.containsKey("newName")) {
            String oldName = map.getString("oldName");
            String newName = map.getString("newName");
            mTIMFriendshipManager.renameFriendGroup(oldName, newName, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    callbackSucc(success);
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(success, code, desc);
                }
            });
        } else {
            callbackParam(success, "oldName和newName参数为必填");
        }
    }


    @JSMethod(uiThread = false)
    public void addFriendsToFriendGroup(JSONObject map, JSCallback success) {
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
                    success.invoke(result);
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(success, code, desc);
                }
            });
        } else {
            callbackParam(success, "groupName和userIdList参数为必填项");
        }
    }

    @JSMethod(uiThread = false)
    public void deleteFriendsFromFriendGroup(JSONObject map, JSCallback success) {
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
                    success.invoke(result);
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(success, code, desc);
                }
            });
        } else {
            callbackParam(success, "groupName和userIdList参数为必填项");
        }
    }

    @JSMethod(uiThread = false)
    public void setOfflinePushConfig(JSONObject map, JSCallback success) {
        // The offline push, background/foreground and download methods refuse with a parameter
        // error until isAuth is true. The friend methods are not gated.
        if (!isAuth) {
            callbackParam(success, "您未注册sdktoken平台应用, 请先开通");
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
                    callbackSucc(success);
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(success, code, desc);
                }
            });
        } else {
            callbackParam(success, "businessId和deviceToken为必填参数");
        }
    }

    @JSMethod(uiThread = false)
    public void doBackground(JSONObject map, JSCallback success) {
        if (!isAuth) {
            callbackParam(success, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if (!map.containsKey("unreadCount")) {
            callbackParam(success, "unreadCount参数为必填");
            return;
        }
        int unreadCount = map.getIntValue("unreadCount");
        // unreadCount is forwarded as given.
        mTIMOfflinePushManager.doBackground(unreadCount, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(success);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(success, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void doForeground(JSONObject map, JSCallback success) {
        if (!isAuth) {
            callbackParam(success, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        mTIMOfflinePushManager.doForeground(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(success);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(success, code, desc);
            }
        });
    }

    /**
     * Shared by every downloadImage call. Each event carries msgId so JS can tell concurrent
     * downloads apart.
     */
    private JSCallback downloadImageCallback;

    @JSMethod(uiThread = false)
    public void setDownloadImageListener(JSONObject map, JSCallback success) {
        if (!isAuth) {
            callbackParam(success, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // Only one listener is held. A second registration replaces the first, and the earlier
        // callback gets no further events.
        downloadImageCallback = success;
        JSONObject result = new JSONObject();
        result.put("status", true);
        // invokeAndKeepAlive rather than invoke keeps this callback alive in Weex. downloadImage
        // can then report to it many times. A plain invoke would release it after this
        // confirmation.
        downloadImageCallback.invokeAndKeepAlive(result);
    }

    @JSMethod(uiThread = false)
    public void removeDownloadImageListener(JSONObject map, JSCallback success) {
        if (!isAuth) {
            callbackParam(success, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // Download callbacks read this field when each event fires. Clearing it silences downloads
        // that are already running, and their remaining events are dropped.
        if (downloadImageCallback != null) {
            downloadImageCallback = null;
        }
        callbackSucc(success);
    }

    @JSMethod(uiThread = false)
    public void downloadImage(JSONObject map, JSCallback success) {
        if (!isAuth) {
            callbackParam(success, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        if (!map.containsKey("msgId") && !map.containsKey("type")) {
            callbackParam(success, "msgId参数为必填");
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
                    callbackFail(success, "msgId参数值非法");
                    return;
                }
                V2TIMMessage msg = messages.get(0);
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
                callbackFail(success, code, desc);
            }
        });
        // The request callback is answered here right away, before findMessages reports back.
        // Download progress and results reach JS only through downloadImageCallback, so a listener
        // must be registered first or those events are dropped.
        callbackSucc(success);
    }

    private JSCallback downloadSnapshotCallback;

    @JSMethod(uiThread = false)
    public void setDownloadSnapshotListener(JSONObject map, JSCallback success) {
        if (!isAuth) {
            callbackParam(success, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // Same single-listener pattern as the image listener. Each call replaces the stored
        // callback and keeps it alive for repeated events.
        downloadSnapshotCallback = success;
        JSONObject result = new JSONObject();
        result.put("status", true);
        downloadSnapshotCallback.invokeAndKeepAlive(result);
    }

    @JSMethod(uiThread = false)
    public void removeDownloadSnapshotListener(JSONObject map, JSCallback success) {
        if (!isAuth) {
            callbackParam(success, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // Clearing stops further snapshot events for any callback that checks this field.
        if (downloadSnapshotCallback != null) {
            downloadSnapshotCallback = null;
        }
        callbackSucc(success);
    }

}
