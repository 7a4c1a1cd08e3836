/*
 * Shows the member's course list in a paged RecyclerView, with an edit mode for selecting and
 * deleting several courses. loadCourses builds a request from the stored token, the current time
 * and the page fields, then posts it. The reply comes back as a Message on handler, whose what
 * code picks the branch. Successful list replies go through applyCourseResponse, which replaces or
 * appends the adapter data and switches load-more on or off. The adapter exists only after the
 * first successful full-page reply, so onClick and setEditMode, which use adapter!!, need a loaded
 * list first.
 */
package com.zenbemex.sakura.ui.course.fragment

import app.comment.CourseItemHandler as CourseItemClickListener
import courselist.CourseRefreshListener
import courselist.CourseTypeToken
import app.course.dialog.CancelClickListener as NoOpClickListener
import app.listener2.DialogClickListener
import app.login.FileTransferClient
import app.login.popup.LoginPopupWindow
import app.util.dpToPx

import android.content.DialogInterface
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseFragment
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.course.activity.MyCourseActivity
import com.zenbemex.sakura.ui.course.adapter.MyCourseListAdapter
import com.zenbemex.sakura.ui.course.model.MyCourse
import com.zenbemex.sakura.view.LinearItemDecoration

import jsonpath.ResponseData

import ui.dialog2.CommonDialog

import java.util.ArrayList

class MyCourseFragment : BaseFragment(), View.OnClickListener {

    var recyclerView: RecyclerView? = null
    var refreshLayout3: TwinklingRefreshLayout? = null
    /**
     * Sent as the pageno field; applyCourseResponse steps it back on an unrecognised reply code
     * but never below 1.
     */
    var currentPage = 1    // Current page number
    /**
     * Read from the pagenoall page field, or 0 when the reply lacks it.
     */
    var totalPages = 0    // Total number of pages
    /**
     * Read from rowsall and shown in the activity's tab title; each successful code-4 reply lowers
     * it by one.
     */
    var totalRows = 0    // Total number of items
    @JvmField
    var adapter: MyCourseListAdapter? = null
    var selectAllView: TextView? = null
    var deleteView: TextView? = null
    var bottomBar: LinearLayout? = null
    var emptyView: View? = null
    /**
     * Assigned anew by each showConfirmDialog call; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dialogBuilder: CommonDialog.Builder
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * every branch below runs its view updates on that thread.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // loadCourses passes 1 for a first-page request and 2 for a load-more request; any
            // what value not listed here is ignored.
            when (msg.what) {
                -1 -> handleStatus(
                    false,
                    "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!",
                    LoadStatus.LAYOUT,
                    1002
                )
                // The failed request could have been either kind, so this calls both
                // refresh-layout methods that codes 1 and 2 call separately, then shows the
                // request error toast.
                0 -> {
                    if (refreshLayout3 != null) {
                        refreshLayout3!!.m();
                        refreshLayout3!!.l();
                    }
                    ToastUtils.d(R.string.request_error)
                }
                // isLoadMore false makes applyCourseResponse replace the adapter's list rather
                // than append to it.
                1 -> { // First page loaded
                    applyCourseResponse(
                        this@MyCourseFragment,
                        msg.obj.toString(),
                        false
                    )
                    if (refreshLayout3 != null) {
                        refreshLayout3!!.m()
                    }
                    showContent()
                }
                // isLoadMore true appends the new page to the existing list.
                2 -> {
                    applyCourseResponse(
                        this@MyCourseFragment,
                        msg.obj.toString(),
                        true
                    )
                    if (refreshLayout3 != null) {
                        refreshLayout3!!.l()
                    }
                }
                // Replaces the list like code 1, then the as? cast skips the edit-mode toggle when
                // the host is not a MyCourseActivity.
                3 -> {
                    if (refreshLayout3 != null) {
                        refreshLayout3!!.m()
                    }
                    applyCourseResponse(
                        this@MyCourseFragment,
                        msg.obj.toString(),
                        false
                    )
                    (activity as? MyCourseActivity)?.toggleEditMode()
                }
                // msg.obj holds the reply text and msg.arg1 the adapter position to drop.
                4 -> {
                    val responseData =
                        ResponseData(msg.obj.toString())
                    // "0000" is the success code here and in applyCourseResponse.
                    if ("0000" == responseData.rtCode) {
                        ToastUtils.e("\u5220\u9664\u6210\u529f")
                        if (adapter != null) {
                            // Only the single item at arg1 is removed per message; when that
                            // leaves the list empty, the activity is told through
                            // updateDeleteVisibility(0).
                            adapter!!.removeItem(msg.arg1)
                            val activity = activity as? MyCourseActivity
                            if (adapter!!.dataList.size == 0) {
                                activity?.updateDeleteVisibility(0)
                            }
                            // For example, a count of 12 becomes 11 and the tab title shows 11.
                            totalRows--
                            activity?.updateTabTitle(0, totalRows)
                        }
                    } else if ("0003" == responseData.rtCode) {
                        // "0003" opens a login popup centred on the list; the elvis return leaves
                        // handleMessage when the fragment has no activity.
                        LoginPopupWindow(activity ?: return, true).showAtCenter(
                            recyclerView!!
                        )
                    } else {
                        ToastUtils.e(responseData.rtNote)
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_fragment_recycler
    }

    /**
     * The first load replaces the list and uses the full-layout status.
     */
    override fun loadData() {
        loadCourses(false, LoadStatus.LAYOUT)
    }

    /**
     * Pull-to-refresh is disabled and the bottom bar and empty tips start hidden;
     * applyCourseResponse enables load-more later, and setEditMode shows the bar.
     */
    override fun initView() {
        val parent = getRootView()
        recyclerView = parent.findViewById(R.id.recycler_view);
        refreshLayout3 = parent.findViewById(R.id.refreshLayout);
        refreshLayout3!!.setFloatRefresh(true)
        refreshLayout3!!.setEnableRefresh(false)
        selectAllView = parent.findViewById(R.id.select_all);
        deleteView = parent.findViewById(R.id.delete);
        bottomBar = parent.findViewById(R.id.bottom_bar)
        bottomBar!!.setVisibility(View.GONE)
        emptyView = parent.findViewById(R.id.ll_empty_tips)
        emptyView!!.setVisibility(View.GONE)
        (recyclerView!!.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        selectAllView!!.setOnClickListener(this)
        deleteView!!.setOnClickListener(this)
        refreshLayout3!!.setOnRefreshListener(CourseRefreshListener(this))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> activity!!.finish()
            // If every item is already selected, all are cleared; otherwise all are selected. For
            // example, with 2 of 3 selected, all 3 become selected. On an empty list isAllSelected
            // stays true, so nothing changes except the label.
            R.id.select_all -> {
                var isAllSelected = true
                for (i in 0 until adapter!!.dataList.size) {
                    if (!(adapter!!.dataList[i] as MyCourse).isSelect) {
                        isAllSelected = false
                        break
                    }
                }
                if (isAllSelected) {
                    for (i in 0 until adapter!!.dataList.size) {
                        (adapter!!.dataList[i] as MyCourse).isSelect = false
                    }
                    adapter!!.notifyDataSetChanged()
                    selectAllView!!.text = "\u5168\u90e8\u9009\u62e9"
                } else {
                    for (i in adapter!!.dataList.indices) {
                        (adapter!!.dataList[i] as MyCourse).isSelect = true
                    }
                    adapter!!.notifyDataSetChanged()
                    selectAllView!!.text = "\u5168\u90e8\u53d6\u6d88"
                }
            }
            // Gathers courseId from each selected item. With none selected, a toast is shown
            // instead of the dialog. With 3 selected, the count 3 is joined into the dialog
            // message, and the ids go to DialogClickListener.
            R.id.delete -> {
                // Collect the ids of the selected courses
                val checkedCourseIds = ArrayList<String>()
                for (i in 0 until adapter!!.dataList.size) {
                    if ((adapter!!.dataList[i] as MyCourse).isSelect) {
                        checkedCourseIds.add((adapter!!.dataList[i] as MyCourse).courseId)
                    }
                }
                if (checkedCourseIds.size != 0) {
                    showConfirmDialog(
                        "\u672a\u8fc7\u671f\u8bfe\u7a0b\u5220\u9664\u540e\u4e0d\u80fd\u6062\u590d\uff0c\u8bf7\u8c28\u614e\u64cd\u4f5c!",
                        "\u662f\u5426\u5220\u9664" + checkedCourseIds.size + "\u4e2a\u8bfe\u7a0b\uff1f",
                        "\u5220\u9664",
                        "\u53d6\u6d88",
                        DialogClickListener(this, checkedCourseIds),
                        NoOpClickListener
                    )
                } else {
                    ToastUtils.e("\u8bf7\u9009\u62e9\u8981\u5220\u9664\u7684\u8bfe\u7a0b")
                }
            }
        }
    }

    /**
     * handleStatus is called before the request is built, so the loading state is set even if
     * building the request throws.
     */
    fun loadCourses(loadMore: Boolean, status: LoadStatus) {
        handleStatus(true, null, status, -1)
        try {
            val responseData = ResponseData(null)
            // token
            val kv = MMKV.mmkvWithID(
                "userLoginInfoFile"
            )
            // Reads the token saved under userToken in the userLoginInfoFile MMKV store, falling
            // back to an empty string when it is absent.
            val token: String = kv.decodeString("userToken", "")
            responseData.setInPojo("token", token)
            val time = System.currentTimeMillis()
            responseData.setInPojo("currentTime", time)
            responseData.setPageField("pageno", currentPage)
            // The page size is fixed at 20, the same figure applyCourseResponse uses to decide
            // whether more pages may follow.
            responseData.setPageField("pagerows", 20)

            // A full load uses postJsonInternal with reply code 1; load-more uses postJson with
            // reply code 2, which routes the reply to the matching handler branch.
            if (!loadMore) {
                FileTransferClient.instance.postJsonInternal(
                    responseData.toJson(),
                    "https://api.courses.example/course/selectMemberCourse",
                    handler,
                    1,
                    0,
                    true,
                    startTime
                )
            } else {
                FileTransferClient.instance.postJson(
                    responseData.toJson(),
                    "https://api.courses.example/course/selectMemberCourse",
                    handler,
                    2,
                    startTime
                )
            }
        } catch (e: Exception) {
            // Exceptions are printed and swallowed, so the caller gets no error.
            e.printStackTrace()
        }
    }

    /**
     * Both branches pass the flag to the adapter; only the bottom bar's visibility differs.
     */
    fun setEditMode(isEditMode: Boolean) {
        if (isEditMode) {
            adapter!!.setEditMode(isEditMode)
            bottomBar!!.visibility = View.VISIBLE
        } else {
            adapter!!.setEditMode(isEditMode)
            bottomBar!!.visibility = View.GONE
        }
    }

    /**
     * Builds a fresh dialog for each call; nListen may be null.
     */
    fun showConfirmDialog(
        msg: String, alert: String,
        postive: String, nagtive: String,
        pListen: DialogInterface.OnClickListener,
        nListen: DialogInterface.OnClickListener?
    ) {
        dialogBuilder = CommonDialog.Builder(activity)
        dialogBuilder.setTitle(msg)
        dialogBuilder.setMessage(alert)
        dialogBuilder.confirmText = postive
        dialogBuilder.confirmListener = pListen
        dialogBuilder.cancelText = nagtive
        dialogBuilder.cancelListener = nListen
        dialogBuilder.create().show()
    }

    /**
     * Clears the loading state with the full-layout status.
     */
    fun showContent() {
        handleStatus(false, null, LoadStatus.LAYOUT, START_INDEX)
    }

    companion object {
        const val START_INDEX = 0

        @JvmStatic
        fun applyCourseResponse(
            self: MyCourseFragment,
            json: String,
            isLoadMore: Boolean
        ) {
            // Returns early when the fragment is detached, because the code below casts and uses
            // activity.
            if (self.activity == null) return
            try {
                val responseData =
                    ResponseData(json)
                val rtCode = responseData.rtCode
                if ("0000" == rtCode) {
                    self.showContent()
                    // A missing field becomes 0. A value that is not an Int makes the cast throw,
                    // which the catch below handles.
                    self.totalPages = if (responseData.getPageField("pagenoall") == null) 0 else responseData.getPageField("pagenoall") as Int
                    self.totalRows = if (responseData.getPageField("rowsall") == null) 0 else responseData.getPageField("rowsall") as Int
                    (self.activity as MyCourseActivity).updateTabTitle(0, self.totalRows)
                    // A null outList is treated as an empty page.
                    val courseList =
                        if (responseData.outList != null) responseData.outList else ArrayList<Any>()
                    // Round-trips through Gson: the untyped list is written to JSON, then read
                    // back as MyCourse objects using the type from CourseTypeToken.
                    val gson = Gson()
                    val dataList: ArrayList<MyCourse>? = gson.fromJson(
                        gson.toJson(courseList),
                        CourseTypeToken(self).type
                    )
                    if (dataList != null) {
                        // The empty tips are updated only on a full replace; a load-more page
                        // never changes them.
                        if (!isLoadMore) {
                            if (dataList.isEmpty()) {
                                // No data: show the empty tips
                                self.emptyView!!.setVisibility(View.VISIBLE)
                            } else {
                                self.emptyView!!.setVisibility(View.GONE)
                            }

                            // The layout manager and item decoration are added only when the
                            // adapter is first built, so reloads do not stack extra decorations.
                            if (self.adapter == null) {
                                self.adapter = MyCourseListAdapter(
                                    self.activity,
                                    dataList
                                )
                                self.adapter!!.onItemClickListener = CourseItemClickListener(self)
                                self.recyclerView!!.setLayoutManager(
                                    LinearLayoutManager(
                                        self.activity
                                    )
                                )
                                self.recyclerView!!.addItemDecoration(LinearItemDecoration(dpToPx(4)))
                                self.recyclerView!!.setAdapter(self.adapter)
                            } else {
                                self.adapter!!.dataList = dataList
                                self.adapter!!.notifyDataSetChanged()
                            }
                        } else {
                            // A load-more page arriving before any adapter exists is dropped.
                            if (self.adapter != null) {
                                self.adapter!!.addData(dataList)
                            }
                        }
                        // A page of 20 or more rows keeps load-more on; a page of 7 rows is taken
                        // as the last page and turns it off.
                        val total = dataList.size.toLong()
                        self.refreshLayout3!!.setEnableLoadmore(total >= 20)
                        self.refreshLayout3!!.setAutoLoadMore(total >= 20)
                    }
                    (self.activity as MyCourseActivity).updateDeleteVisibility(0)
                } else if ("0003" == rtCode) {
                    // Same login popup as the handler's code-4 branch, but constructed with false
                    // instead of true.
                    LoginPopupWindow(
                        self.requireActivity(),
                        false
                    ).showAtCenter(self.recyclerView!!)
                    self.showContent()
                } else {
                    // Any other code shows an error and steps the page back, so page 3 becomes 2
                    // while page 1 stays 1.
                    ToastUtils.d(R.string.request_error)
                    if (self.currentPage > 1) self.currentPage--
                    val statusView = self.statusView
                    if (statusView != null) {
                        statusView.d()
                    }
                }
            } catch (e: Exception) {
                // Any parse or cast failure above ends here: the error toast is shown and the
                // loading state is cleared.
                e.printStackTrace()
                ToastUtils.d(R.string.request_error)
                self.showContent()
            }
        }
    }

}
