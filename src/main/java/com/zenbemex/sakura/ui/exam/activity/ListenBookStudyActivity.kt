/*
 * Runs a listen-book question session. It loads the course's questions, shows one page per
 * question in a ViewPager2 the user cannot swipe, and times the session. initListener posts
 * courseId, bookId and a token in a signed request. The response reaches onOpen, which builds one
 * CourseBookListenFragment per item and starts the SecondTicker. Each fragment reports through
 * onAnswersSubmit, which collects answers and moves to the next page; after the last page it stops
 * the timer and shows a result popup with the right count and the ticker value. Back and the end
 * button both go through a confirm dialog.
 */
package com.zenbemex.sakura.ui.exam.activity

import app.listeners.ConfirmActionDialogListener
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.login.OfflineCache
import app.callback5.StartListener
import app.course.dialog.CancelClickListener
import com.blankj.utilcode.util.ToastUtils
import com.tencent.qcloud.tuikit.tuichat.R as TuiChatR
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.adapter.BaseFragmentPagerAdapter
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.exam.fragment.CourseBookListenFragment
import ui.dialog2.CommonDialog
import app.exam.ui.ExamResultPopup
import exam.handlers.FinishActivityAction
import jsonpath.JsonUtils
import jsonpath.ResponseData
import app.view2.showLoginExpired
import app.api.RetrofitManager
import app.rx.SchedulerUtils
import app.presenter3.ReviewDetailPresenter
import app.presenter3.ReviewLoadConsumer
import app.countdown.SecondTicker
import app.util.buildSignedBody
import app.util.getTypedValue
import app.util.putToken

class ListenBookStudyActivity : BaseWhiteStatusActivity(), StartListener, View.OnClickListener,
    CourseBookListenFragment.OnSubmitListener {

    /**
     * Filled from intent extras in initData and null if an extra is absent; they are put into the
     * request as they are.
     */
    var courseId: String? = null
    var courseName: String? = null
    var bookId: String? = null
    /**
     * Created only in onOpen after a non-empty response, so onResume before that does nothing.
     */
    var timer: SecondTicker? = null

    var viewPager: ViewPager2? = null

    val presenterLazy = lazy { ReviewDetailPresenter() }
    val presenter: ReviewDetailPresenter get() = presenterLazy.value
    /**
     * Each onAnswersSubmit call appends here and nothing in this class clears it, so totalCount is
     * the number of answers collected, not the number of pages.
     */
    val answerList = ArrayList<Map<String, Any?>>()

    init {
        presenter.attachView(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_listen_book_study
    }

    override fun initData() {
        courseId = intent.getStringExtra("courseId")
        courseName = intent.getStringExtra("courseName")
        bookId = intent.getStringExtra("bookId")
        val unitId = intent.getStringExtra("unitId")
    }

    override fun bindRetryClick() {
        super.bindRetryClick()
        findViewById<View>(R.id.iv_end).setOnClickListener(this)
    }

    override fun initView() {
        (findViewById<View>(TuiChatR.id.tv_title) as? TextView)?.text = courseName
        viewPager = findViewById(R.id.vpList)
        // With swiping off, pages change only through onAnswersSubmit.
        viewPager?.isUserInputEnabled = false
        val layout = refreshLayout
        layout?.setEnableRefresh(false)
        layout?.setEnableLoadMore(false)
        refreshLayout?.N = true
    }

    override fun initListener() {
        val requestJson = ResponseData(null)
        requestJson.put("courseId", courseId)
        requestJson.put("bookId", bookId)
        requestJson.putToken()
        val loadStatus = LoadStatus.LAYOUT
        presenter.checkViewAttached()
        presenter.rootView?.showLoading("请求中...", loadStatus)
        // creates the presenter's model on first use
        presenter.model
        val requestBody = requestJson.buildSignedBody()
        val disposable = RetrofitManager.service.selectQuestionsByCourseId(requestBody)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(
                ReviewLoadConsumer(presenter, loadStatus, 0),
                ReviewLoadConsumer(presenter, loadStatus, 1)
            )
        presenter.addSubscription(disposable)
    }

    override fun onOpen(data: ResponseData) {
        val rtCode = data.rtCode
        // On any failure no pages are built and the timer is never created.
        if (rtCode != "0000") {
            if (rtCode == "0003") {
                showLoginExpired()
            } else {
                ToastUtils.f(data.rtNote)
            }
            return
        }

        val datumList = data.outListSafe
        // Returns before the timer is created, so an empty course has no timing.
        if (datumList.isEmpty()) {
            statusView?.showEmpty()
            return
        }
        statusView?.showContent()
        val llList = ArrayList<Fragment>(datumList.size)
        datumList.forEachIndexed { index, item ->
            val datumJson = JsonUtils.toJsonMap(item)
            // True only for the final index, for example index 4 of 5 items.
            val isLastItem = index == datumList.size - 1
            val fragment = CourseBookListenFragment().apply {
                arguments = Bundle().apply {
                    putString("mapDataStr", datumJson)
                    putInt("index", index)
                    putBoolean("isLastItem", isLastItem)
                }
            }
            llList.add(fragment)
        }
        val adapter = BaseFragmentPagerAdapter(this, llList)
        // Keeps one page on each side of the current one alive.
        viewPager?.offscreenPageLimit = 1
        viewPager?.adapter = adapter
        // An existing ticker is reused rather than replaced if onOpen runs again.
        if (timer == null) timer = SecondTicker()
        timer?.start()
    }

    override fun onAnswersSubmit(answerList: ArrayList<Map<String, Any>>) {
        this.answerList.addAll(answerList)
        // With 5 pages count is 4, so positions 0 to 3 advance and position 4 ends the session.
        // With no pager or adapter, count is -1 and position 0 goes straight to results.
        val position = viewPager?.currentItem ?: DEFAULT_POSITION
        val count = (viewPager?.adapter?.itemCount ?: DEFAULT_POSITION) - 1
        if (position < count) {
            viewPager?.currentItem = viewPager?.currentItem?.plus(1) ?: DEFAULT_POSITION
        } else {
            // resetValue is read before stop() and becomes usedTime; with no ticker it is 0.
            val currentSecond = timer?.resetValue ?: 0L
            timer?.stop()
            var rightCount = 0
            // A missing rightIden defaults to "1" and counts as wrong; answers with "0", "1" and
            // no value give rightCount 1.
            this.answerList.forEach {
                // Only an answer whose rightIden is "0" counts as right.
                if (it.getTypedValue("rightIden", "1") == "0") {
                    rightCount++
                }
            }
            ExamResultPopup(
                this,
                title = courseName,
                totalCount = this.answerList.size,
                correctCount = rightCount,
                usedTime = currentSecond.toInt(),
                callback = FinishActivityAction(this)
            ).showCenter(viewPager)
        }
    }

    fun showExitDialog() {
        val listener = ConfirmActionDialogListener(this)
        CommonDialog.Builder(this).apply {
            setTitle(null)
            setMessage("答题还未结束，确定放弃返回上一页吗？")
            // Not cancelable, so the two buttons are the only way out of the dialog.
            cancelable = false
            cancelText = "继续答题"
            cancelListener = CancelClickListener
            confirmText = "确定返回"
            confirmListener = listener
        }
            .create()
            .show()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_end -> {
                showExitDialog()
            }
        }
    }

    /**
     * super is not called, so back never closes the screen directly; leaving goes through the
     * dialog's confirm listener.
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
        // The ticker is stopped after the presenter is detached.
        timer?.stop()
    }

    override fun onResume() {
        super.onResume()
        // onStop resets the ticker and this starts it again, so every return to the foreground
        // restarts it.
        timer?.start()
    }

    override fun onStop() {
        super.onStop()
        timer?.reset()
        OfflineCache.isActive = false
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }

}
