/*
 * Image loader that draws a local image into an ImageView with Glide, cropped to the centre. On
 * Android 10 and later a supplied content Uri is loaded; otherwise the path is loaded as a file
 * URL. loadImage also resizes to the given width and height and shows a placeholder while loading
 * and on error, which loadImageSimple leaves out.
 */
package app.contract2

import android.app.Activity
import android.net.Uri
import android.os.Build
import android.widget.ImageView
import app.image.ImageLoader
import com.bumptech.glide.Glide
import com.zenbemex.sakura.R

class GlideImageLoader : ImageLoader {
    override fun loadImage(
        activity: Activity,
        path: String,
        uri: Uri?,
        imageView: ImageView,
        width: Int,
        height: Int
    ) {
        var imageUrl = path
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && uri != null) {
            Glide.with(activity)
                .load(uri)
                .placeholder(R.drawable.picker_image_placeholder_ref)
                .error(R.drawable.picker_image_placeholder_ref)
                .override(width, height)
                .centerCrop()
                .diskCacheStrategy(g3.k_2.b)
                .into(imageView)
        } else {
            imageUrl = "file://" + imageUrl
            Glide.with(activity).load(imageUrl).placeholder(R.drawable.picker_image_placeholder_ref).error(R.drawable.picker_image_placeholder_ref)
                .override(width, height).centerCrop().diskCacheStrategy(g3.k_2.b)
                .into(imageView)
        }
    }

    override fun loadImageSimple(
        activity: Activity,
        path: String,
        uri: Uri?,
        imageView: ImageView,
        width: Int,
        height: Int
    ) {
        var imageUrl = path
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && uri != null) {
            Glide.with(activity).load(uri).centerCrop().diskCacheStrategy(g3.k_2.b)
                .into(imageView)
        } else {
            imageUrl = "file://" + imageUrl
            Glide.with(activity).load(imageUrl).centerCrop().diskCacheStrategy(g3.k_2.b)
                .into(imageView)
        }
    }
}
