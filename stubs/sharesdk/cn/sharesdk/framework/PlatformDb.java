// Stand-in for ShareSDK's PlatformDb: the authorised account data of one platform, kept as
// key/value strings. Nothing is ever authorised here, so it stays empty.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
    private final Map<String, String> values = new HashMap<>();

    public String get(String key) {
        return values.get(key);
    }

    public String getUserId() {
        return values.get("userID");
    }

    public String getUserName() {
        return values.get("nickname");
    }

    public String getUserIcon() {
        return values.get("icon");
    }

    /** Forgets the stored account. */
    public void removeAccount() {
        values.clear();
    }
}
