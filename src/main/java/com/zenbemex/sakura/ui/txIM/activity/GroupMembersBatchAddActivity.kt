/*
 * Shows a group's candidate members in a searchable list and confirms adding the checked ones.
 * initListener sends the list request signed with the group id. The response arrives in
 * onTaskStarted, which fills the adapter, and the add result arrives in onTaskPaused. A search on
 * the edit field filters memberList by nickname, and clearing it restores the full list with check
 * marks rebuilt from the adapter's selection. initListener reads groupId, so it relies on initData
 * having set it first; the presenter is attached at construction and detached in onDestroy.
 */
package com.zenbemex.sakura.ui.txIM.activity

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.ApiServiceHolder
import app.callback2.ClickDispatcher
import app.login.SizeHolder as DoubleClickGuard
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.f_2
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.txIM.adapter.GroupMemberInviteListAdapter
import com.zenbemex.sakura.view.LinearItemDecoration
import com.zenbemex.sakura.view.customView.RTextView
import app.download.callback.TaskStateListener
import toast.dialog.DialogToastHelper
import app.dispatch.PresenterCallback
import app.dispatch.ResultConsumer2
import jsonpath.ResponseData
import app.event2.GroupMembersChangeEvent
import app.view2.getDimensionPixelSize2
import ext.setDebouncedClick
import app.view2.showLoginExpired
import kotlinx.android.synthetic.main.layout_refresh_edit_rcv.*
import app.presenter4.CategoryPresenter
import app.rx.ThreadSwitcher
import app.listeners.MmkvValueDispatcher
import app.util.ColorUtils
import app.util.buildSignedBody
import app.util.getTypedValue

class GroupMembersBatchAddActivity : BaseWhiteStatusActivity(),
    TaskStateListener {

    lateinit var groupId: String
    var memberAdapter: GroupMemberInviteListAdapter? = null
    /**
     * Full, unfiltered response list. Search results are derived from it and never replace it,
     * which is why clearing the query can restore it.
     */
    private var memberList: MutableList<Map<String, Any>>? = null
    /**
     * True while the adapter shows a search-filtered subset of memberList, and cleared when an
     * empty search restores the full list.
     */
    private var allSelected = false
    val presenter by lazy { CategoryPresenter() }
    /**
     * Defaults to true when the intent has no extra. In onTaskPaused it decides whether a
     * successful add opens the conversation or posts a change event.
     */
    private var isNewGroup = true

    init {
        presenter.attachView(this)
    }

    override fun bindRetryClick() {
        super.bindRetryClick()
        // Only IME action 3, the search action, is handled, and it returns true to consume it;
        // other actions return false so the default handling runs.
        edt_input?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == 3) {
                f_2.b(edt_input)
                // Searches before the first list response are ignored, because the list and the
                // adapter are both still null.
                if (memberList != null && memberAdapter != null) {
                    // Ignore repeated searches within 800 ms
                    val click = System.currentTimeMillis()
                    // lastClickTime lives in a shared holder and is updated even on rejected
                    // presses, so presses at 1000, 1500 and 2400 ms run the first, drop the second
                    // (500 ms gap) and run the third (900 ms gap).
                    val passed = click - DoubleClickGuard.lastClickTime >= 800L
                    DoubleClickGuard.lastClickTime = click
                    if (passed) {
                        val searchString = edt_input.text.toString().trim()
                        if (searchString.isEmpty()) {
                            // An empty query does work only if a filtered view is showing;
                            // otherwise the full list is already displayed.
                            if (allSelected) {
                                allSelected = false
                                // Restore the check state of every member from the selection
                                val selected = memberAdapter!!.selectedList.values.toList()
                                // A member ends up checked if its id equals any selected value and
                                // unchecked otherwise. With an empty selection the inner loop
                                // never runs, so isCheck keeps its old value.
                                for (member in memberList!!) {
                                    for (selectedItem in selected) {
                                        if (member["id"] == selectedItem) {
                                            (member as MutableMap<String, Any>)["isCheck"] = true
                                            break
                                        }
                                        (member as MutableMap<String, Any>)["isCheck"] = false
                                    }
                                }
                                memberAdapter?.u(memberList)
                            }
                        } else {
                            allSelected = true
                            // Matching is a case-sensitive substring test on nickName. A member
                            // without nickName gets "" and never matches a non-empty query.
                            val filtered = memberList?.filter {
                                it.getTypedValue("nickName", "").contains(searchString)
                            }
                            memberAdapter?.u(filtered as MutableList<Map<String, Any>>?)
                        }
                    }
                }
                true
            } else {
                false
            }
        }
        rl_btn?.setDebouncedClick {
            // The add happens only after confirmation, since GroupMembersBatchAddTask is handed to
            // the dialog as the confirm action.
            DialogToastHelper.showDoubleToastDialog(
                supportFragmentManager,
                "submitTips",
                "确定添加选中的成员？",
                "取消",
                "确定",
                null,
                GroupMembersBatchAddTask(this)
            )
        }
    }

    override fun getLayoutId(): Int = R.layout.layout_refresh_edit_rcv

    override fun initListener() {
        val data = ResponseData(null)
        // Request fields are gathered in data: the login-info MMKV call is given the "token" key,
        // then the group id is added, and buildSignedBody turns data into the request body.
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
            ApiServiceHolder.service.groupMemberRequests(requestBody),
            "RetrofitManager.service.\u2026chedulerUtils.ioToMain())"
        ).i(ResultConsumer2(presenter), PresenterCallback(presenter), qc.a_2.b, qc.a_2.c)
        presenter.addDisposable(disposable)
    }

    override fun initData() {
        groupId = intent?.getStringExtra("groupId") ?: ""
        // Returning here leaves isNewGroup at its default of true.
        if (groupId.isEmpty()) {
            ToastUtils.f("进入异常！")
            finish()
            return
        }
        isNewGroup = intent?.getBooleanExtra("isNewGroup", true) ?: true
    }

    override fun initView() {
        RTextView(this, null).apply {
            text = "添加"
            setTextSize(15f)
            setFillColor(ColorUtils.getColor(R.color.air_black))
            refresh()
            setTextColor(MyApplication.getAppContext().resources.getColor(R.color.white))
            // The label mirrors the container's drawable state, so it follows rl_btn when rl_btn
            // is pressed or enabled.
            isDuplicateParentStateEnabled = true
            rl_btn.addView(this)
        }
        rl_btn.isEnabled = false
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    /**
     * Handles the member-list response. An rtCode of "0000" is success, "0003" means the login
     * expired, and any other code shows rtNote.
     */
    override fun onTaskStarted(data: ResponseData) {
        when (data.getRtCode()) {
            "0000" -> {
                memberList = data.getOutListSafe()
                if (memberList!!.isEmpty()) {
                    statusView?.b()
                } else {
                    statusView?.a()
                }
                // RecyclerView setup runs only on the first response, because repeating
                // addItemDecoration would stack dividers; later responses just hand the new list
                // to the existing adapter.
                if (memberAdapter == null) {
                    memberAdapter = GroupMemberInviteListAdapter(memberList!!).apply {
                        f_3 = ClickDispatcher(
                            this@GroupMembersBatchAddActivity
                        )
                    }
                    rcv.layoutManager = LinearLayoutManager(this)
                    rcv.addItemDecoration(
                        LinearItemDecoration(
                            getDimensionPixelSize2(
                                R.dimen.height_05dp
                            )
                        )
                    )
                    rcv.adapter = memberAdapter
                } else {
                    memberAdapter?.t(memberList)
                }
                refreshLayout?.t(true)
            }

            "0003" -> {
                showLoginExpired()
            }

            else -> {
                ToastUtils.f(data.getRtNote())
            }
        }
    }

    /**
     * Handles the add result. On success a new group opens its conversation screen, while an
     * existing group posts GroupMembersChangeEvent, which GroupMembersDetailActivity turns into a
     * reload on resume; the activity finishes in both cases.
     */
    override fun onTaskPaused(data: ResponseData) {
        val rtCode = data.getRtCode()
        val isSuccess = rtCode == "0000"
        if (isSuccess)  {
            ToastUtils.f("群成员添加成功!")
            if (isNewGroup) {
                Intent(this, GroupConversationActivity::class.java).apply {
                    putExtra("groupId", groupId)
                    putExtra("title", "")
                    startActivity(this)
                }
            } else {
                GroupMembersChangeEvent(0).post()
            }
            finish()
        } else if (rtCode == "0003") {
            showLoginExpired()
        } else {
            ToastUtils.f(data.getRtNote())
        }
    }
}
