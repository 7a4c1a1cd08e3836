/*
 * Shows a grid of system portraits for the user to pick from. bindData runs during construction
 * and sends a signed getVipHeadPortrait request built from the stored user token. The response
 * goes to a ResultHandler, which creates or refreshes the adapter and RecyclerView. Title and
 * cancel clicks, and dismissal, are passed to separate handler classes, each given this popup; the
 * Listener is for reporting cancel or a chosen avatar URL.
 */
package app.login.popup

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiServiceHolder
import app.clicks.ViewClickDispatcher
import app.contract2.ClickHandler
import app.exam.ui.PopupDismissListener as ExamDismissHandler
import app.listeners.MmkvValueDispatcher
import app.contract2.ErrorLogger as FormatUtil
import app.util.buildSignedBody
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.user.adapter.SystemPortraitRcvAdapter
import jsonpath.ResponseData
import app.rx.LifecycleTransformer as RequestTransformer

/**
 * Portrait selection popup with system portrait list retrieval.
 */
class PortraitPopup(
    context: Context,
    var listener: Listener?
) : BasePopupWindow(context) {

    /**
     * Callback for the popup's outcome: onCancel, or onAvatarSelected with the chosen image URL.
     */
    interface Listener {
        fun onCancel()
        fun onAvatarSelected(url: String)
    }

    var tvTitle: TextView? = null
    var recyclerView: RecyclerView? = null
    var cancel: TextView? = null

    /**
     * Null until the first successful response. ResultHandler then creates it, and later responses
     * reuse it.
     */
    var adapter: SystemPortraitRcvAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.popup_portrait
    }

    override fun initViews(view: View?) {
        tvTitle = view?.findViewById<View>(R.id.tvTitle) as TextView?
        recyclerView = view?.findViewById<View>(R.id.rcv) as RecyclerView?

        cancel = view?.findViewById<View>(R.id.tv_cancel) as TextView?
    }

    /**
     * Runs inside init(), so the request starts as soon as the popup is constructed, whether or
     * not it is ever shown.
     */
    override fun bindData() {
        // Request parameters start empty. The MmkvValueDispatcher call that follows is passed this
        // object together with the store name, key and the field name "token".
        val paramsUserInfo = ResponseData(null)
        MmkvValueDispatcher.putString(
            "userLoginInfoFile", "userToken", "",
            "mmkvWithID(USER_LOGIN_FI\u2026g(UserInfo.KEY_TOKEN, \"\")", paramsUserInfo,
            "token"
        )
        // The signed body goes to getVipHeadPortrait, the stream passes through
        // RequestTransformer, and results arrive at ResultHandler with FormatUtil and two qc
        // values as the other subscribe arguments.
        with(ApiServiceHolder.service) {
            getVipHeadPortrait(
                paramsUserInfo
                    .buildSignedBody()
            )
                .b(RequestTransformer())
                .i(
                    ResultHandler(this@PortraitPopup),
                    FormatUtil, qc.a_2.b, qc.a_2.c
                )
        }
    }

    override fun bindListeners() {
        setOnDismissListener(ExamDismissHandler(this))

        // Clicks on the title are handled by ClickHandler and clicks on cancel by
        // ViewClickDispatcher, both holding this popup.
        tvTitle?.setOnClickListener(ClickHandler(this))
        cancel?.setOnClickListener(ViewClickDispatcher(this))
    }

    init {
        init()
    }
}
