// Stand-in for ShareSDK's OnekeyShare, under the names the app calls: collects the share content
// and, on show(), shares it to the chosen platform. The platform answers failed (no client here),
// which is shown as a toast, like OnekeyShare does when the app sets no callback of its own.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    private final HashMap<String, Object> params = new HashMap<>();
    private String platform;

    /** Silent, theme and dialog mode shape the share screen, which this stand-in never shows: ignored. */
    public void setSilent(boolean silent) { }

    public void setPlatform(String platform) { this.platform = platform; }

    public void setTheme(OnekeyShareTheme theme) { }

    public void setDialogMode(boolean dialogMode) { }

    public void setTitle(String title) { params.put("title", title); }

    public void setTitleUrl(String titleUrl) { params.put("titleUrl", titleUrl); }

    public void setText(String text) { params.put("text", text); }

    public void setUrl(String url) { params.put("url", url); }

    public void setImageUrl(String imageUrl) { params.put("imageUrl", imageUrl); }

    public void setImagePath(String imagePath) { params.put("imagePath", imagePath); }

    public void setMusicUrl(String musicUrl) { params.put("musicUrl", musicUrl); }

    public void setSite(String site) { params.put("site", site); }

    public void setSiteUrl(String siteUrl) { params.put("siteUrl", siteUrl); }

    /** Shares to the chosen platform and reports the outcome as a toast. */
    public void show(Context context) {
        if (context == null) return;
        Context app = context.getApplicationContext();
        Platform target = platform == null ? null : ShareSDK.getPlatform(platform);
        if (target == null) {
            Toast.makeText(app, "分享失败", Toast.LENGTH_SHORT).show();
            return;
        }
        target.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform p, int action, HashMap<String, Object> result) {
                Toast.makeText(app, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Platform p, int action, Throwable error) {
                Toast.makeText(app, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform p, int action) {
                Toast.makeText(app, "取消分享", Toast.LENGTH_SHORT).show();
            }
        });
        target.share(new Platform.ShareParams(params));
    }
}
