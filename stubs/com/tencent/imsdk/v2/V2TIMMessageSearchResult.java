/* Stand-in for the Tencent IM SDK's V2TIMMessageSearchResult: the answer of searchLocalMessages. */
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMMessageSearchResult {
    private final int totalCount;
    private final List<V2TIMMessageSearchResultItem> messageSearchResultItems;

    V2TIMMessageSearchResult(int totalCount, List<V2TIMMessageSearchResultItem> items) {
        this.totalCount = totalCount;
        this.messageSearchResultItems = items;
    }

    /** Number of matching messages over all pages. */
    public int getTotalCount() {
        return totalCount;
    }

    /** One item per conversation that has a message on the page. */
    public List<V2TIMMessageSearchResultItem> getMessageSearchResultItems() {
        return messageSearchResultItems;
    }
}
