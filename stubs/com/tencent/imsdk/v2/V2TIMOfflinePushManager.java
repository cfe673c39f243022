/* Stand-in for the Tencent IM SDK's V2TIMOfflinePushManager: keeps push settings per user (nothing is pushed). */
package com.tencent.imsdk.v2;

import java.util.HashMap;
import java.util.Map;

public class V2TIMOfflinePushManager {
    // Server state, per user: the push config and the unread count reported when going to the background.
    private final Map<String, V2TIMOfflinePushConfig> configs = new HashMap<>();
    private final Map<String, Integer> backgroundUnread = new HashMap<>();

    V2TIMOfflinePushManager() {
    }

    // No client state.
    void reset() {
    }

    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "setOfflinePushConfig");
        if (config == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_PARAM, "config is null");
            return;
        }
        configs.put(me, config);
        V2TIMManager.succ(callback);
    }

    public void doBackground(int unreadCount, V2TIMCallback callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "doBackground " + unreadCount);
        backgroundUnread.put(me, unreadCount);
        V2TIMManager.succ(callback);
    }

    public void doForeground(V2TIMCallback callback) {
        String me = V2TIMManager.user(callback);
        if (me == null) {
            return;
        }
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "doForeground");
        backgroundUnread.remove(me);
        V2TIMManager.succ(callback);
    }
}
