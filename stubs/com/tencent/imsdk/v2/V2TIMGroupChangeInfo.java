/* Stand-in for the Tencent IM SDK's V2TIMGroupChangeInfo (an in-process IM service, see README). */
package com.tencent.imsdk.v2;

public class V2TIMGroupChangeInfo {
    public static final int V2TIM_GROUP_INFO_CHANGE_TYPE_NAME = 1;
    public static final int V2TIM_GROUP_INFO_CHANGE_TYPE_INTRODUCTION = 2;
    public static final int V2TIM_GROUP_INFO_CHANGE_TYPE_NOTIFICATION = 3;
    public static final int V2TIM_GROUP_INFO_CHANGE_TYPE_FACE_URL = 4;
    public static final int V2TIM_GROUP_INFO_CHANGE_TYPE_OWNER = 5;
    public static final int V2TIM_GROUP_INFO_CHANGE_TYPE_CUSTOM = 6;
    public static final int V2TIM_GROUP_INFO_CHANGE_TYPE_SHUT_UP_ALL = 7;
    public static final int V2TIM_GROUP_INFO_CHANGE_TYPE_ADD_OPT = 8;

    int type;
    String key;
    String value;
    boolean boolValue;
    int intValue;

    V2TIMGroupChangeInfo(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    // The custom-info key (type CUSTOM only, else null).
    public String getKey() {
        return key;
    }

    // New text: name, introduction, notification, face URL, owner userID, or the custom value as UTF-8.
    public String getValue() {
        return value;
    }

    // New all-muted flag (type SHUT_UP_ALL).
    public boolean getBoolValue() {
        return boolValue;
    }

    // New add option (type ADD_OPT).
    public int getIntValue() {
        return intValue;
    }
}
