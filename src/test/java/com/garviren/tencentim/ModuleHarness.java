/*
 * Drives the RYIM module under Robolectric the way a Weex host would. joinModule gives each test a
 * fresh module on an activity-backed WXSDKInstance. call() then finds the @JSMethod by name
 * through reflection, passes it the parsed JSON and a recording Reply, and idles the main looper
 * so replies posted there are in place when it returns. init, login and switchTo chain calls in
 * the order the service expects: init before login, and logout before a second login. seq is
 * static, so id() names stay unique across every test class in the run.
 */
package com.garviren.tencentim;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Joins the module as a host does (Activity, WXSDKInstance, RYIM) and calls its @JSMethods with
 * a recording callback, running the main looper after each call. The IM service keeps its state
 * for the whole run, so each test names its users and groups with {@link #id}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ModuleHarness {
    /**
     * Only id() bumps this, with a pre-increment, so the first call in a run, id("alice"), gives
     * "alice1".
     */
    private static int seq;
    /**
     * Replaced before every test by joinModule, so no state on the module instance carries over
     * between tests.
     */
    protected RYIM module;

    /** Records every reply given to one call's callback. */
    protected static class Reply implements JSCallback {
        /**
         * invoke and invokeAndKeepAlive both append here. A call's direct answer and any later
         * listener events therefore share one list in arrival order, with the answer first, which
         * is why tests read a listenerId from first().
         */
        public final List<JSONObject> all = new ArrayList<>();

        @Override
        public void invoke(Object data) {
            // The cast means a reply that is not a JSONObject throws ClassCastException inside the
            // module's call.
            all.add((JSONObject) data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            all.add((JSONObject) data);
        }

        public JSONObject first() {
            // Throws IndexOutOfBoundsException when the call gave no reply at all.
            return all.get(0);
        }

        public JSONObject last() {
            // Also throws on an empty list, since size() - 1 is then -1.
            return all.get(all.size() - 1);
        }

        /** The events of the given type, in order. */
        public List<JSONObject> events(String eventType) {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject o : all) {
                // Equality is checked from eventType's side, so a reply without an eventType key,
                // such as the direct answer, gives null here and is skipped.
                if (eventType.equals(o.getString("eventType"))) {
                    list.add(o);
                }
            }
            return list;
        }
    }

    @Before
    public void joinModule() {
        // The IM service is a process-wide singleton, so each test is reset to uninitialised here.
        // This is why a login with no init answers 7001 in RulesTest and StartTest.
        V2TIMManager.getInstance().unInitSDK();
        // setup() takes the activity through its start-up lifecycle, so the instance below holds a
        // live Context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new RYIM();
        // Set before any call(), the order the WXModule stub notes a host uses.
        module.mWXSDKInstance = new WXSDKInstance(activity);
    }

    /** A name no other test uses. */
    protected static String id(String base) {
        return base + (++seq);
    }

    protected Reply call(String method, String json) {
        Reply reply = new Reply();
        try {
            for (Method m : RYIM.class.getMethods()) {
                if (m.getName().equals(method) && m.isAnnotationPresent(JSMethod.class)) {
                    m.invoke(module, JSON.parseObject(json == null ? "{}" : json), reply);
                    idle();
                    return reply;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Reached when no public @JSMethod has that name.
        throw new AssertionError("no @JSMethod " + method);
    }

    protected static void idle() {
        // Runs the tasks queued on the main looper that are due now, so anything the module posts
        // to the main thread has run before the caller checks its Reply.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void init() {
        // Same docPath as the DOC constants in RulesTest and StartTest.
        call("init", "{docPath:'" + System.getProperty("java.io.tmpdir") + "/ryim-doc', sdkAppId:1400000001}");
    }

    /** Init, then log in as user. */
    protected void login(String user) {
        init();
        call("login", "{userId:'" + user + "', userSig:'sig'}");
    }

    /** Switches the logged-in user without a new init, as a second device would. */
    protected void switchTo(String user) {
        // No new init, so it relies on an earlier init() or login() in the same test.
        call("logout", null);
        call("login", "{userId:'" + user + "', userSig:'sig'}");
    }

    /** Sets the module's licence flag, as the jobs behind the licence check need. */
    protected void licensed() {
        try {
            // Looked up by name: if isAuth is renamed, every licensed() call fails with an
            // AssertionError. The flag is set on this test's module only, since joinModule builds
            // a new one each time.
            Field f = RYIM.class.getDeclaredField("isAuth");
            f.setAccessible(true);
            f.set(module, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
