/*
 * One touch listener with two behaviours, chosen by constructor. For the member selection activity
 * it clears focus from the search field and hides the keyboard, and it never consumes the touch.
 * For a list of drawable holders in an HTML text view, it opens the gallery for the image whose
 * vertical span contains the touch on ACTION_UP.
 */
package app.chat.listener

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.gallery.GalleryLauncher
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.txIM.activity.GroupMemberSelectActivity
import com.zenbemex.sakura.view.customView.java.HtmlTextView2

class TouchDispatchListener private constructor(
    val kind: Int,
    val target: Any
) : View.OnTouchListener {

    /**
     * Kind 0 selects the keyboard-hiding path; the list constructor sets kind 1, which is the
     * image-hit path.
     */
    constructor(activity: GroupMemberSelectActivity) : this(0, activity)

    constructor(holders: List<*>) : this(1, holders)

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (kind == 0) {
            val activity = target as GroupMemberSelectActivity
            val defaultFlag = GroupMemberSelectActivity.DEFAULT_VALUE
            val systemService = activity.getSystemService(Context.INPUT_METHOD_SERVICE)
            val inputMethodManager = systemService as InputMethodManager
            if (inputMethodManager.isActive) {
                (activity.findViewById<View>(R.id.edt_search_input) as EditText?)!!.clearFocus()
                val edtSearch = activity.findViewById<View>(R.id.edt_search_input)
                val textEdit = edtSearch as EditText?
                inputMethodManager.hideSoftInputFromWindow(textEdit!!.windowToken, 0)
            }
            return false
        }

        val holders = target as List<HtmlTextView2.DrawableHolder>
        val defaultFlags = HtmlTextView2.defaultFlags
        val touchY = event.y.toInt()

        for (holder in holders) {
            val index = holder.index
            // The holder's index is used as the drawable's top y, so the hit span runs from index
            // to index plus height, with both ends included. For example, index 100 with height 50
            // accepts y from 100 to 150.
            val bottomBound = index + holder.drawable.bounds.height()

            if (touchY < index) continue
            if (touchY > bottomBound) continue
            // Down and move events inside an image are skipped, so the listener returns false
            // unless a later holder matches on ACTION_UP.
            if (event.action != MotionEvent.ACTION_UP) continue

            val context = v.context
            val source = holder.source
            GalleryLauncher.openGallery(context, source, "", v, false)
            return true
        }

        return false
    }
}
