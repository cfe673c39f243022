package com.garviren.tencentim;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationManager;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMGroupApplication;
import com.tencent.imsdk.v2.V2TIMGroupApplicationResult;
import com.tencent.imsdk.v2.V2TIMGroupManager;
import com.tencent.imsdk.v2.V2TIMGroupMemberOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Weex module that maps JS calls onto the V2TIM managers. Each call checks its required keys,
 * forwards to the SDK, and replies through the JS callback. The listener methods use
 * invokeAndKeepAlive so one callback can receive many events.
 */
public class RYIM extends WXModule {
    private V2TIMManager mTIMManager;
    private V2TIMGroupManager mTIMGroupManager;
    private V2TIMConversationManager mTIMConversationManager;
    /**
     * Cache from the last successful getGroupApplicationList. Accept and refuse find an
     * application by its index in this list, so JS must fetch the list first, and indexes follow
     * that fetch's order.
     */
    private List<V2TIMGroupApplication> mGroupApplicationList;
    /**
     * Listeners created by addConversationListener, keyed by the listenerId handed back to JS, so
     * each one can be removed on its own.
     */
    private HashMap<String, V2TIMConversationListener> mConversationListenerList;
    /**
     * Single shared listener slot used by setConversationListener. It is separate from the keyed
     * map above.
     */
    private V2TIMConversationListener mConversationListener;
    private RYIMDataModel dataModel;
    /**
     * Checked by addConversationListener before it registers anything.
     */
    private Boolean isAuth;
    /**
     * Callback for the shared listener. The listener reads this field when each event arrives, so
     * nulling it silences the listener even while it is still registered.
     */
    private JSCallback conversationListenCallback;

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
        // Overwrites the shared slot on each call. Only the listener held here is reached by the
        // fallback removal below.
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
                V2TIMConversationListener mConversationListener = mConversationListenerList.get(listenerId);
                mTIMConversationManager.removeConversationListener(mConversationListener);
                mConversationListenerList.remove(listenerId);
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
        String conversation_id = param.getString("conversationId");
        mTIMConversationManager.getConversation(conversation_id, new V2TIMValueCallback<V2TIMConversation>() {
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
        JSONArray conversation_id_list = param.getJSONArray("conversationIdList");
        List<String> convIdList = new ArrayList<>();
        for (int i=0; i<conversation_id_list.size(); i++) {
            convIdList.add(conversation_id_list.getString(i));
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
        String conversation_id = param.getString("conversationId");
        mTIMConversationManager.deleteConversation(conversation_id, new V2TIMCallback() {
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
            public void onSuccess(Long aLong) {
                JSONObject ret = new JSONObject();
                ret.put("status", true);
                // The SDK gives a boxed Long, which is put into the reply as is.
                ret.put("total", aLong);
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
        ArrayList<String> loadUserList = new ArrayList<>();
        JSONArray userIdList = param.getJSONArray("userIdList");
        for (int i=0; i<userIdList.size(); i++) {
            loadUserList.add(userIdList.getString(i));
        }
        mTIMManager.getUsersInfo(loadUserList, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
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
}
