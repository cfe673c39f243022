/* Stand-in for the Tencent IM SDK's V2TIMSoundElem: a sound element of the in-process IM service. */
package com.tencent.imsdk.v2;

public class V2TIMSoundElem extends V2TIMElem {
    private final String path;
    private final String uuid;
    private final long dataSize;
    private final int duration;

    V2TIMSoundElem(String path, String uuid, long dataSize, int duration) {
        this.path = path;
        this.uuid = uuid;
        this.dataSize = dataSize;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public String getUUID() {
        return uuid;
    }

    public long getDataSize() {
        return dataSize;
    }

    public int getDuration() {
        return duration;
    }

    public void downloadSound(String path, V2TIMDownloadCallback callback) {
        V2TIMElem.download(this.path, path, callback);
    }
}
