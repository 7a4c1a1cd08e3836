/*
 * Handles two kinds of RxJava results, chosen by the constructor used: a readyPay order response
 * for a PayDialog, or a countdown tick for a WelcomeActivity. For the dialog, it hides loading,
 * checks rtCode and stops if the server marks the product's payment channel closed. Otherwise it
 * launches Alipay with the order string or WeChat with the returned PayReq fields, leaving the
 * outcome to PayDialog's handler and event subscriber. For the activity, it updates the skip label
 * and opens the next page on the last second.
 */
package app.ui.popup

import app.pay.AlipayTask
import app.pay.PayContext
import android.text.TextUtils
import app.login.PayChannelHelper
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.k_2
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.welcome.activity.WelcomeActivity
import com.zenbemex.sakura.view.customView.RTextView
import jsonpath.ResponseData
import org.greenrobot.eventbus.EventBus
import io.reactivex.functions.Consumer
import toast.dialog.DialogToastHelper
import app.view2.AppUtils
import java.util.Locale

class ResultConsumer : Consumer<Any> {
    /**
     * 0 for a PayDialog target, 1 for a WelcomeActivity; accept casts target and data to match.
     */
    private val type: Int
    private val target: Any

    constructor(target: PayDialog) {
        type = 0
        this.target = target
    }

    constructor(target: WelcomeActivity) {
        type = 1
        this.target = target
    }

    override fun accept(data: Any) {

        when (type) {
            0 -> {
                val payDialog = target as PayDialog
                // In this mode data must be a ResponseData, or the cast throws.
                val x: ResponseData = data as ResponseData
                payDialog.showLoading(false)
                when {
                    x.rtCode == "0000" -> {
                        var interceptPay = false
                        // The closed-channel check runs only when payChannelClose is a map; any
                        // other value, or none, lets payment proceed.
                        val obj = x.getOutPojo("payChannelClose")
                        if (obj is Map<*, *>) {
                            // This local shadows the type field and holds the category key. For
                            // example, productType 2 or 3 gives questionWord, 7 gives sakuraCoin,
                            // and -1 gives book.
                            val type: String = when (payDialog.productType) {
                                0 -> {
                                    "vip"
                                }

                                1 -> {
                                    "course"
                                }

                                2, 3 -> {
                                    "questionWord"
                                }

                                7 -> {
                                    "sakuraCoin"
                                }

                                else -> {
                                    "book"
                                }
                            }
                            // 支付通道返回 1 表示已关闭
                            if (PayChannelHelper.getChannelState(
                                    obj,
                                    type
                                ) == 1
                            ) {
                                // On state 1, a notice is shown whose button runs FinishAction,
                                // and interceptPay keeps any channel from launching.
                                DialogToastHelper.showSingleToastDialog(
                                    payDialog.activity.supportFragmentManager,
                                    "payChannelCloseDialog",
                                    "温馨提示",
                                    "当前产品已下架，支付关闭，感谢您的支持!",
                                    "我知道了",
                                    false,
                                    FinishAction(payDialog)
                                )


                                interceptPay = true
                            }
                        }

                        if (!interceptPay) {
                            // payType codes: "1" Alipay, "0" WeChat, "2" Huawei.
                            if (payDialog.payType == "1") {
                                // 支付宝支付
                                val orderInfo = x.getOutFieldAs("body", "")
                                // An empty order body dismisses the dialog; the listener is not
                                // re-enabled here.
                                if (TextUtils.isEmpty(orderInfo)) {
                                    ToastUtils.f("支付失败!请重试或联系客服！")
                                    payDialog.dismiss()
                                } else {
                                    // The PayContext carries the dialog's handler, the same object
                                    // whose message cases 1 and 2 PayDialog handles.
                                    val payContext = PayContext(payDialog.activity, payDialog.handler)
                                    k_2.a(
                                        AlipayTask(
                                            payContext,
                                            orderInfo
                                        )
                                    )
                                }
                            } else if (payDialog.payType == "0") {
                                // 微信支付
                                if (!EventBus.getDefault().isRegistered(payDialog)) {
                                    // 如果没有注册则进行注册
                                    EventBus.getDefault().k(payDialog)
                                }

                                // The dialog must be subscribed for its WxPayResultEvent handler
                                // to run. The isRegistered check above keeps it from being added
                                // twice.
                                val wxapi =
                                    WXAPIFactory.createWXAPI(
                                        payDialog.activity,
                                        "YOUR_WECHAT_APP_ID"
                                    )
                                wxapi.registerApp("YOUR_WECHAT_APP_ID")
                                val payReq = PayReq()
                                // Each PayReq field is read from the response, with an
                                // empty-string default. packageValue is fixed as Sign=WXPay.
                                payReq.appId = x.getOutFieldAs("appid", "")
                                payReq.partnerId = x.getOutFieldAs("partnerid", "")
                                payReq.prepayId = x.getOutFieldAs("prepayid", "")
                                payReq.nonceStr = x.getOutFieldAs("noncestr", "")
                                payReq.timeStamp = x.getOutFieldAs("timestamp", "")
                                payReq.sign = x.getOutFieldAs("sign", "")
                                payReq.packageValue = "Sign=WXPay"
                                //其他字段
                                payReq.extData = "app data" // optional
                                wxapi.sendReq(payReq)
                            } else if (payDialog.payType == "2") {
                                payDialog.showLoading(true, "正在拉起支付...")
                                if (!EventBus.getDefault().isRegistered(payDialog)) {
                                    // 如果没有注册则进行注册
                                    EventBus.getDefault().k(payDialog)
                                }


                                val huaweiPayId = x.getOutFieldAs("huaweiPayId", "")
                                val kind = x.getOutFieldAs("kind", 0)
                                //获取华为调起支付所需要的参数
                                val developerPayload = x.getOutPojo("developerPayload")?.toString()
                            } else {
                                ToastUtils.f("未知错误请重试！")
                                payDialog.listener?.setPayEnabled(true)
                            }
                        }
                    }

                    x.rtCode == "0003" -> {
                        // 登录过期
                        AppUtils.showLoginExpired(payDialog.activity)
                    }

                    else -> {
                        // Any other rtCode re-enables the listener so the user can retry.
                        ToastUtils.f("获取订单失败！请重试！")
                        payDialog.listener?.setPayEnabled(true)
                    }
                }
            }

            else->{
                // In this mode data is the tick count as a Long. The cast throws otherwise and
                // smart-casts data for the lines below.
                data as Long
                val activity = target as WelcomeActivity
                val disposable = activity.countdownDisposable
                // Nothing happens without a countdown disposable. The label updates only while it
                // is not disposed, but the end check runs either way.
                if (disposable != null) {
                    if (!disposable.isDisposed) {
                        val tvSkip = activity.findViewById<RTextView>(R.id.tv_jump)
                        // Shows the seconds left: with countdownSeconds 5 and tick 2, the label
                        // reads 3 跳过广告.
                        tvSkip.text = String.format(
                            Locale.CHINESE, "%d 跳过广告",
                            activity.countdownSeconds - data
                        )
                    }
                    // With countdownSeconds 5, this fires from tick 4 on. If the activity is not
                    // resumed, only adClicked is set.
                    if (data >= activity.countdownSeconds - 1) {
                        if (activity.isResumed) {
                            activity.openNextPage(false)
                        } else {
                            activity.adClicked = true
                        }
                    }
                }
            }
        }
    }

}
