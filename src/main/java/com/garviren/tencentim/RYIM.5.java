package com.garviren.tencentim;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFaceElem;
import com.tencent.imsdk.v2.V2TIMLocationElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMReceiveMessageOptInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Weex module that builds and sends IM messages for the JS side. Native message and element
 * objects stay here, and JS refers to them only by the string keys returned at creation.
 */
public class RYIM extends WXModule {

    /**
     * Gates createLocationElem, createFaceElem, appendElem and setMessage. It must hold a non-null
     * value before those are called, because `!isAuth` unboxes it.
     */
    private Boolean isAuth;

    private V2TIMMessageManager mTIMMessageManager;

    private RYIMDataModel dataModel;

    /**
     * Elements created by the create*Elem methods, keyed by a random UUID elemKey. appendElem
     * reads from this map, and nothing in this class removes entries from it.
     */
    private HashMap<String, V2TIMElem> elemList;

    /**
     * Messages created by the create*Message methods, keyed by a random UUID messageKey. An entry
     * is removed only when a send succeeds while a send listener is registered.
     */
    private HashMap<String, V2TIMMessage> messageList;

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
            public void onSuccess(List<V2TIMMessage> tMsgIdList) {
                // Inside this callback, tMsgIdList shadows the id list and holds the messages
                // found. Ids that match nothing are simply absent, so the merge goes ahead with
                // whatever subset was found. It fails only when no id matched at all.
                if (tMsgIdList.size() == 0) {
                    callbackFail(callback, "msgIdList参数值非法");
                    return;
                }

                V2TIMMessage message = mTIMMessageManager.createMergerMessage(
                    tMsgIdList,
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
            public void onSuccess(List<V2TIMMessage> tMsgIdList) {
                if (tMsgIdList.size() == 0) {
                    callbackFail(callback, "msgId参数值非法");
                    return;
                }
                // Only the first found message is forwarded.
                V2TIMMessage tMsg = tMsgIdList.get(0);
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

    private JSCallback sendMessageListenCallback;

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
                    JSONObject msg = dataModel.jsMessage(message, true);
                    JSONObject result = new JSONObject();
                    result.put("eventType","onSuccess");
                    result.put("messageKey",messageKey);
                    result.put("message",msg);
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
}
