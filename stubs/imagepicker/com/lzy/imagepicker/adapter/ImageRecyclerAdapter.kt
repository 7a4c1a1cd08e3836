// Stand-in for lzy imagepicker's ImageRecyclerAdapter, with the obfuscated names the app uses
// (a = the ImagePicker, b = the activity, nested a_2 = the camera cell's holder with its adapter):
// the picker grid, a camera cell first when enabled, then one square cell per image with a
// selected mark; clicks go to [listener].
package com.lzy.imagepicker.adapter

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem

class ImageRecyclerAdapter(
    @JvmField val b: Activity,
    /** Images picked so far, shown with a mark. */
    private val selected: List<ImageItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @JvmField
    val a: ImagePicker = ImagePicker.getInstance()

    private var images: List<ImageItem> = emptyList()

    var listener: OnImageItemClickListener? = null

    private val cellSize = b.resources.displayMetrics.widthPixels / 4

    /** Shows [data] (nothing for null). */
    fun setData(data: List<ImageItem>?) {
        images = data ?: emptyList()
        notifyDataSetChanged()
    }

    private val cameraShown get() = a.isShowCamera

    override fun getItemCount(): Int = images.size + if (cameraShown) 1 else 0

    override fun getItemViewType(position: Int): Int =
        if (cameraShown && position == 0) TYPE_CAMERA else TYPE_IMAGE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val cell = FrameLayout(b).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize)
        }
        return if (viewType == TYPE_CAMERA) {
            cell.setBackgroundColor(Color.DKGRAY)
            cell.addView(ImageView(b).apply { setImageResource(android.R.drawable.ic_menu_camera) },
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            a_2(cell, this)
        } else {
            ImageViewHolder(cell)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is ImageViewHolder) return
        val index = position - if (cameraShown) 1 else 0
        val item = images[index]
        a.imageLoader?.loadImage(b, item.b, item.c, holder.image, cellSize, cellSize)
        holder.mark.visibility = if (item in selected) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener { listener?.onImageItemClick(holder.itemView, item, index) }
    }

    /** Holder of the camera cell: a click takes a photo, asking for the camera permission first. */
    class a_2(itemView: View, @JvmField val adapter: ImageRecyclerAdapter) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                val activity = adapter.b
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    adapter.a.g(activity, ImagePicker.REQUEST_CODE_TAKE)
                } else {
                    ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), REQUEST_PERMISSION_CAMERA)
                }
            }
        }
    }

    private inner class ImageViewHolder(cell: FrameLayout) : RecyclerView.ViewHolder(cell) {
        val image = ImageView(b).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        val mark = TextView(b).apply {
            text = "✓"
            setTextColor(Color.WHITE)
            setBackgroundColor(0x8800AA00.toInt())
            gravity = Gravity.CENTER
        }

        init {
            cell.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            cell.addView(mark, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    /** A click on an image cell: the item and its index in the shown images. */
    interface OnImageItemClickListener {
        fun onImageItemClick(view: View, imageItem: ImageItem, position: Int)
    }

    companion object {
        const val TYPE_CAMERA = 0
        const val TYPE_IMAGE = 1
        const val REQUEST_PERMISSION_CAMERA = 2
    }
}
