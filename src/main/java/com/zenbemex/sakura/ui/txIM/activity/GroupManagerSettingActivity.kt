/*
 * Loads a group's members and orders them owner first, then managers, then everyone else. It
 * filters them by nickname and applies manager changes as they come back. initListener sends the
 * signed member request, and onTaskBind orders the returned list through sortMembers, which also
 * refills allMembers for filterMembers to search and restore from. onTaskDataUpdate flips one
 * member's identity and then posts the current managers in a ManagerUpdateEvent, which
 * GroupManageActivity uses to rebuild its grid.
 */
package com.zenbemex.sakura.ui.txIM.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiServiceHolder
import app.dispatch.PresenterCallback2
import app.dispatch.ResultConsumer3
import app.download.callback.TaskDataListener
import app.event2.ManagerUpdateEvent
import app.presenter4.CommentPresenter
import app.reactive.RxActions
import app.callback2.ListenerDispatcher
import app.rx.ThreadSwitcher
import app.login.SizeHolder
import app.util.buildSignedBody
import app.util.getTypedValue
import app.util.notifyItemSafely
import app.view2.AppUtils
import app.view2.setOnClickAction
import app.view2.setVisible
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.f_2
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.txIM.adapter.GroupManagerSettingListAdapter
import com.zenbemex.sakura.view.LinearItemDecoration
import jsonpath.ResponseData

class GroupManagerSettingActivity : BaseWhiteStatusActivity(), TaskDataListener {

    companion object {
        const val defaultValue = 0x00
    }

    lateinit var groupId: String                                                 //   群id
    var adapter: GroupManagerSettingListAdapter? = null
    private val presenterLazy = lazy { CommentPresenter() }
    val presenter by presenterLazy

    /**
     * As in GroupManageActivity, reading presenter here creates it at construction, so the
     * delegate must be declared above this block.
     */
    init {
        presenter.attachView(this)
    }

    /**
     * Holds the sorted members from the last load, and filterMembers searches it and restores from
     * it. It contains the same map objects that sortMembers hands to the adapter.
     */
    private var allMembers: ArrayList<Map<String, Any?>>? = null
    /**
     * True while a non-empty filter is shown, so clearing the box resets the adapter only once.
     */
    private var searching = false

    override fun bindRetryClick() {
        super.bindRetryClick()

        findViewById<EditText>(R.id.edt_input)?.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    findViewById<TextView>(R.id.tv_cancel_search)?.apply {
                        setVisible(!s.isNullOrEmpty())
                    }
                }

            })
        }?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action is consumed; returning false for any other action leaves
                // it to the default TextView handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    f_2.b(findViewById<EditText>(R.id.edt_input))
                    filterMembers()
                    return true
                }
                return false
            }
        })
        findViewById<TextView>(R.id.tv_cancel_search).setOnClickAction {
            // Clearing the text first means filterMembers sees an empty box, which bypasses the
            // 800 ms check and restores the full list.
            findViewById<EditText>(R.id.edt_input).setText("")
            filterMembers()
        }
    }

    override fun initListener() {
        val params = ResponseData(null)
        // The token comes from the MMKV store "userLoginInfoFile" under "userToken", with an empty
        // string as default, and is signed into the body together with groupId.
        params.setInPojo("token", MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", ""))
        params.setInPojo("groupId", groupId)
        presenter.checkViewAttached()
        val baseView = presenter.mRootView
        baseView?.showStatusMessage("请求中...", LoadStatus.LAYOUT)
        val model = presenter.model

        val encryptionParams = params.buildSignedBody()

        // The request runs on IO and is observed on the main thread. The disposable is registered
        // with the presenter.
        val disposable = ApiServiceHolder.service.selectGroupMembers(encryptionParams)
            .compose(app.rx.SchedulerUtils.ioToMain())//    线程切换
            .subscribe(
                PresenterCallback2(presenter),
                ResultConsumer3(presenter),
                RxActions.EMPTY_ACTION,
                RxActions.EMPTY_CONSUMER
            )
        presenter.addDisposable(disposable)

    }

    /**
     * Splits members by groupIdentity, with 2 passed as the default: 0 is the owner, 1 a manager
     * and anything else a member. If several rows have 0, the last one wins. For example,
     * identities [2,1,0,2,1] come out as [0,1,1,2,2], keeping input order within each group. The
     * argument list is rewritten in place and returned. The value must be a Number, or the cast
     * throws.
     */
    private fun sortMembers(members: MutableList<Map<String, Any?>>): List<Map<String, Any?>> {
        val managerList = ArrayList<Map<String, Any?>>()
        val members2 = ArrayList<Map<String, Any?>>()
        var master: Map<String, Any?>? = null
        val iter = members.iterator()
        while (iter.hasNext()) {
            val m = iter.next()
            val gi = (m.getTypedValue("groupIdentity", 0x02) as Number).toInt()
            when (gi) {
                0 -> master = m
                1 -> managerList.add(m)
                else -> members2.add(m)
            }

        }
        master?.let { managerList.add(0, it) }
        members.clear()
        members.addAll(managerList)
        members.addAll(members2)
        if (allMembers == null) allMembers = ArrayList()
        allMembers?.clear()
        allMembers?.addAll(members)
        return members
    }


    override fun getLayoutId() = R.layout.activity_group_manager_setting

    override fun initData() {
        //提取由上一个页面传递来的数据。
        groupId = intent?.getStringExtra("groupId") ?: ""
        if (groupId.isEmpty()) {
            ToastUtils.f("进入异常！")
            finish()
            return
        }
        intent?.getIntExtra("type", 0)
    }

    override fun initView() {
    }


    /**
     * Calls within 800 ms of the previous accepted call are dropped unless the box is empty, and
     * the timestamp moves only when a call runs, so a cancel right after a search still restores
     * the full list.
     */
    private fun filterMembers() {
        // Both fields stay null until onTaskBind has built the adapter from a non-empty list.
        // SizeHolder.size serves here as the last accepted time and lives outside this activity.
        if (allMembers == null || adapter == null) return
        val now = System.currentTimeMillis()
        val accept = now - SizeHolder.size >= 800 ||
            findViewById<EditText>(R.id.edt_input).text.toString().trim().isEmpty()
        if (accept) SizeHolder.size = now
        if (!accept) return
        val target = findViewById<EditText>(R.id.edt_input).text.toString().trim()
        if (target.isEmpty()) {
            if (searching) {
                searching = false
                adapter?.t(allMembers)
            }
        } else {
            searching = true
            // Matching is a case-sensitive substring test of nickName against the trimmed text, so
            // "an" matches "Dan" but not "Anna".
            val filtered: List<Map<String, Any?>>? = allMembers?.filter {
                val nickAlias = it.getTypedValue("nickName", "")
                nickAlias.contains(target)
            }
            // filter returns an ArrayList, so the cast to MutableList holds.
            adapter?.t(filtered as MutableList<Map<String, Any?>>?)
        }
    }

    override fun onTaskDataUpdate(data: ResponseData, logId: String) {
        when (data.rtCode) {

            "0000" -> {
                // Toggles the identity of the first row whose logId matches between 1 and 2, and
                // stops there. The cast requires the member maps to be mutable.
                run loop@{
                    adapter?.a_5?.forEachIndexed { index, any ->
                        any.let {
                            val wantId = (it.getTypedValue("logId", "-1"))
                            if (logId == wantId) {
                                val gi = (it.getTypedValue("groupIdentity", 2) as Number).toInt()
                                if (gi == 1) {
                                    (it as MutableMap<String, Any?>)["groupIdentity"] = 2
                                    ToastUtils.f("取消管理员成功!")
                                } else {
                                    (it as MutableMap<String, Any?>)["groupIdentity"] = 1
                                    ToastUtils.f("设置管理员成功!")
                                }
                                adapter?.let {
                                    it.notifyItemSafely(index)
                                }
                                return@loop
                            }
                        }
                    }
                }
                //  通知群管理页更新管理员列表
                val dataList = allMembers?.filter {
                    val gi = (it.getTypedValue("groupIdentity", 2) as Number).toInt()
                    gi == 1
                }

                // The manager list is rebuilt from allMembers, so it shows the toggle only through
                // the map objects that allMembers shares with the row just changed. Kotlin's
                // filter yields an ArrayList, which this cast relies on, and an empty result is
                // still posted.
                if (dataList != null) ManagerUpdateEvent(0, dataList as ArrayList<Map<String, Any>>).post()
            }
            "0003" -> {
                AppUtils.showLoginExpired(this, false, null,0x03)
            }
            else -> {
                ToastUtils.f(data.rtNote)
            }
        }
    }

    override fun onTaskBind(data: ResponseData) {
        when (data.rtCode) {
            "0000" -> {
                val members = data.outListSafe
                // On "0000", an empty or missing list skips the adapter entirely, so rows from an
                // earlier load stay on screen.
                if (!members.isNullOrEmpty()) {
                    statusView?.a()
                    if (adapter == null) {
                        adapter = GroupManagerSettingListAdapter(sortMembers(members)).apply {
                            a(R.id.tv_manage_setting)
                        }.apply {
                            h_2 = ListenerDispatcher(this@GroupManagerSettingActivity)
                        }
                        // The layout manager and spacing decoration are set only when the adapter
                        // is first created, because adding the decoration on every reload would
                        // stack the spacing.
                        findViewById<RecyclerView>(R.id.rcv).apply {
                            layoutManager = LinearLayoutManager(this@GroupManagerSettingActivity)
                            addItemDecoration(LinearItemDecoration(AppUtils.getDimensionPixelSize2(this@GroupManagerSettingActivity, R.dimen.space_8_ref)))
                        }.adapter = adapter
                    } else {
                        adapter?.t(sortMembers(members))
                    }


                } else {
                    statusView?.b()
                }
            }
            "0003" -> {
                AppUtils.showLoginExpired(this, false, null,0x03)
                // Both branches for codes other than "0000" end with the same statusView call
                // after their message.
                statusView?.d()
            }
            else -> {
                ToastUtils.f(data.rtNote)
                statusView?.d()
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }
}
