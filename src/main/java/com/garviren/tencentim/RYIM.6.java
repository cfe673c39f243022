package com.garviren.tencentim;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageListGetOption;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMMessageSearchParam;
import com.tencent.imsdk.v2.V2TIMMessageSearchResult;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Weex module that exposes the IM SDK message manager to JS. Every method runs off the UI thread.
 * On success it replies with an object whose status is true; failures go through callbackFail or
 * callbackParam.
 */
public class RYIM extends WXModule {
    private V2TIMMessageManager mTIMMessageManager;
    /**
     * Messages held by key, so JS can refer to them by messageKey. The insert methods look them up
     * here. Callback parameters named messageList hide this field inside onSuccess.
     */
    private HashMap<String, V2TIMMessage> messageList;
    /**
     * Boxed Boolean that gates searchLocalMessages; it is unboxed there before any parameter is
     * read.
     */
    private Boolean isAuth;
    private RYIMDataModel dataModel;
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
                            V2TIMMessage lastMassage = messageList.get(0);
                            mTIMMessageManager.getC2CHistoryMessageList(userId, count, lastMassage, new V2TIMValueCallback<List<V2TIMMessage>>() {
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
                            V2TIMMessage lastMassage = messageList.get(0);
                            mTIMMessageManager.getGroupHistoryMessageList(groupId, count, lastMassage, new V2TIMValueCallback<List<V2TIMMessage>>() {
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
                            V2TIMMessage lastMassage = messageList.get(0);
                            // The anchor is set on the shared option only after the lookup
                            // succeeds, just before the request is sent.
                            option.setLastMsg(lastMassage);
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
                    V2TIMMessage lastMassage = messageList.get(0);
                    mTIMMessageManager.revokeMessage(lastMassage, new V2TIMCallback() {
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
                    V2TIMMessage lastMassage = messageList.get(0);
                    mTIMMessageManager.deleteMessageFromLocalStorage(lastMassage, new V2TIMCallback() {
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
        // The SDK call returns the new message id directly, and the reply below relies on that
        // return value.
        String mgsID = mTIMMessageManager.insertGroupMessageToLocalStorage(message, groupId, sender, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {

            }

            @Override
            public void onError(int i, String s) {
                callbackFail(callback, i, s);
            }
        });

        // The reply is sent as soon as the call returns, using the returned id. It does not wait
        // for the async onSuccess, which adds nothing.
        JSONObject res = new JSONObject();
        res.put("status", true);
        res.put("msgId", mgsID);
        callback.invoke(res);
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
        String mgsID = mTIMMessageManager.insertC2CMessageToLocalStorage(message, userId, sender, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage message) {
            }

            @Override
            public void onError(int i, String s) {
                callbackFail(callback, i, s);
            }
        });

        // As with the group insert, the reply uses the synchronously returned id and is sent right
        // away.
        JSONObject res = new JSONObject();
        res.put("status", true);
        res.put("msgId", mgsID);
        callback.invoke(res);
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
                int tmp = messageTypeList.getIntValue(i);
                // Each JS element type is mapped through hyElemType, so the list sent to the SDK
                // holds translated values.
                messageTypeListArray.add(dataModel.hyElemType(tmp));
            }
            param.setMessageTypeList(messageTypeListArray);
        }
        // The SDK result object is converted by the data model and returned under "result", not
        // "messageList".
        mTIMMessageManager.searchLocalMessages(param, new V2TIMValueCallback<V2TIMMessageSearchResult>() {
            @Override
            public void onSuccess(V2TIMMessageSearchResult result) {
                JSONObject js_result = dataModel.jsMessageSearchResult(result);
                JSONObject ret = new JSONObject();
                ret.put("status", true);
                ret.put("result", js_result);
                callback.invoke(ret);
            }

            @Override
            public void onError(int i, String s) {
                callbackFail(callback, i, s);
            }
        });

    }

}
