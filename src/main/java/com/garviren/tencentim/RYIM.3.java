package com.garviren.tencentim;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMSignalingInfo;
import com.tencent.imsdk.v2.V2TIMSignalingManager;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.imsdk.v2.V2TIMVideoElem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Weex module that exposes IM message lookup, signaling and a message listener to JS. Every method
 * answers through the JSCallback it is given.
 */
public class RYIM extends  WXModule{

    private RYIMDataModel dataModel;
    /**
     * Checked by addAdvanceMsgListener before anything is registered.
     */
    private Boolean isAuth;
    private V2TIMMessageManager mTIMMessageManager;
    private V2TIMSignalingManager mSignalingManager;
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
        int hySingalingActionType = dataModel.hySingalingActionType(actionType);

        V2TIMSignalingInfo signalingInfo = new V2TIMSignalingInfo();


        signalingInfo.setInviteID(inviteId);
        signalingInfo.setInviter(inviter);
        signalingInfo.setInviteeList(inviteeList);
        signalingInfo.setData(data);
        signalingInfo.setActionType(hySingalingActionType);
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
     * 新消息监听
     */
    private HashMap<String, V2TIMAdvancedMsgListener> mAdvancedMsgListenerList;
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
        String uid = UUID.randomUUID().toString();

        // A missing isProgress reads as false, which drops every onProgress event below.
        // Completion and failure are still reported.
        final boolean isProgress = json.getBooleanValue("isProgress");


        // Every event goes to the same callback through invokeAndKeepAlive, because Weex releases
        // a callback after a plain invoke and later events would be lost.
        V2TIMAdvancedMsgListener significantListener = new V2TIMAdvancedMsgListener(){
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
                        List<V2TIMImageElem.V2TIMImage> infos = imageElem.getImageList();

                        // Only the image variant mapped to 0 is fetched. Every other variant is
                        // skipped and produces no event.
                        for (final V2TIMImageElem.V2TIMImage info: infos) {
                            int rawType = info.getType();

                            final int type = dataModel.jsImageType(rawType);

                            if (type != 0){
                                continue;
                            }

                            // The UUID fixes the local path, so a file already on disk is reused
                            // instead of being downloaded again.
                            String uuid = info.getUUID();
                            //拼接，如果存在则获取，不存在则下载处理
                            final String path = dataModel.hyDownloadPath(uuid);
                            final File rImg = new File(path);
                            if (!rImg.exists()){
                                info.downloadImage(path, new V2TIMDownloadCallback() {

                                    @Override
                                    public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {
                                        if (!isProgress){
                                            return;
                                        }
                                        JSONObject jsProgreessInfo = dataModel.jsProgressInfo(v2ProgressInfo);

                                        JSONObject progress = new JSONObject();

                                        progress.put("eventType", "onProgress");
                                        progress.put("progressInfo", jsProgreessInfo);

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
                        final File rImg = new File(path);

                        // Same cache check as for images, keyed by the sound UUID.
                        if (!rImg.exists()){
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
                        String snapuuid = videoElem.getSnapshotUUID(); //得到uuid
                        final String videopath = dataModel.hySnapshotPath(snapuuid);
                        final File snpImg = new File(videopath);

                        // The video file is checked and downloaded only when the snapshot is
                        // missing. With a cached snapshot, only the snapshot success is reported.
                        if (!snpImg.exists()){

                            // Snapshot and video downloads run side by side. Each writes its own
                            // key ("snapshot" or "video") into download, so JS can track both in
                            // one object.
                            videoElem.downloadSnapshot(videopath, new V2TIMDownloadCallback() {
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
                                    // This snapshot error entry holds only code and msg, with no
                                    // eventType.
                                    JSONObject error = new JSONObject();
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


                            // The video file is located through the general download path, keyed
                            // by the video UUID.
                            String videouuid = videoElem.getVideoUUID();
                            final String videofile = dataModel.hyDownloadPath(videouuid);
                            final File videoPathFile = new File(videofile);

                            if (!videoPathFile.exists()){
                                videoElem.downloadVideo(videofile, new V2TIMDownloadCallback() {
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
                        } else {
                            // With the snapshot on disk, the video file is neither checked nor
                            // downloaded.
                            JSONObject success = new JSONObject();
                            success.put("eventType", "onSuccess");

                            download.put("snapshot", success);
                            ret.put("download", download);
                            callback.invokeAndKeepAlive(ret);
                        }

                        break;
                    case 6: //文件

                        V2TIMFileElem fileElem = v2TIMMessage.getFileElem();

                        String fuuid = fileElem.getUUID();
                        //拼接，如果存在则获取，不存在则下载处理
                        final String fpath = dataModel.hyDownloadPath(fuuid);
                        final File rfImg = new File(fpath);

                        // Same cache check as for sound, keyed by the file UUID. The event shape
                        // is the same as for sound.
                        if (!rfImg.exists()){
                            fileElem.downloadFile(fpath, new V2TIMDownloadCallback() {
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
        this.mTIMMessageManager.addAdvancedMsgListener(significantListener);

        // The map keeps every registered listener under its uid.
        mAdvancedMsgListenerList.put(uid, significantListener);
        JSONObject ret = new JSONObject();

        ret.put("status", true);

        // Kept alive because this same callback receives all later message events.
        callback.invokeAndKeepAlive(ret);
    }
}
