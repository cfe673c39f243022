/*
 * Covers starting and destroying the service, the log listener, login and logout with user and
 * status queries, and how SDK events reach set and added listeners. joinModule has reset the SDK,
 * so each test begins uninitialised and calls init itself.
 */
package com.garviren.tencentim;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 1–4: start the SDK, log events, sign in, SDK events. */
public class StartTest extends ModuleHarness {
    /**
     * Same docPath as ModuleHarness.init.
     */
    private static final String DOC = System.getProperty("java.io.tmpdir") + "/ryim-doc";

    @Test
    public void startsReportsAndDestroys() {
        // logLevel 2 is the value that logListenerHearsCallsUntilRemoved later reads back from
        // onLog events.
        Reply init = call("init", "{docPath:'" + DOC + "', sdkAppId:1400000001, config:{logLevel:2}}");
        assertEquals(Boolean.TRUE, init.first().getBoolean("status"));
        // Started: the service takes a login.
        assertEquals(Boolean.TRUE, call("login", "{userId:'" + id("amy") + "', userSig:'sig'}").first().getBoolean("status"));
        String version = call("getVersion", null).first().getString("version");
        assertFalse(version == null || version.isEmpty());
        // Compared in seconds with a tolerance under 5: a local time of 1000 and a serverTime of
        // 1003 passes.
        long now = System.currentTimeMillis() / 1000;
        long serverTime = call("getServerTime", null).first().getLongValue("serverTime");
        assertTrue(Math.abs(serverTime - now) < 5);
        assertEquals(Boolean.TRUE, call("destroy", null).first().getBoolean("status"));
        // Destroyed: the service is no longer initialised.
        assertEquals(7001, call("login", "{userId:'" + id("amy") + "', userSig:'sig'}").first().getIntValue("code"));
    }

    @Test
    public void logListenerHearsCallsUntilRemoved() {
        String a = id("ann");
        String b = id("ben");
        // Registered before init, which then enables log events through isLogListener:true.
        Reply log = call("setLogListener", null);
        call("init", "{docPath:'" + DOC + "', sdkAppId:1400000001, config:{logLevel:2, isLogListener:true}}");
        call("login", "{userId:'" + a + "', userSig:'sig'}");
        call("logout", null);
        call("login", "{userId:'" + b + "', userSig:'sig'}");
        List<JSONObject> lines = log.events("onLog");
        // Each login writes a line containing "login " plus the user id.
        assertTrue(hasLine(lines, "login " + a));
        assertTrue(hasLine(lines, "login " + b));
        // The first line carries the configured logLevel of 2.
        assertEquals(2, lines.get(0).getIntValue("logLevel"));
        // Counted before removal: the logout that follows must add no onLog event.
        int before = lines.size();
        call("removeLogListener", null);
        call("logout", null);
        assertEquals(before, log.events("onLog").size());
    }

    @Test
    public void logsInAndOut() {
        String a = id("alice");
        String b = id("bob");
        login(a);
        assertEquals(a, call("getLoginUser", null).first().getString("userId"));
        // 1 while logged in and 3 after logout, the same mapping RulesTest checks on
        // jsLoginStatus.
        assertEquals(1, call("getLoginStatus", null).first().getIntValue("loginStatus"));
        switchTo(b);
        assertEquals(b, call("getLoginUser", null).first().getString("userId"));
        assertEquals(Boolean.TRUE, call("logout", null).first().getBoolean("status"));
        assertEquals(3, call("getLoginStatus", null).first().getIntValue("loginStatus"));
        // getLoginUser answers 911 when no user is logged in.
        assertEquals(911, call("getLoginUser", null).first().getIntValue("code"));
        // Without userSig: refused by the module unless licensed, then the service sees no sig.
        assertEquals(110, call("login", "{userId:'" + a + "'}").first().getIntValue("code"));
        licensed();
        // Once licensed, the login without userSig reaches the service, which answers 7003.
        assertEquals(7003, call("login", "{userId:'" + a + "'}").first().getIntValue("code"));
    }

    @Test
    public void sdkListenersHearEventsUntilRemoved() {
        String a = id("carl");
        // Only init here, so the onConnectSuccess from the later login reaches the listeners
        // registered below.
        init();
        call("setSDKListener", null);
        Reply set = call("setSDKListener", null);
        licensed();
        Reply gone = call("addSDKListener", null);
        Reply kept = call("addSDKListener", null);
        call("login", "{userId:'" + a + "', userSig:'sig'}");
        // One login gives each listener exactly one onConnectSuccess.
        assertEquals(1, set.events("onConnectSuccess").size());
        assertEquals(1, gone.events("onConnectSuccess").size());
        // gone is removed by id; set and kept still hear the next setSelfInfo.
        call("removeSDKListener", "{listenerId:'" + gone.first().getString("listenerId") + "'}");
        call("setSelfInfo", "{nickName:'Carl'}");
        assertEquals("Carl", kept.events("onSelfInfoUpdated").get(0).getJSONObject("info").getString("nickName"));
        assertEquals(1, set.events("onSelfInfoUpdated").size());
        assertEquals(0, gone.events("onSelfInfoUpdated").size());
        // With no id, set is removed: it stays at 1 while kept reaches its second event.
        call("removeSDKListener", null);
        call("setSelfInfo", "{nickName:'Carl2'}");
        assertEquals(1, set.events("onSelfInfoUpdated").size());
        assertEquals(2, kept.events("onSelfInfoUpdated").size());
    }

    /**
     * A substring match, so "login alice1" would also match a line for alice10.
     */
    private static boolean hasLine(List<JSONObject> lines, String text) {
        for (JSONObject o : lines) {
            if (o.getString("logContent").contains(text)) {
                return true;
            }
        }
        return false;
    }
}
