package app.login

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

/** Loads the home page's fixed pictures (course tiles and banners) into their views. */
object HomeImageLoader {
    @JvmStatic
    fun loadImage(context: Context?, url: String?, imageView: ImageView?) {
        if (context == null || imageView == null) return
        Glide.with(context).load(url).into(imageView)
    }
}
