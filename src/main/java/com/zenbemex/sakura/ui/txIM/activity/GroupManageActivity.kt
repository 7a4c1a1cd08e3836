/*
 * Shows a group's managers in a grid that ends with add and remove entries, and for groups whose
 * type is not "0" offers the change-owner and disband actions. initData reads the group id,
 * identity, serialized list and type from the intent, and finishes the page at once if the id is
 * empty. initView and initListener then rely on those fields. setupAdapter rebuilds the grid both
 * from the intent JSON and from the ManagerUpdateEvent that GroupManagerSettingActivity posts,
 * while a matching GroupLordChangeEvent or a "0000" result in onTaskDone closes the page.
 */
package com.zenbemex.sakura.ui.txIM.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback2.ClickDispatcher
import app.course.dialog.CancelClickListener as CourseDismissListener
import app.download.callback.TaskDoneListener
import app.event2.GroupDestroyEvent
import app.event2.GroupLordChangeEvent
import app.event2.ManagerUpdateEvent
import app.listeners.DialogActionListener
import app.presenter4.SearchPresenter
import app.ui.PageRoute
import app.util.ColorUtils
import app.view2.AppUtils
import app.view2.setVisible
import com.blankj.utilcode.util.ToastUtils
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.ui.txIM.adapter.GroupManagerListAdapter
import com.zenbemex.sakura.view.customView.CustomSettingItemView
import jsonpath.JsonUtils
import jsonpath.ResponseData
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ui.dialog2.CommonDialog

@PageRoute
class GroupManageActivity : BaseWhiteStatusActivity(), View.OnClickListener, TaskDoneListener {
    lateinit var groupId: String                                                 //   群id
    private var dataListStr: String? = null                               //   传入的数据列表
    var adapter: GroupManagerListAdapter? = null
    private val presenterLazy = lazy { SearchPresenter() }
    val presenter by presenterLazy
    var groupIdentity = 2  //  默认为普通成员
    private var groupType = "0"

    /**
     * Because this block reads presenter, the lazy delegate is created during construction, so
     * presenterLazy must stay declared above it or the delegate is still null when it runs.
     */
    init {
        presenter.attachView(this)
    }

    override fun bindRetryClick() {
        super.bindRetryClick()
        findViewById<CustomSettingItemView>(R.id.item_change_lord).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_exit_group).setOnClickListener(this)
    }

    override fun initListener() {
        // Needs initData to have run first; while dataListStr is null, the grid gets only the add
        // and remove entries.
        if (dataListStr.isNullOrEmpty()) {
            setupAdapter(ArrayList())

        } else {
            val map = JsonUtils.parseList(dataListStr)
            if (map.isNullOrEmpty()) {
                setupAdapter(ArrayList())
            } else {
                // This cast holds only if parseList returns an ArrayList at runtime.
                setupAdapter(map as ArrayList<Map<String, Any?>>)
            }

        }

    }

    /**
     * Appends the add (type 1) and remove (type 2) entries to the caller's list itself, so three
     * managers become five cells, one full row of the five-column grid. The first call creates the
     * adapter and grid, and later calls pass the extended list to the existing adapter.
     */
    private fun setupAdapter(dataList: ArrayList<Map<String, Any?>>) {
        val addMap = hashMapOf<String, Any?>("type" to 1, "name" to "添加")
        dataList.add(addMap)
        val removeMap = hashMapOf<String, Any?>("type" to 2, "name" to "移除")
        dataList.add(removeMap)
        if (adapter == null) {
            adapter = GroupManagerListAdapter(dataList).apply {
                f_3 = ClickDispatcher(this@GroupManageActivity)
            }
            findViewById<RecyclerView>(R.id.rcv).apply {
                layoutManager = GridLayoutManager(this@GroupManageActivity, 5)
            }.adapter = adapter
        } else {
            adapter?.t(dataList)
        }


    }

    //  解散群成功
    override fun onTaskDone(data: ResponseData) {
        when (data.rtCode) {
            "0000" -> {
                ToastUtils.f("群聊已成功解散!")
                GroupDestroyEvent(0, groupId).post()
                finish()
            }
            "0003" -> {
                AppUtils.showLoginExpired(this, false, null,0x03)
            }
            else -> {
                ToastUtils.f(data.rtNote)
            }
        }
    }

    //  群主转让
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: GroupLordChangeEvent?) {
        // Only a type-0 event for this same group closes the page; events for other groups are
        // ignored.
        if (event != null && event.type == 0) {
            if (this.groupId == event.groupId) finish()

        }
    }

    override fun getLayoutId() = R.layout.activity_group_manage

    override fun initData() {
        //提取由上一个页面传递来的数据。
        groupId = intent?.getStringExtra("groupId") ?: ""
        if (groupId.isEmpty()) {
            ToastUtils.f("进入异常！")
            finish()
            return
        }
        // groupIdentity falls back to 2, the value the field already starts with, and groupType
        // falls back to "0".
        groupIdentity = intent?.getIntExtra("groupIdentity", 2) ?: 2
        dataListStr = intent?.getStringExtra("dataListStr")
        groupType = intent?.getStringExtra("groupType") ?: "0"
    }

    override fun initView() {
        // A groupType of "0" hides the change-owner item, the disband text and their divider
        // together.
        findViewById<TextView>(R.id.tv_exit_group).setVisible(groupType != "0")
        findViewById<CustomSettingItemView>(R.id.item_change_lord).setVisible(groupType != "0")
        findViewById<View>(R.id.v_line).setVisible(groupType != "0")

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.item_change_lord -> {
                val intent = Intent(this, GroupChangeLordActivity::class.java)
                intent.putExtra("groupId", groupId)
                intent.putExtra("isGroupLeader", true)
                startActivity(intent)
            }
            R.id.tv_exit_group -> {
                val destroyColor = ColorUtils.getColor(R.color.text_error_red_ref)
                // The confirm action gets a DialogActionListener built on this activity, which is
                // also the TaskDoneListener whose onTaskDone handles the disband result.
                val clickListener2 = DialogActionListener(this)

                val destroyBuilder = CommonDialog.Builder(this).apply {
                    titleText = null
                    messageText = "解散该群后，群成员和群主都会被移出，且此操作无法恢复。"
                    cancelText = "取消"
                    cancelListener = CourseDismissListener
                    confirmText = "解散"
                    confirmListener = clickListener2
                }
                val destroyDialog = destroyBuilder.create()
                // Recoloring is skipped when getColor returns -1. The views are read from the
                // builder only after create(), and the null-safe calls leave a missing view as it
                // is.
                if (destroyColor != -1) {
                    destroyBuilder.messageView?.apply {
                        setTextColor(destroyColor)
                        destroyBuilder.confirmButton?.setTextColor(destroyColor)
                    }
                }
                destroyDialog.show()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }


    companion object {
        const val defaultValue = 0x00

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: ManagerUpdateEvent?) {
        // Rebuilds the grid from the managers sent by GroupManagerSettingActivity. A null or empty
        // list leaves the grid unchanged, and setupAdapter appends its two entries to the event's
        // own list.
        if (event != null && event.type == 0) {
            val dataList = event.dataList
            if (!dataList.isNullOrEmpty()) setupAdapter(dataList as ArrayList<Map<String, Any?>>)
        }
    }
}
