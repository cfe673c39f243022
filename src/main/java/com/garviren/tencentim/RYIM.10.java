package com.garviren.tencentim;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMFriendSearchParam;
import com.tencent.imsdk.v2.V2TIMFriendshipListener;
import com.tencent.imsdk.v2.V2TIMFriendshipManager;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Weex module that exposes the IM friendship and self profile calls to JS. Every method runs off
 * the UI thread, answers through the JSCallback it is given, and reports SDK failures through
 * callbackFail with the SDK's code and description, or missing parameters through callbackParam.
 */
public class RYIM extends WXModule {
    /**
     * Checked by addFriendListener and searchFriends; when false they answer through callbackParam
     * and go no further.
     */
    private Boolean isAuth;
    private RYIMDataModel dataModel;

    /// 腾讯IM实例对象
    private V2TIMManager mTIMManager;
    /// 好友实例对象
    private V2TIMFriendshipManager mTIMFriendshipManager;

    // 好友相关监听器
    private HashMap<String, V2TIMFriendshipListener> mFriendListenerList;
    /**
     * Callback and listener of the single listener set by setFriendListener, kept apart from
     * mFriendListenerList and removed by calling removeFriendListener without a listenerId.
     */
    private JSCallback friendListenCallback;
    private V2TIMFriendshipListener mFriendListener;
    private List<V2TIMFriendApplication> mTimFriendApplicationList;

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
                JSONArray jsArrFriendOperator = dataModel.jsFriendOperationResultList(v2TIMFriendOperationResults);
                JSONObject jsRes = new JSONObject();
                // status true reports that the SDK call itself succeeded; the outcome for each
                // user is in resultList.
                jsRes.put("status", true);
                jsRes.put("resultList", jsArrFriendOperator);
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
                JSONArray jsArrFriendOperator = dataModel.jsFriendOperationResultList(v2TIMFriendOperationResults);
                JSONObject jsRes = new JSONObject();
                jsRes.put("status", true);
                jsRes.put("resultList", jsArrFriendOperator);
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

        // Each call builds a new listener and overwrites mFriendListener; removeFriendListener
        // only ever detaches the instance held here at that moment.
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
                JSONArray jsArrFriendOperator = dataModel.jsFriendOperationResultList(v2TIMFriendOperationResults);
                JSONObject jsRes = new JSONObject();
                jsRes.put("status", true);
                jsRes.put("resultList", jsArrFriendOperator);
                callback.invoke(jsRes);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }
}
