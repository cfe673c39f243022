/* Stand-in for the Tencent IM SDK's V2TIMImageElem: an image element of the in-process IM service. */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMImageElem extends V2TIMElem {
    public static final int V2TIM_IMAGE_TYPE_THUMB = 0;
    public static final int V2TIM_IMAGE_TYPE_LARGE = 1;
    public static final int V2TIM_IMAGE_TYPE_ORIGIN = 2;

    private final String path;
    private final List<V2TIMImage> imageList = new ArrayList<>();

    // Thumb, large and origin all stand for the one source file and share its UUID (plainest).
    V2TIMImageElem(String path, String uuid, long size) {
        this.path = path;
        imageList.add(new V2TIMImage(V2TIM_IMAGE_TYPE_THUMB, uuid, size, path));
        imageList.add(new V2TIMImage(V2TIM_IMAGE_TYPE_LARGE, uuid, size, path));
        imageList.add(new V2TIMImage(V2TIM_IMAGE_TYPE_ORIGIN, uuid, size, path));
    }

    /** The source file path the message was made from. */
    public String getPath() {
        return path;
    }

    public List<V2TIMImage> getImageList() {
        return imageList;
    }

    public static class V2TIMImage {
        private final int type;
        private final String uuid;
        private final long size;
        private final String source;

        V2TIMImage(int type, String uuid, long size, String source) {
            this.type = type;
            this.uuid = uuid;
            this.size = size;
            this.source = source;
        }

        public int getType() {
            return type;
        }

        public String getUUID() {
            return uuid;
        }

        public long getSize() {
            return size;
        }

        public void downloadImage(String path, V2TIMDownloadCallback callback) {
            V2TIMElem.download(source, path, callback);
        }
    }
}
