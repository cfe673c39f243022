package com.garviren.tencentim;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * This is a Weex module that exposes IM group calls and group events to JS. Events reach JS in two
 * ways: any number of listeners keyed by a random listenerId in mGroupListenerList, or one shared
 * listener in mGroupListener. The shared listener sends to whichever callback is currently held in
 * groupListenCallback.
 */
public class RYIM extends WXModule {
    //IM SDK 管理器
    private V2TIMManager mTIMManager;
    //SDK是否开通
    private Boolean isAuth;
    //群监听器（按listenerId保存）
    private HashMap<String,V2TIMGroupListener> mGroupListenerList;
    //群资料更改监听器
    private V2TIMGroupListener mGroupListener;
    //群资料更改监听回调
    private JSCallback groupListenCallback;
    //数据转换
    private RYIMDataModel dataModel;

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
                    JSONObject onSuccCallback = new JSONObject();
                    onSuccCallback.put("status", true);
                    onSuccCallback.put("groupId", data);
                    // A plain invoke is used because createGroup replies exactly once.
                    callback.invoke(onSuccCallback);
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
                    JSONObject onSuccCallback = new JSONObject();
                    onSuccCallback.put("eventType","onMemberEnter");
                    onSuccCallback.put("groupId",groupID);
                    onSuccCallback.put("memberList", jsMemberList);
                    // invokeAndKeepAlive keeps the JS callback usable after this call. A plain
                    // invoke would release it, and later events for this listener could not be
                    // delivered.
                    callback.invokeAndKeepAlive(onSuccCallback);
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
                    JSONObject onSuccCallback = new JSONObject();
                    onSuccCallback.put("eventType","onMemberLeave");
                    onSuccCallback.put("groupId",groupID);
                    onSuccCallback.put("member", jsGroupMember);
                    callback.invokeAndKeepAlive(onSuccCallback);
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
                    JSONObject onSuccCallback = new JSONObject();
                    onSuccCallback.put("eventType","onMemberInvited");
                    onSuccCallback.put("groupId",groupID);
                    onSuccCallback.put("opUser", jsOpUser);
                    onSuccCallback.put("memberList", jsMemberList);
                    callback.invokeAndKeepAlive(onSuccCallback);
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
                    JSONObject onSuccCallback = new JSONObject();
                    onSuccCallback.put("eventType","onMemberKicked");
                    onSuccCallback.put("groupId",groupID);
                    onSuccCallback.put("opUser", jsOpUser);
                    onSuccCallback.put("memberList", jsMemberList);
                    callback.invokeAndKeepAlive(onSuccCallback);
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
                    JSONObject onSuccCallback = new JSONObject();
                    onSuccCallback.put("eventType","onMemberInfoChanged");
                    onSuccCallback.put("groupId",groupID);
                    onSuccCallback.put("infoList", jsInfoList);
                    callback.invokeAndKeepAlive(onSuccCallback);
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
                    JSONObject onSuccCallback = new JSONObject();
                    onSuccCallback.put("eventType","onGroupCreated");
                    // This event carries only the group id.
                    onSuccCallback.put("groupId",groupID);
                    callback.invokeAndKeepAlive(onSuccCallback);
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
                    JSONObject onSuccCallback = new JSONObject();
                    onSuccCallback.put("eventType","onGroupDismissed");
                    onSuccCallback.put("groupId",groupID);
                    onSuccCallback.put("opUser", jsOpUser);
                    callback.invokeAndKeepAlive(onSuccCallback);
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
                    JSONObject onSuccCallback = new JSONObject();
                    onSuccCallback.put("eventType","onGroupRecycled");
                    onSuccCallback.put("groupId",groupID);
                    onSuccCallback.put("opUser", jsOpUser);
                    callback.invokeAndKeepAlive(onSuccCallback);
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
                    JSONObject onSuccCallback = new JSONObject();
                    onSuccCallback.put("eventType","onGroupInfoChanged");
                    onSuccCallback.put("groupId",groupID);
                    onSuccCallback.put("infoList", jsInfoList);
                    callback.invokeAndKeepAlive(onSuccCallback);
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
                    JSONObject onSuccCallback = new JSONObject();
                    onSuccCallback.put("eventType","onReceiveJoinApplication");
                    onSuccCallback.put("groupId",groupID);
                    onSuccCallback.put("member", jsGroupMember);
                    // opReason is passed as the SDK gives it, with no conversion.
                    onSuccCallback.put("opReason",opReason);
                    callback.invokeAndKeepAlive(onSuccCallback);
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
                    JSONObject jsGroupMember = dataModel.jsGroupMemberInfo(opUser);
                    JSONObject onSuccCallback = new JSONObject();
                    onSuccCallback.put("eventType","onApplicationProcessed");
                    onSuccCallback.put("opUser",jsGroupMember);
                    onSuccCallback.put("groupId",groupID);
                    // isAgreeJoin is sent as a JSON boolean, so true means the application was
                    // accepted. opReason is passed as the SDK gives it.
                    onSuccCallback.put("isAgreeJoin",isAgreeJoin);
                    onSuccCallback.put("opReason",opReason);
                    callback.invokeAndKeepAlive(onSuccCallback);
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
                    JSONObject jsOpMember = dataModel.jsGroupMemberInfo(opUser);
                    JSONArray jsMemberList = dataModel.jsGroupMemberInfoList(memberList);
                    JSONObject onSuccCallback = new JSONObject();
                    onSuccCallback.put("eventType","onGrantAdministrator");
                    onSuccCallback.put("groupId",groupID);
                    onSuccCallback.put("opUser",jsOpMember);
                    onSuccCallback.put("memberList",jsMemberList);
                    callback.invokeAndKeepAlive(onSuccCallback);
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
                    JSONObject onSuccCallback = new JSONObject();
                    onSuccCallback.put("eventType","onRevokeAdministrator");
                    onSuccCallback.put("groupId",groupID);
                    onSuccCallback.put("opUser",jsOpUser);
                    onSuccCallback.put("memberList",jsMemberList);
                    callback.invokeAndKeepAlive(onSuccCallback);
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
                    JSONObject onSuccCallback = new JSONObject();
                    // This event carries only the group id. No member or operator data is sent.
                    onSuccCallback.put("eventType","onQuitFromGroup");
                    onSuccCallback.put("groupId",groupID);
                    callback.invokeAndKeepAlive(onSuccCallback);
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
                    JSONObject onSuccCallback = new JSONObject();
                    onSuccCallback.put("eventType","onReceiveRESTCustomData");
                    onSuccCallback.put("groupId",groupID);
                    onSuccCallback.put("customData",jsDataStr);
                    callback.invokeAndKeepAlive(onSuccCallback);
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
                    JSONObject jsDataStr = new JSONObject();
                    // Every entry of the map the SDK delivers is copied, not only the changed
                    // keys. For example, {"a":"1","b":"2"} becomes attributes {"a":"1","b":"2"},
                    // and an empty map gives an empty object.
                    for(Map.Entry<String, String> entry : groupAttributeMap.entrySet()){
                        jsDataStr.put(entry.getKey(),entry.getValue());
                    }
                    JSONObject onSuccCallback = new JSONObject();
                    onSuccCallback.put("eventType","onGroupAttributeChanged");
                    onSuccCallback.put("groupId",groupId);
                    onSuccCallback.put("attributes",jsDataStr);
                    callback.invokeAndKeepAlive(onSuccCallback);
                }
            };
            // The listener is added to the SDK and then stored under its id. Removal needs this
            // same object instance, and the map is the only place that holds it for
            // removeGroupListener.
            mTIMManager.addGroupListener(groupListener);
            // Each addGroupListener call adds a new entry, so several listeners can be active at
            // once. Each one reports only to the JS callback passed in its own call.
            mGroupListenerList.put(listenerId,groupListener);
            JSONObject onCallback = new JSONObject();
            onCallback.put("status",true);
            onCallback.put("listenerId",listenerId);
            //listenerId 返回给调用方，用于 removeGroupListener
            if(callback != null){
                callback.invokeAndKeepAlive(onCallback);
            }
        }

        /**
        * 添加群资料更改监听 开启后只此一个，可先删除在调用
        * @method setGroupListener
        * @params callback
        */
        @JSMethod(uiThread = false)
        public void setGroupListener(JSONObject params, final JSCallback callback){
            // Only one listener is kept in mGroupListener, so call removeGroupListener before
            // calling this again. Otherwise the earlier listener stays registered with the SDK. It
            // reads this field when each event arrives, so its events would also reach the new
            // callback, and every event would arrive twice.
            groupListenCallback = callback;
            // This replaces the reference to any earlier single listener. From here on,
            // removeGroupListener without a listenerId can only reach the newest one.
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
                JSONObject onSuccCallback = new JSONObject();
                onSuccCallback.put("eventType","onMemberEnter");
                onSuccCallback.put("groupId",groupID);
                onSuccCallback.put("memberList", jsMemberList);
                groupListenCallback.invokeAndKeepAlive(onSuccCallback);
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
                JSONObject onSuccCallback = new JSONObject();
                onSuccCallback.put("eventType","onMemberLeave");
                onSuccCallback.put("groupId",groupID);
                onSuccCallback.put("member", jsGroupMember);
                groupListenCallback.invokeAndKeepAlive(onSuccCallback);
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
                JSONObject onSuccCallback = new JSONObject();
                onSuccCallback.put("eventType","onMemberInvited");
                onSuccCallback.put("groupId",groupID);
                onSuccCallback.put("opUser", jsOpUser);
                onSuccCallback.put("memberList", jsMemberList);
                groupListenCallback.invokeAndKeepAlive(onSuccCallback);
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
                JSONObject onSuccCallback = new JSONObject();
                onSuccCallback.put("eventType","onMemberKicked");
                onSuccCallback.put("groupId",groupID);
                onSuccCallback.put("opUser", jsOpUser);
                onSuccCallback.put("memberList", jsMemberList);
                groupListenCallback.invokeAndKeepAlive(onSuccCallback);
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
                JSONObject onSuccCallback = new JSONObject();
                onSuccCallback.put("eventType","onMemberInfoChanged");
                onSuccCallback.put("groupId",groupID);
                onSuccCallback.put("infoList", jsInfoList);
                groupListenCallback.invokeAndKeepAlive(onSuccCallback);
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
                JSONObject onSuccCallback = new JSONObject();
                onSuccCallback.put("eventType","onGroupCreated");
                onSuccCallback.put("groupId",groupID);
                groupListenCallback.invokeAndKeepAlive(onSuccCallback);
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
                JSONObject onSuccCallback = new JSONObject();
                onSuccCallback.put("eventType","onGroupDismissed");
                onSuccCallback.put("groupId",groupID);
                onSuccCallback.put("opUser", jsOpUser);
                groupListenCallback.invokeAndKeepAlive(onSuccCallback);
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
                JSONObject onSuccCallback = new JSONObject();
                onSuccCallback.put("eventType","onGroupRecycled");
                onSuccCallback.put("groupId",groupID);
                onSuccCallback.put("opUser", jsOpUser);
                groupListenCallback.invokeAndKeepAlive(onSuccCallback);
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
                JSONObject onSuccCallback = new JSONObject();
                onSuccCallback.put("eventType","onGroupInfoChanged");
                onSuccCallback.put("groupId",groupID);
                onSuccCallback.put("infoList", jsInfoList);
                groupListenCallback.invokeAndKeepAlive(onSuccCallback);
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
                JSONObject onSuccCallback = new JSONObject();
                onSuccCallback.put("eventType","onReceiveJoinApplication");
                onSuccCallback.put("groupId",groupID);
                onSuccCallback.put("member", jsGroupMember);
                onSuccCallback.put("opReason",opReason);
                groupListenCallback.invokeAndKeepAlive(onSuccCallback);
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
                JSONObject jsGroupMember = dataModel.jsGroupMemberInfo(opUser);
                JSONObject onSuccCallback = new JSONObject();
                onSuccCallback.put("eventType","onApplicationProcessed");
                onSuccCallback.put("opUser",jsGroupMember);
                onSuccCallback.put("groupId",groupID);
                onSuccCallback.put("isAgreeJoin",isAgreeJoin);
                onSuccCallback.put("opReason",opReason);
                groupListenCallback.invokeAndKeepAlive(onSuccCallback);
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
                JSONObject jsOpMember = dataModel.jsGroupMemberInfo(opUser);
                JSONArray jsMemberList = dataModel.jsGroupMemberInfoList(memberList);
                JSONObject onSuccCallback = new JSONObject();
                onSuccCallback.put("eventType","onGrantAdministrator");
                onSuccCallback.put("groupId",groupID);
                onSuccCallback.put("opUser",jsOpMember);
                onSuccCallback.put("memberList",jsMemberList);
                groupListenCallback.invokeAndKeepAlive(onSuccCallback);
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
                JSONObject onSuccCallback = new JSONObject();
                onSuccCallback.put("eventType","onRevokeAdministrator");
                onSuccCallback.put("groupId",groupID);
                onSuccCallback.put("opUser",jsOpUser);
                onSuccCallback.put("memberList",jsMemberList);
                groupListenCallback.invokeAndKeepAlive(onSuccCallback);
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
                JSONObject onSuccCallback = new JSONObject();
                onSuccCallback.put("eventType","onQuitFromGroup");
                onSuccCallback.put("groupId",groupID);
                groupListenCallback.invokeAndKeepAlive(onSuccCallback);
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
                JSONObject onSuccCallback = new JSONObject();
                onSuccCallback.put("eventType","onReceiveRESTCustomData");
                onSuccCallback.put("groupId",groupID);
                onSuccCallback.put("customData",jsDataStr);
                groupListenCallback.invokeAndKeepAlive(onSuccCallback);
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
                JSONObject jsDataStr = new JSONObject();
                for(Map.Entry<String, String> entry : groupAttributeMap.entrySet()){
                    jsDataStr.put(entry.getKey(),entry.getValue());
                }
                JSONObject onSuccCallback = new JSONObject();
                onSuccCallback.put("eventType","onGroupAttributeChanged");
                onSuccCallback.put("groupId",groupId);
                onSuccCallback.put("attributes",jsDataStr);
                groupListenCallback.invokeAndKeepAlive(onSuccCallback);
            }
        };
        // The listener is added to the SDK before the status reply is sent. Group events can
        // therefore start arriving on the same callback as soon as JS sees status true.
        mTIMManager.addGroupListener(mGroupListener);
        JSONObject onCallback = new JSONObject();
        onCallback.put("status",true);
        // Like addGroupListener, the reply has status but no eventType, and no listenerId because
        // this listener is not keyed.
        groupListenCallback.invokeAndKeepAlive(onCallback);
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
                V2TIMGroupListener tmpGroupListener = mGroupListenerList.get(listenerId);
                mTIMManager.removeGroupListener(tmpGroupListener);
                // The map entry is dropped after the SDK removal, so a later call with the same id
                // finds nothing to remove.
                mGroupListenerList.remove(listenerId);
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

}
