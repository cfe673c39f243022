/* Stand-in for the Tencent IM SDK's V2TIMVideoElem: a video element of the in-process IM service. */
package com.tencent.imsdk.v2;

public class V2TIMVideoElem extends V2TIMElem {
    private final String videoPath;
    private final String videoType;
    private final int duration;
    private final String videoUUID;
    private final long videoSize;
    private final String snapshotPath;
    private final String snapshotUUID;
    private final long snapshotSize;

    V2TIMVideoElem(String videoPath, String videoType, int duration, String videoUUID, long videoSize,
                   String snapshotPath, String snapshotUUID, long snapshotSize) {
        this.videoPath = videoPath;
        this.videoType = videoType;
        this.duration = duration;
        this.videoUUID = videoUUID;
        this.videoSize = videoSize;
        this.snapshotPath = snapshotPath;
        this.snapshotUUID = snapshotUUID;
        this.snapshotSize = snapshotSize;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getVideoType() {
        return videoType;
    }

    public int getDuration() {
        return duration;
    }

    public String getVideoUUID() {
        return videoUUID;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public String getSnapshotPath() {
        return snapshotPath;
    }

    public String getSnapshotUUID() {
        return snapshotUUID;
    }

    public long getSnapshotSize() {
        return snapshotSize;
    }

    public void downloadSnapshot(String path, V2TIMDownloadCallback callback) {
        V2TIMElem.download(snapshotPath, path, callback);
    }

    public void downloadVideo(String path, V2TIMDownloadCallback callback) {
        V2TIMElem.download(videoPath, path, callback);
    }
}
