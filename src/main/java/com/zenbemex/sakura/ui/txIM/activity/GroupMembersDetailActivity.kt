/*
 * Shows a group's members in a five-column grid, optionally followed by add and remove tiles.
 * requestGroupMembers sends the signed request with the group id, and onTaskReady appends the
 * tiles, sets the title count and fills or updates the adapter. Two EventBus subscribers keep the
 * screen current: a membership change only sets needRefresh so the reload happens in onResume, and
 * a nickname update edits the matching row in place. groupId and the tile flags come from the
 * intent in initData, which the first request depends on.
 */
package com.zenbemex.sakura.ui.txIM.activity

import androidx.recyclerview.widget.GridLayoutManager
import app.api.ApiServiceHolder
import app.callback2.ListenerDispatcher
import com.blankj.utilcode.util.ToastUtils
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.txIM.adapter.GroupDetailMemberListAdapter
import app.download.callback.TaskReadyListener
import app.dispatch.PresenterCallback2
import app.dispatch.ResultConsumer3
import jsonpath.ResponseData
import app.event2.GroupMembersChangeEvent
import app.event2.GroupNickNameUpdateEvent
import app.view2.showLoginExpired
import kotlinx.android.synthetic.main.activity_group_members_detail.*
import app.presenter4.FeedPresenter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.ui.PageRoute
import app.rx.ThreadSwitcher
import app.listeners.MmkvValueDispatcher
import app.util.buildSignedBody
import app.util.getTypedValue
import app.util.notifyItemSafely
import app.util.putValue

@PageRoute
class GroupMembersDetailActivity : BaseWhiteStatusActivity(),
    TaskReadyListener {

    lateinit var groupId: String
    var memberAdapter: GroupDetailMemberListAdapter? = null
    /**
     * Set by GroupMembersChangeEvent, then consumed and cleared in onResume.
     */
    private var needRefresh = false
    /**
     * Both flags default to false, and they only decide whether the remove and add tiles are
     * appended to the list.
     */
    private var canRemoveMember = false
    private var canAddMember = false
    private val presenter by lazy { FeedPresenter() }
    /**
     * Defaults to 2 when the intent carries no value.
     */
    var groupIdentity = 2

    init {
        presenter.attachView(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_group_members_detail

    override fun initListener() {
        requestGroupMembers()
    }

    fun requestGroupMembers() {
        // Builds the same kind of signed request as the batch-add screen: the "token" entry and
        // the group id go into data, and buildSignedBody produces the body.
        val data = ResponseData(null)
        MmkvValueDispatcher.putMmkvString(
            "userLoginInfoFile",
            "userToken",
            "",
            "mmkvWithID(USER_LOGIN_FI\u2026g(UserInfo.KEY_TOKEN, \"\")",
            data,
            "token"
        )
        data.put("groupId", groupId)
        presenter.checkViewAttached()
        presenter.rootView?.showStatusMessage("请求中...", LoadStatus.LAYOUT)
        // Creates the model before the request is sent
        presenter.model
        val requestBody = buildSignedBody(data)
        val disposable = ThreadSwitcher.ioToMain(
            ApiServiceHolder.service.selectGroupMembers(requestBody),
            "RetrofitManager.service.\u2026chedulerUtils.ioToMain())"
        ).i(PresenterCallback2(presenter), ResultConsumer3(presenter), qc.a_2.b, qc.a_2.c)
        presenter.addDisposable(disposable)
    }

    override fun initData() {
        groupId = intent?.getStringExtra("groupId") ?: ""
        if (groupId.isEmpty()) {
            ToastUtils.f("进入异常！")
            finish()
            return
        }
        intent?.apply {
            canAddMember = getBooleanExtra("isCanAddMember", false)
            canRemoveMember = getBooleanExtra("isCanRemoveMember", false)
        }
        groupIdentity = intent?.getIntExtra("groupIdentity", 2) ?: 2
    }

    override fun initView() {}

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        // Reloading here rather than in the event handler defers the request until the screen is
        // visible again. The flag is cleared first, so several events before one resume still
        // cause a single reload.
        if (needRefresh) {
            needRefresh = false
            requestGroupMembers()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: GroupMembersChangeEvent?) {
        event?.also {
            needRefresh = true
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: GroupNickNameUpdateEvent?) {
        event?.apply {
            // Events without a logId are ignored. Rows that lack logId are compared as "-1".
            if (logId.isNullOrEmpty()) return
            val newName = event.newNickName
            memberAdapter?.a_5?.forEachIndexed { pos, member ->
                val map = member as Map<String, Any>
                if (map.getTypedValue("logId", "-1") == event.logId) {
                    map.putValue("nickName", newName)
                    memberAdapter?.notifyItemSafely(pos)
                    // Because forEachIndexed is inline, this return leaves handleEvent, so only
                    // the first matching row is renamed and refreshed.
                    return
                }
            }
        }
    }

    override fun onTaskReady(data: ResponseData) {
        when (data.getRtCode()) {
            "0000" -> {
                val list = data.getOutListSafe()
                // memberCount is taken before any tiles are appended, so the title counts only
                // real members.
                val memberCount = list.size
                // The adding tile (type 1) comes before the removal tile.
                if (canAddMember) list.add(hashMapOf<String, Any>("type" to 1, "name" to "添加"))
                if (canRemoveMember) {
                    // The tile is added before the emptiness check, so with canRemoveMember the
                    // list is never empty; the title counts only the members: 3 members give
                    // "群成员（3）".
                    list.add(
                        hashMapOf<String, Any>(
                            "type" to 2,
                            "name" to "移除"
                        )
                    )
                }
                // The empty branch is reached only when the server returned no members and both
                // tile flags are off.
                if (list.isEmpty()) {
                    statusView?.b()
                } else {
                    statusView?.a()
                    title_view.setTitle("群成员（${memberCount}）")
                }
                // The grid layout manager and the adapter are created only once; later loads, such
                // as those from onResume, pass the new list to the existing adapter.
                if (memberAdapter == null) {
                    memberAdapter = GroupDetailMemberListAdapter(list).apply {
                        f_3 = ListenerDispatcher(
                            this@GroupMembersDetailActivity
                        )
                    }
                    rcv.layoutManager =
                        GridLayoutManager(MyApplication.getAppContext(), 5)
                    rcv.adapter = memberAdapter
                } else {
                    memberAdapter?.t(list)
                }
            }

            "0003" -> {
                showLoginExpired()
            }

            else -> {
                ToastUtils.f(data.getRtNote())
            }
        }
    }
}
