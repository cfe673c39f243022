/* Stand-in for the Tencent IM SDK's V2TIMMergerElem: a merged-messages element of the in-process IM service. */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMMergerElem extends V2TIMElem {
    private final List<V2TIMMessage> messageList;
    private final String title;
    private final List<String> abstractList;
    private final String compatibleText;

    V2TIMMergerElem(List<V2TIMMessage> messageList, String title, List<String> abstractList, String compatibleText) {
        this.messageList = new ArrayList<>(messageList);
        this.title = title;
        this.abstractList = abstractList == null ? new ArrayList<String>() : new ArrayList<>(abstractList);
        this.compatibleText = compatibleText;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getAbstractList() {
        return abstractList;
    }

    public String getCompatibleText() {
        return compatibleText;
    }

    public void downloadMergerMessage(V2TIMValueCallback<List<V2TIMMessage>> callback) {
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "downloadMergerMessage");
        // This stub hands back a copy of the list kept at construction with no download, unlike
        // the SDK, which fetches the merged messages from its server.
        V2TIMManager.succ(callback, new ArrayList<>(messageList));
    }
}
