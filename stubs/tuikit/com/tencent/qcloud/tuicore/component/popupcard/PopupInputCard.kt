// Stand-in for TUIKit's PopupInputCard (tuicore): a pop-up with one text field and an OK button.
package com.tencent.qcloud.tuicore.component.popupcard

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/** Shows a title, an input with the current text and OK; OK passes the text to the listener. */
class PopupInputCard(private val activity: Activity) {

    fun interface OnClickListener {
        fun onClick(content: String)
    }

    private val title = TextView(activity)
    private val input = EditText(activity)
    private val window: PopupWindow
    private var listener: OnClickListener? = null

    init {
        val ok = Button(activity).apply { text = "OK" }
        val box = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(title)
            addView(input)
            addView(ok)
        }
        window = PopupWindow(box, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        ok.setOnClickListener {
            listener?.onClick(input.text.toString())
            window.dismiss()
        }
    }

    fun setTitle(text: String) {
        title.text = text
    }

    fun setContent(text: String?) {
        input.setText(text)
    }

    fun setOnPositive(listener: OnClickListener) {
        this.listener = listener
    }

    fun show(rootView: android.view.View) {
        window.showAtLocation(rootView, Gravity.BOTTOM, 0, 0)
    }
}
