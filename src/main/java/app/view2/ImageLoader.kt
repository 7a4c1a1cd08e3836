package app.view2

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import v1.GlideRequest

/** Starts an image load with a placeholder; callers add options and the target. */
object ImageLoader {
    @JvmStatic
    fun load(context: Context, url: String?, placeholder: Int): GlideRequest<Drawable> =
        Glide.with(context).load(url).placeholder(placeholder) as GlideRequest<Drawable>

    @JvmStatic
    fun loadWithPlaceholder(context: Context, url: String?, placeholder: Int): GlideRequest<Drawable> =
        load(context, url, placeholder)
}

/** ImageLoader.load for callers that import it as a function. */
fun loadImage(context: Context, url: String?, placeholder: Int): GlideRequest<Drawable> =
    ImageLoader.load(context, url, placeholder)
