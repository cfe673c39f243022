package com.garviren.tencentim;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSignalingListener;
import com.tencent.imsdk.v2.V2TIMSignalingManager;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Weex module that exposes the IM SDK's simple-message and signaling calls to JS. One-shot calls
 * answer through the JSCallback they were given. Listener registrations keep their callback alive
 * so that every later event can reach it.
 */
public class RYIM extends WXModule {

    private RYIMDataModel dataModel;
    private Boolean isAuth;

    private V2TIMManager mTIMManager;
    private V2TIMSimpleMsgListener mSimpleMsgListener;
    private JSCallback mSimpleMsgListenCallback;
    // 保存多 listener，在removeListener时可以只删除一个
    private HashMap<String, V2TIMSimpleMsgListener> mSimpleMsgListenerList;

    private V2TIMSignalingManager mSignalingManager;
    private V2TIMSignalingListener mSignalingListener;
    private JSCallback mSignalingListenCallback;
    /**
     * Listeners from addSignalingListener, keyed by the random UUID made for each call.
     * removeSignalingListener with a listenerId looks them up here.
     */
    private HashMap<String, V2TIMSignalingListener> mSignalingListenerList;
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
        mSimpleMsgListener = new V2TIMSimpleMsgListener() {
            @Override
            public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
                super.onRecvC2CTextMessage(msgID, sender, text);
                if (mSimpleMsgListenCallback == null) {
                    return;
                }
                JSONObject jsuserinfo = dataModel.jsUserInfo(sender);
                JSONObject res = new JSONObject();
                res.put("eventType", "onRecvC2CTextMessage");
                res.put("msgId", msgID);
                res.put("sender", jsuserinfo);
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
                JSONObject jsuserinfo = dataModel.jsUserInfo(sender);
                // Decodes with the platform default charset, which on Android is UTF-8. That
                // matches the UTF-8 encoding used by the custom-message send methods.
                String customDataStr = new String(customData);
                JSONObject res = new JSONObject();
                res.put("eventType", "onRecvC2CCustomMessage");
                res.put("msgId", msgID);
                res.put("customData", customDataStr);
                res.put("sender", jsuserinfo);
                mSimpleMsgListenCallback.invokeAndKeepAlive(res);

            }

            @Override
            public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
                super.onRecvGroupTextMessage(msgID, groupID, sender, text);
                if (mSimpleMsgListenCallback == null) {
                    return;
                }
                JSONObject jsmeminfo = dataModel.jsGroupMemberInfo(sender);
                JSONObject res = new JSONObject();
                res.put("eventType", "onRecvGroupTextMessage");
                res.put("msgId", msgID);
                res.put("groupId", groupID);
                res.put("sender", jsmeminfo);
                res.put("text", text);
                mSimpleMsgListenCallback.invokeAndKeepAlive(res);
            }

            @Override
            public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {
                super.onRecvGroupCustomMessage(msgID, groupID, sender, customData);
                if (mSimpleMsgListenCallback == null) {
                    return;
                }
                JSONObject jsmeminfo = dataModel.jsGroupMemberInfo(sender);
                String customDataStr = new String(customData);

                JSONObject res = new JSONObject();
                res.put("eventType", "onRecvGroupCustomMessage");
                res.put("msgId", msgID);
                res.put("groupId", groupID);
                res.put("sender", jsmeminfo);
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



}
