package app.view2

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** Shows the view, or removes it from layout (GONE). */
fun View.setVisible(visible: Boolean) = ViewUtils.setVisible(this, visible)

fun View.visible(visible: Boolean) = ViewUtils.setVisible(this, visible)

fun View.isVisible(): Boolean = visibility == View.VISIBLE

fun View.setWidth(width: Int) = ViewUtils.setSize(this, width, null)

fun View.setViewWidth(width: Int) = ViewUtils.setSize(this, width, null)

fun View.setItemWidth(width: Int) = ViewUtils.setSize(this, width, null)

fun View.updateWidth(width: Int) = ViewUtils.setSize(this, width, null)

fun View.setHeight(height: Int) = ViewUtils.setSize(this, null, height)

fun setWidthHeight(view: View, width: Int, height: Int) = ViewUtils.setSize(view, width, height)

fun View.setOnClickAction(action: () -> Unit) = setOnClickListener { action() }

fun View.setBackgroundRes(resId: Int) = setBackgroundResource(resId)

/** Puts the drawable at the end of the text, at its own size. */
fun TextView.applyDrawable(drawable: Drawable) {
    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    setCompoundDrawables(null, null, drawable, null)
}

/** Loads the image into the row's ImageView; a [size] in px (the listening book covers pass one) makes the view that square. */
fun BaseViewHolder.loadImage(context: android.content.Context, url: String?, viewId: Int, size: Int = 0) {
    if (size > 0) ViewUtils.setSize(getView<ImageView>(viewId), size, size)
    Glide.with(context).load(url).into(getView<ImageView>(viewId))
}

fun TextView.setTextColorRes(colorRes: Int) = ViewUtils.setTextColorRes(this, colorRes)
