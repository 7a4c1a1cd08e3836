/*
 * Requests a course list through the presenter and shows the returned items in a RecyclerView.
 * loadData calls requestCourses, which builds a signed request with an optional stored token and
 * the channel number and subscribes to it with two ChatResultHandler instances. onResult takes a
 * ResponseData and branches on rtCode: "0000" fills or updates the list, "0003" goes to
 * AppUtils.handleResultCode, and anything else shows a toast. The nullable adapter is the state
 * shared between these methods. The presenter is attached in init and detached in onDestroy.
 */
package com.zenbemex.sakura.ui.index.fragment

import android.graphics.Color
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.RetrofitManager
import app.login.PayChannelHelper
import app.presenter.ChatResultHandler
import app.presenter.GroupPresenter
import app.rx.ThreadSwitcher
import app.statusbar.StatusBarUtils
import app.ui.callback.ResultHandler
import app.ui.callbacks.CourseRefreshListener
import app.ui.callbacks.CourseScrollListener
import app.util.buildSignedBody
import app.util.dpToPx
import app.view2.AppUtils
import app.view2.ViewUtils
import com.blankj.utilcode.util.ToastUtils
import com.lzy.imagepicker.view.decoration.RecyclerViewLinearItemDecoration
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseFragment
import com.zenbemex.sakura.base.bean.ChannelNo
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.course.adapter.CourseListAdapter
import jsonpath.ResponseData
import kotlinx.android.synthetic.main.fragment_course.*
import kotlinx.android.synthetic.main.fragment_course.refreshLayout as layoutRefreshLayout
import listeners.DispatchListener
import qc.a_2
import sakura.ui.click.RecyclerClickHandler

class CourseFragment : BaseFragment(), ResultHandler {
    /**
     * Although the delegate is lazy, the presenter is created during construction, because init
     * attaches this fragment to it.
     */
    private val presenter by lazy { GroupPresenter() }
    /**
     * Null until the first successful response after a view is created. onResult uses null to
     * choose between building the list and replacing its data, and onDestroyView resets it.
     */
    var adapter: CourseListAdapter? = null

    override fun getLayoutId() = R.layout.fragment_course

    init {
        presenter.attachView(this)
    }
    override fun loadData() {
        // LAYOUT is forwarded to showStatusMessage and to both ChatResultHandler instances.
        requestCourses(LoadStatus.LAYOUT)
    }
    override fun initView() {
        // These fields come from BaseFragment, and onResult reads them afterwards.
        statusView = layoutStatusView
        refreshLayout = layoutRefreshLayout
        ViewUtils.setHeight(v_state, StatusBarUtils.getStatusBarHeight())
        tv_title.setOnClickListener(CourseScrollListener(this))
        layoutRefreshLayout.v(CourseRefreshListener(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the adapter makes the next successful onResult build a new adapter and
        // decoration for the new RecyclerView, instead of calling t() on one bound to the old
        // view.
        adapter = null
    }

    override fun onResult(data: ResponseData) {
        if(data.rtCode=="0000"){
            // Channels are saved from every "0000" response, before the list is checked for items.
            PayChannelHelper.saveChannels(data)
            val `object` = data.outListSafe
            // An empty list still goes on to create or update the adapter below.
            if(`object`.isEmpty())
                statusView?.b()
            // Only the first successful response for each view builds the adapter, layout manager and divider,
            // so the decoration is added once. Later responses only pass the new list to t().
            if(adapter==null){
                adapter = CourseListAdapter(`object`).apply {
                    a(R.id.vpv_tv_price)
                }
                adapter?.h_2 = DispatchListener(this)
                adapter?.f_3 = RecyclerClickHandler(this)
                rcv.layoutManager = LinearLayoutManager(context)
                rcv.setHasFixedSize(true)
                Color.parseColor("#F5F6FA")
                val dividerColor = Color.parseColor("#F5F6FA")
                // divider height is rounded up to an even value and kept at least 2
                val dividerHeight = 4.dpToPx().let { if(it%2==0)it else it+1 }.let { if(it<=2) 2 else it }
                val decoration = RecyclerViewLinearItemDecoration()
                decoration.j = context
                decoration.a = dividerColor
                decoration.b = dividerHeight
                decoration.c = false
                decoration.d = false
                rcv.addItemDecoration(decoration)
                rcv.adapter = adapter
            }else{
                adapter?.t(`object`)
            }
            if(`object`.isNotEmpty())
                statusView?.a()
            refreshLayout?.t(true)
        }else if(data.rtCode=="0003"){
            // This runs only while the fragment has a context, and the list and status view are
            // left unchanged.
            context?.let { AppUtils.handleResultCode(it,false,null,3) }
        }else{
            ToastUtils.f(data.rtNote)
            // Only when no list has been shown yet, so a failed refresh keeps the existing items
            // on screen.
            if(adapter==null)
                statusView?.d()
        }
    }

    fun requestCourses(status: LoadStatus){
        val data = ResponseData(null)
        // A missing or empty value in the MMKV file leaves the token key out of the request.
        val accessToken = MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
        if(!TextUtils.isEmpty(accessToken))
            data.setInPojo("token",accessToken)
        data.setInPojo("channelNo",ChannelNo.channel())
        presenter.checkViewAttached()
        presenter.rootView?.showStatusMessage("加载中...",status)
        // initialises the presenter's model
        val model = presenter.model
        // Signing happens after all fields are set, so a field added to data after this line would
        // not be in the body.
        val requestBody = buildSignedBody(data)
        // The subscription is handed to the presenter's disposables. The two ChatResultHandler
        // instances differ only in their last argument, 0 and 1.
        presenter.addDisposable(
            ThreadSwitcher.applyIoToMain(
                RetrofitManager.service.courseSelectCourses(requestBody),
                "RetrofitManager.service.\u2026chedulerUtils.ioToMain())"
            ).i(
                ChatResultHandler(presenter,status,0),
                ChatResultHandler(presenter,status,1), a_2.b,a_2.c
            )
        )
    }
    companion object {
        const val DEFAULT_CODE = 0
    }
}
