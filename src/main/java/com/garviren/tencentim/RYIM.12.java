package com.garviren.tencentim;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMMergerElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.imsdk.v2.V2TIMVideoElem;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Weex module that downloads video snapshots, videos, voice messages, files and merged messages
 * for a message id. Progress is pushed to per-kind listener callbacks kept alive across calls.
 */
public class RYIM extends WXModule {
  private Boolean isAuth;
  private V2TIMMessageManager mTIMMessageManager;
  private RYIMDataModel dataModel;
  private HashMap<String, V2TIMMessage> messageList;
  /**
   * Listener callbacks are invoked with invokeAndKeepAlive so each one can fire many times; null
   * means no listener.
   */
  private JSCallback downloadSnapshotCallback;  // 下载视频缩略图回调
  private JSCallback downloadVideoCallback;  // 下载视频回调
  private JSCallback downloadSoundCallback;  // 下载语音回调
  private JSCallback downloadFileCallback;  // 下载文件回调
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


    // The call's own callback is answered with status true right after the lookup starts, before
    // findMessages reports back. Download progress and results reach JS only through the listener
    // set by setDownloadXxxListener.
    callbackSucc(callback);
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

    callbackSucc(callback);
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

    callbackSucc(callback);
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

    callbackSucc(callback);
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
          public void onSuccess (List<V2TIMMessage> msgList) {
            dataModel.jsMessageList(msgList, false);
            JSONObject js = new JSONObject();
            js.put("status", true);
            js.put("msgId", msgId);
            js.put("message", messageJs);
            js.put("messageList", messageList);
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


    callbackSucc(callback);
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
