// Stand-in for the draggable image viewer's DraggableImageGalleryViewer, under the names the app
// uses (nested listener b_2 with a() = close): pages through the images, shows "n/total", and a
// tap asks the listener to close. Local images (path, file:// or content://) are shown; remote
// URLs get a placeholder, as nothing is fetched.
package com.draggable.library.extension.view

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import draggable.DraggableImageInfo

/**
 * Only a tap on an image closes this stub. The library's viewer can also be closed by dragging the
 * image away, and it animates from the thumbnail's position; this stub has neither.
 */
class DraggableImageGalleryViewer(context: Context) : FrameLayout(context) {

    /** Told when the viewer wants to close. */
    interface b_2 {
        fun a()
    }

    var closeListener: b_2? = null

    private val pager = ViewPager(context).apply { id = View.generateViewId() }
    private val indexText = TextView(context).apply { setTextColor(Color.WHITE) }
    private var images: List<DraggableImageInfo> = emptyList()

    init {
        setBackgroundColor(Color.BLACK)
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(indexText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).apply {
            bottomMargin = (24 * resources.displayMetrics.density).toInt()
        })
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = showIndex(position)
        })
    }

    /** Shows [images], starting at [index]. */
    fun showImages(images: List<DraggableImageInfo>, index: Int) {
        this.images = images
        pager.adapter = Adapter()
        val start = index.coerceIn(0, maxOf(0, images.size - 1))
        pager.currentItem = start
        showIndex(start)
    }

    private fun showIndex(position: Int) {
        indexText.text = if (images.size > 1) "${position + 1}/${images.size}" else ""
    }

    private fun bind(view: ImageView, info: DraggableImageInfo) {
        val source = info.originImg?.takeIf { it.isNotEmpty() } ?: info.thumbnailImg.orEmpty()
        val bitmap = when {
            source.startsWith("http://") || source.startsWith("https://") || source.isEmpty() -> null
            source.startsWith("content://") ->
                context.contentResolver.openInputStream(Uri.parse(source))?.use { BitmapFactory.decodeStream(it) }
            else -> BitmapFactory.decodeFile(source.removePrefix("file://"))
        }
        if (bitmap != null) {
            view.scaleType = ImageView.ScaleType.FIT_CENTER
            view.setImageBitmap(bitmap)
        } else {
            view.scaleType = ImageView.ScaleType.CENTER
            view.setImageResource(android.R.drawable.ic_menu_gallery)
        }
        view.contentDescription = source
    }

    private inner class Adapter : PagerAdapter() {
        override fun getCount(): Int = images.size

        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = ImageView(context)
            bind(view, images[position])
            view.setOnClickListener { closeListener?.a() }
            container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }
}
