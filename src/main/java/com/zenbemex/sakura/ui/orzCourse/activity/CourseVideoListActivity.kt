/*
 * Shows one course's header and requests that course's video list. initData parses the "dataStr"
 * extra into courseData, or finishes the screen if it is missing. initView reads courseId and
 * fills in the cover, name, video count and HTML description. initListener then posts the token
 * and courseId, so the request depends on initView having set courseId first. Responses are
 * handled in onCancelled, which passes a successful list on to GarveFenLoader. onResume schedules
 * a delayed task while a position is pending, and onDestroy clears the shared handler.
 */
package com.zenbemex.sakura.ui.orzCourse.activity

import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.k_2
import com.bumptech.glide.Glide
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.orzCourse.adapter.CourseVideoListAdapter

import app.ui2.ActionConsumer
import app.api.RetrofitManager
import app.dispatch.ResultConsumer2 as CourseVideoListConsumer
import app.dispatch.ResultConsumer3 as CourseVideoListErrorConsumer
import app.view2.AppUtils
import app.listener.ResultListener
import app.model.ModelHolder
import app.offline2.GarveFenLoader
import app.listeners.MmkvValueDispatcher
import app.rx.ThreadSwitcher
import app.tasks.DelayedTaskRunnable
import app.text.StringUtils as UrlBuilder
import app.util.getTypedValue
import app.util.toRequestBody

import app.rx.LifecycleTransformer

import jsonpath.JsonUtils
import jsonpath.ResponseData

import org.sufficientlysecure.htmltextview.HtmlTextView

import qc.a_2

import uc.b_2

import java.util.Locale

class CourseVideoListActivity: BaseWhiteStatusActivity(),ResultListener {
    var courseData:MutableMap<String,Any?>?=null
    /**
     * -1 means no position is pending, and onResume schedules its delayed task only when this
     * differs from -1.
     */
    var pendingPosition=-1
    var adapter: CourseVideoListAdapter? =null
    private val presenter: ModelHolder by lazy {  ModelHolder() }
    init {
        presenter.attachView(this)
    }
    /**
     * Stays empty until initView reads it from courseData; initListener sends whatever value it
     * holds.
     */
    var courseId:String=""


    override fun initListener() {
        val map = ResponseData(null).apply {
            // Uses the same store, key and empty default as the direct MMKV read in
            // CourseListActivity, and targets the "token" field of this request map.
            MmkvValueDispatcher.dispatchStoredString(
                "userLoginInfoFile",
                "userToken",
                "",
                "mmkvWithID(USER_LOGIN_FI…g(UserInfo.KEY_TOKEN, \"\")",
                this,
                "token"
            )
            setInPojo("courseId", courseId)
        }
        presenter.checkViewAttached()
        presenter.rootView?.showLoading("请求中...", LoadStatus.LAYOUT)
        val disposable = ThreadSwitcher.ioToMain(
            RetrofitManager.service.selectCourseVideos(map.toRequestBody()),
            "RetrofitManager.service.…chedulerUtils.ioToMain())"
        ).i(CourseVideoListConsumer(presenter), CourseVideoListErrorConsumer(presenter), a_2.b, a_2.c)
        presenter.addSubscription(disposable)
    }

    override fun onSelected(data: ResponseData) {
    }

    override fun initData() {
        val dataStr=intent?.getStringExtra("dataStr")
        // A null or empty extra both end the screen. The return leaves courseData null, so
        // initView's let block then does nothing.
        if (dataStr.isNullOrEmpty()) {
            ToastUtils.f("进入异常!")
            finish()
            return
        }
        courseData=JsonUtils.parseMap(dataStr) as MutableMap<String, Any?>?
    }

    override fun initView() {
        courseData?.let {  data->
             courseId=data.getTypedValue("courseId","")
             // The cover path is joined onto the media host. A null result skips the Glide load
             // and leaves the ImageView untouched.
             val coverUrl = UrlBuilder.join("https://media.example", data.getTypedValue("coverPath",""))
            findViewById<ImageView>(R.id.iv_cover)?.let { cover ->
                coverUrl?.let { Glide.with(this).load(it).t(R.drawable.error_icon).i(R.drawable.error_icon).into(cover) }
            }
            findViewById<TextView>(R.id.tv_course_name).text=data.getTypedValue("courseName","")
            // videoCount is read as a string defaulting to "0"; a value of "12" renders as "视频数量
            // ：12".
            findViewById<TextView>(R.id.tv_video_count).setText(String.format(Locale.CHINA, "视频数量 ：%s", data.getTypedValue("videoCount","0")))
            findViewById<HtmlTextView>(R.id.tv_video_desc).setHtml(data.getTypedValue("courseDesc",""))
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
        // Passing null removes every callback and message posted to this handler, including the
        // one-second task scheduled in onResume. That task therefore never runs after the activity
        // is destroyed.
        k_2.a_5.removeCallbacksAndMessages(null)
    }

    override fun getLayoutId(): Int =R.layout.activity_course_video_list
    override fun onCancelled(data: ResponseData) {
        // On success the list goes to GarveFenLoader. Its result arrives in ActionConsumer,
        // not here.
        when(data.rtCode){
            "0000"->{
                val newData = data.outListSafe
                b_2(GarveFenLoader(newData)).b(LifecycleTransformer()).i(
                    ActionConsumer(this),
                    a_2.d,
                    a_2.b,
                    a_2.c
                )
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

    override fun onResume() {
        super.onResume()
        if(adapter != null){
            // The task runs only after the adapter exists and a position is pending, one second
            // after the screen resumes.
            if(pendingPosition!= -1)k_2.a_5.postDelayed(
                DelayedTaskRunnable(this@CourseVideoListActivity),
                1000
            )
        }
    }
}
