/* Stand-in for the Tencent IM SDK's V2TIMElem: base of the message elements of the in-process IM service. */
package com.tencent.imsdk.v2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class V2TIMElem implements Cloneable {
    // The message this element belongs to (set when the message is made or the element appended).
    V2TIMMessage message;

    /** Joins elem to the message this element belongs to (no-op for an element not in a message). */
    public void appendElem(V2TIMElem elem) {
        if (message == null || elem == null) {
            return;
        }
        elem.message = message;
        message.extraElems.add(elem);
    }

    V2TIMElem copy() {
        try {
            V2TIMElem e = (V2TIMElem) clone();
            e.message = null;
            return e;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    // Copies the media source file to path: onProgress(total,total) then onSuccess; a missing source fails.
    static void download(String source, String path, final V2TIMDownloadCallback cb) {
        V2TIMManager.log(V2TIMSDKConfig.V2TIM_LOG_INFO, "download " + path);
        if (path == null || path.isEmpty()) {
            V2TIMManager.fail(cb, V2TIMManager.ERR_PARAM, "path is empty");
            return;
        }
        File src = source == null ? null : new File(source);
        if (src == null || !src.isFile()) {
            V2TIMManager.fail(cb, V2TIMManager.ERR_NOT_FOUND, "source file is gone");
            return;
        }
        File dst = new File(path);
        if (dst.getParentFile() != null) {
            dst.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            V2TIMManager.fail(cb, V2TIMManager.ERR_NOT_FOUND, "copy failed: " + e.getMessage());
            return;
        }
        // Progress fires once, at full size, and only after the whole local copy has finished; the
        // SDK instead downloads the file from its server and reports progress as the data arrives.
        final V2ProgressInfo info = new V2ProgressInfo(src.length(), src.length());
        V2TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onProgress(info);
                    cb.onSuccess();
                }
            }
        });
    }

    public static class V2ProgressInfo {
        private final long currentSize;
        private final long totalSize;

        V2ProgressInfo(long currentSize, long totalSize) {
            this.currentSize = currentSize;
            this.totalSize = totalSize;
        }

        public long getCurrentSize() {
            return currentSize;
        }

        public long getTotalSize() {
            return totalSize;
        }
    }
}
