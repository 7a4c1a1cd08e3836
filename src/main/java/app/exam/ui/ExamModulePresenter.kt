/*
 * Popup with two kinds, fixed by the constructor used: kind 0 lists a paper's elements loaded from
 * the API, and kind 1 is a two-button submit dialog. The same fields hold different data per kind.
 * paperId is the paper id or the cancel text, itemClickListener is an OnIntClickListener or the OK
 * text, and dismissCallback is the list RecyclerView or the first string listener. getLayoutId,
 * initViews, bindData and bindListeners all branch on kind, so each constructor sets kind and
 * these fields before calling init().
 */
package app.exam.ui

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiServiceHolder
import app.contract2.ClickHandler
import app.dispatch.ResultDispatcher
import app.login.popup.BasePopupWindow
import app.ui.OnIntClickListener
import app.view2.AppUtils
import app.ui.OnStringClickListener
import app.util.buildSignedBody
import app.view2.ViewUtils
import com.tencent.qcloud.tuikit.tuichat.R
import ha.DismissDispatcher
import jsonpath.ResponseData
import qc.a_2
import app.rx.LifecycleTransformer
import question.ViewClickHandler
import ui.dialog.ClickHandler as DialogClickHandler

class ExamModulePresenter: BasePopupWindow {

    private val paperId: String
    /**
     * Typed Any because it holds an OnIntClickListener in kind 0 and the OK button's text in kind
     * 1.
     */
    var itemClickListener: Any? = null
    private var dismissCallback: Any? = null
    private var cancelTextListener: Any? = null

    /** dismissCallback and cancelTextListener under the names the click and result dispatchers use. */
    var firstListener: Any?
        get() = dismissCallback
        set(value) { dismissCallback = value }
    var secondListener: Any?
        get() = cancelTextListener
        set(value) { cancelTextListener = value }

    /** Run by its dismiss listener (kind 1): the host window goes back to full opacity. */
    val onDismissAction: () -> Unit = { AppUtils.setWindowAlpha(context, 1f) }
    private val kind: Int

    override fun getLayoutId() = if (kind == DEFAULT_KIND) com.zenbemex.sakura.R.layout.popup_paper_list
        else R.layout.dialog_submit_action

    override fun initViews(view: View?) {
        when(kind) {
            DEFAULT_KIND -> {
                // In kind 0 this overwrites dismissCallback with the RecyclerView, so
                // firstListener returns the list view in this kind.
                dismissCallback = view?.findViewById<RecyclerView>(R.id.rv_fullscreen)
            }
            else -> {
                val textCancel = view?.findViewById<TextView>(R.id.tv_cancel)
                val textOk = view?.findViewById<TextView>(R.id.tv_ok)
                val content = view?.findViewById<TextView>(R.id.tv_content)
                textCancel?.text = paperId
                textCancel?.let { ViewUtils.setTextColorRes(it, R.color.color_tv_highlight) }
                textOk?.let { ViewUtils.setTextColorRes(it, R.color.color_tv_highlight) }
                // Only this branch casts itemClickListener to String, because kind 1's constructor
                // stores text2 there; in kind 0 the field holds an OnIntClickListener.
                textOk?.text = itemClickListener as String
                // Cancel, OK and content clicks go to three different handler classes, each given
                // this popup.
                textCancel?.setOnClickListener(DialogClickHandler(this))
                textOk?.setOnClickListener(ViewClickHandler(this))
                content?.setOnClickListener(ClickHandler(this))
            }
        }
    }

    override fun bindData() {
        when(kind) {
            DEFAULT_KIND -> {
                // The request body carries only paperId and is signed by buildSignedBody before
                // the call.
                val data = ResponseData(null).also {
                    it.setInPojo("paperId", paperId)
                }
                // The call passes through LifecycleTransformer, then .i takes
                // ResultDispatcher(this), ErrorToastConsumer and two a_2 values. Kind 1 has no
                // branch here, so it makes no request.
                ApiServiceHolder.service
                        .selectElementsByPaperId(data.buildSignedBody())
                        .b(LifecycleTransformer())
                        .i(
                                ResultDispatcher(this), ErrorToastConsumer, a_2.b,
                                a_2.c
                        )
            }
        }
    }

    override fun bindListeners() {
        when(kind) {
            DEFAULT_KIND -> {
                // Kind 0 restores the host window alpha through PopupDismissListener's kind 1,
                // while kind 1 uses DismissDispatcher instead.
                setOnDismissListener(PopupDismissListener(this))
            }
            else -> {
                setOnDismissListener(DismissDispatcher(this))
            }
        }
    }

    constructor(context: Context, paperId: String, itemClickListener: OnIntClickListener): super(context) {
        kind = DEFAULT_KIND
        this.paperId = paperId
        this.itemClickListener = itemClickListener
        init()
    }

    constructor(context: Context, text1: String, text2: String,
                clickListener1: OnStringClickListener, clickListener2: OnStringClickListener): super(context) {
        // Kind 1 is set as a literal rather than a named constant. text1 becomes the cancel text,
        // text2 the OK text, and the two listeners become firstListener and secondListener.
        kind = 1
        this.paperId = text1
        this.itemClickListener = text2
        this.dismissCallback = clickListener1
        this.cancelTextListener = clickListener2
        init()
    }

    companion object {
        const val DEFAULT_KIND = 0
    }

}
