// Stand-in for ShareSDK's WechatHandlerActivity: the activity WeChat opens in the app. It hands
// the intent to the WeChat open SDK and passes "get message" / "show message" requests on as
// WXMediaMessage to the subclass, then finishes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), new IWXAPIEventHandler() {
                @Override
                public void onReq(BaseReq req) {
                    if (req instanceof GetMessageFromWX.Req) {
                        onGetMessageFromWXReq(new WXMediaMessage());
                    } else if (req instanceof ShowMessageFromWX.Req) {
                        onShowMessageFromWXReq(convert(((ShowMessageFromWX.Req) req).message));
                    }
                }

                @Override
                public void onResp(BaseResp resp) {
                }
            });
        } catch (RuntimeException ignored) {
            // An intent that does not come from WeChat carries nothing to hand on.
        }
        finish();
    }

    private static WXMediaMessage convert(com.tencent.mm.opensdk.modelmsg.WXMediaMessage source) {
        WXMediaMessage message = new WXMediaMessage();
        if (source == null) return message;
        message.title = source.title;
        message.description = source.description;
        message.thumbData = source.thumbData;
        if (source.mediaObject instanceof com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) {
            com.tencent.mm.opensdk.modelmsg.WXAppExtendObject ext =
                    (com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) source.mediaObject;
            message.mediaObject = new WXAppExtendObject(ext.extInfo, ext.filePath, ext.fileData);
        }
        return message;
    }

    /** WeChat asks the app for a message. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat asks the app to show a message. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
