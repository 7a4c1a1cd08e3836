package dc

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.Spanned
import android.text.style.ImageSpan
import app.chat.listener.TouchDispatchListener
import com.zenbemex.sakura.view.customView.java.HtmlTextView2
import java.io.IOException
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request
import te.c0_2
import te.e_2
import te.f_2
import te.x_2

/**
 * The img tags of an HtmlTextView2 text: each gets an empty placeholder drawable at once, and its
 * picture is fetched in the background; when it arrives it is shown at most as wide as the text
 * and recorded in [drawables] with its position, where a tap on it opens the picture
 * (TouchDispatchListener).
 */
class ImageLoadCallback(
    private val view: HtmlTextView2,
    private val drawables: ArrayList<HtmlTextView2.DrawableHolder>,
    @Suppress("unused") private val html: String
) : Html.ImageGetter {

    init {
        view.setOnTouchListener(TouchDispatchListener(drawables))
    }

    override fun getDrawable(source: String?): Drawable {
        val drawable = HtmlTextView2.DelegatingDrawable(DrawableSource(source ?: ""))
        val url = source?.toHttpUrlOrNull() ?: return drawable
        x_2().newCall(Request.Builder().url(url).build()).U(object : f_2 {
            override fun onFailure(call: e_2, e: IOException) = Unit

            override fun onResponse(call: e_2, response: c0_2) {
                val bitmap = response.real.body?.byteStream()?.use { BitmapFactory.decodeStream(it) } ?: return
                view.post { show(source, drawable, bitmap) }
            }
        })
        return drawable
    }

    private fun show(source: String, drawable: HtmlTextView2.DelegatingDrawable, bitmap: Bitmap) {
        val maxWidth = view.width - view.totalPaddingLeft - view.totalPaddingRight
        val width = if (maxWidth in 1 until bitmap.width) maxWidth else bitmap.width
        val height = bitmap.height * width / bitmap.width
        drawable.delegate = BitmapDrawable(view.resources, bitmap).apply { setBounds(0, 0, width, height) }
        drawable.setBounds(0, 0, width, height)
        // Setting the same text again lays it out around the picture's new size.
        view.text = view.text
        drawables.add(HtmlTextView2.DrawableHolder(drawable, source, topOf(drawable), ImageSourceInfo(width, height)))
        // A picture that arrives above others moves them down, so their tops are read again.
        for (i in drawables.indices) {
            val held = drawables[i]
            drawables[i] = HtmlTextView2.DrawableHolder(held.drawable, held.source, topOf(held.drawable), null)
        }
    }

    /** The y (px) in the view where the picture's line starts. */
    private fun topOf(drawable: Drawable): Int {
        val text = view.text as? Spanned ?: return 0
        val layout = view.layout ?: return 0
        val span = text.getSpans(0, text.length, ImageSpan::class.java).firstOrNull { it.drawable === drawable } ?: return 0
        return layout.getLineTop(layout.getLineForOffset(text.getSpanStart(span))) + view.totalPaddingTop
    }
}
