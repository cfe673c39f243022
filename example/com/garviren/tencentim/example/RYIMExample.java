/*
 * Drives the RYIM module off-device. Each non-blank, non-comment line of the calls file is split
 * into a method name and JSON options. The line is sent by reflection to the matching @JSMethod
 * with a fresh printing callback. The main looper is then drained, so replies the module posts
 * appear under their own call before the next line runs.
 */
package com.garviren.tencentim.example;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garviren.tencentim.RYIM;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

/**
 * The example host: does the Weex bridge's part (Activity, WXSDKInstance, the RYIM module) and
 * plays a calls file, one call a line as `method {json}` (`#` starts a comment), printing every
 * reply as `method <- {json}`. Start it with the README's command (-Dtest=RYIMExample -Dcalls=FILE).
 */
@RunWith(RobolectricTestRunner.class)
public class RYIMExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RYIM module = new RYIM();
        // Set once, before the first call, so every method invoked below sees the same instance
        // and its activity.
        module.mWXSDKInstance = new WXSDKInstance(activity);
        String calls = System.getProperty("calls", "example/calls.txt");
        for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            int space = line.indexOf(' ');
            String name = space < 0 ? line : line.substring(0, space);
            // A bare name with no space gets empty options. Otherwise the rest of the line must be
            // a JSON object, or fastjson throws and the run stops at that line.
            JSONObject options = space < 0 ? new JSONObject() : JSON.parseObject(line.substring(space + 1));
            System.out.println(line);
            // A new Callback per line, so one call's spent state never silences the next. The
            // reflective invoke expects the method to take exactly these two arguments.
            find(name).invoke(module, options, new Callback(name));
            // Runs everything queued on the main looper, so replies posted there print before the
            // next call line is read.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Method find(String name) {
        for (Method m : RYIM.class.getMethods()) {
            // Returns the first public method with this name and the annotation. getMethods has no
            // fixed order, so an overloaded name picks any one of them.
            if (m.getName().equals(name) && m.isAnnotationPresent(JSMethod.class)) {
                return m;
            }
        }
        throw new IllegalArgumentException("no @JSMethod " + name);
    }

    /** Prints each reply; like the Weex bridge, a callback that was invoked is spent. */
    private static class Callback implements JSCallback {
        private final String name;
        /**
         * False until invoke runs. After that, every later reply is dropped, whether it comes
         * through invoke or invokeAndKeepAlive.
         */
        private boolean spent;

        Callback(String name) {
            this.name = name;
        }

        @Override
        public void invoke(Object data) {
            // Prints before marking spent, so the reply passed to invoke is shown and only replies
            // after it are dropped.
            invokeAndKeepAlive(data);
            spent = true;
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            if (!spent) {
                System.out.println("  " + name + " <- " + JSON.toJSONString(data));
            }
        }
    }
}
