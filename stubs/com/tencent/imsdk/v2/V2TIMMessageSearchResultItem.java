/* Stand-in for the Tencent IM SDK's V2TIMMessageSearchResultItem: the search matches of one conversation. */
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMMessageSearchResultItem {
    private final String conversationID;
    private final int messageCount;
    private final List<V2TIMMessage> messageList;

    V2TIMMessageSearchResultItem(String conversationID, int messageCount, List<V2TIMMessage> messageList) {
        this.conversationID = conversationID;
        this.messageCount = messageCount;
        this.messageList = messageList;
    }

    public String getConversationID() {
        return conversationID;
    }

    /** Matches in this conversation over all pages. */
    public int getMessageCount() {
        return messageCount;
    }

    /** This conversation's matches on the page, newest first. */
    public List<V2TIMMessage> getMessageList() {
        return messageList;
    }
}
