package com.garviren.tencentim;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.tencent.imsdk.v2.V2TIMVideoElem;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Weex module that exposes the Tencent IM V2 message manager to JavaScript. Created messages and
 * elems stay on the native side in maps, and JS receives a random UUID string to refer to each
 * one.
 */
public class RYIM extends WXModule {


    /**
     * The JS callback that receives every listener event. Events are told apart by their eventType
     * field. A null value makes the listener drop all incoming events.
     */
    private JSCallback mAdvancedMsgListenCallback;
    private HashMap<String, V2TIMAdvancedMsgListener> mAdvancedMsgListenerList;
    private V2TIMAdvancedMsgListener mAdvanceMsgListener;

    private RYIMDataModel dataModel;
    private V2TIMMessageManager mTIMMessageManager;

    /**
     * Keys are the messageKey strings returned to JS by the create*Message methods. Each key comes
     * from UUID.randomUUID(), so repeated creates never overwrite each other.
     */
    private HashMap<String, V2TIMMessage> messageList;
    /**
     * Keys are the elemKey strings returned by createTextElem and createCustomElem.
     */
    private HashMap<String, V2TIMElem> elemList;

    /**
     * The elem-creating methods check this before building anything.
     */
    private Boolean isAuth ;


    /**
     * Registers one listener with the SDK and keeps the JS callback alive so it can fire many
     * times. The first thing JS receives is {status:true}. Every later payload is an event object.
     */
    @JSMethod(uiThread = false)
    public void setAdvancedMsgListener(JSONObject params,JSCallback callback){
        mAdvancedMsgListenCallback = callback;

        mAdvanceMsgListener = new V2TIMAdvancedMsgListener() {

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
                JSONObject value = new JSONObject();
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
                                        JSONObject progressInfo =  dataModel.jsProgressInfo(v2ProgressInfo);

                                        JSONObject v =  new JSONObject();
                                        v.put("eventType","onProgress");
                                        v.put("progressInfo",progressInfo);
                                        // The image entry is keyed by its js type, so repeated
                                        // progress events overwrite the previous state for that
                                        // image type rather than adding entries.
                                        value.put(String.valueOf(jType),v);
                                        ret.put("download",value);
                                        // Each progress tick re-sends the whole message payload.
                                        // JS receives the message many times during one download.
                                        mAdvancedMsgListenCallback.invokeAndKeepAlive(ret);

                                    }

                                    @Override
                                    public void onError(int i, String s) {
                                        JSONObject v =  new JSONObject();
                                        v.put("eventType","onError");
                                        v.put("code",i);
                                        v.put("msg",s);
                                        value.put(String.valueOf(jType),v);
                                        ret.put("download",value);
                                        mAdvancedMsgListenCallback.invokeAndKeepAlive(ret);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        JSONObject v =  new JSONObject();
                                        v.put("eventType","onSuccess");
                                        value.put(String.valueOf(jType),v);
                                        ret.put("download",value);
                                        mAdvancedMsgListenCallback.invokeAndKeepAlive(ret);

                                    }
                                });

                            }else{

                                JSONObject v =  new JSONObject();
                                v.put("eventType","onSuccess");
                                value.put(String.valueOf(jType),v);
                                ret.put("download",value);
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
                                    JSONObject progressInfo =  dataModel.jsProgressInfo(v2ProgressInfo);

                                    JSONObject v =  new JSONObject();
                                    v.put("eventType","onProgress");
                                    v.put("progressInfo",progressInfo);
                                    ret.put("download",v);
                                    mAdvancedMsgListenCallback.invokeAndKeepAlive(ret);

                                }

                                @Override
                                public void onError(int i, String s) {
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
                        String videouuid = videoElem.getSnapshotUUID();

                        // The snapshot goes to the snapshot path, and the video itself goes to the
                        // download path. Both are derived from their own UUIDs.
                        String localPath3 = dataModel.hySnapshotPath(videouuid);

                        File file3 = new File(localPath3);
                        boolean exist3 = file3.exists();

                        if(!exist3){
                            // The snapshot download runs asynchronously. The video check below
                            // starts right away without waiting for it.
                            videoElem.downloadSnapshot(localPath3, new V2TIMDownloadCallback() {
                                @Override
                                public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {
                                    JSONObject progressInfo =  dataModel.jsProgressInfo(v2ProgressInfo);

                                    JSONObject v =  new JSONObject();
                                    v.put("eventType","onProgress");
                                    v.put("progressInfo",progressInfo);
                                    value.put("snapshot",v);
                                    ret.put("download",value);
                                    mAdvancedMsgListenCallback.invokeAndKeepAlive(ret);

                                }

                                @Override
                                public void onError(int i, String s) {

                                    JSONObject v =  new JSONObject();
                                    v.put("code",i);
                                    v.put("msg",s);
                                    value.put("snapshot",v);
                                    ret.put("download",value);
                                    mAdvancedMsgListenCallback.invokeAndKeepAlive(ret);
                                }

                                @Override
                                public void onSuccess() {

                                    JSONObject v =  new JSONObject();
                                    v.put("eventType","onSuccess");
                                    value.put("snapshot",v);
                                    ret.put("download",value);
                                    mAdvancedMsgListenCallback.invokeAndKeepAlive(ret);

                                }
                            });


                            // Snapshot and video callbacks write to the same value object, so a
                            // video progress event also carries the last known snapshot state.
                            String videouuid2 = videoElem.getVideoUUID();
                            String localPath2 = dataModel.hyDownloadPath(videouuid2);

                            File file2 = new File(localPath2);
                            boolean exist2 = file2.exists();

                            if(!exist2){
                                videoElem.downloadVideo(localPath2, new V2TIMDownloadCallback() {
                                    @Override
                                    public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {
                                        JSONObject progressInfo =  dataModel.jsProgressInfo(v2ProgressInfo);
                                        JSONObject v =  new JSONObject();
                                        v.put("eventType","onProgress");
                                        v.put("progressInfo",progressInfo);
                                        value.put("video",v);
                                        ret.put("download",value);
                                        mAdvancedMsgListenCallback.invokeAndKeepAlive(ret);
                                    }

                                    @Override
                                    public void onError(int i, String s) {
                                        JSONObject v =  new JSONObject();
                                        v.put("eventType","onError");
                                        v.put("code",i);
                                        v.put("msg",s);
                                        value.put("video",v);
                                        ret.put("download",value);
                                        mAdvancedMsgListenCallback.invokeAndKeepAlive(ret);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        JSONObject v =  new JSONObject();
                                        v.put("eventType","onSuccess");
                                        value.put("video",v);
                                        ret.put("download",value);
                                        mAdvancedMsgListenCallback.invokeAndKeepAlive(ret);
                                    }
                                });
                            }else {
                                // A video already on disk is reported as success immediately,
                                // possibly before any snapshot callback arrives.
                                JSONObject v =  new JSONObject();
                                v.put("eventType","onSuccess");
                                value.put("video",v);
                                ret.put("download",value);
                                mAdvancedMsgListenCallback.invokeAndKeepAlive(ret);
                            }

                        }else{
                            JSONObject v =  new JSONObject();
                            v.put("eventType","onSuccess");
                            value.put("snapshot",v);
                            ret.put("download",value);
                            mAdvancedMsgListenCallback.invokeAndKeepAlive(ret);
                            return;
                        }
                        break;

                    case 6:
                        V2TIMFileElem fileElem = msg.getFileElem();
                        String localFileUuid = fileElem.getUUID();
                        // Same cache rule as sound: a file already at the UUID-derived path is
                        // reported as success without downloading.
                        String localPath4 = dataModel.hyDownloadPath(localFileUuid);


                        File file4 = new File(localPath4);
                        boolean exist4= file4.exists();
                        if(!exist4){
                            fileElem.downloadFile(localPath4, new V2TIMDownloadCallback() {
                                @Override
                                public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {
                                    JSONObject progressInfo =  dataModel.jsProgressInfo(v2ProgressInfo);
                                    JSONObject v =  new JSONObject();
                                    v.put("eventType","onProgress");
                                    v.put("progressInfo",progressInfo);
                                    ret.put("download",v);
                                    mAdvancedMsgListenCallback.invokeAndKeepAlive(ret);
                                }

                                @Override
                                public void onError(int i, String s) {
                                    JSONObject v =  new JSONObject();
                                    v.put("eventType","onFailure");
                                    v.put("code",i);
                                    v.put("msg",s);
                                    ret.put("download",v);
                                    mAdvancedMsgListenCallback.invokeAndKeepAlive(ret);
                                }

                                @Override
                                public void onSuccess() {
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
        mTIMMessageManager.addAdvancedMsgListener(mAdvanceMsgListener);

        JSONObject rt = new JSONObject();
        rt.put("status",true);
        // Acknowledges registration through the same kept-alive callback, so the status object is
        // the first payload JS sees.
        mAdvancedMsgListenCallback.invokeAndKeepAlive(rt);

    }


    /**
     * With a listenerId found in mAdvancedMsgListenerList, only that listener is unregistered and
     * the method returns without using the callback. Otherwise the JS callback is cleared and the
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
                return;
            }
        }

        // Clearing the callback before unregistering makes events that race with removal hit the
        // null check and get dropped.
        if(mAdvancedMsgListenCallback!=null){
            mAdvancedMsgListenCallback = null;
        }

        mTIMMessageManager.removeAdvancedMsgListener(mAdvanceMsgListener);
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
        JSONObject jSONObject = dataModel.jsMessage(message,false);

        JSONObject retValue = new JSONObject();
        retValue.put("status",true);
        retValue.put("messageKey",messageKey);
        retValue.put("message",jSONObject);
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

        JSONObject jSONObject = dataModel.jsMessage(message,false);

        JSONObject retValue = new JSONObject();
        retValue.put("status",true);
        retValue.put("messageKey",messageKey);
        retValue.put("message",jSONObject);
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
        // The presence of either key selects the three-argument form. A missing description is
        // then read as null.
        if(params.containsKey("description")||params.containsKey("extension")){
            String description = params.getString("description");
            String extension = params.getString("extension");
            byte[] bytes2 = null;
            try {
                bytes2 = extension.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                callbackFail(callback,e.getLocalizedMessage());
                return;
            }
            customMsgInstance = mTIMMessageManager.createCustomMessage(bytes,description, bytes2);
        }else {
            customMsgInstance = mTIMMessageManager.createCustomMessage(bytes);
        }

        String messageKey = UUID.randomUUID().toString();
        messageList.put(messageKey,customMsgInstance);

        if(customMsgInstance==null){
            callbackFail(callback,"创建消息失败");
            return;
        }

        JSONObject jSONObject = dataModel.jsMessage(customMsgInstance,false);

        JSONObject retValue = new JSONObject();
        retValue.put("status",true);
        retValue.put("messageKey",messageKey);
        retValue.put("message",jSONObject);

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
            byte[] bytes2 = null;
            try {
                bytes2 = extension.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                callbackFail(callback,e.getLocalizedMessage());
                return;
            }

            // Data is set in both branches. Description and extension are set only when one of
            // those keys is present.
            timCustomElem.setData(bytes);
            timCustomElem.setDescription(description);
            timCustomElem.setExtension(bytes2);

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
        JSONObject jSONObject = dataModel.jsMessage(imgMsg,false);

        JSONObject retValue = new JSONObject();
        retValue.put("status",true);
        retValue.put("messageKey",messageKey);
        retValue.put("message",jSONObject);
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
        JSONObject jSONObject = dataModel.jsMessage(timMessage,false);

        JSONObject retValue = new JSONObject();
        retValue.put("status",true);
        retValue.put("messageKey",messageKey);
        retValue.put("message",jSONObject);
        callback.invoke(retValue);

    }

}
