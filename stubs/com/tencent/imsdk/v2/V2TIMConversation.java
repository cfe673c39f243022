/* Stand-in for the Tencent IM SDK's V2TIMConversation (an in-process IM service, see README). */
package com.tencent.imsdk.v2;

public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    String conversationID;
    int type;
    String userID;
    String groupID;
    String showName;
    String faceUrl;
    V2TIMMessage lastMessage;
    int unreadCount;
    String draftText;
    long draftTimestamp;
    boolean pinned;
    long orderKey;
    long seq; // tie-break for orderKey: a counter bumped on each new message

    V2TIMConversation() {
    }

    V2TIMConversation copy() {
        V2TIMConversation c = new V2TIMConversation();
        c.conversationID = conversationID;
        c.type = type;
        c.userID = userID;
        c.groupID = groupID;
        c.showName = showName;
        c.faceUrl = faceUrl;
        c.lastMessage = lastMessage;
        c.unreadCount = unreadCount;
        c.draftText = draftText;
        c.draftTimestamp = draftTimestamp;
        c.pinned = pinned;
        c.orderKey = orderKey;
        c.seq = seq;
        return c;
    }

    public String getConversationID() {
        return conversationID;
    }

    public int getType() {
        return type;
    }

    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getShowName() {
        return showName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public String getDraftText() {
        return draftText;
    }

    // Seconds; 0 when there is no draft.
    public long getDraftTimestamp() {
        return draftTimestamp;
    }

    public boolean isPinned() {
        return pinned;
    }

    // Timestamp (seconds) of the conversation's last message.
    public long getOrderKey() {
        return orderKey;
    }
}
