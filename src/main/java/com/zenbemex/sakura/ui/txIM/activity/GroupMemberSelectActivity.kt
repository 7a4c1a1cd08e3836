/*
 * Lists a group's members for selection, with a side index bar, a search field with a clear
 * button, and a touch listener on the list. initData reads the group id, and initListener then
 * asks the IM SDK for that group's members through a callback that holds this activity. The list,
 * adapter, layout manager and comparator are public fields that start empty except the comparator,
 * which initView creates.
 */
package com.zenbemex.sakura.ui.txIM.activity

import android.annotation.SuppressLint
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.listener.GroupMembersLoadCallback
import app.chat.listener.TouchDispatchListener
import com.tencent.imsdk.v2.V2TIMManager
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.bean.GroupMemberModel
import com.zenbemex.sakura.ui.txIM.adapter.GroupMemberListAdapter
import com.zenbemex.sakura.view.customView.SideBar
import app.login.GroupMemberComparator

class GroupMemberSelectActivity : BaseWhiteStatusActivity(), View.OnClickListener {
    var groupId: String? = null
    var layoutManager: LinearLayoutManager? = null
    var memberList: MutableList<GroupMemberModel>? = null
    var comparator: GroupMemberComparator<GroupMemberModel>? = null
    var adapter: GroupMemberListAdapter? = null

    override fun getLayoutId(): Int = R.layout.activity_group_member_select

    @SuppressLint("ClickableViewAccessibility")
    override fun initView() {
        findViewById<SideBar>(R.id.sideBar)?.setTextView(findViewById<TextView>(R.id.dialog))
        findViewById<ImageView>(R.id.iv_clear_text)?.setOnClickListener(this)
        comparator = GroupMemberComparator()
        // Touches on the list go to a listener that holds this activity.
        findViewById<RecyclerView>(R.id.rcv)?.setOnTouchListener(TouchDispatchListener(this))
    }

    override fun initListener() {
        V2TIMManager.getGroupManager().run {
            // groupId comes from initData; the two zeros are the SDK's filter and next-sequence
            // arguments for this request.
            this.getGroupMemberList(groupId, 0, 0, GroupMembersLoadCallback(this@GroupMemberSelectActivity))
        }
    }

    override fun initData() {
        groupId = intent.getStringExtra("groupId")
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Clearing only empties the search text.
            R.id.iv_clear_text -> findViewById<EditText>(R.id.edt_search_input)?.setText("")
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
