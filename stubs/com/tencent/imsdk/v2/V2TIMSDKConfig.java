/* Stand-in for the Tencent IM SDK's V2TIMSDKConfig (an in-process IM service, see README). */
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
    public static final int V2TIM_LOG_NONE = 0;
    public static final int V2TIM_LOG_DEBUG = 1;
    public static final int V2TIM_LOG_INFO = 2;
    public static final int V2TIM_LOG_WARN = 3;
    public static final int V2TIM_LOG_ERROR = 4;

    // Plainest default: info and above.
    int logLevel = V2TIM_LOG_INFO;
    V2TIMLogListener logListener;

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public void setLogListener(V2TIMLogListener logListener) {
        this.logListener = logListener;
    }
}
