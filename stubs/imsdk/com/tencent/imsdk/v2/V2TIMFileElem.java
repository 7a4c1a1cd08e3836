// Stand-in for the Tencent IM SDK's V2TIMFileElem: the file of a file message.
package com.tencent.imsdk.v2;

/** The file's path on this device, its display name and its id. */
public class V2TIMFileElem {
    private final String path;
    private final String fileName;
    private final String uuid;

    V2TIMFileElem(String path, String fileName, String uuid) {
        this.path = path;
        this.fileName = fileName;
        this.uuid = uuid;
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
}
