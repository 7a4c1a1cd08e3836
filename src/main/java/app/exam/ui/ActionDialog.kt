/*
 * Full-height answer-sheet popup. The constructor stores the answer list and the item and submit
 * listeners, then calls init(). bindData lays the list out in a five-column grid in which items of
 * view type 1 span the whole row. bindListeners sizes the popup and hands cancel, submit and
 * dismiss events to dispatcher objects that each receive this popup.
 */
package app.exam.ui

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.login.popup.BasePopupWindow
import app.ui.OnIntClickListener
import app.ui.OnStringClickListener
import app.ui.click.ClickDispatcher
import com.tencent.qcloud.tuikit.tuichat.R
import com.zenbemex.sakura.ui.exam.adapter.ExamAnswerSheetAdapter
import com.zenbemex.sakura.utils.java.StickyItemDecoration
import ui.dialog.ClickHandler
import screen.ScreenUtils
import screen.StatusBarUtils

class ActionDialog: BasePopupWindow {

    private val answerList: List<Map<String, Any>>?
    var itemClickListener: OnIntClickListener? = null
    var answerRecycler: RecyclerView? = null
    var answerAdapter: ExamAnswerSheetAdapter? = null
    var submitListener: OnStringClickListener? = null
    private var cancelView: View? = null
    private var submitView: View? = null
    var showFlag: Boolean = false

    override fun getLayoutId() = R.layout.dialog_exercise_answer_sheet

    override fun initViews(view: View?) {
        answerRecycler = view?.findViewById(R.id.rv_fullscreen)
        cancelView = view?.findViewById(R.id.btn_cancel)
        submitView = view?.findViewById(R.id.btn_submit)
    }

    /**
     * The list and both listeners are assigned here before init() runs. The list itself is copied
     * only later, in bindData.
     */
    constructor(context: Context, answerList: List<Map<String, Any>>?, itemListener: OnIntClickListener?, submitListener: OnStringClickListener?): super(context) {
        this.answerList = answerList
        this.itemClickListener = itemListener
        this.submitListener = submitListener
        init()
    }

    override fun bindData() {
        // The adapter gets a mutable copy of answerList, so its changes do not reach the field. A
        // null list passes null to the adapter.
        answerAdapter = ExamAnswerSheetAdapter(answerList?.toMutableList()).also {
            it.setOnItemClickListener(app.callback2.ClickDispatcher(this))
        }
        answerRecycler?.also {
            // With 5 spans, a type-1 item takes all 5 and any other item takes 1. For example, a
            // header followed by 7 answers gives one full header row, then rows of 5 and 2.
            val manager = GridLayoutManager(context, 5).also { gridManager ->
                gridManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // header items fill the whole row
                    override fun getSpanSize(position: Int): Int =
                        if (answerAdapter?.getItemViewType(position) == 1) gridManager.spanCount else 1
                }
            }
            it.layoutManager = manager
        }
        answerRecycler?.addItemDecoration(StickyItemDecoration(1))
        answerRecycler?.adapter = answerAdapter
    }

    override fun bindListeners() {
        // Height is the screen height minus the status bar and the dp_50 dimension in pixels, e.g.
        // 2400 - 80 - 150 = 2170.
        height = ScreenUtils.getScreenHeight() - StatusBarUtils.getStatusBarHeight() -
                context.resources.getDimensionPixelSize(R.dimen.dp_50)
        cancelView?.setOnClickListener(ClickDispatcher(this))
        submitView?.setOnClickListener(ClickHandler(this))
        // PopupDismissListener records kind 0 for this class and sets the host window alpha back
        // to 1 on dismiss.
        setOnDismissListener(PopupDismissListener(this))
    }
}
