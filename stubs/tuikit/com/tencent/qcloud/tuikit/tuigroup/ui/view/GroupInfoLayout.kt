// Stand-in for TUIKit's GroupInfoLayout (tuigroup): a group's profile, reduced to its name, which can be edited.
package com.tencent.qcloud.tuikit.tuigroup.ui.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.component.popupcard.PopupInputCard

/** Shows the name of group groupId; tapping it opens a PopupInputCard whose text renames the group. */
class GroupInfoLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    var groupId: String? = null
    private val nameView = TextView(context)

    init {
        addView(nameView)
        nameView.setOnClickListener {
            val activity = context as? Activity ?: return@setOnClickListener
            PopupInputCard(activity).apply {
                setTitle("修改群名称")
                setContent(nameView.text.toString())
                setOnPositive { a(this@GroupInfoLayout, it) }
                show(this@GroupInfoLayout)
            }
        }
    }

    companion object {
        /** The PopupInputCard's OK: renames the group in the store and shows the new name. */
        @JvmStatic
        fun a(layout: GroupInfoLayout, text: String) {
            val id = layout.groupId ?: return
            val info = V2TIMGroupInfo().apply {
                groupID = id
                groupName = text
            }
            V2TIMManager.getGroupManager().setGroupInfo(info, object : V2TIMCallback {
                override fun onSuccess() {
                    layout.nameView.text = text
                }

                override fun onError(code: Int, desc: String?) {}
            })
        }
    }
}
