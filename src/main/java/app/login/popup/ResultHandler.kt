/*
 * Handles request results for two popups, chosen by which constructor built the handler. For a
 * PortraitPopup it fills or refreshes the portrait grid, and for a LoginPopupWindow it completes a
 * WeChat or QQ bind. Each result is read as a ResponseData and routed on its rtCode.
 */
package app.login.popup

import androidx.recyclerview.widget.GridLayoutManager
import app.callback2.ListenerDispatcher
import app.view2.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.zenbemex.sakura.ui.user.adapter.SystemPortraitRcvAdapter
import app.login.UserSessionStore as UserPrefs
import jsonpath.ResponseData
import io.reactivex.functions.Consumer

/**
 * type is 0 for PortraitPopup and 1 for LoginPopupWindow. target is cast back to the matching
 * class in accept.
 */
class ResultHandler private constructor(
    private val type: Int,
    private val target: Any
) : Consumer<Any?> {

    constructor(codePortraitPopup: PortraitPopup) : this(0, codePortraitPopup)

    constructor(loginPopupWindow: LoginPopupWindow) : this(1, loginPopupWindow)

    override fun accept(baseEntity: Any?) {
        when (type) {
            0 -> {
                val codePortraitPopup = target as PortraitPopup
                // Any value that is not a ResponseData throws ClassCastException here, in both
                // branches.
                val response = baseEntity as ResponseData
                // "0000" loads the list, "0003" shows the login-expired prompt, and any other code
                // toasts rtNote.
                when (response.rtCode) {
                    "0000" -> {
                        val portraits = response.outListSafe
                        val adapterPortrait = codePortraitPopup.adapter
                        // The first success builds the adapter, with clicks routed through
                        // ListenerDispatcher, and a 4-column grid. Later successes only pass the
                        // new list to the existing adapter.
                        if (adapterPortrait == null) {
                            codePortraitPopup.adapter = SystemPortraitRcvAdapter(portraits).apply {
                                f_3 = ListenerDispatcher(codePortraitPopup)
                            }
                            codePortraitPopup.recyclerView?.layoutManager =
                                GridLayoutManager(codePortraitPopup.context, 4)
                            codePortraitPopup.recyclerView?.adapter = codePortraitPopup.adapter
                        } else {
                            adapterPortrait.t(portraits)
                        }
                    }
                    "0003" -> {
                        AppUtils.showLoginExpired(context = codePortraitPopup.context)
                    }
                    else -> {
                        ToastUtils.f(response.rtNote)
                    }
                }
            }
            else -> {
                val loginPopupWindow = target as LoginPopupWindow
                val response = baseEntity as ResponseData
                // On "0000" the bind flag for the login way is written as 0; a loginWay other than
                // weixin or qq writes nothing. Both outcomes hide loading, toast rtNote and
                // dismiss, but only success tells the callback which login way was chosen.
                if (response.rtCode == "0000") {
                    if (loginPopupWindow.loginWay == "weixin") {
                        UserPrefs.put("bindWx", 0)
                    } else if (loginPopupWindow.loginWay == "qq") {
                        UserPrefs.put("bindQq", 0)
                    }
                    loginPopupWindow.toggleLoading(false)
                    ToastUtils.f(response.rtNote)
                    // Runs before dismiss, so the callback sees the popup still showing.
                    loginPopupWindow.callback?.onLoginWaySelected(loginPopupWindow.loginWay)
                    loginPopupWindow.dismiss()
                } else {
                    loginPopupWindow.toggleLoading(false)
                    ToastUtils.f(response.rtNote)
                    loginPopupWindow.dismiss()
                }
            }
        }
    }
}
