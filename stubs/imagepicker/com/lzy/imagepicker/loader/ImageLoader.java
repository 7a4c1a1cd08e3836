// Stand-in for lzy imagepicker's ImageLoader (the app's fork passes both path and content uri):
// how the picker shows an image thumbnail; the app supplies the implementation.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    /** Thumbnail with placeholder, sized [width] x [height]. */
    void loadImage(Activity activity, String path, Uri uri, ImageView imageView, int width, int height);

    /** Plain load, no placeholder or sizing. */
    void loadImageSimple(Activity activity, String path, Uri uri, ImageView imageView, int width, int height);
}
