package app.view2

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * View helpers that screens call as ViewUtils.x(view, ...): visibility, sizes, margins, clicks,
 * text colour, drawables, cursor and keyboard, and image loading into adapter rows.
 */
object ViewUtils {

    /** Shows the view, or removes it from layout (GONE). */
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    fun setWidth(view: View, width: Int) = setSize(view, width, null)

    @JvmStatic
    fun setHeight(view: View, height: Int) = setSize(view, null, height)

    @JvmStatic
    fun setViewWidth(view: View, width: Int) = setSize(view, width, null)

    @JvmStatic
    fun setViewHeight(view: View, height: Int) = setSize(view, null, height)

    @JvmStatic
    fun setFixedHeight(view: View, height: Int) = setSize(view, null, height)

    @JvmStatic
    fun setViewSize(view: View, width: Int, height: Int) = setSize(view, width, height)

    @JvmStatic
    fun setFixedSize(view: View, width: Int, height: Int) = setSize(view, width, height)

    /** Sets the layout width and/or height (null keeps the current one) and relayouts. */
    @JvmStatic
    fun setSize(view: View, width: Int?, height: Int?) {
        val params = view.layoutParams ?: ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        if (width != null) params.width = width
        if (height != null) params.height = height
        view.layoutParams = params
    }

    @JvmStatic
    fun setMarginTop(view: View, margin: Int) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.topMargin = margin
        view.layoutParams = params
    }

    @JvmStatic
    fun setHorizontalMargin(view: View, margin: Int) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.leftMargin = margin
        params.rightMargin = margin
        view.layoutParams = params
    }

    @JvmStatic
    fun setViewEnabled(view: View, enabled: Boolean) {
        view.isEnabled = enabled
    }

    @JvmStatic
    fun setTextColorRes(view: TextView, colorRes: Int) {
        view.setTextColor(ContextCompat.getColor(view.context, colorRes))
    }

    /** Puts the drawable at the end of the text (the icon beside a label). */
    @JvmStatic
    fun setDrawable(view: TextView, drawableRes: Int) {
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0)
    }

    /** Same as setDrawable for the labels the screens build in code. */
    @JvmStatic
    fun applyStyle(view: TextView, drawableRes: Int) = setDrawable(view, drawableRes)

    /** Lets a long message scroll inside its dialog, or stops it doing so. */
    @JvmStatic
    fun applyStyle(view: TextView, scrollable: Boolean) {
        view.movementMethod = if (scrollable) android.text.method.ScrollingMovementMethod() else null
    }

    @JvmStatic
    fun setBackgroundDrawable(view: View, drawable: Drawable?) {
        view.background = drawable
    }

    /** Tints an image's drawable, or another view's background, with the colour. */
    @JvmStatic
    fun setTint(view: View, color: Int) {
        if (view is ImageView) view.imageTintList = ColorStateList.valueOf(color)
        else view.backgroundTintList = ColorStateList.valueOf(color)
    }

    @JvmStatic
    fun setOnClick(view: View, listener: View.OnClickListener) = view.setOnClickListener(listener)

    @JvmStatic
    fun setOnClick(view: View, action: () -> Unit) = view.setOnClickListener { action() }

    @JvmStatic
    fun setOnClickListener(view: View, action: () -> Unit) = view.setOnClickListener { action() }

    @JvmStatic
    fun setClickListener(view: View, action: () -> Unit) = view.setOnClickListener { action() }

    @JvmStatic
    fun setOnSingleClickListener(view: View, action: () -> Unit) = setThrottledClickListener(view, action)

    /** A click runs the action unless the previous accepted click was under 500 ms ago. */
    @JvmStatic
    fun setThrottledClickListener(view: View, action: () -> Unit) {
        var last = 0L
        view.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - last >= 500L) {
                last = now
                action()
            }
        }
    }

    @JvmStatic
    fun moveCursorToEnd(view: EditText) = view.setSelection(view.text.length)

    @JvmStatic
    fun setCursorToEnd(view: EditText) = moveCursorToEnd(view)

    /** Focuses the field and opens the soft keyboard for it. */
    @JvmStatic
    fun showKeyboard(view: View) {
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun showSoftInput(view: View) = showKeyboard(view)

    /** Loads the image into the row's ImageView, showing the placeholder until it is there. */
    @JvmStatic
    fun loadImage(holder: BaseViewHolder, context: Context, url: String?, viewId: Int, placeholder: Int = 0) {
        val imageView = holder.getView<ImageView>(viewId)
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView)
    }
}
