/* Stand-in for the Tencent IM SDK's V2TIMUserFullInfo (an in-process IM service, see README). */
package com.tencent.imsdk.v2;

import java.util.HashMap;
import java.util.Map;

public class V2TIMUserFullInfo extends V2TIMUserInfo {
    public static final int V2TIM_GENDER_UNKNOWN = 0;
    public static final int V2TIM_GENDER_MALE = 1;
    public static final int V2TIM_GENDER_FEMALE = 2;
    public static final int V2TIM_FRIEND_ALLOW_ANY = 0;
    public static final int V2TIM_FRIEND_NEED_CONFIRM = 1;
    public static final int V2TIM_FRIEND_DENY_ANY = 2;

    // Boxed so that setSelfInfo can tell the fields given from those left out.
    String selfSignature;
    Integer gender;
    Integer allowType;
    Long birthday;
    Integer level;
    Integer role;
    Map<String, byte[]> customInfo;

    void setUserID(String userID) {
        this.userID = userID;
    }

    public void setNickname(String nickName) {
        this.nickName = nickName;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public void setSelfSignature(String selfSignature) {
        this.selfSignature = selfSignature;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setAllowType(int allowType) {
        this.allowType = allowType;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setCustomInfo(Map<String, byte[]> customInfo) {
        this.customInfo = customInfo;
    }

    public String getSelfSignature() {
        return selfSignature;
    }

    public int getGender() {
        return gender == null ? V2TIM_GENDER_UNKNOWN : gender;
    }

    public int getAllowType() {
        return allowType == null ? V2TIM_FRIEND_ALLOW_ANY : allowType;
    }

    public long getBirthday() {
        return birthday == null ? 0 : birthday;
    }

    public int getLevel() {
        return level == null ? 0 : level;
    }

    public int getRole() {
        return role == null ? 0 : role;
    }

    public Map<String, byte[]> getCustomInfo() {
        return customInfo == null ? new HashMap<String, byte[]>() : customInfo;
    }

    // Copies the fields that were given in info onto this profile.
    void merge(V2TIMUserFullInfo info) {
        if (info.nickName != null) nickName = info.nickName;
        if (info.faceUrl != null) faceUrl = info.faceUrl;
        if (info.selfSignature != null) selfSignature = info.selfSignature;
        if (info.gender != null) gender = info.gender;
        if (info.allowType != null) allowType = info.allowType;
        if (info.birthday != null) birthday = info.birthday;
        if (info.level != null) level = info.level;
        if (info.role != null) role = info.role;
        if (info.customInfo != null) {
            Map<String, byte[]> merged = new HashMap<>(getCustomInfo());
            merged.putAll(info.customInfo);
            customInfo = merged;
        }
    }
}
