/*
 * Checks profiles end to end. User b sets its own profile, the SDK listener hears the update,
 * getUsersInfo reads back both users in request order, and one unknown id fails the whole lookup.
 */
package com.garviren.tencentim;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Job 25: profiles. */
public class ProfileTest extends ModuleHarness {

    @Test
    public void selfInfoReadsBackAndIsHeard() {
        String a = id("pra"), b = id("prb");
        login(a);
        // a has already logged in once, and the lookup below expects the service to know it.
        switchTo(b);
        // Registered before setSelfInfo, so the update event lands in sdk.
        Reply sdk = call("setSDKListener", null);
        assertEquals(true, call("setSelfInfo", "{nickName:'Bee', gender:2, allowType:1, level:7, customInfo:{k:'v'}}")
                .first().get("status"));
        JSONObject heard = sdk.events("onSelfInfoUpdated").get(0).getJSONObject("info");
        assertEquals("Bee", heard.getString("nickName"));

        JSONArray infos = call("getUsersInfo", "{userIdList:['" + a + "','" + b + "']}").first().getJSONArray("infoList");
        assertEquals(2, infos.size());
        // Results come back in request order: a first, then b.
        assertEquals(a, infos.getJSONObject(0).getString("userId"));
        JSONObject me = infos.getJSONObject(1);
        assertEquals(b, me.getString("userId"));
        assertEquals("Bee", me.getString("nickName"));
        assertEquals(2, me.getIntValue("gender"));
        assertEquals(1, me.getIntValue("allowType"));
        assertEquals(7, me.getIntValue("level"));
        assertEquals("v", me.getJSONObject("customInfo").getString("k"));

        // A single unknown id among known ones turns the whole answer into code 7004, with no
        // partial list.
        assertEquals(7004, call("getUsersInfo", "{userIdList:['" + a + "','" + id("nobody") + "']}")
                .first().getIntValue("code"));
    }
}
