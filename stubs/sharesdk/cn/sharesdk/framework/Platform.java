// Stand-in for ShareSDK's Platform, under the names the app calls. No platform client or server
// can be reached here, so every share and user-info request answers through the listener with
// onError (the platform's client is not available), posted on the main looper as the SDK does.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Single sign-on through the platform's client; there is no client here, so the value is ignored. */
    public void SSOSetting(boolean disabled) {
    }

    /** Drops the stored authorisation. */
    public void removeAccount(boolean removeCookie) {
        db.removeAccount();
    }

    /** Asks for the user's profile (authorising first); answers failed. */
    public void showUser(String account) {
        fail(ACTION_USER_INFOR);
    }

    /** Shares the params to this platform; answers failed. */
    public void share(ShareParams params) {
        fail(ACTION_SHARE);
    }

    private void fail(int action) {
        PlatformActionListener target = listener;
        Throwable error = new IllegalStateException(getName() + " client is not available on this device");
        MAIN.post(() -> {
            if (target != null) target.onError(this, action, error);
        });
    }

    /** What to share, kept as named values. */
    public static class ShareParams {
        private final Map<String, Object> values;

        public ShareParams() {
            this(new HashMap<>());
        }

        public ShareParams(Map<String, Object> values) {
            this.values = new HashMap<>(values);
        }

        private String string(String key) {
            Object value = values.get(key);
            return value == null ? null : value.toString();
        }

        private int integer(String key) {
            Object value = values.get(key);
            return value instanceof Integer ? (Integer) value : 0;
        }

        public String getTitle() { return string("title"); }

        public void setTitle(String title) { values.put("title", title); }

        public String getText() { return string("text"); }

        public void setText(String text) { values.put("text", text); }

        public String getUrl() { return string("url"); }

        public void setUrl(String url) { values.put("url", url); }

        public String getImageUrl() { return string("imageUrl"); }

        public void setImageUrl(String imageUrl) { values.put("imageUrl", imageUrl); }

        public int getWxMiniProgramType() { return integer("wxMiniProgramType"); }

        public void setWxMiniProgramType(int type) { values.put("wxMiniProgramType", type); }

        public String getWxPath() { return string("wxPath"); }

        public void setWxPath(String path) { values.put("wxPath", path); }

        public String getWxUserName() { return string("wxUserName"); }

        public void setWxUserName(String userName) { values.put("wxUserName", userName); }

        public int getShareType() { return integer("shareType"); }

        public void setShareType(int shareType) { values.put("shareType", shareType); }
    }
}
