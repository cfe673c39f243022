/* Stand-in for the Tencent IM SDK's V2TIMGroupTipsElem: this service makes no group-tips messages, so it is empty. */
package com.tencent.imsdk.v2;

public class V2TIMGroupTipsElem extends V2TIMElem {
    V2TIMGroupTipsElem() {
    }
}
