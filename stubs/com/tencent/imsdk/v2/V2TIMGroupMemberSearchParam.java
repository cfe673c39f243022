/* Stand-in for the Tencent IM SDK's V2TIMGroupMemberSearchParam (an in-process IM service, see README). */
package com.tencent.imsdk.v2;

import java.util.List;

/**
 * This stub has only setters, while the SDK's class also has matching getters such as
 * getKeywordList and isSearchMemberUserID.
 */
public class V2TIMGroupMemberSearchParam {
    List<String> groupIDList;
    List<String> keywordList;
    boolean searchMemberUserID;
    boolean searchMemberNickName;
    boolean searchMemberRemark;
    boolean searchMemberNameCard;

    // null or empty = all the user's groups.
    public void setGroupIDList(List<String> groupIDList) {
        this.groupIDList = groupIDList;
    }

    public void setKeywordList(List<String> keywordList) {
        this.keywordList = keywordList;
    }

    public void setSearchMemberUserID(boolean searchMemberUserID) {
        this.searchMemberUserID = searchMemberUserID;
    }

    public void setSearchMemberNickName(boolean searchMemberNickName) {
        this.searchMemberNickName = searchMemberNickName;
    }

    public void setSearchMemberRemark(boolean searchMemberRemark) {
        this.searchMemberRemark = searchMemberRemark;
    }

    public void setSearchMemberNameCard(boolean searchMemberNameCard) {
        this.searchMemberNameCard = searchMemberNameCard;
    }
}
