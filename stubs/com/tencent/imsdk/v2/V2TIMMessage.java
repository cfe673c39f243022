/* Stand-in for the Tencent IM SDK's V2TIMMessage: a message of the in-process IM service. */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;
    public static final int V2TIM_ELEM_TYPE_VIDEO = 5;
    public static final int V2TIM_ELEM_TYPE_FILE = 6;
    public static final int V2TIM_ELEM_TYPE_LOCATION = 7;
    public static final int V2TIM_ELEM_TYPE_FACE = 8;
    public static final int V2TIM_ELEM_TYPE_GROUP_TIPS = 9;
    public static final int V2TIM_ELEM_TYPE_MERGER = 10;

    public static final int V2TIM_PRIORITY_DEFAULT = 0;
    public static final int V2TIM_PRIORITY_HIGH = 1;
    public static final int V2TIM_PRIORITY_NORMAL = 2;
    public static final int V2TIM_PRIORITY_LOW = 3;

    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;
    public static final int V2TIM_MSG_STATUS_HAS_DELETED = 4;
    public static final int V2TIM_MSG_STATUS_LOCAL_IMPORTED = 5;
    public static final int V2TIM_MSG_STATUS_LOCAL_REVOKED = 6;

    public static final int V2TIM_RECEIVE_MESSAGE = 0;
    public static final int V2TIM_NOT_RECEIVE_MESSAGE = 1;
    public static final int V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE = 2;

    String msgID;
    long timestamp;
    String sender;
    String nickName;
    String faceUrl;
    String userID;   // C2C: the receiver as stored (the peer for a local insert)
    String groupID;
    // Unsent messages are "sending" until sendMessage stores them (plainest).
    int status = V2TIM_MSG_STATUS_SENDING;
    int priority = V2TIM_PRIORITY_DEFAULT;
    int elemType = V2TIM_ELEM_TYPE_NONE;
    V2TIMElem elem;
    final List<V2TIMElem> extraElems = new ArrayList<>();
    List<String> groupAtUserList = new ArrayList<>();
    String localCustomData;
    int localCustomInt;
    String cloudCustomData;
    boolean excludedFromUnreadCount;
    boolean excludedFromLastMessage;

    // Service state: storage order, who may see it, who read it, who hid it.
    long seq;
    final Set<String> audience = new HashSet<>();
    final Set<String> readBy = new HashSet<>();
    final Set<String> hiddenFor = new HashSet<>();
    String localOwner;   // set for a message inserted into one user's local storage
    String localConvID;  // that user's conversation
    V2TIMSignalingInfo signaling;  // set on signaling messages

    V2TIMMessage() {
    }

    V2TIMMessage(int elemType, V2TIMElem elem) {
        this.elemType = elemType;
        this.elem = elem;
        elem.message = this;
    }

    /**
     * The conversation of this stored message as seen by user ("c2c_&lt;peer&gt;" / "group_&lt;id&gt;"),
     * or null when user may not see it (not concerned, or hidden for them).
     */
    String conversationIDFor(String user) {
        if (user == null || !audience.contains(user) || hiddenFor.contains(user)) {
            return null;
        }
        if (localConvID != null) {
            return localConvID;
        }
        if (groupID != null) {
            return "group_" + groupID;
        }
        return "c2c_" + (user.equals(sender) ? userID : sender);
    }

    public String getMsgID() {
        return msgID;
    }

    /** Seconds, from the service clock. */
    public long getTimestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    /** True when the logged-in user sent it. */
    public boolean isSelf() {
        String me = V2TIMManager.loginUser();
        return me != null && me.equals(sender);
    }

    /** Read by the logged-in user (own messages count as read). */
    public boolean isRead() {
        String me = V2TIMManager.loginUser();
        return me != null && (me.equals(sender) || readBy.contains(me));
    }

    /** C2C: the receiver has read it. */
    public boolean isPeerRead() {
        return groupID == null && userID != null && readBy.contains(userID);
    }

    public int getStatus() {
        return status;
    }

    public int getPriority() {
        return priority;
    }

    public int getElemType() {
        return elemType;
    }

    public V2TIMTextElem getTextElem() {
        return elemType == V2TIM_ELEM_TYPE_TEXT ? (V2TIMTextElem) elem : null;
    }

    public V2TIMCustomElem getCustomElem() {
        return elemType == V2TIM_ELEM_TYPE_CUSTOM ? (V2TIMCustomElem) elem : null;
    }

    public V2TIMImageElem getImageElem() {
        return elemType == V2TIM_ELEM_TYPE_IMAGE ? (V2TIMImageElem) elem : null;
    }

    public V2TIMSoundElem getSoundElem() {
        return elemType == V2TIM_ELEM_TYPE_SOUND ? (V2TIMSoundElem) elem : null;
    }

    public V2TIMVideoElem getVideoElem() {
        return elemType == V2TIM_ELEM_TYPE_VIDEO ? (V2TIMVideoElem) elem : null;
    }

    public V2TIMFileElem getFileElem() {
        return elemType == V2TIM_ELEM_TYPE_FILE ? (V2TIMFileElem) elem : null;
    }

    public V2TIMLocationElem getLocationElem() {
        return elemType == V2TIM_ELEM_TYPE_LOCATION ? (V2TIMLocationElem) elem : null;
    }

    public V2TIMFaceElem getFaceElem() {
        return elemType == V2TIM_ELEM_TYPE_FACE ? (V2TIMFaceElem) elem : null;
    }

    public V2TIMGroupTipsElem getGroupTipsElem() {
        return elemType == V2TIM_ELEM_TYPE_GROUP_TIPS ? (V2TIMGroupTipsElem) elem : null;
    }

    public V2TIMMergerElem getMergerElem() {
        return elemType == V2TIM_ELEM_TYPE_MERGER ? (V2TIMMergerElem) elem : null;
    }

    /** Elements joined with appendElem, in order. */
    public List<V2TIMElem> getExtraElemList() {
        return extraElems;
    }

    /** The @-list of a text-at message ("__kImSDK_MesssageAtALL__" stands for everyone). */
    public List<String> getGroupAtUserList() {
        return groupAtUserList;
    }

    public String getLocalCustomData() {
        return localCustomData;
    }

    public void setLocalCustomData(String localCustomData) {
        this.localCustomData = localCustomData;
    }

    public int getLocalCustomInt() {
        return localCustomInt;
    }

    public void setLocalCustomInt(int localCustomInt) {
        this.localCustomInt = localCustomInt;
    }

    public String getCloudCustomData() {
        return cloudCustomData;
    }

    public void setCloudCustomData(String cloudCustomData) {
        this.cloudCustomData = cloudCustomData;
    }

    public boolean isExcludedFromUnreadCount() {
        return excludedFromUnreadCount;
    }

    public void setExcludedFromUnreadCount(boolean excludedFromUnreadCount) {
        this.excludedFromUnreadCount = excludedFromUnreadCount;
    }

    public boolean isExcludedFromLastMessage() {
        return excludedFromLastMessage;
    }

    public void setExcludedFromLastMessage(boolean excludedFromLastMessage) {
        this.excludedFromLastMessage = excludedFromLastMessage;
    }
}
