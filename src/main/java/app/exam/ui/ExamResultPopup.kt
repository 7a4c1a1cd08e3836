/*
 * Full-screen popup that reports an exam result: the paper title, the total, correct and wrong
 * counts, and the time used. The constructor stores these figures and a callback, then calls
 * init(). initViews finds the views and moves them below the status bar and any notch, bindData
 * writes the labels, and bindListeners wires the close and confirm views and a DismissDispatcher.
 * adjustSize and showCenter override the base class so the popup covers the whole window, centred,
 * with the default animation.
 */
package app.exam.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.login.AdRouter
import app.login.popup.BasePopupWindow
import app.view2.ViewUtils
import com.tencent.qcloud.tuikit.tuichat.R
import com.zenbemex.sakura.view.customView.RTextView
import ha.DismissDispatcher
import screen.ScreenUtils
import screen.StatusBarUtils

class ExamResultPopup: BasePopupWindow, View.OnClickListener {

    private val paperTitle: String?
    private val totalQuestions: Int
    private val correctCount: Int
    private val usedTime: Int
    private val dismissCallback: () -> Unit
    private var titleView: TextView? = null
    private var totalCountView: TextView? = null
    private var correctCountView: TextView? = null
    private var wrongCountView: TextView? = null
    private var timeView: TextView? = null
    private var confirmButton: RTextView? = null
    private var closeView: View? = null


    override fun getLayoutId() = R.layout.dialog_result

    override fun initViews(view: View?) {
        titleView = view?.findViewById(R.id.tv_title)
        totalCountView = view?.findViewById(R.id.tv_exam_count)
        correctCountView = view?.findViewById(R.id.tv_exam_correct_count)
        wrongCountView = view?.findViewById(R.id.tv_exam_wrong_count)
        timeView = view?.findViewById(R.id.tv_exam_used_time)
        confirmButton = view?.findViewById(R.id.btn_confirm)
        closeView = view?.findViewById(R.id.iv_close)
        view?.findViewById<View>(R.id.ll_root)?.also {
            // The root layout is pushed down by the status bar height, so the full-screen popup's
            // content starts below the status bar.
            ViewUtils.setMarginTop(it, StatusBarUtils.getStatusBarHeight())
        }
        var tempContext = context
        // Notch handling runs only when isNotchSupported is true and the context is a
        // ContextWrapper.
        if (StatusBarUtils.isNotchSupported() && tempContext is ContextWrapper) {
            // walk the wrapped contexts up to the hosting Activity
            var activity: Activity? = null
            // Follows baseContext until an Activity is found or the context is no longer a
            // ContextWrapper. In the second case activity stays null and the notch view stays as
            // laid out.
            while (tempContext is ContextWrapper) {
                if (tempContext is Activity) {
                    activity = tempContext
                    break
                }
                tempContext =
                    tempContext.baseContext
            }
            // The notch view is offset by the notch height and made visible only when an Activity
            // was found and hasNotch confirms a notch.
            if (activity != null && StatusBarUtils.hasNotch(activity)) {
                view?.findViewById<View>(R.id.iv_notch)?.also {
                    ViewUtils.setMarginTop(it, StatusBarUtils.getNotchHeight())
                    ViewUtils.setVisible(it, true)
                }
            }
        }
        // Multiplying before dividing keeps integer precision: 1080 * 2 / 3 = 720, and 1081 gives
        // 2162 / 3 = 720.
        val btnConfirmWidth = ScreenUtils.getScreenWidth() * 2 / 3
        confirmButton?.let {
            ViewUtils.setViewWidth(it, btnConfirmWidth)
        }
    }


    override fun bindData() {
        titleView?.text = paperTitle
        totalCountView?.text = "总题数："+ totalQuestions
        correctCountView?.text = "答题正确："+ correctCount
        // The wrong count is derived rather than passed in: 20 total and 17 correct show 3, and a
        // correct count above the total shows a negative number.
        wrongCountView?.text = "答题错误："+ (totalQuestions - correctCount)
        timeView?.text = "耗时："+ AdRouter.formatTime(usedTime, true)
    }

    override fun bindListeners() {
        closeView?.setOnClickListener(this)
        confirmButton?.setOnClickListener(this)
        setOnDismissListener(DismissDispatcher(this))
    }

    constructor(context: Context, title: String?, totalCount: Int, correctCount: Int, usedTime: Int, callback: ()-> Unit): super(context) {
        paperTitle = title
        totalQuestions = totalCount
        this.correctCount = correctCount
        this.usedTime = usedTime
        this.dismissCallback = callback
        init()
    }

    override fun adjustSize() {
        // Fills the parent in both directions. Disabling clipping lets the popup window extend
        // past the screen bounds, and animationStyle -1 selects the platform's default animation.
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isClippingEnabled = false
        animationStyle = DEFAULT_VALUE
    }

    override fun showCenter(anchorView: View?, needAnim: Boolean) {
        // Always centred at offset 0,0; needAnim is ignored.
        showAtLocation(anchorView, Gravity.CENTER, 0, 0)
    }

    override fun onClick(v: View?) {
        // Close and confirm both simply dismiss the popup; clicks with any other view id are
        // ignored.
        if (v?.id == R.id.iv_close || v?.id == R.id.btn_confirm) {
            dismiss()
        }
    }

    companion object {
        const val DEFAULT_VALUE = -1
    }
}
