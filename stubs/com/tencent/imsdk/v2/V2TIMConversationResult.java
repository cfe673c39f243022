/* Stand-in for the Tencent IM SDK's V2TIMConversationResult (an in-process IM service, see README). */
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMConversationResult {
    List<V2TIMConversation> conversationList;
    long nextSeq;
    boolean finished;

    V2TIMConversationResult() {
    }

    public List<V2TIMConversation> getConversationList() {
        return conversationList;
    }

    // Index of the first conversation of the next page.
    public long getNextSeq() {
        return nextSeq;
    }

    public boolean isFinished() {
        return finished;
    }
}
