/*
 * Full-height popup that shows exam record answers as a grid in which an item can be picked. It
 * reuses the answer-sheet layout, using its cancel view as a footer and its submit view as an OK
 * button. The constructor stores the record list and item listener and calls init(). bindData
 * builds the adapter and the five-column grid. bindListeners sizes the popup and passes each click
 * and the dismiss event to a dispatcher built with this popup.
 */
package app.exam.ui

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback2.ListenerDispatcher
import app.clicks.ViewClickDispatcher
import app.contract2.ClickHandler
import app.login.popup.BasePopupWindow
import app.ui.OnIntClickListener
import com.tencent.qcloud.tuikit.tuichat.R
import com.zenbemex.sakura.ui.exam.adapter.ExamRecordAnswerSheetAdapter
import com.zenbemex.sakura.utils.java.StickyItemDecoration
import com.zenbemex.sakura.view.customView.RTextView
import ha.PopupDismissHandlerFooter
import screen.ScreenUtils
import screen.StatusBarUtils

class AnswerSheetPopup: BasePopupWindow {

    private val recordList: List<Map<String, Any>>?
    var itemClickListener: OnIntClickListener? = null
    private var recordRecycler: RecyclerView? = null
    var recordAdapter: ExamRecordAnswerSheetAdapter? = null
    private var footerView: View? = null
    private var okButton: RTextView? = null

    override fun getLayoutId() = R.layout.dialog_exercise_answer_sheet

    override fun initViews(view: View?) {
        recordRecycler = view?.findViewById(R.id.rv_fullscreen)
        footerView = view?.findViewById(R.id.btn_cancel)
        okButton = view?.findViewById(R.id.btn_submit)
        // Relabels the shared layout's submit button; the text is set in code rather than taken
        // from the layout.
        okButton?.text = "确定"
    }

    constructor(context: Context, recordList: List<Map<String, Any>>?, itemListener: OnIntClickListener?): super(context) {
        this.recordList = recordList
        this.itemClickListener = itemListener
        init()
    }

    override fun bindData() {
        // The adapter works on a mutable copy of recordList; a null list gives the adapter null.
        recordAdapter = ExamRecordAnswerSheetAdapter(recordList?.toMutableList()).also {
            it.setOnItemClickListener(ListenerDispatcher(this))
        }
        recordRecycler?.also {
            // Type-1 items take all 5 spans and every other item takes one, so 12 plain items
            // after a header fill rows of 5, 5 and 2.
            val manager = GridLayoutManager(context, 5).also { gridManager ->
                gridManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // header items fill the whole row
                    override fun getSpanSize(position: Int): Int =
                        if (recordAdapter?.getItemViewType(position) == 1) gridManager.spanCount else 1
                }
            }
            it.layoutManager = manager
        }
        recordRecycler?.addItemDecoration(StickyItemDecoration(1))
        recordRecycler?.adapter = recordAdapter
    }

    override fun bindListeners() {
        // Popup height is the screen height minus the status bar height minus the dp_50 dimension,
        // all in pixels.
        height = ScreenUtils.getScreenHeight() - StatusBarUtils.getStatusBarHeight() -
                context.resources.getDimensionPixelSize(R.dimen.dp_50)
        footerView?.setOnClickListener(ClickHandler(this))
        okButton?.setOnClickListener(ViewClickDispatcher(this))
        // Dismiss goes to PopupDismissHandlerFooter, because PopupDismissListener has no
        // constructor for this class.
        setOnDismissListener(PopupDismissHandlerFooter(this))
    }
}
