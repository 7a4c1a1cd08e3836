/*
 * Shows the members of one group so they can be removed, with a local nickname search over the
 * loaded list. initData reads the group id and leader flag from the intent. initListener posts the
 * token and group id to selectGroupMembers through the presenter, and onTaskError branches on the
 * response code, sorting the members and building or refreshing the RecyclerView adapter.
 * sortMembers keeps a full copy in allMembers, which filterMembers searches and restores from.
 * onTaskErrorMessage drops a member matched by logId from both the adapter's entries and that
 * copy.
 */
package com.zenbemex.sakura.ui.txIM.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.RetrofitManager
import app.download.callback.TaskErrorListener
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.f_2
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.txIM.adapter.GroupMembersListRemoveAdapter
import com.zenbemex.sakura.view.LinearItemDecoration
import app.dispatch.PresenterCallback as MembersErrorConsumer
import app.dispatch.ResultConsumer2 as MembersResultConsumer
import app.event2.GroupMembersChangeEvent
import app.util.getTypedValue
import app.util.toRequestBody
import app.callback2.ListenerDispatcher
import app.rx.ThreadSwitcher
import jsonpath.ResponseData
import app.login.SizeHolder
import app.presenter4.SettingsPresenter
import qc.a_2
import app.view2.AppUtils
import app.view2.ViewUtils

/**
 * 描述:群成员列表
 */
class GroupMembersRemoveListActivity : BaseWhiteStatusActivity(), TaskErrorListener {
    /**
     * Full sorted member list, rebuilt by every sortMembers call and used as the source for search
     * filtering; it stays null until the first non-empty response, and while it is null
     * filterMembers does nothing.
     */
    var allMembers: ArrayList<Map<String, Any>>? = null
    var adapter: GroupMembersListRemoveAdapter? = null

    /**
     * 跳转入参
     */
    lateinit var groupId: String
    /**
     * Read from the isGroupLeader extra, false by default; it decides in sortMembers whether
     * entries with group identity 1 are listed at all.
     */
    private var groupLeader: Boolean = false
    /**
     * True while a non-empty search is applied; filterMembers clears it when the box is emptied,
     * and only then does it hand allMembers back to the adapter.
     */
    var searching = false

    override fun bindRetryClick() {
       super.bindRetryClick()

        // 搜索框
        (getViewById(R.id.edt_input) as EditText?)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Only the cancel button's visibility follows typing; the list is filtered on the IME
            // search action or the cancel click, not on each keystroke.
            override fun afterTextChanged(s: Editable?) {
                // 输入内容不为空时显示取消按钮，否则隐藏
                (getViewById(R.id.tv_cancel_search) as TextView?)?.let { cancelSearch ->
                    ViewUtils.setVisible(cancelSearch, s != null && !s.isEmpty())
                }
            }
        })

        (getViewById(R.id.edt_input) as EditText?)?.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    f_2.b(getViewById(R.id.edt_input) as EditText)
                    // filterMembers lives in the companion object, so the activity is passed in
                    // explicitly; inside this lambda this still refers to the activity, because a
                    // lambda, not an object expression, is used here.
                    filterMembers(this)
                    return@setOnEditorActionListener true
                }
            }
            // Any action other than search returns false, so the editor keeps its default handling
            // for it.
            false
        }


        ViewUtils.setOnClickListener(getViewById(R.id.tv_cancel_search) as TextView) {
            (getViewById(R.id.edt_input) as EditText).setText("")
            // The text is cleared before filtering, so filterMembers sees an empty box, which
            // skips the 800 ms window and restores allMembers if a search was active.
            filterMembers(this@GroupMembersRemoveListActivity)
        }
    }

    override fun initData() {
        // 数据
        groupId = intent?.getStringExtra("groupId") ?: ""
        // An empty id, whether missing from the intent or passed as empty, closes the screen
        // before the leader flag is read; groupId is still assigned first, so the lateinit
        // property is initialized.
        if (groupId.isEmpty()) {
            ToastUtils.f("进入异常！")
            finish()
            return
        }

        groupLeader = intent?.getBooleanExtra("isGroupLeader", false) ?: false
    }

    override fun initView() {
    }

    override fun initListener() {
        val presenter = getPresenter()
        val data = ResponseData(null)
        // The token comes from the userLoginInfoFile MMKV store, with an empty string when none is
        // saved, and is sent together with the group id in one request body.
        val token = MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
        data.put("token", token)
        data.put("groupId", groupId)
        presenter.checkViewAttached()
        presenter.rootView?.showLoading("请求中...", LoadStatus.LAYOUT)
        val requestBody = data.toRequestBody()
        val disposable = ThreadSwitcher.ioToMain(
            RetrofitManager.service.selectGroupMembers(requestBody),
            "RetrofitManager.service.\u2026chedulerUtils.ioToMain())"
        ).i(MembersResultConsumer(presenter), MembersErrorConsumer(presenter), a_2.b, a_2.c)
        presenter.addSubscription(disposable)
    }

    fun getPresenter(): SettingsPresenter {
        return presenterLazy.value
    }

    private val presenterLazy = lazy { SettingsPresenter() }

    /**
     * presenterLazy must stay declared above this init block: Kotlin runs property initializers
     * and init blocks in source order, so the lazy holder would still be null if getPresenter ran
     * before it.
     */
    init {
        getPresenter().attachView(this)
    }

    /**
     * Branches on the response's return code. On success with rows, the first call sorts the list
     * and does the adapter and RecyclerView setup once, while later calls sort the new list and
     * pass it to the existing adapter's t. Code 0003 and any other code both end in
     * statusView?.d(), the latter after toasting the response note.
     */
    override fun onTaskError(data: ResponseData) {
        when (data.getRtCode()) {
            "0000" -> {
                val list = data.getOutListSafe()
                when {
                    (list.isEmpty()) -> statusView?.b() // 无数据
                    else -> { // 得到数据
                        statusView?.a()
                        adapter.also {
                            if (it == null) {
                                // isInitialLoad is true only here, so the empty-list check inside
                                // sortMembers can fire only before the adapter exists. For
                                // example, this happens when every row has identity 0, or when all
                                // rows are creators and the user is not leader.
                                sortMembers(list, true)
                                adapter = GroupMembersListRemoveAdapter(list)
                                adapter?.a(R.id.rtv_operate)
                                adapter?.h_2 = ListenerDispatcher(this)
                                (getViewById(R.id.rcv) as RecyclerView).layoutManager = LinearLayoutManager(this)
                                (getViewById(R.id.rcv) as RecyclerView).let {
                                    val verticalSpace = AppUtils.getDimensionPixelSize2(
                                        this,
                                        R.dimen.Y5
                                    )
                                    it.addItemDecoration(LinearItemDecoration(verticalSpace))
                                }
                                (getViewById(R.id.rcv) as RecyclerView).adapter = adapter
                            } else {
                                sortMembers(list, false)
                                it.t(list)
                            }
                        }
                    }
                }
            }
            "0003" -> { // Token校验失败
                AppUtils.showLoginExpired(
                    this, false, null,
                    3
                )
                statusView?.d()
            }
            else -> { // 显示错误信息
                // 错误
                ToastUtils.f(data.getRtNote())
                statusView?.d()
            }
        }
    }

    /**
     * Rewrites list in place and returns that same list, so callers that ignore the result still
     * see the sorted order. Identity 1 entries come first and are kept only for a group leader, 0
     * entries are dropped, and any other value, including the fallback 2 passed to getTypedValue,
     * goes after them. Example: identities [2, 1, 0, 3] give [1, 2, 3] for a leader and [2, 3]
     * otherwise.
     */
    fun sortMembers(list: MutableList<Map<String, Any>>, isInitialLoad: Boolean): List<Map<String, Any>> {
        // 按群身份拆分: 1 放入 creator, 0 不保留, 其余放入 member
        val creator = ArrayList<Map<String, Any>>()
        val member = ArrayList<Map<String, Any>>()
        list.forEach {
            when (it.getTypedValue("groupIdentity", 2)) {
                0 -> {}
                1 -> creator.add(it)
                else -> member.add(it)
            }
        }

        // 合并两个列表
        list.clear()
        if (groupLeader)
            list.addAll(creator)


        list.addAll(member)

        // 保存数据
        allMembers.also {
            if (it == null) {
                allMembers = ArrayList()
            }
        }
        // allMembers is its own ArrayList holding the same entries as list; it is cleared first,
        // so each response replaces the previous copy instead of appending to it.
        allMembers?.clear()
        allMembers?.addAll(list)

        if (list.isEmpty() && isInitialLoad)
            run { statusView?.b() } // 无数据
        return list
    }

    /**
     * Handles the result for the member identified by logId. On success it posts
     * GroupMembersChangeEvent(1), then scans the adapter's a_5 entries and calls r at the first
     * one whose logId matches. Code 0003 and other failure codes only notify the user and leave
     * both lists untouched.
     */
    override fun onTaskErrorMessage(data: ResponseData, logId: String) {
        when (data.getRtCode()) {
            "0000" -> {
                GroupMembersChangeEvent(1).post()
                adapter?.a_5?.also { teams ->
                    for ((index, any) in teams.withIndex()) {
                        // Entries are compared by their logId string, with an empty string passed
                        // as the fallback for entries that lack one.
                        if (logId == (any as Map<*, *>).getTypedValue("logId", "")) {
                            adapter?.r(index)
                            ToastUtils.f("群员移除成功!")
                            break
                        }
                    }
                }

                // The sizes differ when a search shows a subset. The member is then looked up in
                // allMembers, dropped from it, and removed from the adapter's list by identity.
                // Each return leaves the whole method, not just the loop.
                if ((adapter?.a_5?.size ?: 0) != (allMembers?.size ?: 0))
                    // Returning right after allMembers?.remove keeps forEach from going on over a
                    // list it has just changed.
                    allMembers?.forEach { user ->
                        if (logId == user.getTypedValue("logId", "")) {
                            allMembers?.remove(user)
                            adapter?.also {
                                val removeIndex = it.a_5.indexOf(user)
                                if (removeIndex == -1)
                                    return
                                it.r(removeIndex)
                            }
                            return
                        }
                    }
            }
            "0003" -> { // Token校验失败
                AppUtils.showLoginExpired(
                    this, false, null,
                    3
                )
            }
            else -> { // 显示错误信息
                // 错误
                ToastUtils.f(data.getRtNote())
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_group_members_remove_list
    }


    companion object {
        const val defaultValue = 0
        /**
         * Works on the box text against allMembers. An empty box returns, putting allMembers back
         * only if a search was active, while any other text keeps the members whose nickName
         * contains it and sets searching. Nothing happens before the first load, while allMembers
         * or adapter is still null.
         */
        fun filterMembers(groupMembersActivity: GroupMembersRemoveListActivity) {
            if (groupMembersActivity.allMembers == null || groupMembersActivity.adapter == null)
                return
            // 添加防抖动设置,以毫秒为单位
            val currentTime = System.currentTimeMillis()
            // Calls within 800 ms of the previous accepted call are ignored unless the box is
            // empty, and the timestamp moves only when a call runs. Example: a search at 1000 and
            // a cancel at 1500 still restores the full list.
            val canSearch = (currentTime - SizeHolder.size) >= 800 ||
                (groupMembersActivity.getViewById(R.id.edt_input) as EditText).text.toString().trim().isEmpty()
            // SizeHolder.size holds the time of the last accepted call and is read again on the
            // next call.
            if (canSearch) SizeHolder.size = currentTime

            if (canSearch) {
                val inputText = (groupMembersActivity.getViewById(R.id.edt_input) as EditText).text.toString().trim()

                    // Text is trimmed first, so a box holding only spaces counts as empty and
                    // never filters.
                    if (inputText.isEmpty()) {
                        if (groupMembersActivity.searching) {
                            // 处于搜索状态时，退出搜索状态
                            groupMembersActivity.searching = false
                            // 暂无搜索内容则恢复原始数据
                            groupMembersActivity.adapter?.t(groupMembersActivity.allMembers)
                        }
                        return
                    }

                groupMembersActivity.searching = true
                val filteredMembers =
                    groupMembersActivity.allMembers?.filter { member ->
                        member.getTypedValue("nickName", "").contains(inputText)
                    }

                // Example: with nickNames Amy, Sam and Tom and the input "am", only Sam matches,
                // because contains is case-sensitive and Amy holds "Am".
                groupMembersActivity.adapter?.t(filteredMembers as MutableList<Map<String, Any>>?)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is detached after the base teardown, pairing with the attach done in init.
        getPresenter().detachView()
    }

    private val viewCache = mutableMapOf<Int, View>()

    // 根据 viewId 获取 View 对象
    fun getViewById(viewId: Int): View? {
        // Found views are cached per id for this activity; a null lookup is not cached, so an id
        // missing from the layout is searched again on every call.
        return viewCache[viewId] ?: findViewById<View?>(viewId)?.also { viewCache[viewId] = it }
    }
}
