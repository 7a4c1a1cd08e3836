/*
 * Lists the exam papers for one lexicon and paper type, both read from launch extras, and leads
 * the user from a chosen paper into an exam. initListener requests the paper list through the
 * presenter, and the response comes back to onSuccess, which builds the list adapter on the first
 * reply. Picking a paper runs showPaperDialog, then showModeChooser, then starts ExamMainActivity.
 * onMessage handles replies to unlock requests and updates the matching row in place.
 */
package com.zenbemex.sakura.ui.exam.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.RetrofitManager
import app.callback2.ClickDispatcher
import app.callback5.TextListener
import app.clicks.ViewClickDispatcher
import app.dispatch.ResultDispatcher as ErrorDispatcher
import app.dispatch.ResultDispatcher2 as ResultDispatcher
import app.exam.ui.ExamModulePresenter
import app.presenter3.ReviewPresenter
import app.rx.SchedulerUtils
import app.ui.OnIntClickListener
import app.util.buildSignedBody
import app.util.getTypedValue
import app.util.putValue
import app.view2.AppUtils
import app.view2.ViewUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.exam.adapter.QuestionsListRcvAdapter
import com.zenbemex.sakura.view.LinearItemDecoration
import com.zenbemex.sakura.view.dialog.ExamModeChooseDialog
import jsonpath.ResponseData
import kotlinx.android.synthetic.main.activity_exam_question_bank.*

class ExamQuestionBankActivity : BaseWhiteStatusActivity(), TextListener {
    // Created and attached during construction by the init block, and detached again in onDestroy.
    val presenter by lazy { ReviewPresenter() }
    var adapter: QuestionsListRcvAdapter? = null
    // Set only in initData, so initView and initListener, which both read it, fail unless initData
    // has run first.
    private lateinit var lexiconId: String
    // Defaults to 1 when the launch intent has no "type" extra; 0 selects the first title text in
    // initView and any other value the second.
    var paperType = 1

    init {
        presenter.attachView(this)
    }

    companion object{
        @JvmStatic
        fun launch(context: Context?, id: String, type: Int) {
            val intent = Intent(context, ExamQuestionBankActivity::class.java)
                .putExtra("id", id)
                .putExtra("type", type)
            context?.startActivity(intent)
        }
    }

    // The chosen mode is forwarded with this screen's paperType and lexiconId, so ExamMainActivity
    // gets six extras in total.
    fun showModeChooser(paperId: String, paperName: String, examType: Int) {
        val dialog = ExamModeChooseDialog()
        dialog.arguments = Bundle().apply { putBoolean("cancelAble", true) }
        dialog.setOnClickListener(object : OnIntClickListener {
            override fun onClick(mode: Int) {
                val intent = Intent(this@ExamQuestionBankActivity, ExamMainActivity::class.java)
                intent.putExtra("paperId", paperId)
                intent.putExtra("examType", examType)
                intent.putExtra("paperName", paperName)
                intent.putExtra("mode", mode)
                intent.putExtra("paperType", paperType)
                intent.putExtra("lexiconId", lexiconId)
                startActivity(intent)
            }
        })
        dialog.show(supportFragmentManager, "chooseExamModeTag")
    }

    fun showPaperDialog(paperId: String, paperName: String) {
        // The int from the module popup becomes examType for the mode chooser; the popup is
        // anchored centred on the list.
        ExamModulePresenter(this, paperId, object : OnIntClickListener {
            override fun onClick(examType: Int) {
                showModeChooser(paperId, paperName, examType)
            }
        }).showCenter(rcv)
    }

    override fun getLayoutId(): Int = R.layout.activity_exam_question_bank
    override fun initListener() {
        val data = ResponseData(null)
        data.put("paperType", paperType)
        // The token comes from the "userLoginInfoFile" MMKV store, and a missing entry falls back
        // to the given default.
        data.put("token", MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", ""))
        data.put("lexiconId", lexiconId)
        // Load the paper list of this lexicon and hand the result back to this view
        presenter.checkViewAttached()
        presenter.rootView?.showLoading(status = LoadStatus.LAYOUT)
        // The disposable is kept with the presenter; the reply goes to onSuccess through
        // ResultDispatcher, and errors go to ErrorDispatcher.
        val disposable = RetrofitManager.service.selectPaperList(data.buildSignedBody())
            .compose(SchedulerUtils.ioToMain())
            .subscribe(ResultDispatcher(presenter), ErrorDispatcher(presenter))
        presenter.addSubscription(disposable)
    }

    override fun onMessage(data: ResponseData, paperId: String) {
        // Only a "0000" reply changes the list; "0003" shows the login-expired screen, and any
        // other code is shown through ToastUtils with rtNote.
        if (data.rtCode == "0000") {
            adapter?.let {
                // Linear search that stops at the first row whose paperId matches. For example, a
                // match at index 2 sets that row's "unlock" to 0 and redraws only row 2.
                for ((index, map) in it.data.withIndex()) {
                    if (paperId == map.getTypedValue("paperId", "")) {
                        map.putValue("unlock", 0)
                        it.notifyItemChanged(index)
                        break
                    }
                }
            }
            ToastUtils.f("解锁成功!")
            MyApplication.getInstance().fetchUserInfo()
        } else if (data.rtCode == "0003")
            AppUtils.showLoginExpired(this)
        else ToastUtils.f(data.rtNote)
    }

    override fun onSuccess(data: ResponseData) {
        if (data.rtCode == "0000") {
            val outList = data.outListSafe
            // An empty outList sends statusView to b and a non-empty one to a, before the adapter
            // is touched.
            if (outList.isEmpty()) statusView?.b()
            else statusView?.a()
            // Setup runs once, and later replies go to adapter.t. This keeps the item decoration
            // from being added again on each reply.
            if (adapter == null) {
                adapter = QuestionsListRcvAdapter(outList, paperType)
                adapter!!.f_3 = ClickDispatcher(this)
                adapter!!.animationEnable = true
                adapter!!.setAnimationWithDefault(BaseQuickAdapter.AnimationType.SlideInLeft)
                rcv.layoutManager = LinearLayoutManager(this)
                rcv.setHasFixedSize(true)
                rcv.addItemDecoration(
                    LinearItemDecoration(AppUtils.getDimensionPixelSize2(this, R.dimen.base50)).apply {
                        includeTopEdge = true
                        includeBottomEdge = true
                    }
                )
                rcv.adapter = adapter
            } else adapter?.t(outList)
        } else if (data.rtCode == "0003") AppUtils.showLogin(this) else statusView?.d()
    }

    override fun initData() {
        intent?.apply {
            lexiconId = getStringExtra("id") ?: ""
            paperType = getIntExtra("type", 1)
        }
    }

    override fun initView() {
        // Only lexicon ids "1", "2", "3" and "6" get a suffix. For example, id "2" with paperType
        // 0 gives "历年真题（N2）".
        val title = when (lexiconId) {
            "1" -> "（N1）"
            "2" -> "（N2）"
            "3" -> "（N3）"
            "6" -> "（高考日语）"
            else -> ""
        }
        tv_title.text = (if (paperType == 0) "历年真题" else "模拟题库") + title

        rl_btn.addView(TextView(this).apply {
            text = "考试记录"
            ViewUtils.setTextColorRes(this, R.color.colorPrimary)
            // The size is read as a pixel value from R.dimen.base30, so the unit is
            // COMPLEX_UNIT_PX.
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                AppUtils.getDimensionPixelSize2(this@ExamQuestionBankActivity, R.dimen.base30).toFloat()
            )
        })
        // The listener is set on the container rl_btn, not on the added TextView.
        rl_btn.setOnClickListener(ViewClickDispatcher(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy, so the presenter stays attached until the base class has
        // finished its teardown.
        presenter.detachView()
    }
}
