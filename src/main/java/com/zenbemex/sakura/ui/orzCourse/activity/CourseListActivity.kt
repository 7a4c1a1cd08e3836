/*
 * Screen that lists the courses returned by the server. initListener sends the stored login token
 * to the course query, shows a layout-level loading state, and runs the call on an IO thread with
 * results delivered on the main thread. onSelected handles a response by its result code. On
 * "0000" it builds the RecyclerView and adapter the first time and hands later lists to the
 * existing adapter. openCourseVideos serialises one row to JSON and opens CourseVideoListActivity
 * with it.
 */
package com.zenbemex.sakura.ui.orzCourse.activity

import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.api.RetrofitManager
import app.dispatch.PresenterCallback2 as CourseListConsumer
import app.dispatch.ResultConsumer3 as CourseListErrorConsumer
import app.listener.ResultListener
import app.view2.AppUtils
import app.model.ModelHolder
import app.rx.ThreadSwitcher
import app.util.toRequestBody

import com.blankj.utilcode.util.ToastUtils
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.orzCourse.adapter.CourseListAdapter
import com.zenbemex.sakura.view.LinearItemDecoration
import com.zenbemex.sakura.view.customView.TitleBackView

import jsonpath.JsonUtils
import jsonpath.ResponseData

import listeners.DispatchListener

import qc.a_2

import sakura.ui.click.RecyclerClickHandler

class CourseListActivity: BaseWhiteStatusActivity(),ResultListener {
    var adapter: CourseListAdapter? =null
    private val presenter: ModelHolder by lazy {  ModelHolder() }
    /**
     * The view is attached while the activity is being constructed, before any lifecycle callback
     * uses the presenter. onDestroy detaches it again.
     */
    init {
        presenter.attachView(this)
    }


    override fun initListener() {
        // The token is read from the "userLoginInfoFile" MMKV store and is an empty string when
        // nothing is saved.
        val map = ResponseData(null).apply {
            setInPojo(
                "token",
                MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
            )

        }
        presenter.checkViewAttached()
        presenter.rootView?.showLoading("请求中...", LoadStatus.LAYOUT)
        val disposable = ThreadSwitcher.ioToMain(
            RetrofitManager.service.classSelectCourses(map.toRequestBody()),
            "RetrofitManager.service.…chedulerUtils.ioToMain())"
        ).i(CourseListConsumer(presenter), CourseListErrorConsumer(presenter), a_2.b, a_2.c)
        // The disposable is handed to the presenter rather than kept by the activity.
        presenter.addSubscription(disposable)
    }

    override fun onSelected(data: ResponseData) {
        when(data.rtCode){
            "0000"->{
                val newData = data.outListSafe
                // An empty list and a non-empty one switch the status view into different states
                // before the adapter is filled.
                if(newData.isEmpty()){
                    statusView?.b()
                }else{
                    statusView?.a()
                }
                // The RecyclerView is set up only once, together with the adapter. This keeps a
                // repeat response from adding a second item decoration, and later responses only
                // replace the adapter's data.
                if(adapter == null){
                    adapter = CourseListAdapter(newData)
                    adapter?.let { adp ->
                        adp.a(R.id.tv_btn,R.id.cl_item)
                        adp.f_3 = DispatchListener(this@CourseListActivity)
                        adp.h_2 = RecyclerClickHandler(this@CourseListActivity)
                        findViewById<RecyclerView>(R.id.rcv).layoutManager = LinearLayoutManager(this)
                        findViewById<RecyclerView>(R.id.rcv).addItemDecoration(
                            LinearItemDecoration(
                                AppUtils.getDimensionPixelSize2(this,R.dimen.y12)
                            ).apply { includeBottomEdge = true }
                        )
                        findViewById<RecyclerView>(R.id.rcv).adapter = adp
                    }
                }else{
                    adapter?.t(newData)
                }
                refreshLayout?.t(true)
            }
            "0003"->{
                AppUtils.showLoginExpired(this)
                statusView?.d()
            }
            else->{
                ToastUtils.f(data.rtNote)
                statusView?.d()
            }
        }
    }
    fun openCourseVideos(i:Int){
        adapter?.let {
            // The index must lie inside the adapter's data, otherwise List.get throws. A null row
            // is skipped, so nothing opens.
            val data=it.data[i] as MutableMap<String,Any?>?
            if(data != null){
                // The row travels as a JSON string under "dataStr", which
                // CourseVideoListActivity.initData parses back into a map.
                val valueStr = JsonUtils.toJsonMap(data)
                val intent = Intent(this@CourseListActivity, CourseVideoListActivity::class.java)
                intent.putExtra("dataStr", valueStr)
                startActivity(intent)
            }
        }
    }

    override fun initData() {
    }

    /**
     * The refresh layout's flags are configured here, once, when the view is set up.
     */
    override fun initView() {
        findViewById<TitleBackView>(R.id.title_view)?.apply {
            setTitle("课程视频")
        }
        refreshLayout?.apply {
            O = false
            s(false)
            B = false
            N = true
        }
    }

    override fun getLayoutId(): Int =R.layout.activity_orzcourse_course_list
    override fun onCancelled(data: ResponseData) {
    }


    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }
}
