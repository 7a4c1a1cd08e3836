/*
 * Shows one wrong-question record fetched by logId and lets the user remove it from the wrong
 * list. initData reads logId and position from the intent, and initListener sends the request
 * through the attached presenter. onNoteShown fills the question text, the answer options and the
 * bottom-sheet explanation view from a successful response. onNoteHidden handles a removal result
 * by posting WrongLogDeleteEvent with the list position and closing the screen. Both handlers
 * treat code "0000" as success and "0003" as an expired login, and show rtNote otherwise.
 */
package com.zenbemex.sakura.ui.user.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ui.dialog.ClickHandler
import view.callback.ItemNoteListener
import display.ScreenUtils
import jsonpath.ResponseData
import errors.RequestErrorConsumer
import app.event2.WrongLogDeleteEvent
import app.view2.isVisible as isShowing
import app.view2.ViewUtils
import app.view2.setVisible
import app.view2.showLoginExpired
import app.util.buildSignedBody as buildRequestBody
import app.util.dpToPx
import app.util.getString
import html.HtmlBuilder
import app.api.RetrofitManager
import app.rx.SchedulerUtils
import app.event.EmptyPresenter
import app.event.ShareImagePresenter
import presenters.WrongQuestionDetailConsumer

import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.course.adapter.WrongLogAnswerOptionAdapter
import com.zenbemex.sakura.view.LinearItemDecoration
import com.zenbemex.sakura.view.customView.CustomQuestionParaphraseView
import com.zenbemex.sakura.view.customView.RTextView

class MyWrongQuestionDetailActivity : BaseWhiteStatusActivity(), ItemNoteListener {

    val presenter by lazy { ShareImagePresenter() }
    private val eventBus by lazy { EmptyPresenter() }
    /**
     * Holds 0 until initData copies the "logId" extra, which also falls back to 0 when absent.
     */
    var logId = DEFAULT_VALUE
    /**
     * The record's row position in the calling list; -1 means none was given and suppresses the
     * delete event in onNoteHidden.
     */
    var position = -1

    /**
     * Runs when the activity object is constructed, so both lazy presenters are created and
     * attached before any lifecycle callback uses them.
     */
    init {
        presenter.attachView(this)
        eventBus.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
        eventBus.detachView()
        // The null check skips audio cleanup when the layout has no v_result view.
        findViewById<CustomQuestionParaphraseView>(R.id.v_result)?.stopAudio()
    }

    override fun onStop() {
        super.onStop()
        // Pausing here rather than stopping leaves the final stop to onDestroy.
        findViewById<CustomQuestionParaphraseView>(R.id.v_result)?.pauseAudio()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_wrong_question_detail
    }

    override fun initData() {
        intent?.let {
            logId = it.getIntExtra("logId", 0)
            position = it.getIntExtra("position", -1)
        }
    }

    override fun initView() {

        // BottomSheetBehavior.from throws if the view is not a CoordinatorLayout child carrying a
        // bottom-sheet behavior, so the layout must supply one.
        findViewById<CustomQuestionParaphraseView>(R.id.v_result)
            ?.setBehavior(BottomSheetBehavior.from<View>(findViewById<CustomQuestionParaphraseView>(R.id.v_result)))

        findViewById<CustomQuestionParaphraseView>(R.id.v_result)?.findViewById<LinearLayout>(R.id.ll_title)
            ?.let {
                it.setVisible(false)
            }

        findViewById<RTextView>(R.id.rtv_remove).apply {
            val sw = ScreenUtils.getScreenWidth()
            // Two thirds of the screen width in integer math, e.g. a 1080 px screen gives 720 px.
            ViewUtils.setWidth(this, sw * 2 / 3)
            setOnClickListener(ClickHandler(this@MyWrongQuestionDetailActivity))
        }
    }


    // Loads the detail of the wrong-question record given by logId
    override fun initListener() {
        // The request carries logId and the token read from the "userLoginInfoFile" MMKV store,
        // and buildRequestBody turns them into the body.
        val data = ResponseData(null)
        data.put("logId", logId)
        val token: String = MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
        data.put("token", token)

        presenter.checkViewAttached()
        // The layout loading state is shown before the request starts, and the subscription is
        // registered with the presenter below.
        presenter.view?.showLoading(null, LoadStatus.LAYOUT)
        val requestBody = data.buildRequestBody()
        val disposable = RetrofitManager.service.selectErrorQuestionByLogId(requestBody)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(WrongQuestionDetailConsumer(presenter), RequestErrorConsumer(presenter))
        presenter.addSubscription(disposable)
    }


    override fun onNoteShown(response: ResponseData) {
        val code = response.rtCode
        if (code == "0000") {
            // The question text is parsed as HTML before it is shown.
            val content = response.getOutFieldAs<String>("question", "")
            val answerList = response.getOutPojo("answers")
            findViewById<TextView>(R.id.tv_content).text = HtmlBuilder().fromHtml(content)

            // The options list is built only when "answers" is a List, and the cast below treats
            // each element as a map.
            if (answerList is List<*>) {
                findViewById<RecyclerView>(R.id.rcv_item)?.layoutManager =
                    LinearLayoutManager(this)
                findViewById<RecyclerView>(R.id.rcv_item)?.addItemDecoration(
                    LinearItemDecoration(
                        dpToPx(14)
                    )
                )
                val adapter = WrongLogAnswerOptionAdapter(answerList as MutableList<Map<String, Any?>>)
                findViewById<RecyclerView>(R.id.rcv_item)?.adapter = adapter
            }

            findViewById<CustomQuestionParaphraseView>(R.id.v_result)?.let {
                // isRight is fixed to true, while the grammars and paraphrase fields come straight
                // from the response.
                val result = hashMapOf<String, Any?>(
                    "isRight" to true,
                    "grammars" to response.getOutPojo("grammars"),
                    "paraphrasePath" to response.getString("paraphrasePath"),
                    "paraphrase" to response.getString("paraphrase")
                )
                it.setQuestionParse(result)
            }

            findViewById<CustomQuestionParaphraseView>(R.id.v_result)?.let {
                // After setQuestionParse, the sheet is shown only if its paraphrase or word-detail
                // section is visible; it then opens expanded with the slider marked selected, and
                // otherwise the whole sheet is hidden.
                if (!it.findViewById<LinearLayout>(R.id.ll_paraphrase_content).isShowing() && !it.findViewById<LinearLayout>(
                        R.id.ll_word_detail
                    ).isShowing()
                ) {
                    it.setVisible(false)
                } else {
                    it.setVisible(true)
                    it.sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    it.findViewById<ImageView>(R.id.iv_slider).isSelected = true
                }
            }
        } else if (code == "0003") {
            showLoginExpired()
        } else {
            ToastUtils.f(response.rtNote)
        }
    }

    override fun onNoteHidden(response: ResponseData) {
        val code = response.rtCode
        if (code == "0000") {
            ToastUtils.f("移除成功")
            // Skipped when position is -1, so no list is told to drop a row it cannot locate; the
            // screen closes either way on success.
            if (position != -1) {
                WrongLogDeleteEvent(0, position).post()
            }
            finish()
        } else if (code == "0003") {
            showLoginExpired()
        } else {
            ToastUtils.f(response.rtNote)
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
