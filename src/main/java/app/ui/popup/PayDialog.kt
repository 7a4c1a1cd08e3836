/*
 * Lets the user pick WeChat or Alipay, with a Huawei option hidden, and submits an order for
 * whichever product ids the caller set. Option clicks set payType and the selected state. The pay
 * button builds a token-bearing request, signs it and calls readyPay, and ResultConsumer then
 * launches the chosen channel from the response. Alipay outcomes arrive as Handler messages and
 * WeChat outcomes as EventBus events, and both end in the Callback2 listener. bookId,
 * promotionCode, sakuraCoinId, productType and silent must be set before submitPayment to affect
 * the request.
 */
package app.ui.popup

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import app.api.ApiServiceHolder
import app.login.popup.BasePopupWindow
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.g_2
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.RTextView
import com.zenbemex.sakura.view.dialog.LoadingNormalDialogFragment
import app.popup.DismissListener
import app.event2.SettingEvent
import app.event2.WXPayResultEvent as WxPayResultEvent
import jsonpath.ResponseData
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import payevent.PayEvent
import rxinternal.RxActions
import screen.ScreenUtils
import app.rx.LifecycleTransformer
import app.util.buildSignedBody
import app.view2.ViewUtils

class PayDialog(
    val activity: FragmentActivity,
    val vipId: String?,
    val courseId: String?,
    val lexiconId: String?,
    val listener: Callback2?
) : BasePopupWindow(activity), View.OnClickListener {
    private var payButton: RTextView? = null

    private var wechatOption: LinearLayout? = null

    private var alipayOption: LinearLayout? = null

    private var huaweiOption: LinearLayout? = null

    /**
     * Channel code sent to the server: "0" WeChat, "1" Alipay, "2" Huawei. initViews presets "0".
     */
    var payType: String? = null

    private var optionViews: Array<LinearLayout>? = null

    private var loadingDialog: LoadingNormalDialogFragment? = null

    /**
     * When true, a successful payment skips the SettingEvent(6) call but still notifies the
     * listener and dismisses.
     */
    var silent = false

    var bookId: String? = null

    var promotionCode: String? = null

    var sakuraCoinId: String? = null

    /**
     * 3 adds questionLevel 0 and 2 adds wordLevel 0 to the request. ResultConsumer maps 0, 1, 2 or
     * 3, 7 and anything else, including the default -1, to vip, course, questionWord, sakuraCoin
     * and book.
     */
    var productType: Int = -1

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that builds the
     * dialog. ResultConsumer puts it into the PayContext for the Alipay task. It is declared
     * before the init block, so it already exists while setup runs.
     */
    val handler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // 支付宝支付结果
                1 -> {
                    // Only the three known keys are read; other keys are ignored. resultStatus
                    // must be present, since the !! below throws on null.
                    @Suppress("UNCHECKED_CAST")
                    val payResult = msg.obj as Map<String?, String?>
                    var resultStatus: String? = null
                    var resultInfo: String? = null // 同步返回需要验证的信息
                    var memo: String? = null
                    for (key in payResult.keys) {
                        if (TextUtils.equals(key, "resultStatus")) {
                            resultStatus = payResult[key]
                        } else if (TextUtils.equals(key, "result")) {
                            resultInfo = payResult[key]
                        } else if (TextUtils.equals(key, "memo")) {
                            memo = payResult[key]
                        }
                    }
                    // 判断resultStatus 为9000则代表支付成功
                    when {
                        // Success: unless silent, hands SettingEvent(6) to the default EventBus,
                        // then calls onPaySuccess and dismisses the popup.
                        TextUtils.equals(resultStatus!!, "9000") -> {
                            ToastUtils.f("支付成功")
                            if (!silent) {
                                EventBus.getDefault().g(SettingEvent(6))
                            }
                            listener?.onPaySuccess()
                            dismiss()
                        }

                        // A pending result only shows a message; neither onPaySuccess nor
                        // onPayDone is called.
                        TextUtils.equals(resultStatus, "8000") -> {
                            ToastUtils.f("支付结果确认中")
                        }

                        else -> {
                            // Any other status counts as a failure. resultInfo is passed to g_2.a
                            // and the listener gets onPayDone.
                            ToastUtils.f("支付失败")
                            listener?.setPayEnabled(true)
                            g_2.a(resultInfo)
                            listener?.onPayDone()
                        }
                    }
                    // Runs after every status, so the listener is re-enabled even after success or
                    // a pending result.
                    listener?.setPayEnabled(true)
                }

                // 支付宝安装检查结果
                2 -> {
                    // Only true reaches the listener; false changes nothing.
                    val isReadyInstall = msg.obj as Boolean
                    if (isReadyInstall) {
                        ToastUtils.f("请确认您的支付宝是否正确安装")
                        listener?.setPayEnabled(true)
                        listener?.onPayDone()
                    }
                }
            }
        }
    }

    init {
        init()
    }

    override fun getLayoutId(): Int {
        return R.layout.popup_book_edit
    }

    override fun initViews(view: View?) {
        wechatOption = view?.findViewById(R.id.ll_wechat_pay)
        alipayOption = view?.findViewById(R.id.ll_ali_pay)
        huaweiOption = view?.findViewById(R.id.ll_huawei_pay)
        val pay = view?.findViewById<RTextView>(R.id.tv_pay_btn)
        this.payButton = pay
        pay?.let {
            ViewUtils.setWidth(it, (ScreenUtils.getScreenWidth() * 2) / 3)
        }

        // The array is built with !!, so all three option views must exist in this layout. Its
        // order is the one selectOption walks.
        optionViews = arrayOf(
            wechatOption!!,
            alipayOption!!,
            huaweiOption!!
        )
        // Huawei is hidden and WeChat is preselected to match payType "0".
        huaweiOption?.visibility = View.GONE
        view?.findViewById<View>(R.id.ll_other_pay)?.visibility = View.VISIBLE
        this.wechatOption?.isSelected = true
        payType = "0"
    }

    override fun bindData() {
    }

    override fun bindListeners() {
        payButton?.setOnClickListener(this)
        alipayOption?.setOnClickListener(this)
        wechatOption?.setOnClickListener(this)
        huaweiOption?.setOnClickListener(this)
        setOnDismissListener(DismissListener(this))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: PayEvent) {
    }

    /**
     * 微信支付结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: WxPayResultEvent) {
        var payMsg = ""
        val resp: BaseResp = event.resp
        // Only pay-command responses are handled. EventBus calls this on the main thread once the
        // dialog is registered, which ResultConsumer arranges before launching WeChat pay.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    payMsg = "支付成功"
                    ToastUtils.f(payMsg)
                    if (!silent) {
                        EventBus.getDefault().g(SettingEvent(6))
                    }
                    listener?.onPaySuccess()
                    dismiss()
                }

                // Cancel and failure differ only in the message: both re-enable the listener and
                // call onPayDone.
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    payMsg = "支付已取消"
                    ToastUtils.f(payMsg)
                    listener?.setPayEnabled(true)
                    listener?.onPayDone()
                }

                else -> {
                    payMsg = "支付失败"
                    ToastUtils.f(payMsg)
                    listener?.setPayEnabled(true)
                    listener?.onPayDone()
                }
            }
        }
    }

    /**
     * 提交订单支付
     */
    fun submitPayment() {
        // isEmpty also covers null, so a cleared payType stops here before any loading appears.
        if (TextUtils.isEmpty(payType)) {
            ToastUtils.g("请选择一种支付方式")
            return
        }
        // Loading stays up and the listener disabled until ResultConsumer or the error lambda
        // below changes them.
        showLoading(true, "准备支付...")
        listener?.setPayEnabled(false)
        val requestData = ResponseData(null).apply {
            // The token comes from the userLoginInfoFile MMKV store; an empty string is sent when
            // none is saved.
            val mmkvWithID = MMKV.mmkvWithID("userLoginInfoFile")
            // 添加token字段
            setInPojo(
                "token",
                mmkvWithID.getString(
                    "userToken",
                    ""
                )
            )
            setInPojo(
                "payType",
                payType
            )
            // Each optional id is sent only when non-null and non-empty. For example, vipId "12"
            // with the other ids null and payType "1" gives token, payType "1" and vipId "12".
            if (!vipId.isNullOrEmpty()) {
                setInPojo(
                    "vipId",
                    vipId
                )
            }
            if (!courseId.isNullOrEmpty()) {
                setInPojo(
                    "courseId",
                    courseId
                )
            }
            if (!lexiconId.isNullOrEmpty()) {
                setInPojo(
                    "lexiconId",
                    lexiconId
                )
            }
            if (!bookId.isNullOrEmpty()) {
                setInPojo(
                    "bookId",
                    bookId
                )
            }
            if (!sakuraCoinId.isNullOrEmpty()) setInPojo(
                "sakuraCoinId",
                sakuraCoinId
            )
            // Any productType other than 2 or 3 adds neither level field.
            if (productType == 3) setInPojo(
                "questionLevel",
                0
            ) else if (productType == 2) setInPojo(
                "wordLevel",
                0
            )
            if (!promotionCode.isNullOrEmpty()) {
                setInPojo(
                    "promotionCode",
                    promotionCode
                )
            }
        }
        // ResultConsumer handles the response in its PayDialog mode. On a stream error, the lambda
        // hides loading and re-enables the listener.
        ApiServiceHolder.service
            .readyPay(requestData.buildSignedBody())
            .compose(LifecycleTransformer())
            .subscribe(ResultConsumer(this), {
                // 异常
                showLoading(false)
                ToastUtils.f("获取订单失败！请重试！")
                listener?.setPayEnabled(true)
            }, RxActions.EMPTY_ACTION, RxActions.EMPTY_CONSUMER)
    }

    /**
     * Selects only the view equal to selectedView; null or an unknown view clears all three.
     */
    fun selectOption(selectedView: LinearLayout?) {
        optionViews?.forEach {
            it.isSelected = selectedView == it
        }
    }

    /**
     * One LoadingNormalDialogFragment is reused, so cancelable only matters on the call that first
     * creates it.
     */
    fun showLoading(show: Boolean, message: String? = null, cancelable: Boolean = false) {
        if (show) {
            val isShowing = loadingDialog?.dialog?.isShowing ?: false
            // While already showing, a null or empty message keeps the current text; on a fresh
            // show, any non-null message is set.
            if (isShowing) {
                if (message != null && !TextUtils.isEmpty(message)) {
                    loadingDialog?.setMessage(message)
                }
            } else {
                loadingDialog =
                    loadingDialog ?: LoadingNormalDialogFragment(cancelable)
                loadingDialog?.show(activity.supportFragmentManager, "PayActivity")
                if (message != null) {
                    loadingDialog?.setMessage(message)
                }
            }
        } else {
            // Hiding does nothing unless the fragment's dialog is showing.
            val isShowing = loadingDialog?.dialog?.isShowing ?: false
            if (isShowing) {
                loadingDialog?.dismiss()
            }
        }
    }

    override fun onClick(v: View?) {
        // Option clicks set payType and the selection together, so the highlighted view matches
        // the code sent. The pay button starts submitPayment.
        when (v?.id) {
            R.id.ll_wechat_pay -> {
                payType = "0" // 微信支付
                selectOption(v as LinearLayout)
            }

            R.id.ll_ali_pay -> {
                payType = "1" // 支付宝支付
                selectOption(v as LinearLayout)
            }

            R.id.ll_huawei_pay -> {
                payType = "2" // 华为支付
                selectOption(v as LinearLayout)
            }

            R.id.tv_pay_btn -> {
                submitPayment()
            }
        }
    }

    /**
     * onPaySuccess comes before the dialog dismisses itself. setPayEnabled(false) is called when
     * submitPayment starts, and true after failures, cancels, request errors and every Alipay
     * status. onPayDone follows a failed or cancelled payment.
     */
    interface Callback2 {
        fun onPaySuccess()
        fun setPayEnabled(enabled: Boolean)
        fun onPayDone()
    }
}
