// Stand-in for ShareSDK's WeChat WXAppExtendObject: app-defined data (extInfo, file) in a message.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
    public String filePath;
    public byte[] fileData;

    public WXAppExtendObject() {
    }

    public WXAppExtendObject(String extInfo, String filePath, byte[] fileData) {
        this.extInfo = extInfo;
        this.filePath = filePath;
        this.fileData = fileData;
    }
}
