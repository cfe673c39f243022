/* Stand-in for the Tencent IM SDK's V2TIMFileElem: a file element of the in-process IM service. */
package com.tencent.imsdk.v2;

public class V2TIMFileElem extends V2TIMElem {
    private final String path;
    private final String fileName;
    private final String uuid;
    private final long fileSize;

    V2TIMFileElem(String path, String fileName, String uuid, long fileSize) {
        this.path = path;
        this.fileName = fileName;
        this.uuid = uuid;
        this.fileSize = fileSize;
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUUID() {
        return uuid;
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * Passes this element's own path as the source; the SDK fetches the file from its server.
     */
    public void downloadFile(String path, V2TIMDownloadCallback callback) {
        V2TIMElem.download(this.path, path, callback);
    }
}
