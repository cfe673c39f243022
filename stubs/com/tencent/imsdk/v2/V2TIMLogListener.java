/* Stand-in for the Tencent IM SDK's V2TIMLogListener (an in-process IM service, see README). */
package com.tencent.imsdk.v2;

public abstract class V2TIMLogListener {
    public void onLog(int logLevel, String logContent) {
    }
}
