/*
 * Shows which promo code the user has bound and lets them bind a new one. On resume it requests
 * the current promotion detail with the stored token, and HistoryPresenter's dispatchers pass the
 * result to onItemReset. Typing in the code field enables the confirm button once the trimmed text
 * has at least 7 characters. A confirm click is throttled, asks for confirmation in a dialog, and
 * gives the code to DialogClickListener. onItemDone handles a bind result by showing a tip,
 * clearing the field and redrawing the promo info. All view access goes through findCachedView,
 * whose cache is cleared in onDestroyView.
 */
package com.zenbemex.sakura.ui.user.fragment

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.f_2
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseFragment
import com.zenbemex.sakura.view.customView.RTextView
import app.widget.TipPopup
import app.dispatch.PresenterCallback2 as ErrorDispatcher
import app.dispatch.ResultDispatcher
import view.callback.ItemStateListener
import jsonpath.ResponseData
import dialog.createDialogBuilder
import app.util.buildSignedBody
import app.login.SizeHolder as ClickTimer
import html.HtmlBuilder
import app.api.RetrofitManager
import app.event.HistoryPresenter
import qc.a_2
import app.rx.ioToMain as applyIoToMain
import app.listener2.DialogClickListener
import app.view2.AppUtils
import app.view2.setVisible as show
import app.ui.EmptyTextWatcher
import java.util.LinkedHashMap
import java.util.Locale

class MyPromoCodeFragment : BaseFragment(), ItemStateListener, View.OnClickListener {
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()
    val presenter by lazy {
        HistoryPresenter()
    }

    init {
        presenter.attachView(this)
    }

    /**
     * The text watcher re-checks the confirm button on every edit, so its enabled state always
     * follows the field.
     */
    override fun bindRetryClick() {
        super.bindRetryClick()
        (findCachedView(R.id.rtv_confirm) as RTextView).setOnClickListener(this)
        (findCachedView(R.id.edt_promo_code) as EditText).addTextChangedListener(object : EmptyTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateConfirmButton()
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rtv_confirm -> {
                // ignore clicks that follow the previous one within 800 ms
                val currentTimeMillis = System.currentTimeMillis()
                // ClickTimer.lastClickTime is reached through the type, so every user of it shares
                // one timestamp. The time is stored even for rejected clicks. For example, clicks
                // at 1000, 1500 and 2200 ms are 500 and 700 ms apart, so the last two are both
                // ignored.
                val clickAllowed = currentTimeMillis - ClickTimer.lastClickTime >= 800L
                ClickTimer.lastClickTime = currentTimeMillis
                if (!clickAllowed) return
                f_2.c(findCachedView(R.id.edt_promo_code) as EditText)
                // The code is trimmed the same way updateConfirmButton trims it, so the dialog
                // shows the text that passed the length check.
                val promoCode = (findCachedView(R.id.edt_promo_code) as EditText).text.toString().trim()
                val context = appContext
                val message = "确定绑定当前填写的优惠码（${promoCode}）？"
                // Without an appContext no dialog is built, and the click does nothing.
                if (context != null) {
                    val builder = createDialogBuilder(context, null, message)
                    builder.negativeText = "取消"
                    builder.onNegativeClick = { }
                    builder.positiveText = "确定"
                    // Only the positive button acts, by forwarding the code to DialogClickListener
                    // as a BUTTON_POSITIVE click. The negative handler is empty.
                    builder.onPositiveClick = { DialogClickListener(this, promoCode).onClick(it, DialogInterface.BUTTON_POSITIVE) }
                    builder.create().show()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun loadData() {

    }

    /**
     * Unlike the orders screen, this request carries only the token and shows no loading message
     * first.
     */
    override fun shouldLoadOnResume(): Boolean {
        val requestInput = ResponseData(null)
        requestInput.setInPojo("token", MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", ""))
        presenter.checkViewAttached()
        // creates the lazily initialised model
        presenter.model
        val requestBody = requestInput.buildSignedBody()
        val observable = RetrofitManager.service.promotionCodeDetail(requestBody).applyIoToMain()
            .i(
                ResultDispatcher(presenter),
                ErrorDispatcher(presenter),
                a_2.b,
                a_2.c,
            )
        presenter.addDisposable(observable)
        return true
    }

    override fun initView() {
    }

    /**
     * A response can arrive after the view is gone. findCachedView would then return null, and the
     * non-null casts below would throw, so the method returns early. Codes other than "0000" and
     * "0003" are ignored here.
     */
    override fun onItemReset(data: ResponseData) {
        when (data.rtCode) {
            "0000" -> {
                if (getView() == null) return
                bindPromoInfo(data)
                val remark = data.getOutFieldAs("promotionRemark", "")
                // A null or empty remark hides the scroll area. Otherwise the remark is rendered
                // with HtmlBuilder.
                if (remark.isNullOrEmpty()) {
                    (findCachedView(R.id.scroll) as ScrollView).show(false)
                } else {
                    (findCachedView(R.id.scroll) as ScrollView).show(true)
                    (findCachedView(R.id.htv_html) as TextView).text = HtmlBuilder().build(remark)
                }
            }
            "0003" -> {
                AppUtils.showLoginExpired(appContext)
            }
        }
    }

    /**
     * The block is visible when either the teacher name or the promotion text is non-empty. Both
     * texts are still set when it is hidden. An empty name renders as just the decorative markers.
     */
    private fun bindPromoInfo(data: ResponseData) {
        val teacherName = data.getOutFieldAs("teacherName", "")
        val promotionText = data.getOutFieldAs("promotionText", "")
        (findCachedView(R.id.ll_promo_code) as LinearLayout).show(teacherName.isNullOrEmpty().not() || promotionText.isNullOrEmpty().not())
        (findCachedView(R.id.tv_teacher_name) as TextView).text = "❀ %s ❀".format(Locale.CHINESE, teacherName)
        (findCachedView(R.id.tv_promo_code_remark) as TextView).text = promotionText
    }

    override fun onItemDone(data: ResponseData) {
        when (data.rtCode) {
            "0000" -> {
                if (getView() == null) return
                // The tip is anchored to the confirm button.
                val tipPopup = TipPopup(findCachedView(R.id.rtv_confirm) as RTextView)
                tipPopup.message = "推荐码绑定成功!"
                tipPopup.show(false)

                (findCachedView(R.id.edt_promo_code) as EditText).setText("")
                // With the field now empty, the length 0 is below 7, so the button ends up
                // disabled.
                updateConfirmButton()

                // The bind response is used to redraw the bound promo info without a separate
                // request.
                bindPromoInfo(data)
            }
            "0003" -> {
                AppUtils.showLoginExpired(appContext)
            }
            else -> {
                ToastUtils.f(data.rtNote)
            }
        }
    }

    /**
     * " AB12345 " trims to 7 characters and enables the button. "AB1234" has 6 and disables it.
     */
    private fun updateConfirmButton() {
        (findCachedView(R.id.rtv_confirm) as RTextView).isEnabled = (findCachedView(R.id.edt_promo_code) as EditText).text.toString().trim().length >= 7
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_promo_code
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Returns null when there is no view or the id is absent. Only found views are cached.
     */
    fun findCachedView(i: Int): View? {
        val view = viewCache.get(i)
        return if (view == null) {
            val rootView: View? = getView()
            if (rootView != null) {
                val found: View? = rootView.findViewById<View>(i)
                if (found != null) {
                    viewCache.put(i, found)
                    found
                } else {
                    null
                }
            } else {
                null
            }
        } else {
            view
        }
    }
}
