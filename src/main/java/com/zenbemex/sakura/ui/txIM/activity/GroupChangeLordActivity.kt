/*
 * Two requests drive the screen. initListener asks for the group's members, and the answer comes
 * back through the presenter to onTaskResumed, which fills the list. A tap on a row's button opens
 * a confirm dialog whose ChangeLordTask ends in onLordChanged, and that hands the answer to
 * onTaskWaiting. Both handlers sort answers by rtCode in the same way: 0000 success, 0003 login
 * expired, anything else shows rtNote.
 */
package com.zenbemex.sakura.ui.txIM.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiServiceHolder
import app.chat.listener.ChangeLordTask
import app.dispatch.PresenterCallback2
import app.dispatch.ResultConsumer3
import app.callback.ChangeLordView
import app.event2.GroupLordChangeEvent
import app.listeners.MmkvValueDispatcher
import app.presenter4.BannerPresenter
import app.rx.ThreadSwitcher
import app.util.buildSignedBody
import app.util.getTypedValue
import app.view2.AppUtils
import app.view2.showLoginExpired
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.txIM.adapter.GroupMembersChangeLordAdapter
import com.zenbemex.sakura.view.LinearItemDecoration
import com.zenbemex.sakura.view.customView.TitleBackView
import jsonpath.ResponseData
import toast.dialog.DialogToastHelper

/**
 * Transfers the group's ownership: lists the group's other members and, after a confirmation,
 * makes the chosen one the owner (ChangeLordTask). onTaskResumed gets the member list and
 * onLordChanged the transfer result.
 */
class GroupChangeLordActivity : BaseWhiteStatusActivity(), ChangeLordView, OnItemChildClickListener {

    lateinit var groupId: String
    private var isGroupLeader = false
    private var adapter: GroupMembersChangeLordAdapter? = null
    /**
     * Though it is lazy, the init block below reads it, so the presenter is made and attached when
     * the activity is constructed.
     */
    val presenter by lazy { BannerPresenter() }

    init {
        presenter.attachView(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_group_change_lord

    override fun initData() {
        // A missing intent or extra gives an empty id, which is treated the same as no group.
        groupId = intent?.getStringExtra("groupId") ?: ""
        if (groupId.isEmpty()) {
            ToastUtils.f("进入异常！")
            // finish() only asks for the close, so initListener checks groupId again before any
            // request goes out.
            finish()
            return
        }
        isGroupLeader = intent?.getBooleanExtra("isGroupLeader", false) ?: false
    }

    override fun initView() {
        findViewById<TitleBackView>(R.id.title_view)?.setTitle("转让群主")
    }

    override fun initListener() {
        if (groupId.isEmpty()) return
        val data = ResponseData(null)
        MmkvValueDispatcher.putMmkvString(
            "userLoginInfoFile", "userToken", "",
            "mmkvWithID(USER_LOGIN_FI\u2026g(UserInfo.KEY_TOKEN, \"\")", data, "token"
        )
        data.put("groupId", groupId)
        presenter.checkViewAttached()
        presenter.rootView?.showStatusMessage("请求中...", LoadStatus.LAYOUT)
        // buildSignedBody is given data only after the token and groupId entries are put in it,
        // and the subscription is kept by the presenter.
        val disposable = ThreadSwitcher.ioToMain(
            ApiServiceHolder.service.selectGroupMembers(buildSignedBody(data)), ""
        ).subscribe(PresenterCallback2(presenter), ResultConsumer3(presenter))
        presenter.addDisposable(disposable)
    }

    /** The group's members: everyone but the owner can be chosen. */
    override fun onTaskResumed(task: ResponseData) {
        when (task.rtCode) {
            "0000" -> {
                // A member with no groupIdentity counts as 2 and stays, and only 0 is dropped:
                // identities 0, 1 and 2 leave the members with 1 and 2.
                val members = task.getOutListSafe().filter { getTypedValue<Number>(it, "groupIdentity", 2).toInt() != 0 }
                if (members.isEmpty()) {
                    statusView?.b()
                    return
                }
                statusView?.a()
                // Only the first non-empty answer builds the adapter and sets up the RecyclerView,
                // so the item decoration is added once and later answers go to the existing
                // adapter.
                if (adapter == null) {
                    adapter = GroupMembersChangeLordAdapter(members).apply {
                        a(R.id.rtv_operate)
                        h_2 = this@GroupChangeLordActivity
                    }
                    findViewById<RecyclerView>(R.id.rcv).apply {
                        layoutManager = LinearLayoutManager(this@GroupChangeLordActivity)
                        addItemDecoration(LinearItemDecoration(AppUtils.getDimensionPixelSize2(this@GroupChangeLordActivity, R.dimen.Y5)))
                    }.adapter = adapter
                } else {
                    adapter?.t(members)
                }
            }
            "0003" -> {
                showLoginExpired()
                statusView?.d()
            }
            else -> {
                ToastUtils.f(task.rtNote)
                statusView?.d()
            }
        }
    }

    /** "选择TA": asks for confirmation, then transfers the ownership to that member. */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Rows are the maps from the member list. A missing logId becomes an empty string, and a
        // missing nickName becomes the generic label shown in the dialog.
        val member = adapter.data[position] as Map<*, *>
        val logId = getTypedValue(member, "logId", "")
        val name = getTypedValue(member, "nickName", "该群员")
        DialogToastHelper.showDoubleToastDialog(
            supportFragmentManager, "changeLord", "确定将群主转让给“$name”吗？", "取消", "确定", null,
            ChangeLordTask(this, logId)
        )
    }

    /** The transfer result: the old owner's group screens close on GroupLordChangeEvent. */
    override fun onLordChanged(data: ResponseData) = onTaskWaiting(data)

    /**
     * Only 0000 closes the screen, after the toast and the GroupLordChangeEvent; on any other code
     * the list stays open so another member can be picked.
     */
    override fun onTaskWaiting(task: ResponseData) {
        when (task.rtCode) {
            "0000" -> {
                ToastUtils.f("群主转让成功!")
                GroupLordChangeEvent(0, groupId).post()
                finish()
            }
            "0003" -> showLoginExpired()
            else -> ToastUtils.f(task.rtNote)
        }
    }

    /**
     * Pairs with the attach in init, so each activity instance attaches and detaches its presenter
     * once.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }
}
