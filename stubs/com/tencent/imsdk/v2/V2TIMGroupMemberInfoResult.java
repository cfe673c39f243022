/* Stand-in for the Tencent IM SDK's V2TIMGroupMemberInfoResult (an in-process IM service, see README). */
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMGroupMemberInfoResult {
    long nextSeq;
    List<V2TIMGroupMemberFullInfo> memberInfoList;

    // The index of the next page's first member; 0 when there are no more.
    public long getNextSeq() {
        return nextSeq;
    }

    public List<V2TIMGroupMemberFullInfo> getMemberInfoList() {
        return memberInfoList;
    }
}
