/* Stand-in for the Tencent IM SDK's V2TIMTextElem: a text element of the in-process IM service. */
package com.tencent.imsdk.v2;

public class V2TIMTextElem extends V2TIMElem {
    private String text;

    public V2TIMTextElem() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
