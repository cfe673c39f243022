/*
 * Checks the answers the module gives before doing any work: calls missing keys, calls made out of
 * init/login order, a server-auth start that keeps listener and other calls refused, a
 * non-positive sdkAppId, and how service login states map to JS numbers. Each check reads only the
 * first reply's code through code().
 */
package com.garviren.tencentim;

import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The rules the start, sign-in, simple-message and signaling jobs rest on. */
public class RulesTest extends ModuleHarness {
    private static final String DOC = System.getProperty("java.io.tmpdir") + "/ryim-doc";

    /**
     * Reads only the first reply; getIntValue gives 0 when that reply has no code key.
     */
    private int code(String method, String json) {
        return call(method, json).first().getIntValue("code");
    }

    @Test
    public void missingRequiredKeysAnswer110() {
        // init without docPath.
        assertEquals(110, code("init", "{sdkAppId:1400000001}"));
        // Logs in first, so the remaining calls are not answered by the login check that
        // callsNeedInitAndLogin shows.
        login(id("alice"));
        assertEquals(110, code("login", "{userSig:'sig'}"));
        assertEquals(110, code("sendC2CTextMessage", "{text:'hi'}"));
        assertEquals(110, code("sendGroupCustomMessage", "{customMsg:'x'}"));
        assertEquals(110, code("invite", "{data:'d'}"));
        assertEquals(110, code("getSignalingInfo", "{}"));
        // inviteId and inviter alone are still answered with 110.
        assertEquals(110, code("addInvitedSignaling", "{inviteId:'i', inviter:'x'}"));
    }

    @Test
    public void callsNeedInitAndLogin() {
        // Initialised but not logged in: the calls below answer 7002.
        init();
        assertEquals(7002, code("setSelfInfo", "{nickName:'x'}"));
        assertEquals(7002, code("getUsersInfo", "{userIdList:['" + id("bob") + "']}"));
        assertEquals(7002, code("cancel", "{inviteId:'i', data:''}"));
        // After destroy, even login and logout answer 7001 instead.
        call("destroy", null);
        assertEquals(7001, code("login", "{userId:'" + id("bob") + "', userSig:'sig'}"));
        assertEquals(7001, code("logout", null));
        assertEquals(7001, code("setSelfInfo", "{nickName:'x'}"));
    }

    @Test
    public void serverAuthFailureKeepsGatesShut() {
        // With isServerAuth set, init still reports status true, yet every call below answers 110.
        // That includes a login without userSig, which with licensed() reaches the service, as
        // logsInAndOut shows.
        Reply init = call("init", "{docPath:'" + DOC + "', sdkAppId:1400000001, isServerAuth:true}");
        assertEquals(Boolean.TRUE, init.first().getBoolean("status"));
        String[] gated = {"addSDKListener", "addSimpleMsgListener", "addSignalingListener", "addAdvanceMsgListener",
            "addGroupListener", "addConversationListener", "addFriendListener"};
        for (String m : gated) {
            // The message argument names the method whose check failed.
            assertEquals(m, 110, code(m, null));
        }
        assertEquals(110, code("createTextElem", "{text:'t'}"));
        assertEquals(110, code("searchLocalMessages", "{keywordList:['k'], pageSize:5, pageIndex:0}"));
        assertEquals(110, code("searchFriends", "{keywordList:['k']}"));
        assertEquals(110, code("setOfflinePushConfig", "{businessId:1, deviceToken:'t'}"));
        assertEquals(110, code("downloadImage", "{msgId:'m', type:0}"));
        assertEquals(110, code("login", "{userId:'" + id("carl") + "'}"));
    }

    @Test
    public void initRefusesNonPositiveAppId() {
        // Both 0 and -5 are refused with 911.
        assertEquals(911, code("init", "{docPath:'" + DOC + "', sdkAppId:0}"));
        assertEquals(911, code("init", "{docPath:'" + DOC + "', sdkAppId:-5}"));
        // Nothing was started.
        assertEquals(7001, code("login", "{userId:'" + id("dan") + "', userSig:'sig'}"));
    }

    @Test
    public void loginStatusMapping() {
        // A direct call on the data-model singleton, needing no init.
        RYIMDataModel dm = RYIMDataModel.getInstance();
        assertEquals(1, dm.jsLoginStatus(V2TIMManager.V2TIM_STATUS_LOGINED));
        assertEquals(2, dm.jsLoginStatus(V2TIMManager.V2TIM_STATUS_LOGINING));
        assertEquals(3, dm.jsLoginStatus(V2TIMManager.V2TIM_STATUS_LOGOUT));
        // Values outside the three constants give a negative result; only the sign is checked, for
        // 0 and 99.
        assertEquals(true, dm.jsLoginStatus(0) < 0);
        assertEquals(true, dm.jsLoginStatus(99) < 0);
    }
}
