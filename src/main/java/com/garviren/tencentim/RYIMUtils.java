/*
 * Sends a JSON object by POST and reads a JSON object back, offering two queries on top of that:
 * an authorization check and a user signature lookup. Both go through the private post helper,
 * which turns every failure (bad URL, I/O error, non-200 status, non-object body) into null, and
 * the callers turn null into false or the empty string. One lazily created instance is shared
 * through the synchronized getInstance, and it holds no other state.
 */
package com.garviren.tencentim;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/*
 * Asks the vendor's licence server over HTTP. No host is configured, so a relative path such as
 * "/app/im/auth" fails and every answer is false / "".
 */
public class RYIMUtils {

    private static RYIMUtils instance;

    private RYIMUtils() {
    }

    public static synchronized RYIMUtils getInstance() {
        if (instance == null) {
            instance = new RYIMUtils();
        }
        return instance;
    }

    /**
     * True only when the answer's "status" entry is the Boolean true; a string "true", a missing
     * key or a null answer all give false.
     */
    public boolean checkAuth(String path, JSONObject postData) {
        JSONObject answer = post(path, postData);
        return answer != null && Boolean.TRUE.equals(answer.get("status"));
    }

    public String getUserSig(String path, String userId) {
        JSONObject postData = new JSONObject();
        postData.put("userId", userId);
        JSONObject answer = post(path, postData);
        // The instanceof test also rejects a userSig that is a number or an object, so the caller
        // gets "" rather than a converted value.
        if (answer == null || !(answer.get("userSig") instanceof String)) {
            return "";
        }
        return answer.getString("userSig");
    }

    // Posts the JSON to path and parses the answer; null on any failure.
    private JSONObject post(String path, JSONObject postData) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(postData.toJSONString().getBytes(StandardCharsets.UTF_8));
            out.close();
            // Only 200 counts; any other status, even another 2xx, returns null before the body is
            // read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            in.close();
            Object answer = JSON.parse(new String(body.toByteArray(), StandardCharsets.UTF_8));
            // JSON.parse can yield an array or a plain value for a valid body; only an object is
            // passed on.
            return answer instanceof JSONObject ? (JSONObject) answer : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
