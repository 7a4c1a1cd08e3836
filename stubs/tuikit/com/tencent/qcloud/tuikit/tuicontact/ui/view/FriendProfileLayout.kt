// Stand-in for TUIKit's FriendProfileLayout (tuicontact): a contact's profile, reduced to the remark, which can be edited.
package com.tencent.qcloud.tuikit.tuicontact.ui.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.qcloud.tuicore.component.popupcard.PopupInputCard

/**
 * Shows the remark for the contact; tapping it opens a PopupInputCard whose text becomes the new
 * remark. The stand-in IM keeps no friend list, so the remark lives in this view.
 */
class FriendProfileLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val remarkView = TextView(context)

    init {
        addView(remarkView)
        remarkView.setOnClickListener {
            val activity = context as? Activity ?: return@setOnClickListener
            PopupInputCard(activity).apply {
                setTitle("修改备注")
                setContent(remarkView.text.toString())
                setOnPositive { a(this@FriendProfileLayout, it) }
                show(this@FriendProfileLayout)
            }
        }
    }

    companion object {
        /** The PopupInputCard's OK: shows the new remark. */
        @JvmStatic
        fun a(layout: FriendProfileLayout, text: String) {
            layout.remarkView.text = text
        }
    }
}
