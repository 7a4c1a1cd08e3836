// Stand-in for lzy imagepicker's ImageItem, with the obfuscated field names the app uses: one
// picked image, handed back to the caller in the result intent (Serializable).
package com.lzy.imagepicker.bean;

import android.net.Uri;

import java.io.Serializable;

public class ImageItem implements Serializable {
    /** Display name. */
    public String a;
    /** File path. */
    public String b;
    /** Content uri (not serialised: a result read in another process has the path only). */
    public transient Uri c;
    /** Size in bytes. */
    public long e;
    /** Width in px. */
    public int f;
    /** Height in px. */
    public int g;
    /** Mime type. */
    public String h;
    /** Time added (seconds, as MediaStore gives it). */
    public long i;

    /** Two items are the same image when their paths match. */
    @Override
    public boolean equals(Object o) {
        return o instanceof ImageItem && b != null && b.equals(((ImageItem) o).b);
    }

    @Override
    public int hashCode() {
        return b == null ? 0 : b.hashCode();
    }
}
