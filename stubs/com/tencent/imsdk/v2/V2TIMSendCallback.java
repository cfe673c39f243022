/* Stand-in for the Tencent IM SDK's V2TIMSendCallback: progress and outcome of a message send. */
package com.tencent.imsdk.v2;

public interface V2TIMSendCallback<T> {
    void onSuccess(T t);

    void onError(int code, String desc);

    void onProgress(int progress);
}
